/*
 * Keeps one process-wide record of the bookshelf selection, which screens write as the user taps
 * and read back after a refresh to scroll to the same place. Every caller gets the same object
 * from getInstance, so a value written by one screen is seen by all until it is overwritten or
 * clear() runs. In an int field, -1 means nothing has been chosen, and the selected book starts as
 * null.
 */
package com.rentalio.kitaboocloud.notifier;

import com.rentalio.kitaboocloud.interfaces.IBook;

/**
 * Remembers where the user last was on the bookshelf (the book, collection, thumbnail and
 * expanded group last selected), so a refreshed shelf can scroll back to it. -1 means none.
 */
public class GlobalBookPositionManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static GlobalBookPositionManager sInstance;

    private IBook mLastSelectedBook;
    private int mLastSelectedBookPosition = -1;
    private int mLastSelectedCollectionPosition = -1;
    private int mLastThumbnailClickPosition = -1;
    private int mLastThumbnailGroupClickPosition = -1;
    private int mExpandedGroupPosition = -1;
    private int mLastExpandbleViewParentPosition = -1;

    private GlobalBookPositionManager() {
    }

    /**
     * Synchronized so that two threads asking at once cannot each build an instance and split the
     * stored positions between them.
     */
    public static synchronized GlobalBookPositionManager getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalBookPositionManager();
        }
        return sInstance;
    }

    /** Forgets every remembered position. */
    public void clear() {
        // Returns every field to its starting value, so after clear() the getters read exactly as
        // on a fresh instance: a null book and -1 for every position.
        mLastSelectedBook = null;
        mLastSelectedBookPosition = -1;
        mLastSelectedCollectionPosition = -1;
        mLastThumbnailClickPosition = -1;
        mLastThumbnailGroupClickPosition = -1;
        mExpandedGroupPosition = -1;
        mLastExpandbleViewParentPosition = -1;
    }

    public IBook getLastSelectedBook() {
        return mLastSelectedBook;
    }

    public void setLastSelectedBook(IBook book) {
        mLastSelectedBook = book;
    }

    public int getLastSelectedBookPosition() {
        return mLastSelectedBookPosition;
    }

    public void setLastSelectedBookPosition(int position) {
        mLastSelectedBookPosition = position;
    }

    public int getLastSelectedCollectionPosition() {
        return mLastSelectedCollectionPosition;
    }

    public void setLastSelectedCollectionPosition(int position) {
        mLastSelectedCollectionPosition = position;
    }

    public int getLastThumbnailClickPosition() {
        return mLastThumbnailClickPosition;
    }

    public void setLastThumbnailClickPosition(int position) {
        mLastThumbnailClickPosition = position;
    }

    public int getLastThumbnailGroupClickPosition() {
        return mLastThumbnailGroupClickPosition;
    }

    public void setLastThumbnailGroupClickPosition(int position) {
        mLastThumbnailGroupClickPosition = position;
    }

    public int getExpandedGroupPosition() {
        return mExpandedGroupPosition;
    }

    public void setExpandedGroupPosition(int position) {
        mExpandedGroupPosition = position;
    }

    public int getLastExpandbleViewParentPosition() {
        return mLastExpandbleViewParentPosition;
    }

    public void setLastExpandbleViewParentPosition(int position) {
        mLastExpandbleViewParentPosition = position;
    }
}
