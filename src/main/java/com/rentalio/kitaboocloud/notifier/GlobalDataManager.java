/*
 * Acts as one process-wide store that the bookshelf screens write to and read from instead of
 * passing values to each other directly. The list and map getters hand out the live collections,
 * so a caller's add or remove changes what every other screen sees. updateFavorite and
 * updateVersion are the only methods with logic: they walk every category's books and change each
 * entry whose ID matches, because one book ID may be held in several categories. Nothing here is
 * persisted, so all of this state is lost when the process ends.
 */
package com.rentalio.kitaboocloud.notifier;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.rentalio.kitaboocloud.ThemeParser.ThemeParent;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The bookshelf's shared state (the reader keeps its own in commons.notifier.GlobalDataManager):
 * the theme, the categories on screen and their tab fragments, the deep-link (LMS / LTI) book,
 * the books being downloaded and the flags the bookshelf screens pass to each other.
 */
public class GlobalDataManager {

    /**
     * Public and not final, so any code can read or replace it directly; getInstance creates a new
     * one only while it is null.
     */
    public static GlobalDataManager mInstance;

    /** Whether the bookshelf runs in its phone layout. */
    public boolean isMobile;

    /**
     * Null until setTheme is called, so getTheme returns null before then.
     */
    private ThemeParent mTheme;

    // categories and tabs
    private final ArrayList<UserCategoryVO> mCateList = new ArrayList<>();
    /**
     * Keyed by category name: adding under a name that is already present replaces the older
     * fragment, and a name never added reads as null.
     */
    private final HashMap<String, Fragment> mStoreFragmentInstance = new HashMap<>();
    /**
     * The String fields start non-null, so their getters never return null unless a caller has
     * stored null through a setter.
     */
    private String mCategoryName = "";
    private String mCategoryNameByTabSelection = "";
    private int mCurrenttabPosition;
    private boolean mIsSortRecentlyViewed;
    private boolean mNoCategoriesFound;
    private boolean mRefreshBookshelfAdapter;
    private boolean mBookshelfNeedRefresh;
    private boolean mFetchAllBookRequired;
    private boolean mFetchAllCategoryAfterUpdateRequired;
    private boolean mFetchAllCollectionAfterUpdateRequired;
    /**
     * Starts at 0 and keeps the last ID set; nothing in this class clears it.
     */
    private long mMultiCategoryEBookIdForStatusUpdate;

    // downloads
    private final HashMap<Long, UserBookVO> mCollectionbookdownloading = new HashMap<>();
    /**
     * Written only by setCurrentDownloadingBook; nothing here clears it when a download ends, so
     * getBookDao keeps returning the last book set.
     */
    private UserBookVO mCurrentDownloadingBook;
    /**
     * Holds one listener at a time: setting a new one replaces the previous one, and null is
     * accepted.
     */
    private DownloadListener mDownloadListener;
    private boolean mDownloadAllClicked;
    /** Collections (by book ID) whose "download all" run was started. */
    private final HashMap<String, Boolean> mDownloadAllCollection = new HashMap<>();

    // book selection and previews
    private boolean mCurrentSelectedBookLaunched;
    private boolean mIsBookClicked;
    private boolean mCollectionOpen;
    private boolean mCollMobilePreviewOpen;
    private boolean mBookDescriptionScrolling;
    private boolean mAnyPopupVisible;
    private boolean mSearchItemClicked;
    private String mEnhancedSearchPageFolio = "";
    private ArrayList<String> mSelectedChapterTitles = new ArrayList<>();

    // deep link (LMS / LTI) and notifications
    private boolean mLMS;
    private boolean mLMSNotification;
    private boolean mLTIforCollection;
    private boolean mLtifirstlaunch;
    private String mLmsCustomBookID = "";
    private String mLmsCategoryID = "";
    private String mLmsCustomBookPageNumber = "";
    private String mLmsNotificationCustomBookID = "";

    // session and sign-in
    private boolean mUserLoggedIn;
    private boolean mSessionExpired;
    private boolean mSessionLimitBackPressed;
    private boolean mSignedOutFromApp;
    private boolean mWebViewClosedAfterTokenReceived;
    private boolean mMultiInstitute;
    private String mWebToken = "";

    // language
    private String mSelectedLanguage = "";
    private int mLanguageSelectedPosition;
    private boolean mPlayerRunningLangChanged;

    private String mCurrentDate = "";

    private GlobalDataManager() {
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance; the fields
     * themselves are read and written without any lock.
     */
    public static synchronized GlobalDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new GlobalDataManager();
        }
        return mInstance;
    }

    // ---------------------------------------------------------------- theme

    public ThemeParent getTheme() {
        return mTheme;
    }

    public void setTheme(ThemeParent theme) {
        mTheme = theme;
    }

    // ---------------------------------------------------------------- categories and tabs

    public ArrayList<UserCategoryVO> getCateList() {
        // Returns the live list, not a copy, and the list object is never replaced because the
        // field is final. Books added through it are exactly the ones updateFavorite and
        // updateVersion reach.
        return mCateList;
    }

    public HashMap<String, Fragment> getStoreFragmentInstance() {
        // Returns the live map, so a caller can also add or remove fragments without going through
        // addFragmentInstance.
        return mStoreFragmentInstance;
    }

    public void addFragmentInstance(String categoryName, Fragment fragment) {
        // Keyed by name alone: two categories with the same name share one slot, and the fragment
        // added later wins.
        mStoreFragmentInstance.put(categoryName, fragment);
    }

    public Fragment getFragmentInstance(String categoryName) {
        return mStoreFragmentInstance.get(categoryName);
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }

    public String getCategoryNameByTabSelection() {
        return mCategoryNameByTabSelection;
    }

    public void setCategoryNameByTabSelection(String categoryName) {
        mCategoryNameByTabSelection = categoryName;
    }

    public int getCurrenttabPosition() {
        return mCurrenttabPosition;
    }

    public void setCurrenttabPosition(int position) {
        mCurrenttabPosition = position;
    }

    public boolean isSortRecentlyViewed() {
        return mIsSortRecentlyViewed;
    }

    public void setIsSortRecentlyViewed(boolean sortRecentlyViewed) {
        mIsSortRecentlyViewed = sortRecentlyViewed;
    }

    public boolean isNoCategoriesFound() {
        return mNoCategoriesFound;
    }

    public void setNoCategoriesFound(boolean noCategoriesFound) {
        mNoCategoriesFound = noCategoriesFound;
    }

    public void setRefreshBookshelfAdapter(boolean refresh) {
        mRefreshBookshelfAdapter = refresh;
    }

    public boolean isRefreshBookshelfAdapter() {
        return mRefreshBookshelfAdapter;
    }

    public boolean isBookshelfNeedRefresh() {
        return mBookshelfNeedRefresh;
    }

    public void setBookshelfNeedRefresh(boolean needRefresh) {
        mBookshelfNeedRefresh = needRefresh;
    }

    public boolean isFetchAllBookRequired() {
        return mFetchAllBookRequired;
    }

    public void setFetchAllBookRequired(boolean required) {
        mFetchAllBookRequired = required;
    }

    public boolean isFetchAllCategoryAfterUpdateRequired() {
        return mFetchAllCategoryAfterUpdateRequired;
    }

    public void setFetchAllCategoryAfterUpdateRequired(boolean required) {
        mFetchAllCategoryAfterUpdateRequired = required;
    }

    public boolean isFetchAllCollectionAfterUpdateRequired() {
        return mFetchAllCollectionAfterUpdateRequired;
    }

    public void setFetchAllCollectionAfterUpdateRequired(boolean required) {
        mFetchAllCollectionAfterUpdateRequired = required;
    }

    public long getMultiCategoryEBookIdForStatusUpdate() {
        return mMultiCategoryEBookIdForStatusUpdate;
    }

    /** The e-book whose download state is to be shown in every category that holds it. */
    public void setMultiCategoryEBookIdForStatusUpdate(long eBookId) {
        mMultiCategoryEBookIdForStatusUpdate = eBookId;
    }

    /** Sets the favourite mark on every copy of the book held in the categories. */
    public void updateFavorite(Context context, IBook book, String favourite) {
        // Walks every category and every book in it, comparing by book ID. For example, book 42
        // held in both "Math" and "Recent" gets the mark in both entries, and then the passed book
        // gets it as well.
        for (UserCategoryVO category : mCateList) {
            for (UserBookVO categoryBook : category.getCategoryBooks()) {
                if (categoryBook.getBookID() == book.getBookID()) {
                    // The loop does not stop at the first match, so every matching entry in every
                    // category is changed.
                    categoryBook.setFavourite(favourite);
                }
            }
        }
        // Set after the loop, so the passed object is updated even when no category holds a
        // matching ID.
        book.setFavourite(favourite);
    }

    /** Records the server's version of the book on every copy held in the categories. */
    public void updateVersion(Context context, IBook book, String version) {
        // Same walk as updateFavorite, but each matching entry gets the same value for both its
        // previous and its updated version, so afterwards the two fields agree.
        for (UserCategoryVO category : mCateList) {
            for (UserBookVO categoryBook : category.getCategoryBooks()) {
                if (categoryBook.getBookID() == book.getBookID()) {
                    categoryBook.setPreviousBookVersion(version);
                    categoryBook.setUpdatedBookVersion(version);
                }
            }
        }
        // The passed book is changed only when it is a UserBookVO, because the version setters are
        // called through that type. Any other IBook keeps its old versions while the category
        // entries change.
        if (book instanceof UserBookVO) {
            ((UserBookVO) book).setPreviousBookVersion(version);
            ((UserBookVO) book).setUpdatedBookVersion(version);
        }
    }

    // ---------------------------------------------------------------- downloads

    /** The collection books being downloaded, by book id. */
    public HashMap<Long, UserBookVO> getCollectionbookdownloading() {
        // Live map keyed by book ID; putting the same ID twice keeps only the later book.
        return mCollectionbookdownloading;
    }

    public void setCurrentDownloadingBook(UserBookVO book) {
        mCurrentDownloadingBook = book;
    }

    /** The book last started for download (setCurrentDownloadingBook). */
    public UserBookVO getBookDao() {
        return mCurrentDownloadingBook;
    }

    public DownloadListener getDownloadListener() {
        return mDownloadListener;
    }

    public void setDownloadListener(DownloadListener listener) {
        mDownloadListener = listener;
    }

    public boolean isDownloadAllclicked() {
        return mDownloadAllClicked;
    }

    public void setDownloadAllClicked(boolean clicked) {
        // Stays set until a caller resets it; nothing in this class clears it.
        mDownloadAllClicked = clicked;
    }

    public HashMap<String, Boolean> isDownloadAllCollection() {
        // Returns the live map. A book ID that was never put reads as null rather than false.
        return mDownloadAllCollection;
    }

    // ---------------------------------------------------------------- book selection and previews

    public boolean isCurrentSelectedBookLaunched() {
        return mCurrentSelectedBookLaunched;
    }

    /** Set while a book is being opened, so that a second tap opens nothing. */
    public void setCurrentSelectedBookLaunch(boolean launched) {
        mCurrentSelectedBookLaunched = launched;
    }

    public boolean isBookClicked() {
        return mIsBookClicked;
    }

    public void setIsBookClicked(boolean clicked) {
        mIsBookClicked = clicked;
    }

    public boolean isCollectionOpen() {
        return mCollectionOpen;
    }

    public void setCollectionOpen(boolean open) {
        mCollectionOpen = open;
    }

    public boolean isCollMobilePreviewOpen() {
        return mCollMobilePreviewOpen;
    }

    public void setCollMobilePreviewOpen(boolean open) {
        mCollMobilePreviewOpen = open;
    }

    public boolean ismBookDescriptionScrolling() {
        return mBookDescriptionScrolling;
    }

    public void setmBookDescriptionScrolling(boolean scrolling) {
        mBookDescriptionScrolling = scrolling;
    }

    public boolean isAnyPopupVisible() {
        return mAnyPopupVisible;
    }

    public void setAnyPopupVisible(boolean visible) {
        mAnyPopupVisible = visible;
    }

    public boolean isSearchItemClicked() {
        return mSearchItemClicked;
    }

    public void setSearchItemClicked(boolean clicked) {
        mSearchItemClicked = clicked;
    }

    public String getEnhancedSearchPageFolio() {
        return mEnhancedSearchPageFolio;
    }

    /** The page of a search hit, to open the book there. */
    public void setEnhancedSearchPageFolio(String folio) {
        mEnhancedSearchPageFolio = folio;
    }

    public ArrayList<String> getSelectedChapterTitles() {
        return mSelectedChapterTitles;
    }

    public void setSelectedChapterTitles(ArrayList<String> titles) {
        // Stores the caller's list itself rather than a copy, so later changes the caller makes to
        // that list show up here too.
        mSelectedChapterTitles = titles;
    }

    // ---------------------------------------------------------------- deep link and notifications

    public boolean isLMS() {
        return mLMS;
    }

    public void setLMS(boolean lms) {
        mLMS = lms;
    }

    public boolean isLMS_Notification() {
        return mLMSNotification;
    }

    public void setLMS_Notification(boolean notification) {
        mLMSNotification = notification;
    }

    public boolean isLTIforCollection() {
        return mLTIforCollection;
    }

    public void setLTIforCollection(boolean forCollection) {
        mLTIforCollection = forCollection;
    }

    public boolean isLtifirstlaunch() {
        return mLtifirstlaunch;
    }

    public void setLtifirstlaunch(boolean firstLaunch) {
        mLtifirstlaunch = firstLaunch;
    }

    public String getLmsCustomBookID() {
        return mLmsCustomBookID;
    }

    public void setLmsCustomBookID(String bookID) {
        // The deep-link values here stay as set until a caller replaces them; nothing in this
        // class resets them.
        mLmsCustomBookID = bookID;
    }

    /** The category id of the deep link. */
    public String getmCategoryid() {
        return mLmsCategoryID;
    }

    public void setLmsCategoryID(String categoryID) {
        mLmsCategoryID = categoryID;
    }

    public String getLmsCustomBookPageNumber() {
        return mLmsCustomBookPageNumber;
    }

    public void setLmsCustomBookPageNumber(String pageNumber) {
        mLmsCustomBookPageNumber = pageNumber;
    }

    public String getLms_NotificationCustomBookID() {
        return mLmsNotificationCustomBookID;
    }

    public void setLms_NotificationCustomBookID(String bookID) {
        mLmsNotificationCustomBookID = bookID;
    }

    // ---------------------------------------------------------------- session and sign-in

    public boolean isUserLoggedIn() {
        return mUserLoggedIn;
    }

    public void setUserLoggedIn(boolean loggedIn) {
        mUserLoggedIn = loggedIn;
    }

    public boolean isSessionExpired() {
        return mSessionExpired;
    }

    public void setSessionExpired(boolean expired) {
        mSessionExpired = expired;
    }

    public boolean isSessionLimitBackPressed() {
        return mSessionLimitBackPressed;
    }

    public void setSessionLimitBackPressed(boolean pressed) {
        mSessionLimitBackPressed = pressed;
    }

    public boolean isSignedOutFromApp() {
        return mSignedOutFromApp;
    }

    public void setSignedOutFromApp(boolean signedOut) {
        mSignedOutFromApp = signedOut;
    }

    public boolean isWebViewClosedAfterTokenReceived() {
        return mWebViewClosedAfterTokenReceived;
    }

    public void setWebViewClosedAfterTokenReceived(boolean closed) {
        mWebViewClosedAfterTokenReceived = closed;
    }

    public boolean isMultiInstitute() {
        return mMultiInstitute;
    }

    public void setMultiInstitute(boolean multiInstitute) {
        mMultiInstitute = multiInstitute;
    }

    /** The token a sign-in web page handed over, for the mobile session request. */
    public String getWebToken() {
        return mWebToken;
    }

    public void setWebToken(String webToken) {
        // Starts non-null and holds whatever the last caller stored; nothing here checks or clears
        // it.
        mWebToken = webToken;
    }

    // ---------------------------------------------------------------- language

    public String getSelectedLanguage() {
        return mSelectedLanguage;
    }

    public void setSelectedLanguage(String language) {
        mSelectedLanguage = language;
    }

    public int getLanguageSelectedPosition() {
        return mLanguageSelectedPosition;
    }

    public void setLanguageSelectedPosition(int position) {
        // Starts at 0 until it is set.
        mLanguageSelectedPosition = position;
    }

    public boolean isPlayerRunningLangChanged() {
        return mPlayerRunningLangChanged;
    }

    public void setPlayerRunningLangChanged(boolean changed) {
        mPlayerRunningLangChanged = changed;
    }

    public String getCurrentDate() {
        return mCurrentDate;
    }

    public void setCurrentDate(String currentDate) {
        // Kept as whatever string the caller passes; nothing here parses it or checks its format.
        mCurrentDate = currentDate;
    }
}
