package app.reader.model

/**
 * pageindex is a boolean flag here, not a numeric index.
 */
class PageLinkInfo(
    val pageid: Int,
    val baseUrl: String,
    val anchor: String,
    val ismobile: Boolean,
    val pageindex: Boolean
)
