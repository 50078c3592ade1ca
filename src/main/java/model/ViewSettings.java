/*
 * Holds display settings as plain fields: book, chapter, section and page titles, a note, three
 * flags stored as strings, and layout integers. Setters assign without range checks, so negative
 * sizes or indexes are accepted.
 */
package model;

public class ViewSettings {
	private String bookTitle;
	private String chapterTitle;
	private String sectionTitle;
	private String pageTitle;
	private String note;
	/**
	 * Flags are strings: visible defaults to "1", while locked and flagged default to "0".
	 */
	private String visible = "1";
	private String locked = "0";
	private String flagged = "0";
	private int pageNumber = 0;
	private int order = 0;
	private int rowIndex = 0;
	private int depth = 0;
	private int level = 0;
	private int index = 0;
	/**
	 * count and maxCount are independent, and setCount never compares against maxCount.
	 */
	private int count = 0;
	private int maxCount = 0;
	private int width = 0;
	private int height = 0;
	private int spacing = 0;
	/**
	 * Layout integers all start at 0 until set.
	 */
	private int offset = 0;

	public void setWidth(int width) {
		this.width = width;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public String getBookTitle() {
		return bookTitle;
	}

	public String getChapterTitle() {
		return chapterTitle;
	}

	public String getVisible() {
		return visible;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	/**
	 * Any string is accepted, not only "0" or "1".
	 */
	public void setLocked(String locked) {
		this.locked = locked;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getOrder() {
		return order;
	}

	/**
	 * Stores the count as given, even above maxCount.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public int getLevel() {
		return level;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getHeight() {
		return height;
	}

	public int getCount() {
		return count;
	}

	public int getIndex() {
		return index;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}

	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public String getLocked() {
		return locked;
	}

	public int getDepth() {
		return depth;
	}

	public int getSpacing() {
		return spacing;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * The index is independent of rowIndex and order. Each setter writes only its own field.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
