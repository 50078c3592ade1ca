/*
 * An immutable pair set once in the constructor. The download time stays as the stored string, so
 * it must be parsed before being compared as a number.
 */
package com.rentalio.kitaboocloud.model;

/**
 * What BookExpiryUtils keeps for one book: its id and the time it was downloaded, in epoch
 * milliseconds as text ("0" when no download was recorded).
 */
public class BookDataItem {

    private final long mBookId;
    private final String mDownloadTime;

    public BookDataItem(long bookId, String downloadTime) {
        mBookId = bookId;
        mDownloadTime = downloadTime;
    }

    public long getBookId() {
        return mBookId;
    }

    public String getDownloadTime() {
        return mDownloadTime;
    }
}
