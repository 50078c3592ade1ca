/*
 * Holds one user highlight: its page and chapter position, character range, colour, note text,
 * sync and share flags, attached comments, and the word rectangles it covers. The highlighted
 * words are joined from those rectangles, and the vertical position is taken from the first
 * rectangle when one exists. The drawable and UGC interfaces get fixed answers for icon, size,
 * inline and flexible, and the UGC id doubles as the link id. Sorting parses the stored date-time
 * text so that later highlights order ahead of earlier ones.
 */
package com.rentalio.database.datamodel;

import android.annotation.SuppressLint;

import com.rentalio.database.interfaces.IDrawableVO;
import com.rentalio.database.interfaces.IUgc;
import com.rentalio.kitaboocloud.datamodel.UserVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class HighlightVO implements IUgc,IDrawableVO,Comparable<HighlightVO>{

	/**
	 * The start, end and selected indices hold -1 until a setter runs, and the chapter page count
	 * holds 0.
	 */
	private int mPageID, mStartIndex=-1, mEndIndex=-1, mCurrSelectedIndex=-1,mNumOfPagesInChapter=0;
    private long mLocalID,mUgcID=0;
	private boolean mIsImportant,mIsSynced,mIsSharedDataChanged;
	/**
	 * mActionTakenStatus starts as "Y" and keeps that value unless setActionTakenStatus replaces
	 * it.
	 */
	private String mColor,mNoteData,mMode,mActionTakenStatus ="Y",mChapterName,mChapterPath,mDateTime,mHighlightedText,mFolioID;

    private float mXPos=0,mYPos=0;
    private boolean mIsTempHighlight=false;

    private int mChapterIndex;
    private UserVO mCreatedByUserVO;
    private boolean isMultiLink=false;
    
	/**
	 * The three collections start empty, but their setters accept null. Only getCommentVos and
	 * getUserShareColl guard against that.
	 */
	private ArrayList<CommentsVO> mCommentVos = new ArrayList<>();
	private ArrayList<WordRectVO> mWordRectVos = new ArrayList<>();
    private HashSet<Integer> mUserShareColl = new HashSet<>();


public HighlightVO() {

}

/**
 * Appends each word's text plus a space, then trims the result. For example, the words "red" and
 * "fox" give "red fox". A null or empty list gives "".
 */
public String getHighlightedData(){
	String data="";
	ArrayList<WordRectVO> entries = getWordRectVos();
	if(entries!=null){
		for (WordRectVO pair : getWordRectVos()) {
		    data+=pair.getWordText()+" ";
		}
	}
	
	return data.trim();
}

public boolean isMultiLink() {
	return isMultiLink;
}

public void setMultiLink(boolean isMultiLink) {
	this.isMultiLink = isMultiLink;
}

public long getUGCID() {
	return mUgcID;
}

public void setUGCID(long mUgcID) {
	this.mUgcID = mUgcID;
}

public String getMode() {
	return mMode;
}

public void setMode(String mMode) {
	this.mMode = mMode;
}

public boolean getSyncStatus() {
	return mIsSynced;
}

public void setSyncStatus(boolean isSynced) {
	this.mIsSynced = isSynced;
}

public String getNoteData() {
	return mNoteData;
}

public void setNoteData(String noteData) {
	this.mNoteData = noteData;
}

public boolean isImportant() {
	return mIsImportant;
}

public void setImportant(boolean isImportant) {
	this.mIsImportant = isImportant;
}

public int getStartIndex() {
	return mStartIndex;
}

public void setStartIndex(int startIndex) {
	this.mStartIndex = startIndex;
}

public int getEndIndex() {
	return mEndIndex;
}

public void setEndIndex(int endIndex) {
	this.mEndIndex = endIndex;
}

public long getLocalID() {
	return mLocalID;
}

public void setLocalID(long localID) {
	this.mLocalID = localID;
}

public String getDateTime() {
	return mDateTime;
}

public void setDateTime(String dateTime) {
	this.mDateTime = dateTime;
}

public HashSet<Integer> getUserShareColl() {
	// When the field is null, this returns a new empty set that is not stored, so anything added
	// to that set is not kept.
	return mUserShareColl==null?new HashSet<Integer>():mUserShareColl;
}

public void setUserShareColl(HashSet<Integer> userShareColl) {
	this.mUserShareColl = userShareColl;
}



public String getActionTakenStatus(){
	return mActionTakenStatus;
}
public void setActionTakenStatus(String actionTakenStatus){
	this.mActionTakenStatus =actionTakenStatus;
}

public int getPageID(){
	return mPageID;
}
public void setPageID(int pageID){
	this.mPageID =pageID;
}

public UserVO getCreatedByUserVO(){
	return mCreatedByUserVO;
}
public void setCreatedByUserVO(UserVO createdByUserVO){
	this.mCreatedByUserVO =createdByUserVO;
}

public ArrayList<CommentsVO> getCommentVos(){
	return mCommentVos==null?new ArrayList<CommentsVO>():mCommentVos;
}
public void setCommentVos(ArrayList<CommentsVO> commentsVos){
	this.mCommentVos =commentsVos;
}
/**
 * Unlike the comment and share getters, this returns the field as it is, including null.
 */
public ArrayList<WordRectVO> getWordRectVos(){
	return mWordRectVos;
}
public void setWordRectVos(ArrayList<WordRectVO> wordRectVos){
	this.mWordRectVos =wordRectVos;
}

public int getCurrSelectedIndex() {
	return mCurrSelectedIndex;
}

public void setCurrSelectedIndex(int currSelectedIndex) {
	this.mCurrSelectedIndex = currSelectedIndex;
}

public String getChapterName() {
	return mChapterName;
}

public void setChapterName(String chapterName) {
	this.mChapterName = chapterName;
}

public float getX() {
	return mXPos;
}

public float getY() {
	// When rectangles exist, the y value comes from the first rectangle's top, truncated through
	// int. A top of 12.7 gives 12.0. The value stored by setY is used only when the list is empty.
	if(!mWordRectVos.isEmpty()){
		return (int) mWordRectVos.get(0).getRect().top;
	}
	else{
		return mYPos;
	}
}

public void setX(float mXPos) {
	this.mXPos = mXPos;
}

public void setY(float mYPos) {
	this.mYPos = mYPos;
}

@Override
public String getIconUrl() {
	return "";
}

@Override
public boolean isInline() {
	return false;
}

/**
 * The icon URL setter and the width and height setters ignore their argument, so the matching
 * getters always return "" and 0.
 */
@Override
public void setIconUrl(String iconUrl) {
	
}

@Override
public long getLinkID() {
	// The link id is the same value as the UGC id, so setUGCID changes both.
	return mUgcID;
}

@Override
public void setColor(String color) {
	mColor = color;
}

@Override
public String getColor() {
	return mColor;
}

@Override
public boolean isFlexible() {
	return false;
}

@Override
public LinkVO.LinkType getType() {
	// Every instance reports the HIGHLIGHT link type.
	return LinkVO.LinkType.HIGHLIGHT;
}

@Override
public int getWidth() {
	return 0;
}

@Override
public void setWidth(int width) {
	
}

@Override
public int getHeight() {
	return 0;
}

@Override
public void setHeight(int height) {
	
}

public boolean isSharedDataChanged() {
	return mIsSharedDataChanged;
}

public void setSharedDataChanged(boolean isSharedDataChanged) {
	this.mIsSharedDataChanged = isSharedDataChanged;
}

public String getHighlightedText() {
	return mHighlightedText;
}

public void setHighlightedText(String highlightedText) {
	this.mHighlightedText = highlightedText;
}

public boolean IsTempHighlight() {
    return mIsTempHighlight;
}

public void setTempHighlight(boolean isTempHighlight) {
    this.mIsTempHighlight = isTempHighlight;
}

public int getChapterIndex() {
    return mChapterIndex;
}
public void setChapterIndex(int chapterIndex) {
    this.mChapterIndex = chapterIndex;
}
public String getChapterPath() {
    return mChapterPath;
}
public void setChapterPath(String chapterPath) {
    this.mChapterPath = chapterPath;
}


public int getNumOfPagesInChapter() {
    return mNumOfPagesInChapter;
}
public void setNumOfPagesInChapter(int numOfPagesInChapter) {
    this.mNumOfPagesInChapter = numOfPagesInChapter;
}

public String getFolioID() {
    return mFolioID;
}

public void setFolioID(String folioID) {
    this.mFolioID = folioID;
}

@SuppressLint("SimpleDateFormat")
private Date sortedDate(String dateTime) throws ParseException{
    System.out.println("Sorted : "+dateTime);
    java.util.Date date=
            (java.util.Date)new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime);
    System.out.println("Date : "+date);
    return date;
}

/**
 * A ParseException is caught and replaced by the current time, so a highlight with unparseable
 * date text sorts as if it had just been made.
 */
public Date getSortedDate() {
    try {
        return  sortedDate(mDateTime);
    } catch (ParseException e) {
        e.printStackTrace();
        return new Date();
    }
}

@Override
public int compareTo(HighlightVO  vo) {
    // Compares the argument's date with this object's date, which reverses the natural order so
    // that a sort puts the latest highlights first. Each comparison parses both date strings
    // again.
    return vo.getSortedDate().compareTo(getSortedDate());
}
    /**
     * Both note flags start false and are set only through their setters.
     */
    private boolean isNoteShared=false,firstHighlightNote=false;

    public boolean isFirstHighlightNote() {
        return firstHighlightNote;
    }


    public void setFirstHighlightNote(boolean firstHighlightNote) {
        this.firstHighlightNote = firstHighlightNote;
    }

    public boolean isNoteShared() {
        return isNoteShared;
    }

    public void setNoteShared(boolean noteShared) {
        isNoteShared = noteShared;
    }

}
