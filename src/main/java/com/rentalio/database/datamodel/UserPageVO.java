/*
 * Holds one page's reading state for a user: page, chapter and folio identity, bookmark, links,
 * the mPenColl list, highlights, word rectangles, timing strings and a set of usage counters.
 * setWordColl sorts the words by word ID, and setHighlightColl then attaches to each highlight the
 * words whose IDs fall inside its range, so words must be stored before highlights. Most counter
 * setters also raise a change flag that isUGCUpdate reports. Getters hand back the stored lists
 * themselves, so a caller that edits a returned list edits this page's data.
 */
package com.rentalio.database.datamodel;

import com.rentalio.database.interfaces.IPageTrackingVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * This is the UserPage Model class
 * @see IPageTrackingVO
 */
public class UserPageVO implements IPageTrackingVO
{
	/**
	 * Starts as an empty string rather than null, so getStartTimeOnPage returns "" until
	 * setStartTimeOnPage is called.
	 */
	private String mStartTimeOnPage = "";
	private int mPageID;
	private String mFolioID;
	private boolean mIsBookMarked = false;
	/**
	 * Each list field starts as an empty list, so its getter returns a non-null list unless a
	 * setter has stored null in its place.
	 */
	private ArrayList<com.rentalio.customui.datamodel.BrivatecVO> mPenColl = new ArrayList<com.rentalio.customui.datamodel.BrivatecVO>();;
	private ArrayList<com.rentalio.commons.datamodel.LinkVO> mLinkColl= new ArrayList<com.rentalio.commons.datamodel.LinkVO>();
	private ArrayList<HighlightVO> mHighlightColl= new ArrayList<HighlightVO>();
	private ArrayList<WordRectVO> mWordColl= new ArrayList<WordRectVO>();
	/**
	 * Created up front so getBookMark is non-null until setBookMarks is given null; it is kept
	 * apart from mIsBookMarked, and neither setter updates the other.
	 */
	private BookMarkVO mBoolmark= new BookMarkVO();
	private String mResourcesJsonList;
	private int mChapterID;
	private String mChapterName;
	/**
	 * Time spent and access timestamp are kept as strings that start as "0", so a read before any
	 * set gives "0" rather than null.
	 */
	private String mTimeSpent = "0";
	private String mAccessTimestamp = "0";
	private ArrayList<LinkVO> mResourcesOpenedList = new ArrayList<LinkVO>();
	private int mTotalNotesCreated = 0;
	private int mTotalImpHightlightCreated = 0;
	private int mTotalNormalHightlightCreated = 0;
	private int mTotalNotesShared = 0;
	private int mTotalNotesReceived = 0;
	private int mTotalHighlightsShared = 0;
	private int mTotalHighlightsReceived = 0;
	private int mTotalImpHighlightsShared = 0;
	private int mTotalImpHighlightsReceived = 0;
	private int mTotalImpHightlightDeleted = 0;
	private int mTotalNormalHightlightDeleted = 0;
	private int mTotalNotesDeleted = 0;
	/**
	 * Set to true by the counter setters and never cleared anywhere in this class, so once any
	 * such counter is set, isUGCUpdate stays true for the life of the object.
	 */
	private boolean isUGCUpdated = false;
	private String mDateTime;
	/**
	 * Getter method for bookmark
	 * @return : bookmark linked to this page
	 */
	public BookMarkVO getBookMark()
	{
		return mBoolmark;
	}
/**
 * Getter method for current pageid
 * @return : integer representing current pageid
 * */
	public int getPageID()
	{
		return mPageID;
	}
/**
 * public method to set pageid
 * @param : mPageID :Integer representing page id
 */
	public void setPageID(int mPageID)
	{
		this.mPageID = mPageID;
	}
	/**
	 * public method to set link collection
	 * @param : link collection of this page
	 */
	public void setLinkCollection(ArrayList<com.rentalio.commons.datamodel.LinkVO> link)
	{
		
			// Stores the caller's list itself, not a copy, so later changes to that list show up
			// here.
			this.mLinkColl = link;
			
	}
	public ArrayList<com.rentalio.commons.datamodel.LinkVO> getLinkCollection()
	{
		return mLinkColl;
	}
	public String getFolioID()
	{
		return mFolioID;
	}
	public void setFolioID(String mFolioID)
	{
		this.mFolioID = mFolioID;
	}
	public boolean isBookMarked()
	{
		return mIsBookMarked;
	}
	public void setBookMarked(boolean mIsBookMarked)
	{
		this.mIsBookMarked = mIsBookMarked;
	}
	
	
	public ArrayList<com.rentalio.customui.datamodel.BrivatecVO> getPenColl()
	{
		return mPenColl;
	}
	public void setPenColl(ArrayList<com.rentalio.customui.datamodel.BrivatecVO> mPenColl)
	{
		this.mPenColl = mPenColl;
	}
	public ArrayList<WordRectVO> getWordColl()
	{
		return mWordColl;
	}
	/**
	 * Stores the caller's list and sorts it in place by ascending word ID, so the caller's own
	 * list is reordered too: IDs 9, 2, 5 become 2, 5, 9. setHighlightColl reads this list, so it
	 * has to be set first.
	 */
	public void setWordColl(ArrayList<WordRectVO> mWordColl)
	{
		this.mWordColl = mWordColl;
		Collections.sort(this.mWordColl,new Comparator<WordRectVO>() {

			@Override
			public int compare(WordRectVO lhs, WordRectVO rhs) {
				return lhs.getWordID() - rhs.getWordID();
			}
		});
	}
	public ArrayList<HighlightVO> getHighlightColl()
	{
		return mHighlightColl;
	}
	/**
	 * For each highlight, scans every stored word and appends to that highlight's getWordRectVos
	 * list each word whose ID lies in the inclusive range from getStartIndex to getEndIndex; a
	 * highlight from 3 to 5 over words 1 to 10 gets words 3, 4 and 5. Words come from mWordColl as
	 * it stands at this call, so without an earlier setWordColl no words are attached. The lists
	 * are appended to, not cleared, so passing the same highlights again adds the words a second
	 * time. The work grows as highlights times words.
	 */
	public void setHighlightColl(ArrayList<HighlightVO> mHighlightColl)
	{
		this.mHighlightColl = mHighlightColl;
		ArrayList<WordRectVO> wordRects = null;
		for(HighlightVO highlightVO : this.mHighlightColl) {
			wordRects = this.mWordColl;
			for(WordRectVO wordRect: wordRects) {
				
				if((wordRect.getWordID() >= highlightVO.getStartIndex()) && (wordRect.getWordID() <= highlightVO.getEndIndex())) {
					highlightVO.getWordRectVos().add(wordRect);
				}
			}
		}
		
	}
	public void setBookMarks(BookMarkVO bookMarks)
	{
		mBoolmark = bookMarks;
	}
	public String getChapterName()
	{
		return mChapterName;
	}
	public void setChapterName(String mChapterName)
	{
		this.mChapterName = mChapterName;
	}
	public int getChapterID()
	{
		return mChapterID;
	}
	public void setChapterID(int mChapterID)
	{
		this.mChapterID = mChapterID;
	}
	/**
	 * public method to get user spent time on page
	 * @return String representing total duration spent by user on current page
	 */
	@Override
	public String getTimeSpent()
	{
		return mTimeSpent;
	}
	public void setTimeSpent(String mTimeSpent)
	{
		this.mTimeSpent = mTimeSpent;
	}
	@Override
	public String getAccessTimestamp()
	{
		return mAccessTimestamp;
	}
	public void setAccessTimestamp(String mAccessTimestamp)
	{
		this.mAccessTimestamp = mAccessTimestamp;
	}
	@Override
	public ArrayList<LinkVO> getResourcesOpened()
	{
		return mResourcesOpenedList;
	}
	@Override
	public int getTotalNotesCreated()
	{
		return mTotalNotesCreated;
	}
	@Override
	public int getTotalImpHightlightCreated()
	{
		return mTotalImpHightlightCreated;
	}
	@Override
	public int getTotalNormalHightlightCreated()
	{
		return mTotalNormalHightlightCreated;
	}
	@Override
	public int getTotalNotesShared()
	{
		return mTotalNotesShared;
	}
	@Override
	public int getTotalNotesReceived()
	{
		return mTotalNotesReceived;
	}
	@Override
	public int getTotalHighlightsShared()
	{
		return mTotalHighlightsShared;
	}
	@Override
	public int getTotalHighlightsReceived()
	{
		return mTotalHighlightsReceived;
	}
	@Override
	public int getTotalImpHighlightsShared()
	{
		return mTotalImpHighlightsShared;
	}
	@Override
	public int getTotalImpHighlightsReceived()
	{
		return mTotalImpHighlightsReceived;
	}
	public void setResourcesOpened(ArrayList<LinkVO> mResourcesOpenedList)
	{
		this.mResourcesOpenedList = mResourcesOpenedList;
	}
	/**
	 * Each counter setter like this one records the value and marks the page as changed through
	 * isUGCUpdated.
	 */
	public void setTotalNotesCreated(int mTotalNotesCreated)
	{
		isUGCUpdated = true;
		this.mTotalNotesCreated = mTotalNotesCreated;
	}
	public void setTotalImpHightlightCreated(int mTotalImpHightlightCreated)
	{
		isUGCUpdated = true;
		this.mTotalImpHightlightCreated = mTotalImpHightlightCreated;
	}
	public void setTotalNormalHightlightCreated(int mTotalNormalHightlightCreated)
	{
		isUGCUpdated = true;
		this.mTotalNormalHightlightCreated = mTotalNormalHightlightCreated;
	}
	public void setTotalNotesShared(int mTotalNotesShared)
	{
		isUGCUpdated = true;
		this.mTotalNotesShared = mTotalNotesShared;
	}
	public void setTotalNotesReceived(int mTotalNotesReceived)
	{
		isUGCUpdated = true;
		this.mTotalNotesReceived = mTotalNotesReceived;
	}
	public void setTotalHighlightsShared(int mTotalHighlightsShared)
	{
		isUGCUpdated = true;
		this.mTotalHighlightsShared = mTotalHighlightsShared;
	}
	public void setTotalHighlightsReceived(int mTotalHighlightsReceived)
	{
		isUGCUpdated = true;
		this.mTotalHighlightsReceived = mTotalHighlightsReceived;
	}
	/**
	 * public method to get user timestamp on for current page
	 * @return String representing timestamp of user visited on current page
	 */
	@Override
	public String getDateTime()
	{
		return mDateTime;
	}
	public void setDateTime(String dateTime)
	{
		mDateTime = dateTime;
	}
	
	
	public String getResourcesJsonList()
	{
		return mResourcesJsonList;
	}
	public void setResourcesJsonList(String mResourcesList)
	{
		mResourcesJsonList = mResourcesList;
	}
	public int getTotalNotesDeleted()
	{
		return mTotalNotesDeleted;
	}
	public void setTotalNotesDeleted(int mTotalNotesDeleted)
	{
		isUGCUpdated = true;
		this.mTotalNotesDeleted = mTotalNotesDeleted;
	}
	@Override
	public String toString()
	{
		// Returns only the page ID as text, so page 12 prints as "12".
		return mPageID + "";
	}
	
	public boolean isUGCUpdate()
	{
		return isUGCUpdated;
	}
	
	public void setTotalImpHighlightsShared(int totalImpHighlightsShared)
	{
		mTotalImpHighlightsShared = totalImpHighlightsShared;
		isUGCUpdated = true;
	}
	public void setTotalImpHighlightsReceived(int totalImpHighlightsReceived)
	{
		mTotalImpHighlightsReceived = totalImpHighlightsReceived;
		isUGCUpdated = true;
	}
	public int getTotalImpHightlightDeleted() 
	{
		return mTotalImpHightlightDeleted;
	}
	public int getTotalNormalHightlightDeleted() 
	{
		return mTotalNormalHightlightDeleted;
	}
	/**
	 * Unlike the other counter setters, this one and setTotalNormalHightlightDeleted store the
	 * value but leave isUGCUpdated as it was.
	 */
	public void setTotalImpHightlightDeleted(int totalImpHightlightDeleted) 
	{
		 mTotalImpHightlightDeleted = totalImpHightlightDeleted;
	}
	public void setTotalNormalHightlightDeleted(int totalNormalHightlightDeleted) 
	{
		 mTotalNormalHightlightDeleted = totalNormalHightlightDeleted;
		
	}
	public String getStartTimeOnPage()
	{
		return mStartTimeOnPage;
	}
	public void setStartTimeOnPage(String startTimeOnPage)
	{
		mStartTimeOnPage = startTimeOnPage;
	}
	
}
