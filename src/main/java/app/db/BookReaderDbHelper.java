/*
 * Creates and serves the reader's SQLite database "BookReader.db" at schema version 1. The
 * constructor reads name/column pairs from string resources. onCreate then runs a set of fixed
 * CREATE TABLE statements, creates one table from each resource pair, and rebuilds a helper table
 * "dual" filled with two-digit row labels. onUpgrade only recreates the resource-defined highlight
 * table. getInstance shares one helper, and getDatabase picks a writable or readable handle.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLiteOpenHelper calls onCreate or onUpgrade on the first database access, depending on the
 * stored version compared with the one passed to super.
 */
public class BookReaderDbHelper extends SQLiteOpenHelper {
    /**
     * Kept so that onUpgrade can still read the highlight table's name and columns from resources
     * after construction.
     */
    private Context context;
    /**
     * Each entry maps the keys TABLE_NAME and FIELD_NAME to a table name and its column-definition
     * text. onCreate turns the entries into CREATE TABLE statements in list order.
     */
    private List<Map<String, String>> tableDefinitions = new ArrayList<>();
    private static BookReaderDbHelper instance;

    /**
     * The version is 1 and no cursor factory is used. The definitions are built here, before
     * SQLiteOpenHelper can first call onCreate, because onCreate reads the list.
     */
    private BookReaderDbHelper(Context context) {
        super(context, "BookReader.db", null, 1);
        this.context = context;
        buildTableDefinitions(context);
    }

    /**
     * Keeps the Context from the first call for every later caller; Context arguments passed on
     * later calls are ignored.
     */
    public static BookReaderDbHelper getInstance(Context context) {

        if (instance == null) {
            instance = new BookReaderDbHelper(context);
        }
        return instance;
    }

    /**
     * Appends ten entries in a fixed order: BOOK, TOC, BM, OVERLAY, RESOURCES, GLOSSARY,
     * HIGHLIGHT, PAGE_TRACKING, SPINE and SEARCH. Each entry pairs a name resource with a fields
     * resource.
     */
    private void buildTableDefinitions(Context context) {
        Map<String, String> bookDataTempMap = new HashMap<>();
        bookDataTempMap.put("TABLE_NAME", context.getResources().getString(R.string.BOOK_TBL_NAME));
        bookDataTempMap.put("FIELD_NAME", context.getResources().getString(R.string.BOOK_TBL_FIELDS));
        tableDefinitions.add(bookDataTempMap);

        Map<String, String> tocDataTempMap = new HashMap<>();
        tocDataTempMap.put("TABLE_NAME", context.getResources().getString(R.string.TOC_TBL_NAME));
        tocDataTempMap.put("FIELD_NAME", context.getResources().getString(R.string.TOC_TBL_FIELDS));
        tableDefinitions.add(tocDataTempMap);

        Map<String, String> bmDataTempMap = new HashMap<>();
        bmDataTempMap.put("TABLE_NAME", context.getResources().getString(R.string.BM_TBL_NAME));
        bmDataTempMap.put("FIELD_NAME", context.getResources().getString(R.string.BM_TBL_FIELDS));
        tableDefinitions.add(bmDataTempMap);

        Map<String, String> overlayDataTempMap = new HashMap<>();
        overlayDataTempMap.put("TABLE_NAME", context.getResources().getString(R.string.OVERLAY_TBL_NAME));
        overlayDataTempMap.put("FIELD_NAME", context.getResources().getString(R.string.OVERLAY_TBL_FIELDS));
        tableDefinitions.add(overlayDataTempMap);

        Map<String, String> resourceDataTempMap = new HashMap<>();
        resourceDataTempMap.put("TABLE_NAME", context.getResources().getString(R.string.RESOURCES_TBL_NAME));
        resourceDataTempMap.put("FIELD_NAME", context.getResources().getString(R.string.RESOURCES_TBL_FIELDS));
        tableDefinitions.add(resourceDataTempMap);

        Map<String, String> glossaryDataTempMap = new HashMap<>();
        glossaryDataTempMap.put("TABLE_NAME", context.getResources().getString(R.string.GLOSSARY_TBL_NAME));
        glossaryDataTempMap.put("FIELD_NAME", context.getResources().getString(R.string.GLOSSARY_TBL_FIELDS));
        tableDefinitions.add(glossaryDataTempMap);

        Map<String, String> highlightsDataTempMap = new HashMap<>();
        highlightsDataTempMap.put("TABLE_NAME", context.getResources().getString(R.string.HIGHLIGHT_TBL_NAME));
        highlightsDataTempMap.put("FIELD_NAME", context.getResources().getString(R.string.HIGHLIGHT_TBL_FIELDS));
        tableDefinitions.add(highlightsDataTempMap);

        Map<String, String> pageTrackingDataTempMap = new HashMap<>();
        pageTrackingDataTempMap.put("TABLE_NAME", context.getResources().getString(R.string.PAGE_TRACKING_TABLE));
        pageTrackingDataTempMap.put("FIELD_NAME", context.getResources().getString(R.string.PAGE_TRACKING_DATA_FIELDS));
        tableDefinitions.add(pageTrackingDataTempMap);

        Map<String, String> spineDataTempMap = new HashMap<>();
        spineDataTempMap.put("TABLE_NAME", context.getResources().getString(R.string.SPINE_TABLE));
        spineDataTempMap.put("FIELD_NAME", context.getResources().getString(R.string.SPINE_DATA_FIELDS));
        tableDefinitions.add(spineDataTempMap);

        Map<String, String> searchIndexDataTempMap = new HashMap<>();
        searchIndexDataTempMap.put("TABLE_NAME", context.getResources().getString(R.string.SEARCH_TBL_NAME));
        searchIndexDataTempMap.put("FIELD_NAME", context.getResources().getString(R.string.SEARCH_TBL_FIELDS));
        tableDefinitions.add(searchIndexDataTempMap);
    }
     /**
      * Runs only when the database is first created, and its steps run in order. An exception from
      * any execSQL stops the steps after it, so later tables and the dual rows are not made.
      */
     public void onCreate(SQLiteDatabase sQLiteDatabase) {

        String query;

        // Most settings columns are varchar(10) values or integer(1) flags. SQLite treats the
        // declared types only as affinity and does not enforce the lengths.
        query = "CREATE TABLE IF NOT EXISTS UsersSettings (UserID integer PRIMARY KEY NOT NULL, client_logoURL varchar(100), " +
                "institute_logoURL varchar(100), " +
                "bookshelf_header varchar(10), " +
                "bookshelf_downloaded_Area varchar(10), " +
                "bookshelf_back varchar(10), " +
                "bookshelf_footer varchar(10), " +
                "bookshelf_font_color varchar(10), " +
                "bookshelf_icons_color varchar(10), " +
                "bookshelf_sub_header varchar(10), " +
                "usertxt varchar(10), " +
                "bookshelf_poweredByKitaboo varchar(10), " +
                "reader_menu_note varchar(10), " +
                "reader_panel_selection varchar(10)," +
                " reader_menu_selection varchar(10), " +
                "reader_panel_header varchar(10), reader_menu_icons_color varchar(10), " +
                "reader_tab_selection varchar(10), " +
                "reader_font varchar(10), " +
                "reader_footer varchar(10)," +
                "reader_second_coloumn varchar(10)," +
                "reader_poweredByKitaboo varchar(10)," +
                "reader_bookmark varchar(10)," +
                "reader_menu_icon_select varchar(10)," +
                "note_enable integer(1)," +
                "highlight_enable integer(1)," +
                "sharing_enable integer(1)," +
                "brivatec_enable integer(1)," +
                "search_enable integer(1)," +
                "analytic_enable integer(1)," +
                "teacher_review_enable integer(1)," +
                "student_review_enable integer(1)," +
                "auto_logoff_enable integer(1)," +
                "highlight_s_s_enable integer(1)," +
                "highlight_t_s_enable integer(1)," +
                "note_s_s_enable integer(1)," +
                "note_t_s_enable integer(1)," +
                "new_bookshelf_enable integer(1),"+
                "old_bookshelf_enable integer(1),"+
                "bookmark_enable integer(1),"+
                "brivatec_colors varchar(50),"+
                "book_download_size_popup integer(1)" +
                ");";

        sQLiteDatabase.execSQL(query);

        // An AUTOINCREMENT key means SQLite does not reuse the id of a deleted bookmark row for a
        // new one.
        query = "create table if not exists Bookmark " +
                "(bookmarkid integer primary key autoincrement," +
                " pageID integer, bookmarkname text, bookmarkdate text," +
                " lastSyncedOn datetime, bookmarkUgcid text, UserID text ,"+
                "bookmarkchapterid integer,bookmarkchaptername text,isSynced integer,mode text, BookId integer, folioID text);";
        sQLiteDatabase.execSQL(query);

        // This fixed Highlight table is separate from the resource-defined highlight table that
        // onUpgrade rebuilds. If the resource name is also Highlight, the loop below meets an
        // existing table and IF NOT EXISTS keeps this column list.
        query = "CREATE TABLE if not exists Highlight (" +
                "highlightID integer PRIMARY KEY AUTOINCREMENT, " +
                "pageID integer, " +
                "startWordIndex integer, " +
                "endWordIndex integer, " +
                "stickyData text, " +
                "chapterName text, " +
                "dateTime text, " +
                "ugcID integer, " +
                "UserID text, " +
                "highlightedText text, " +
                "isSynced integer, " +
                "mode text, " +
                "createdBy text, " +
                "lastSyncedOn datetime, " +
                "sharedWith text, " +
                "commentedBy text, " +
                "actionTaken text, " +
                "important integer, " +
                "xPosition integer, " +
                "yPosition integer, " +
                "sharedDataSyncStatus integer, " +
                "color text, " +
                "BookId integer, folioID text, isNoteShared bool" +
                ");";

        sQLiteDatabase.execSQL(query);

        // This statement's column list is executed as written; changes to it alter the Brivatec
        // schema directly.
        query = "create table if not exists Brivatec (brivatecID integer primary key autoincrement, pageID integer, brivatecPath text, UserID text, dateTime text, lastSyncedOn datetime, brivatecUgcID text, isSynced integer,mode text,createdbyme integer,issubmit boolean, BookId integer, doneClicked integer, protractorpathtext, folioID text, isBrivatec integer);";
        sQLiteDatabase.execSQL(query);

        // None of the counter columns has a DEFAULT, so each one is NULL in a new row unless the
        // insert sets it.
        query = "create table if not exists PageTracking (pageTrackingID integer primary key autoincrement, " +
                "userID integer, pageID integer, folioID text, lastSyncedOn datetime, resource text," +
                " timeSpent integer," +
                "noteCreatedCount integer," +
                "impHighlightCreatedCount integer," +
                "normHighlightCreatedCount integer, " +
                "noteSharedCount integer," +
                "noteReceivedCount integer," +
                "noteDeletedCount integer," +
                "highlightSharedCount integer, " +
                "highlightReceivedCount integer, " +
                "ChapterName text, " +
                "ChapterID integer, " +
                "OpenTimeStamp text, " +
                "BookId integer, " +
                "imphighlightSharedCount integer, " +
                "imphighlightReceivedCount integer, " +
                "impHighLightDeletedCount integer, " +
                "normalHighLightDeleteCount integer" +
                ");";
        sQLiteDatabase.execSQL(query);

        // isSynced is declared boolean here but integer in Bookmark and Highlight. SQLite stores
        // both as numbers, so 0 and 1 compare the same way across the tables.
        query = "create table if not exists ActivityUserInput (fftID integer primary key autoincrement, linkID integer, " +
                "userinput text, dateTime text, mode text,isSynced boolean, lastSyncedOn datetime, ugcid integer, UserID integer, issubmit integer,pageID integer, BookId integer, folioID text, createdbyme integer);";
        sQLiteDatabase.execSQL(query);

        query = "CREATE TABLE if not exists ActivityScorm (" +
                "scoid integer primary key autoincrement, " +
                "scormId String, " +
                "bookId String, " +
                "deviceType String, " +
                "deviceID String, " +
                "classID String, " +
                "cmicore String, " +
                "isSynced boolean " +
                ");";
        sQLiteDatabase.execSQL(query);

        // Runs after the fixed tables, so an entry whose name matches one of them is skipped by IF
        // NOT EXISTS. For example, TABLE_NAME T with FIELD_NAME "a integer, b text" runs CREATE
        // TABLE IF NOT EXISTS T ( a integer, b text );. The resource text is joined straight into
        // SQL and must form valid SQL.
        for (int count = 0; count < tableDefinitions.size(); count++) {
            String tableName = tableDefinitions.get(count).get("TABLE_NAME");
            String fieldName = tableDefinitions.get(count).get("FIELD_NAME");
            sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " ( " + fieldName + " );");
        }

        // Unlike the other tables, dual is dropped and rebuilt whenever onCreate runs, so it
        // always starts with exactly the rows inserted below.
        String DB_SQL_UTIL_TABLE = "dual";
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DB_SQL_UTIL_TABLE + ";");

        // Create a table with unique row values
        String str = "CREATE TABLE " + DB_SQL_UTIL_TABLE + " (idx INTEGER PRIMARY KEY, rownum TEXT);";
        sQLiteDatabase.execSQL(str);

        // Create a unique index (ascending)
        str = "CREATE UNIQUE INDEX idx_rownum " + "ON " + DB_SQL_UTIL_TABLE + " (rownum);";
        sQLiteDatabase.execSQL(str);
        // The 99 inserts share one transaction. If any insert throws, the exception is printed and
        // not rethrown, and endTransaction runs without setTransactionSuccessful, so the inserts
        // are not committed.
        sQLiteDatabase.beginTransaction();
        try {
            // i runs from 1 to 99, and rownum starts as "0" followed by i. For i = 7 the label is
            // "07". For i = 12 it is "012", and substring(1) trims it to "12". Each row therefore
            // gets a distinct two-digit label, which the unique index on rownum requires.
            for (int i = 1; i < 100; i++) {
                String rownum = "0";
                rownum += i;
                if (i > 9) {
                    rownum = rownum.substring(1);
                }

                // idx equals i, so idx 1 to 99 pairs with labels "01" to "99".
                sQLiteDatabase.execSQL("INSERT INTO " + DB_SQL_UTIL_TABLE +
                        " (idx, rownum)" +
                        " VALUES (" + i + ",'" + rownum + "');");
            }
            sQLiteDatabase.setTransactionSuccessful(); //commit your changes
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            sQLiteDatabase.endTransaction();
        }
    }
     /**
      * Only the resource-defined highlight table is touched, and its rows are lost. Every other
      * table keeps its existing schema and data. The constructor passes version 1, so this runs
      * only if a newer version number is passed there.
      */
     @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         if (newVersion > oldVersion){
             // Dropping first is what makes a changed column list in resources take effect. CREATE
             // IF NOT EXISTS alone would keep the old table.
             db.execSQL("DROP TABLE IF EXISTS " + context.getResources().getString(R.string.HIGHLIGHT_TBL_NAME) + ";");
             db.execSQL("CREATE TABLE IF NOT EXISTS " + context.getResources().getString(R.string.HIGHLIGHT_TBL_NAME) + " ( "+ context.getResources().getString(R.string.HIGHLIGHT_TBL_FIELDS) +" );");
         }

     }
    /**
     * A mode of 1 asks for a writable handle, and any other value, including 0 or a negative
     * number, asks for a readable one. synchronized makes concurrent callers open the database one
     * at a time.
     */
    public synchronized SQLiteDatabase getDatabase(int mode) {
        if (mode == 1) {
            return this.getWritableDatabase();
        } else {
            return this.getReadableDatabase();
        }
    }
}
