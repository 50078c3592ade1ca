/*
 * Pairs a View with a folioid string; bookmarkView and folioId simply return those two fields.
 */
package app.reader.model

import android.view.View

class BookmarkViewHolder(val bookmarkview: View, val folioid: String) {
    val bookmarkView: View get() = bookmarkview
    val folioId: String get() = folioid
}
