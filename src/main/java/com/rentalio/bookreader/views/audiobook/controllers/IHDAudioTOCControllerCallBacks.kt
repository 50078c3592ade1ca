/*
 * Callbacks a table-of-contents view raises to its host: tab switches, bookmark tap or delete, and
 * play/pause on an audio or video entry with its position and selected state.
 */
package com.rentalio.bookreader.views.audiobook.controllers

import com.rentalio.bookreader.views.audiobook.model.Content
import com.rentalio.bookreader.views.audiobook.model.TocItem
import com.rentalio.customui.datamodel.BookMarkVO

interface IHDAudioTOCControllerCallBacks {
    fun tapOnChapter()
    fun tapOnBookMark(chapter: BookMarkVO)
    fun tapOnTranscript()
    fun tapOnPlayPause(content: TocItem, position: Int,isSelected : Boolean)
    fun tapOnVideoPlayPauseToC(content: Content, position: Int,selected : Boolean)
    fun tapOnBookMarkDelete(chapter: BookMarkVO)
}
