package app.reader.model

/**
 * isPageIndex is a boolean flag here, not a numeric index.
 */
class PageLinkInfo(
    val pageId: Int,
    val baseUrl: String,
    val anchor: String,
    val isMobile: Boolean,
    val isPageIndex: Boolean
)
