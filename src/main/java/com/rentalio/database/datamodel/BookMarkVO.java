/*
 * Holds one bookmark's fields and implements IUgc, so it can be handled through that interface
 * alongside other user content.
 */
package com.rentalio.database.datamodel;

import com.rentalio.database.interfaces.IUgc;

/**
 * A bookmark of a user on one page (or chapter resource) of a book: one row of the Bookmark table.
 */
public class BookMarkVO implements IUgc {

	/**
	 * Two separate ids, each with its own getter and setter; both stay 0 until set.
	 */
	private long mLocalID, mUgcID;
	private int mPageID, mChapterID;
	private String mTitle, mChapterName, mDateTime, mMode, mFolioID, mResourcePath;
	/**
	 * Starts false, so a new bookmark reads as not synced until setSyncStatus(true) is called.
	 */
	private boolean mIsSynced;

	/**
	 * Every field starts at its default: 0, null or false.
	 */
	public BookMarkVO() {
	}

	public int getPageID() {
		return mPageID;
	}

	public void setPageID(int pageID) {
		mPageID = pageID;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public int getChapterID() {
		return mChapterID;
	}

	public void setChapterID(int chapterID) {
		mChapterID = chapterID;
	}

	public String getChapterName() {
		return mChapterName;
	}

	public void setChapterName(String chapterName) {
		mChapterName = chapterName;
	}

	/**
	 * The chapter resource (text path) the bookmark is on, for reflowable books.
	 */
	public String getResourcePath() {
		return mResourcePath;
	}

	public void setResourcePath(String resourcePath) {
		mResourcePath = resourcePath;
	}

	@Override
	public long getUGCID() {
		return mUgcID;
	}

	public void setUGCID(long ugcID) {
		mUgcID = ugcID;
	}

	@Override
	public String getMode() {
		return mMode;
	}

	public void setMode(String mode) {
		mMode = mode;
	}

	@Override
	public boolean getSyncStatus() {
		return mIsSynced;
	}

	@Override
	public void setSyncStatus(boolean isSynced) {
		mIsSynced = isSynced;
	}

	@Override
	public long getLocalID() {
		return mLocalID;
	}

	@Override
	public void setLocalID(long localID) {
		mLocalID = localID;
	}

	@Override
	public String getDateTime() {
		return mDateTime;
	}

	@Override
	public void setDateTime(String dateTime) {
		mDateTime = dateTime;
	}

	@Override
	public String getFolioID() {
		return mFolioID;
	}

	@Override
	public void setFolioID(String folioID) {
		mFolioID = folioID;
	}
}
