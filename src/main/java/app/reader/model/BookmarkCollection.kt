/*
 * Wraps an ArrayList of BookMarkVO and keeps the caller's list reference, so later changes to that
 * list show through.
 */
package app.reader.model

import com.rentalio.customui.datamodel.BookMarkVO

import java.util.ArrayList

class BookmarkCollection(val bookmarkdata: ArrayList<BookMarkVO>)
