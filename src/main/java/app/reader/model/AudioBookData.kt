/*
 * Immutable bundle of audio URL, thumbnail, bookId and two flags; chapters may be null, so readers
 * must check it before use.
 */
package app.reader.model

import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel

class AudioBookData(
    val audioUrl: String, val isOnline: Boolean, val imageThumbnail: String,
    val bookId: Long,
    val isAudio: Boolean, val chapters: HDAudioBookModel?
)
