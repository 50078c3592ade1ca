/*
 * Read and write access to one page's ids, chapter, bookmark paths, markups and open time. Two
 * kinds of bookmark path (plain and CFI) are kept apart. getChaptertittle has no setter, unlike
 * the chapter name.
 */
package com.rentalio.commons.datamodel;

import java.util.ArrayList;

/**
 * A page of a book as the reader keeps it: its ids, chapter, bookmark path, markups and the time
 * it was opened.
 */
public interface IPage {

	int getPageID();

	void setPageID(int pageID);

	String getFolioID();

	void setFolioID(String folioID);

	int getChapterID();

	void setChapterID(int id);

	String getChapterName();

	void setChapterName(String chapterName);

	String getChaptertittle();

	String getBookmarkPath();

	void setBookmarkPath(String bookmarkPath);

	String getCFIBookMarkPath();

	void setCFIBookMarkPath(String value);

	ArrayList<LinkVO> getMarkupsList();

	void setMarkupsList(ArrayList<LinkVO> arrMarkups);

	String getOpenTimeStamp();

	void setOpenTimeStamp(String openTimeStamp);
}
