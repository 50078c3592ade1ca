/*
 * Defines the whole contract of a bookshelf book as pairs of getters and setters. Through
 * IDownloadable and IPreviewDownloadable, a book is also what the download and preview code works
 * on, and DownloadAllManager queues IBooks. Because it extends java.io.Serializable, an
 * implementation can be put into an Intent or a Bundle as a Serializable. Every field it holds
 * must then be serializable too, or writing it fails with NotSerializableException.
 */
package com.rentalio.kitaboocloud.interfaces;

import com.rentalio.kitaboocloud.enums.AssetType;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;

import java.util.ArrayList;
import java.util.Date;

/**
 * A book of the user's bookshelf (implemented by datamodel.UserBookVO): its metadata from the
 * server, its download state and its local package.
 */
public interface IBook extends IDownloadable, java.io.Serializable {

    /**
     * The expiry date and the other dates here (assigned on, last sync, publication) are plain
     * Strings. Only getBookTimestampInDate returns a Date.
     */
    String getExpiryDate();

    void setExpiryDate(String expiryDate);

    void setBookChapterAccess(String chapterAccess);

    String getBookChapterAccess();

    int getMaxHighlight();

    void setMaxHighlight(int maxHighlight);

    int getMaxWords();

    /**
     * The math keyboard and protractor settings are Strings, not booleans, so callers compare
     * their text.
     */
    String getMathkeyboardEnable();

    void setMathkeyboardEnable(String setMathkeyboardEnable);

    String getProtractorEnable();

    void setProtractorEnable(String setProtractorEnable);

    void setMaxWords(int maxWords);

    /**
     * Encryption is a boolean here, while getEpubEncryptionType below holds a separate String.
     */
    boolean isBookEncrypt();

    void setBookEncrypt(boolean bookEncrypt);

    String getBookFileSize();

    void setDictionaryId(String dictionaryId);

    String getDictionaryId();

    void setBookFileSize(String fileSize);

    void setReadItemId(String readItemId);

    String getReadItemId();

    /**
     * The asset type as a String, beside getAssetType, which returns the AssetType enum. Nothing
     * in this interface ties the two together.
     */
    void setBookAssetType(String assetType);

    String getBookAssetType();

    void setBookMode(String mode);

    String getBookMode();

    void setBookSource(String source);

    String getBookSource();

    void setBookFilePath(String filePath);

    String getBookFilePath();

    void setBookPages(int pageCount);

    int getBookPages();

    void setBookCollectionType(String collectionType);

    String getBookCollectionType();

    /**
     * The collection ID is an int, while the book, course, category and ebook IDs are longs.
     */
    void setBookCollectionID(int collectionId);

    int getBookCollectionID();

    void setBookCollectionTitle(String collectionTitle);

    String getBookCollectionTitle();

    void setBookCollectionThumbnail(String collectionThumbnail);

    String getBookCollectionThumbnail();

    /**
     * Takes a list of IBook, so a book can stand for a collection that holds other books.
     */
    void setBookCollections(ArrayList<IBook> bookList);

    ArrayList<IBook> getBookCollections();

    /**
     * The matching getter is getBookISBN in IDownloadable.
     */
    void setBookISBN(String isbn);

    String getLastSyncDate();

    /**
     * The classes as IClass objects; getClassJsonList below keeps a separate String.
     */
    ArrayList<IClass> getClassList();

    /**
     * EBookType has no setter in this interface.
     */
    EBookType getBookType();

    String getAssignedOn();

    void setAssignedOn(String assignedOn);

    String getKeywords();

    void setKeywords(String keywords);

    String getPublisherLogo();

    void setPublisherLogo(String publisherLogo);

    String getReflow();

    void setReflow(String reflow);

    String getTestMode();

    void setTestMode(String testMode);

    boolean isBookActive();

    void setBookActive(boolean bookActive);

    /**
     * Returns a String, not a boolean, as do isLike, isMoreInfoVisited and isRecentlyAdded, so a
     * caller can't use any of them directly as a condition.
     */
    String isFavourite();

    void setFavourite(String favourite);

    String isLike();

    void setLike(String like);

    String getBookLikeCount();

    void setBookLikeCount(String likeCount);

    boolean isHasPreview();

    void setHasPreview(boolean hasPreview);

    boolean isHasPrint();

    void setHasPrint(boolean hasPrint);

    long getBookCode();

    void setBookCode(long bookCode);

    /**
     * setEbookID pairs with getEbookID in IDownloadable, and setBookID pairs with getBookID in
     * IPreviewDownloadable.
     */
    void setEbookID(long ebookID);

    /**
     * Takes no arguments, like the step methods of IDownloadable.
     */
    void waitingToBeInQueue();

    AssetType getAssetType();

    String getThumbURI();

    String getDescription();

    void setBookID(long bookId);

    long getCourseID();

    void setCourseID(long courseID);

    void setBookTitle(String bookTitle);

    String getAuthorName();

    void setAuthorName(String name);

    long getCategoryID();

    void setCategoryID(long categoryID);

    boolean IsPrepackedBook();

    boolean IsClassAssociated();

    boolean isDragging();

    void setDragging(boolean isDragging);

    /**
     * The previous and updated book versions have getters only.
     */
    String getPreviousBookVersion();

    String getUpdatedBookVersion();

    boolean IsPhysicalPackageAvailable();

    String getCategoryName();

    void setCategoryName(String categoryName);

    /**
     * The matching getter is getPreviewUri in IPreviewDownloadable.
     */
    void setPreviewUri(String previewUri);

    boolean IsUgcChanged();

    void setUgcChangedStatus(boolean isAvailable);

    String getClassJsonList();

    void setClassJsonList(String classJsonList);

    void setCopyRightYear(String copyRightYear);

    String getCopyRightYear();

    void setPublisherYear(String publisherYear);

    String getPublisherYear();

    /**
     * Unlike the other setters, this one returns a boolean; the interface doesn't say what the
     * result means.
     */
    boolean setBookDeleted(boolean deleted);

    boolean isBookdeleted();

    void setSeriesTitle(String seriesTitle);

    String getSeriesTitle();

    void setDirection(String direction);

    String getDirection();

    void setLanguage(String language);

    String getLanguage();

    void setARLevel(String arLevel);

    String getARLevel();

    void setLexileMeasure(String lexileMeasure);

    String getLexileMeasure();

    void setShowFolio(boolean showFolio);

    boolean isShowFolio();

    void setInterestLevel(String interestLevel);

    String getInterestLevel();

    void setPublisherName(String publisherName);

    String getPublisherName();

    void setMetaDataPages(String metaDataPages);

    String getMetaDataPages();

    void setRecentlyViewTimeStamp(String recentlyViewTimeStamp);

    String getRecentlyViewTimeStamp();

    /**
     * The setter is setIsRecentlyViewed, but the getter is isRecentlyViewed.
     */
    void setIsRecentlyViewed(boolean isRecentlyViewed);

    boolean isRecentlyViewed();

    void setIsBookOpend(boolean isBookOpend);

    boolean isBookOpend();

    String getSubCategoryName();

    void setSubCategoryName(String mSubCategoryName);

    String getClientSeries();

    void setClientSeries(String mClientSeries);

    String getClientReferenceId();

    void setClientReferenceId(String mClientReferenceId);

    String getClientAudioPreviewUrl();

    void setClientAudioPreviewUrl(String mClientAudioPreviewUrl);

    String getClientSkillLevel();

    void setClientSkillLevel(String mClientSkillLevel);

    String getClientPublisher();

    void setClientPublisher(String mClientPublisher);

    void setBookshelfSearchText(String bookshelfSearchText);

    String getBookshelfSearchText();

    /**
     * The timestamp is available both as a String and, below, as a Date.
     */
    String getBookTimestamp();

    Date getBookTimestampInDate();

    String getBookSubject();

    void setBookSubject(String bookSubject);

    String getEpubEncryptionType();

    void setEpubEncryptionType(String epubEncryptionType);

    String getPublishedDate();

    void setPublishedDate(String publishedDate);

    String getBookDownloadTime();

    void setBookDownloadTime(String bookDownloadTime);

    String isMoreInfoVisited();

    void setMoreInfoVisited(String moreinfovisited);

    String isRecentlyAdded();

    void setRecentlyAdded(String recentlyadded);

    String getBookCbm();

    void setBookCbm(String bookcbm);

    /**
     * The sort index and the collection order are Strings, so comparing them as text puts "10"
     * before "9" unless they are parsed first. getDisplayOrder returns a long.
     */
    String getSortIndex();

    void setSortIndex(String sortIndex);

    String getPublicationDate();

    void setPublicationDate(String publicationdate);

    void setPrintPageList(String printPageList);

    String getPrintPageList();

    void setReflowPrintEnable(String isReflowPrintEnable);

    String getIsReflowPrintEnable();

    String getCollectionOrder();

    void setCollectionOrder(String collectionOrder);

    /**
     * The print quota and the total of printable pages are ints, while getPrintPageList holds a
     * String.
     */
    int getPrintQuota();

    void setPrintQuota(int printQuota);

    int getTotalPagesForPrint();

    void setTotalPagesForPrint(int totalPagesForPrint);

    long getDisplayOrder();

    void setDisplayOrder(long displayOrder);
}
