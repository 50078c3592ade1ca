/*
 * Holds the metadata and reader state of one EPUB book behind the IBook and IDownloadable
 * interfaces; most members store or return a single field. Download and unzip progress comes in
 * through setCurrentState and updateProgress, which record the new state or sizes and then report
 * the whole object to the registered SDKDownloadListener through updateListener. Package parsing
 * fills the manifest and spine through addManifest and addSpine, which keep a list of manifest
 * items and an id-to-href map in step. Page-viewer groups of HighlightData let getVisiblePages
 * find the group that shows a given page number.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IDownloadable;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.database.datamodel.UserChapterVO;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.Standard.TableOfCCVo;
import com.rentalio.customui.Standard.TableOfELPSVo;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;
import com.rentalio.customui.Standard.TableOfTEKSVo;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.downloadbook.listener.SDKDownloadListener;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;

import model.PageData;
import model.HighlightData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import page.SpreadPages;

import epub.EpubType;

public class BookVO implements IBook, IDownloadable
{
	private String mChapterAccess;
	private String mAssetType, mPublisherName = "", mDirection = "";
	private String mLocale = "", mArLevel = "", mInterestLevel = "", mCopyRightYear = "";
	/**
	 * mThumbURI has no initializer, unlike its neighbours, so getThumbURI returns null rather than
	 * an empty string until setThumbURI is called.
	 */
	private String mLexileMeasure = "", mMetaDataPages = "", mThumbURI, mPreviewURI = "";
	private String mDictionaryId = "", mReadItemId = "", mMode = "", mSource = "";
	private String mFilePath = "", mClassJsonList = "";
	private long mUserCategoryId;
	/**
	 * mPageCount backs both method pairs, getBookPages/setBookPages and getTotalPage/setTotalPage,
	 * so a write through either pair is seen by both.
	 */
	private int mPageCount, mMaxHighlight, mMaxWords;
	private ArrayList<PageData> mPageColl;
	private ArrayList<SpreadPages> mLandscapePagecoll;
	/**
	 * Each element is one group of HighlightData entries; getVisiblePages and
	 * getVisiblePageByPageID scan the groups in list order.
	 */
	private ArrayList<HighlightData[]> mPageViewerColl;
	/**
	 * Becomes true when unzipCompleted runs, which setCurrentState(UNZIPPED) triggers, or when
	 * setBookDownloaded(true) is called directly.
	 */
	private boolean mIsBookDownloaded = false;
	private boolean mIsPrepackedBook = false;
	private String mDescription = "";
	private String mCategoryName = "";
	private String mUpdatedBookVersion = "1.0";
	private String mPreviousBookVersion = "1.0"; // set it as 1.0
	private String mTitle = "";
	private SDKDownloadListener mListener;
	private long mBookId, mdocketID;
	private String authername;
	/**
	 * Only updateProgress writes these sizes, so both stay 0 until the first progress report
	 * arrives.
	 */
	private float mCurrSize = 0, mTotalSize = 0;
	private String mDownloadUrl = "";
	private boolean mIsBookEncrypt = false;
	private boolean mIsClassAssociated = false;
	private boolean mIsPhysicalPackageAvailable = false;
	/**
	 * The size is kept as text, and "0" is what getBookFileSize returns before setBookFileSize is
	 * called.
	 */
	private String mBookFileSize = "0";
	private ArrayList<IClass> mClassesList;
	/**
	 * A book starts as NOT_STARTED; setCurrentState is the only code here that changes this field.
	 */
	private BookState mState = BookState.NOT_STARTED;
	/**
	 * setCurrentState sets this true for DOWNLOADING and INITIALIZE and false for NOT_STARTED,
	 * DOWNLOAD_ERROR, UNZIP_ERROR, UNZIPPED and WAITING_TO_BE_IN_QUEUE; the remaining states leave
	 * it as it was.
	 */
	private boolean mIsBookDownloading = false;
	private String mChapterName;
	private String mSeriesTitle = "";
	private boolean mShowFolio;
	private byte[] coverImg;
	private String cssPath;
	private boolean mIsFixedLayout;
	private String mLayoutValue;
	private EpubType mEpubType;
	private int mCollectionID;
	private String mCollectionThumbnail;
	private ArrayList<UserChapterVO> torUserVoList;
	private String name;
	private String path;

	private String epubEncryptionType = "";
	/**
	 * Both maps start empty, so their getters return an empty map rather than null until a setter
	 * replaces them.
	 */
	private HashMap<String, String> tocChapterTitleMap = new HashMap<String, String>();
	private HashMap<String, String> tocPagelistMap = new HashMap<String, String>();

	private String language = "";

	/**
	 * manifestList and manifestIDList are filled together by addManifest: the list keeps every
	 * item in insertion order, and the map gives the href for each id.
	 */
	private ArrayList<Manifest> manifestList = new ArrayList<BookVO.Manifest>();
	private HashMap<String, String> manifestIDList = new HashMap<String, String>();
	/**
	 * Spine entries are plain strings kept in the order addSpine received them.
	 */
	private ArrayList<String> spineList = new ArrayList<String>();
	private ArrayList<SearchItemVO> mSearchlist = new ArrayList<SearchItemVO>();
	private ArrayList<String> mTotalPagePath;
	private ArrayList<TableOfContentVO> epubTocdata = new ArrayList<TableOfContentVO>();
	private String isbn;
	private String publisher;
	private String mAssignedOn;
	/**
	 * eBooktype, read through getReaderType, and bookType, read through getBookType, are separate
	 * fields with separate setters; setting one does not change the other.
	 */
	private EBookType eBooktype;
	private BOOK_TYPE bookType;

	@Override
	public ArrayList<SearchItemVO> getSearchlist() {
		return mSearchlist;
	}

	public void setSearchlist(ArrayList<SearchItemVO> mSearchlist) {
		this.mSearchlist = mSearchlist;
	}

	public ArrayList<String> getTotalPagePath() {
		return mTotalPagePath;
	}

	public void setTotalPagePath(ArrayList<String> mTotalPagePath) {
		this.mTotalPagePath = mTotalPagePath;
	}

	public void seteBooktype(EBookType eBooktype) {
		this.eBooktype = eBooktype;
	}

	/**
	 * Returns whatever seteBooktype stored, or null if it was never called.
	 */
	@Override
	public EBookType getReaderType() {
		return this.eBooktype;
	}

	/**
	 * @return the ismIsFixedLayout
	 */
	public boolean ismIsFixedLayout() {
		return mIsFixedLayout;
	}

	/**
	 * @param ismIsFixedLayout
	 *            the ismIsFixedLayout to set
	 */
	public void setmIsFixedLayout(boolean ismIsFixedLayout) {
		this.mIsFixedLayout = ismIsFixedLayout;
	}

	public String getLayoutValue() {
		return mLayoutValue;
	}

	public void setLayoutValue(String layoutValue) {
		this.mLayoutValue = layoutValue;
	}

	/**
	 * @return the mEpubType
	 */
	public EpubType getEpubType() {
		return mEpubType;
	}

	/**
	 * @param mEpubType
	 *            the mEpubType to set
	 */
	public void setEpubType(EpubType mEpubType) {
		this.mEpubType = mEpubType;
	}

	public String getCssPath() {
		return cssPath;
	}

	/**
	 * @param cssPath
	 *            the cssPath to set
	 */
	public void setCssPath(String cssPath) {
		this.cssPath = cssPath;
	}

	/** The href of the package's nav item (its manifest item with the "nav" property); toc.xhtml when it has none. */
	private String navHref = "toc.xhtml";

	public String getNavHref() {
		return navHref;
	}

	public void setNavHref(String navHref) {
		this.navHref = navHref;
	}

	/**
	 * Returns the live list, so changes a caller makes to it also change the book's table of
	 * contents.
	 */
	@Override
	public ArrayList<TableOfContentVO> getTocdata() {
		return epubTocdata;

	}

	/**
	 * Stores the list here and hands the same reference to the SDKManager singleton, so both hold
	 * one table of contents; passing null leaves getTocdata returning null.
	 */
	public void setTocdata(ArrayList<TableOfContentVO> list) {
		epubTocdata = list;
		SDKManager.getInstance().setTocdata(list);
	}

	public boolean IsUgcChanged() {
		return false;

	}

	public void setUgcChangedStatus(boolean isUgcChange) {

	}

	public boolean IsPhysicalPackageMissing() {
		return false;

	}

	public void setIsPhysicalPackageMissing(boolean isPhyPackageMissing) {

	}

	/**
	 * @return the tableOfCCVo
	 */
	@Override
	public ArrayList<TableOfCCVo> getTableOfCCVo() {
		return null;
	}

	/**
	 * @return the tableOfTEKSVo
	 */
	@Override
	public ArrayList<TableOfTEKSVo> getTableOfTEKSVo() {
		return null;
	}

	@Override
	public Date getBookTimestampInDate() {
		return null;
	}

	/**
	 * @return the tableOfELPSVo
	 */
	@Override
	public ArrayList<TableOfELPSVo> getTableOfELPSVo() {
		return null;
	}

	@Override
	public ArrayList<UserChapterVO> getInternalResourcesCOLLVo() {
		return null;
	}

	/**
	 * This flag is separate from mIsBookEncrypt: setEncrypt/isEncrypt and
	 * setBookEncrypt/isBookEncrypt never read or write each other's field.
	 */
	private boolean isEncrypt = false;

	/**
	 * @return the tocPagelistMap
	 */
	@Override
	public HashMap<String, String> getTocPagelistMap() {
		return tocPagelistMap;
	}

	/**
	 * @param tocPagelistMap
	 *            the tocPagelistMap to set
	 */
	public void setTocPagelistMap(HashMap<String, String> tocPagelistMap) {
		// The map is replaced by reference, so the empty default is dropped, and a null argument
		// makes getTocPagelistMap return null.
		this.tocPagelistMap = tocPagelistMap;
	}

	/**
	 * @return the isEncrypt
	 */
	public boolean isEncrypt() {
		return isEncrypt;
	}

	/**
	 * @param isEncrypt
	 *            the isEncrypt to set
	 */
	public void setEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	/**
	 * @return the tocChapterTitleMap
	 */
	@Override
	public HashMap<String, String> getTocChapterTitleMap() {
		return tocChapterTitleMap;
	}

	/**
	 * @param tocChapterTitleMap
	 *            the tocChapterTitleMap to set
	 */
	public void setTocChapterTitleMap(HashMap<String, String> tocChapterTitleMap) {
		this.tocChapterTitleMap = tocChapterTitleMap;
	}

	/**
	 * @return the epubEncryptionType
	 */
	@Override
	public String getEpubEncryptionType() {
		return epubEncryptionType;
	}

	/**
	 * @param epubEncryptionType
	 *            the epubEncryptionType to set
	 */
	@Override
	public void setEpubEncryptionType(String epubEncryptionType) {
		this.epubEncryptionType = epubEncryptionType;
	}

	/**
	 * Records the new state and then maps it onto the matching callback, which in turn reports it
	 * to the listener; for example UNZIPPED clears mIsBookDownloading, marks the book downloaded,
	 * and then notifies the listener once.
	 */
	@Override
	public void setCurrentState(BookState state) {
		// The state is stored before the switch so that the listener, which receives this object,
		// already reads the new value through getCurrentState.
		this.mState = state;
		switch (state) {
		case COMPLETED:
			downloadCompleted();
			break;
		// DOWNLOADED uses the same callback as IN_QUEUE; both only notify the listener.
		case DOWNLOADED:
			downloadInQueue();
			break;
		// DOWNLOADING is the one listed state that sets the flag without calling the listener, so
		// no stateUpdated call is made for it.
		case DOWNLOADING:
			mIsBookDownloading = true;
			break;
		case DOWNLOAD_ERROR:
			mIsBookDownloading = false;
			downloadError();
			break;
		case IN_QUEUE:
			downloadInQueue();
			break;
		case STARTED:
			downloadStart();
			break;
		case UNZIP_ERROR:
			mIsBookDownloading = false;
			unzipError();
			break;
		// unzipCompleted runs after the flag is cleared, so when the listener is notified the book
		// already reports that it is not downloading and is downloaded.
		case UNZIPPED:
			mIsBookDownloading = false;
			unzipCompleted();
			break;
		case UNZIPPING:
			unzipInQueue();
			break;
		case WAITING_TO_BE_IN_QUEUE:
			mIsBookDownloading = false;
			waitingToBeInQueue();
			break;
		// NOT_STARTED clears mIsBookDownloading and notifies the listener once.
		case NOT_STARTED:
			mIsBookDownloading = false;
			updateListener();
			break;
		// INITIALIZE marks the book as downloading before anything is queued and notifies the
		// listener directly.
		case INITIALIZE:
			mIsBookDownloading = true;
			updateListener();
			break;

		default:
			break;
		}
	}

	/**
	 * With no listener registered, state and progress changes are still recorded in the fields,
	 * but nobody is told about them.
	 */
	private void updateListener() {
		if (mListener != null) {
			if (mListener != null)
				mListener.stateUpdated(mState, BookVO.this);
		}
	}

	public SDKDownloadListener getmListener() {
		return mListener;
	}

	@Override
	public BookState getCurrentState() {
		return mState;
	}

	@Override
	public boolean isBookDownloading() {
		return mIsBookDownloading;
	}

	@Override
	public long getBookID() {
		return mBookId;
	}

	@Override
	public String getAuthorName() {
		return authername;
	}

	@Override
	public int getBookPages() {
		return mPageCount;
	}

	@Override
	public void setBookPages(int pages) {
		mPageCount = pages;
	}

	@Override
	public String getBookFileSize() {
		return mBookFileSize;
	}

	@Override
	public boolean IsClassAssociated() {
		return mIsClassAssociated;
	}

	public void setClassAssociated(boolean isClassAssociated) {
		mIsClassAssociated = isClassAssociated;
	}

	@Override
	public ArrayList<IClass> getClassList() {
		return mClassesList;
	}

	public void setClassList(ArrayList<IClass> classesList) {
		mClassesList = classesList;
	}

	@Override
	public String getDownloadURI() {
		return mDownloadUrl;
	}

	@Override
	public void setDownloadURI(String url) {
		this.mDownloadUrl = url;
	}

	public float getCurrSize() {
		return mCurrSize;
	}

	public float getTotalSize() {
		return mTotalSize;
	}

	@Override
	public boolean isBookEncrypt() {
		return mIsBookEncrypt;
	}

	@Override
	public void downloadInQueue() {
		updateListener();
	}

	@Override
	public void downloadStart() {
		updateListener();
	}

	@Override
	public void downloadCompleted() {
		updateListener();
	}

	@Override
	public void downloadError() {
		updateListener();
	}

	/**
	 * Stores the latest byte counts, marks the physical package as available and then notifies the
	 * listener, which can read the counts back through getCurrSize and getTotalSize; mState is not
	 * changed, so the listener sees the current state together with the new sizes.
	 */
	@Override
	public void updateProgress(float curr, float total) {
		this.mTotalSize = total;
		this.mCurrSize = curr;
		mIsPhysicalPackageAvailable = true;
		updateListener();
	}

	@Override
	public void unzipInQueue() {
		updateListener();
	}

	@Override
	public void unzipStart() {
		updateListener();
	}

	/**
	 * The downloaded flag must be set before the listener is notified, so that the listener
	 * already sees isBookDownloaded return true.
	 */
	@Override
	public void unzipCompleted() {
		setBookDownloaded(true);
		updateListener();
	}

	@Override
	public void unzipError() {
		updateListener();
	}

	@Override
	public void waitingToBeInQueue() {
		updateListener();
	}

	@Override
	public void setDownloadStateListener(SDKDownloadListener listener) {
		mListener = listener;
	}

	@Override
	public boolean IsPhysicalPackageAvailable() {
		return mIsPhysicalPackageAvailable;
	}

	public void setPhysicalPackageAvailable(boolean isPhysicalPackageAvailable) {
		mIsPhysicalPackageAvailable = isPhysicalPackageAvailable;
	}

	@Override
	public void setBookEncrypt(boolean value) {
		mIsBookEncrypt = value;
	}

	@Override
	public void setClassJsonList(String classJsonList) {
		mClassJsonList = classJsonList;
	}

	@Override
	public String getClassJsonList() {
		return mClassJsonList;
	}

	@Override
	public void setBookMode(String mode) {
		mMode = mode;
	}

	@Override
	public String getBookMode() {
		return mMode;
	}

	@Override
	public void setBookSource(String source) {
		mSource = source;
	}

	@Override
	public String getBookSource() {
		return mSource;
	}

	@Override
	public void setBookFilePath(String bookPath) {
		mFilePath = bookPath;
	}

	@Override
	public String getBookFilePath() {
		return mFilePath;
	}

	/**
	 * The list is stored as PageData and handed back by getAllPageColl as a list of IPage
	 * subtypes, so callers reading through IBook see only the IPage view.
	 */
	public void setAllPageColl(ArrayList<PageData> collection) {
		mPageColl = collection;
	}

	@Override
	public ArrayList<? extends IPage> getAllPageColl() {
		return mPageColl;
	}

	@Override
	public void setBookTitle(String title) {
		mTitle = title;
	}

	@Override
	public String getBookTitle() {
		return mTitle;
	}

	@Override
	public void setPreviewUri(String uri) {
		mPreviewURI = uri;
	}

	@Override
	public String getPreviewUri() {
		return mPreviewURI;
	}

	public void setAssignedOn(String date) {
		mAssignedOn = date;
	}

	public String getAssignedOn() {
		return mAssignedOn;
	}

	public void setBookType(BOOK_TYPE mode) {
		bookType = mode;
	}

	@Override
	public BOOK_TYPE getBookType() {
		return bookType;
	}

	public void setBookISBN(String isbn) {
		this.isbn = isbn;
	}

	@Override
	public String getBookISBN() {
		return isbn;
	}

	@Override
	public void setBookFileSize(String size) {
		mBookFileSize = size;

	}

	public void setBookDownloaded(boolean isBookDownloaded) {
		mIsBookDownloaded = isBookDownloaded;
	}

	@Override
	public boolean isBookDownloaded() {
		return mIsBookDownloaded;
	}

	public void setDescription(String des) {
		mDescription = des;
	}

	@Override
	public String getDescription() {
		return mDescription;
	}

	/**
	 * Writes mPageCount, the same field that setBookPages writes.
	 */
	public void setTotalPage(int pages) {
		mPageCount = pages;
	}

	@Override
	public void setCategoryName(String name) {
		mCategoryName = name;
	}

	@Override
	public String getCategoryName() {
		return mCategoryName;
	}

	@Override
	public String getUpdatedBookVersion() {
		return mUpdatedBookVersion;
	}

	public void setUpdatedBookVersion(String version) {
		mUpdatedBookVersion = version;
	}

	public void setPreviousBookVersion(String version) {
		mPreviousBookVersion = version;
	}

	@Override
	public String getPreviousBookVersion() {
		return mPreviousBookVersion;
	}

	@Override
	public void setCategoryID(long categoryId) {
		mUserCategoryId = categoryId;
	}

	@Override
	public long getCategoryID() {
		return mUserCategoryId;
	}

	public void setDocketID(long docketID) {
		this.mdocketID = docketID;
	}

	public long getDocketID() {
		return mdocketID;
	}

	public void setBookID(long bookId) {
		mBookId = bookId;
	}

	@Override
	public boolean IsPrepackedBook() {
		return mIsPrepackedBook;
	}

	public void setPrepackedBook(boolean isAdHoc) {
		this.mIsPrepackedBook = isAdHoc;

	}

	public void setThumbURI(String uri) {
		mThumbURI = uri;
	}

	@Override
	public String getThumbURI() {
		return mThumbURI;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;

	}

	public String getPublisher() {
		return publisher;
	}

	public int getTotalPage() {
		return mPageCount;
	}

	@Override
	public void setLexileMeasure(String lexileMeasure) {
		mLexileMeasure = lexileMeasure;

	}

	@Override
	public String getLexileMeasure() {
		return mLexileMeasure;
	}

	@Override
	public void setMetaDataPages(String metaDataPages) {
		mMetaDataPages = metaDataPages;

	}

	@Override
	public String getMetaDataPages() {
		return mMetaDataPages;
	}

	@Override
	public void setMaxHighlight(int maxHighlight) {
		mMaxHighlight = maxHighlight;
	}

	@Override
	public int getMaxHighlight() {
		return mMaxHighlight;
	}

	@Override
	public void setMaxWords(int maxWords) {
		mMaxWords = maxWords;
	}

	@Override
	public int getMaxWords() {
		return mMaxWords;
	}

	/**
	 * @param landscapePage
	 */
	public void setLandscapePage(ArrayList<SpreadPages> landscapePage) {
		mLandscapePagecoll = landscapePage;

	}

	/**
	 * @return String
	 */
	public String getPotraitThmburl() {
		return null;
	}

	/**
	 * @return String
	 */
	public String getLandscapeThumbURI() {
		return null;
	}

	public ArrayList<SpreadPages> getLandscapePage() {
		return mLandscapePagecoll;
	}

	@Override
	public String getLanguage() {
		return language;
	}

	/**
	 * @param language
	 */
	@Override
	public void setLanguage(String language) {
		this.language = language;
	}

	public void setPageViewerPageColl(ArrayList<HighlightData[]> spreadPages) {
		mPageViewerColl = spreadPages;

	}

	/**
	 * Searches the groups one by one and returns the first group that contains a page whose number
	 * equals currPageId; for example, with groups [1] and [2, 3], an id of 3 returns the group [2,
	 * 3]. Returns null when no collection has been set or when no page matches; every group and
	 * every element in it must be non-null, or the scan throws.
	 */
	public HighlightData[] getVisiblePages(int currPageId) {
		if (mPageViewerColl != null) {
			for (int i = 0; i < mPageViewerColl.size(); i++) {
				HighlightData[] pages = mPageViewerColl.get(i);
				for (int j = 0; j < pages.length; j++) {
					if (pages[j].getNumber() == currPageId)
						return pages;
				}
			}
		}
		return null;
	}

	/**
	 * Runs the same scan as getVisiblePages but returns the matching single page instead of its
	 * group; for the groups [1] and [2, 3], an id of 2 returns the page numbered 2, and an id of 5
	 * returns null.
	 */
	public HighlightData getVisiblePageByPageID(int currPageId) {
		if (mPageViewerColl != null) {
			for (int i = 0; i < mPageViewerColl.size(); i++) {
				HighlightData[] pages = mPageViewerColl.get(i);
				for (int j = 0; j < pages.length; j++) {
					if (pages[j].getNumber() == currPageId)
						return pages[j];
				}
			}
		}
		return null;
	}

	public ArrayList<HighlightData[]> getPageViewerPageColl() {
		return mPageViewerColl;
	}

	@Override
	public String getPublisherName() {
		return mPublisherName;
	}

	@Override
	public void setPublisherName(String publisherName) {
		mPublisherName = publisherName;
	}

	@Override
	public String getARLevel() {
		return mArLevel;
	}

	@Override
	public void setARLevel(String arLevel) {
		this.mArLevel = arLevel;
	}

	@Override
	public String getInterestLevel() {
		return mInterestLevel;
	}

	@Override
	public void setInterestLevel(String intrstLevel) {
		this.mInterestLevel = intrstLevel;
	}

	@Override
	public String getCopyRightYear() {
		return mCopyRightYear;
	}

	@Override
	public void setCopyRightYear(String copyRightYear) {
		this.mCopyRightYear = copyRightYear;
	}

	@Override
	public String getDictionaryId() {
		return mDictionaryId;
	}

	@Override
	public void setDictionaryId(String dictionaryId) {
		this.mDictionaryId = dictionaryId;
	}

	@Override
	public String getDirection() {
		return mDirection;
	}

	@Override
	public void setDirection(String direction) {
		mDirection = direction;
	}

	@Override
	public String getReadItemId() {
		return mReadItemId;
	}

	@Override
	public void setReadItemId(String readListId) {
		this.mReadItemId = readListId;
	}

	/**
	 * One item from the package manifest. Because the class is an inner class and not static, it
	 * can only be created through an existing BookVO instance, for example book.new Manifest(...).
	 * Its fields are public and can be changed after construction.
	 */
	public class Manifest {
		public String id;
		public String href;
		public String mediaType;
		public String mediaOverlay;

		public Manifest(String id, String href, String mediaType,
				String mediaOverlay) {
			super();
			this.id = id;
			this.href = href;
			this.mediaType = mediaType;
			this.mediaOverlay = mediaOverlay;
		}

		public String getHref() {
			return href;
		}

		public String getId() {
			return id;
		}

		public String getMediaOverlay() {
			return mediaOverlay;
		}

		public String getMediaType() {
			return mediaType;
		}
	}

	/**
	 * Appends the item to the ordered list and maps its id to its href. If the same id is added
	 * twice, the list keeps both items but the map keeps only the href of the later one.
	 */
	public void addManifest(Manifest menifestVO) {
		manifestList.add(menifestVO);
		manifestIDList.put(menifestVO.id, menifestVO.href);
	}

	/**
	 * Uses ArrayList.get, so a position outside 0 to size-1 throws IndexOutOfBoundsException.
	 */
	public Manifest getManifestItem(int position) {
		return manifestList.get(position);
	}

	public ArrayList<Manifest> getManifestList() {
		return manifestList;
	}

	public HashMap<String, String> getManifestIDs() {
		return manifestIDList;
	}

	/**
	 * The id is stored exactly as given; nothing here checks it against the manifest ids or
	 * rejects duplicates.
	 */
	public void addSpine(String id) {
		spineList.add(id);
	}

	/**
	 * An out-of-range position throws IndexOutOfBoundsException, the same as getManifestItem.
	 */
	public String getSpineItem(int position) {
		return spineList.get(position);
	}

	public ArrayList<String> getSpineList() {
		return spineList;
	}

	@Override
	public void setChapterName(String name) {
		mChapterName = name;
	}

	@Override
	public String getChapterName() {
		return mChapterName;
	}

	@Override
	public void setSeriesTitle(String title) {
		mSeriesTitle = title;
	}

	@Override
	public String getSeriesTitle() {
		return mSeriesTitle;
	}

	@Override
	public boolean isShowFolio() {
		return mShowFolio;
	}

	@Override
	public void setShowFolio(boolean value) {
		mShowFolio = value;
	}

	@Override
	public ArrayList<ThumbnailVO> getallthumbanail() {
		return null;
	}

	@Override
	public ArrayList<ThumbnailVO> getmThumbnailColl() {
		return null;
	}

	@Override
	public ArrayList<ThumbnailVO> getallBooksPagesCollection() {
		return null;
	}

	@Override
	public void setBookCollectionID(int collectionID) {
		mCollectionID = collectionID;
	}

	@Override
	public int getBookCollectionID() {
		return mCollectionID;
	}

	@Override
	public String getBookCollectionThumbnail() {
		return mCollectionThumbnail;
	}

	@Override
	public void setBookCollectionThumbnail(String collectionThumbnail) {
		mCollectionThumbnail = collectionThumbnail;
	}

	public void setBookCollections(ArrayList<IBook> bookCollections) {
	}

	public ArrayList<IBook> getBookCollections() {
		return null;
	}

	@Override
	public ArrayList<ThumbnailVO> getmThumbnailCollformobile() {
		return null;
	}

	@Override
	public ArrayList<LinkVO> getLinkColl() {
		return null;
	}

	@Override
	public ArrayList<TableOfTEKSVo> getTekscoll() {
		return null;
	}

	@Override
	public ArrayList<TableOfExternalResourcesVo> getExternalResourcesVocoll() {
		return null;
	}

	@Override
	public ArrayList<AudioSyncWordInfo> getaudioSyncWordInfos() {
		return null;
	}

	public byte[] getCoverImg() {
		return coverImg;
	}

	public void setCoverImg(byte[] coverImg) {
		this.coverImg = coverImg;
	}

	public void setAuthorName(String authername) {
		this.authername = authername;
	}

	public ArrayList<UserChapterVO> getTorUserVoList() {
		return torUserVoList;
	}

	public void setTorUserVoList(ArrayList<UserChapterVO> torUserVoList) {
		this.torUserVoList = torUserVoList;
	}

	/**
	 * Returns the list set through setTorUserVoList, so the IBook view and the direct getter
	 * always return the same list.
	 */
	@Override
	public ArrayList<UserChapterVO> getBookTorUserVoList() {
		return getTorUserVoList();
	}

	private String mCollectionTitle;

	@Override
	public String getBookCollectionTitle() {
		return mCollectionTitle;
	}

	public void setBookCollectionTitle(String collectionTitle) {
		mCollectionTitle = collectionTitle;
	}

	private String mCollectionType;

	public String getBookCollectionType() {
		return mCollectionType;
	}

	public void setBookCollectionType(String mCollectionType) {
		this.mCollectionType = mCollectionType;
	}

	@Override
	public String getBookAssetType() {
		return mAssetType;
	}

	@Override
	public void setBookAssetType(String mAssetBookType) {
		this.mAssetType = mAssetBookType;
	}

	public String getLastSyncDate() {
		return null;
	}

	@Override
	public String getBookChapterAccess() {
		return mChapterAccess;
	}

	@Override
	public void setBookChapterAccess(String mChapterAccess) {
		this.mChapterAccess = mChapterAccess;
	}

	public boolean isDragging() {
		return false;
	}

	public void setDragging(boolean mIsDragging) {

	}

}
