/*
 * Defines the schema of the player SQLite database: table and column names as string constants,
 * and CREATE statements for books, chapters, pages, links, glossary alphabets and words, resources
 * with their URLs, and a tracking table. Because onOpen calls onCreate and every statement there
 * uses IF NOT EXISTS, each open recreates any missing table and leaves existing ones untouched.
 * Callers get connections through getDBObject, and that first open is what triggers onCreate and
 * onOpen. onUpgrade does nothing, so schema changes rely on that re-run.
 */
package com.rentalio.database.handler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Several constants hold the same text and so name the same column wherever used: PAGEID and
 * TOC_PAGEID are both "pageID", URL and LINK_URL are "url", TITLE, TOC_TITLE and
 * RESOURCE_URL_TITLE are "title", LINK_TYPE and TOC_TYPE are "type", and GLOSSARY_ALPHABET and
 * ALPHABET_NAME are "alphabet". Changing one does not change its twin.
 */
public class PlayerDBHandler extends SQLiteOpenHelper {
    public static final String ID = "id";

    public static final String PRODUCT_ID = "productId";

    public static final String NAME = "name";

    public static final String CHAPTERS_PATH = "chaptersPath";

    public static final String COVER_PAGE_PATH = "coverPagePath";

    public static final String PAGES_PATH = "pagesPath";

    public static final String RESOURCE_PATH = "resourcePath";

    public static final String DISPLAY_PAGES = "displayPages";

    public static final String PAGES_RANGE = "pagesRange";

    public static final String CHAPTER_ID = "chapterID";

    public static final String CHAPTER_NAME = "chapterName";

    public static final String CHAPTER_TABLE = "Chapter";

    public static final String DISPLAY_NAME = "displayNum";

    public static final String PAGE_TEXT = "pageText";

    public static final String PDF_WORD_TEXT = "wordText";

    public static final String PAGEID = "pageID";

    public static final String PAGES_TABLE = "Page";

    public static final String C_ID = "cID";

    public static final String P_ID = "pID";

    public static final String BOOK_ID = "bookId";

    public static final String TOC_ID = "tocID";

    public static final String TOC_PAGEID = "pageID";

    public static final String TOC_TITLE = "title";

    public static final String TOC_TYPE = "type";

    public static final String TOC_PARENTID = "parentId";

    public static final String RECT_HIGHLIGHT_ID = "recthighlightid";

    public static final String RECT_HIGHLIGHT_CO_ORDINATES = "rectcoordinates";

    public static final String FFT_ID = "fftID";
    public static final String I18N = "i18N";

    /**
     * References such as PlayerDBHandler.PAGE_TIME_SPENT point at constants declared further down;
     * they are compile-time constants, so the qualified forward reference is allowed and resolves
     * to the final text, not null. Page rows get pID as an autoincrement key and point to their
     * chapter through cID, and timespent defaults to 0 when an insert omits it.
     */
    private static final String CREATE_PAGES_TABLE = "create table if not exists Page ("
            + PRODUCT_ID
            + " text, "
            + PAGEID
            + " integer, "
            + CHAPTER_ID
            + " integer, "
            + DISPLAY_NAME
            + " text, "
            + PlayerDBHandler.PAGE_TIME_SPENT
            + " text NOT NULL DEFAULT(0), "
            + C_ID
            + " integer, "
            + P_ID
            + " integer primary key autoincrement, "
            + "FOREIGN KEY(" + C_ID + ") REFERENCES " + CHAPTER_TABLE + "("
            + C_ID + "));";

    /**
     * Chapter rows key on their own autoincrement cID, which Page.cID refers to; chapterID is a
     * separate plain integer column, not the key, and productId ties the chapter to a Book row.
     */
    private static final String CREATE_CHAPTERS_TABLE = "create table if not exists Chapter ("
            + CHAPTER_ID
            + " integer , "
            + PRODUCT_ID
            + " text, "
            + NAME
            + " text"
            + ", "
            + C_ID
            + " integer primary key autoincrement, "
            + "FOREIGN KEY("
            + PRODUCT_ID
            + ") REFERENCES " + PlayerDBHandler.BOOKS_TABLE + "(" + PRODUCT_ID + ")" + ");";
    /**
     * Book is the root table: productId is its text primary key, so a second insert with the same
     * productId conflicts, and Chapter, Alphabettable, Resource and loidtrackingtable all refer to
     * it. name is NOT NULL, so every book row must carry one.
     */
    private static final String CREATE_BOOK_TABLE = "create table if not exists Book ("
            + PRODUCT_ID
            + " text primary key, "
            + NAME
            + " text not null"
            + ", "
            + PlayerDBHandler.CHAPTERS_XML_PATH
            + " text, "
            + PlayerDBHandler.GLOSSARY_XML_PATH
            + " text, "
            + PlayerDBHandler.RESOURCES_XML_PATH + " text" + ", " + PlayerDBHandler.AUTHOR_NAME + " text );";

    /**
     * Each Link row belongs to a Page through pID; it also keeps pageID and id as plain integers
     * with no constraint.
     */
    private static final String CREATE_LINK_TABLE = "create table if not exists "
            + PlayerDBHandler.LINK_TABLE
            + " ("
            + PlayerDBHandler.LINK_ID
            + " integer primary key autoincrement, "
            + PAGEID
            + " integer,"
            + " "
            + ID
            + " integer, "
            + PlayerDBHandler._X
            + " integer, "
            + PlayerDBHandler._Y
            + " integer, "
            + PlayerDBHandler.LINK_FOLIO_NUMBER
            + " integer, "
            + PlayerDBHandler.LINK_TYPE
            + " text, "
            + PlayerDBHandler.LINK_BOX
            + " text, "
            + PlayerDBHandler.LINK_ALPHA
            + " text, "
            + PlayerDBHandler.LINK_URL
            + " text, "
            + PlayerDBHandler.LINK_GROUP_NAME
            + " text, "
            + PlayerDBHandler.LINK_PROPERTIES
            + " text, "
            + PlayerDBHandler.LINK_LAYER
            + " text, "
            + PlayerDBHandler.LINK_ICON_URL
            + " text, "
            + PlayerDBHandler.LINK_TOOL_TIP
            + " text, "
            + PlayerDBHandler.LINK_ACTIVITY_INJECTION
            + " text, "
            + P_ID
            + " integer, "
            + "FOREIGN KEY("
            + P_ID + ") REFERENCES " + PAGES_TABLE + "(" + P_ID + ")" + ")";

    private static final String CREATE_ALPHABET_TABLE = "create table if not exists "
            + PlayerDBHandler.ALPHABET_TABLE
            + " ("
            + PlayerDBHandler.ALPHABET_ID
            + " integer primary key autoincrement, "
            + PlayerDBHandler.ALPHABET_NAME
            + " text, "
            + PRODUCT_ID
            + " text, "
            + "FOREIGN KEY("
            + PRODUCT_ID + ") REFERENCES " + PlayerDBHandler.BOOKS_TABLE + "(" + PRODUCT_ID + ")" + ");";

    /**
     * Glossary words hang off alphabets: each Wordstable row refers to an Alphabettable row
     * through alphabetid, and each alphabet refers to a book through productId.
     */
    private static final String CREATE_WORDS_TABLE = "create table if not exists "
            + PlayerDBHandler.WORDS_TABLE
            + " ("
            + PlayerDBHandler.WORD_ID
            + " integer primary key autoincrement, "
            + PlayerDBHandler.GLOSSARY_KEYWORD
            + " text, "
            + PlayerDBHandler.GLOSSARY_DESCRIPTION
            + " text, "
            + PlayerDBHandler.ALPHABET_ID
            + " integer, "
            + "FOREIGN KEY("
            + PlayerDBHandler.ALPHABET_ID + ") REFERENCES " + PlayerDBHandler.ALPHABET_TABLE + "(" + PlayerDBHandler.ALPHABET_ID + ")" + ");";

    private static final String CREATE_RESOURCE_TABLE = "create table if not exists "
            + PlayerDBHandler.RESOURCE_TABLE
            + " ("
            + PlayerDBHandler.RESOURCE_ID
            + " integer primary key autoincrement, "
            + PRODUCT_ID
            + " text, "
            + PlayerDBHandler.RESOURCE_TITLE
            + " text, "
            + "FOREIGN KEY("
            + PRODUCT_ID + ") REFERENCES " + PlayerDBHandler.BOOKS_TABLE + "(" + PRODUCT_ID + ")" + ");";

    /**
     * Resource URLs are children of Resource, joined through resourceid, giving the chain Book,
     * Resource, ResourceUrlTable.
     */
    private static final String CREATE_RESOURCE_URL_TABLE = "create table if not exists "
            + PlayerDBHandler.RESOURCE_URL_TABLE
            + " ("
            + PlayerDBHandler.RESOURCE_URL_ID
            + " integer primary key autoincrement, "
            + PlayerDBHandler.RESOURCE_URL_TITLE
            + " text, "
            + PlayerDBHandler.RESOURCE_URL_TYPE
            + " text, "
            + PlayerDBHandler.RESOURCE_URL_URL
            + " text, "
            + PlayerDBHandler.RESOURCE_ID
            + " integer, "
            + "FOREIGN KEY("
            + PlayerDBHandler.RESOURCE_ID + ") REFERENCES " + PlayerDBHandler.RESOURCE_TABLE + "(" + PlayerDBHandler.RESOURCE_ID + ")" + ");";
    //pdf database table
    public static final String PDF_EXTRACT_TABLE = "PdfExtract";
    public static final String URL = "url";
    public static final String PAGE_NUM = "pageNum";

    public static final String PAGE_TIME_SPENT = "timespent";

    public static final String LO_ID_TRACKING_TABLE = "loidtrackingtable";
    public static final String IS_ACCESSED = "isaccessed";
    public static final String IS_IN_CURRENT_SESSION = "isincurrentsession";
    public static final String TRACKING_DURATION = "duration";

    /**
     * Tracking rows reference Book by productId and carry a duration plus two boolean flags, which
     * SQLite stores as the integers 0 and 1.
     */
    private static final String CREATE_LO_ID_TRACKING_TABLE = "create table if not exists "
            + LO_ID_TRACKING_TABLE
            + " ("
            + PRODUCT_ID
            + " integer, "
            + P_ID
            + " text, "
            + TRACKING_DURATION
            + " integer, "
            + IS_ACCESSED
            + " boolean, "
            + IS_IN_CURRENT_SESSION
            + " boolean, "
            + "FOREIGN KEY ("
            + PRODUCT_ID + ") REFERENCES " + PlayerDBHandler.BOOKS_TABLE + "(" + PRODUCT_ID + ")" + ");";

    /**
     * Passed to SQLiteOpenHelper; an existing file with a lower stored version triggers onUpgrade,
     * which is empty, so raising this number alone changes no schema.
     */
    private static final int DATABASE_VERSION = 2;
    public static final String SEARCH_VIRTUAL_TABLE = "TextSearch";
    public static final String RESOURCE_URL_ID = "resourceurlid";
    public static final String RESOURCE_URL_TABLE = "ResourceUrlTable";
    public static final String RESOURCE_URL_TITLE = "title";
    public static final String RESOURCE_URL_TYPE = "resourceurltype";
    public static final String RESOURCE_URL_URL = "resourceurl";
    public static final String RESOURCE_ID = "resourceid";
    public static final String RESOURCE_TABLE = "Resource";
    public static final String RESOURCE_TITLE = "resourcetitle";
    public static final String CHAPTERS_XML_PATH = "chapterspath";
    public static final String RESOURCES_XML_PATH = "resourcespath";
    public static final String GLOSSARY_XML_PATH = "glossarypath";
    /**
     * Unlike the other statements this has no IF NOT EXISTS, so executing it while TextSearch
     * exists throws, and the table must be dropped first; fts3 indexes the text column for MATCH
     * queries.
     */
    private static final String CREATE_SEARCH_VIRTUAL_TABLE = "CREATE VIRTUAL TABLE TextSearch Using fts3(pageID integer, text Text)";
    public static final String GLOSSARY_ALPHABET = "alphabet";
    public static final String ALPHABET_TABLE = "Alphabettable";
    public static final String ALPHABET_ID = "alphabetid";
    public static final String ALPHABET_NAME = "alphabet";
    public static final String WORDS_TABLE = "Wordstable";
    public static final String WORD_ID = "wordid";
    // Search Item table
    public static final String SEARCH_TABLE = "Search";
    public static final String SEARCH_ID = "searchID";
    // for ToC items
    public static final String TOC_TABLE = "ToC";
    public static final String GLOSSARY_TABLE = "Glossary";
    public static final String AUDIOSYNC_TABLE = "AudioSync";
    public static final String LINK_TABLE = "Link";
    public static final String VOICENOTE_ID = "voicenoteID";
    public static final String VOICENOTE_PATH = "voicenotePath";
    public static final String AUTHOR_NAME = "author";
    public static final String ISBN = "ISBN";
    public static final String STICKYNOTE_ID = "stickynoteID";
    public static final String PAGE_ACEESS_TIMES_TAMP = "accessTimestamp";
    public static final String BOOKS_TABLE = "Book";
    public static final String TITLE = "title";
    public static final String LINK_ID = "linkID";
    public static final String _X = "x";
    public static final String _Y = "y";
    public static final String LINK_FOLIO_NUMBER = "folioNumber";
    public static final String LINK_TYPE = "type";
    public static final String LINK_BOX = "box";
    public static final String LINK_ALPHA = "alpha";
    public static final String LINK_URL = "url";
    public static final String LINK_GROUP_NAME = "groupName";
    public static final String LINK_PROPERTIES = "properties";
    public static final String LINK_LAYER = "layer";
    public static final String LINK_ICON_URL = "iconURL";
    public static final String LINK_TOOL_TIP = "tooltip";
    public static final String LINK_ACTIVITY_INJECTION = "activityText";
    public static final String GLOSSARY_ID = "glossaryID";
    public static final String GLOSSARY_KEYWORD = "keyword";
    public static final String GLOSSARY_DESCRIPTION = "description";
    public static final String GLOSSARY_IMAGE_PATH = "imagePath";
    public static final String GLOSSARY_AUDIO_PATH = "audioPath";
    public static final String GLOSSARY_VIDEO_PATH = "videoPath";
    public static final String GLOSSARY_URL_PATH = "URL";
    // glossary xml path
    public static final String GLOSSARY_PATH = "GlossaryPath";
    public static final String TOC_PATH = "tocPath";
    public static final String IS_ENCRYPTED = "isEncrypted";
    public static final String ALPHABET_WORD = "alphabetword";
    public static final String AUDIOSYNC_TABLE_START = "cueStartPoint";
    public static final String AUDIOSYNC_TABLE_END = "cueEndPoint";
    public static final String AUDIOSYNC_TABLE_GROUPSTATUS = "groupStatus";

    public static final String AUDIOSYNC_TABLE_X = "imgX";
    public static final String AUDIOSYNC_TABLE_Y = "imgY";
    public static final String AUDIOSYNC_TABLE_WIDTH = "imgW";
    public static final String AUDIOSYNC_TABLE_HEIGHT = "imgH";


    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Runs the IF NOT EXISTS creates on every open, so a table missing from an older or partly
        // built file is added; on a brand-new file the helper has already called onCreate and this
        // run changes nothing.
        onCreate(db);
    }

    /**
     * A SELECT naming a missing column fails when SQLite compiles it, so rawQuery throws, and that
     * failure is the signal to add the column. For example, ("Book", "ISBN", "text") adds ISBN
     * only when selecting it fails. Any other error, such as a missing table, also takes this
     * path, and the ALTER then throws to the caller.
     */
    void insertColumnIfNotAvailableinTable(SQLiteDatabase database, String table,
                                           String column, String type) {
        boolean isinsert = false;
        try {
            // check if column is not present in the table using simple select statement
            database.rawQuery("SELECT " + column + " FROM "
                    + table + ";", null);
        } catch (Exception e) {
            e.printStackTrace();
            isinsert = true;
        }
        if (isinsert) {
            // if not insert that column
            String sql = "ALTER TABLE " + table + " ADD COLUMN " + column
                    + " " + type + ";";
            database.execSQL(sql);
        }
    }

    /**
     * name is the database file name; the null factory gives default cursors, and nothing is
     * opened until getDBObject is called.
     */
    public PlayerDBHandler(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    public Object getDBObject(boolean isWriteble) {

        // The flag is not used: mode 1 is always passed, so this returns the writable database.
        return getDBObject(1);
    }

    /**
     * Method to return Database Object based on the requested mode
     *
     * @param mode 1 for a writable database, any other value for a readable one
     * @return SQLiteDatabase instance
     */
    public synchronized SQLiteDatabase getDBObject(int mode) {
        // Synchronized on the helper so two threads do not open the database at once; per
        // SQLiteOpenHelper, a readable request can still return a writable connection when the
        // file can be written.
        return (mode == 1) ? getWritableDatabase() : getReadableDatabase();
    }

    /**
     * Creates parent tables before the tables that refer to them: Book, then Chapter, Page and
     * Link, then the glossary and resource chains, then tracking.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        // TextSearch is left to PlayerDBManager, which drops and rebuilds it from the pages.
        for (String create : new String[]{CREATE_BOOK_TABLE, CREATE_CHAPTERS_TABLE, CREATE_PAGES_TABLE, CREATE_LINK_TABLE,
                CREATE_ALPHABET_TABLE, CREATE_WORDS_TABLE, CREATE_RESOURCE_TABLE, CREATE_RESOURCE_URL_TABLE, CREATE_LO_ID_TRACKING_TABLE})
            database.execSQL(create);
    }

    /**
     * Left empty, so existing tables keep their old columns on a version change; only missing
     * tables are added, through onOpen's call to onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
