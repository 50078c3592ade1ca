/*
 * Holds one group of thumbnails, marked as a chapter or not, with a chapter name, a chapter number
 * and the array of UserPageVO pages it shows.
 */
package com.rentalio.database.datamodel;

import com.rentalio.database.interfaces.IDestroyable;

public class ThumbnailVO implements IDestroyable, Comparable<ThumbnailVO> {

	private boolean _isChapter;
	private String _chapterName;
	private long _chapterNumber;
	private UserPageVO[] _pageColl;

	public ThumbnailVO() {
		_isChapter = false;
		// The name starts as an empty string and the number as 0, while the page array stays null
		// until setPageColl is called.
		_chapterName = new String();
		_chapterNumber = 0;
	}

	public UserPageVO[] getPageColl() {
		return _pageColl;
	}

	public void setPageColl(UserPageVO[] _pageColl) {
		this._pageColl = _pageColl;
	}

	public boolean getIsChapter() {
		return _isChapter;
	}

	public void setIsChapter(boolean _isChapter) {
		this._isChapter = _isChapter;
	}

	public String getChapterName() {
		return _chapterName;
	}

	public void setChapterName(String _chapterName) {
		this._chapterName = _chapterName;
	}

	public long getChapterNumber() {
		return _chapterNumber;
	}

	public void setChapterNumber(long _chapterNumber) {
		this._chapterNumber = _chapterNumber;
	}

	@Override
	public void destroy() {
		// destroy drops only the page array; the chapter flag, name and number keep their values.
		_pageColl=null;
		
	}

	@Override
	public int compareTo(ThumbnailVO another) {
		// Every pair compares as equal, so a stable sort such as Collections.sort leaves
		// thumbnails in their input order.
		return 0;
	}

}
