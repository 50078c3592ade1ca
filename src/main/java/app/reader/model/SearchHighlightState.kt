/*
 * Bundles search text, two colour strings and a position int, all read-only.
 */
package app.reader.model

class SearchHighlightState(
    val searchText: String,
    val tmpBackgroundColor: String,
    val searchHighlightedColor: String,
    val searchHighlightPosition: Int
)
