/*
 * Puts two stores behind one singleton. User content (highlights, bookmarks, pen marks, SCORM,
 * page tracking) goes to the bookshelf database through BookShelfDBManager, and a book's parsed
 * structure and search text go to BookPlayerDatabase. The toShelf methods copy reader value
 * objects field by field into the bookshelf's own value objects, and toReader copies them back.
 * Where this class queries the database itself it uses db() and binds every value as a string
 * through args. Every caller gets the one instance through getInstance.
 */
package com.rentalio.epubreader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.BrivatecVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.PageTrackingVO;
import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import bookdb.BookPlayerDatabase;
import model.NoteRecord;
import model.Resource;

import static com.rentalio.database.handler.BookShelfDBHandler.*;

/**
 * The reader's store of user content: highlights and notes, bookmarks, pen marks, SCORM state and
 * the reading analytics of a book. The rows live in the bookshelf database (the same tables the
 * bookshelf syncs with the server), so the reader's value objects are handed on to
 * BookShelfDBManager where it already does the work; the reader's own look-ups bind their values
 * as arguments. The reader's modes "N", "M", "D" stand for the bookshelf's NEW, UPDATE, DELETE.
 */
public class DatabaseManager {

    /**
     * Created on the first getInstance call and kept for the life of the process; no method clears
     * it.
     */
    private static DatabaseManager mInstance;

    /**
     * Holds the application context when there is one, and is handed to BookPlayerDatabase,
     * ScormVO and AnalyticsManager.
     */
    private final Context mContext;

    /**
     * Obtained once in the constructor; db() asks it for its database on every call.
     */
    private final BookShelfDBManager mBookShelf;

    private DatabaseManager(Context context) {
        mContext = context;
        // DBController sets up the bookshelf database its manager and this store share
        DBController.getInstance(context);
        mBookShelf = BookShelfDBManager.getInstance(context);
    }

    /**
     * Synchronized, so concurrent first calls build only one instance; a context given on later
     * calls is ignored.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (mInstance == null) {
            // Falls back to the given context when it has no application context.
            Context appContext = context.getApplicationContext();
            mInstance = new DatabaseManager(appContext != null ? appContext : context);
        }
        return mInstance;
    }

    private SQLiteDatabase db() {
        return mBookShelf.getDatabase();
    }

    /**
     * Selection arguments are strings, so each value goes through String.valueOf: args(5L, "x")
     * gives {"5", "x"}, and a null value becomes the text "null", not SQL NULL.
     */
    private static String[] args(Object... values) {
        String[] a = new String[values.length];
        for (int i = 0; i < values.length; i++)
            a[i] = String.valueOf(values[i]);
        return a;
    }

    /**
     * The letters match in any case and the bookshelf's own constants pass through; anything else,
     * including null, "N" or an unknown letter, becomes MODE_NEW. Example: "m" gives MODE_UPDATE.
     */
    private static String toShelfMode(String mode) {
        if ("D".equalsIgnoreCase(mode) || BookShelfDBManager.MODE_DELETE.equals(mode))
            return BookShelfDBManager.MODE_DELETE;
        if ("M".equalsIgnoreCase(mode) || BookShelfDBManager.MODE_UPDATE.equals(mode))
            return BookShelfDBManager.MODE_UPDATE;
        return BookShelfDBManager.MODE_NEW;
    }

    /**
     * The reverse mapping always gives upper case: "m", stored as MODE_UPDATE, reads back as "M",
     * and an unknown or null mode reads back as "N".
     */
    private static String toReaderMode(String mode) {
        if (BookShelfDBManager.MODE_DELETE.equals(mode))
            return "D";
        if (BookShelfDBManager.MODE_UPDATE.equals(mode))
            return "M";
        return "N";
    }

    /************************ highlights and notes ************************/

    private static com.rentalio.database.datamodel.HighlightVO toShelf(HighlightVO h) {
        // A page id of 0 counts as unset, and the chapter id is stored in its place: page 0 with
        // chapter 7 stores page 7. userShareColl is copied only when present; otherwise the
        // bookshelf object keeps its own default.
        com.rentalio.database.datamodel.HighlightVO s = new com.rentalio.database.datamodel.HighlightVO();
        s.setLocalID(h.getLocalID());
        s.setPageID(h.getPageID() != 0 ? h.getPageID() : h.getChapterId());
        s.setStartIndex(h.getStartWordId());
        s.setEndIndex(h.getEndWordId());
        s.setNoteData(h.getNoteData());
        s.setChapterName(h.getChapterName());
        s.setDateTime(h.getDateTime());
        s.setUGCID(h.getUGCID());
        s.setHighlightedText(h.getHighlightedText());
        s.setSyncStatus(h.getSyncStatus());
        s.setMode(toShelfMode(h.getMode()));
        s.setActionTakenStatus(h.getActionTakenStatus());
        s.setImportant(h.isImportant());
        s.setX(h.getX());
        s.setY(h.getY());
        s.setSharedDataChanged(h.isSharedDataChanged());
        s.setColor(h.getColor());
        s.setFolioID(h.getFolioID());
        s.setNoteShared(h.isNoteShared());
        if (h.getUserShareColl() != null)
            s.setUserShareColl(h.getUserShareColl());
        return s;
    }

    /**
     * The bookshelf row has one page id, and it fills both pageID and chapterId, so a highlight
     * saved with chapter 7 and page 0 comes back with both set to 7.
     */
    private static HighlightVO toReader(com.rentalio.database.datamodel.HighlightVO s) {
        HighlightVO h = new HighlightVO();
        h.setLocalID(s.getLocalID());
        h.setPageID(s.getPageID());
        h.setChapterId(s.getPageID());
        h.setStartWordId(s.getStartIndex());
        h.setEndWordId(s.getEndIndex());
        h.setNoteData(s.getNoteData());
        h.setChapterName(s.getChapterName());
        h.setDateTime(s.getDateTime());
        h.setUGCID(s.getUGCID());
        h.setHighlightedText(s.getHighlightedText());
        h.setSyncStatus(s.getSyncStatus());
        h.setMode(toReaderMode(s.getMode()));
        h.setActionTakenStatus(s.getActionTakenStatus());
        h.setImportant(s.isImportant());
        h.setX(s.getX());
        h.setY(s.getY());
        h.setSharedDataChanged(s.isSharedDataChanged());
        h.setColor(s.getColor());
        h.setFolioID(s.getFolioID());
        h.setNoteShared(s.isNoteShared());
        h.setCreatedByUserVO(s.getCreatedByUserVO());
        if (s.getUserShareColl() != null)
            h.setUserShareColl(s.getUserShareColl());
        return h;
    }

    /**
     * where holds "?" placeholders and values fills them in order, so the two counts must match.
     */
    private ArrayList<HighlightVO> highlights(String where, Object... values) {
        ArrayList<HighlightVO> list = new ArrayList<HighlightVO>();
        // the rows are read the one way the bookshelf reads them
        for (com.rentalio.database.datamodel.HighlightVO s : mBookShelf.getHighlightsWhere(where, values))
            list.add(toReader(s));
        return list;
    }

    /**
     * The new local id is written into the caller's highlight, so later updates and deletes, which
     * find the row by local id, reach it. The bookshelf call takes userId before bookId.
     */
    public long insertHighlight(HighlightVO highlight, long bookId, long userId) {
        com.rentalio.database.datamodel.HighlightVO s = toShelf(highlight);
        long id = mBookShelf.addHighlight(s, userId, bookId);
        highlight.setLocalID(id);
        return id;
    }

    /**
     * Writes the highlight back; one the reader marked "D" is marked deleted for the next sync.
     */
    public long updateHighlight(HighlightVO highlight, long userId) {
        com.rentalio.database.datamodel.HighlightVO s = toShelf(highlight);
        // The mode is checked after mapping, so "d" also takes the delete path; its boolean result
        // becomes 1 or 0 to match the row count the update path returns.
        if (BookShelfDBManager.MODE_DELETE.equals(s.getMode()))
            return mBookShelf.deleteHighlight(s, userId, 0, null) ? 1 : 0;
        return mBookShelf.updateHighlight(s, userId, null);
    }

    /**
     * Removes a highlight the server never had.
     */
    public boolean deleteUGCData(HighlightVO highlight) {
        // Deletes the row directly by local id, without the sync marking of updateHighlight's
        // delete path; false when no row had that id.
        return db().delete(HIGHTLIGHT_TABLE, HIGHLIGHT_TABLE_HIGHLIGHT_ID + " = ?", args(highlight.getLocalID())) > 0;
    }

    /**
     * The user's highlight of a chapter that spans exactly these words.
     */
    public ArrayList<HighlightVO> getHighlightByID(int startWordId, int endWordId, long bookId, long userId, int chapterId) {
        // chapterId is compared with both the folio and the page id, and no mode condition
        // applies, so rows marked deleted are included.
        return highlights(HIGHLIGHT_TABLE_STARTWORD_INDEX + " = ? AND " + HIGHLIGHT_TABLE_ENDWORD_INDEX + " = ? AND " + BOOKID + " = ? AND "
                + USER_ID + " = ? AND (" + FOLIOID + " = ? OR " + PAGEID + " = ?)", startWordId, endWordId, bookId, userId, chapterId, chapterId);
    }

    /**
     * The user's highlights of a chapter, named by its id or its file.
     */
    public ArrayList<HighlightVO> getHighlightByChapter(long chapterId, long userId, String chapterHref) {
        // There is no book or mode condition: any of the user's rows whose folio equals the id or
        // the href, or whose page equals the id, is returned, and a null href is bound as the text
        // "null".
        return highlights(USER_ID + " = ? AND (" + FOLIOID + " = ? OR " + FOLIOID + " = ? OR " + PAGEID + " = ?)", userId, chapterId,
                String.valueOf(chapterHref), chapterId);
    }

    /**
     * The user's highlights and notes of one page (folio) of the book not deleted, which a loaded page draws.
     */
    public ArrayList<HighlightVO> getPageHighlights(long bookId, long userId, String folioId) {
        // Rows in MODE_DELETE are left out, unlike in the two look-ups above.
        return highlights(BOOKID + " = ? AND " + USER_ID + " = ? AND " + HIGHLIGHT_TABLE_MODE + " != ? AND " + FOLIOID + " = ?",
                bookId, userId, BookShelfDBManager.MODE_DELETE, folioId);
    }

    /**
     * The user's highlights and notes of the book not deleted, as My Data lists them.
     */
    public ArrayList<HighlightVO> getBookHighlights(long bookId, long userId) {
        return highlights(BOOKID + " = ? AND " + USER_ID + " = ? AND " + HIGHLIGHT_TABLE_MODE + " != ?", bookId, userId,
                BookShelfDBManager.MODE_DELETE);
    }

    /**
     * The notes shared with others that are still to be sent: each note's UGC id and receivers.
     */
    public JSONArray getAllNoteDataForCollabService(long userId, long bookId) {
        return mBookShelf.getAllNoteDataForCollabService(userId, bookId);
    }

    /**
     * When the user's content of the book was last synced with the server ("" if never).
     */
    public String getLastSyncedDateTime(long userId, long bookId) {
        return mBookShelf.getLastSyncedDateTime(userId, bookId);
    }

    /************************ bookmarks ************************/

    private static BookMarkVO toReader(com.rentalio.database.datamodel.BookMarkVO s, long userId) {
        BookMarkVO b = new BookMarkVO();
        // The bookshelf bookmark carries no user, so the caller's userId is filled in.
        b.setBookmarkUserID(userId);
        b.setLocalID(s.getLocalID());
        b.setPageID(s.getPageID());
        b.setTitle(s.getTitle());
        b.setDateTime(s.getDateTime());
        b.setUGCID(s.getUGCID());
        b.setChapterID(s.getChapterID());
        b.setChapterName(s.getChapterName());
        b.setSyncStatus(s.getSyncStatus());
        b.setMode(toReaderMode(s.getMode()));
        b.setFolioID(s.getFolioID());
        b.setResourcePath(s.getResourcePath());
        return b;
    }

    /**
     * Every bookmark the user has in the book, in chapter and page order.
     */
    public ArrayList<BookMarkVO> getAllBookMarkForToc(long userId, long bookId) {
        ArrayList<BookMarkVO> list = new ArrayList<BookMarkVO>();
        // Flattened in the order the bookshelf returns the chapters and their bookmarks.
        for (com.rentalio.database.datamodel.UserChapterVO chapter : mBookShelf.getAllBookMark(userId, bookId))
            for (com.rentalio.database.datamodel.BookMarkVO b : chapter.getBookMarkList())
                list.add(toReader(b, userId));
        return list;
    }

    /**
     * The user's bookmarks on a page (its folio or page id).
     */
    public ArrayList<BookMarkVO> getBookMarkOnPage(long userId, String pageId, long bookId) {
        // At most one bookmark comes back; an empty list means the page has none.
        ArrayList<BookMarkVO> list = new ArrayList<BookMarkVO>();
        com.rentalio.database.datamodel.BookMarkVO b = mBookShelf.getBookMarkOnPage(userId, pageId, bookId);
        if (b != null)
            list.add(toReader(b, userId));
        return list;
    }

    /**
     * Writes a bookmark the reader changed; one marked "D" is deleted (or marked so for the sync).
     */
    public void deleteORUpdateUGCData(BookMarkVO bookmark, long userId, long bookId) {
        // Only "D", in any case, deletes; every other mode, "N" included, goes to updateBookMark
        // with the reader object itself. The local id is narrowed to int for the delete.
        if ("D".equalsIgnoreCase(bookmark.getMode()))
            mBookShelf.deleteBookMark((int) bookmark.getLocalID(), userId, bookId);
        else
            mBookShelf.updateBookMark(bookmark, userId, bookId);
    }

    /**
     * The user's bookmarks of the book as the server takes them, in chunks of chunkSize.
     */
    public ArrayList<JSONArray> getUGCDataPagenated(long userId, long bookId, int chunkSize) {
        ArrayList<JSONArray> chunks = new ArrayList<JSONArray>();
        JSONArray all = mBookShelf.getAllBookmarksForUGC(userId, bookId);
        JSONArray chunk = null;
        for (int i = 0; i < all.length(); i++) {
            // A new chunk opens when there is none yet or the current one is full, and a chunkSize
            // of 0 or less counts as 1. Example: 5 bookmarks with chunkSize 2 give chunks of 2, 2
            // and 1; no bookmarks give an empty list, never an empty chunk.
            if (chunk == null || chunk.length() >= Math.max(1, chunkSize)) {
                chunk = new JSONArray();
                chunks.add(chunk);
            }
            chunk.put(all.opt(i));
        }
        return chunks;
    }

    /************************ pen marks ************************/

    private static com.rentalio.database.datamodel.BrivatecVO toShelf(BrivatecVO p) {
        com.rentalio.database.datamodel.BrivatecVO s = new com.rentalio.database.datamodel.BrivatecVO();
        s.setLocalID(p.getLocalID());
        s.setPageId(p.getPageID());
        // mToolData is preferred, and pentoolData is used only when mToolData is null.
        s.setmToolData(p.getmToolData() != null ? p.getmToolData() : p.getpentoolData());
        s.setDateTime(p.getDateTime());
        s.setUgcID(p.getUGCID());
        s.setSyncStatus(p.getSyncStatus());
        s.setMode(toShelfMode(p.getMode()));
        s.setCreatedbyME(p.isCreatedbyME());
        s.setIsSubmitted(p.isSubmitted());
        s.setIsDoneClicked(p.isDoneClicked());
        s.setFolioID(p.getFolioID());
        s.setmBrivatec(p.ismBrivatec());
        return s;
    }

    private static BrivatecVO toReader(com.rentalio.database.datamodel.BrivatecVO s) {
        BrivatecVO p = new BrivatecVO();
        p.setLocalID(s.getLocalID());
        p.setPageId(s.getPageID());
        p.setmToolData(s.getmToolData());
        p.setDateTime(s.getDateTime());
        p.setUgcID(s.getUGCID());
        p.setSyncStatus(s.getSyncStatus());
        p.setMode(toReaderMode(s.getMode()));
        p.setCreatedbyME(s.isCreatedbyME());
        p.setIsSubmitted(s.isSubmitted());
        p.setIsDoneClicked(s.isDoneClicked());
        p.setFolioID(s.getFolioID());
        p.setmBrivatec(s.ismBrivatec());
        // Runs after the plain fields are copied, so a record that readStroke cannot parse still
        // comes back with them, only without colour, width or points.
        readStroke(p, s.getmToolData());
        return p;
    }

    /**
     * A pen mark is stored as the escaped JSON the mark writes of itself (LineColor, LineWidth,
     * PathPoints): the reader draws it again from its colour, width and points.
     */
    private static void readStroke(BrivatecVO p, String stored) {
        // The stored text is URL-encoded, so it is decoded before parsing; any failure, null data
        // included, is swallowed by the catch below.
        try {
            JSONObject json = new JSONObject(java.net.URLDecoder.decode(stored, "UTF-8"));
            // Colour and width are set before PathPoints is read, so a record without PathPoints
            // keeps them; a missing LineColor gives null and a missing LineWidth gives 0.
            p.setColor(json.optString("LineColor", null));
            p.setThickness(json.optInt("LineWidth", 0));
            JSONArray points = json.getJSONArray("PathPoints");
            ArrayList<android.graphics.Point> list = new ArrayList<android.graphics.Point>();
            // Every point needs integer x and y; one bad point throws, and then no points are set
            // at all, because setPointarray is never reached.
            for (int i = 0; i < points.length(); i++)
                list.add(new android.graphics.Point(points.getJSONObject(i).getInt("x"), points.getJSONObject(i).getInt("y")));
            p.setPointarray(list);
        } catch (Exception e) {
            // not a pen stroke's path (e.g. a protractor's own tool data)
        }
    }

    private static ArrayList<BrivatecVO> toReader(ArrayList<com.rentalio.database.datamodel.BrivatecVO> list) {
        ArrayList<BrivatecVO> pens = new ArrayList<BrivatecVO>();
        for (com.rentalio.database.datamodel.BrivatecVO s : list)
            pens.add(toReader(s));
        return pens;
    }

    /**
     * Stores a new pen mark of the user on the book; its local id is returned.
     */
    public int addPenMarkers(BrivatecVO pen, long bookId, long userId, boolean isSynced) {
        // The flag is set on the caller's pen first, so toShelf copies it into the stored row; the
        // returned id is cast to int and written back for later updates.
        pen.setSyncStatus(isSynced);
        com.rentalio.database.datamodel.BrivatecVO s = toShelf(pen);
        int id = (int) mBookShelf.addPenMarkers(s, userId, bookId);
        pen.setLocalID(id);
        return id;
    }

    public long updatePenMarkers(BrivatecVO pen, long userId, long bookId, boolean isSynced) {
        com.rentalio.database.datamodel.BrivatecVO s = toShelf(pen);
        long n = mBookShelf.updatePenMarkers(s, userId);
        // Only a true flag forces ISSYNCED on by local id after the bookshelf update; false leaves
        // whatever that update stored. The count returned is the bookshelf update's, not this
        // one's.
        if (isSynced) {
            ContentValues cv = new ContentValues();
            cv.put(ISSYNCED, true);
            db().update(BRIVATEC_TABLE, cv, BRIVATEC_ID + " = ?", args(pen.getLocalID()));
        }
        return n;
    }

    public boolean deletePenMarkers(BrivatecVO pen, long userId) {
        return mBookShelf.deletePenMarkers(toShelf(pen), userId);
    }

    /**
     * The user's pen marks on a page (folio) of the book.
     */
    public ArrayList<BrivatecVO> getAllPenMarkersByPage(long userId, String folioId, long bookId) {
        return toReader(mBookShelf.getMarkersOnPage(userId, folioId, bookId));
    }

    /**
     * The user's pen marks of the book not yet synced, oldest first.
     */
    public ArrayList<BrivatecVO> getNonSyncedPenCollections(long userId, long bookId) {
        ArrayList<BrivatecVO> list = new ArrayList<BrivatecVO>();
        // Rows whose stored mode maps to "D" are dropped, and the bookshelf's order is kept.
        for (BrivatecVO p : toReader(mBookShelf.getNonSyncedPenCollections(userId, bookId)))
            if (!"D".equals(p.getMode()))
                list.add(p);
        return list;
    }

    /************************ SCORM ************************/

    /**
     * The stored state of a SCORM activity of a book, or null.
     */
    public ScormVO getCurrentScormData(long scoId, long bookId, long userId) {
        // The row is found by sco id and book id only; userId is not part of the query and is just
        // copied into the result. When several rows match, the first is used.
        Cursor c = db().rawQuery("SELECT * FROM " + SCORM_ACTIVITY_TABLE + " WHERE " + SCO_ID + " = ? AND " + BOOK_ID + " = ?",
                args(scoId, bookId));
        try {
            // The finally block closes the cursor on this early return too.
            if (!c.moveToFirst())
                return null;
            ScormVO vo = new ScormVO(mContext);
            vo.setmSCO_ID(scoId);
            vo.setmBOOK_ID(bookId);
            vo.setmUser_ID(userId);
            vo.setmDEVICE_TYPE(c.getString(c.getColumnIndex(DEVICE_TYPE)));
            vo.setmDEVICE_ID(c.getString(c.getColumnIndex(DEVICE_ID)));
            vo.setmCLASS_ID(c.getString(c.getColumnIndex(CLASS_ID)));
            String cmi = c.getString(c.getColumnIndex(CMI));
            try {
                // A NULL column and malformed JSON both give an empty object.
                vo.setmCMICORE(new JSONObject(cmi == null ? "{}" : cmi));
            } catch (JSONException e) {
                vo.setmCMICORE(new JSONObject());
            }
            String synced = c.getString(c.getColumnIndex(ISSYNCED));
            // updateCurrentScormData stores the boolean through ContentValues, which SQLite holds
            // as 1 or 0, so "1" is the usual true; the text "true" is accepted as well, and
            // anything else reads as false.
            vo.setmIsSync("1".equals(synced) || "true".equalsIgnoreCase(synced));
            return vo;
        } finally {
            c.close();
        }
    }

    public long insertScormData(ScormVO vo) {
        return mBookShelf.insertScorm(vo);
    }

    /**
     * Updates only: when no row has this sco id and book id nothing is written and false is
     * returned, so a first save goes through insertScormData. A null CMI is stored as NULL and
     * reads back as {}.
     */
    public boolean updateCurrentScormData(ScormVO vo) {
        ContentValues cv = new ContentValues();
        cv.put(DEVICE_TYPE, vo.getmDEVICE_TYPE());
        cv.put(DEVICE_ID, vo.getmDEVICE_ID());
        cv.put(CLASS_ID, vo.getmCLASS_ID());
        cv.put(CMI, vo.getmCMICORE() == null ? null : vo.getmCMICORE().toString());
        cv.put(ISSYNCED, vo.ismIsSync());
        return db().update(SCORM_ACTIVITY_TABLE, cv, SCO_ID + " = ? AND " + BOOK_ID + " = ?", args(vo.getmSCO_ID(), vo.getmBOOK_ID())) > 0;
    }

    /************************ search ************************/

    /**
     * The page texts of the book's search data; what was stored for the book before is replaced.
     */
    public void insertEncryptedSearch(long bookId, ArrayList<SearchItemVO> searchList) {
        BookPlayerDatabase books = books();
        // The old rows go first, so an empty list leaves the book with no search data.
        books.deleteSearch(bookId);
        for (SearchItemVO item : searchList)
            books.insertEncryptedSearch(bookId, item);
    }

    public ArrayList<SearchItemVO> getAllSearchList(long bookId) {
        return books().getSearchList(bookId);
    }

    /************************ the reflowable book's store ************************/

    private BookPlayerDatabase books() {
        // A separate store from the bookshelf database, fetched through getInstance on every call.
        return BookPlayerDatabase.getInstance(mContext);
    }

    /**
     * Whether the book unzipped at this path was opened before (its contents are stored).
     */
    public boolean isBookInited(String bookPath) {
        return books().isBookInited(bookPath);
    }

    public BookVO getBookInfo(String bookPath) {
        return books().getBookInfo(bookPath);
    }

    /**
     * Stores the book's record; the returned index keys its spine, contents, overlays, resources
     * and glossary.
     */
    public long insertBookInfo(BookVO book) {
        return books().insertBookInfo(book);
    }

    public void insertSpine(BookVO book, long bookIndex) {
        books().insertSpine(book, bookIndex);
    }

    public void insertChapterOverlay(TableOfContent toc, long bookIndex) {
        books().insertChapterOverlay(toc, bookIndex);
    }

    public void insertResources(ArrayList<Resource> resources, long bookIndex) {
        books().insertResources(resources, bookIndex);
    }

    public void insertGLossary(ArrayList<NoteRecord> glossary, long bookIndex) {
        books().insertGLossary(glossary, bookIndex);
    }

    public void insertTableOfContents(TableOfContent toc, long bookIndex) {
        books().insertTableOfContents(toc, bookIndex);
    }

    /************************ analytics ************************/

    /**
     * The reading events of the user in the book, as KitabooAnalytics reads them: the time spent
     * on each page tracked ("TimeSpentOnPage"); "{}" when nothing was tracked.
     */
    public String getAnalytics(long userId, long bookId) {
        // Builds one entry per tracked page: page 12 with display number "iv" and time spent "30"
        // gives {"id":"12","pageid":"iv","eventInfo":"{\"timeSpent\":\"30\",...}"}, where
        // eventInfo is JSON text inside a string, not a nested object. Missing values become "0"
        // or "", and a missing display number falls back to the page id.
        JSONArray pages = new JSONArray();
        for (PageTrackingVO p : mBookShelf.getAnalayticsTrackingPages(userId, bookId)) {
            try {
                JSONObject info = new JSONObject();
                info.put("timeSpent", p.getTimeSpent() == null ? "0" : p.getTimeSpent());
                info.put("accessTimeStamp", p.getAccessTimestamp() == null ? "" : p.getAccessTimestamp());
                info.put("chapterID", p.getmChapterID() == null ? "" : p.getmChapterID());
                info.put("chapterName", p.getmChapterName() == null ? "" : p.getmChapterName());
                JSONObject page = new JSONObject();
                page.put("id", String.valueOf(p.getPageID()));
                page.put("pageid", p.getDisplayNum() != null ? p.getDisplayNum() : String.valueOf(p.getPageID()));
                page.put("eventInfo", info.toString());
                pages.put(page);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty result is the object text "{}", not an empty array, and getUserAnalytics
        // compares against it.
        if (pages.length() == 0)
            return "{}";
        try {
            // The final shape is [{"TimeSpentOnPage":[...]}], a one-element array.
            return new JSONArray().put(new JSONObject().put("TimeSpentOnPage", pages)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /**
     * The ids of the user's books that have reading analytics.
     */
    public ArrayList<String> getUserALlAnalytics(long userId) {
        ArrayList<String> ids = new ArrayList<String>();
        // Each book id appears once, read as text.
        Cursor c = db().rawQuery("SELECT DISTINCT " + BOOKID + " FROM " + PAGE_TRACKING_TABLE + " WHERE " + PAGE_TRACKING_USERID + " = ?",
                args(userId));
        try {
            while (c.moveToNext())
                ids.add(c.getString(0));
        } finally {
            c.close();
        }
        return ids;
    }

    /**
     * The reading analytics of the user in one book (see getAnalytics), after the book's openings
     * the reader recorded ("Bookopen"), from which the report takes the book and when it was opened.
     */
    public String getUserAnalytics(long userId, String bookId) {
        try {
            // A bookId that is not a number ends in the catch and gives "{}".
            String pages = getAnalytics(userId, Long.parseLong(bookId));
            JSONArray opens = com.rentalio.Analytics.AnalyticsManager.getInstance(mContext)
                    .getEvents(userId, com.rentalio.Analytics.EventName.BOOKOPEN.toString(), bookId);
            // Without openings, or without tracked pages, only the page report is returned, and it
            // may itself be "{}".
            if (opens.length() == 0 || pages.equals("{}")) {
                return pages;
            }
            // The result is [{"Bookopen":[...]},{"TimeSpentOnPage":[...]}]; get(0) unwraps the
            // single object of getAnalytics' array.
            return new JSONArray().put(new JSONObject().put("Bookopen", opens)).put(new JSONArray(pages).get(0)).toString();
        } catch (NumberFormatException | JSONException e) {
            return "{}";
        }
    }

    /**
     * The title of the user's book.
     */
    public String getUserBookTitleAnalytics(long userId, String bookId) {
        // A title is found only when the mapping table links the user to the book.
        Cursor c = db().rawQuery("SELECT b." + BOOK_TITLE + " FROM " + BOOKS_TABLE + " b INNER JOIN " + USERS_AND_BOOKS_MAPPING_TABLE
                + " u ON u." + BOOKID + " = b." + BOOKID + " WHERE u." + USER_ID + " = ? AND b." + BOOKID + " = ?", args(userId, bookId));
        try {
            // No matching row, or a NULL title, gives "".
            return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }
}
