package com.rentalio.customui.datamodel;

/**
 * A bookmark as the reader shows it: the stored bookmark row plus the title shown on the page's
 * bookmark, its chapter's name and, for audio books, the playback time (seconds) it marks.
 */
public class BookMarkVO extends com.rentalio.database.datamodel.BookMarkVO {

	private int mCurrentTime;

	public BookMarkVO() {
	}

	public String getBookmarkTitle() {
		return getTitle();
	}

	public String getChaptername() {
		return getChapterName();
	}

	public int getCurrentTime() {
		return mCurrentTime;
	}

	public void setCurrentTime(int currentTime) {
		mCurrentTime = currentTime;
	}
}
