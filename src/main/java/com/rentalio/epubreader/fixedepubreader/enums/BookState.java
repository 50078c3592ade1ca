/*
 * The constants carry no data, and their ordinal order follows declaration, so reordering them
 * changes any ordinal or compareTo use.
 */
package com.rentalio.epubreader.fixedepubreader.enums;

/**
 * Where a book is on its way from the server to the reader: download, unzip, and reading.
 */
public enum BookState {
    INITIALIZE,
    NOT_STARTED,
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
