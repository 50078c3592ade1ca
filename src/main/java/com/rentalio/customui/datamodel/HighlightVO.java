/*
 * Represents one highlight or note over a run of words on a page, tied to a chapter, a sharing set
 * and a list of comments, and exposed through navigation, UGC and highlight-item interfaces. The
 * word rectangle list drives three things: setWordRectVos rebuilds the highlighted text from it,
 * getHighlightedData joins the words on demand, and getY reads its first rectangle. dateTime is
 * parsed as yyyy-MM-dd HH:mm:ss for compareTo, which orders records newest first. Several link
 * members return fixed values and several setters store nothing.
 */
package com.rentalio.customui.datamodel;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.IUgc;
import com.rentalio.customui.interfaces.INavigation;
import com.rentalio.database.datamodel.CommentsVO;
import com.rentalio.database.datamodel.WordRectVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import model.HighlightItem;

public class HighlightVO implements INavigation, IUgc, HighlightItem, Comparable<HighlightVO> {
    /**
     * The selected index, the word range ids and the chapter id start at -1 and keep that value
     * until their setters run.
     */
    private int pageID, currSelectedIndex = -1, startWordId = -1, endWordId = -1, chapterId = -1;
    private String color = "", textColor = "", chapterName = "", highlightedText = "", highlightedTextObject = "",
            noteData = "", dateTime = "", folioID, mode, jsonColor;
    private ArrayList<WordRectVO> wordRectVos;
    /**
     * localID starts at -1 and ugcID at 0 until setLocalID and setUGCID assign them.
     */
    private long localID = -1, ugcID = 0;
    private boolean important = false, noteShared = false, syncStatus, teacherComment;
    private float x = 0f, y = 0f;
    private UserVO createdByUserVO;
    private HashSet<Integer> userShareColl;
    private String actionTakenStatus = "Y";
    private boolean firstHighlightNote = false;
    private boolean changeStyleAction = false;

    private boolean tempHighlight = false;
    private String noteicon;
    private String noteiconColor = "#000000";
    private String noteBtnBgColor = "";
    private ArrayList<CommentsVO> commentVos;
    private boolean sharedDataChanged;
    private boolean systemModified = false;

    /**
     * Creates the three collections empty so getY, getHighlightedData and the share and comment
     * getters work on a fresh object.
     */
    public HighlightVO() {
        wordRectVos = new ArrayList<WordRectVO>();
        userShareColl = new HashSet<Integer>();
        commentVos = new ArrayList<CommentsVO>();

    }

    /**
     * Builds a new SimpleDateFormat on each call and prints both the input and the result to
     * standard output. It throws ParseException when the text does not begin with something
     * matching yyyy-MM-dd HH:mm:ss.
     */
    private Date parseSortedDate(String sortedDate) throws ParseException {
        System.out.println("Sorted : " + sortedDate);
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date = sdf.parse(sortedDate);
        System.out.println("Date : " + date);
        return date;
    }

    public boolean IsTempHighlight() {
        return tempHighlight;
    }

    public String getActionTakenStatus() {
        return actionTakenStatus;
    }

    @Override
    public int getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getColor() {
        return color;
    }

    public ArrayList<CommentsVO> getCommentVos() {

        // A null list yields a fresh empty list that this object does not keep, so items added to
        // it are not stored here.
        return (commentVos == null ? new ArrayList<CommentsVO>() : commentVos);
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

    @Override
    public int getEndWordId() {
        return endWordId;
    }

    @Override
    public String getFolioID() {
        return folioID;
    }

    /**
     * Appends each word's text followed by a space, then trims the result, so the words "a" and
     * "b" give "a b". A null list gives an empty string.
     */
    public String getHighlightedData() {
        String highlightedData = "";
        if (getWordRectVos() != null) {
            for (WordRectVO vo : getWordRectVos()) {
                highlightedData = highlightedData + vo.getWordText() + " ";
            }
        }
        return highlightedData.trim();
    }

    public String getHighlightedText() {
        return highlightedText;
    }

    public String getJsonColor() {
        return jsonColor;
    }

    @Override
    public long getLocalID() {
        return localID;
    }

    @Override
    public String getMode() {
        return mode;
    }

    public String getNoteBtnBgColor() {
        return noteBtnBgColor;
    }

    public String getNoteData() {
        return noteData;
    }

    public String getNoteicon() {
        return noteicon;
    }

    public String getNoteiconColor() {
        return noteiconColor;
    }

    public int getPageID() {
        return pageID;
    }

    /**
     * Falls back to the current time when parsing fails. The default empty dateTime takes this
     * path, so an unset record sorts as if it were created at the moment of the call.
     */
    public Date getSortedDate() {
        Date date = null;
        try {
            date = parseSortedDate(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    @Override
    public int getStartWordId() {
        return startWordId;
    }

    @Override
    public boolean getSyncStatus() {
        return syncStatus;
    }

    public String getTextColor() {
        return textColor;
    }

    /**
     * Returns null whatever was passed to setNoteObjectToFIB, which stores nothing.
     */
    public HighlightVO getTeachernoteForFIB() {
        return null;
    }

    /**
     * Every instance reports HIGHLIGHT, whatever its note or share fields hold.
     */
    @Override
    public LinkVO.LinkType getType() {
        return LinkVO.LinkType.HIGHLIGHT;
    }

    @Override
    public long getUGCID() {
        return ugcID;
    }

    public HashSet<Integer> getUserShareColl() {

        // As with the comment list, a null set is replaced by an empty set that this object does
        // not keep.
        return (userShareColl == null ? new HashSet<Integer>() : userShareColl);
    }

    public ArrayList<WordRectVO> getWordRectVos() {
        return wordRectVos;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        // the top of the first word rectangle takes precedence over the stored y
        if (!wordRectVos.isEmpty())
            return (int) wordRectVos.get(0).getRect().top;
        return y;
    }

    /**
     * Reads the same field as getCurrSelectedIndex, and setmCurrSelectedIndex writes that same
     * field.
     */
    public int getmCurrSelectedIndex() {
        return currSelectedIndex;
    }

    public String getmHighlightedTextObject() {
        return highlightedTextObject;
    }

    public boolean isChangeStyleAction() {
        return changeStyleAction;
    }

    public boolean isFirstHighlightNote() {
        return firstHighlightNote;
    }

    public boolean isImportant() {
        return important;
    }

    public boolean isNoteShared() {
        return noteShared;
    }

    public boolean isSharedDataChanged() {
        return sharedDataChanged;
    }

    public boolean isSystemModified() {
        return systemModified;
    }

    public boolean isTeacherComment() {
        return teacherComment;
    }

    public void setActionTakenStatus(String actionTakenStatus) {
        this.actionTakenStatus = actionTakenStatus;
    }

    public void setChangeStyleAction(boolean changeStyleAction) {
        this.changeStyleAction = changeStyleAction;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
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

    public void setEndWordId(int endWordId) {
        this.endWordId = endWordId;
    }

    public void setFirstHighlightNote(boolean firstHighlightNote) {
        this.firstHighlightNote = firstHighlightNote;
    }

    @Override
    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }

    /**
     * Stores nothing; getHeight keeps returning 0.
     */
    public void setHeight(int height) {

    }

    public void setHighlightedText(String highlightedText) {
        this.highlightedText = highlightedText;
    }

    /**
     * Stores nothing; getIconUrl keeps returning null.
     */
    public void setIconUrl(String iconUrl) {

    }

    public void setImportant(boolean important) {
        this.important = important;
    }

    public void setNoteObjectToFIB(HighlightVO noteToFib) {

    }

    public void setJsonColorFormat(String jsonColor) {
        this.jsonColor = jsonColor;
    }

    @Override
    public void setLocalID(long localID) {
        this.localID = localID;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setNoteBtnBgColor(String noteBtnBgColor) {
        this.noteBtnBgColor = noteBtnBgColor;
    }

    public void setNoteData(String noteData) {
        this.noteData = noteData;
    }

    public void setNoteShared(boolean noteShared) {
        this.noteShared = noteShared;
    }

    public void setNoteicon(String noteicon) {
        this.noteicon = noteicon;
    }

    public void setNoteiconColor(String noteiconColor) {
        this.noteiconColor = noteiconColor;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    public void setSharedDataChanged(boolean sharedDataChanged) {
        this.sharedDataChanged = sharedDataChanged;
    }

    public void setStartWordId(int startWordId) {
        this.startWordId = startWordId;
    }

    @Override
    public void setSyncStatus(boolean syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setSystemModified(boolean systemModified) {
        this.systemModified = systemModified;
    }

    public void setTeacherComment(boolean teacherComment) {
        this.teacherComment = teacherComment;
    }

    public void setTempHighlight(boolean tempHighlight) {
        this.tempHighlight = tempHighlight;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setUGCID(long ugcID) {
        this.ugcID = ugcID;
    }

    public void setUserShareColl(HashSet<Integer> userShareColl) {
        this.userShareColl = userShareColl;
    }

    /**
     * Rebuilds highlightedText from the words without trimming, so "a" and "b" give "a b " with a
     * trailing space, unlike getHighlightedData. A null list leaves the text empty. A later
     * setHighlightedText call overwrites the result.
     */
    public void setWordRectVos(ArrayList<WordRectVO> wordRectVos) {
        this.wordRectVos = wordRectVos;
        this.highlightedText = "";
        if (wordRectVos != null)
            for (WordRectVO vo : wordRectVos) {
                this.highlightedText = this.highlightedText + vo.getWordText() + " ";
            }
    }

    /**
     * Stores nothing; getWidth keeps returning 0.
     */
    public void setWidth(int width) {

    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setmCurrSelectedIndex(int currSelectedIndex) {
        this.currSelectedIndex = currSelectedIndex;
    }

    public void setmHighlightedTextObject(String highlightedTextObject) {
        this.highlightedTextObject = highlightedTextObject;
    }

    /**
     * Compares the other record's date to this one, reversing natural order, so a sort puts the
     * newest first. Each comparison parses both dates again, and an unparsable date counts as the
     * current time at the moment of the call.
     */
    @Override
    public int compareTo(HighlightVO another) {
        return (another.getSortedDate().compareTo(getSortedDate()));
    }

    /**
     * This and the link members below return fixed null, 0 or false values regardless of the
     * record's state.
     */
    @Override
    public String getAnchor() {
        return null;
    }

    @Override
    public String getBaseUrl() {
        return null;
    }

    @Override
    public long getLinkID() {

        return 0;
    }

    public LinkVO.LinkMarkupType getLinkMarkupType() {
        return null;
    }

    public int getHeight() {
        return 0;
    }

    public int getWidth() {
        return 0;
    }

    public String getIconUrl() {
        return null;
    }

    public String getUseranswer() {
        return null;
    }

    /**
     * Discards the answer; getUseranswer keeps returning null.
     */
    public void setAnswer(String answer) {
    }

    @Override
    public int getVisibility() {
        return 0;
    }

    @Override
    public boolean isFlexible() {
        return false;
    }

    @Override
    public boolean isInline() {
        return false;
    }

    @Override
    public String getHref() {
        return null;
    }

}
