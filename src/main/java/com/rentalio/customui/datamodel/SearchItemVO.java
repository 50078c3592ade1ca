/*
 * Extends the stored search hit with two extra fields, the table-of-contents title and the hit's
 * index within its page, and gives the superclass's underscored chapter-name accessors plain
 * names.
 */
package com.rentalio.customui.datamodel;

/**
 * A search hit as the reader uses it: the stored hit plus the title of its table-of-contents
 * entry and its position among the hits in its page.
 */
public class SearchItemVO extends com.rentalio.database.datamodel.SearchItemVO {

	private String mTocTitle;
	/**
	 * Stays 0 until setSearchIndex runs, the same value as the first hit of a page.
	 */
	private int mSearchIndex;

	public SearchItemVO() {
		super();
	}

	/**
	 * Delegates to the superclass accessor, so both names read and write the same stored value.
	 */
	public String getChapterName() {
		return get_chapterName();
	}

	public void setChapterName(String chapterName) {
		set_chapterName(chapterName);
	}

	public String getTocTitle() {
		return mTocTitle;
	}

	public void setTocTitle(String tocTitle) {
		mTocTitle = tocTitle;
	}

	public int getSearchIndex() {
		return mSearchIndex;
	}

	public void setSearchIndex(int searchIndex) {
		mSearchIndex = searchIndex;
	}
}
