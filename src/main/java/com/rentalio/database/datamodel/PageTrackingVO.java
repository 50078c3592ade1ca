/*
 * Holds one page's reading statistics behind IPageTrackingVO: how long the page was viewed and
 * when, which linked resources were opened from it, its chapter and display number, and counts of
 * notes and highlights created, shared, received and deleted. Each value is read and written only
 * through its own getter and setter. No method derives one value from another, so callers work out
 * time spent and the counts themselves and store the results here.
 */
package com.rentalio.database.datamodel;

import com.rentalio.database.interfaces.IPageTrackingVO;

import java.util.ArrayList;

public class PageTrackingVO implements IPageTrackingVO {

	/**
	 * The page identifier is an int and stays 0 until setPageID is called.
	 */
	private int mPageID;
	/**
	 * Time spent and the access timestamp are strings that start at "0" rather than null, so a
	 * record whose time fields were never set still yields a value.
	 */
	private String mTimeSpent = "0";
	private String mAccessTimestamp = "0";
	private ArrayList<LinkVO> mResourcesOpenedList;
	/**
	 * All twelve counters start at 0, and each setter overwrites its value. There is no increment
	 * method, so recording one more event means reading the count, adding one and setting it back;
	 * for example, a notes count of 2 becomes setTotalNotesCreated(2 + 1).
	 */
	private int mTotalNotesCreated = 0, mTotalImpHightlightCreated = 0, mTotalImpHighlightsShared = 0,
			mTotalImpHighlightsReceived = 0, mTotalNormalHightlightCreated = 0, mTotalNotesShared = 0,
			mTotalNotesReceived = 0, mTotalHighlightsShared = 0, mTotalHighlightsReceived = 0,
			mTotalNotesDeleted = 0, mTotalImpHighlightDeleted = 0, mTotalNormalHighlightDeleted = 0;
	/**
	 * Unlike the time fields, these strings have no default and stay null until they are set.
	 */
	private String mDateTime, mDisplayNum;
	private String mChapterName, mChapterID, mOpenTimeStamp;

	public PageTrackingVO() {
		// Creating the list here means getResourcesOpened returns an empty list rather than null
		// on a new object.
		mResourcesOpenedList = new ArrayList<LinkVO>();
	}

	public int getPageID() {
		return mPageID;
	}

	public void setPageID(int pageID) {
		this.mPageID = pageID;
	}

	public String getTimeSpent() {
		return mTimeSpent;
	}

	public void setTimeSpent(String timeSpent) {
		this.mTimeSpent = timeSpent;
	}

	public String getAccessTimestamp() {
		return mAccessTimestamp;
	}

	public void setAccessTimestamp(String accessTimestamp) {
		this.mAccessTimestamp = accessTimestamp;
	}

	/**
	 * Returns the stored list itself, so adding LinkVO entries to the result changes this object's
	 * data.
	 */
	public ArrayList<LinkVO> getResourcesOpened() {
		return mResourcesOpenedList;
	}

	public int getTotalNotesCreated() {
		return mTotalNotesCreated;
	}

	public int getTotalImpHightlightCreated() {
		return mTotalImpHightlightCreated;
	}

	public int getTotalNormalHightlightCreated() {
		return mTotalNormalHightlightCreated;
	}

	public int getTotalNotesShared() {
		return mTotalNotesShared;
	}

	public int getTotalNotesReceived() {
		return mTotalNotesReceived;
	}

	public int getTotalHighlightsShared() {
		return mTotalHighlightsShared;
	}

	public int getTotalHighlightsReceived() {
		return mTotalHighlightsReceived;
	}

	/**
	 * Stores the given reference without copying it. Later changes to that list show through
	 * getResourcesOpened, and passing null makes that getter return null.
	 */
	public void setResourcesOpened(ArrayList<LinkVO> mResourcesOpenedList) {
		this.mResourcesOpenedList = mResourcesOpenedList;
	}

	public void setTotalNotesCreated(int mTotalNotesCreated) {
		this.mTotalNotesCreated = mTotalNotesCreated;
	}

	public void setTotalImpHightlightCreated(int mTotalImpHightlightCreated) {
		this.mTotalImpHightlightCreated = mTotalImpHightlightCreated;
	}

	public void setTotalNormalHightlightCreated(int mTotalNormalHightlightCreated) {
		this.mTotalNormalHightlightCreated = mTotalNormalHightlightCreated;
	}

	public void setTotalNotesShared(int mTotalNotesShared) {
		this.mTotalNotesShared = mTotalNotesShared;
	}

	public void setTotalNotesReceived(int mTotalNotesReceived) {
		this.mTotalNotesReceived = mTotalNotesReceived;
	}

	public void setTotalHighlightsShared(int mTotalHighlightsShared) {
		this.mTotalHighlightsShared = mTotalHighlightsShared;
	}

	public void setTotalHighlightsReceived(int mTotalHighlightsReceived) {
		this.mTotalHighlightsReceived = mTotalHighlightsReceived;
	}

	public String getDateTime() {
		return mDateTime;
	}

	public void setDateTime(String mDateTime) {
		this.mDateTime = mDateTime;
	}

	public String getDisplayNum() {
		return mDisplayNum;
	}

	public void setDisplayNum(String displayNum) {
		this.mDisplayNum = displayNum;
	}

	public int getTotalImpHighlightsReceived() {
		return mTotalImpHighlightsReceived;
	}

	public void setTotalImpHighlightsReceived(int totalImpHighlightsReceived) {
		this.mTotalImpHighlightsReceived = totalImpHighlightsReceived;
	}

	public int getTotalImpHighlightsShared() {
		return mTotalImpHighlightsShared;
	}

	public void setTotalImpHighlightsShared(int totalImpHighlightsShared) {
		this.mTotalImpHighlightsShared = totalImpHighlightsShared;
	}

	public String getmChapterName() {
		return mChapterName;
	}

	public void setmChapterName(String mChapterName) {
		this.mChapterName = mChapterName;
	}

	public String getmChapterID() {
		return mChapterID;
	}

	public void setmChapterID(String mChapterID) {
		this.mChapterID = mChapterID;
	}

	public String getmOpenTimeStamp() {
		return mOpenTimeStamp;
	}

	public void setmOpenTimeStamp(String mOpenTimeStamp) {
		this.mOpenTimeStamp = mOpenTimeStamp;
	}

	public int getTotalNotesDeleted() {
		return mTotalNotesDeleted;
	}

	public void setTotalNotesDeleted(int mTotalNotesDeleted) {
		this.mTotalNotesDeleted = mTotalNotesDeleted;
	}

	public void setTotalImpHighlightDeleted(int mTotalImpHighlightDeleted) {
		this.mTotalImpHighlightDeleted = mTotalImpHighlightDeleted;
	}

	public int getTotalImpHighlightDeleted() {
		return mTotalImpHighlightDeleted;
	}

	public void setTotalNormalHighlightDeleted(int mTotalNormalHighlightDeleted) {
		this.mTotalNormalHighlightDeleted = mTotalNormalHighlightDeleted;
	}

	public int getTotalNormalHighlightDeleted() {
		return mTotalNormalHighlightDeleted;
	}
}
