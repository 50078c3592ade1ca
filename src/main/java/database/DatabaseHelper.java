/*
 * Creates seven tables for the reflowable book store in one SQLite file at version 1. Rows in the
 * other tables point to their book through a book id column. Every statement uses "if not exists",
 * so onUpgrade can simply run onCreate again: tables added to the list appear on upgrade, but
 * column changes to a table that already exists are never applied.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The reflowable EPUB store: what the reader took from each opened book (its record, spine,
 * table of contents, media overlays, resources and glossary), read back by BookContentReader.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
    public static final String DATABASE_NAME = "EpubBooks.db";

    /**
     * Raising this number makes the helper call onUpgrade once on each existing install.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * book_path is unique, so a second insert with the same path conflicts instead of adding
     * another Book row.
     */
    private static final String CREATE_BOOK_TABLE = "create table if not exists Book ("
            + "_id integer primary key, book_path text unique, book_title text, book_isbn text, "
            + "book_language text, book_layout text, book_encrypted integer)";

    /**
     * Spine rows point to their book through toc_book_id, the same column name the TOC table uses.
     */
    private static final String CREATE_SPINE_TABLE = "create table if not exists Spine ("
            + "_id integer primary key autoincrement, toc_book_id integer, spine_seq integer, "
            + "spine_idref text, spine_url text, spine_encrypted integer)";

    private static final String CREATE_TOC_TABLE = "create table if not exists TOC ("
            + "_id integer primary key autoincrement, toc_book_id integer, toc_seq integer, toc_title text, "
            + "toc_url text, toc_anchor text, toc_overlaypath text, toc_idref text, toc_header text, toc_encrypted integer)";

    private static final String CREATE_OVERLAY_TABLE = "create table if not exists Overlay ("
            + "_id integer primary key autoincrement, overlay_book_id integer, overlay_chapter_idref text, "
            + "overlay_parid text, overlay_text text, overlay_audio text, overlay_clipstart text, overlay_clipend text)";

    /**
     * Resources and Glossary name their book column bm_book_id, unlike the other tables.
     */
    private static final String CREATE_RESOURCES_TABLE = "create table if not exists Resources ("
            + "_id integer primary key autoincrement, bm_book_id integer, resources_type text, "
            + "resources_caption text, resources_href text)";

    private static final String CREATE_GLOSSARY_TABLE = "create table if not exists Glossary ("
            + "_id integer primary key autoincrement, bm_book_id integer, glossary_id text, definition text, "
            + "audio text, video text, translation text)";

    /**
     * One row per searchable chunk of a book: its toc title, chapter name and text.
     */
    private static final String CREATE_SEARCH_TABLE = "create table if not exists Search ("
            + "_id integer primary key autoincrement, search_book_id integer, search_toc_title text, "
            + "search_chapter_name text, search_text text)";

    public DatabaseHelper(Context context)
    {
        // The null factory means the default cursor is used; the file is opened or created on the
        // first getReadableDatabase or getWritableDatabase, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Runs the statements in list order, inside the transaction that SQLiteOpenHelper opens
        // around onCreate.
        for (String create : new String[]{CREATE_BOOK_TABLE, CREATE_SPINE_TABLE, CREATE_TOC_TABLE, CREATE_OVERLAY_TABLE,
                CREATE_RESOURCES_TABLE, CREATE_GLOSSARY_TABLE, CREATE_SEARCH_TABLE})
            db.execSQL(create);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Adds only missing tables and keeps all existing rows.
        onCreate(db);
    }
}
