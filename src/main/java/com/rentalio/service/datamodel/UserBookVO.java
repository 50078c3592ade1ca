/*
 * Holds one user's book record: catalogue metadata, shelf and client attributes, and the download
 * and unzip state of the book's package, exposed through IBook and IDownloadable. Most members are
 * plain fields with a getter and setter. The working logic sits in setCurrentState, which records
 * the new BookState, changes the bookDownloading flag for some states and calls the matching
 * download or unzip callback. Each of those callbacks ends in the private refresh method.
 * unzipCompleted also marks the book as downloaded, and updateProgress stores the current and
 * total sizes and flags the package as present. clone makes a shallow copy, so the clone and the
 * original share their list fields.
 */
package com.rentalio.service.datamodel;

import android.webkit.DownloadListener;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IDownloadable;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.database.datamodel.UserChapterVO;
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Implementing Cloneable lets the inherited Object.clone, used by clone() below, copy the fields
 * one by one instead of throwing CloneNotSupportedException.
 */
public class UserBookVO implements IDownloadable, IBook, Cloneable{

    /**
     * Text fields that start as an empty string, such as this one, publisherName, seriesTitle and
     * the group from authorName to testMode, return "" rather than null until a setter stores null
     * in them.
     */
    private String description = "";
    private String thumbURI;
    private long bookID;
    private String bookTitle;
    private EBookType bookType;
    private String previewUri;
    private String bookAssetType;
    private long categoryID;
    private String categoryName;
    private String publisherName = "";
    private String seriesTitle = "";
    private String chapterName;
    private String dictionaryId;
    private String readItemId;
    /**
     * Within this class, setCurrentState sets this to true only through the UNZIPPED state, which
     * calls unzipCompleted; a COMPLETED state leaves it as it was, and setBookDownloaded can
     * change it directly.
     */
    private boolean bookDownloaded = false;
    private boolean reservedFlag = false;
    /**
     * Written by setCurrentState for some states and by the two setters setisBookDownloading and
     * setmIsBookDownloading; isBookDownloading and ismIsBookDownloading both read this same field.
     */
    private boolean bookDownloading = false;
    /**
     * The initial NOT_STARTED is assigned directly, so no callback runs for it until
     * setCurrentState is called.
     */
    private BookState currentState = BookState.NOT_STARTED;
    /**
     * Stored and returned through getmListener and setmListener; the state callbacks in this class
     * do not call it.
     */
    private DownloadListener downloadListener;
    private String bookChapterAccess;
    private boolean prepackedBook = false;
    private boolean classAssociated = false;
    /**
     * Both versions start at "1.0", so they are equal until a setter changes one of them; nothing
     * in this class parses or compares them.
     */
    private String previousBookVersion = "1.0";
    private String updatedBookVersion = "1.0";
    /**
     * Besides its setter, updateProgress sets this flag to true on every progress report.
     */
    private boolean physicalPackageAvailable = false;
    private long bookCode = 0;
    private boolean bookEncrypt = false;
    /**
     * The size is kept as text and starts at "0"; setBookFileSize stores the value without parsing
     * it.
     */
    private String bookFileSize = "0";
    /**
     * Only updateProgress sets currSize and totalSize, and neither has a setter of its own; both
     * read 0 until the first progress report.
     */
    private float currSize;
    private float totalSize;
    private String bookFilePath;
    private String downloadURI;
    private String classJsonList;

    /**
     * Starts as an empty list, so getClassList returns a non-null list unless setClassList stores
     * null. The getter hands out this same list object, so a caller that changes it changes this
     * book's list.
     */
    private ArrayList<IClass> classList = new ArrayList<IClass>();
    private boolean bookDeleteMode;

    private int bookCollectionID;
    private String bookCollectionType;
    private String bookCollectionTitle;
    private String bookCollectionThumbnail;

    private String bookISBN;
    private String bookMode;
    private int bookPages;
    private String bookSource;
    private String bookTimestamp;

    private String authorName = "";
    private String direction = "";
    private String language = "";
    private String arLevel = "";
    private String interestLevel = "";
    private String copyRightYear = "";
    private String lexileMeasure = "";
    private String metaDataPages = "";
    private String bookSubject = "";
    private String assignedOn = "";
    private String keywords = "";
    private String publisherLogo = "";
    private String reflow = "";
    private String testMode = "";
    /**
     * The flag is held as a string that starts at "0"; isFavourite returns this string, not a
     * boolean.
     */
    private String favourite = "0";

    private int visitCount;
    private long userId;
    /**
     * Kept apart from bookID; no method here copies one into the other.
     */
    private long ebookID = 0;
    private boolean isRecentlyViewed = false;
    private String clientId;
    private String clientSkillLevel;
    private String clientReferenceId;
    private String courseId;
    private String clientSeries;
    private String clientPublisher;
    private int maxHighlight;
    private int maxWords;
    private String bookshelfSearchText = "";
    private String operation;
    private boolean hasPreview;
    private boolean hasPrint;
    private String subCategoryName;
    private boolean showFolio;
    private boolean isFromElasticSearch;
    private String recentlyViewTimeStamp;
    private long noOfInstances;
    private String clientAudioPreviewUrl;
    private boolean bookActive;


    private ArrayList<IBook> bookList = new ArrayList<IBook>();

    public UserBookVO() {
    }

    @Override
    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    @Override
    public String getCopyRightYear() {
        return copyRightYear;
    }

    @Override
    public void setCopyRightYear(String copyRightYear) {
        this.copyRightYear = copyRightYear;
    }

    @Override
    public String getDictionaryId() {
        return dictionaryId;
    }

    @Override
    public void setDictionaryId(String dictionaryId) {
        this.dictionaryId = dictionaryId;
    }

    @Override
    public String getPublisherName() {
        return publisherName;
    }

    @Override
    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    @Override
    public String getSeriesTitle() {
        return seriesTitle;
    }

    @Override
    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }

    @Override
    public String getChapterName() {
        return chapterName;
    }

    @Override
    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /**
     * Reads the flag written by setClassAssociated; it is false until that setter runs.
     */
    @Override
    public boolean IsClassAssociated() {
        return classAssociated;
    }

    /**
     * Becomes true after any updateProgress call, not only through setPhysicalPackageAvailable.
     */
    @Override
    public boolean IsPhysicalPackageAvailable() {
        return physicalPackageAvailable;
    }

    @Override
    public boolean IsPrepackedBook() {
        return prepackedBook;
    }

    /**
     * Object.clone copies each field by reference, so the copy shares classList, bookList and
     * every other object it holds with this instance. Because the class implements Cloneable,
     * super.clone does not throw here, and the null return after the printed trace is never
     * reached.
     */
    @Override
    public Object clone() {
        Object clone = null;
        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    @Override
    public long getBookID() {
        return bookID;
    }

    @Override
    public String getBookTitle() {
        return bookTitle;
    }

    @Override
    public BOOK_TYPE getBookType() {
        return null;
    }

    /**
     * Writes the same bookID field as setBookID, so the two setters behave identically.
     */
    public void setId(long id) {
        bookID = id;
    }

    public void setBookID(long id) {
        bookID = id;
    }

    @Override
    public void setBookTitle(String s) {
        bookTitle = s;
    }

    public void setBookType(EBookType t) {
        bookType = t;
    }

    @Override
    public String getThumbURI() {
        return thumbURI;
    }

    public void setThumbURI(String thumbURI) {
        this.thumbURI = thumbURI;
    }

    @Override
    public String getPreviewUri() {
        return previewUri;
    }

    @Override
    public void setPreviewUri(String previewUri) {
        this.previewUri = previewUri;
    }


    /**
     * Returns null rather than an empty list, so a caller that iterates the result must check for
     * null first.
     */
    @Override
    public ArrayList<? extends IPage> getAllPageColl() {
        return null;
    }

    @Override
    public String getBookAssetType() {
        return bookAssetType;
    }

    @Override
    public void setBookAssetType(String bookAssetType) {
        this.bookAssetType = bookAssetType;
    }

    @Override
    public long getCategoryID() {
        return categoryID;
    }

    @Override
    public void setCategoryID(long categoryID) {
        this.categoryID = categoryID;
    }

    @Override
    public String getCategoryName() {
        return categoryName;
    }

    @Override
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public void downloadCompleted() {
        refresh();
    }

    @Override
    public void downloadError() {
        refresh();

    }

    /**
     * setCurrentState calls this for both the IN_QUEUE and the DOWNLOADED states.
     */
    @Override
    public void downloadInQueue() {
        refresh();
    }

    /**
     * Called for the STARTED state; it leaves bookDownloading as it was.
     */
    @Override
    public void downloadStart() {
        refresh();
    }

    @Override
    public BookState getCurrentState() {
        return currentState;
    }

    /**
     * Stores the new state first and then runs its side effect. DOWNLOADING and INITIALIZE set
     * bookDownloading to true. DOWNLOAD_ERROR, UNZIP_ERROR, WAITING_TO_BE_IN_QUEUE and UNZIPPED
     * set it to false, and the other states leave it unchanged. For example, DOWNLOADING followed
     * by COMPLETED keeps bookDownloading true until a later UNZIPPED or error state clears it.
     */
    @Override
    public void setCurrentState(BookState currentState) {
        this.currentState = currentState;
        // A null state is already stored by the line above, and then switching on it throws
        // NullPointerException.
        switch (currentState) {
            case DOWNLOADING:
                this.bookDownloading = true;
                break;

            // COMPLETED only calls downloadCompleted, which refreshes; it does not set
            // bookDownloaded and does not clear bookDownloading.
            case COMPLETED:
                downloadCompleted();
                break;

            case DOWNLOADED:
                downloadInQueue();
                break;

            case DOWNLOAD_ERROR:
                this.bookDownloading = false;
                downloadError();
                break;

            case IN_QUEUE:
                downloadInQueue();
                break;

            case NOT_STARTED:
                refresh();
                break;

            case UNZIP_ERROR:
                this.bookDownloading = false;
                unzipError();
                break;

            case WAITING_TO_BE_IN_QUEUE:
                this.bookDownloading = false;
                waitingToBeInQueue();
                break;

            case INITIALIZE:
                this.bookDownloading = true;
                refresh();
                break;

            case UNZIPPING:
                unzipInQueue();
                break;

            // UNZIPPED is the only case that reaches unzipCompleted, so it is the only state here
            // that marks the book as downloaded.
            case UNZIPPED:
                this.bookDownloading = false;
                unzipCompleted();
                break;

            case STARTED:
                downloadStart();
                break;

            // Any BookState constant not listed above is stored with no further effect.
            default:
                break;
        }

    }

    @Override
    public boolean isShowFolio() {
        return showFolio;
    }

    @Override
    public void setShowFolio(boolean showFolio) {
        this.showFolio = showFolio;
    }

    /**
     * The method is public, so calling it directly marks the book as downloaded without changing
     * currentState or bookDownloading.
     */
    @Override
    public void unzipCompleted() {
        setBookDownloaded(true);
        refresh();
    }

    /**
     * Reached from UNZIP_ERROR after bookDownloading has been cleared; bookDownloaded keeps its
     * earlier value.
     */
    @Override
    public void unzipError() {
        refresh();
    }

    /**
     * Called for the UNZIPPING state.
     */
    @Override
    public void unzipInQueue() {
        refresh();
    }

    /**
     * No case in setCurrentState calls this, so it runs only when called directly.
     */
    @Override
    public void unzipStart() {
        refresh();
    }

    /**
     * Each call overwrites both sizes instead of adding to them and sets physicalPackageAvailable
     * even when currentSize is 0. For example, a report of 25 out of 100 leaves currSize at 25 and
     * totalSize at 100 for getCurrSize and getTotalSize. currentState is not changed.
     */
    @Override
    public void updateProgress(float currentSize, float totalSize) {
        this.totalSize = totalSize;
        this.currSize = currentSize;
        this.physicalPackageAvailable = true;
        refresh();
    }

    /**
     * Called for the WAITING_TO_BE_IN_QUEUE state after bookDownloading has been cleared.
     */
    @Override
    public void waitingToBeInQueue() {
        refresh();
    }

    @Override
    public String getBookChapterAccess() {
        return bookChapterAccess;
    }

    @Override
    public void setBookChapterAccess(String bookChapterAccess) {
        this.bookChapterAccess = bookChapterAccess;
    }

    public long getBookCode() {
        return bookCode;
    }

    public void setBookCode(long bookCode) {
        this.bookCode = bookCode;
    }

    // Called on every download state change; currently does nothing.
    private void refresh() {

    }

    @Override
    public boolean isBookDownloaded() {
        return bookDownloaded;
    }

    /**
     * unzipCompleted also calls this; storing false here does not change currentState.
     */
    public void setBookDownloaded(boolean bookDowloaded) {
        this.bookDownloaded = bookDowloaded;
    }

    public float getCurrSize() {
        return currSize;
    }

    public float getTotalSize() {
        return totalSize;
    }

    @Override
    public String getBookFilePath() {
        return bookFilePath;
    }

    @Override
    public void setBookFileSize(String size) {
        this.bookFileSize = size;
    }

    public DownloadListener getmListener() {
        return downloadListener;
    }

    public void setmListener(DownloadListener mListener) {
        this.downloadListener = mListener;
    }

    @Override
    public void setBookFilePath(String bookFilePath) {
        this.bookFilePath = bookFilePath;
    }

    @Override
    public HashMap<String, String> getTocChapterTitleMap() {
        return null;
    }

    @Override
    public HashMap<String, String> getTocPagelistMap() {
        return null;
    }

    @Override
    public void setDownloadURI(String downLoadURI) {
        this.downloadURI = downLoadURI;
    }

    @Override
    public String getDownloadURI() {
        return downloadURI;
    }

    @Override
    public String getClassJsonList() {
        return classJsonList;
    }

    /**
     * Stores the JSON text without parsing it. It is separate from classList, so setting one does
     * not update the other.
     */
    @Override
    public void setClassJsonList(String classList) {
        this.classJsonList = classList;
    }

    @Override
    public void setDownloadStateListener(SDKDownloadListener sdkDownloadListener) {
    }

    @Override
    public String getBookMode() {
        return bookMode;
    }

    @Override
    public void setBookMode(String bookMode) {
        this.bookMode = bookMode;
    }

    @Override
    public int getBookPages() {
        return bookPages;
    }

    @Override
    public void setBookPages(int bookPages) {
        this.bookPages = bookPages;
    }

    @Override
    public String getBookSource() {
        return bookSource;
    }

    @Override
    public void setBookSource(String bookSource) {
        this.bookSource = bookSource;
    }

    @Override
    public ArrayList<IClass> getClassList() {
        return classList;
    }

    /**
     * Replaces the list reference without copying it, so later changes to the passed list show
     * through getClassList, and passing null makes getClassList return null.
     */
    public void setClassList(ArrayList<IClass> classList) {
        this.classList = classList;
    }

    public boolean isBookDeleteMode() {
        return bookDeleteMode;
    }

    public void setBookDeleteMode(boolean deleteMode) {
        this.bookDeleteMode = deleteMode;
    }

    @Override
    public int getBookCollectionID() {
        return bookCollectionID;
    }

    @Override
    public void setBookCollectionID(int bookCollectionId) {
        this.bookCollectionID = bookCollectionId;
    }

    public String getBookCollectionType() {
        return bookCollectionType;
    }

    public void setBookCollectionType(String bookCollectionType) {
        this.bookCollectionType = bookCollectionType;
    }

    @Override
    public String getBookCollectionTitle() {
        return bookCollectionTitle;
    }

    public void setBookCollectionTitle(String bookCollectionTitle) {
        this.bookCollectionTitle = bookCollectionTitle;
    }

    @Override
    public String getBookCollectionThumbnail() {
        return bookCollectionThumbnail;
    }

    @Override
    public void setBookCollectionThumbnail(String bookCollectionThumbnail) {
        this.bookCollectionThumbnail = bookCollectionThumbnail;
    }

    @Override
    public ArrayList<ThumbnailVO> getmThumbnailColl() {
        return null;
    }

    @Override
    public ArrayList<ThumbnailVO> getmThumbnailCollformobile() {
        return null;
    }

    @Override
    public ArrayList<SearchItemVO> getSearchlist() {
        return null;
    }

    @Override
    public ArrayList<TableOfContentVO> getTocdata() {
        return null;
    }

    @Override
    public ArrayList<TableOfTEKSVo> getTekscoll() {
        return null;
    }

    @Override
    public ArrayList<TableOfCCVo> getTableOfCCVo() {
        return null;
    }

    @Override
    public ArrayList<TableOfTEKSVo> getTableOfTEKSVo() {
        return null;
    }

    @Override
    public ArrayList<TableOfELPSVo> getTableOfELPSVo() {
        return null;
    }

    @Override
    public EBookType getReaderType() {
        return null;
    }

    @Override
    public ArrayList<ThumbnailVO> getallBooksPagesCollection() {
        return null;
    }

    @Override
    public String getReadItemId() {
        return readItemId;
    }

    @Override
    public void setReadItemId(String readItemId) {
        this.readItemId = readItemId;
    }

    @Override
    public String getBookFileSize() {
        return bookFileSize;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientID) {
        this.clientId = clientID;
    }

    public String getClientSkillLevel() {
        return clientSkillLevel;
    }

    public void setClientSkillLevel(String clientSkilLVL) {
        this.clientSkillLevel = clientSkilLVL;
    }

    @Override
    public boolean isBookDownloading() {
        return bookDownloading;
    }

    /**
     * Writes the same field as setmIsBookDownloading and the flag that setCurrentState changes, so
     * a later setCurrentState call for one of the listed states overrides the value set here.
     */
    public void setisBookDownloading(boolean mIsBookDownloading) {
        this.bookDownloading = mIsBookDownloading;
    }

    @Override
    public ArrayList<ThumbnailVO> getallthumbanail() {
        return null;
    }

    /**
     * Returns the same field as isBookDownloading.
     */
    public boolean ismIsBookDownloading() {
        return bookDownloading;
    }

    public void setmIsBookDownloading(boolean mIsBookDownloading) {
        this.bookDownloading = mIsBookDownloading;
    }

    public long getuserId() {
        return userId;
    }


    public void setuserId(long userId) {
        this.userId = userId;
    }

    public String getPublisherLogo() {
        return publisherLogo;
    }

    public void setPublisherLogo(String publisherLogo) {
        this.publisherLogo = publisherLogo;
    }

    public String getReflow() {
        return reflow;
    }

    public void setReflow(String reflow) {
        this.reflow = reflow;
    }

    public String getTestMode() {
        return testMode;
    }

    public void setTestMode(String testMode) {
        this.testMode = testMode;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    @Override
    public int getMaxWords() {
        return maxWords;
    }

    @Override
    public int getMaxHighlight() {
        return maxHighlight;
    }

    @Override
    public void setMaxHighlight(int maxHighlight) {
        this.maxHighlight = maxHighlight;
    }

    @Override
    public void setMaxWords(int maxWords) {
        this.maxWords = maxWords;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    public String getClientSeries() {
        return clientSeries;
    }

    public void setClientSeries(String clientSeries) {
        this.clientSeries = clientSeries;
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String getLexileMeasure() {
        return lexileMeasure;
    }

    @Override
    public void setLexileMeasure(String lexileMeasure) {
        this.lexileMeasure = lexileMeasure;
    }

    @Override
    public String getInterestLevel() {
        return interestLevel;
    }

    @Override
    public void setInterestLevel(String interestLevel) {
        this.interestLevel = interestLevel;
    }

    @Override
    public String getARLevel() {
        return arLevel;
    }

    @Override
    public void setARLevel(String arLevel) {
        this.arLevel = arLevel;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;

    }

    public String getAssignedOn() {
        return assignedOn;
    }

    public void setAssignedOn(String validForPeriod) {
        this.assignedOn = validForPeriod;

    }

    @Override
    public String getDirection() {
        return direction;
    }

    @Override
    public void setDirection(String direction) {
        this.direction = direction;
    }

    @Override
    public String getMetaDataPages() {
        return metaDataPages;
    }

    public void setClientPublisher(String clientPublisher) {
        this.clientPublisher = clientPublisher;
    }

    public String getClientPublisher() {
        return clientPublisher;
    }


    @Override
    public void setMetaDataPages(String metaDataPages) {
        this.metaDataPages = metaDataPages;
    }

    @Override
    public boolean isBookEncrypt() {
        return bookEncrypt;
    }

    @Override
    public void setBookEncrypt(boolean bookEncrypted) {
        this.bookEncrypt = bookEncrypted;
    }

    @Override
    public String getPreviousBookVersion() {
        return previousBookVersion;
    }

    public void setPreviousBookVersion(String previousBookVersion) {
        this.previousBookVersion = previousBookVersion;
    }

    @Override
    public String getUpdatedBookVersion() {
        return updatedBookVersion;
    }

    public void setUpdatedBookVersion(String updatedBookVersion) {
        this.updatedBookVersion = updatedBookVersion;
    }

    public boolean isBookActive() {
        return bookActive;
    }

    public void setBookActive(boolean bookActive) {
        this.bookActive = bookActive;
    }

    public long getEbookID() {
        return ebookID;
    }

    public void setEbookID(long ebookID) {
        this.ebookID = ebookID;
    }

    @Override
    public ArrayList<UserChapterVO> getBookTorUserVoList() {
        return null;
    }

    public String isFavourite() {
        return favourite;
    }

    public void setFavourite(String strFavourite) {
        this.favourite = strFavourite;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getBookTimestamp() {
        return bookTimestamp;
    }

    public void setBookTimestamp(String bookTimestamp) {
        this.bookTimestamp = bookTimestamp;
    }

    public String getBookSubject() {
        return bookSubject;
    }

    public void setBookSubject(String bookSubject) {
        this.bookSubject = bookSubject;
    }

    @Override
    public String getBookISBN() {
        return bookISBN;
    }

    public void setBookISBN(String bookISBN) {
        this.bookISBN = bookISBN;
    }

    public void setPrepackedBook(boolean prepackedBook) {
        this.prepackedBook = prepackedBook;
    }

    public void setClassAssociated(boolean classAssociated) {
        this.classAssociated = classAssociated;
    }

    /**
     * A later updateProgress call sets the flag back to true even after false has been stored
     * here.
     */
    public void setPhysicalPackageAvailable(boolean physicalPackageAvailable) {
        this.physicalPackageAvailable = physicalPackageAvailable;
    }

    /**
     * Parses bookTimestamp with a pattern of four-digit year, month, day, 24-hour time and
     * three-digit milliseconds, using the default time zone. If parsing fails, the printed
     * ParseException leaves the Date made at the start of the call as the result, so a malformed
     * value gives the current time instead of null. Text that lacks the millisecond part fails at
     * the missing dot. DateFormat.parse may stop before the end of the text, so trailing
     * characters after a full match are ignored.
     */
    @Override
    public Date getBookTimestampInDate() {
        String datetime2 = getBookTimestamp();
        // Created before parsing so that it serves as the fallback result.
        Date date2 = new Date();
        // SimpleDateFormat is not thread-safe, so a new formatter is built on each call instead of
        // being shared.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        try {
            // A null bookTimestamp is not parsed, so the Date created above is returned for it.
            if (datetime2 != null) {
                date2 = format.parse(datetime2);
            }
        } catch (ParseException e) {

            e.printStackTrace();
        }

        return date2;
    }

    public void setBookshelfSearchText(String text) {
        this.bookshelfSearchText = text;
    }

    public String getBookshelfSearchText() {
        return bookshelfSearchText;
    }

    public boolean isHasPreview() {
        return hasPreview;
    }

    public void setHasPreview(boolean hasPreview) {
        this.hasPreview = hasPreview;
    }

    public boolean isHasPrint() {
        return hasPrint;
    }

    public void setHasPrint(boolean hasPrint) {
        this.hasPrint = hasPrint;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public long getNoOfInstances() {
        return noOfInstances;
    }

    public void setNoOfInstances(long noOfInstances) {
        this.noOfInstances = noOfInstances;
    }

    public String getClientAudioPreviewUrl() {
        return clientAudioPreviewUrl;
    }

    public void setClientAudioPreviewUrl(String clientAudioPreviewUrl) {
        this.clientAudioPreviewUrl = clientAudioPreviewUrl;
    }

    public boolean isRecentlyViewed() {
        return isRecentlyViewed;
    }

    public void setIsRecentlyViewed(boolean isRecentlyViewed) {
        this.isRecentlyViewed = isRecentlyViewed;
    }

    public boolean isFromElasticSearch() {
        return isFromElasticSearch;
    }

    public void setIsFromElasticSearch(boolean isFromElasticSearch) {
        this.isFromElasticSearch = isFromElasticSearch;
    }

    /**
     * Kept as raw text; unlike bookTimestamp, no method here converts it to a Date.
     */
    public String getRecentlyViewTimeStamp() {
        return recentlyViewTimeStamp;
    }

    public void setRecentlyViewTimeStamp(String recentlyViewTimeStamp) {
        this.recentlyViewTimeStamp = recentlyViewTimeStamp;
    }


    @Override
    public void setEpubEncryptionType(String epubEncryptionType) {

    }

    @Override
    public String getEpubEncryptionType() {
        return null;
    }

    public String getClientReferenceId() {
        return clientReferenceId;
    }

    public void setClientReferenceId(String clientReferenceId) {
        this.clientReferenceId = clientReferenceId;
    }

    /**
     * Like the other list getters in this class that return null, the result must be checked for
     * null before it is iterated.
     */
    @Override
    public ArrayList<TableOfExternalResourcesVo> getExternalResourcesVocoll() {
        return null;
    }

    @Override
    public ArrayList<UserChapterVO> getInternalResourcesCOLLVo() {
        return null;
    }

    @Override
    public ArrayList<LinkVO> getLinkColl() {
        return null;
    }

    @Override
    public ArrayList<AudioSyncWordInfo> getaudioSyncWordInfos() {
        return null;
    }

}
