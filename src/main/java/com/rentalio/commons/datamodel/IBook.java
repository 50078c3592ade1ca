/*
 * The contract for a book that both the shelf and the reader work with. It mixes fixed metadata
 * (title, ISBN, author, publisher, levels), settings the shelf can change through the setters,
 * reader data loaded for the book (pages, links, TOC maps, thumbnails, search hits, read-along
 * words, standards tables) and its place in the download process. Implementations decide where
 * each value comes from. Callers should read the lists through these getters rather than keep
 * them, since the interface says nothing about when they are reloaded.
 */
package com.rentalio.commons.datamodel;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.database.datamodel.UserChapterVO;
import com.rentalio.customui.Standard.TableOfCCVo;
import com.rentalio.customui.Standard.TableOfELPSVo;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;
import com.rentalio.customui.Standard.TableOfTEKSVo;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * A book of the shelf and the reader: its metadata, its download state and the reader data loaded for it.
 */
public interface IBook {

    /**
     * These three flags start with a capital "Is"; implementations must keep that spelling.
     */
    boolean IsClassAssociated();

    boolean IsPrepackedBook();

    boolean IsPhysicalPackageAvailable();

    String getARLevel();

    /**
     * The element type is any IPage, so callers can read pages but cannot add to the list.
     */
    ArrayList<? extends IPage> getAllPageColl();

    String getDictionaryId();

    String getAuthorName();

    String getBookAssetType();

    String getBookChapterAccess();

    int getBookCollectionID();

    String getBookCollectionThumbnail();

    String getBookFilePath();

    String getBookFileSize();

    long getBookID();

    String getBookISBN();

    String getBookMode();

    int getBookPages();

    String getBookSource();

    String getBookTitle();

    ArrayList<UserChapterVO> getBookTorUserVoList();

    /**
     * BOOK_TYPE is the reader engine's type; getReaderType below gives the commons EBookType. The
     * two are separate values.
     */
    BOOK_TYPE getBookType();

    long getCategoryID();

    String getCategoryName();

    String getChapterName();

    String getClassJsonList();

    ArrayList<IClass> getClassList();

    String getCopyRightYear();

    String getDescription();

    String getDirection();

    ArrayList<TableOfExternalResourcesVo> getExternalResourcesVocoll();

    String getInterestLevel();

    ArrayList<UserChapterVO> getInternalResourcesCOLLVo();

    String getLanguage();

    String getLexileMeasure();

    ArrayList<LinkVO> getLinkColl();

    int getMaxHighlight();

    int getMaxWords();

    String getMetaDataPages();

    String getPreviewUri();

    String getPreviousBookVersion();

    String getPublisherName();

    String getReadItemId();

    EBookType getReaderType();

    ArrayList<SearchItemVO> getSearchlist();

    String getSeriesTitle();

    ArrayList<TableOfCCVo> getTableOfCCVo();

    ArrayList<TableOfELPSVo> getTableOfELPSVo();

    ArrayList<TableOfTEKSVo> getTableOfTEKSVo();

    /**
     * Both this method and getTableOfTEKSVo return TEKS tables, so an implementation has to say
     * which list each one gives.
     */
    ArrayList<TableOfTEKSVo> getTekscoll();

    String getThumbURI();

    ArrayList<TableOfContentVO> getTocdata();

    String getUpdatedBookVersion();

    /**
     * Encryption type is the one encryption value with a setter; isBookEncrypt and setBookEncrypt
     * hold the flag alone.
     */
    String getEpubEncryptionType();

    void setEpubEncryptionType(String epubEncryptionType);

    ArrayList<ThumbnailVO> getallBooksPagesCollection();

    ArrayList<ThumbnailVO> getallthumbanail();

    /**
     * The read-along words, each with its group, word id and link id.
     */
    ArrayList<AudioSyncWordInfo> getaudioSyncWordInfos();

    boolean isBookDownloaded();

    boolean isBookDownloading();

    String getBookCollectionTitle();

    ArrayList<ThumbnailVO> getmThumbnailColl();

    ArrayList<ThumbnailVO> getmThumbnailCollformobile();

    boolean isBookEncrypt();

    boolean isShowFolio();

    void setARLevel(String arLevel);

    void setBookAssetType(String mAssetBookType);

    void setBookChapterAccess(String mChapterAccess);

    void setBookCollectionID(int collectionID);

    void setBookCollectionThumbnail(String collectionThumbnail);

    void setBookEncrypt(boolean value);

    void setBookFilePath(String bookPath);

    void setBookFileSize(String size);

    void setBookMode(String mode);

    void setBookPages(int pages);

    void setBookSource(String source);

    void setBookTitle(String title);

    void setCategoryID(long categoryId);

    void setCategoryName(String name);

    void setChapterName(String name);

    void setClassJsonList(String classJsonList);

    void setCopyRightYear(String copyRightYear);

    void setDictionaryId(String dictionaryId);

    void setDirection(String direction);

    void setInterestLevel(String intrstLevel);

    void setLanguage(String language);

    void setLexileMeasure(String lexileMeasure);

    void setMaxHighlight(int maxHighlight);

    void setMaxWords(int maxWords);

    void setMetaDataPages(String metaDataPages);

    void setPreviewUri(String uri);

    void setPublisherName(String publisherName);

    void setReadItemId(String readListId);

    void setSeriesTitle(String title);

    void setShowFolio(boolean value);

    /**
     * The book's timestamp as a Date, next to the version strings above.
     */
    Date getBookTimestampInDate();

    HashMap<String, String> getTocChapterTitleMap();

    HashMap<String, String> getTocPagelistMap();

    /**
     * The reader's BookState. It can be changed through setCurrentState, apart from
     * isBookDownloaded and isBookDownloading.
     */
    BookState getCurrentState();

    void setCurrentState(BookState state);
}
