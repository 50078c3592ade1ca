/*
 * Extends PageData for the thumbnail list with a chapter flag and number, the reader's current
 * page and, for a chapter entry, the page entries under it.
 */
package com.rentalio.customui.thumbnails;

import model.PageData;

/**
 * An entry of the thumbnail panel: either a page (its id, folio and chapter) or a chapter header
 * (isChapter, chapter number) that may carry the pages shown with it (pageColl).
 */
public class ThumbnailVO extends PageData {

	private boolean isChapter;
	private long chapterNumber;
	/**
	 * The page entries shown under a chapter entry; null until setPageColl is called.
	 */
	private ThumbnailVO[] pageColl;
	/**
	 * Holds a plain int with no range check; it stays 0 until set.
	 */
	private int currPage;

	public boolean getIsChapter() {
		return isChapter;
	}

	public void setIsChapter(boolean isChapter) {
		this.isChapter = isChapter;
	}

	public long getChapterNumber() {
		return chapterNumber;
	}

	public void setChapterNumber(long chapterNumber) {
		this.chapterNumber = chapterNumber;
	}

	/** The reader's current page number when this list was made; 0 when not known. */
	public int getCurrPage() {
		return currPage;
	}

	public void setCurrPage(int currPage) {
		this.currPage = currPage;
	}

	public ThumbnailVO[] getPageColl() {
		return pageColl;
	}

	public void setPageColl(ThumbnailVO[] pageColl) {
		this.pageColl = pageColl;
	}
}
