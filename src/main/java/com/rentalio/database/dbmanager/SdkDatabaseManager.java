/*
 * Implements ReaderDatabaseManager as a process-wide singleton that forwards each call to one of
 * two databases. A fixed-layout book database serves pages, links, text search and word
 * rectangles. A player database serves book info, spines, tables of contents, encrypted search
 * entries and bookmarks. Both database fields start null, so initKitabooFixedLayoutPackageDb and
 * initBookPlayerDB must run before the calls that use them. Player-database calls hold that
 * database's monitor, so they run one at a time through this class, while fixed-layout reads take
 * no lock.
 */
package com.rentalio.database.dbmanager;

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

import app.bookdb.BookDatabase;
import bookdb.BookPlayerDatabase;
import dbapi.ReaderDatabaseManager;

public class SdkDatabaseManager implements ReaderDatabaseManager {
    Context context;
    private static SdkDatabaseManager instance;
    /**
     * Static and created once, on the first getInstance call; the same list object is handed to
     * every caller of getSearchHightlightRectsForCurrentPage, so items one caller adds are seen by
     * all others.
     */
    private static ArrayList<WordRectVO> searchHighlightRects;
    private BookDatabase fixedLayoutDatabase;
    private BookPlayerDatabase playerDatabase;

    private SdkDatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is kept; later calls return the existing instance and
     * ignore their argument.
     */
    public static SdkDatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new SdkDatabaseManager(context);
            searchHighlightRects = new ArrayList<WordRectVO>();
        }
        return instance;
    }

    @Override
    public void initKitabooFixedLayoutPackageDb(Context context,
                                                String databasePath) {
        // Replaces any previously opened fixed-layout database, so later page, link, search and
        // word-rect reads go to the book at databasePath.
        this.fixedLayoutDatabase = BookDatabase.getInstance(context,
                databasePath);
    }

    @Override
    public void initBookPlayerDB(Context context) {

        this.playerDatabase = BookPlayerDatabase.getInstance(context);
    }

    @Override
    public long insertEncryptedSearch(long spineItemId, SearchItemVO searchItemVO) {
        // Locks on the player database object; if initBookPlayerDB has not run, the field is null
        // and entering the synchronized block throws NullPointerException.
        synchronized (playerDatabase) {
            return playerDatabase.insertEncryptedSearch(spineItemId, searchItemVO);
        }
    }

    @Override
    public boolean isBookInited(String spineItemId) {
        synchronized (playerDatabase) {
            return playerDatabase.isBookInited(spineItemId);
        }
    }

    @Override
    public void insertSpine(BookInfo bookInfo, long isEncrypted) {
        synchronized (playerDatabase) {
            playerDatabase.insertSpine(bookInfo, isEncrypted);
        }

    }

    @Override
    public BookInfo getBookInfo(String spineItemId) {
        synchronized (playerDatabase) {
            return playerDatabase.getBookInfo(spineItemId);
        }
    }

    @Override
    public long insertBookInfo(BookInfo bookInfo) {
        synchronized (playerDatabase) {
            return playerDatabase.insertBookInfo(bookInfo);
        }
    }

    @Override
    public void insertTableOfContents(TableOfContent toc, long isEncrypted) {
        synchronized (playerDatabase) {
            playerDatabase.insertTableOfContents(toc, isEncrypted);
        }
    }

    @Override
    public ArrayList<PDFPage> getPagesFromBookPDF() {
        // Unlocked read; fixedLayoutDatabase must already be set by
        // initKitabooFixedLayoutPackageDb, otherwise this throws NullPointerException.
        return fixedLayoutDatabase.getPages();
    }

    @Override
    public ArrayList<LinkVO> getLinksForPage(String pageId) {
        return fixedLayoutDatabase.getLinks(pageId);
    }

    @Override
    public ArrayList<SearchItemVO> getSearchList(String searchText) {
        return fixedLayoutDatabase.searchText(searchText);
    }

    @Override
    public ArrayList<BookMarkVO> getBookMarkOnPage(long bookId, String containerUri, long currentPageNumber) {
        synchronized (playerDatabase) {
            return playerDatabase.getBookMarkOnPage(bookId, containerUri, currentPageNumber);
        }
    }

    @Override
    public ArrayList<WordRectVO> getSearchHightlightRectsForCurrentPage() {
        // Returns the shared list itself, not a copy, so callers fill and clear it in place.
        return searchHighlightRects;
    }

    @Override
    public ArrayList<WordRectVO> getPdfExtractForSearchHighlightRecord(String docId, int pageNumber) {
        return fixedLayoutDatabase.getWordRects(docId, pageNumber);
    }

    @Override
    public ArrayList<HighlightVO> getHighlight(long entityID, long i18NId) {
        return null;
    }

    @Override
    public ArrayList<HighlightVO> getHighlightByID(int mode, int cId, long entityID, long i18NId, int resId) {
        return null;
    }

    @Override
    public long insertHighlight(Object highlightInfo, long entityID, long i18NId) {
        return 0;
    }

    @Override
    public ArrayList<HighlightVO> prepareHighlight(Cursor cursor) {
        return null;
    }

    @Override
    public boolean deleteHighlight(HighlightVO highlightVo) {
        return false;
    }

    @Override
    public int getHighlightCount(long i18NId, long entityID) {
        return 0;
    }

}
