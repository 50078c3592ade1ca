/*
 * Holds one book's catalogue metadata and per-user reading, print and download state as plain
 * fields behind IBook getters and setters. It is also the IDownloadable target that a download and
 * unzip pipeline drives through setCurrentState and updateProgress. setCurrentState stores the new
 * BookState, adjusts the downloading and downloaded flags, and routes to a callback that passes
 * the stored state and this object to the single registered DownloadListener. Preview downloads
 * report through a separate DownloadPreviewListener that is held only by a soft reference.
 * Equality uses the book ID plus a case-insensitive ISBN match, hashing uses the ID alone, and
 * clone copies fields shallowly.
 */
package com.rentalio.kitaboocloud.datamodel;

import android.text.TextUtils;
import android.util.Log;

import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.enums.AssetType;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;

import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * This is value object.
 */
public class UserBookVO implements IBook, IDownloadable, Cloneable {
    
    /**
     * Reading-level and year texts start as empty strings, so their getters return "" rather than
     * null until a setter stores something else.
     */
    private String mArLevel = "";
    private String mCopyRightYear = "";
    private String mPublisherYear = "";
    private String mInterestLevel = "";
    
    private AssetType mZipType;
    /**
     * Sizes in whatever unit the caller reports, written by updateProgress and the two setm
     * setters; nothing here checks that the current size stays within the total.
     */
    private float mTotalSize;
    private float mCurrSize;
    private long mUserId;
    /**
     * Written by both setBookID and setId; equals and hashCode are keyed on it, so changing it
     * while the object sits in a hash-based collection leaves the object filed under its old hash.
     */
    private long mBookId;
    private long mUserCategoryId;
    private long mCourseID;
    private long noOfInstances;
    
    private Date mLastSyncDate;
    private String mTitle;
    private String mAuthorName = "";
    private String mDescription = "";
    private String mThumburl;
    private String mDownloadUrl;
    private String mPreviewURI;
    private String mIsbn;
    private EBookType mType;
    private String mClientId;
    private String mCategoryName;
    private String mSubCategoryName;
    private String mCollectionType;
    private int mCollectionID;
    private String mCollectionTitle;
    private String mCollectionThumbnail;
    
    private int mVisitCount;
    
    /**
     * Starts as NOT_STARTED and is replaced by setCurrentState; every listener notification
     * reports this value, progress updates included.
     */
    private BookState mState = BookState.NOT_STARTED;
    private BookState mStatus;
    /**
     * Held as a strong reference and replaced, not added to, by setDownloadStateListener or
     * setmListener, so only one download listener is notified at a time.
     */
    private DownloadListener mListener;
    /**
     * Soft reference: once the garbage collector clears the listener, the preview callbacks find
     * null and do nothing.
     */
    private SoftReference<DownloadPreviewListener> mPreviewListener;
    private boolean mUgcChangedStatus;
    
    /**
     * Becomes true when unzipCompleted runs, including through the UNZIPPED state, or through
     * setBookDownloaded; only that setter can set it back to false.
     */
    private boolean mIsBookDownloaded = false;
    private boolean mIsBookisfavourite = false;
    private boolean mBookDeleteMode;
    
    /**
     * setCurrentState sets this true for DOWNLOADING and INITIALIZE and false for the two error
     * states, UNZIPPED and WAITING_TO_BE_IN_QUEUE; every other state leaves it as it was. Two
     * direct setters also write it.
     */
    private boolean mIsBookDownloading = false;
    
    private boolean mIsDragging;
    
    private boolean mShowFolio;
    
    private String mClientReferenceId;
    private String mClientSeries;
    private String mClientAudioPreviewUrl;
    private String mClientSkillLevel;
    private String mClientPublisher;
    
    private boolean mIsPrepackedBook = false;
    private boolean mIsClassAssociated = false;
    
    /**
     * Both versions start at "1.0" and change only through their setters; this class never
     * compares them.
     */
    private String mPreviousBookVersion = "1.0";
    private String mUpdatedBookVersion = "1.0";
    
    private String mClassJsonList;
    /**
     * updateProgress and setPhysicalPackageAvailable write this, but every
     * IsPhysicalPackageAvailable call overwrites it with a fresh file check.
     */
    private boolean mIsPhysicalPackageAvailable = false;
    /**
     * Both lists start empty rather than null. Their setters store the caller's list itself and
     * their getters return the field without copying, so an edit made through either side changes
     * the same list.
     */
    private ArrayList<IBook> mBookLists = new ArrayList<>();
    private ArrayList<IClass> mClassesList = new ArrayList<>();
    
    private String mMode;
    private String mSource;
    private String mAssetType;
    private String mFilePath;
    private String mDictionaryId;
    private boolean mIsBookEncrypt = false;
    
    /**
     * File size kept as text, "0" until a setter runs.
     */
    private String mBookFileSize = "0";
    private String expiryDate;
    
    private String mChapterAccess;
    
    private String publicationDate = "";
    
    private String collectionOrder = "";
    private String bookCbm = "";
    private String sortIndex = "";
    
    private String mSeriesTitle = "";
    private String mPublisherName = "";
    private String mDirection = "";
    private String mLocale = "";
    private boolean mBookdeleted = false;
    private String mReadItemId;
    
    private String mLexileMeasure = "";
    private String mMetaDataPages = "";
    
    private String mSetMathkeyboardEnable = "";
    private String mSetProtractorEnable = "";
    
    /**
     * Boolean-like flag kept as the text "false" by default; the setter stores whatever string it
     * is given.
     */
    private String isReflowPrintEnable = "false";
    private int printQuota = 0;
    private int totalPagesForPrint = 0;
    private int mPageCount;
    private int mMaxWords;
    
    private int mMaxHighlight;
    
    private String mBookSubject = "";
    
    private String assignedOn = "";
    private String keywords = "";
    private String publisherLogo = "";
    private String reflow = "";
    private String testMode = "";
    private boolean bookActive;
    /**
     * The favourite, like, more-info and recently-added flags are kept as text, "0" or "1" by
     * default, and their is-prefixed getters return that text rather than a boolean.
     */
    private String favourite = "0";
    private String like = "1";
    private String moreinfovisited = "0";
    private String recentlyadded = "0";
    
    private String printPageList = "";
    
    private String operation;
    /**
     * Both numeric identifiers stay 0 until their setters run.
     */
    private long bookCode = 0;
    
    private String mBookLike;
    private String likeCount;
    
    /**
     * Both flags are independent of the preview and download URIs; nothing in this class keeps
     * them consistent.
     */
    private boolean hasPreview;
    private boolean hasPrint;
    private long ebookID = 0;
    
    private long displayOrder;
    
    private boolean isRecentlyViewed = false;
    private boolean isBookOpend = false;
    
    private String recentlyViewTimeStamp;
    private String bookshelfSearchText = "";
    
    private boolean isFromElasticSearch;
    
    /**
     * Stores the current size only; unlike updateProgress, it neither marks the package available
     * nor notifies the listener.
     */
    public void setmCurrSize(float currSize) {
        this.mCurrSize = currSize;
    }
    
    public void setmTotalSize(float totalSize) {
        this.mTotalSize = totalSize;
    }
    
    /**
     * A null expiry is replaced by "" and that "" is written back to the field, so this getter
     * never returns null.
     */
    @Override
    public String getExpiryDate() {
        if (this.expiryDate == null) {
            expiryDate = "";
        }
        
        return expiryDate;
    }
    
    @Override
    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }
    
    @Override
    public void setBookChapterAccess(String chapterAccess) {
        mChapterAccess = chapterAccess;
    }
    
    @Override
    public String getBookChapterAccess() {
        return mChapterAccess;
    }
    
    @Override
    public int getMaxHighlight() {
        return mMaxHighlight;
    }
    
    @Override
    public void setMaxHighlight(int maxHighlight) {
        this.mMaxHighlight = maxHighlight;
    }
    
    @Override
    public int getMaxWords() {
        return mMaxWords;
    }
    
    @Override
    public String getMathkeyboardEnable() {
        return mSetMathkeyboardEnable;
    }
    
    @Override
    public void setMathkeyboardEnable(String setMathkeyboardEnable) {
        this.mSetMathkeyboardEnable = setMathkeyboardEnable;
    }
    
    @Override
    public String getProtractorEnable() {
        return mSetProtractorEnable;
    }
    
    @Override
    public void setProtractorEnable(String setProtractorEnable) {
        this.mSetProtractorEnable = setProtractorEnable;
    }
    
    @Override
    public void setMaxWords(int maxWords) {
        this.mMaxWords = maxWords;
    }
    
    @Override
    public boolean isBookEncrypt() {
        return mIsBookEncrypt;
    }
    
    @Override
    public void setBookEncrypt(boolean bookEncrypt) {
        this.mIsBookEncrypt = bookEncrypt;
    }
    
    @Override
    public String getBookFileSize() {
        return mBookFileSize;
    }
    
    @Override
    public void setDictionaryId(String dictionaryId) {
        this.mDictionaryId = dictionaryId;
    }
    
    @Override
    public String getDictionaryId() {
        return mDictionaryId;
    }
    
    @Override
    public void setBookFileSize(String fileSize) {
        this.mBookFileSize = fileSize;
    }
    
    @Override
    public void setReadItemId(String readItemId) {
        this.mReadItemId = readItemId;
    }
    
    @Override
    public String getReadItemId() {
        return mReadItemId;
    }
    
    @Override
    public void setBookAssetType(String assetType) {
        mAssetType = assetType;
    }
    
    @Override
    public String getBookAssetType() {
        return mAssetType;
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
    public void setBookFilePath(String filePath) {
        mFilePath = filePath;
    }
    
    @Override
    public String getBookFilePath() {
        return mFilePath;
    }
    
    @Override
    public void setBookPages(int pageCount) {
        mPageCount = pageCount;
    }
    
    @Override
    public int getBookPages() {
        return mPageCount;
    }
    
    @Override
    public void setBookCollectionType(String collectionType) {
        mCollectionType = collectionType;
    }
    
    @Override
    public String getBookCollectionType() {
        return mCollectionType;
        
    }
    
    @Override
    public void setBookCollectionID(int collectionId) {
        
        mCollectionID = collectionId;
    }
    
    @Override
    public int getBookCollectionID() {
        
        return mCollectionID;
    }
    
    @Override
    public void setBookCollectionTitle(String collectionTitle) {
        mCollectionTitle = collectionTitle;
        
    }
    
    @Override
    public String getBookCollectionTitle() {
        return mCollectionTitle;
    }
    
    @Override
    public void setBookCollectionThumbnail(String collectionThumbnail) {
        
        mCollectionThumbnail = collectionThumbnail;
    }
    
    @Override
    public String getBookCollectionThumbnail() {
        
        return mCollectionThumbnail;
    }
    
    @Override
    public void setBookCollections(ArrayList<IBook> bookList) {
        mBookLists = bookList;
    }
    
    @Override
    public ArrayList<IBook> getBookCollections() {
        return mBookLists;
    }
    
    public void setThumbURI(String thumbURI) {
        this.mThumburl = thumbURI;
    }
    
    @Override
    public String getBookISBN() {
        return mIsbn;
    }
    
    @Override
    public void setBookISBN(String isbn) {
        this.mIsbn = isbn;
    }
    
    /**
     * Returns the sync time as milliseconds since the epoch, in decimal text, or null while no
     * sync date is set.
     */
    @Override
    public String getLastSyncDate() {
        return mLastSyncDate == null ? null : "" + mLastSyncDate.getTime();
        
    }
    
    @Override
    public ArrayList<IClass> getClassList() {
        
        return mClassesList;
    }
    
    public void setClassList(ArrayList<IClass> classesList) {
        this.mClassesList = classesList;
    }
    
    @Override
    public EBookType getBookType() {
        return mType;
    }
    
    public void setBookType(EBookType type) {
        this.mType = type;
    }
    
    @Override
    public String getDownloadURI() {
        return mDownloadUrl;
    }
    
    @Override
    public String getAssignedOn() {
        return assignedOn;
    }
    
    @Override
    public void setAssignedOn(String assignedOn) {
        this.assignedOn = assignedOn;
    }
    
    @Override
    public String getKeywords() {
        return keywords;
    }
    
    @Override
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
    
    @Override
    public String getPublisherLogo() {
        return publisherLogo;
    }
    
    @Override
    public void setPublisherLogo(String publisherLogo) {
        this.publisherLogo = publisherLogo;
    }
    
    @Override
    public String getReflow() {
        return reflow;
    }
    
    @Override
    public void setReflow(String reflow) {
        this.reflow = reflow;
    }
    
    @Override
    public String getTestMode() {
        return testMode;
    }
    
    @Override
    public void setTestMode(String testMode) {
        this.testMode = testMode;
    }
    
    @Override
    public boolean isBookActive() {
        return bookActive;
    }
    
    @Override
    public void setBookActive(boolean bookActive) {
        this.bookActive = bookActive;
    }
    
    @Override
    public String isFavourite() {
        return favourite;
    }
    
    @Override
    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }
    
    @Override
    public String isLike() {
        return like;
    }
    
    @Override
    public void setLike(String like) {
        this.like = like;
    }
    
    @Override
    public String getBookLikeCount() {
        return likeCount;
    }
    
    @Override
    public void setBookLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }
    
    /**
     * Backed by mBookLike, a different field from the like value that isLike returns.
     */
    public String isBookLike() {
        return mBookLike;
    }
    
    public void setBookLike(String mBookLike) {
        this.mBookLike = mBookLike;
    }
    
    public String getOperation() {
        return operation;
    }
    
    public void setOperation(String operation) {
        this.operation = operation;
    }
    
    @Override
    public boolean isHasPreview() {
        return hasPreview;
    }
    
    @Override
    public void setHasPreview(boolean hasPreview) {
        this.hasPreview = hasPreview;
    }
    
    @Override
    public boolean isHasPrint() {
        return hasPrint;
    }
    
    @Override
    public void setHasPrint(boolean hasPrint) {
        this.hasPrint = hasPrint;
    }
    
    @Override
    public long getBookCode() {
        return bookCode;
    }
    
    @Override
    public void setBookCode(long bookCode) {
        this.bookCode = bookCode;
    }
    
    @Override
    public long getEbookID() {
        return ebookID;
    }
    
    @Override
    public void setEbookID(long ebookID) {
        this.ebookID = ebookID;
    }
    
    /**
     * Records both sizes and marks the package available, then notifies the listener. The
     * notification carries the state last set by setCurrentState, because a progress tick does not
     * change mState.
     */
    @Override
    public void updateProgress(float currentSize, float totalSize) {
        mTotalSize = totalSize;
        mCurrSize = currentSize;
        mIsPhysicalPackageAvailable = true;
        updateListener();
    }
    
    /**
     * Single notification path for all the download and unzip callbacks: it passes mState and this
     * object to the listener, and it does nothing while no listener is registered.
     */
    private void updateListener() {
        if (mListener != null) {
            if (null != mListener) {
                mListener.stateUpdated(mState, this);
            }
        }
    }
    
    /**
     * Like the other download and unzip callbacks below, this only sends a listener notification;
     * the matching state must already have been stored through setCurrentState.
     */
    @Override
    public void downloadStart() {
        updateListener();
    }
    
    @Override
    public void downloadCompleted() {
        updateListener();
    }
    
    @Override
    public void downloadInQueue() {
        updateListener();
    }
    
    @Override
    public void downloadError() {
        updateListener();
    }
    
    @Override
    public void unzipStart() {
        updateListener();
    }
    
    @Override
    public void unzipInQueue() {
        updateListener();
    }
    
    /**
     * Sets the downloaded flag before notifying, so the listener already sees isBookDownloaded()
     * return true for this book.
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
    public AssetType getAssetType() {
        return mZipType;
    }
    
    @Override
    public BookState getCurrentState() {
        return mState;
    }
    
    /**
     * mState is stored before the switch so that the callbacks report the new state. A null state
     * is stored and then throws NullPointerException at the switch.
     */
    @Override
    public void setCurrentState(BookState state) {
        mState = state;
        
        // Example: DOWNLOAD_ERROR clears mIsBookDownloading and then calls downloadError, so the
        // listener receives DOWNLOAD_ERROR while isBookDownloading() returns false.
        switch (mState) {
            
            case UNZIP_ERROR:
                mIsBookDownloading = false;
                unzipError();
                break;
            case COMPLETED:
                downloadCompleted();
                break;
            // DOWNLOADED and IN_QUEUE both notify through downloadInQueue, and neither touches the
            // downloading flag.
            case DOWNLOADED:
                downloadInQueue();
                break;
            // DOWNLOADING only sets the flag and sends no notification; the listener hears about
            // ongoing progress through updateProgress.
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
            // UNZIPPED clears the downloading flag and goes through unzipCompleted, which also
            // marks the book as downloaded.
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
            case NOT_STARTED:
                updateListener();
                break;
            // INITIALIZE marks the book as downloading and notifies directly; execution then
            // reaches default, which only breaks.
            case INITIALIZE:
                mIsBookDownloading = true;
                updateListener();
            default:
                break;
        }
    }
    
    @Override
    public String getThumbURI() {
        return mThumburl;
    }
    
    /**
     * Needs a non-null description, because a null stored through setDescription reaches
     * replaceAll and throws NullPointerException.
     */
    @Override
    public String getDescription() {
        // removes a control character followed by three line breaks
        return mDescription.replaceAll("\\p{C}\\r\\n\\r\\n\\r\\n", "");
    }
    
    public void setDescription(String description) {
        
        this.mDescription = description;
    }
    
    /**
     * Writes the same field as setId.
     */
    @Override
    public void setBookID(long bookId) {
        this.mBookId = bookId;
    }
    
    @Override
    public long getBookID() {
        return mBookId;
    }
    
    @Override
    public long getCourseID() {
        return mCourseID;
    }
    
    @Override
    public void setCourseID(long courseID) {
        mCourseID = courseID;
    }
    
    @Override
    public boolean isBookDownloaded() {
        return mIsBookDownloaded;
    }
    
    /**
     * Returns the same flag as ismIsBookDownloading.
     */
    @Override
    public boolean isBookDownloading() {
        return mIsBookDownloading;
    }
    
    @Override
    public void setBookDownloaded(boolean isBookDownloaded) {
        this.mIsBookDownloaded = isBookDownloaded;
    }
    
    @Override
    public String getBookTitle() {
        return mTitle;
    }
    
    @Override
    public void setBookTitle(String bookTitle) {
        this.mTitle = bookTitle;
    }
    
    @Override
    public String getAuthorName() {
        return mAuthorName;
    }
    
    @Override
    public void setAuthorName(String name) {
        mAuthorName = name;
    }
    
    public void setVisitCount(int count) {
        mVisitCount = count;
    }
    
    public int getVisitCount() {
        return mVisitCount;
    }
    
    public String getClientId() {
        return mClientId;
    }
    
    public void setClientId(String clientId) {
        this.mClientId = clientId;
    }
    
    public long getuserId() {
        return mUserId;
    }
    
    public void setuserId(long userid) {
        this.mUserId = userid;
    }
    
    /**
     * Same effect as setBookID, so either call changes the identity used by equals and hashCode.
     */
    public void setId(long id) {
        mBookId = id;
    }
    
    /**
     * Replaces any earlier listener, and passing null stops download notifications; setmListener
     * writes the same field.
     */
    @Override
    public void setDownloadStateListener(DownloadListener listener) {
        mListener = listener;
    }
    
    public boolean isBookDeleteMode() {
        return mBookDeleteMode;
    }
    
    public void setBookDeleteMode(boolean isBookDeleteMode) {
        this.mBookDeleteMode = isBookDeleteMode;
    }
    
    @Override
    public void setDownloadURI(String downloadURI) {
        this.mDownloadUrl = downloadURI;
    }
    
    public float getTotalSize() {
        return mTotalSize;
    }
    
    public float getCurrSize() {
        return mCurrSize;
    }
    
    @Override
    public long getCategoryID() {
        return mUserCategoryId;
    }
    
    @Override
    public void setCategoryID(long categoryID) {
        this.mUserCategoryId = categoryID;
    }
    
    public void setPrepackedBook(boolean bPrePacked) {
        mIsPrepackedBook = bPrePacked;
    }
    
    @Override
    public boolean IsPrepackedBook() {
        return mIsPrepackedBook;
    }
    
    public void setClassAssociated(boolean bAssociated) {
        mIsClassAssociated = bAssociated;
    }
    
    @Override
    public boolean IsClassAssociated() {
        return mIsClassAssociated;
    }
    
    @Override
    public boolean isDragging() {
        return mIsDragging;
    }
    
    @Override
    public void setDragging(boolean isDragging) {
        this.mIsDragging = isDragging;
    }
    
    public void setPreviousBookVersion(String version) {
        mPreviousBookVersion = version;
    }
    
    public void setUpdatedBookVersion(String version) {
        mUpdatedBookVersion = version;
    }
    
    @Override
    public String getPreviousBookVersion() {
        return mPreviousBookVersion;
    }
    
    @Override
    public String getUpdatedBookVersion() {
        return mUpdatedBookVersion;
    }
    
    /**
     * Checks on every call for the zip on disk, using the ISBN and the book ID as decimal text (ID
     * 42 becomes "42"). The answer is cached in the field and logged at error level before it is
     * returned.
     */
    @Override
    public boolean IsPhysicalPackageAvailable() {
        mIsPhysicalPackageAvailable = Utils.checkPhysicalZipFile(getBookISBN(), "" + getBookID());
        Log.e("IsPhysicalPackage",
                getBookID() + " " + mIsPhysicalPackageAvailable);
        return mIsPhysicalPackageAvailable;
    }
    
    /**
     * The value lasts only until the next IsPhysicalPackageAvailable call overwrites it.
     */
    public void setPhysicalPackageAvailable(boolean isAvailable) {
        mIsPhysicalPackageAvailable = isAvailable;
    }
    
    @Override
    public String getCategoryName() {
        return mCategoryName;
    }
    
    @Override
    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }
    
    @Override
    public String getPreviewUri() {
        return mPreviewURI;
    }
    
    @Override
    public void setPreviewUri(String previewUri) {
        this.mPreviewURI = previewUri;
    }
    
    /**
     * Does nothing when no preview listener was set or the soft reference has been cleared;
     * downloadPreviewError below follows the same rule.
     */
    @Override
    public void downloadPreviewCompleted() {
        if (mPreviewListener != null) {
            DownloadPreviewListener listener = mPreviewListener.get();
            if (null != listener) {
                listener.downloadPreviewCompleted(this);
            }
        }
    }
    
    @Override
    public void downloadPreviewError() {
        if (mPreviewListener != null) {
            DownloadPreviewListener listener = mPreviewListener.get();
            if (null != listener) {
                listener.downloadPreviewError(this);
            }
        }
    }
    
    /**
     * Each call wraps the listener in a new soft reference, and a null listener turns both preview
     * callbacks into no-ops.
     */
    @Override
    public void setDownloadPreviewStateListener(DownloadPreviewListener listener) {
        mPreviewListener = new SoftReference<DownloadPreviewListener>(listener);
    }
    
    @Override
    public boolean IsUgcChanged() {
        return mUgcChangedStatus;
    }
    
    @Override
    public void setUgcChangedStatus(boolean isAvailable) {
        mUgcChangedStatus = isAvailable;
    }
    
    @Override
    public String getClassJsonList() {
        return mClassJsonList;
    }
    
    @Override
    public void setClassJsonList(String classJsonList) {
        this.mClassJsonList = classJsonList;
    }
    
    /**
     * setisBookDownloading and setmIsBookDownloading write the same flag and, unlike
     * setCurrentState, send no notification.
     */
    public void setisBookDownloading(boolean mIsBookDownloading) {
        this.mIsBookDownloading = mIsBookDownloading;
    }
    
    public boolean ismIsBookDownloading() {
        return mIsBookDownloading;
    }
    
    public void setmIsBookDownloading(boolean mIsBookDownloading) {
        this.mIsBookDownloading = mIsBookDownloading;
    }
    
    public DownloadListener getmListener() {
        return mListener;
    }
    
    public void setmListener(DownloadListener mListener) {
        this.mListener = mListener;
    }
    
    @Override
    public void setCopyRightYear(String copyRightYear) {
        mCopyRightYear = copyRightYear;
    }
    
    @Override
    public String getCopyRightYear() {
        return mCopyRightYear;
    }
    
    @Override
    public void setPublisherYear(String publisherYear) {
        mPublisherYear = publisherYear;
    }
    
    @Override
    public String getPublisherYear() {
        return mPublisherYear;
    }
    
    @Override
    public boolean setBookDeleted(boolean deleted) {
        
        return mBookdeleted;
    }
    
    @Override
    public boolean isBookdeleted() {
        return mBookdeleted;
    }
    
    @Override
    public void setSeriesTitle(String seriesTitle) {
        this.mSeriesTitle = seriesTitle;
    }
    
    @Override
    public String getSeriesTitle() {
        return mSeriesTitle;
    }
    
    @Override
    public void setDirection(String direction) {
        this.mDirection = direction;
    }
    
    @Override
    public String getDirection() {
        return mDirection;
    }
    
    @Override
    public void setLanguage(String language) {
        this.mLocale = language;
    }
    
    @Override
    public String getLanguage() {
        return mLocale;
    }
    
    @Override
    public void setARLevel(String arLevel) {
        this.mArLevel = arLevel;
    }
    
    @Override
    public String getARLevel() {
        return mArLevel;
    }
    
    @Override
    public void setLexileMeasure(String lexileMeasure) {
        this.mLexileMeasure = lexileMeasure;
        
    }
    
    @Override
    public String getLexileMeasure() {
        return mLexileMeasure;
    }
    
    @Override
    public void setShowFolio(boolean showFolio) {
        this.mShowFolio = showFolio;
    }
    
    @Override
    public boolean isShowFolio() {
        return mShowFolio;
    }
    
    @Override
    public void setInterestLevel(String interestLevel) {
        this.mInterestLevel = interestLevel;
    }
    
    @Override
    public String getInterestLevel() {
        return mInterestLevel;
    }
    
    @Override
    public void setPublisherName(String publisherName) {
        this.mPublisherName = publisherName;
    }
    
    @Override
    public String getPublisherName() {
        return mPublisherName;
    }
    
    @Override
    public void setMetaDataPages(String metaDataPages) {
        this.mMetaDataPages = metaDataPages;
    }
    
    @Override
    public String getMetaDataPages() {
        return mMetaDataPages;
    }
    
    /**
     * The copy shares mBookLists, mClassesList, both listeners and every other referenced object
     * with the original. Because the class implements Cloneable, super.clone does not throw here
     * and the null return is not reached.
     */
    @Override
    public Object clone() {
        //shallow copy
        
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        
        return null;
        
    }
    
    @Override
    public void setRecentlyViewTimeStamp(String recentlyViewTimeStamp) {
        this.recentlyViewTimeStamp = recentlyViewTimeStamp;
    }
    
    @Override
    public String getRecentlyViewTimeStamp() {
        return recentlyViewTimeStamp;
    }
    
    @Override
    public void setIsRecentlyViewed(boolean isRecentlyViewed) {
        this.isRecentlyViewed = isRecentlyViewed;
    }
    
    @Override
    public boolean isRecentlyViewed() {
        return isRecentlyViewed;
    }
    
    @Override
    public void setIsBookOpend(boolean isBookOpend) {
        this.isBookOpend = isBookOpend;
    }
    
    @Override
    public boolean isBookOpend() {
        return isBookOpend;
    }
    
    public long getNoOfInstances() {
        return noOfInstances;
    }
    
    public void setNoOfInstances(long noOfInstances) {
        this.noOfInstances = noOfInstances;
    }
    
    public boolean isFromElasticSearch() {
        return isFromElasticSearch;
    }
    
    public void setIsFromElasticSearch(boolean isFromElasticSearch) {
        this.isFromElasticSearch = isFromElasticSearch;
    }
    
    @Override
    public String getSubCategoryName() {
        return mSubCategoryName;
    }
    
    @Override
    public void setSubCategoryName(String mSubCategoryName) {
        this.mSubCategoryName = mSubCategoryName;
    }
    
    @Override
    public String getClientSeries() {
        return mClientSeries;
    }
    
    @Override
    public void setClientSeries(String mClientSeries) {
        this.mClientSeries = mClientSeries;
    }
    
    @Override
    public String getClientReferenceId() {
        return mClientReferenceId;
    }
    
    @Override
    public void setClientReferenceId(String mClientReferenceId) {
        this.mClientReferenceId = mClientReferenceId;
    }
    
    @Override
    public String getClientAudioPreviewUrl() {
        return mClientAudioPreviewUrl;
    }
    
    @Override
    public void setClientAudioPreviewUrl(String mClientAudioPreviewUrl) {
        this.mClientAudioPreviewUrl = mClientAudioPreviewUrl;
    }
    
    @Override
    public String getClientSkillLevel() {
        return mClientSkillLevel;
    }
    
    @Override
    public void setClientSkillLevel(String mClientSkillLevel) {
        this.mClientSkillLevel = mClientSkillLevel;
    }
    
    @Override
    public String getClientPublisher() {
        return mClientPublisher;
    }
    
    @Override
    public void setClientPublisher(String mClientPublisher) {
        this.mClientPublisher = mClientPublisher;
    }
    
    @Override
    public void setBookshelfSearchText(String bookshelfSearchText) {
        this.bookshelfSearchText = bookshelfSearchText;
    }
    
    @Override
    public String getBookshelfSearchText() {
        return bookshelfSearchText;
    }
    
    /**
     * Raw timestamp text that getBookTimestampInDate parses.
     */
    private String bookTimestamp;
    
    public void setBookTimestamp(String bookTimestamp) {
        this.bookTimestamp = bookTimestamp;
    }
    
    @Override
    public String getBookTimestamp() {
        return bookTimestamp;
    }
    
    /**
     * Returns null for a null or empty timestamp. Otherwise it parses the text as UTC with the
     * pattern year-month-day hours:minutes:seconds.milliseconds.
     */
    @Override
    public Date getBookTimestampInDate() {
        
        String timestamp = getBookTimestamp();
        
        if (TextUtils.isEmpty(timestamp)) {
            return null;
        }
        
        // Starts as the current time and is returned when parsing fails, so a malformed timestamp
        // yields the moment of the call rather than null.
        Date date = new java.util.Date();
        
        // A new formatter on each call means no instance of SimpleDateFormat, which is not
        // thread-safe, is shared between callers.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // Reads the text as UTC, so the resulting instant does not depend on the device time zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        
        try {
            
            date = dateFormat.parse(timestamp);
            
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return date;
    }
    
    @Override
    public String getBookSubject() {
        return mBookSubject;
    }
    
    @Override
    public void setBookSubject(String bookSubject) {
        this.mBookSubject = bookSubject;
    }
    
    private String epubEncryptionType = "";
    
    @Override
    public String getEpubEncryptionType() {
        return epubEncryptionType;
    }
    
    @Override
    public void setEpubEncryptionType(String epubEncryptionType) {
        this.epubEncryptionType = epubEncryptionType;
    }
    
    /**
     * Backed by AssignedDate, which is separate from the assignedOn value behind getAssignedOn.
     */
    public String getAssignedDate() {
        return AssignedDate;
    }
    
    public void setAssignedDate(String assignedDate) {
        AssignedDate = assignedDate;
    }
    
    private String AssignedDate;
    
    private String PublishedDate = "";
    
    @Override
    public String getPublishedDate() {
        return PublishedDate;
    }
    
    @Override
    public void setPublishedDate(String publishedDate) {
        PublishedDate = publishedDate;
    }
    
    private String bookDownloadTime = "";
    @Override
    public String getBookDownloadTime() {
        return bookDownloadTime;
    }
    
    @Override
    public void setBookDownloadTime(String bookDownloadTime) {
        this.bookDownloadTime = bookDownloadTime;
    }
    
    @Override
    public String isMoreInfoVisited() {
        return moreinfovisited;
    }
    
    @Override
    public void setMoreInfoVisited(String moreinfovisited) {
        this.moreinfovisited = moreinfovisited;
    }
    
    @Override
    public String isRecentlyAdded() {
        return recentlyadded;
    }
    
    @Override
    public void setRecentlyAdded(String recentlyadded) {
        this.recentlyadded = recentlyadded;
    }
    
    @Override
    public String getBookCbm() {
        return bookCbm;
    }
    
    /**
     * Stores "" for null so that getBookCbm never returns null; setSortIndex, setPublicationDate
     * and setCollectionOrder normalise null the same way.
     */
    @Override
    public void setBookCbm(String bookcbm) {
        if (bookcbm != null)
            this.bookCbm = bookcbm;
        else
            this.bookCbm = "";
    }
    
    @Override
    public String getSortIndex() {
        return sortIndex;
    }
    
    @Override
    public void setSortIndex(String sortIndex) {
        if (sortIndex != null)
            this.sortIndex = sortIndex;
        else
            this.sortIndex = "";
        
    }
    
    @Override
    public String getPublicationDate() {
        return publicationDate;
    }
    
    @Override
    public void setPublicationDate(String publicationdate) {
        if (publicationdate != null)
            this.publicationDate = publicationdate;
        else
            this.publicationDate = "";
    }
    
    /**
     * Matches only another UserBookVO that has the same book ID and an ISBN equal ignoring case;
     * for example, ID 7 with "ab12" equals ID 7 with "AB12". This object's ISBN must be non-null,
     * while a null ISBN on the other object just yields false.
     */
    @Override
    public boolean equals(Object o) {
        // check for self-comparison
        if (o == this)
            return true;
        
        // check for comparison with null value
        if (!(o instanceof UserBookVO))
            return false;
        
        UserBookVO book = (UserBookVO) o;
        return (Double.compare(this.getBookID(), book.getBookID()) == 0) && this.getBookISBN()
                .equalsIgnoreCase(book.getBookISBN());
    }
    
    /**
     * Uses only the book ID, so objects that are equal always share a hash; for ID 7 it is the
     * hash of the double 7.0. Books with the same ID but different ISBNs share a hash yet stay
     * unequal.
     */
    @Override
    public int hashCode() {
        return Double.valueOf((double) getBookID()).hashCode();
    }
    
    @Override
    public void setPrintPageList(String printPageList) {
        this.printPageList = printPageList;
    }
    
    @Override
    public String getPrintPageList() {
        return printPageList;
    }
    
    @Override
    public void setReflowPrintEnable(String isReflowPrintEnable) {
        this.isReflowPrintEnable = isReflowPrintEnable;
    }
    
    @Override
    public String getIsReflowPrintEnable() {
        return isReflowPrintEnable;
    }
    
    
    @Override
    public String getCollectionOrder() {

        return collectionOrder;
    }

    @Override
    public void setCollectionOrder(String collectionOrder) {
        if (collectionOrder != null)
            this.collectionOrder = collectionOrder;
        else
            this.collectionOrder = "";
        
    }
    
    /**
     * Print allowance and page total are plain counts that stay 0 until set; nothing here checks
     * one against the other.
     */
    @Override
    public int getPrintQuota() {
        return printQuota;
    }
    
    @Override
    public void setPrintQuota(int printQuota) {
        this.printQuota = printQuota;
    }
    
    @Override
    public int getTotalPagesForPrint() {
        return totalPagesForPrint;
    }
    
    @Override
    public void setTotalPagesForPrint(int totalPagesForPrint) {
        this.totalPagesForPrint = totalPagesForPrint;
    }
    /**
     * Sort position with no range check, 0 until set.
     */
    @Override
    public long getDisplayOrder() {
        return displayOrder;
    }
    @Override
    public void setDisplayOrder(long displayOrder) {
        this.displayOrder = displayOrder;
    }
}
