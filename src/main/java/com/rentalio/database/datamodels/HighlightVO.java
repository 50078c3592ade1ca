/*
 * Holds one highlight's identity and sync fields, its page and chapter placement, word range,
 * colour, note text, sharing and comment data, and the word rectangles it covers. Two values are
 * derived from the word list: getHighlightedData joins the words' text, and getY takes the first
 * word's top edge. Instances sort by their dateTime text, newest first, through compareTo and
 * getSortedDate. getType always reports the link type HIGHLIGHT.
 */
package com.rentalio.database.datamodels;

import com.rentalio.commons.listener.IUgc;
import com.rentalio.database.datamodel.CommentsVO;
import com.rentalio.database.datamodel.WordRectVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import model.HighlightItem;

public class HighlightVO implements IUgc, HighlightItem, Comparable<HighlightVO> {

	private String dateTime;
	private long ugcID = 0L;
	private String folioID;
	private int pageID;
	private long localID;
	private int localSequenceNumber;
	private int linkSequence;
	private boolean syncStatus;
	private String mode;
	/**
	 * startIndex, endIndex and currSelectedIndex all hold -1 until they are set.
	 */
	private int startIndex = -1;
	private int endIndex = -1;
	private int currSelectedIndex = -1;
	private String color;
	private String highlightedText;

	/**
	 * Starts empty; getY and getHighlightedData read it, and setWordRectVos replaces the whole
	 * list rather than copying into it.
	 */
	private ArrayList<WordRectVO> wordRectVos = new ArrayList<WordRectVO>();
	private String chapterPath;
	private String chapterName;
	private HashSet<Integer> userShareColl = new HashSet<Integer>();
	private String actionTakenStatus = "Y";
	private String noteData;
	/**
	 * getX always returns the stored x, but getY uses the stored y only when wordRectVos is empty.
	 */
	private float x = 0;
	private float y = 0;
	private int chapterIndex;
	private boolean tempHighlight = false;
	private boolean important;
	private int numOfPagesInChapter = 0;
	private ArrayList<CommentsVO> commentVos = new ArrayList<CommentsVO>();
	private boolean multiLink = false;
	private boolean noteShared = false;
	private boolean sharedDataChanged;
	private boolean firstHighlightNote = false;
	private UserVO createdByUserVO;

	public boolean IsTempHighlight() {
		return tempHighlight;
	}

	public String getActionTakenStatus() {
		return actionTakenStatus;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public String getChapterName() {
		return chapterName;
	}

	public String getChapterPath() {
		return chapterPath;
	}

	public String getColor() {
		return color;
	}

	public ArrayList<CommentsVO> getCommentVos() {
		// Returns a new empty list when commentVos is null, and that list is not stored, so items
		// added to it are lost; setCommentVos is needed to keep a list.
		return commentVos == null ? new ArrayList<CommentsVO>() : commentVos;
	}

	public UserVO getCreatedByUserVO() {
		return createdByUserVO;
	}

	public int getCurrSelectedIndex() {
		return currSelectedIndex;
	}

	@Override
	public String getDateTime() {
		return dateTime;
	}

	public int getEndIndex() {
		return endIndex;
	}

	@Override
	public String getFolioID() {
		return folioID;
	}

	/**
	 * Joins each word's text with a single space and trims the trailing space, so words "red" and
	 * "fox" give "red fox" and no words give "". The result is built from wordRectVos and does not
	 * read the highlightedText field.
	 */
	public String getHighlightedData() {
		String highlightedText = "";
		if (getWordRectVos() != null) {
			for (WordRectVO vo : getWordRectVos()) {
				highlightedText = highlightedText + vo.getWordText() + " ";
			}
		}
		return highlightedText.trim();
	}

	public String getHighlightedText() {
		return highlightedText;
	}

	@Override
	public int getLinkSequence() {
		return linkSequence;
	}

	@Override
	public long getLocalID() {
		return localID;
	}

	@Override
	public int getLocalSequenceNumber() {
		return localSequenceNumber;
	}

	@Override
	public String getMode() {
		return mode;
	}

	public String getNoteData() {
		return noteData;
	}

	public int getNumOfPagesInChapter() {
		return numOfPagesInChapter;
	}

	public int getPageID() {
		return pageID;
	}

	/**
	 * Parses dateTime with parseDate; on a ParseException it prints the stack trace and returns
	 * the current time, so such highlights count as the newest at the moment they are compared.
	 */
	public Date getSortedDate() {
		try {
			return parseDate(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// returning present date instead of null, incase of exception
		return new Date();
	}

	public int getStartIndex() {
		return startIndex;
	}

	@Override
	public boolean getSyncStatus() {
		return syncStatus;
	}

	@Override
	public com.rentalio.commons.datamodel.LinkVO.LinkType getType() {
		return com.rentalio.commons.datamodel.LinkVO.LinkType.HIGHLIGHT;
	}

	@Override
	public long getUGCID() {
		return ugcID;
	}

	/**
	 * Follows the same rule as getCommentVos: a null set gives a new empty set that is not stored.
	 */
	public HashSet<Integer> getUserShareColl() {
		return userShareColl == null ? new HashSet<Integer>() : userShareColl;
	}

	public ArrayList<WordRectVO> getWordRectVos() {
		return wordRectVos;
	}

	@Override
	public float getX() {
		return x;
	}

	/**
	 * When words are present, returns the first word's rect top cast to int and back to float,
	 * which drops the fraction (123.7 gives 123.0); that word's rect must be non-null or the call
	 * throws. Only when there are no words is the stored y returned.
	 */
	@Override
	public float getY() {
		float y;
		if (!wordRectVos.isEmpty()) {
			y = (int) wordRectVos.get(0).getRect().top;
			return y;
		} else {
			return this.y;
		}
	}

	public boolean isFirstHighlightNote() {
		return firstHighlightNote;
	}

	public boolean isImportant() {
		return important;
	}

	public boolean isMultiLink() {
		return multiLink;
	}

	public boolean isNoteShared() {
		return noteShared;
	}

	public boolean isSharedDataChanged() {
		return sharedDataChanged;
	}

	/**
	 * Builds a new SimpleDateFormat for "yyyy-MM-dd HH:mm:ss" on every call, using the default
	 * locale and time zone, and prints both the input and the parsed result to standard output.
	 */
	private Date parseDate(String date_String) throws ParseException {

		System.out.println("Sorted : " + date_String);
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date_String);
		System.out.println("Date : " + date);
		return date;
	}

	public void setActionTakenStatus(String actionTakenStatus) {
		this.actionTakenStatus = actionTakenStatus;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public void setChapterPath(String chapterPath) {
		this.chapterPath = chapterPath;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setCommentVos(ArrayList<CommentsVO> commentVos) {
		this.commentVos = commentVos;
	}

	public void setCreatedByUserVO(UserVO createdByUserVO) {
		this.createdByUserVO = createdByUserVO;
	}

	public void setCurrSelectedIndex(int currSelectedIndex) {
		this.currSelectedIndex = currSelectedIndex;
	}

	@Override
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public void setFirstHighlightNote(boolean firstHighlightNote) {
		this.firstHighlightNote = firstHighlightNote;
	}

	@Override
	public void setFolioID(String folioID) {
		this.folioID = folioID;
	}

	public void setHighlightedText(String highlightedText) {
		this.highlightedText = highlightedText;
	}

	public void setImportant(boolean important) {
		this.important = important;
	}

	@Override
	public void setLinkSequence(int linkSequence) {
		this.linkSequence = linkSequence;
	}

	@Override
	public void setLocalID(long localID) {
		this.localID = localID;
	}

	@Override
	public void setLocalSequenceNumber(int localSequenceNumber) {
		this.localSequenceNumber = localSequenceNumber;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setMultiLink(boolean multiLink) {
		this.multiLink = multiLink;
	}

	public void setNoteData(String noteData) {
		this.noteData = noteData;
	}

	public void setNoteShared(boolean noteShared) {
		this.noteShared = noteShared;
	}

	public void setNumOfPagesInChapter(int numOfPagesInChapter) {
		this.numOfPagesInChapter = numOfPagesInChapter;
	}

	public void setPageID(int pageID) {
		this.pageID = pageID;
	}

	public void setSharedDataChanged(boolean sharedDataChanged) {
		this.sharedDataChanged = sharedDataChanged;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	@Override
	public void setSyncStatus(boolean status) {
		this.syncStatus = status;
	}

	public void setTempHighlight(boolean tempHighlight) {
		this.tempHighlight = tempHighlight;
	}

	public void setUGCID(long uGCID) {
		ugcID = uGCID;
	}

	public void setUserShareColl(HashSet<Integer> userShareColl) {
		this.userShareColl = userShareColl;
	}

	public void setWordRectVos(ArrayList<WordRectVO> wordRectVos) {
		this.wordRectVos = wordRectVos;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	/**
	 * Compares the other highlight's date against this one, which reverses the natural order, so
	 * sorting a list of these puts the latest dateTime first; equal times compare as 0.
	 */
	@Override
	public int compareTo(HighlightVO lhs) {
		return (lhs.getSortedDate().compareTo(this.getSortedDate()));
	}

	public void setAnswer(String useranswer) {

	}

	public int getHeight() {
		return 0;
	}

	public int getWidth() {
		return 0;
	}


	public com.rentalio.commons.datamodel.LinkVO.LinkMarkupType getLinkMarkupType() {
		return null;
	}

	public String getUseranswer() {
		return null;
	}

	public void setIconUrl(String icon) {

	}

	public void setNoteObjectToFIB(com.rentalio.customui.datamodel.HighlightVO vo) {

	}

	public String getIconUrl() {
		return "";
	}

	@Override
	public long getLinkID() {
		return 0;
	}

	public void setHeight(int height) {

	}

	public void setWidth(int width) {

	}

	@Override
	public int getVisibility() {
		return 0;
	}

	@Override
	public boolean isInline() {
		return false;
	}

	@Override
	public boolean isFlexible() {
		return false;
	}

	public com.rentalio.customui.datamodel.HighlightVO getTeachernoteForFIB() {
		return null;
	}
}
