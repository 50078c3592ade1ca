/*
 * Keeps one process-wide holder of reader state: the page list and current page, table of
 * contents, resources, container and web client sizes, the signed-in user, class lists for note
 * sharing, pending jump targets and several flags. Callers reach it through getInstance, which
 * builds it on first use, and read or replace each value through its getter and setter; the holder
 * mostly stores values and loads nothing itself. Setting the current page through setCurrentPageVO
 * also hands it to the SDK manager singleton, while setCurrentPageVOFixedEpub only stores it.
 * setClassesOfBook fills the class list that getUserVO(long) later searches by user ID.
 */
package com.rentalio.epubreader.Utility;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.interfaces.INavigation;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.customview.NoteHighlightView;
import com.rentalio.epubreader.datamodel.BookVO;

import model.PageData;
import model.Resource;
import model.ListState;
import model.ClassInfo;
import model.EmptyRecord;

import notelistener.NoteActionListener;

import java.util.ArrayList;

public class GlobalDataHolder {
	/**
	 * Shared by every getInstance caller; destroy clears it so the next call builds a new holder.
	 */
	public static GlobalDataHolder mInstance;
	private ArrayList<PageData> mPageCollection;
	private int mScreenOrientation;
	private int mCurrentPagePosition;
	/**
	 * Starts as an empty list, so getTableOfContents returns non-null until a setter passes null;
	 * the getter hands out this same list object, so changes one caller makes to it are seen by
	 * every other caller.
	 */
	public ArrayList<TableOfContentVO> mTableOfContents = new ArrayList<TableOfContentVO>();
	/**
	 * Like the table of contents, this starts empty and is handed out as the live list.
	 */
	public ArrayList<Resource> mResources = new ArrayList<Resource>();
	private PageData mCurrentPageVO;
	private UserVO mUser;
	private NoteHighlightView currentView;

	private int mContainerWidth;
	private int mContainerHeight;
	private BookMarkVO bookmarkToNavigate;
	private String restoreLoaction;
	
	/**
	 * These strings and mSearchText start empty rather than null; highlightJumpPageIndex,
	 * restoreLoaction and mPath start null.
	 */
	private String lastVisitedPage = "";
	private String highlightJumpAnchor = "";
	private String jumpToTOCAnchor = "";
	private String highlightJumpPageIndex;
	private ArrayList<ListState> mClassList;
	private UserVO mUserVO;
	private boolean isOrientationChanged = false; // false by default when the app opens
	private String mPath;
	private int webClientWidth;
	private int webClientHeight;
	private boolean isEPubFixedLayout;
	private String mNewEPubFixedBaseUrl;
	private boolean isFirstWebview;
	private boolean isClearAllClicked;
	private EmptyRecord mUserSettingVO;
	private boolean mIsClassAssociated;

	private BookVO mBookVO;
	private int mSharedNewNoteCount;
	private String mOpenTimeStamp;
	private ArrayList<String> mPathEncrypts = new ArrayList<String>();
	private String mSearchText = "";
	private boolean ispaginationenable = false;

	private NoteActionListener mListener;
	public void isPaginationEnable(boolean isPgEnable) {}

	/**
	 * Creates the holder lazily on the first call and returns that same instance afterwards until
	 * destroy clears it.
	 */
	public static GlobalDataHolder getInstance() {
		if (mInstance == null) {
			mInstance = new GlobalDataHolder();
		}
		return mInstance;
	}

	/**
	 * Private so instances come only from getInstance; the BookVO is created here, so getBookVO
	 * returns an object even before setBookVO runs.
	 */
	private GlobalDataHolder() {
		mBookVO = new BookVO();
	}

	/**
	 * Only drops the static reference; callers still holding the old instance keep its values,
	 * while the next getInstance starts from fresh defaults.
	 */
	public void destroy() {
		mInstance = null;
	}

	public ArrayList<PageData> getPageCollection() {
		return mPageCollection;
	}

	public void setPageCollection(ArrayList<PageData> mPageCollection) {
		this.mPageCollection = mPageCollection;
	}

	public int getScreenOrientation() {
		return mScreenOrientation;
	}

	public void setScreenOrientation(int mScreenOrientation) {
		this.mScreenOrientation = mScreenOrientation;
	}

	public int getCurrentPagePosition() {
		return mCurrentPagePosition;
	}

	public void setCurrentPagePosition(int mCurrentPagePosition) {
		this.mCurrentPagePosition = mCurrentPagePosition;
	}

	public ArrayList<TableOfContentVO> getTableOfContents() {
		return mTableOfContents;
	}

	public void setTableOfContents(ArrayList<TableOfContentVO> mTableOfContents) {
		this.mTableOfContents = mTableOfContents;
	}

	public ArrayList<Resource> getResources() {
		return mResources;
	}

	public void setResources(ArrayList<Resource> mResources) {
		this.mResources = mResources;
	}

	public PageData getCurrentPageVO() {
		return mCurrentPageVO;
	}

	/**
	 * Stores the page and forwards it to the SDK manager so both see the same current page;
	 * getCurrentPageVO and getCurrentPageVOFixedEpub read this one field.
	 */
	public void setCurrentPageVO(PageData currentPageVO) {
		this.mCurrentPageVO = currentPageVO;
		
		/*Pass the page to the SDK manager as well*/
		SDKManager.getInstance().setCurrentReflowablePageVO(currentPageVO);
	}

	public UserVO getUser() {
		return mUser;
	}

	public void setUser(UserVO mUser) {
		this.mUser = mUser;
	}

	/**
	 * Scans the page list in order and returns the first page whose chapter ID equals pageNumber,
	 * falling back to the first page when none matches. For pages with chapter IDs 3, 5 and 7, an
	 * argument of 5 returns the second page and 9 returns the first. The list must be set and
	 * non-empty, since an empty list makes get(0) throw IndexOutOfBoundsException.
	 */
	public PageData getVisiblePageVO(int pageNumber) {
		for (PageData pageVO : mPageCollection) {
			if (pageVO.getChapterID() == pageNumber)
				return pageVO;
		}

		return mPageCollection.get(0);
	}

	public void setPagesContainerHeight(int height) {
		mContainerHeight = height;

	}

	public int getPagesContainerHeight() {
		return mContainerHeight;
	}

	public void setPagesContainerWidth(int width) {
		mContainerWidth = width;

	}

	public int getPagesContainerWidth() {
		return mContainerWidth;
	}

	public void setPageLocation(String location) {
		restoreLoaction = location;

	}

	public String getPageLocation() {
		return restoreLoaction;

	}

	public BookMarkVO getBookmarkToNavigate() {
		return bookmarkToNavigate;
	}

	public void setBookmarkToNavigate(BookMarkVO bookmarkToNavigate) {
		this.bookmarkToNavigate = bookmarkToNavigate;
	}
	
	public void navigate(INavigation data) {
		throw null;
	}

	public String getLastVisitedPage() {
		return lastVisitedPage;
	}

	public void setLastVisitedPage(String lastVisitedPage) {
		this.lastVisitedPage = lastVisitedPage;
	}

	public String getHighlightJumpAnchor() {
		return highlightJumpAnchor;
	}

	public void setHighlightJumpAnchor(String highlightJumpAnchor) {
		this.highlightJumpAnchor = highlightJumpAnchor;
	}

	public String getJumpToTOCAnchor() {
		return jumpToTOCAnchor;
	}

	public void setJumpToTOCAnchor(String jumpToTOCAnchor) {
		this.jumpToTOCAnchor = jumpToTOCAnchor;
	}

	public NoteHighlightView getCurrentView() {
		return currentView;
	}

	public void setCurrentView(NoteHighlightView currentView) {
		this.currentView = currentView;
	}

	public String getHighlightJumpPageIndex() {
		return highlightJumpPageIndex;
	}

	public void setHighlightJumpPageIndex(String highlightJumpPageIndex) {
		this.highlightJumpPageIndex = highlightJumpPageIndex;
	}

	public void broadcastRefresh() {
		throw null;
	}

	/**
	 * Creates and stores an empty list when none is set, so callers always receive a list, and
	 * that list stays in place for later calls.
	 */
	public ArrayList<ListState> getClassList() {
		if (mClassList == null) {

			mClassList = new ArrayList<ListState>();
		}
		return mClassList;
	}

	public void setClassList(ArrayList<ListState> mUser) {
		this.mClassList = mUser;
	}

	/**
	 * The book's classes as the server lists them, kept as the note sharing popup reads them: the
	 * class id, its name (the query) and its other members; which of them are listed follows the
	 * class's note sharing settings (learner to learner, learner to instructor, instructor to learner).
	 */
	public void setClassesOfBook(ArrayList<IClass> classes) {
		// Builds a new list and assigns it only after every class is converted, so it replaces any
		// earlier list instead of merging with it.
		ArrayList<ListState> list = new ArrayList<ListState>();
		for (IClass cls : classes) {
			ClassInfo info = new ClassInfo();
			info.setClassId(cls.getID());
			info.setQuery(cls.getName());
			info.setReady(cls.isNoteStudentStudentSharing());
			info.setLoading(cls.isNoteStudentTeacherSharing());
			info.setExpanded(cls.isNoteTeacherStudentSharing());
			for (IUser user : cls.getStudentList())
				info.getUsers().add((UserVO) user);
			list.add(info);
		}
		this.mClassList = list;
	}

	public UserVO getUserVO() {
		return mUserVO;
	}

	public void setUserVO(UserVO mUserVO) {
		this.mUserVO = mUserVO;
	}
	
	/**
	 * Looks through every class's user list for a matching user ID. The break leaves only the
	 * inner loop, so scanning goes on through later classes and the match from the last class
	 * containing the user is returned. Returns null when no user matches or when the scan throws,
	 * for example while mClassList is still null; the exception is caught and not passed on.
	 */
	public UserVO getUserVO(long userID) {
		UserVO userVO = null;
		try {
			for (ListState listState : mClassList) {
				
				for (UserVO tmpData : listState.getUsers()) {
					if (tmpData.getUserID() == userID) {
						userVO = tmpData;
						break;
					}
				}
			}
		} catch (Exception e) {
			
		}
		
		return userVO;
	}
	
	public boolean isOrientationChanged(){
		return isOrientationChanged;
	}

	public void setOrientationChanged(boolean isOrientation){
		this.isOrientationChanged = isOrientation ;
	}
	public String getFixedEpubPath(){
		return mPath;
	}
	public void setFixedEpubPath(String path){
		 mPath = path;
	}
	
	public int getWebClientWidth() {
		return webClientWidth;
	}

	public void setWebClientWidth(int webClientWidth) {
		this.webClientWidth = webClientWidth;
	}

	public int getWebClientHeight() {
		return webClientHeight;
	}

	public void setWebClientHeight(int webClientHeight) {
		this.webClientHeight = webClientHeight;
	}
	

	public boolean isEPubFixedLayout() {
		return isEPubFixedLayout;
	}

	public void setEPubFixedLayout(boolean isEPubFixedLayout) {
		this.isEPubFixedLayout = isEPubFixedLayout;
	}
	
	public String getNewEPubFixedBaseUrl() {
		return mNewEPubFixedBaseUrl;
	}

	public void setNewEPubFixedBaseUrl(String mBaseUrl) {
		this.mNewEPubFixedBaseUrl = mBaseUrl;
	}
	
	public PageData getCurrentPageVOFixedEpub() {
		return mCurrentPageVO;
	}

	/**
	 * Sets the same current-page field as setCurrentPageVO but does not forward the page to the
	 * SDK manager.
	 */
	public void setCurrentPageVOFixedEpub(PageData currentPageVO) {
		this.mCurrentPageVO = currentPageVO;
	}
	
	public void setFirstWebview(boolean isFirstWebview) {
		this.isFirstWebview = isFirstWebview;
	}

	public boolean isFirstWebview() {
		return isFirstWebview;
	}
	
	public boolean isClearAllClicked()
	{
		return isClearAllClicked;
	}
	
	public void setClearAllClicked(boolean isClearAllClicked)
	{
		this.isClearAllClicked = isClearAllClicked;
	}
	
	private UserSettings userSettings;

	public void setUserSettings(UserSettings settings) {
		this.userSettings = settings;
	}

	public UserSettings getUserSettings() {
		return userSettings;
	}
	public void setNavigationListener(NoteActionListener mView) {
	}
	
	
	public boolean isClassAssociated() {
		return mIsClassAssociated;
	}

	public void setClassAssociated(boolean isClassAssociated) {
		this.mIsClassAssociated = isClassAssociated;
	}
	public void setBookVO(BookVO bookVO) {
		mBookVO  = bookVO;
	}

	public BookVO getBookVO() {
		return mBookVO;
	}
	
	public int  getSharedNewNoteCount(){	
		return mSharedNewNoteCount;
	}

	public void setSharedNewNoteCount(int count){	
		mSharedNewNoteCount = count;
	}
	public void setOpenTimeStamp(String openTS){
		 mOpenTimeStamp = openTS;
	}

	public String getOpenTimeStamp(){
		return mOpenTimeStamp;
	}

	public boolean ispaginationenable() {
		return ispaginationenable;
	}

	/**
	 * Returns the live list, empty at start, so entries a caller adds are kept in the holder.
	 */
	public ArrayList<String> getmPathEncrypts() {
		return mPathEncrypts;
	}
	public void setmPathEncrypts(ArrayList<String> mPathEncrypts) {
		this.mPathEncrypts = mPathEncrypts;
	}
	
	public String getSearchText(){
		return mSearchText ;
	}
	public void setSearchText(String mText){
		mSearchText = mText ;
	}

}
