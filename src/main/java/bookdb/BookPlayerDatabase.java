/*
 * Wraps a DatabaseHelper in a singleton and opens its writable database on every call. Opening a
 * book is an ordered write: insertBookInfo first removes every row the book's id owns in the book,
 * spine, contents, overlay, resource and glossary tables, then writes the book record and returns
 * the index that the other insert methods store as their book key. getBookInfo finds the record by
 * file path and rebuilds the spine from it. Search pages live in their own table that only
 * deleteSearch clears, and bookmarks are read from BookShelfDBManager for the signed-in user.
 */
package bookdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.database.datamodels.BookInfo;
import com.rentalio.database.datamodels.BookMarkVO;
import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;

import java.util.ArrayList;
import java.util.List;

import database.DatabaseHelper;
import model.NoteRecord;
import model.Resource;
import model.ResourceInfo;

/**
 * The player's store of the reflowable books it opened (database.DatabaseHelper): a book is
 * "inited" once its record, spine, table of contents, media overlays, resources and glossary are
 * written; BookContentReader reads them back by the book's id.
 */
public class BookPlayerDatabase {

    private static BookPlayerDatabase instance;

    private final Context context;

    private final DatabaseHelper helper;

    private BookPlayerDatabase(Context context) {
        this.context = context;
        this.helper = new DatabaseHelper(context);
    }

    public static synchronized BookPlayerDatabase getInstance(Context context) {
        if (instance == null) {
            // The singleton keeps the application context rather than whichever context first
            // asked, falling back to the given one when that is null; contexts passed on later
            // calls are ignored.
            Context app = context.getApplicationContext();
            instance = new BookPlayerDatabase(app != null ? app : context);
        }
        return instance;
    }

    private SQLiteDatabase db() {
        // Every method asks the helper for the writable database, the reading ones included.
        return helper.getWritableDatabase();
    }

    public boolean isBookInited(String bookPath) {
        // String.valueOf turns a null path into the text "null", so the query still binds and only
        // matches a row stored under that text. The cursor is closed in finally whatever
        // moveToFirst returns.
        Cursor c = db().rawQuery("SELECT _id FROM Book WHERE book_path = ?", new String[]{String.valueOf(bookPath)});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /**
     * Writes the book's record under its id (the index the other tables are keyed by) and
     * returns that index; what an earlier opening stored for the id is replaced.
     */
    public long insertBookInfo(BookVO book) {
        SQLiteDatabase db = db();
        String[] id = new String[]{String.valueOf(book.getBookID())};
        // Clearing the id's rows in every table first makes a second opening replace the book's
        // data rather than add a second copy; the Search table is not touched here.
        db.delete("Book", "_id = ?", id);
        db.delete("Spine", "toc_book_id = ?", id);
        db.delete("TOC", "toc_book_id = ?", id);
        db.delete("Overlay", "overlay_book_id = ?", id);
        db.delete("Resources", "bm_book_id = ?", id);
        db.delete("Glossary", "bm_book_id = ?", id);
        ContentValues cv = new ContentValues();
        cv.put("_id", book.getBookID());
        cv.put("book_path", book.getBookFilePath());
        cv.put("book_title", book.getBookTitle());
        cv.put("book_isbn", book.getBookISBN());
        cv.put("book_language", book.getLanguage());
        cv.put("book_layout", book.getLayoutValue());
        cv.put("book_encrypted", book.isBookEncrypt() ? 1 : 0);
        // Returns the new row id, or -1 when the insert fails.
        return db.insertWithOnConflict("Book", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public BookInfo getBookInfo(String bookPath) {
        SQLiteDatabase db = db();
        Cursor c = db.rawQuery("SELECT _id, book_path, book_title, book_isbn, book_language, book_layout, book_encrypted FROM Book WHERE book_path = ?",
                new String[]{String.valueOf(bookPath)});
        BookInfo book;
        try {
            // No record for the path gives null before the spine is queried.
            if (!c.moveToFirst())
                return null;
            book = new BookInfo();
            // Columns are read by position, so the order of the SELECT list must match these
            // indexes.
            book.setBookID(c.getLong(0));
            book.setBookFilePath(c.getString(1));
            book.setBookTitle(c.getString(2));
            book.setBookISBN(c.getString(3));
            book.setLanguage(c.getString(4));
            book.setLayoutValue(c.getString(5));
            book.setBookEncrypt(c.getInt(6) == 1);
            // Every book read back here is typed EPUB; the layout stays the stored string.
            book.setBookType(BOOK_TYPE.EPUB);
        } finally {
            c.close();
        }
        // Sorting on spine_seq, the position insertSpine wrote, lets addSpine rebuild the reading
        // order.
        Cursor s = db.rawQuery("SELECT spine_idref FROM Spine WHERE toc_book_id = ? ORDER BY spine_seq",
                new String[]{String.valueOf(book.getBookID())});
        try {
            while (s.moveToNext())
                book.addSpine(s.getString(0));
        } finally {
            s.close();
        }
        return book;
    }

    /**
     * The reading order: each spine item with the file the manifest gives it.
     */
    public void insertSpine(BookVO book, long bookIndex) {
        SQLiteDatabase db = db();
        ArrayList<String> spine = book.getSpineList();
        for (int i = 0; i < spine.size(); i++) {
            // Each spine item scans the whole manifest for its id; with none matching, the row
            // keeps an empty url. For spine [c1, c2] and one manifest entry c2 with href
            // ch2.xhtml, row 0 gets an empty url and row 1 gets ch2.xhtml.
            String url = "";
            for (BookVO.Manifest item : book.getManifestList()) {
                if (item != null && spine.get(i).equals(item.id)) {
                    url = item.href;
                    break;
                }
            }
            ContentValues cv = new ContentValues();
            cv.put("toc_book_id", bookIndex);
            cv.put("spine_seq", i);
            cv.put("spine_idref", spine.get(i));
            cv.put("spine_url", url);
            db.insert("Spine", null, cv);
        }
    }

    /** The spine item a chapter stands for; "" when the contents name none. */
    private static String idRefOf(TableOfContent.Chapter chapter) {
        if (chapter.getIdRef() != null)
            return chapter.getIdRef();
        return chapter.getId() != null ? chapter.getId() : "";
    }

    public void insertTableOfContents(TableOfContent toc, long bookIndex) {
        if (toc == null || toc.getChapterList() == null)
            return;
        SQLiteDatabase db = db();
        ArrayList<TableOfContent.Chapter> chapters = toc.getChapterList();
        for (int i = 0; i < chapters.size(); i++) {
            TableOfContent.Chapter chapter = chapters.get(i);
            ContentValues cv = new ContentValues();
            cv.put("toc_book_id", bookIndex);
            // toc_seq keeps the chapters' list order.
            cv.put("toc_seq", i);
            cv.put("toc_title", chapter.getTitle());
            cv.put("toc_url", chapter.getUrl());
            cv.put("toc_anchor", chapter.getAnchor());
            // The media-overlay href is preferred and the overlay path used only when it is null;
            // the header column likewise prefers bodyOpenTag.
            cv.put("toc_overlaypath", chapter.getMediaOverlayHref() != null ? chapter.getMediaOverlayHref() : chapter.getOverlayPath());
            cv.put("toc_idref", idRefOf(chapter));
            cv.put("toc_header", chapter.bodyOpenTag != null ? chapter.bodyOpenTag : chapter.header);
            db.insert("TOC", null, cv);
        }
    }

    /**
     * The media-overlay paragraphs of each chapter (text fragment, audio file and clip).
     */
    public void insertChapterOverlay(TableOfContent toc, long bookIndex) {
        if (toc == null || toc.getChapterList() == null)
            return;
        SQLiteDatabase db = db();
        for (TableOfContent.Chapter chapter : toc.getChapterList()) {
            // Chapters lacking either overlay collection are skipped, and below so is any par id
            // with no text entry, so rows follow overlayIds order minus those gaps.
            if (chapter.overlayIds == null || chapter.overlayTexts == null)
                continue;
            String idRef = idRefOf(chapter);
            for (String parId : chapter.overlayIds) {
                ResourceInfo info = chapter.overlayTexts.get(parId);
                if (info == null)
                    continue;
                ContentValues cv = new ContentValues();
                cv.put("overlay_book_id", bookIndex);
                cv.put("overlay_chapter_idref", idRef);
                cv.put("overlay_parid", parId);
                cv.put("overlay_text", info.getText());
                cv.put("overlay_audio", info.getAudio());
                cv.put("overlay_clipstart", info.getClipStart());
                cv.put("overlay_clipend", info.getClipEnd());
                db.insert("Overlay", null, cv);
            }
        }
    }

    public void insertResources(List<Resource> resources, long bookIndex) {
        if (resources == null)
            return;
        SQLiteDatabase db = db();
        for (Resource resource : resources) {
            ContentValues cv = new ContentValues();
            // Resources and glossary rows are keyed by bm_book_id, the column insertBookInfo
            // clears them by.
            cv.put("bm_book_id", bookIndex);
            cv.put("resources_type", resource.getType());
            cv.put("resources_caption", resource.getCaption());
            cv.put("resources_href", resource.getHref());
            db.insert("Resources", null, cv);
        }
    }

    public void insertGLossary(List<NoteRecord> glossary, long bookIndex) {
        if (glossary == null)
            return;
        SQLiteDatabase db = db();
        for (NoteRecord note : glossary) {
            ContentValues cv = new ContentValues();
            cv.put("bm_book_id", bookIndex);
            cv.put("glossary_id", note.getGlossaryId());
            cv.put("definition", note.getDefinition());
            cv.put("audio", note.getAudio());
            cv.put("video", note.getVideo());
            cv.put("translation", note.getTranslation());
            db.insert("Glossary", null, cv);
        }
    }

    /**
     * One page text of the book's search data (search.json).
     */
    public long insertEncryptedSearch(long bookId, SearchItemVO item) {
        // Rows are only appended and insertBookInfo never removes them, so storing a book's search
        // data again without deleteSearch first leaves two copies.
        ContentValues cv = new ContentValues();
        // Only the toc title, chapter name and page text are stored; getSearchList fills the same
        // three fields back.
        cv.put("search_book_id", bookId);
        cv.put("search_toc_title", item.getTocTitle());
        cv.put("search_chapter_name", item.getChapterName());
        cv.put("search_text", item.get_pageTextData());
        return db().insert("Search", null, cv);
    }

    public void deleteSearch(long bookId) {
        db().delete("Search", "search_book_id = ?", new String[]{String.valueOf(bookId)});
    }

    public ArrayList<SearchItemVO> getSearchList(long bookId) {
        // Items come back ordered by _id, and the list is empty when the book has no search rows.
        ArrayList<SearchItemVO> list = new ArrayList<SearchItemVO>();
        Cursor c = db().rawQuery("SELECT search_toc_title, search_chapter_name, search_text FROM Search WHERE search_book_id = ? ORDER BY _id",
                new String[]{String.valueOf(bookId)});
        try {
            while (c.moveToNext()) {
                SearchItemVO item = new SearchItemVO();
                item.setTocTitle(c.getString(0));
                item.setChapterName(c.getString(1));
                item.set_pageTextData(c.getString(2));
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * The signed-in user's bookmark on a page of the book, named by its file or its number.
     */
    public ArrayList<BookMarkVO> getBookMarkOnPage(long bookId, String containerUri, long currentPageNumber) {
        ArrayList<BookMarkVO> list = new ArrayList<BookMarkVO>();
        // The bookmark is looked up for the current user under the container URI first and,
        // failing that, under the page number as text, so page 12 is tried as "12". At most one
        // bookmark is found, so the list holds none or one.
        long userId = KitabooSDKModel.getInstance().getUserID();
        BookShelfDBManager shelf = BookShelfDBManager.getInstance(context);
        com.rentalio.database.datamodel.BookMarkVO b = shelf.getBookMarkOnPage(userId, containerUri, bookId);
        if (b == null)
            b = shelf.getBookMarkOnPage(userId, String.valueOf(currentPageNumber), bookId);
        if (b != null) {
            // The shelf's bookmark type is copied field by field into the BookMarkVO this class
            // returns.
            BookMarkVO vo = new BookMarkVO();
            vo.setLocalID(b.getLocalID());
            vo.setPageID(b.getPageID());
            vo.setTitle(b.getTitle());
            vo.setDateTime(b.getDateTime());
            vo.setUGCID(b.getUGCID());
            vo.setChapterID(b.getChapterID());
            vo.setChapterName(b.getChapterName());
            vo.setSyncStatus(b.getSyncStatus());
            vo.setMode(b.getMode());
            vo.setFolioID(b.getFolioID());
            vo.setResourcePath(b.getResourcePath());
            list.add(vo);
        }
        return list;
    }
}
