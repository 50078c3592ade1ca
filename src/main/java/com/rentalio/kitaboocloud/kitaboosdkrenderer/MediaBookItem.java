/*
 * Carries one playlist book between screens as a Parcelable: the six fields are fixed at
 * construction, writeToParcel writes them in one order and the Parcel constructor reads them back
 * in the same order.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One book of an audio/video book playlist (the books of the selected book's category).
 */
public class MediaBookItem implements Parcelable {

    private final long bookID;
    private final String bookTitle;
    private final String bookVersion;
    private final String bookISBN;
    private final boolean isAudio;
    private final String thumbURI;

    public MediaBookItem(long bookID, String bookTitle, String bookVersion, String bookISBN, boolean isAudio,
                         String thumbURI) {
        this.bookID = bookID;
        this.bookTitle = bookTitle;
        this.bookVersion = bookVersion;
        this.bookISBN = bookISBN;
        this.isAudio = isAudio;
        this.thumbURI = thumbURI;
    }

    /**
     * Reads must match writeToParcel field for field; adding, removing or reordering a field on
     * one side only shifts every later read.
     */
    protected MediaBookItem(Parcel in) {
        bookID = in.readLong();
        bookTitle = in.readString();
        bookVersion = in.readString();
        bookISBN = in.readString();
        // The boolean travels as a byte, written as 1 or 0; any non-zero byte reads back as true.
        isAudio = in.readByte() != 0;
        thumbURI = in.readString();
    }

    public long getBookID() {
        return bookID;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public String getBookVersion() {
        return bookVersion;
    }

    public String getBookISBN() {
        return bookISBN;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public String getThumbURI() {
        return thumbURI;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(bookID);
        dest.writeString(bookTitle);
        dest.writeString(bookVersion);
        dest.writeString(bookISBN);
        dest.writeByte((byte) (isAudio ? 1 : 0));
        dest.writeString(thumbURI);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by name to rebuild items from a Parcel, and newArray gives it
     * typed arrays for lists of them.
     */
    public static final Creator<MediaBookItem> CREATOR = new Creator<MediaBookItem>() {
        @Override
        public MediaBookItem createFromParcel(Parcel in) {
            return new MediaBookItem(in);
        }

        @Override
        public MediaBookItem[] newArray(int size) {
            return new MediaBookItem[size];
        }
    };
}
