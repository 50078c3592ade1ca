/*
 * Adds to the stored bookmark row the fields it lacks (owner user id, CFI path and playback time).
 * Its reader-facing getters, such as getBookmarkTitle and getBookmarkPath, only delegate to the
 * superclass's own accessors.
 */
package com.rentalio.customui.datamodel;

/**
 * A bookmark as the reader shows it: the stored bookmark row plus the title shown on the page's
 * bookmark, its chapter's name, the user it belongs to, its place (page, chapter resource path and,
 * for reflowable books, the CFI path of the position) and, for audio books, the playback time
 * (seconds) it marks.
 */
public class BookMarkVO extends com.rentalio.database.datamodel.BookMarkVO {

	/**
	 * Stays 0 until setCurrentTime runs.
	 */
	private int mCurrentTime;
	private long mBookmarkUserID;
	/**
	 * Starts as an empty string rather than null, so an unset CFI path reads as empty; passing
	 * null to the setter replaces it with null.
	 */
	private String mCFIBookMarkPath = "";

	public BookMarkVO() {
	}

	public String getBookmarkTitle() {
		return getTitle();
	}

	public String getChaptername() {
		return getChapterName();
	}

	public long getBookmarkUserID() {
		return mBookmarkUserID;
	}

	public void setBookmarkUserID(long userID) {
		mBookmarkUserID = userID;
	}

	public int getBookmarkPageID() {
		return getPageID();
	}

	public String getBookmarkPath() {
		return getResourcePath();
	}

	public String getCFIBookMarkPath() {
		return mCFIBookMarkPath;
	}

	public void setCFIBookMarkPath(String cfiBookMarkPath) {
		mCFIBookMarkPath = cfiBookMarkPath;
	}

	public int getCurrentTime() {
		return mCurrentTime;
	}

	public void setCurrentTime(int currentTime) {
		mCurrentTime = currentTime;
	}
}
