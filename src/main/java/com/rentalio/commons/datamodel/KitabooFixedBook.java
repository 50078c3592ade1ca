/*
 * Holds the in-memory state of one fixed-layout book in the reader. That state covers catalogue
 * metadata, page, thumbnail, table-of-contents and resource lists, search highlight rectangles,
 * class and user lists, and read-aloud playback flags. Nearly every member is a plain accessor
 * over one field, and several interface getters only forward to another getter, so two names often
 * read or write the same list. Read-aloud mode lives in three booleans that setReadAloudType keeps
 * mutually exclusive; setPreviousReadAloudType snapshots the active one and setLastReadAloudType
 * restores it. setAllPageColl also rebuilds a parallel list of page ids, and destroy releases the
 * highlight class list.
 */
package com.rentalio.commons.datamodel;

import android.widget.RelativeLayout;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.listener.PopUpVisibilityListener;
import com.rentalio.customui.Standard.TableOfCCVo;
import com.rentalio.customui.Standard.TableOfELPSVo;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;
import com.rentalio.customui.Standard.TableOfTEKSVo;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.customui.interfaces.ReadAloudCompletionListener;
import com.rentalio.customui.interfaces.ReadAloudStateControlListener;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;

import renderer.PdfiumRenderer;
import com.rentalio.database.datamodel.UserChapterVO;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * No setter validates its argument, so nulls, negative counts and any string are stored exactly as
 * given; IDestroyable lets the owner release the highlight class list through destroy.
 */
public class KitabooFixedBook implements IBook, IDestroyable {

    /** AR-Level */
    private String arLevel;
    /** Book mode */
    private String bookMode;
    /** Book-Source */
    private String bookSource;
    /** Direction */
    private String direction;
    /** Interest-Level */
    private String interestLevel;
    /** Lexile-Measure */
    private String lexileMeasure;
    /** Previous book version */
    private String previousBookVersion = "1.0";
    /** Updated book version */
    private String updatedBookVersion = "1.0";
    /** Metadata pages */
    private String metaDataPages;
    /** Content of publisher name */
    private String publisherName;
    /** Content of series title */
    private String seriesTitle;
    /** Content of ISBN */
    private String bookISBN;
    /** Copyright year */
    private String copyRightYear;
    /** Max highlight count */
    private int maxHighlight;
    /** Max books words count */
    private int maxWords;
    /** Visibility of folios */
    private boolean showFolio;
    /** All TOC data */
    private ArrayList<TableOfContentVO> tocdata = new ArrayList<>();

    /** Coll of thumbnails */
    private ArrayList<ThumbnailVO> thumbnailColl;

    /** Internal resources coll */
    private ArrayList<UserChapterVO> internalResourcesVoList = new ArrayList<>();

    /** External resources coll */
    private ArrayList<TableOfExternalResourcesVo> externalResourcesVoList = new ArrayList<>();

    /** Coll of CC */
    private ArrayList<TableOfCCVo> tableOfCCVoList = new ArrayList<>();

    /**
     * Starts null, so setAudioSyncWordInfos must run before _getAudioSyncWordInfosByLinkId, which
     * iterates this list directly.
     */
    private ArrayList<AudioSyncWordInfo> audioSyncWordInfos;

    /** Coll of TEKS */
    private ArrayList<TableOfTEKSVo> tableOfTEKSVoList = new ArrayList<>();

    /** Coll of ELPS */
    private ArrayList<TableOfELPSVo> tableOfELPSVoList = new ArrayList<>();

    /** Teks COll */
    private ArrayList<TableOfTEKSVo> teksVoList = new ArrayList<>();

    /** Is external markup clicked */
    private boolean externalMarkUpClicked = false;

    /**
     * Page id for search results, kept apart from searchSecondPageID, which pairs with
     * searchSecondPageRects for a second page.
     */
    private int serachPageID;

    private int currentPageID;

    private ArrayList<SearchItemVO> searchlist = new ArrayList<>();

    /**
     * setSearchHighlightRects stores the caller's list itself rather than a copy of its contents,
     * so cleareSearchHighlightsRects empties that same caller-held list.
     */
    private ArrayList<com.rentalio.database.datamodel.WordRectVO> searchRects = new ArrayList<>();

    private String thumbURI;

    private long categoryID;

    private RelativeLayout view;

    private int searchSecondPageID;

    /**
     * Starts null, unlike searchRects, so readers of getSearchSecondPageRects must allow for null
     * until setSearchHighlightSecondPageRects runs.
     */
    private ArrayList<com.rentalio.database.datamodel.WordRectVO> searchSecondPageRects;

    /**
     * Constant key names held per instance; idKey and userIdKey carry identical text.
     */
    private final String bookClassListKey = "bookClassList";
    private final String classInfoKey = "classInfo";
    private final String idKey = "id";
    private final String nameKey = "name";
    private final String learnersKey = "learners";
    private final String userKey = "user";
    private final String userIdKey = "id";
    private final String userNameKey = "userName";
    private final String firstNameKey = "firstName";
    private final String lastNameKey = "lastName";
    private final String shareListKey = "shareList";
    private final String receiveListKey = "recieveList";
    private final String instructorsKey = "instructors";

    /**
     * Set only through setClassList and kept separate from highlightClassList, which is the list
     * getUserVO searches and destroy clears.
     */
    private ArrayList<IClass> classList;

    /**
     * Starts as an empty list but is null after destroy, and setClassListFromResponse can replace
     * it with any list, null included.
     */
    private ArrayList<IClass> highlightClassList = new ArrayList<>();

    private String classJsonList;

    /**List of users associated with note book*/
    private ArrayList<UserChapterVO> torUserVoList;

    /**List of links to be shown in link view-link page*/
    private ArrayList<LinkVO> linkData = new ArrayList<>();

    private String categoryName;

    private String previewUri;

    private String isbnNO;

    private boolean isTeacherActive;

    private int currentTeacherAssesment = 0;

    private boolean correctAnswer = true;

    /**
     * Stored as given by setBookPages and independent of the size of allPageColl.
     */
    private int bookPages;
    /**
     * Normally set together with pageCollPageID through setAllPageColl, so index i in both lists
     * refers to the same page unless setPageCollPageID is later called on its own.
     */
    private ArrayList<PDFPage> allPageColl;
    private ArrayList<Integer> pageCollPageID;

    private String description;
    private String startTimeOnPage;

    private boolean brivatecBarOpen;

    /**
     * Defaults to an empty string rather than null, so getAudioBookType returns null only if a
     * caller stores null.
     */
    private String audioBookType = "";
    private boolean toolbarOpen;
    private boolean autoScroll = false;

    private boolean swipeView = false;

    /**
     * One of the three read-aloud mode flags, with readToMe and readAloudAutoPlay;
     * setReadAloudType clears all three before setting at most one.
     */
    private boolean letMeRead;

    private boolean readAloudReadMeModeFromCompletion;

    private boolean readToMe;
    private boolean readAloudAutoPlay;
    /**
     * Tracked apart from audioIsPlaying; each pair of accessors reads and writes only its own
     * field, so the two can hold different values.
     */
    private boolean readAloudAudioPlaying;
    private boolean audioIsPlaying = false;
    private boolean teacherExclusive = false;

    private boolean unusedFlag = false; //Dont used this field
    private int unusedCounter = 0; //Dont used this field
    private String chapterName;

    /**
     * A single listener held by strong reference; addReadAloudStateChangedListener overwrites it
     * instead of adding a second one.
     */
    private ReadAloudStateControlListener readAloudStateListener = null;
    private ReadAloudCompletionListener readAloudCompletionListener = null;

    /**
     * Public, so callers can read or write the count directly as well as through the setter below.
     */
    public int mCurrentPageReadAloudAudioPlayedLinkCount = 0;

    /**
     * Passing true adds one to the count and false resets it; for example, true, true, then false
     * gives 1, 2, then 0.
     */
    public void setCurrentPageReadAloudAudioPlayedLinkCount(boolean incrementCount) {
        if (incrementCount) {
            this.mCurrentPageReadAloudAudioPlayedLinkCount++;
        } else {
            this.mCurrentPageReadAloudAudioPlayedLinkCount = 0;
        }
    }

    public int getCurrentPageReadAloudAudioPlayedLinkCount() {
        return mCurrentPageReadAloudAudioPlayedLinkCount;
    }

    /** Remembers the active read aloud mode, or clears it when reset is true. */
    public void setPreviousReadAloudType(boolean reset) {
        // Checks let-me-read, then read-to-me, then autoplay, and records the first flag that is
        // set. When reset is false and no flag is set, the stored type is left as it was instead
        // of becoming NONE.
        if (reset) {
            this.previousReadAloudType = ReadAloudType.NONE;
        } else if (this.letMeRead) {
            this.previousReadAloudType = ReadAloudType.LETMEREAD;
        } else if (this.readToMe) {
            this.previousReadAloudType = ReadAloudType.READTOME;
        } else if (this.readAloudAutoPlay) {
            this.previousReadAloudType = ReadAloudType.AUTOPLAY;
        }
    }

    public void setLastReadAloudType() {
        // Re-applies the stored type through setReadAloudType, so a stored NONE turns every mode
        // flag off.
        this.setReadAloudType(this.previousReadAloudType);
    }

    /**
     * Starts as NONE, so calling setLastReadAloudType before any snapshot clears all three modes.
     */
    private ReadAloudType previousReadAloudType = ReadAloudType.NONE;

    /**
     * NONE means no mode is active; each other value maps to exactly one of the letMeRead,
     * readAloudAutoPlay and readToMe flags.
     */
    public enum ReadAloudType {
        NONE, LETMEREAD, AUTOPLAY, READTOME
    }

    private String placeholderText = "";

    private int sharedNewNoteCount = 0;

    /**
     * @return the sharedNewNoteCount
     */
    public int getSharedNewNoteCount() {
        return sharedNewNoteCount;
    }

    public void setReadAloudAudioPlaying(boolean readAloudAudioPlaying) {
        this.readAloudAudioPlaying = readAloudAudioPlaying;
    }

    public boolean isReadAloudAudioPlaying() {
        return readAloudAudioPlaying;
    }

    public void setIsReadAloudReadMeModeCalledFromOnCompletion(boolean isCalled) {
        this.readAloudReadMeModeFromCompletion = isCalled;
    }

    public boolean isReadAloudReadMeModeCalledFromOnCompletion() {
        return readAloudReadMeModeFromCompletion;
    }

    public void setReadAloudType(ReadAloudType rdaldType) {
        // All three flags are cleared first, so at most one mode is active once this call returns.
        this.readAloudAutoPlay = false;
        this.readToMe = false;
        this.letMeRead = false;

        // NONE has no case and leaves every flag false. A null argument throws a
        // NullPointerException here, after the three flags have already been cleared.
        switch (rdaldType) {
            case AUTOPLAY:
                this.readAloudAutoPlay = true;
                break;
            case READTOME:
                this.readToMe = true;
                break;

            case LETMEREAD:
                this.letMeRead = true;
                break;
        }
    }

    /**
     * bookEncripted (default true), bookEncrypt (default false) and encrypted are three
     * independent flags with their own accessors, and setting one leaves the others unchanged.
     */
    private boolean bookEncripted = true;

    private String language;
    private BookState currentState = BookState.NOT_STARTED;
    private boolean bookEncrypt = false;
    private String bookChapterAccess;

    private BOOK_TYPE bookType;
    private String bookFilePath;
    /**
     * Size is kept as text and defaults to "0".
     */
    private String bookFileSize = "0";
    private long bookID;
    private String openTimeStamp;
    private String bookAssetType;
    private String readItemId;
    private EBookType readerType;
    private String bookDbPath;
    private String bookPdfPath;
    private String bookTitle;
    private ArrayList<ThumbnailVO> allBookPagesColl;
    private ArrayList<ThumbnailVO> mThumbnailCollForMobile;
    /**
     * Holds -1 until setTempCurrentPageID stores a page id.
     */
    private int tempCurrentPageID = -1;

    private String dictionaryId;

    public boolean mIsPhysicalPackageAvailable = false;

    private boolean prepackedBook = false;

    private boolean classAssociated = false;

    private boolean bookDownloaded = false;

    private int bookCollectionID;

    public boolean getAudioIsPlaying() {
        return audioIsPlaying;
    }

    public void setAudioIsPlaying(boolean audioIsPlaying) {
        this.audioIsPlaying = audioIsPlaying;
    }

    /**
     * Starts at -1 and only setPreviousPageID writes it.
     */
    private int previousPageID = -1;

    private String bookCollectionThumbnail;

    @Override
    public boolean IsClassAssociated() {
        // False by default and changed only through setClassAssociated.
        return classAssociated;
    }

    @Override
    public boolean IsPrepackedBook() {
        return prepackedBook;
    }

    @Override
    public boolean IsPhysicalPackageAvailable() {
        // Returns false whatever mIsPhysicalPackageAvailable holds.
        return false;
    }

    public ArrayList<AudioSyncWordInfo> _getAudioSyncWordInfos() {

        return audioSyncWordInfos;
    }

    /**
     * Copies every entry whose linkId equals the argument into a new list, in original order. For
     * example, entries with link ids 3, 8 and 3 and an argument of 3 yield the first and third
     * entries. No match gives an empty list.
     */
    public ArrayList<AudioSyncWordInfo> _getAudioSyncWordInfosByLinkId(long LinkId) {

        ArrayList<AudioSyncWordInfo> audioSyncWordInfoByLinkID = new ArrayList<>();
        for (int k = 0; k < _getAudioSyncWordInfos().size(); k++) {
            if (_getAudioSyncWordInfos().get(k).linkId == LinkId) {
                audioSyncWordInfoByLinkID.add(_getAudioSyncWordInfos().get(k));
            }
        }
        return audioSyncWordInfoByLinkID;

    }

    public void addPopUpVisibilityListener(PopUpVisibilityListener listener) {
        // The SoftReference keeps the listener from being held reachable by this list alone.
        // Adding the same listener twice stores it twice, and closePopUp then notifies it twice.
        popUpListeners.add(new SoftReference<>(listener));
    }

    public void addReadAloudStateChangedListener(ReadAloudStateControlListener listener) {
        readAloudStateListener = listener;
    }

    public void cleareSearchHighlightsRects() {
        // Clears the lists in place instead of replacing them, so a caller still holding a list
        // passed to the setters sees it emptied; null lists are skipped.
        if (searchRects != null) {
            searchRects.clear();
        }
        if (searchSecondPageRects != null) {
            searchSecondPageRects.clear();
        }
    }

    public void closePopUp() {

        if (popUpListeners!= null) {
            for (int i = 0; i < popUpListeners.size(); i++) {
                // A reference the garbage collector has cleared yields null and is skipped, but
                // the emptied entry stays in the list.
                PopUpVisibilityListener listener = popUpListeners.get(i).get();
                if (listener != null) {
                    listener.closePopUp();
                }
            }
        }
    }

    @Override
    public void destroy() {
        // Clearing before nulling means any other holder of this list also sees it empty;
        // afterwards getHighlightClassList returns null.
        if (highlightClassList != null) {
            highlightClassList.clear();
        }
        highlightClassList = null;
    }

    @Override
    public String getARLevel() {
        return arLevel;
    }

    @Override
    public ArrayList<? extends IPage> getAllPageColl() {
        // Null until setAllPageColl is called.
        return allPageColl;
    }

    public String getAudioBookType() {
        return audioBookType;
    }

    @Override
    public String getDictionaryId() {
        return dictionaryId;
    }

    @Override
    public String getAuthorName() {
        return this.authorName;
    }

    public ArrayList<ThumbnailVO> getBookAllPagesColl() {
        return allBookPagesColl;
    }

    public void setAllBookPagesColl(ArrayList<ThumbnailVO> allBookPagesColl) {
        this.allBookPagesColl = allBookPagesColl;
    }

    @Override
    public String getBookAssetType() {
        return this.bookAssetType;
    }

    @Override
    public String getBookChapterAccess() {
        return this.bookChapterAccess;
    }

    @Override
    public int getBookCollectionID() {
        return this.bookCollectionID;

    }

    @Override
    public String getBookCollectionThumbnail() {
        return bookCollectionThumbnail;
    }

    public String getBookDbPath() {
        return this.bookDbPath;
    }

    @Override
    public String getBookFilePath() {
        return this.bookFilePath;
    }

    @Override
    public String getBookFileSize() {
        return this.bookFileSize;
    }

    @Override
    public long getBookID() {
        return bookID;
    }

    @Override
    public String getBookISBN() {
        return this.bookISBN;
    }

    @Override
    public String getBookMode() {
        return bookMode;
    }

    @Override
    public int getBookPages() {
        return bookPages;
    }

    public String getBookPdfPath() {
        return bookPdfPath;
    }

    @Override
    public String getBookSource() {
        return bookSource;
    }

    @Override
    public String getBookTitle() {
        return bookTitle;
    }

    @Override
    public ArrayList<UserChapterVO> getBookTorUserVoList() {
        // Forwards to getTorUserVoList, so both names return the same list.
        return getTorUserVoList();
    }

    @Override
    public BOOK_TYPE getBookType() {
        return bookType;
    }

    @Override
    public long getCategoryID() {
        return categoryID;
    }

    @Override
    public String getCategoryName() {
        return categoryName;
    }

    @Override
    public String getChapterName() {
        return chapterName;
    }

    @Override
    public String getClassJsonList() {

        return classJsonList;
    }

    @Override
    public ArrayList<IClass> getClassList() {
        return classList;
    }

    @Override
    public String getCopyRightYear() {
        return copyRightYear;
    }

    public int getCurrentPageID() {
        return currentPageID;
    }

    public int getCurrentTeacherAssesment() {
        return currentTeacherAssesment;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getDirection() {
        return direction;
    }

    @Override
    public ArrayList<TableOfExternalResourcesVo> getExternalResourcesVocoll() {
        return externalResourcesVoList;
    }

    public ArrayList<IClass> getHighlightClassList() {
        return highlightClassList;
    }

    @Override
    public String getInterestLevel() {
        return interestLevel;
    }

    @Override
    public ArrayList<UserChapterVO> getInternalResourcesCOLLVo() {
        return internalResourcesVoList;
    }

    public boolean getIsTeacherActive() {
        return isTeacherActive;
    }

    public String getIsbnNO() {
        return isbnNO;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public String getLexileMeasure() {
        return lexileMeasure;


    }

    @Override
    public ArrayList<LinkVO> getLinkColl() {
        // Returns the same list object as getLinkData.
        return getLinkData();
    }

    public ArrayList<LinkVO> getLinkData() {

        return linkData;
    }

    @Override
    public int getMaxHighlight() {
        return maxHighlight;
    }

    @Override
    public int getMaxWords() {
        return maxWords;
    }

    @Override
    public String getMetaDataPages() {
        return metaDataPages;
    }

    public String getOpenTimeStamp() {
        return openTimeStamp;
    }

    public ArrayList<Integer> getPageCollPageID() {
        return pageCollPageID;
    }

    public int getPageIndexFromPageID(int pageID) {

        // Requires setAllPageColl to have run, or allPageColl is null and this throws. Returns the
        // first index whose page id matches; for pages with ids 5, 7 and 9, id 7 gives 1.
        for (int i = 0; i < allPageColl.size(); i++) {
            if (allPageColl.get(i).getPageID() == pageID) {
                return i;
            }
        }
        // An unknown id also yields 0, the same as a match on the first page, so the result alone
        // cannot tell the two apart.
        return 0;
    }

    public boolean getBrivatecBarOpen() {
        return brivatecBarOpen;
    }

    @Override
    public String getPreviewUri() {
        return previewUri;
    }

    @Override
    public String getPreviousBookVersion() {
        return previousBookVersion;
    }

    @Override
    public String getPublisherName() {
        return publisherName;
    }

    public ArrayList<LinkVO> getReadAloudCurrentPageAudioLinkList() {
        return readAloudCurrentPageAudioLinkList;
    }

    @Override
    public String getReadItemId() {
        return readItemId;
    }

    @Override
    public EBookType getReaderType() {
        return this.readerType;
    }

    public ArrayList<com.rentalio.database.datamodel.WordRectVO> getSearchRects() {
        return searchRects;
    }

    public int getSearchSecondPageID() {
        return searchSecondPageID;
    }

    public ArrayList<com.rentalio.database.datamodel.WordRectVO> getSearchSecondPageRects() {
        return searchSecondPageRects;
    }

    @Override
    public ArrayList<SearchItemVO> getSearchlist() {
        return searchlist;

    }

    public int getSerachPageID() {

        return serachPageID;
    }

    @Override
    public String getSeriesTitle() {
        return seriesTitle;
    }

    public String getStartTimeOnPage() {
        return startTimeOnPage;
    }

    @Override
    public ArrayList<TableOfCCVo> getTableOfCCVo() {
        return tableOfCCVoList;
    }

    @Override
    public ArrayList<TableOfELPSVo> getTableOfELPSVo() {
        return tableOfELPSVoList;
    }

    @Override
    public ArrayList<TableOfTEKSVo> getTableOfTEKSVo() {
        return tableOfTEKSVoList;
    }

    @Override
    public ArrayList<TableOfTEKSVo> getTekscoll() {
        // Returns the same list as getTableOfTEKSVo.
        return tableOfTEKSVoList;
    }

    public int getTempCurrentPageID() {
        return tempCurrentPageID;
    }

    @Override
    public String getThumbURI() {

        return thumbURI;
    }

    public ArrayList<ThumbnailVO> getThumbnailColl() {
        return thumbnailColl;
    }

    @Override
    public ArrayList<TableOfContentVO> getTocdata() {
        return tocdata;
    }

    public ArrayList<UserChapterVO> getTorUserVoList() {
        return torUserVoList;
    }

    @Override
    public String getUpdatedBookVersion() {
        return updatedBookVersion;
    }

    public IUser getUserVO(long userId) {
        // Stays null when no student matches.
        IUser userVO = null;
        // Any exception during the scan is swallowed, including a NullPointerException from
        // iterating a null highlightClassList after destroy, and the match found so far is
        // returned.
        try {
            // The break leaves only the inner loop, so later classes are still scanned and a match
            // in a later class replaces an earlier one.
            for (IClass c : highlightClassList) {
                for (IUser u : c.getStudentList()) {
                    if (u.getUserID() == userId) {
                        userVO = u;
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }

        return userVO;
    }

    public RelativeLayout getView() {
        return view;
    }

    @Override
    public String getEpubEncryptionType() {
        // Always null, and the setter below discards its argument, so this class cannot hold an
        // encryption type.
        return null;
    }

    @Override
    public void setEpubEncryptionType(String encryptionType) {

    }

    @Override
    public ArrayList<ThumbnailVO> getallBooksPagesCollection() {

        // Returns the same list as getBookAllPagesColl.
        return getBookAllPagesColl();
    }

    @Override
    public ArrayList<ThumbnailVO> getallthumbanail() {

        // getallthumbanail, getmThumbnailColl and getThumbnailColl all read thumbnailColl, and
        // setThumbnailColl and setmThumbnailColl both write it.
        return getmThumbnailColl();
    }

    @Override
    public ArrayList<AudioSyncWordInfo> getaudioSyncWordInfos() {
        return _getAudioSyncWordInfos();
    }

    @Override
    public boolean isBookDownloaded() {
        return bookDownloaded;
    }

    @Override
    public boolean isBookDownloading() {
        return bookDownloading;
    }

    @Override
    public String getBookCollectionTitle() {
        // Returns null regardless of any state stored in this object.
        return null;
    }

    @Override
    public ArrayList<ThumbnailVO> getmThumbnailColl() {
        return thumbnailColl;
    }

    @Override
    public ArrayList<ThumbnailVO> getmThumbnailCollformobile() {
        return mThumbnailCollForMobile;

    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public boolean isBookEncripted() {
        return bookEncripted;

    }

    @Override
    public boolean isBookEncrypt() {
        return bookEncrypt;

    }

    public boolean isCorrectAnswer() {

        return correctAnswer;
    }

    public boolean isEncryted() {

        // Reads the flag written by setEncryted, which is separate from both isBookEncripted and
        // isBookEncrypt.
        return encrypted;
    }

    public boolean isExternalMarkUpClicked() {
        return externalMarkUpClicked;
    }

    public boolean isIsReadAloudAutoPlay() {

        return readAloudAutoPlay;
    }

    public boolean isLetMeRead() {
        return letMeRead;
    }

    public boolean isReadToMe() {
        return readToMe;
    }

    public boolean isSearchModeEnable() {

        return searchModeEnable;
    }

    @Override
    public boolean isShowFolio() {
        return showFolio;
    }

    public boolean isSwipeView() {
        return swipeView;
    }

    public boolean isTeacherExclusive() {
        return teacherExclusive;
    }

    public boolean isToolbarOpen() {
        return toolbarOpen;
    }

    public void notifyReadAloudPlayingEnd(boolean hasPlayingEnded) {
        // Does nothing while no completion listener is held.
        if (readAloudCompletionListener != null)

            readAloudCompletionListener.setonReadAloudEndListener(hasPlayingEnded);
    }

    public void notifyReadAloudStateChange(int state) {
        // The state value is dropped when no listener is registered.
        if (readAloudStateListener != null)
            readAloudStateListener.ReadAloudStateChanged(state);
    }

    /**
     * Both page-load methods have empty bodies, so calling them has no effect.
     */
    public void notifyPageLoadListener(){}

    public void addPageLoadListener(PdfiumRenderer renderer){}

    @Override
    public void setARLevel(String uRLevel) {
        arLevel = uRLevel;
    }

    public void setAllPageColl(ArrayList<PDFPage> allPageColl) {
        // The id list is built before allPageColl is assigned. A null argument therefore throws
        // inside toPageIdList and both fields keep their previous values, while an empty list
        // gives an empty id list.
        setPageCollPageID(this.toPageIdList(allPageColl));
        this.allPageColl = allPageColl;
    }

    public void setAudioBookType(String audioBookType) {
        this.audioBookType = audioBookType;
    }

    public void setAudioSyncWordInfos(ArrayList<AudioSyncWordInfo> audioSyncWordInfos) {
        this.audioSyncWordInfos = audioSyncWordInfos;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    @Override
    public void setBookAssetType(String bookAssetType) {
        this.bookAssetType = bookAssetType;
    }

    @Override
    public void setBookChapterAccess(String bookChapterAccess) {
        this.bookChapterAccess = bookChapterAccess;

    }

    @Override
    public void setBookCollectionID(int bookCollectionID) {
        this.bookCollectionID = bookCollectionID;

    }

    @Override
    public void setBookCollectionThumbnail(String bookCollectionThumbnail) {
        this.bookCollectionThumbnail = bookCollectionThumbnail;
    }

    public void setBookDbPath(String bookDbPath) {
        this.bookDbPath = bookDbPath;
    }

    public void setBookDownloaded(boolean bookDownloaded) {
        this.bookDownloaded = bookDownloaded;
    }

    public void setBookEncripted(boolean bookEncripted) {
        this.bookEncripted = bookEncripted;
    }

    @Override
    public void setBookEncrypt(boolean bookEncrypt) {
        this.bookEncrypt = bookEncrypt;

    }

    @Override
    public void setBookFilePath(String bookFilePath) {
        this.bookFilePath = bookFilePath;
    }

    @Override
    public void setBookFileSize(String bookFileSize) {
        this.bookFileSize = bookFileSize;
    }

    public void setBookID(long bookID) {
        this.bookID = bookID;
    }

    public void setBookISBN(String bookISBN) {
        this.bookISBN = bookISBN;
    }

    @Override
    public void setBookMode(String uTx) {
        this.bookMode = uTx;
    }

    @Override
    public void setBookPages(int bookPages) {
        this.bookPages = bookPages;
    }

    public void setBookPdfPath(String bookPdfPath) {
        this.bookPdfPath = bookPdfPath;
    }

    @Override
    public void setBookSource(String sRC) {
        this.bookSource = sRC;
    }

    @Override
    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public void setBookType(BOOK_TYPE bookType) {
        this.bookType = bookType;
    }

    public void setBooktype(EBookType readerType) {
        this.readerType = readerType;
    }

    public void setCCCOLL(ArrayList<TableOfCCVo> cCCOLL) {
        this.tableOfCCVoList = cCCOLL;
    }

    @Override
    public void setCategoryID(long s) {
        this.categoryID = s;
    }

    @Override
    public void setCategoryName(String categoryname) {
        this.categoryName = categoryname;
    }

    @Override
    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setClassAssociated(boolean classAssociated) {
        this.classAssociated = classAssociated;
    }

    @Override
    public void setClassJsonList(String classJsonList) {

        this.classJsonList = classJsonList;
    }

    public void setClassList(ArrayList<IClass> classList) {
        this.classList = classList;
    }

    public void setClassListFromResponse(long l, ArrayList<IClass> user) {
            // Only the list argument is stored. It replaces highlightClassList outright, so this
            // also brings back a list after destroy.
            this.highlightClassList =  user;
    }

    @Override
    public void setCopyRightYear(String cYr) {
        this.copyRightYear = cYr;
    }

    public void setCorrectAnswer(boolean correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public void setCurrentPageID(int currentPageID) {
        this.currentPageID = currentPageID;
    }

    public void setCurrentTeacherAssesment(int currentTeacherAssesment) {
        this.currentTeacherAssesment = currentTeacherAssesment;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setDictionaryId(String dicId) {

        this.dictionaryId = dicId;
    }

    @Override
    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setELPSCOLL(ArrayList<TableOfELPSVo> eLPSCOLL) {
        this.tableOfELPSVoList = eLPSCOLL;
    }

    public void setEncryted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setExternalMarkUpClicked(boolean externalMarkUpClicked) {
        this.externalMarkUpClicked = externalMarkUpClicked;
    }

    public void setExternalResourcesCOLL(ArrayList<TableOfExternalResourcesVo> externalResourcesOLL) {
        this.externalResourcesVoList = externalResourcesOLL;
    }

    @Override
    public void setInterestLevel(String iLL) {
        this.interestLevel = iLL;
    }

    public void setInternalResourcesCOLL(ArrayList<UserChapterVO> internalResourcesCOLL) {
        this.internalResourcesVoList = internalResourcesCOLL;
    }

    public void setIsTeacherActive(boolean isTeacherActive) {

        this.isTeacherActive = isTeacherActive;
    }

    public void setIsbnNO(String isbnNO) {
        this.isbnNO = isbnNO;
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;

    }

    @Override
    public void setLexileMeasure(String lEF) {
        this.lexileMeasure = lEF;
    }

    public void setLinkData(ArrayList<LinkVO> linkData) {
        this.linkData = linkData;
    }

    @Override
    public void setMaxHighlight(int MaxHighlight) {
        maxHighlight = MaxHighlight;
    }

    @Override
    public void setMaxWords(int MaxWords) {
        maxWords = MaxWords;
    }

    @Override
    public void setMetaDataPages(String mDX) {
        metaDataPages = mDX;
    }

    public void setOpenTimeStamp(String openTimeStamp) {
        this.openTimeStamp = openTimeStamp;
    }

    public void setPageCollPageID(ArrayList<Integer> arrayList) {
        pageCollPageID = arrayList;
    }

    public void setPrepackedBook(boolean prepackedBook) {
        this.prepackedBook = prepackedBook;
    }

    @Override
    public void setPreviewUri(String previewUri) {

        this.previewUri = previewUri;
    }

    public void setPreviousBookVersion(String prevBookVersion) {
        this.previousBookVersion = prevBookVersion;
    }

    public void setPreviousPageID(int PreviousPageID) {
        previousPageID = PreviousPageID;
    }

    @Override
    public void setPublisherName(String pBR) {
        this.publisherName = pBR;
    }

    @Override
    public void setReadItemId(String readItemId) {
        this.readItemId = readItemId;
    }

    public void setSearchHighlightRects(ArrayList<com.rentalio.database.datamodel.WordRectVO> rects) {
        searchRects = rects;
    }

    public void setSearchHighlightSecondPageRects(ArrayList<com.rentalio.database.datamodel.WordRectVO> rects) {
        searchSecondPageRects = rects;
    }

    public void setSearchModeEnable(boolean searchModeEnable) {
        this.searchModeEnable = searchModeEnable;
    }

    public void setSearchSecondPageID(int searchSecondPageID) {
        this.searchSecondPageID = searchSecondPageID;
    }

    public void setSearchlist(ArrayList<SearchItemVO> alSearch) {
        this.searchlist = alSearch;
    }

    public void setSerachPageID(int serPageID) {
        serachPageID = serPageID;
    }

    @Override
    public void setSeriesTitle(String sTR) {
        seriesTitle = sTR;
    }

    @Override
    public void setShowFolio(boolean showFolio) {
        this.showFolio = showFolio;
    }

    public void setStartTimeOnPage(String startTimeOnPage) {
        this.startTimeOnPage = startTimeOnPage;
    }

    public void setSwipeView(boolean swipeView) {
        this.swipeView = swipeView;
    }

    public void setTEKSCOLL(ArrayList<TableOfTEKSVo> teksVoList) {
        // The parameter shadows the teksVoList field. It is tableOfTEKSVoList that gets replaced,
        // and both getTableOfTEKSVo and getTekscoll return it.
        this.tableOfTEKSVoList = teksVoList;
    }

    public void setTeacherExclusive(boolean teacherExclusive) {
        this.teacherExclusive = teacherExclusive;
    }


    public void setTempCurrentPageID(int PageID) {
        tempCurrentPageID = PageID;
    }

    public void setThumbURI(String thumbURI) {

        this.thumbURI = thumbURI;
    }

    public void setThumbnailColl(ArrayList<ThumbnailVO> arrayList) {
        thumbnailColl = arrayList;
    }

    public void setTocdata(ArrayList<TableOfContentVO> alTOC) {
        this.tocdata = alTOC;
    }

    public void setTorUserVoList(ArrayList<UserChapterVO> torUserVoList) {
        this.torUserVoList = torUserVoList;
    }

    public void setUpdatedBookVersion(String updatedBookVersion) {
        this.updatedBookVersion = updatedBookVersion;
    }

    public void setView(RelativeLayout p) {

        this.view = p;
    }

    public void setmThumbnailColl(ArrayList<ThumbnailVO> arrayList) {
        // Writes the same field as setThumbnailColl.
        thumbnailColl = arrayList;
    }

    public void setmThumbnailCollformobile(ArrayList<ThumbnailVO> avList) {
        mThumbnailCollForMobile = avList;
    }

    /** Collects the page ids of the given pages in order. */
    private ArrayList<Integer> toPageIdList(ArrayList<PDFPage> intList) {
        // Keeps the list order and keeps duplicates, so the id at index i belongs to the page at
        // index i; pages with ids 12, 3 and 12 give [12, 3, 12].
        ArrayList<Integer> intReturnList = new ArrayList<>();

        for (PDFPage page :
                intList) {
            intReturnList.add(page.getPageID());
        }
        return intReturnList;
    }

    @Override
    public Date getBookTimestampInDate() {
        // Returns null regardless of any state stored in this object.
        return null;
    }

    private String authorName;

    private boolean encrypted;

    private boolean searchModeEnable = false;

    private boolean bookDownloading = false;

    /**
     * Initialised here so addPopUpVisibilityListener and closePopUp work without any setup call.
     */
    private ArrayList<SoftReference<PopUpVisibilityListener>> popUpListeners = new ArrayList<>();

    /**
     * Starts empty and has no setter in this class, so callers that modify the list returned by
     * getReadAloudCurrentPageAudioLinkList change this object's list.
     */
    private ArrayList<LinkVO> readAloudCurrentPageAudioLinkList = new ArrayList<>();

    @Override
    public HashMap<String, String> getTocChapterTitleMap() {
        // Both table-of-contents map getters return null, so callers need a null check.
        return null;
    }

    @Override
    public HashMap<String, String> getTocPagelistMap() {
        return null;
    }

    @Override
    public BookState getCurrentState() {
        // Returns null, and the setter below ignores its argument, so the NOT_STARTED value in
        // currentState is not exposed through these two methods.
        return null;
    }

    @Override
    public void setCurrentState(BookState currentState) {

    }
}
