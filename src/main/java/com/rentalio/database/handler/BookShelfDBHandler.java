/*
 * Keeps the schema of the app's local SQLite bookshelf database in one SQLiteOpenHelper. String
 * constants name every table and column, static CREATE strings are built from them, onCreate runs
 * those strings on a new file, and onUpgrade brings an existing file forward. The upgrade path
 * reads the version numbers only to log them: it probes each expected column and adds any that is
 * absent, then runs CREATE TABLE IF NOT EXISTS for the newer tables, so finished steps are skipped
 * on a rerun. The Context from the constructor serves the upgrade flag and the folio lookup.
 * Private helpers read book IDs, rewrite folio IDs, and drop, recreate or alter tables.
 */
package com.rentalio.database.handler;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Android's SQLiteOpenHelper opens the file lazily. The first getReadableDatabase or
 * getWritableDatabase call runs onCreate when the file has no stored version, or onUpgrade when
 * the stored version is below DATABASE_VERSION, and wraps either call in one transaction. The
 * table and column constants are public so query code elsewhere can build statements with the same
 * names used here.
 */
public class BookShelfDBHandler extends SQLiteOpenHelper {
    /**
     * Written into the database file once onCreate or onUpgrade succeeds. Raising it from 79 to 80
     * makes the next open call onUpgrade(db, 79, 80) on every installed copy. A stored version
     * above this value sends the helper to onDowngrade, which throws by default. A new column
     * therefore needs three edits: its CREATE string, a probe in onUpgrade, and a higher number
     * here.
     */
    private static final int DATABASE_VERSION = 79;
    /**
     * The framework resolves this name under the app's database directory, so every helper built
     * with it shares one file.
     */
    public static final String DATABASE_NAME = "KitabooBookShelf.db";
    /**
     * Names a table called Book, one letter away from BOOKS_TABLE (Books). These are separate
     * names, and none of the CREATE strings below builds a table called Book.
     */
    public static final String PREPACKED_BOOKS_TABLE = "Book";
    public static final String BOOKMARK_TABLE = "Bookmark";
    /**
     * Keeps the HIGHTLIGHT spelling but names the table Highlight. CREATE_HIGHLIGHT_TABLE and the
     * onUpgrade probe both read this constant, so a rename has to reach both.
     */
    public static final String HIGHTLIGHT_TABLE = "Highlight";
    public static final String BRIVATEC_TABLE = "Brivatec";
    public static final String PAGE_TRACKING_TABLE = "PageTracking";
    public static final String ACTIVITY_USER_INPUT_TABLE = "ActivityUserInput";
    public static final String SCORM_ACTIVITY_TABLE = "ActivityScorm";
    public static final String PUSH_NOTIFICATION_MSG_TABLE = "PushNotificationMessage";
    public static final String JWTOKEN_DETAILS_TABLE = "JWTokenDetails";
    public static final String BOOKPACKAGE_HASING_TABLE = "Hashing";
    public static final String LAST_VISITED_CFI_TABLE = "LastVisitedCfiList";
    public static final String BOOKID_COLLECTION_CBM_ID_MAPPING_TABLE = "BookIdCollectionCBMIdMapping";

    // ********TABLE_NAME**********
    public static final String USERS_TABLE = "Users";
    public static final String USERS_SETTING_TABLE = "UsersSettings";
    public static final String CATEGORIES_TABLE = "Categories";
    public static final String SUB_CATEGORIES_TABLE = "SubCategories";
    /**
     * One row per link between a book and a category or sub-category; see the onCreate step that
     * builds it.
     */
    public static final String CATEGORIES_AND_BOOKS_MAPPING_TABLE = "CategoriesAndBooksMapping";

    /**
     * Target of the BookId foreign keys in both mapping tables, and the table that most onUpgrade
     * probes extend.
     */
    public static final String BOOKS_TABLE = "Books";
    public static final String USERS_AND_BOOKS_MAPPING_TABLE = "UsersAndBooksMapping";
    /**
     * Starts in lower case, unlike the other table names. SQLite matches table names without
     * regard to case, so any casing of this string reaches the same table.
     */
    public static final String USER_PARTNER_MAPPING_TABLE = "userPartnerMappingTable";

    // Column names
    public static final String USERS_TYPE = "Type";
    /**
     * The constant is called PUBLISHED_DATE, but the column it names is archiveDate.
     * PUBLICATION_DATE below is a separate column, publication_date. Queries must go through the
     * constant and not follow the wording of its name.
     */
    public static final String PUBLISHED_DATE = "archiveDate";
    public static final String PUBLICATION_DATE = "publication_date";
    public static final String KEYWORDS = "keywords";
    public static final String ENABLE_PRINT = "Enableprint";
    public static final String PUBLISHER_LOGO = "publisherLogo";
    public static final String ENABLE_PRINT_REFLOW = "Enableprint_reflow";
    public static final String MATHKEYBOARD_ENABLE = "mathKeyboard";
    public static final String USERS_CLIENT_ID = "ClientID";
    public static final String USERS_COLOR_CODE = "ColorCode";
    public static final String USERS_LOGO_URL = "LogoURL";
    public static final String USER_PARTNER_ID = "userPartnerID";
    public static final String Series_Title = "SeriesTitle";
    public static final String SUB_CATEGORY_NAME = "SubCategoryName";
    public static final String CATEGORY_NAME = "CategoryName";
    public static final String CATAGORY = "Catagory";
    public static final String SUB_CATEGORY_ID = "SubCategoryID";
    public static final String CATEGORY_ID = "CategoryID";
    public static final String NUMBER_OF_BOOKS = "numberOfBooks";
    public static final String  CATEGORY_IMAGE= "categoryImage";
    /**
     * UserID is the shared user key. It is the integer primary key of Users and UsersSettings and
     * a plain column in most other tables. Bookmark, Highlight and Brivatec declare it as text,
     * which gives TEXT affinity there: a user ID of 7 is stored as the string 7.
     */
    public static final String USER_ID = "UserID";
    public static final String USERS_FIRST_NAME = "FirstName";
    public static final String USERS_LAST_NAME = "LastName";
    public static final String START_DATE = "startdate";
    public static final String EXPIRYDATE = "expirydate";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String DEVICE_ID = "deviceID";
    public static final String SCORM_INPUT = "scormInput";
    public static final String BOOK_DICT_ID = "BookDictID";
    public static final String USERS_EMAIL = "EMail";
    public static final String BOOK_READ_ITEM_ID = "BookReadItemID";
    public static final String USERS_NAME = "UserName";
    /**
     * userType is a column of Categories, SubCategories, CategoriesAndBooksMapping, Books and
     * JWTokenDetails. JWTOKEN_USER_TYPE holds the same string.
     */
    public static final String USER_TYPE = "userType";
    public static final String PASSWORD = "Password";
    public static final String ROLE_NAME = "RoleName";
    public static final String USERS_TOKEN = "Token";
    public static final String LINK_UGC_ID = "ugcid";
    public static final String NOTE_UGC_ID = "noteUgcID";
    public static final String NOTEURL = "noteUrl";
    public static final String HIGHLIGHT_NOTE_SHARED = "isNoteShared";
    public static final String BRIVATEC_PATH_ARRAY = "brivatecPath";
    public static final String PROTRACTOR_PATH_ARRAY = "protractorpath";
    public static final String PROTRACTOR_ENABLE = "protactor";
    /**
     * BOOK_MODE, MODE, BOOKMARK_MODE and HIGHLIGHT_TABLE_MODE all hold mode, so each names the
     * same column in whichever table it appears.
     */
    public static final String BOOK_MODE = "mode";
    /**
     * bookId here and BOOKID (BookId) differ only in case. SQLite compares identifiers without
     * regard to case, so the two would clash inside one table. ActivityScorm uses this constant
     * and the other tables use BOOKID.
     */
    public static final String BOOK_ID = "bookId";
    public static final String BOOK_LIKE_COUNT = "bookLikeCount";
    public static final String LIKE = "like";
    public static final String RECENTLY_VIEWED_TIMESTAMP = "RecentlyViewedTimestamp";
    public static final String IS_FROM_ELASTIC_SEARCH = "isFromElasticSearch";
    public static final String IS_RECENTLY_VIEWED = "isRecentlyViewed";
    public static final String IS_RECENTLY_VIEWED_SYNCED = "isRecentlyViewedSynced";
    public static final String BOOK_CODE = "bookCode";
    public static final String IS_BOOK_OPEND = "isBookOpen";
    public static final String HAS_PREVIEW = "hasPreview";
    public static final String HAS_PRINT = "hasPrint";
    public static final String EBOOK_ID = "ebookID";
    public static final String FAVOURITE = "favourite";
    public static final String META_DATA_PAGES = "metaDataPages";
    /**
     * issubmitted (UsersAndBooksMapping, default 0) and ISSUBMIT's issubmit (ActivityUserInput and
     * Brivatec) are different columns despite the similar constant names.
     */
    public static final String ISSUBMITTED = "issubmitted";
    /**
     * Stored in UsersAndBooksMapping as varchar(20), so the value is text and its format is
     * whatever the writer supplies.
     */
    public static final String TIMESTAMP = "timestamp";
    public static final String MAX_NUM_HIGHLIGHTS = "MaxNumOfHighlights";
    public static final String COURSE_ID = "CourseId";
    public static final String MAX_WORDS_IN_HIGHLIGHT = "MaxNumWords";
    public static final String MODE = "mode";
    /**
     * Same string as PAGEID. The CREATE statements use PAGEID, and both constants resolve to one
     * column name.
     */
    public static final String PAGE_ID = "pageID";
    public static final String BOOKMARK_UGC_ID = "bookmarkUgcid";
    public static final String BOOK_TITLE = "Title";
    public static final String DESCRIPTION = "Description";
    public static final String ISBN = "ISBN";
    public static final String AUTHOR_NAME = "Author";
    public static final String PUBLISHER_NAME = "PublisherName";
    public static final String SIZE = "Size";
    public static final String BOOK_ASSET_TYPE = "BookAssetType";
    public static final String USERS_PROFILE_PIC = "ProfilePic";
    /**
     * Prepacked is a bool column of Books. ISPREPACKEDBOOK below holds a different string,
     * IsPrepackagedBook, so the two constants are not interchangeable.
     */
    public static final String PREPACKEDBOOK = "Prepacked";
    /**
     * Both version columns are varchar(10) with a default of 0.0, so they hold text. Comparing
     * them in SQL is a string comparison, in which 10.0 sorts before 9.0.
     */
    public static final String PREVIOUSBOOKVERSION = "PreviousVersion";
    public static final String UPDATEDBOOKVERSION = "UpdatedVersion";
    public static final String BOOKTYPE = "BookType";
    public static final String THUMBNAIL_URL = "ThumbnailURL";
    public static final String BOOK_THUMBNAIL = "bookThumbnail";
    public static final String THUMBNAILPATH = "ThumbnailPath";
    public static final String USEDNUMBERS = "UsedNumbers";
    public static final String ISDUMMYVO = "IsDummyVo";
    public static final String ISINDELETEMODE = "IsInDeleteMode";
    public static final String USER_CLIENT_USER_TYPE = "clientUserType";
    public static final String USER_CLIENT_AUTH = "clientAuth";
    public static final String USERS_IS_LOGEDIN = "IsLogin";
    public static final String USERS_IS_BOOKSHELF_SEEN = "IsBookShelfSeen";
    public static final String USERS_IS_BOOKPLAYER_SEEN = "IsBookPlayerSeen";
    public static final String USERS_IS_BOOKREADALOUD_SEEN = "IsBookReadAloudSeen";
    public static final String USERS_SETTINGDATA = "SettingsData";
    public static final String USER_SUBSCRIPTION_STATUS = "subscrptionStatus";
    public static final String User_SERVER_ID = "userServerID";
    /**
     * BookId is the book key almost everywhere. In Books it is NOT NULL but not a primary key, so
     * the schema accepts two rows with the same BookId. In Hashing, LastVisitedCfiList and
     * BookIdCollectionCBMIdMapping it is the integer primary key, so each of those tables holds at
     * most one row per book.
     */
    public static final String BOOKID = "BookId";
    /**
     * Auto-increment key of CategoriesAndBooksMapping, so one book can sit in many category rows,
     * each with its own CBid.
     */
    public static final String CBID = "CBid";
    /**
     * UserID is declared integer PRIMARY KEY, which makes it the rowid alias. An insert without
     * UserID gets the next rowid, and an insert that repeats an existing UserID fails. SQLite
     * ignores the lengths in varchar(n), so a 300-character email is stored whole. The bool
     * columns take NUMERIC affinity and keep the integers written into them.
     */
    private static final String CREATE_USER_TABLE = "CREATE TABLE "
            + USERS_TABLE + " (" + USER_ID + " integer PRIMARY KEY NOT NULL,"+ START_DATE + " text, "+ EXPIRYDATE + " text, "
            + USERS_FIRST_NAME + " varchar(50),"
            + USERS_LAST_NAME + " varchar(50),"
            + USERS_EMAIL + " varchar(255)," + USERS_NAME + " varchar(255),"
            + PASSWORD + " varchar(50)," + ROLE_NAME + " varchar(50),"
            + USERS_CLIENT_ID + " varchar(" + 20 + ")," + USERS_COLOR_CODE
            + " varchar(" + 20 + ")," + USER_CLIENT_USER_TYPE + " varchar(255)," + USERS_LOGO_URL
            + " varchar(50)," + USERS_PROFILE_PIC + " varchar(50),"
            + USERS_TOKEN + " TEXT," + USERS_IS_LOGEDIN
            + " bool," + USERS_SETTINGDATA + " TEXT," + USER_CLIENT_AUTH + " TEXT,"
            + USERS_IS_BOOKSHELF_SEEN + " bool, " + USERS_IS_BOOKPLAYER_SEEN + " bool, " + USERS_IS_BOOKREADALOUD_SEEN + " bool, "
            + USER_SUBSCRIPTION_STATUS + " bool, "+ USER_PARTNER_ID + " TEXT, "+ User_SERVER_ID + " integer "    +    ");";

    // create category table
    private static final String CREATE_CATAGOTY_TABLE = "CREATE TABLE "
            + CATEGORIES_TABLE + " (" + CATEGORY_ID + " integer PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + CATEGORY_NAME + " varchar(" + 50 + ")," + USER_ID + " integer, "+ NUMBER_OF_BOOKS + " integer,"+ CATEGORY_IMAGE +" varchar(255) ,"+ USER_TYPE + " varchar(50),"
            + "FOREIGN KEY (" + USER_ID + ")"
            + " REFERENCES " + USERS_TABLE + "(" + USER_ID + ")"
            + " ON DELETE NO ACTION ON UPDATE NO ACTION "
            + ");";

    // create CategoriesAndBooksMapping table
    private static final String CREATE_CATEGORY_BOOK_MAPPING_TABLE = "CREATE TABLE "
            + CATEGORIES_AND_BOOKS_MAPPING_TABLE + " (" + CBID + " integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + CATEGORY_ID + " integer," + SUB_CATEGORY_ID + " integer,"
            + CATEGORY_NAME + " varchar(" + 50 + ")," + SUB_CATEGORY_NAME + " varchar(" + 50 + "),"
            + USER_TYPE + " varchar(50)," + BOOKID + " integer,"
            + "FOREIGN KEY (" + CATEGORY_ID + ")"
            + " REFERENCES " + SUB_CATEGORIES_TABLE + "(" + CATEGORY_ID + ")"
            + " ON DELETE NO ACTION ON UPDATE NO ACTION"
            + "," + "FOREIGN KEY (" + SUB_CATEGORY_ID + ")"
            + " REFERENCES " + SUB_CATEGORIES_TABLE + "(" + SUB_CATEGORY_ID + ")"
            + " ON DELETE NO ACTION ON UPDATE NO ACTION"
            + "," + "FOREIGN KEY (" + CATEGORY_NAME + ")"
            + "REFERENCES " + CATEGORIES_TABLE + "(" + CATEGORY_NAME + ")"
            + " ON DELETE NO ACTION ON UPDATE NO ACTION"
            + "," + "FOREIGN KEY (" + SUB_CATEGORY_NAME + ")"
            + "REFERENCES " + SUB_CATEGORIES_TABLE + "(" + SUB_CATEGORY_NAME + ")"
            + " ON DELETE NO ACTION ON UPDATE NO ACTION"
            + "," + "FOREIGN KEY (" + USER_TYPE + ")"
            + "REFERENCES " + CATEGORIES_TABLE + "(" + USER_TYPE + ")"
            + " ON DELETE NO ACTION ON UPDATE NO ACTION"
            + "," + "FOREIGN KEY ("+ BOOKID + ")"
            + "REFERENCES " + BOOKS_TABLE + "(" + BOOKID + ")"
            + "ON DELETE NO ACTION ON UPDATE NO ACTION"
            + " );";

    // create sub category table
    private static final String CREATE_SUB_CATEGORY_TABLE = "CREATE TABLE if not exists "
            + SUB_CATEGORIES_TABLE + " (" + SUB_CATEGORY_ID + " integer PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + CATEGORY_NAME + " varchar(" + 50 + ")," + SUB_CATEGORY_NAME + " varchar(" + 50 + "),"+ NUMBER_OF_BOOKS + " integer,"
            + USER_TYPE + " varchar(50)," + USER_ID + " integer,"
            + " FOREIGN KEY (" + USER_ID + ")"
            + " REFERENCES " + USERS_TABLE + "(" + USER_ID + ")"
            + " ON DELETE NO ACTION ON UPDATE NO ACTION "
            + ");";

    //Table for users settings

    //columns related to usersSetting Table
    public static final String THEAM_CLIENT_LOGO_URL = "client_logoURL";
    /**
     * Theme columns of UsersSettings. The logo URLs are varchar(100) and the colour and label
     * entries up to THEAM_READER_MENU_ICON_SELECT are varchar(10). All of them have TEXT affinity,
     * and the length does not truncate anything.
     */
    public static final String THEAM_INSTITUTE_LOGO_URL = "institute_logoURL";
    public static final String THEAM_BOOKSHELF_HEADER = "bookshelf_header";
    public static final String THEAM_BOOKSHELF_DOWNLOADED_AREA = "bookshelf_downloaded_Area";
    public static final String THEAM_BOOKSHELF_BACK = "bookshelf_back";
    public static final String THEAM_BOOKSHELF_FOOTER = "bookshelf_footer";
    public static final String THEAM_BOOKSHELF_FONT_COLOR = "bookshelf_font_color";
    public static final String THEAM_BOOKSHELF_ICONS_COLOR = "bookshelf_icons_color";
    public static final String THEAM_BOOKSHELF_SUB_HEADER = "bookshelf_sub_header";
    public static final String THEAM_BOOKSHELF_USER_TEXT = "usertxt";
    public static final String THEAM_BOOKSHELF_POWEREDBYKITABOO = "bookshelf_poweredByKitaboo";
    public static final String THEAM_READER_MENU_NOTE = "reader_menu_note";
    public static final String THEAM_READER_PANEL_SELECTION = "reader_panel_selection";
    public static final String THEAM_READER_MENU_SELECTION = "reader_menu_selection";
    public static final String THEAM_READER_PANEL_HEADER = "reader_panel_header";
    public static final String THEAM_READER_MENU_ICON_COLOR = "reader_menu_icons_color";
    public static final String THEAM_READER_TAB_SELECTION = "reader_tab_selection";
    public static final String THEAM_READER_FONT = "reader_font";
    public static final String THEAM_READER_FOOTER = "reader_footer";
    public static final String THEAM_READER_SECOND_COLOMN = "reader_second_coloumn";
    public static final String THEAM_READER_POWEREDBYKITABOO = "reader_poweredByKitaboo";
    public static final String THEAM_READER_BOOKMARK = "reader_bookmark";
    public static final String THEAM_READER_MENU_ICON_SELECT = "reader_menu_icon_select";
    /**
     * From here the _enable columns are declared integer(1), which gives INTEGER affinity. The (1)
     * is no size limit, so any integer fits in them.
     */
    public static final String THEAM_READER_SETTING_NOTE_ENALBLE = "note_enable";
    public static final String THEAM_READER_SETTING_HIGHLIGHT_ENALBLE = "highlight_enable";
    public static final String THEAM_READER_SETTING_SHARING_ENALBLE = "sharing_enable";
    public static final String THEAM_READER_SETTING_BRIVATEC_ENALBLE = "brivatec_enable";
    public static final String THEAM_READER_SETTING_SEARCH_ENALBLE = "search_enable";
    public static final String THEAM_READER_SETTING_ANALYTICS_ENALBLE = "analytic_enable";
    public static final String THEAM_READER_SETTING_TEACHER_REVIEW_ENALBLE = "teacher_review_enable";
    public static final String THEAM_READER_SETTING_STUDENT_REVIEW_ENALBLE = "student_review_enable";
    public static final String THEAM_READER_SETTING_AUTOLOGOFF_ENABLE = "auto_logoff_enable";
    public static final String THEAM_READER_SETTING_HIGHLIGHT_STUDENT_STUDENT_ENABLE = "highlight_s_s_enable";
    public static final String THEAM_READER_SETTING_HIGHLIGHT_TEACHER_STUDENT_ENABLE = "highlight_t_s_enable";
    public static final String THEAM_READER_SETTING_NOTE_STUDENT_STUDENT_ENABLE = "note_s_s_enable";
    public static final String THEAM_READER_SETTING_NOTE_TEACHER_STUDENT_ENABLE = "note_t_s_enable";
    public static final String NEW_BOOKSHELF_ENABLE = "new_bookshelf_enable";
    public static final String OLD_BOOKSHELF_ENABLE = "old_bookshelf_enable";
    public static final String BOOKMARK_ENABLE = "bookmark_enable";
    /**
     * Unlike the flags around it, this column is varchar(50), so it holds text.
     */
    public static final String THEAM_READER_SETTING_BRIVATEC_COLORS = "brivatec_colors";
    public static final String THEAM_READER_SETTING_BOOK_SIZE_POPUP_ENALBLE = "book_download_size_popup";
    /**
     * audioMute is declared varchar(50), not integer(1), so a mute setting is stored as text even
     * if the caller passes a number.
     */
    public static final String IS_AUDIO_MUTE = "audioMute";
    public static final String THEAM_READER_PRIVACY_POLICY_ENALBLE = "privacy_policy";
    public static final String THEAM_READER_TERMS_CONDITIONS_ENALBLE = "terms_conditions";


    /**
     * Holds one settings row per user, because UserID is the integer primary key: a second insert
     * for the same user fails unless the caller replaces the row. The trailing columns, from
     * NEW_BOOKSHELF_ENABLE to the terms column, also appear in onUpgrade's probe list, so older
     * files gain them without running this statement.
     */
    private static final String CREATE_USER_SETTING_TABLE = "CREATE TABLE IF NOT EXISTS "
            + USERS_SETTING_TABLE + " (" + USER_ID + " integer PRIMARY KEY NOT NULL, "
            + THEAM_CLIENT_LOGO_URL + " varchar(" + 100 + "), "
            + THEAM_INSTITUTE_LOGO_URL + " varchar(" + 100 + "), "
            + THEAM_BOOKSHELF_HEADER + " varchar(" + 10 + "), "
            + THEAM_BOOKSHELF_DOWNLOADED_AREA + " varchar(" + 10 + "), "
            + THEAM_BOOKSHELF_BACK + " varchar(" + 10 + "), "
            + THEAM_BOOKSHELF_FOOTER + " varchar(" + 10 + "), "
            + THEAM_BOOKSHELF_FONT_COLOR + " varchar(" + 10 + "), "
            + THEAM_BOOKSHELF_ICONS_COLOR + " varchar(" + 10 + "), "
            + THEAM_BOOKSHELF_SUB_HEADER + " varchar(" + 10 + "), "
            + THEAM_BOOKSHELF_USER_TEXT + " varchar(" + 10 + "), "
            + THEAM_BOOKSHELF_POWEREDBYKITABOO + " varchar(" + 10 + "), "
            + THEAM_READER_MENU_NOTE + " varchar(" + 10 + "), "
            + THEAM_READER_PANEL_SELECTION + " varchar(" + 10 + "), "
            + THEAM_READER_MENU_SELECTION + " varchar(" + 10 + "), "
            + THEAM_READER_PANEL_HEADER + " varchar(" + 10 + "), "
            + THEAM_READER_MENU_ICON_COLOR + " varchar(" + 10 + "), "
            + THEAM_READER_TAB_SELECTION + " varchar(" + 10 + "), "
            + THEAM_READER_FONT + " varchar(" + 10 + "), "
            + THEAM_READER_FOOTER + " varchar(" + 10 + "),"
            + THEAM_READER_SECOND_COLOMN + " varchar(" + 10 + "),"
            + THEAM_READER_POWEREDBYKITABOO + " varchar(" + 10 + "),"
            + THEAM_READER_BOOKMARK + " varchar(" + 10 + "),"
            + THEAM_READER_MENU_ICON_SELECT + " varchar(" + 10 + "),"
            + THEAM_READER_SETTING_NOTE_ENALBLE + " integer(" + 1 + "),"
            + THEAM_READER_SETTING_HIGHLIGHT_ENALBLE + " integer(" + 1 + "),"
            + THEAM_READER_SETTING_SHARING_ENALBLE + " integer(" + 1 + "),"
            + THEAM_READER_SETTING_BRIVATEC_ENALBLE + " integer(" + 1 + "),"
            + THEAM_READER_SETTING_SEARCH_ENALBLE + " integer(" + 1 + "),"
            + THEAM_READER_SETTING_ANALYTICS_ENALBLE + " integer(" + 1 + "),"
            + THEAM_READER_SETTING_TEACHER_REVIEW_ENALBLE + " integer(" + 1 + "),"
            + THEAM_READER_SETTING_STUDENT_REVIEW_ENALBLE + " integer(" + 1 + "),"
            + THEAM_READER_SETTING_AUTOLOGOFF_ENABLE + " integer(" + 1 + "),"
            + THEAM_READER_SETTING_HIGHLIGHT_STUDENT_STUDENT_ENABLE + " integer(" + 1 + "),"
            + THEAM_READER_SETTING_HIGHLIGHT_TEACHER_STUDENT_ENABLE + " integer(" + 1 + "),"
            + THEAM_READER_SETTING_NOTE_STUDENT_STUDENT_ENABLE + " integer(" + 1 + "),"
            + THEAM_READER_SETTING_NOTE_TEACHER_STUDENT_ENABLE + " integer(" + 1 + "),"
            + NEW_BOOKSHELF_ENABLE + " integer(" + 1 + "),"
            + OLD_BOOKSHELF_ENABLE + " integer(" + 1 + "),"
            + BOOKMARK_ENABLE + " integer(" + 1 + "),"
            + THEAM_READER_SETTING_BRIVATEC_COLORS + " varchar(" + 50 + "),"
            + THEAM_READER_SETTING_BOOK_SIZE_POPUP_ENALBLE + " integer(" + 1 + "),"
            + IS_AUDIO_MUTE + " varchar(" + 50 + "),"
            + THEAM_READER_PRIVACY_POLICY_ENALBLE + " varchar(" + 50 + "),"
            + THEAM_READER_TERMS_CONDITIONS_ENALBLE + " varchar(" + 50 + ")"
            + ");";



    // UsersAndBooksMapping table and other columns
    public static final String UBID = "UBid";
    /**
     * Columns of UsersAndBooksMapping, which pairs a UserID with a BookId. FAVOURITE,
     * IS_MORE_INFO_VISITED, IS_RECENTLY_ADDED, BOOK_LIKE_COUNT, LIKE and IS_BOOK_OPEND are columns
     * of both this table and Books, so a value written to one table is not seen in the other.
     */
    public static final String BOOK_VISIT_COUNT = "BookVisitCount";
    public static final String IS_MORE_INFO_VISITED = "moreInfoVisited";
    public static final String IS_RECENTLY_ADDED = "isRecentlyAdded";
    public static final String IS_BOOKEXPIRY = "Expiry_days";
    public static final String BOOK_UGC_CHANGED_STATUS = "BookUgcChangedStatus";
    public static final String BOOK_LAST_VISITED_PAGE = "BookLastVisitedPage";
    public static final String BOOKINDEX = "BookIndex";
    public static final String BOOK_DOWNLOADED = "BookDownloaded";
    public static final String BOOK_USER_CLASS_ASSOCIATION = "BookUserClassAssociated";
    public static final String BOOK_CLASS_LIST = "BookClassLIST";
    public static final String BOOK_CHAPTER_ACCESS_LIST = "BookChapterAccessList";
    public static final String BOOK_PEN_TOOL_SIZE = "BookBrivaTecSize";
    public static final String UNZIPSTATE = "UnzipState";
    public static final String THUMBNAILDOWNLOADSTATE = "ThumbnailDownloadState";
    public static final String BOOKDOWNLOADSTATE = "BookDownloadState";
    public static final String BOOKDOWNLOADURL = "BookDownloadUrl";
    /**
     * expiryDate here and EXPIRYDATE's expirydate differ only in case, so SQLite treats them as
     * the same identifier. Books uses this one and Users the other.
     */
    public static final String BOOK_EXPIRY_DATE = "expiryDate";
    public static final String BOOK_ACTIVE = "bookActive";
    public static final String TEST_MODE = "testMode";
    public static final String REFLOW = "reflow";
    /**
     * ISSYNCED and ISSYNC below both hold isSynced. Tables use one or the other, but the column is
     * always called isSynced.
     */
    public static final String ISSYNCED = "isSynced";
    /**
     * linkID is an integer column in ActivityUserInput and a String column in
     * BookIdCollectionCBMIdMapping. CHAP_LINK_ID holds the same string.
     */
    public static final String LINK_ID = "linkID";
    public static final String COLLECTION_CBM_ID = "collectionCBMID";
    public static final String BOOKPACKAGEPATH = "BookPackagePath";
    public static final String DOWNLOADED_TIME = "downloadTime";
    public static final String SID = "sid";
    public static final String SSYNCED = "sid";
    /**
     * The single data column of Hashing, next to its BookId key and UserID.
     */
    public static final String HASING_VALUE = "value";
    public static final String BOOKMARK_CHAPTER_ID = "bookmarkchapterid";
    public static final String BOOKMARK_CHAPTER_NAME = "bookmarkchaptername";
    public static final String BOOKMARK_MODE = "mode";
    public static final String CMI = "cmicore";
    public static final String PAGEID = "pageID";
    public static final String BOOKMARK_ID = "bookmarkid";
    public static final String BOOKMARK_NAME = "bookmarkname";
    public static final String BOOKMARK_DATE = "bookmarkdate";
    public static final String LAST_SYNCED_ON = "lastSyncedOn";
    public static final String FFT_ID = "fftID";
    public static final String USER_INPUT = "userinput";
    public static final String DATE_TIME = "dateTime";
    public static final String ISSUBMIT = "issubmit";
    public static final String FOLIOID = "folioID";
    public static final String ISSYNC = "isSynced";
    public static final String ASSIGNED_ON = "assignedOn";
    public static final String COLLECTION_COUNT_IF_GROUP_COLL = "collectionCountIfGroupColl";
    public static final String BOOK_COLLECTION_TYPE = "bookCollectionType";
    public static final String BOOK_FILE_SIZE = "BookFileSize";
    public static final String BOOK_FILE_PATH = "filepath";
    public static final String SORT_INDEX = "sort_index";
    public static final String BOOKPREVIEWURL = "PreviewUrl";
    public static final String BOOK_CBM = "book_cbm";
    /**
     * Holds a comma, not a column name.
     */
    public static final String COMMA_SEPERATOR = ",";
    public static final String CREATED_BY_ME = "createdbyme";
    public static final String LAST_VISITED_CFI = "LastVisitedCfi";

    public static final String BRIVATEC_ID = "brivatecID";
    public static final String BRIVATEC_UGC_ID = "brivatecUgcID";
    public static final String ISDONECLICKED = "doneClicked";
    public static final String PAGE_TRACKING_ID = "pageTrackingID";
    public static final String COLLECTION_ORDER = "collectionOrder";
    public static final String BOOK_COLLECTION_ID = "bookCollectionId";
    public static final String COPYRIGHT_YEAR = "CopyrightYear";
    public static final String BOOK_COLLECTION_TITLE = "bookCollectionTitle";
    public static final String BOOK_COLLECTION_THUMBNAIL = "bookCollectionThumbnail";
    public static final String SCORM_ID = "scoid";
    public static final String DISPLAY_ORDER = "displayOrder";
    public static final String BOOK_TOTAL_PAGES = "bookPageCount";
    public static final String BOOK_SOURCE = "Source";
    public static final String ISPREPACKEDBOOK = "IsPrepackagedBook";
    public static final String USER_IS_REGISTER = "IsRegister";
    public static final String BOOK_JSON = "pagedata";
    public static final String AR_Level = "ARLevel";
    public static final String IS_BRIVATEC = "isBrivatec";
    public static final String IS_ENCRYPT = "isEncrypt";
    /**
     * Declared String in userPartnerMappingTable. String is no SQLite type name, so the column
     * takes NUMERIC affinity: a partner ID written as the text 42 is stored as the integer 42,
     * while one containing letters stays text.
     */
    public static final String PARTNER_ID = "partnerID";

    //userPartnerMappingTable
    private static final String CREATE_USER_PARTNER_MAPPING_TABLE = "CREATE TABLE if not exists "+ USER_PARTNER_MAPPING_TABLE + " ("
            + USER_PARTNER_ID + " integer, " + PARTNER_ID + " String, "  + USER_ID + " integer " + ");";


    // UsersAndBooksMapping table
    private static final String CREATE_USER_BOOK_MAPPING_TABLE = "CREATE TABLE " + USERS_AND_BOOKS_MAPPING_TABLE + " ("
            + UBID + " integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + USER_ID + " integer," + BOOKID + " integer,"
            + ISSUBMITTED + " integer DEFAULT(0)," + TIMESTAMP + " varchar(" + 20 + "),"
            + BOOK_VISIT_COUNT + " integer," + FAVOURITE + " integer,"
            + IS_MORE_INFO_VISITED + " integer, " + IS_RECENTLY_ADDED + " integer, "
            + BOOK_LIKE_COUNT + " integer," + LIKE + " integer," + IS_BOOK_OPEND + " bool, " + BOOK_LAST_VISITED_PAGE
            + " text," + BOOK_USER_CLASS_ASSOCIATION
            + " bool," + BOOK_DOWNLOADED + " bool,"
            + BOOK_UGC_CHANGED_STATUS
            + " bool," + BOOK_CLASS_LIST + " text,"
            + BOOK_CHAPTER_ACCESS_LIST + " text,"
            + BOOK_PEN_TOOL_SIZE + " text,"
            + IS_RECENTLY_VIEWED + " bool, " + IS_RECENTLY_VIEWED_SYNCED + " bool, " + RECENTLY_VIEWED_TIMESTAMP + " varchar(255), "
            + IS_FROM_ELASTIC_SEARCH + " bool,"+ BOOK_CBM + " varchar(255), "
            + SORT_INDEX + " varchar(255), "
            + "FOREIGN KEY (" + BOOKID + ")"
            + "REFERENCES " + BOOKS_TABLE + "(" + BOOKID + ")"
            + " ON DELETE NO ACTION ON UPDATE NO ACTION"
            + "," + "FOREIGN KEY (" + USER_ID + ")"
            + "REFERENCES " + USERS_TABLE + "(" + USER_ID + ")"
            + " ON DELETE NO ACTION ON UPDATE NO ACTION"
            + ");";

    // Books table
    public static final String DIRECTION = "direction";
    /**
     * Books columns from here to PUBLICATION_YEAR are varchar(255), except PRINT_QUOTA and
     * TOTAL_PAGES_FOR_PRINT (integer) and EPUB_ENCRYPTION_TYPE (varchar(5)). onUpgrade probes each
     * of them.
     */
    public static final String LOCALE = "locale";
    public static final String BOOK_SUBJECT = "subject";
    /**
     * The column name is the upper-case constant text itself, unlike the camelCase columns around
     * it. SQLite matches it whatever case a query uses.
     */
    public static final String PRINT_QUOTA = "PRINT_QUOTA";
    public static final String TOTAL_PAGES_FOR_PRINT = "TOTAL_PAGES_FOR_PRINT";
    public static final String EPUB_ENCRYPTION_TYPE = "epubEncryptionType";
    public static final String CLIENT_SERIES = "series";
    public static final String CLIENT_AUDIO_PREVIEW_URL = "audioPreviewUrl";
    public static final String CLIENT_SKILL_LEVEL = "skillLevel";
    public static final String CLIENT_PUBLISHER = "publisher";

    // activity user input table
    public static final String ACTIVITY_NAME = "activityName";

    // scorm table
    public static final String SCO_ID = "scormId";
    /**
     * A String column of ActivityScorm, so it takes NUMERIC affinity like the other String columns
     * there.
     */
    public static final String CLASS_ID = "classID";

    public static final String BOOK_PARENT_CATEGORY_NAME = "BookParentCategoryName";
    public static final String CLIENT_REFERENCE_ID = "referenceID";
    /**
     * Same string as LINK_ID, so both constants name one column wherever they are used.
     */
    public static final String CHAP_LINK_ID = "linkID";

    // book shelf database
    public static final String LANGUAGE = "language";
    public static final String PUBLICATION_YEAR = "PublicationYear";
    public static final String Lexile_Measure="LexileMeasure";
    public static final String IS_Show_Folio="showFolio";
    public static final String Interest_Level="InterestLevel";


    /**
     * A plain CREATE TABLE without IF NOT EXISTS, so it runs only from onCreate on a new file.
     * onUpgrade never executes it and adds each later column one at a time instead.
     * PreviousVersion, UpdatedVersion and BookType have defaults ('0.0', '0.0' and 'default') that
     * fill any insert omitting them. Every other column starts as NULL.
     */
    private static final String CREATE_BOOKS_TABLE = "CREATE TABLE "
            + BOOKS_TABLE + " (" + BOOKID + " integer NOT NULL, "
            + ISBN + " varchar(" + 50 + "), " + BOOK_TITLE + " varchar("
            + 255 + "), " + DESCRIPTION + " varchar(" + 455 + "), "
            + AUTHOR_NAME + " varchar(" + 255 + "), "
            + BOOKPREVIEWURL + " varchar(" + 255 + "), "
            + PREPACKEDBOOK + " bool, " + PREVIOUSBOOKVERSION
            + " varchar(" + 10 + ") DEFAULT ('0.0'), "
            + UPDATEDBOOKVERSION + " varchar(" + 10
            + ") DEFAULT ('0.0'), " + BOOKTYPE + " varchar(" + 10
            + ") DEFAULT ('default'), "
            + BOOK_DICT_ID + " varchar(" + 255 + "), "
            + BOOK_READ_ITEM_ID + " varchar(" + 255 + "), "
            + BOOK_FILE_SIZE + " varchar(" + 10 + "), "
            + BOOK_ASSET_TYPE + " varchar(" + 50 + "), "
            + BOOK_SOURCE + " varchar(" + 50 + "), "
            + BOOK_MODE + " varchar(" + 50 + "), "
            + BOOK_FILE_PATH + " varchar(" + 255 + "),"
            + BOOK_TOTAL_PAGES + " integer, "
            + BOOK_COLLECTION_TYPE + " varchar(" + 100 + "), "
            + BOOK_COLLECTION_ID + " integer, "
            + BOOK_COLLECTION_TITLE + " varchar(" + 255 + "), "
            + BOOK_COLLECTION_THUMBNAIL + " varchar(" + 100 + "), "
            + BOOK_THUMBNAIL + " varchar(" + 255 + ") ,"
            + MAX_NUM_HIGHLIGHTS + " integer ,"
            + MATHKEYBOARD_ENABLE + " varchar(" + 255 + ") ,"
            + COURSE_ID + " integer ,"
            + ENABLE_PRINT + " varchar(" + 255 + ") ,"
            + ENABLE_PRINT_REFLOW + " varchar(" + 255 + ") ,"
            + PRINT_QUOTA + " integer ,"
            + TOTAL_PAGES_FOR_PRINT + " integer ,"
            + PROTRACTOR_ENABLE + " varchar(" + 255 + ") ,"
            + MAX_WORDS_IN_HIGHLIGHT + " integer ,"
            + IS_ENCRYPT + " bool ,"
            + COPYRIGHT_YEAR + " varchar(" + 255 + ") , "
            + Series_Title + " varchar(" + 255 + ") , "
            + DIRECTION + " varchar(" + 255 + ") , "
            + LOCALE + " varchar(" + 255 + ") , "
            + AR_Level + " varchar(" + 255 + ") , "
            + BOOK_SUBJECT + " varchar(" + 255 + ") , "
            + Lexile_Measure + " varchar(" + 255 + ") , "
            + IS_Show_Folio + " bool , "
            + Interest_Level + " varchar(" + 255 + ") , "
            + PUBLISHER_NAME + " varchar(" + 255 + ") , "
            + META_DATA_PAGES + " varchar(" + 255 + "), "
            + CATEGORY_NAME + " varchar(" + 255 + "), "
            + SUB_CATEGORY_NAME + " varchar(" + 255 + "), "
            + USER_TYPE + " varchar(" + 255 + "), "
            + BOOK_PARENT_CATEGORY_NAME + " varchar(" + 255 + "), "
            + BOOK_CODE + " integer, "
            + EBOOK_ID + " integer, "
            + HAS_PREVIEW + " bool, " + HAS_PRINT + " bool, "
            + DOWNLOADED_TIME + " varchar(" + 255 + "),"
            + FAVOURITE + " integer, "
            + IS_MORE_INFO_VISITED + " integer, " + IS_RECENTLY_ADDED + " integer, "
            + BOOK_LIKE_COUNT + " integer, " + LIKE + " integer, "
            + BOOK_EXPIRY_DATE + " varchar(" + 255 + "), " + IS_BOOK_OPEND + " bool, "
            + BOOK_ACTIVE + " bool, " + TEST_MODE + " varchar(" + 255 + "), "
            + REFLOW + " varchar(" + 255 + "), "
            + PUBLISHER_LOGO + " varchar(" + 255 + "), "
            + KEYWORDS + " varchar(" + 255 + "), " + ASSIGNED_ON + " varchar(" + 255 + "), "
            + COLLECTION_COUNT_IF_GROUP_COLL + " integer, " + CLIENT_SERIES + " varchar(" + 255 + "), "
            + CLIENT_REFERENCE_ID + " varchar(" + 255 + "), "
            + CLIENT_AUDIO_PREVIEW_URL + " varchar(" + 255 + "), "
            + CLIENT_SKILL_LEVEL + " varchar(" + 255 + "), "
            + CLIENT_PUBLISHER + " varchar(" + 255 + ") ,"
            + EPUB_ENCRYPTION_TYPE + " varchar(" + 5 + "),"
            + PUBLISHED_DATE + " varchar(" + 255 + "),"
            + PUBLICATION_DATE + " varchar(" + 255 + "),"
            + LANGUAGE + " varchar(" + 255 + ") ,"
            + PUBLICATION_YEAR + " varchar(" + 255 + "),"
            + DISPLAY_ORDER + " integer"
            + ");";

    //Scorm activity Table
    private static final String CREATE_SCORM_ACTIVITY_TABLE = "CREATE TABLE if not exists " + SCORM_ACTIVITY_TABLE + " ("
            + SCORM_ID + " integer primary key autoincrement, " + SCO_ID + " String, "
            + BOOK_ID + " String, " + DEVICE_TYPE + " String, " + DEVICE_ID + " String, " + CLASS_ID + " String, " + CMI + " String, "
            + ISSYNCED + " boolean, " + SCORM_INPUT + " integer" + ");";

    //JWToken details Table
    public static final String JWTOKEN_USER_TYPE = "userType";
    /**
     * Same string as USER_TYPE. CREATE_JWTOKEN_DETAILS_TABLE uses USER_TYPE for this column.
     */
    public static final String JWTOKEN_READER_PAGE_MODE = "readerPageMode";
    public static final String JWTOKEN_READER_SCROLLING_MODE = "readerScrollingMode";
    public static final String JWTOKEN_READER_NIGHT_MODE = "readerNightMode";
    public static final String JWTOKEN_READER_READING_MODE = "readerReadingMode";
    /**
     * JWTokenDetails has no key or unique column, so rows are told apart only by rowid and each
     * insert adds a row. Its first column is declared in lower case as string, which gives NUMERIC
     * affinity just as String does.
     */
    private static final String CREATE_JWTOKEN_DETAILS_TABLE = "CREATE TABLE if not exists " + JWTOKEN_DETAILS_TABLE + " ("
            + USER_TYPE + " string, " + JWTOKEN_READER_PAGE_MODE + " String, " + JWTOKEN_READER_SCROLLING_MODE + " String, " +
             JWTOKEN_READER_NIGHT_MODE + " String, " + JWTOKEN_READER_READING_MODE + " String " + ");";

    //Push Notification Text Table
    public static final String Push_Noti_Col1 = "Push_Noti_Col1";
    /**
     * Five generic columns of PushNotificationMessage, all declared String and so of NUMERIC
     * affinity. The table has no key, so repeated inserts pile up.
     */
    public static final String Push_Noti_Col2 = "Push_Noti_Col2";
    public static final String Push_Noti_Col3 = "Push_Noti_Col3";
    public static final String Push_Noti_Col4 = "Push_Noti_Col4";
    public static final String Push_Noti_Col5 = "Push_Noti_Col5";
    private static final String CREATE_PUSH_NOTIFICATION_MSG_TABLE = "CREATE TABLE if not exists " + PUSH_NOTIFICATION_MSG_TABLE + " ("
            + Push_Noti_Col1 + " String, " + Push_Noti_Col2 + " String," + Push_Noti_Col3 + " String," + Push_Noti_Col4 + " String," + Push_Noti_Col5 + " String" + ");";

    //Hashing Table
    private static final String CREATE_BOOKPACKAGE_HASING_TABLE = "CREATE TABLE if not exists " + BOOKPACKAGE_HASING_TABLE + " ("
            + BOOKID + " integer PRIMARY KEY NOT NULL, " + HASING_VALUE + " String,"+ USER_ID + " integer" + ");";

    //Last Visited Cfi Table
    private static final String CREATE_LAST_VISITED_CFI_TABLE = "CREATE TABLE if not exists " + LAST_VISITED_CFI_TABLE + " ("
            + BOOKID + " integer PRIMARY KEY NOT NULL, " + LAST_VISITED_CFI + " String,"+ USER_ID + " integer" + ");";

    //BookId collection CBM id mapping Table
    private static final String CREATE_BOOKID_COLLECTION_CBM_ID_MAPPING_TABLE = "CREATE TABLE if not exists " + BOOKID_COLLECTION_CBM_ID_MAPPING_TABLE + " ("
            + BOOKID + " integer PRIMARY KEY NOT NULL,"+ USER_ID + " integer, " + COLLECTION_CBM_ID + " String, " + LINK_ID + " String" + " );";

    // create Bookmark table
    protected static final String CREATE_BOOKMARK_TABLE = "create table "
            + "if not exists "
            + BOOKMARK_TABLE
            + " ("
            + BOOKMARK_ID
            + " integer primary key autoincrement, "
            + PAGEID
            + " integer, "
            + BOOKMARK_NAME
            + " text, "
            + BOOKMARK_DATE
            + " text, "
            + LAST_SYNCED_ON
            + " datetime, "
            + BOOKMARK_UGC_ID
            + " text, " + USER_ID + " text ," + BOOKMARK_CHAPTER_ID
            + " integer," + BOOKMARK_CHAPTER_NAME + " text," + ISSYNC + " integer" + "," + BOOK_MODE + " text, " +
            BOOKID + " integer, " + FOLIOID + " text" + ");";

    // create Activity user Input table
    private static final String CREATE_ACTIVITY_INJECTION_USER_INPUT_TABLE = "create table if not exists "
            + ACTIVITY_USER_INPUT_TABLE + " ("
            + FFT_ID + " integer primary key autoincrement, "
            + LINK_ID + " integer, "
            + USER_INPUT + " text, "
            + DATE_TIME + " text, "
            + MODE + " text,"
            + ISSYNC + " boolean, "
            + LAST_SYNCED_ON + " datetime, "
            + LINK_UGC_ID + " integer, "

            + USER_ID + " integer, "
            + ISSUBMIT + " integer,"
            + PAGEID + " integer, "
            + BOOKID + " integer, "
            + FOLIOID + " text, "
            + CREATED_BY_ME + " integer"
            + ");";

    // create Highlight table
    public static final String HIGHLIGHT_TABLE_STARTWORD_INDEX = "startWordIndex";
    /**
     * Highlight columns. The word indexes, ugcID, positions, important flag and shared sync status
     * are integers. Text, chapter, date, creator, sharing and colour values are text.
     */
    public static final String HIGHLIGHT_TABLE_ENDWORD_INDEX = "endWordIndex";
    public static final String HIGHLIGHT_TABLE_DATA = "stickyData";
    public static final String HIGHLIGHT_TABLE_CHAPTER_NAME = "chapterName";
    /**
     * Same string as DATE_TIME, which ActivityUserInput and Brivatec use for their own dateTime
     * columns.
     */
    public static final String HIGHLIGHT_TABLE_DATE_TIME = "dateTime";
    public static final String HIGHLIGHT_TABLE_UGC_ID = "ugcID";
    public static final String HIGHLIGHT_TABLE_HIGHLIGHT_ID = "highlightID";
    public static final String HIGHLIGHT_TABLE_MODE = "mode";
    public static final String HIGHLIGHT_TABLE_CREATED_BY = "createdBy";
    public static final String HIGHLIGHT_TABLE_SHARED_WITH = "sharedWith";
    public static final String HIGHLIGHT_TABLE_COMMENTED_BY = "commentedBy";
    public static final String HIGHLIGHT_TABLE_ACTION_TAKEN = "actionTaken";
    public static final String HIGHLIGHT_TABLE_IMPORTANT = "important";
    public static final String HIGHLIGHT_TABLE_X_POSTION = "xPosition";
    public static final String HIGHLIGHT_TABLE_Y_POSTION = "yPosition";
    public static final String HIGHLIGHT_TABLE_SHARED_DATA_SYNC_STATUS = "sharedDataSyncStatus";
    public static final String HIGHLIGHT_TABLE_HIGHLIGHT_COLOR = "color";
    public static final String HIGHLIGHT_TABLE_HIGHLIGHTED_TEXT = "highlightedText";
    /**
     * highlightID is an AUTOINCREMENT key. SQLite records the largest ID handed out in
     * sqlite_sequence, so deleting the newest highlight does not free its ID for reuse.
     * isNoteShared is bool (NUMERIC affinity), and UserID is text here.
     */
    private static final String CREATE_HIGHLIGHT_TABLE = "CREATE TABLE if not exists "
            + HIGHTLIGHT_TABLE + " (" + HIGHLIGHT_TABLE_HIGHLIGHT_ID
            + " integer PRIMARY KEY AUTOINCREMENT, " + PAGEID + " integer, "
            + HIGHLIGHT_TABLE_STARTWORD_INDEX + " integer, "
            + HIGHLIGHT_TABLE_ENDWORD_INDEX + " integer, "
            + HIGHLIGHT_TABLE_DATA + " text, "
            + HIGHLIGHT_TABLE_CHAPTER_NAME + " text, "
            + HIGHLIGHT_TABLE_DATE_TIME + " text, "
            + HIGHLIGHT_TABLE_UGC_ID + " integer, "
            + USER_ID + " text, "
            + HIGHLIGHT_TABLE_HIGHLIGHTED_TEXT + " text, "
            + ISSYNC + " integer, "
            + MODE + " text, "
            + HIGHLIGHT_TABLE_CREATED_BY + " text, "
            + LAST_SYNCED_ON + " datetime, "
            + HIGHLIGHT_TABLE_SHARED_WITH + " text, "

            + HIGHLIGHT_TABLE_COMMENTED_BY + " text, "
            + HIGHLIGHT_TABLE_ACTION_TAKEN + " text, "
            + HIGHLIGHT_TABLE_IMPORTANT + " integer, "
            + HIGHLIGHT_TABLE_X_POSTION + " integer, "
            + HIGHLIGHT_TABLE_Y_POSTION + " integer, "
            + HIGHLIGHT_TABLE_SHARED_DATA_SYNC_STATUS + " integer, "
            + HIGHLIGHT_TABLE_HIGHLIGHT_COLOR + " text, "
            + BOOKID + " integer, "
            + FOLIOID + " text, "
            + HIGHLIGHT_NOTE_SHARED + " bool"
            + ");";

    // create BrivaTec table
    private static final String CREATE_BRIVATEC_TABLE = "create table if not exists "
            + BRIVATEC_TABLE + " (" + BRIVATEC_ID
            + " integer primary key autoincrement, " + PAGEID
            + " integer, " + BRIVATEC_PATH_ARRAY + " text, "
            + USER_ID + " text, " + DATE_TIME + " text, "
            + LAST_SYNCED_ON + " datetime, " + BRIVATEC_UGC_ID
            + " text, " + ISSYNCED + " integer," + MODE + " text," + CREATED_BY_ME + " integer," + ISSUBMIT + " boolean, " +
            BOOKID + " integer, " + ISDONECLICKED + " integer, " + PROTRACTOR_PATH_ARRAY + " text, " +
            FOLIOID + " text, " + IS_BRIVATEC + " integer" + ");";

    // create Page Tracking table
    public static final String PAGE_TRACKING_TIME_SPENT = "timeSpent";
    /**
     * PageTracking columns. userID matches UserID without regard to case, so SQLite treats it as
     * the same identifier used in the other tables.
     */
    public static final String PAGE_TRACKING_RESOURCE = "resource";
    public static final String PAGE_TRACKING_USERID = "userID";
    public static final String PAGE_TRACKING_NOTE_CREATED_COUNT = "noteCreatedCount";
    public static final String PAGE_TRACKING_NOTE_DELETED_COUNT = "noteDeletedCount";
    public static final String PAGE_TRACKING_IMPORTANT_HIGHLIGHT_CREATED_COUNT = "impHighlightCreatedCount";
    public static final String PAGE_TRACKING_NORMAL_HIGHLIGHT_CREATED_COUNT = "normHighlightCreatedCount";
    public static final String PAGE_TRACKING_NOTE_SHARED_COUNT = "noteSharedCount";
    public static final String PAGE_TRACKING_NOTE_RECEIVED_COUNT = "noteReceivedCount";
    public static final String PAGE_TRACKING_HIGHLIGHT_SHARED_COUNT = "highlightSharedCount";
    public static final String PAGE_TRACKING_HIGHLIGHT_RECEIVED_COUNT = "highlightReceivedCount";
    public static final String PAGE_TRACKING_CHAPTER_ID = "ChapterID";
    public static final String PAGE_TRACKING_CHAPTER_NAME = "ChapterName";
    public static final String PAGE_TRACKING_OPEN_TIMESTAMP = "OpenTimeStamp";
    public static final String PAGE_TRACKING_IMPORTANT_HIGHLIGHT_SHARED_COUNT = "imphighlightSharedCount";
    public static final String PAGE_TRACKING_IMPORTANT_HIGHLIGHT_RECEIVED_COUNT = "imphighlightReceivedCount";
    public static final String PAGE_TRACKING_IMPORTANT_HIGHLIGHT_DELETED_COUNT = "impHighLightDeletedCount";
    public static final String PAGE_TRACKING_NORMAL_HIGHLIGHT_DELETED_COUNT = "normalHighLightDeleteCount";
    /**
     * Each row is keyed by an autoincrement pageTrackingID. The time and count columns are
     * integers that start as NULL, not 0, when an insert omits them. onUpgrade probes the
     * note-deleted count and the last four counters so older files gain them.
     */
    private static final String CREATE_PAGE_TRACKING_TABLE = "create table if not exists "
            + PAGE_TRACKING_TABLE + " (" + PAGE_TRACKING_ID
            + " integer primary key autoincrement, "
            + PAGE_TRACKING_USERID + " integer, " + PAGEID + " integer, "
            + FOLIOID + " text, " + LAST_SYNCED_ON + " datetime, "
            + PAGE_TRACKING_RESOURCE + " text, "
            + PAGE_TRACKING_TIME_SPENT + " integer,"
            + PAGE_TRACKING_NOTE_CREATED_COUNT + " integer,"
            + PAGE_TRACKING_IMPORTANT_HIGHLIGHT_CREATED_COUNT + " integer,"
            + PAGE_TRACKING_NORMAL_HIGHLIGHT_CREATED_COUNT + " integer, "
            + PAGE_TRACKING_NOTE_SHARED_COUNT + " integer,"
            + PAGE_TRACKING_NOTE_RECEIVED_COUNT + " integer,"
            + PAGE_TRACKING_NOTE_DELETED_COUNT + " integer,"
            + PAGE_TRACKING_HIGHLIGHT_SHARED_COUNT + " integer, "
            + PAGE_TRACKING_HIGHLIGHT_RECEIVED_COUNT + " integer, "
            + PAGE_TRACKING_CHAPTER_NAME + " text, "
            + PAGE_TRACKING_CHAPTER_ID + " integer, "
            + PAGE_TRACKING_OPEN_TIMESTAMP + " text, "
            + BOOKID + " integer, "
            + PAGE_TRACKING_IMPORTANT_HIGHLIGHT_SHARED_COUNT + " integer, "
            + PAGE_TRACKING_IMPORTANT_HIGHLIGHT_RECEIVED_COUNT + " integer, "
            + PAGE_TRACKING_IMPORTANT_HIGHLIGHT_DELETED_COUNT + " integer, "
            + PAGE_TRACKING_NORMAL_HIGHLIGHT_DELETED_COUNT + " integer"
            + ");";

    /**
     * Kept from the constructor and used only by upgrade work: the flag write in onUpgrade and the
     * DBController lookup in manipulateUGCData.
     */
    Context mContext;

    /**
     * Passing null as the cursor factory makes the framework use its default cursor. Construction
     * neither opens nor creates the file; that waits for the first database request.
     */
    public BookShelfDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Runs once, inside the helper's transaction, when the file has no stored version. After it
     * returns, the version is set to DATABASE_VERSION and onUpgrade is not called for that open. A
     * throw from any execSQL rolls back every table made so far, so the next open tries onCreate
     * again.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Books and Users are created before the category and mapping tables whose foreign keys
        // name them.
        db.execSQL(CREATE_BOOKS_TABLE);
        db.execSQL(CREATE_USER_TABLE);
        // CategoryID is an AUTOINCREMENT key, and UserID points at Users with NO ACTION on delete
        // and update. SQLite checks foreign keys only when a connection turns them on.
        db.execSQL(CREATE_CATAGOTY_TABLE);
        // SubCategories uses IF NOT EXISTS, and onUpgrade runs the same string, so a file without
        // the table gains an empty one. SubCategoryID autoincrements, and the two name columns are
        // varchar(50) text.
        db.execSQL(CREATE_SUB_CATEGORY_TABLE);
        // Each row links one BookId to a category and sub-category by both ID and name. CBid is
        // the only key, so the schema does not stop the same book and category from being inserted
        // twice.
        db.execSQL(CREATE_CATEGORY_BOOK_MAPPING_TABLE);
        // UBid autoincrements, and nothing is unique on UserID and BookId together, so callers
        // decide whether a user and book get one row or several. issubmitted defaults to 0, and
        // every other flag starts as NULL.
        db.execSQL(CREATE_USER_BOOK_MAPPING_TABLE);
        // UsersSettings is created last of the user tables; its UserID primary key gives one row
        // per user.
        db.execSQL(CREATE_USER_SETTING_TABLE);
        // Bookmark keys rows by an autoincrement bookmarkid and stores both the integer pageID and
        // the text folioID. lastSyncedOn is declared datetime, which gives NUMERIC affinity. The
        // constant is protected, so subclasses and this package can reuse the statement.
        db.execSQL(CREATE_BOOKMARK_TABLE);
        db.execSQL(CREATE_HIGHLIGHT_TABLE);
        // Brivatec stores drawn paths as text in brivatecPath and protractorpath. isSynced,
        // doneClicked and isBrivatec are integers, and issubmit is boolean, which gives NUMERIC
        // affinity.
        db.execSQL(CREATE_BRIVATEC_TABLE);
        // PageTracking collects per-page time and counters and is keyed by pageTrackingID.
        db.execSQL(CREATE_PAGE_TRACKING_TABLE);
        // ActivityUserInput keys each entry by an autoincrement fftID. linkID, ugcid, pageID and
        // BookId are integers, userinput and folioID are text, and isSynced is boolean.
        db.execSQL(CREATE_ACTIVITY_INJECTION_USER_INPUT_TABLE);
        // ActivityScorm declares most columns as String, which is no SQLite type name, so they
        // take NUMERIC affinity. Text such as 42 written to bookId or scormId is stored as the
        // integer 42, while 12a stays text. The String columns of JWTokenDetails,
        // PushNotificationMessage, Hashing, LastVisitedCfiList, BookIdCollectionCBMIdMapping and
        // userPartnerMappingTable behave the same way.
        db.execSQL(CREATE_SCORM_ACTIVITY_TABLE);
        // JWTokenDetails holds reader mode values as String columns with no key.
        db.execSQL(CREATE_JWTOKEN_DETAILS_TABLE);

        // Hashing makes BookId its integer primary key, so each book has one row whatever UserID
        // holds. A second insert for the same BookId fails unless it replaces the row.
        db.execSQL(CREATE_BOOKPACKAGE_HASING_TABLE);
        // BookId is again the integer primary key, so a book maps to a single collectionCBMID and
        // linkID pair, whatever UserID holds.
        db.execSQL(CREATE_BOOKID_COLLECTION_CBM_ID_MAPPING_TABLE);

        // LastVisitedCfiList keeps one LastVisitedCfi string per BookId, keyed the same way as
        // Hashing.
        db.execSQL(CREATE_LAST_VISITED_CFI_TABLE);
        db.execSQL(CREATE_PUSH_NOTIFICATION_MSG_TABLE);
        // userPartnerMappingTable has no primary key or unique column, so the same userPartnerID
        // and partnerID pair can be stored more than once.
        db.execSQL(CREATE_USER_PARTNER_MAPPING_TABLE);

    }

    /**
     * Applies every schema change on every upgrade without reading oldVersion, so a file several
     * versions behind and one a single version behind take the same path. Each step is a
     * probe-then-add through insertColumnIfNotAvailableinTable or a CREATE TABLE IF NOT EXISTS, so
     * finished work is skipped. The helper's transaction means an uncaught failure rolls
     * everything back and leaves the old version stored.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logged at error level on each upgrade. No spaces are added, so a file at 78 opened with
        // 79 logs Old version78New version79.
        Log.e("BookshelfDBHelper", "Old version" + oldVersion + "New version" + newVersion);
        // Stores true under is_Required through Utils before any schema work. The call has already
        // been made if a later step throws.
        Utils.insertSharedPreferenceBooleanValue(mContext, "is_Required", true);

        // Basic column added here
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_FILE_SIZE, "varchar(10)");
        // Books columns in bulk. Each call does nothing when the column already exists, and any
        // column it adds is appended after the existing ones.
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, DOWNLOADED_TIME, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_ASSET_TYPE, "varchar(50)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_SOURCE, "varchar(50)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_MODE, "varchar(50)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_FILE_PATH, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_TOTAL_PAGES, "integer");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_COLLECTION_TYPE, "varchar(100)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_COLLECTION_ID, "integer");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_COLLECTION_TITLE, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_COLLECTION_THUMBNAIL, "varchar(100)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, PUBLISHED_DATE, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, PUBLICATION_DATE, "varchar(255)");
        // Adds columns to PageTracking, ActivityUserInput, Highlight and UsersAndBooksMapping. All
        // four tables come from onCreate, so they exist before these probes.
        insertColumnIfNotAvailableinTable(db, PAGE_TRACKING_TABLE, PAGE_TRACKING_NOTE_DELETED_COUNT, "integer");
        insertColumnIfNotAvailableinTable(db, ACTIVITY_USER_INPUT_TABLE, CREATED_BY_ME, "integer");
        insertColumnIfNotAvailableinTable(db, HIGHTLIGHT_TABLE, HIGHLIGHT_NOTE_SHARED, "bool");
        insertColumnIfNotAvailableinTable(db, USERS_AND_BOOKS_MAPPING_TABLE, BOOK_CHAPTER_ACCESS_LIST, "text");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, SUB_CATEGORY_NAME, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, CATEGORY_NAME, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_THUMBNAIL, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE,CLIENT_SERIES, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE,CLIENT_REFERENCE_ID,"varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE,CLIENT_AUDIO_PREVIEW_URL,"varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE,CLIENT_SKILL_LEVEL,"varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE,CLIENT_PUBLISHER,"varchar(255)");
        // These columns are already in the CategoriesAndBooksMapping CREATE string, so the probes
        // add them only where an existing table lacks them.
        insertColumnIfNotAvailableinTable(db, CATEGORIES_AND_BOOKS_MAPPING_TABLE, CATEGORY_NAME, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, CATEGORIES_AND_BOOKS_MAPPING_TABLE, SUB_CATEGORY_NAME, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, CATEGORIES_AND_BOOKS_MAPPING_TABLE, CATEGORY_ID, "integer");
        insertColumnIfNotAvailableinTable(db, CATEGORIES_AND_BOOKS_MAPPING_TABLE, SUB_CATEGORY_ID, "integer");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_PARENT_CATEGORY_NAME, "varchar(255)");
        //Added column to manage catgories
        insertColumnIfNotAvailableinTable(db, CATEGORIES_TABLE, NUMBER_OF_BOOKS, " integer");
        insertColumnIfNotAvailableinTable(db, CATEGORIES_TABLE, USER_TYPE, " varchar(50)");
        insertColumnIfNotAvailableinTable(db, USERS_AND_BOOKS_MAPPING_TABLE, IS_RECENTLY_VIEWED, " bool");
        insertColumnIfNotAvailableinTable(db, CATEGORIES_TABLE, CATEGORY_IMAGE, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, USERS_AND_BOOKS_MAPPING_TABLE, IS_RECENTLY_VIEWED_SYNCED, " bool");
        insertColumnIfNotAvailableinTable(db, USERS_AND_BOOKS_MAPPING_TABLE, IS_BOOK_OPEND, "bool");
        insertColumnIfNotAvailableinTable(db, USERS_AND_BOOKS_MAPPING_TABLE, RECENTLY_VIEWED_TIMESTAMP, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, USERS_AND_BOOKS_MAPPING_TABLE, IS_FROM_ELASTIC_SEARCH, " bool");

        // UsersAndBooksMapping flag columns. Each starts as NULL in existing rows once added.
        insertColumnIfNotAvailableinTable(db, USERS_AND_BOOKS_MAPPING_TABLE, FAVOURITE, " integer");
        insertColumnIfNotAvailableinTable(db, USERS_AND_BOOKS_MAPPING_TABLE, IS_MORE_INFO_VISITED, " integer");
        insertColumnIfNotAvailableinTable(db, USERS_AND_BOOKS_MAPPING_TABLE, IS_RECENTLY_ADDED, " integer");
        // Passes the literal bookLikeCount instead of BOOK_LIKE_COUNT. The strings are equal, so
        // the probe checks the same column.
        insertColumnIfNotAvailableinTable(db, USERS_AND_BOOKS_MAPPING_TABLE, "bookLikeCount", " integer");
        // Databases created from an older CREATE string for USERS_AND_BOOKS_MAPPING_TABLE have a
        // column named "likeinteger" instead of "like"; this probe for "like" then fails and adds
        // the real column.
        insertColumnIfNotAvailableinTable(db, USERS_AND_BOOKS_MAPPING_TABLE, "like", " integer");
        // book_cbm and sort_index are varchar(255), matching CREATE_USER_BOOK_MAPPING_TABLE.
        insertColumnIfNotAvailableinTable(db, USERS_AND_BOOKS_MAPPING_TABLE, BOOK_CBM, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, USERS_AND_BOOKS_MAPPING_TABLE, SORT_INDEX, "varchar(255)");

        // UsersSettings columns, typed as in CREATE_USER_SETTING_TABLE.
        insertColumnIfNotAvailableinTable(db, USERS_SETTING_TABLE, THEAM_READER_PRIVACY_POLICY_ENALBLE, "varchar(50)");
        insertColumnIfNotAvailableinTable(db, USERS_SETTING_TABLE, THEAM_READER_TERMS_CONDITIONS_ENALBLE, "varchar(50)");
        insertColumnIfNotAvailableinTable(db, USERS_SETTING_TABLE, IS_AUDIO_MUTE, "varchar(50)");

        // Books columns declared in CREATE_BOOKS_TABLE, each probed with the same type string used
        // there.
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_CODE, "integer");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, EBOOK_ID, "integer");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, HAS_PREVIEW, "bool");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, HAS_PRINT, "bool");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, FAVOURITE, "integer");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, IS_MORE_INFO_VISITED, "integer");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, IS_RECENTLY_ADDED, "integer");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_LIKE_COUNT, " integer");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, LIKE, " integer");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, IS_BOOK_OPEND, "bool");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_EXPIRY_DATE, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_ACTIVE, "bool");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, TEST_MODE, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, REFLOW, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, PUBLISHER_LOGO, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, KEYWORDS, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, ASSIGNED_ON, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, COLLECTION_COUNT_IF_GROUP_COLL, "integer");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, MAX_NUM_HIGHLIGHTS, "integer");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, MAX_WORDS_IN_HIGHLIGHT, "integer");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, MATHKEYBOARD_ENABLE, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, COURSE_ID, "integer");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, ENABLE_PRINT, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, ENABLE_PRINT_REFLOW, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, PRINT_QUOTA, "integer");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, TOTAL_PAGES_FOR_PRINT, "integer");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, PROTRACTOR_ENABLE, "varchar(255)");
        // BOOK_EXPIRY_DATE is probed a second time. The column was added or found a few lines up,
        // so this probe succeeds and nothing changes.
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_EXPIRY_DATE, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, COPYRIGHT_YEAR, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, Series_Title, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, DIRECTION, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, LOCALE, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, AR_Level, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_SUBJECT, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, Lexile_Measure, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, IS_Show_Folio, "bool");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, Interest_Level, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, PUBLISHER_NAME, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, LANGUAGE, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, PUBLICATION_YEAR, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, DISPLAY_ORDER, "integer");

        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, META_DATA_PAGES, "varchar(255)");
        // New and old bookshelf and bookmark flags for UsersSettings, each integer(1) as in its
        // CREATE string.
        insertColumnIfNotAvailableinTable(db, USERS_SETTING_TABLE, NEW_BOOKSHELF_ENABLE, "integer(1)");
        insertColumnIfNotAvailableinTable(db, USERS_SETTING_TABLE, OLD_BOOKSHELF_ENABLE, "integer(1)");
        insertColumnIfNotAvailableinTable(db, USERS_SETTING_TABLE, BOOKMARK_ENABLE, "integer(1)");
        // Users columns. START_DATE and EXPIRYDATE are text, and the seen and subscription flags
        // are bool.
        insertColumnIfNotAvailableinTable(db, USERS_TABLE, USERS_IS_BOOKSHELF_SEEN, "bool");
        insertColumnIfNotAvailableinTable(db, USERS_TABLE, USER_CLIENT_USER_TYPE, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, USERS_TABLE, USERS_IS_BOOKPLAYER_SEEN, "bool");
        insertColumnIfNotAvailableinTable(db, USERS_TABLE, USERS_IS_BOOKREADALOUD_SEEN, "bool");
        insertColumnIfNotAvailableinTable(db, USERS_TABLE, START_DATE, "text");
        insertColumnIfNotAvailableinTable(db, USERS_TABLE, EXPIRYDATE, "text");
        insertColumnIfNotAvailableinTable(db, USERS_TABLE, USER_PARTNER_ID, "text");
        insertColumnIfNotAvailableinTable(db, USERS_TABLE, User_SERVER_ID, "integer");
        insertColumnIfNotAvailableinTable(db, USERS_TABLE, USER_SUBSCRIPTION_STATUS, "bool");

        // The four newer PageTracking counters. Existing rows get NULL in each.
        insertColumnIfNotAvailableinTable(db, PAGE_TRACKING_TABLE, PAGE_TRACKING_IMPORTANT_HIGHLIGHT_SHARED_COUNT, "integer");
        insertColumnIfNotAvailableinTable(db, PAGE_TRACKING_TABLE, PAGE_TRACKING_IMPORTANT_HIGHLIGHT_RECEIVED_COUNT, "integer");
        insertColumnIfNotAvailableinTable(db, PAGE_TRACKING_TABLE, PAGE_TRACKING_IMPORTANT_HIGHLIGHT_DELETED_COUNT, "integer");
        insertColumnIfNotAvailableinTable(db, PAGE_TRACKING_TABLE, PAGE_TRACKING_NORMAL_HIGHLIGHT_DELETED_COUNT, "integer");

        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, IS_ENCRYPT, "bool");
        // Added as "bool" here but declared "integer" in CREATE_BRIVATEC_TABLE. SQLite's type
        // affinity treats both as NUMERIC or INTEGER, so stored values behave the same.
        insertColumnIfNotAvailableinTable(db, BRIVATEC_TABLE, ISDONECLICKED, "bool");
        // Brivatec colours (varchar(50)) and the download-size popup flag (integer(1)) for
        // UsersSettings.
        insertColumnIfNotAvailableinTable(db, USERS_SETTING_TABLE, THEAM_READER_SETTING_BRIVATEC_COLORS, "varchar(50)");
        insertColumnIfNotAvailableinTable(db, USERS_SETTING_TABLE, THEAM_READER_SETTING_BOOK_SIZE_POPUP_ENALBLE, "integer(1)");
        // Match the types in CREATE_BRIVATEC_TABLE: isBrivatec is integer and protractorpath is
        // text.
        insertColumnIfNotAvailableinTable(db, BRIVATEC_TABLE, IS_BRIVATEC, "integer");
        insertColumnIfNotAvailableinTable(db, BRIVATEC_TABLE, PROTRACTOR_PATH_ARRAY, "text");
        // varchar(5) is the same as in CREATE_BOOKS_TABLE. SQLite does not enforce the length.
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, EPUB_ENCRYPTION_TYPE, "varchar(5)");

        // New Tables added here
        db.execSQL(CREATE_BOOKID_COLLECTION_CBM_ID_MAPPING_TABLE);
        db.execSQL(CREATE_SCORM_ACTIVITY_TABLE);
        db.execSQL(CREATE_JWTOKEN_DETAILS_TABLE);
        // SCORM_INPUT is also in CREATE_SCORM_ACTIVITY_TABLE; this adds it to databases created
        // without it.
        insertColumnIfNotAvailableinTable(db, SCORM_ACTIVITY_TABLE, SCORM_INPUT, "integer");
        // The pen size column of UsersAndBooksMapping, text as in its CREATE string.
        insertColumnIfNotAvailableinTable(db, USERS_AND_BOOKS_MAPPING_TABLE, BOOK_PEN_TOOL_SIZE, "text");
        // Repeats the USER_TYPE probe from above with a different type string. The column exists
        // by now, so this does nothing.
        insertColumnIfNotAvailableinTable(db, CATEGORIES_TABLE, USER_TYPE, "varchar(50)");
        // Runs the same IF NOT EXISTS statement as onCreate, so SubCategories appears on files
        // that never had it and is left untouched otherwise.
        db.execSQL(CREATE_SUB_CATEGORY_TABLE);
        db.execSQL(CREATE_BOOKPACKAGE_HASING_TABLE);
        // Fresh files get this column as varchar(255). Both type strings give TEXT affinity, and
        // SQLite ignores the length.
        insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, USER_TYPE, "varchar(50)");

        // Manually created table and its rows created here
        insertColumnIfNotAvailableinTable(db, BOOKID_COLLECTION_CBM_ID_MAPPING_TABLE, COLLECTION_CBM_ID, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKID_COLLECTION_CBM_ID_MAPPING_TABLE, LINK_ID, "varchar(255)");
        insertColumnIfNotAvailableinTable(db, BOOKID_COLLECTION_CBM_ID_MAPPING_TABLE, BOOKID, "integer");
        insertColumnIfNotAvailableinTable(db, BOOKID_COLLECTION_CBM_ID_MAPPING_TABLE, USER_ID, "integer");

        // New Tables added here
        db.execSQL(CREATE_LAST_VISITED_CFI_TABLE);
        db.execSQL(CREATE_USER_PARTNER_MAPPING_TABLE);
    }

    /**
     * Rewrites folioID in the given table from each row's integer pageID. For every BookId found
     * by getDownloadedBooks, it asks DBController for the pageID-to-folio map read from that
     * book's xml.sqlite, then updates the book's rows page by page. Failures inside the try for a
     * row or a book are caught and skipped, leaving those folioIDs as they were.
     */
    private void manipulateUGCData(SQLiteDatabase db, String tableName) {
        ArrayList<Integer> downloadedBooksList = getDownloadedBooks(db, tableName);
        for (int i = 0; i < downloadedBooksList.size(); i++) {
            int bookID = downloadedBooksList.get(i);
            // For book 12 the path is ALLBOOKROOTPATH, then 12, then the platform separator (/ on
            // Android), then assets/xml-bin/xml.sqlite. The root must end with a separator for the
            // pieces to join into a directory path.
            String xmlPath = Constants.ALLBOOKROOTPATH + bookID + File.separator + "assets/xml-bin/xml.sqlite";
            // Called outside the try, so an exception from this lookup leaves the whole method
            // instead of skipping one book.
            HashMap<Integer, String> folioIDHashMap = DBController.getInstance(mContext).getManager().getFolioAndPageIDMapping(mContext, xmlPath);
            try {
                // Matches rows by the literal column BookId, the same name as BOOKID. bookID is an
                // int, so concatenating it into the SQL can only add digits.
                Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " WHERE BookId = " + bookID, null);
                // moveToNext on a new cursor moves to the first row and returns false when there
                // is none, so an empty result skips the loop. The do-while then visits each
                // remaining row once.
                if (cursor.moveToNext()) {
                    do {
                        try {
                            // getColumnIndex returns -1 when the table has no pageID column.
                            // getInt(-1) then throws, and the inner catch skips the row.
                            int pageID = cursor.getInt(cursor.getColumnIndex(PAGEID));
                            // If the map has no entry for this pageID, get returns null and
                            // toString throws, so the row keeps its folioID. trim removes
                            // surrounding whitespace, so ' f12 ' becomes 'f12'.
                            String folioID = folioIDHashMap.get(pageID).toString().trim();

                            // Bound parameters carry the three values. The WHERE matches every row
                            // of the book with this pageID, so rows sharing a page are all set by
                            // the first of them and set again with the same value as the cursor
                            // reaches each one.
                            String query = "UPDATE " + tableName + " SET " + FOLIOID + " = ? WHERE " + BOOKID + " = ? AND " + PAGEID + " = ?;";
                            db.execSQL(query, new Object[]{folioID, bookID, pageID});
                        } catch (Exception e) {
                        }
                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads every distinct BookId present in the given table; it does not look at download state.
     * Any failure, such as a missing table or BookId column, is caught and the list collected so
     * far is returned, which is empty in those cases.
     */
    private ArrayList<Integer> getDownloadedBooks(SQLiteDatabase db, String tableName) {
        ArrayList<Integer> bookIDList = new ArrayList<Integer>();
        try {
            // DISTINCT collapses repeated BookIds, so a book with 40 rows in the table appears
            // once in the list.
            Cursor cursor = db.rawQuery("Select distinct " + BOOKID + " from " + tableName, null);
            if (cursor.moveToNext()) {
                do {
                    try {
                        // Column 0 is the only column selected, BookId.
                        bookIDList.add(cursor.getInt(0));
                    } catch (Exception e) {
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        }
        return bookIDList;
    }

    /**
     * Drops tableName and recreates it from query, discarding its rows. If DROP fails, for example
     * because the table does not exist, the catch runs query alone. If DROP succeeds but query
     * fails, the catch runs query a second time and that failure reaches the caller.
     */
    private void recreateTable(SQLiteDatabase db, String tableName, String query) {
        try {
            db.execSQL("DROP TABLE " + tableName);
            db.execSQL(query);
        } catch (Exception e) {
            db.execSQL(query);
        }
    }

    /**
     * Builds ALTER TABLE table MODIFY COLUMN column type; and executes it. An
     * android.database.SQLException from execSQL, including its SQLite subclass, is caught and its
     * stack trace printed, so the caller carries on either way.
     */
    void alterColumnType(SQLiteDatabase db, String tablename,
                         String ColumnName, String ColumnType) {
        try {
            String updateTableQuery = "ALTER TABLE " + tablename
                    + " MODIFY COLUMN " + ColumnName + " " + ColumnType + ";";
            db.execSQL(updateTableQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Probes for the column by compiling SELECT column FROM table. rawQuery prepares the statement
     * at once, so an unknown column raises an exception before any row is read. ALTER TABLE ADD
     * COLUMN runs only in that catch, so a column already present is left alone and repeated calls
     * are harmless. The catch accepts any Exception, including one for a missing table; the ALTER
     * then fails as well, and that exception propagates out of onUpgrade.
     */
    void insertColumnIfNotAvailableinTable(SQLiteDatabase db, String tablename, String ColumnName, String ColumnType) {
        try {
            db.rawQuery("SELECT " + ColumnName + " FROM " + tablename + ";", null);
        } catch (Exception e) {
            // Printed for each missing column, so an upgrade of an old file writes one stack trace
            // per column it adds.
            e.printStackTrace();
            // ADD COLUMN appends the column after the existing ones and fills existing rows with
            // NULL, since none of the type strings passed in carries a DEFAULT. Adding
            // displayOrder to a Books table with 30 rows leaves it NULL in all 30.
            String updateTableQuery = "ALTER TABLE " + tablename + " ADD COLUMN " + ColumnName + " " + ColumnType + ";";
            db.execSQL(updateTableQuery);
        }
    }

}
