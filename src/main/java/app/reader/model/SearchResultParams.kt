/*
 * Bundles search text, an optional SearchItemVO and three Boolean flags, one private.
 */
package app.reader.model

import com.rentalio.customui.datamodel.SearchItemVO

class SearchResultParams(
    val searchText: String,
    val searchItemVO: SearchItemVO?,
    val isFromElasticSearch: Boolean,
    val isPrevButtonClicked: Boolean,
    private val isIndexHighlightRequired: Boolean
) {
    /**
     * Reads through to searchItemVO on each access, so it is null whenever that is.
     */
    val searchItem: SearchItemVO? get() = searchItemVO
}
