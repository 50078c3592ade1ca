/*
 * Process-wide static record of the open book, filled by setBook; HDAudioTOCController reads the
 * user and book ids from it to query and save bookmarks. Until setBook runs, the ids are 0 and the
 * strings are empty.
 */
package com.rentalio.bookreader.views.audiobook.controllers;

/**
 * The audio/video book that is open in the player: its book, version and user (for bookmarks and
 * their sync) and the folder its chapter images are read from.
 */
public class HDKitabooAudioBookController {

    /** Folder of the open book's chapter images. */
    public static String thumbnail = "";

    private static long bookID;
    private static long userId;
    private static String bookVersions = "";
    private static String userToken = "";

    /**
     * The sleep timer pop-up tells whether a timer is set, or that the chosen time can't be used.
     */
    public interface OnSleepTimerSetListener {
        void isTimeSet(boolean isSet);

        void onSleepTimeSetError();
    }

    private HDKitabooAudioBookController() {
    }

    /**
     * Null strings are stored as empty text, so the getters never return null; each call replaces
     * the whole previous book.
     */
    public static void setBook(long bookId, String version, long user, String token, String thumbnailFolder) {
        bookID = bookId;
        bookVersions = version == null ? "" : version;
        userId = user;
        userToken = token == null ? "" : token;
        thumbnail = thumbnailFolder == null ? "" : thumbnailFolder;
    }

    public static long getBookID() {
        return bookID;
    }

    public static long getUserId() {
        return userId;
    }

    public static String getBookVersions() {
        return bookVersions;
    }

    public static String getUserToken() {
        return userToken;
    }
}
