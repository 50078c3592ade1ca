/*
 * Wraps a BookMarkVO list; bookmarks returns the same list instance as bookmarkdata.
 */
package app.reader.model

import com.rentalio.customui.datamodel.BookMarkVO

import java.util.ArrayList

class BookmarkList(val bookmarkdata: ArrayList<BookMarkVO>) {
    val bookmarks: ArrayList<BookMarkVO> get() = bookmarkdata
}
