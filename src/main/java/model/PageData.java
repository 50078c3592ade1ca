/*
 * Carries the per-page reader state behind the INavigation and IPage contracts. It holds the page,
 * folio and chapter identity, bookmark and CFI bookmark paths, and markup links. It also holds
 * view metrics (scroll, zoom, font size, rotation, page size and count, line spacing) and
 * highlight and note counters. The setters for page height, scroll X, rotation, page count, font
 * size, zoom and line spacing raise the dirty flag. The anchor, base URL and href getters return
 * null, and both word-id getters return 0.
 */
package model;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.BrivatecVO;
import com.rentalio.customui.interfaces.INavigation;

import java.util.ArrayList;

public class PageData implements INavigation, IPage {

	private int pageID;
	private String folioID;
	private int chapterID;
	/**
	 * chapterName and bookmarks are public, so code can change them without going through setters.
	 */
	public String chapterName;
	/**
	 * Null until setBookmarkList stores a list by reference.
	 */
	public ArrayList<BookMarkVO> bookmarks;
	private String chapterTittle;
	private int pageIndex;
	/**
	 * Null until setMarkupsList is called.
	 */
	private ArrayList<LinkVO> markupsList;
	/**
	 * Read time and open timestamp are strings that default to "0".
	 */
	private String readTime = "0";
	private String openTimeStamp = "0";
	private int scrollX = 0;
	private int scrollY = 0;
	private int zoom = 0;
	private int pageWidth = 0;
	private int fontSize = 0;
	private int brightness = 0;
	private int pageHeight = 0;
	private int pageOffset = 0;
	private int rotation = 0;
	private int pageCount = 0;
	private int columns = 0;
	private int lineSpacing = 0;
	/**
	 * Starts false and is only ever set to true in this class. Nothing here clears it.
	 */
	private boolean dirty = false;
	/**
	 * A single field backs both getBookmarkPath/setBookmarkPath and
	 * getSavedBookmarkPath/setSavedBookmarkPath, so the last write through either pair wins.
	 */
	private String bookmarkPath = "";
	/**
	 * The CFI path is kept apart from bookmarkPath and defaults to an empty string.
	 */
	private String cfiBookmarkPath = "";
	private ArrayList<BrivatecVO> brivatecItems = new ArrayList<BrivatecVO>();
	// Highlight and note counts of this page, kept for the reading analytics
	private int highlightAddedCount = 0;
	private int highlightDeletedCount = 0;
	private int importantAddedCount = 0;
	private int importantDeletedCount = 0;
	private int noteAddedCount = 0;
	private int noteDeletedCount = 0;
	private int noteSharedCount = 0;
	private int classHighlightCount = 0;
	private int classImportantCount = 0;

	/**
	 * Changing the page index does not raise the dirty flag.
	 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getBrightness() {
		return brightness;
	}

	/**
	 * Marks the page dirty along with the new height. setPageWidth does not.
	 */
	public void setPageHeight(int pageHeight) {
		this.pageHeight = pageHeight;
		dirty = true;
	}

	public int getPageHeight() {
		return pageHeight;
	}

	public int getZoom() {
		return zoom;
	}

	/**
	 * Only horizontal scroll marks the page dirty; setScrollY stores its value silently.
	 */
	public void setScrollX(int scrollX) {
		dirty = true;
		this.scrollX = scrollX;
	}

	public int getScrollX() {
		return scrollX;
	}

	@Override
	public String getBookmarkPath() {
		return bookmarkPath;
	}

	@Override
	public String getCFIBookMarkPath() {
		return cfiBookmarkPath;
	}

	@Override
	public int getChapterID() {
		return chapterID;
	}

	/**
	 * getChapterId and getChapterID both read the same chapterID field.
	 */
	@Override
	public int getChapterId() {
		return chapterID;
	}

	@Override
	public String getChapterName() {
		return chapterName;
	}

	/**
	 * Returns the title stored by setChapterTittle.
	 */
	@Override
	public String getChaptertittle() {
		return chapterTittle;
	}

	@Override
	public String getFolioID() {
		return folioID;
	}

	@Override
	public ArrayList<LinkVO> getMarkupsList() {
		return markupsList;
	}

	@Override
	public String getOpenTimeStamp() {
		return openTimeStamp;
	}

	@Override
	public int getPageID() {
		return pageID;
	}

	public void setRotation(int rotation) {
		dirty = true;
		this.rotation = rotation;
	}

	public int getRotation() {
		return rotation;
	}

	public void setPageCount(int pageCount) {
		dirty = true;
		this.pageCount = pageCount;
	}

	public int getColumns() {
		return columns;
	}

	public int getPageCount() {
		return pageCount;
	}

	/**
	 * Returns the same value as getBookmarkPath.
	 */
	public String getSavedBookmarkPath() {
		return bookmarkPath;
	}

	@Override
	public void setBookmarkPath(String bookmarkPath) {
		this.bookmarkPath = bookmarkPath;
	}

	@Override
	public void setCFIBookMarkPath(String value) {
		this.cfiBookmarkPath = value;
	}

	@Override
	public void setChapterID(int id) {
		this.chapterID = id;
	}

	@Override
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	@Override
	public void setFolioID(String folioID) {
		this.folioID = folioID;
	}

	@Override
	public void setMarkupsList(ArrayList<LinkVO> arrMarkups) {
		// The caller's list is kept as is, so its later changes show through getMarkupsList.
		this.markupsList = arrMarkups;

	}

	@Override
	public void setOpenTimeStamp(String openTimeStamp) {
		this.openTimeStamp = openTimeStamp;
	}

	@Override
	public void setPageID(int pageID) {
		this.pageID = pageID;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setBookmarkList(ArrayList<BookMarkVO> bookmarks) {
		this.bookmarks = bookmarks;
	}

	public int getPageOffset() {
		return pageOffset;
	}

	public void setChapterTittle(String chapterTitle) {
		this.chapterTittle = chapterTitle;
	}

	/**
	 * Writes the same field as setBookmarkPath.
	 */
	public void setSavedBookmarkPath(String bookmarkPath) {
		this.bookmarkPath = bookmarkPath;
	}

	public void setFontSize(int fontSize) {
		dirty = true;
		this.fontSize = fontSize;
	}

	public void setZoom(int zoom) {
		dirty = true;
		this.zoom = zoom;
	}

	public int getPageWidth() {
		return pageWidth;
	}

	/**
	 * Always returns null, so callers of getAnchor, getBaseUrl and getHref must handle null.
	 */
	@Override
	public String getAnchor() {
		return null;
	}

	@Override
	public String getBaseUrl() {
		return null;
	}

	/**
	 * Word ranges are not tracked here, so both start and end word ids are 0.
	 */
	@Override
	public int getEndWordId() {
		return 0;
	}

	@Override
	public String getHref() {
		return null;
	}

	@Override
	public int getStartWordId() {
		return 0;
	}

	/**
	 * Unlike setPageHeight, this setter leaves the dirty flag untouched.
	 */
	public void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;

	}

	public void setScrollY(int scrollY) {
		this.scrollY = scrollY;
	}

	public int getScrollY() {
		return scrollY;
	}

	/**
	 * A line-spacing change marks the page dirty, like font size and zoom.
	 */
	public void setLineSpacing(int lineSpacing) {
		dirty = true;
		this.lineSpacing = lineSpacing;
	}

	public int getLineSpacing() {
		return lineSpacing;
	}
	public int getHighlightAddedCount() {
		return highlightAddedCount;
	}

	/**
	 * To count one more added highlight, read the current value and set it plus one. The same
	 * read-then-set applies to every counter below.
	 */
	public void setHighlightAddedCount(int highlightAddedCount) {
		this.highlightAddedCount = highlightAddedCount;
	}

	public int getHighlightDeletedCount() {
		return highlightDeletedCount;
	}

	public void setHighlightDeletedCount(int highlightDeletedCount) {
		this.highlightDeletedCount = highlightDeletedCount;
	}

	public int getImportantAddedCount() {
		return importantAddedCount;
	}

	public void setImportantAddedCount(int importantAddedCount) {
		this.importantAddedCount = importantAddedCount;
	}

	public int getImportantDeletedCount() {
		return importantDeletedCount;
	}

	public void setImportantDeletedCount(int importantDeletedCount) {
		this.importantDeletedCount = importantDeletedCount;
	}

	public int getNoteAddedCount() {
		return noteAddedCount;
	}

	public void setNoteAddedCount(int noteAddedCount) {
		this.noteAddedCount = noteAddedCount;
	}

	public int getNoteDeletedCount() {
		return noteDeletedCount;
	}

	public void setNoteDeletedCount(int noteDeletedCount) {
		this.noteDeletedCount = noteDeletedCount;
	}

	public int getNoteSharedCount() {
		return noteSharedCount;
	}

	public void setNoteSharedCount(int noteSharedCount) {
		this.noteSharedCount = noteSharedCount;
	}

	public int getClassHighlightCount() {
		return classHighlightCount;
	}

	public void setClassHighlightCount(int classHighlightCount) {
		this.classHighlightCount = classHighlightCount;
	}

	public int getClassImportantCount() {
		return classImportantCount;
	}

	public void setClassImportantCount(int classImportantCount) {
		this.classImportantCount = classImportantCount;
	}
}
