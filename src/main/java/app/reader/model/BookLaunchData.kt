/*
 * Carries either a ClientBookInfoInterface or a path, id and token; the secondary constructors
 * fill the unused side with defaults, and only book and isJumpToBookInNative can be read from
 * outside.
 */
package app.reader.model

import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface

class BookLaunchData(
    val book: ClientBookInfoInterface?,
    private val bookPath: String,
    private val bookId: Long,
    private val userToken: String,
    val isJumpToBookInNative: Boolean
) {
    /**
     * Book form: bookPath and userToken become empty strings and bookId becomes 0L.
     */
    constructor(book: ClientBookInfoInterface, isJumpToBookInNative: Boolean) : this(
        book,
        "",
        0L,
        "",
        isJumpToBookInNative
    )

    /**
     * Path form: book is null and isJumpToBookInNative is false.
     */
    constructor(bookPath: String, bookId: Long, userToken: String) : this(
        null,
        bookPath,
        bookId,
        userToken,
        false
    )

    /**
     * Like the path form, with userToken left as an empty string.
     */
    constructor(bookPath: String, bookId: Long) : this(null, bookPath, bookId, "", false)
}
