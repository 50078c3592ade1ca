/*
 * The ordinal and compareTo follow the order of declaration, so adding a constant in the middle
 * shifts the ordinal of every state after it.
 */
package com.rentalio.kitaboocloud.enums;

/**
 * The stages a book goes through on the bookshelf: queued, downloading, unzipping and their
 * end states (see UserBookVO.setCurrentState and the download manager).
 */
public enum BookState {
    NOT_STARTED,
    INITIALIZE,
    WAITING_TO_BE_IN_QUEUE,
    IN_QUEUE,
    STARTED,
    DOWNLOADING,
    PAUSED,
    DOWNLOADED,
    DOWNLOAD_ERROR,
    UNZIPPING,
    UNZIPPED,
    UNZIP_ERROR,
    COMPLETED
}
