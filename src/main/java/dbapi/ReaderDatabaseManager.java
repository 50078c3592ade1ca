/*
 * Declares one contract for two stores: book, spine, table-of-contents and search writes for
 * reflowable books, and page, link, bookmark, search-rect and highlight reads and writes for
 * fixed-layout books. Several reads take no book or path argument, so they depend on state that an
 * implementation keeps from an init call.
 */
package dbapi;

import android.content.Context;
import android.database.Cursor;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.database.datamodel.WordRectVO;
import com.rentalio.database.datamodels.BookInfo;
import com.rentalio.database.datamodels.BookMarkVO;
import com.rentalio.database.datamodels.HighlightVO;
import com.rentalio.database.datamodels.TableOfContent;

import java.util.ArrayList;

/**
 * The reader's databases as dbfactory.DBController hands them out: the fixed-layout package
 * database of a book and the player's store of reflowable books.
 */
public interface ReaderDatabaseManager {

    void initKitabooFixedLayoutPackageDb(Context context, String databasePath);

    void initBookPlayerDB(Context context);

    long insertEncryptedSearch(long spineItemId, SearchItemVO searchItemVO);

    boolean isBookInited(String spineItemId);

    void insertSpine(BookInfo bookInfo, long isEncrypted);

    BookInfo getBookInfo(String spineItemId);

    long insertBookInfo(BookInfo bookInfo);

    void insertTableOfContents(TableOfContent toc, long isEncrypted);

    ArrayList<PDFPage> getPagesFromBookPDF();

    ArrayList<LinkVO> getLinksForPage(String pageId);

    ArrayList<SearchItemVO> getSearchList(String searchText);

    ArrayList<BookMarkVO> getBookMarkOnPage(long bookId, String containerUri, long currentPageNumber);

    ArrayList<WordRectVO> getSearchHightlightRectsForCurrentPage();

    ArrayList<WordRectVO> getPdfExtractForSearchHighlightRecord(String docId, int pageNumber);

    ArrayList<HighlightVO> getHighlight(long entityID, long i18NId);

    ArrayList<HighlightVO> getHighlightByID(int mode, int cId, long entityID, long i18NId, int resId);

    /**
     * The highlight is passed as Object, so checking what kind of value gets stored is left to the
     * implementation.
     */
    long insertHighlight(Object highlightInfo, long entityID, long i18NId);

    /**
     * Public, so a caller can turn the cursor of its own query into highlight objects.
     */
    ArrayList<HighlightVO> prepareHighlight(Cursor cursor);

    boolean deleteHighlight(HighlightVO highlightVo);

    int getHighlightCount(long i18NId, long entityID);
}
