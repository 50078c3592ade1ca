/*
 * Wraps one BookMarkVO; bookmark is a second read-only name for tobtObj.
 */
package app.reader.model

import com.rentalio.customui.datamodel.BookMarkVO

class BookmarkHolder(val tobtObj: BookMarkVO) {
    val bookmark: BookMarkVO get() = tobtObj
}
