/*
 * A single callback receives the book together with its new BookState each time that state
 * changes.
 */
package com.rentalio.kitaboocloud.listeners;

import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;

/**
 * Told each time the download state of a book changes (UserBookVO.updateListener).
 */
public interface DownloadListener {

    void stateUpdated(BookState state, IBook book);
}
