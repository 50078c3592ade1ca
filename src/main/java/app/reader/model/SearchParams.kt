/*
 * Bundles search text, an optional SearchItemVO and three read-only Boolean flags.
 */
package app.reader.model

import com.rentalio.customui.datamodel.SearchItemVO

class SearchParams(
    val searchText: String,
    val searchItemVO: SearchItemVO?,
    val isFromElasticSearch: Boolean,
    val isPrevButtonClicked: Boolean,
    val isIndexHighlightRequired: Boolean
) {
    /**
     * Reads through to searchItemVO, so it is null whenever that is.
     */
    val searchItem: SearchItemVO? get() = searchItemVO
}
