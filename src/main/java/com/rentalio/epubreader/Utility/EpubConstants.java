/*
 * Holds the shared names and codes the reader uses: SQLite table and column names, content URIs,
 * preference and JSON keys, REST path templates, message and request codes, and colour ints. It
 * has no methods or state. Every field of an interface is implicitly public static final, so each
 * value is fixed and cannot be changed at runtime. Because it extends BaseColumns, any class that
 * implements it can use these names unqualified, along with _ID and _COUNT. Many constants hold
 * the same string, so a key written under one name matches a lookup under another.
 */
package com.rentalio.epubreader.Utility;

import android.net.Uri;
import android.provider.BaseColumns;

public interface EpubConstants extends BaseColumns {

	/**
	 * Being a final interface field, this cannot be toggled at runtime, so any check against it
	 * always takes the true branch.
	 */
	boolean ISACTIVITY_OPEN =true;

	/**
	 * Fixed at true for the same reason, so any debug-only path guarded by it always runs.
	 */
	boolean	IS_DEBUG_ENABLED=true;


	/* Book Shelf REST call */
	String KITABOO_UPLOAD_SHARE_ACCEPT_REJECT_SERVICE = "services/api/reader/collab/%1$s/ANDROID/acceptCollabData";

	/**
	 * Bare file names with no directory part. The caller must join them to a book's folder, so the
	 * same name is reused in every book directory.
	 */
	String COVERPAGE_FILE_NAME = "cover_page.png";
	String LASTVISITED_PAGE_FILE_NAME = "lastvisited_page.png";

	String BOOK_COLLECTION_TITLE = "book_collection_title";
	String BOOK_ID = "book_id";
	String BOOK_NAME = "book_name";
	String BOOK_THUMB_URL = "book_thumb_url";
	/**
	 * Keys for one CFI record. They are mixed case, and map and JSON lookups are case-sensitive,
	 * so "CFI" and "cfi" are different keys.
	 */
	String CFI_CFI = "CFI";
	String CFI_BOOKID = "BookID";
	String CFI_IDREF = "Idref";
	String CFI_NODE = "Node";
	String CFI_CONTENT = "content";
	String CFI_HREF = "Href";

	/**
	 * This is the same file name that ALL_SQLITE_PATH ends with.
	 */
	String DB_NAME = "xml.sqlite";
	String SHARE_PREFS = "epub_preferrences";
	String SHARE_PREFS_UNZIPDIR_KEY = "unzip_dir_path";
	String SHELF_PREFS_NAME = "myPrefs";
	/**
	 * Written as year-month-day hour:minute:second with a space. Any parser or query comparing
	 * against it must use that same pattern, and the space and colons need URL-encoding if the
	 * value is ever placed in a query string.
	 */
	String DEFAULT_TIME_STAMP = "1970-01-01 00:00:01";


	/**
	 * The trailing slash lets the next line build its path by plain concatenation.
	 */
	String XML_ROOT_BIN = "assets/xml-bin/";
	/**
	 * Concatenation gives "assets/xml-bin/xml.sqlite". Dropping the slash above would yield
	 * "assets/xml-binxml.sqlite".
	 */
	String ALL_SQLITE_PATH = XML_ROOT_BIN + "xml.sqlite";
	/**
	 * Starts with a slash, so it is appended to a directory path that has no trailing separator.
	 */
	String BOOK_DIR_DECRYPT = "/decrypt";


	/**
	 * SQLite table names are case-insensitive, so in one database "BOOK" here and
	 * PREPACKED_BOOKS_TABLE ("Book") would name the same table.
	 */
	String TB_BOOK = "BOOK";
	String TB_TOC = "TOC";
	String TB_USER_ANALYTICS = "ANALYTICSUSERREPORT";
	String TB_ANALYTICS = "ANALYTICS";



	String CL_TOC_ANCHOR = "toc_anchor";
	String CL_TOC_BOOK_ID = "toc_book_id";
	String CL_TOC_IDREF = "toc_idref";
	String CL_TOC_TITLE = "toc_title";
	String CL_TOC_SEQ = "toc_seq";
	String CL_TOC_URL = "toc_url";
	String CL_TOC_HEADER = "toc_header";
	String CL_TOC_OVERLAYPATH = "toc_overlaypath";

	/**
	 * The authority part of both URIs is the same string as AUTHORITY. The last path segments
	 * equal TB_BOOK and TB_TOC, so a provider matching on AUTHORITY sees these two paths.
	 */
	Uri CONTENT_URI_BOOK = Uri.parse("content://com.zhiyin.pidtech.epubreader/BOOK");
	Uri CONTENT_URI_TOC = Uri.parse("content://com.zhiyin.pidtech.epubreader/TOC");

	String AUTHORITY = "com.zhiyin.pidtech.epubreader";

	/**
	 * Small integer codes in the 100s. The value 103 appears both here and in
	 * SESSION_EXPIRE_ERRORCODE, so a code should only be compared within its own group.
	 */
	int ALL_DATA = 100;
	int SHOW_NEXT = 101;
	int SHOW_PREV = 102;
	int HIDE_BOTH = 103;
	/**
	 * This is a boxed Integer, not an int, so compare it with equals() or against an int, which
	 * unboxes it. Comparing two Integer references with == compares identity.
	 */
	Integer SESSION_EXPIRE_ERRORCODE =103;
	String PORTO = "porto";
	/**
	 * Same string as Intent.ACTION_CONFIGURATION_CHANGED, so a receiver filtered on either name
	 * gets the same broadcasts.
	 */
	String BCAST_CONFIGCHANGED = "android.intent.action.CONFIGURATION_CHANGED";

	int NOTES_DATA = 301;

	/**
	 * Codes from 400 to 412 for highlight and selection actions. GET_SELECTION_TEXT (411) is
	 * declared after 412, so the listing order does not follow the numbers.
	 */
	int DRAW_HIGHLIGHT = 400;
	int DRAW_ALL_HIGHLIGHTS = 401;
	int SELECTE_DRAWN_HIGHLIGHT = 402;
	int EDIT_HIGHLIGHT = 403;
	int CLEAR_HIGHLIGHT = 404;
	int GET_HIGHLIGHTED_TEXT=405;
	int GET_SELECTION_RANGE_FOR_NOTE =407;
	int GET_SELECTION_RANGE =408;
	int SHOW_HIGHLIGHT_POPUP =409;
	int DISMISS_HIGHLIGHT_POPUP =410;
	int RENDER_ALL_HIGHLIGHT =412;
	int GET_SELECTION_TEXT =411;

	String HL_COLOR ="color";
	/**
	 * The string "mode" is also the value of UGC_DATA_MODE, PEN_MODE, MODE and BOOKMARK_MODE. Any
	 * of them reads the same column or key, so two different "mode" values cannot sit together in
	 * one row or JSON object.
	 */
	String HL_MODE ="mode";
	String HL_BOOK_ID ="hl_book_id";
	/**
	 * Equals BaseColumns._ID, which this interface inherits, so the highlight primary key and the
	 * inherited _ID are one column name.
	 */
	String HL_ID ="_id";
	String HL_USER_ID ="user_id";
	String HL_START_WORD_ID="start_word_id";
	String HL_END_WORD_ID = "end_word_id";
	String HL_CREATED_DATE_TIME ="created_date_time";
	String HL_HIGHLIGHT_TEXT ="highlight_text";
	String HL_CHAPTER_ID="chapter_id";
	String HL_CHAPTER_NAME="chapter_name";
	String HL_NOTE_DATA = "user_data";
	String HL_IMPORTANT ="important";
	String HL_UGC_ID ="ugcID";
	/**
	 * The local column names here ("xPosition", "yPosition") differ from the metadata keys
	 * UGC_METADATA_PARAM_X_POS and _Y_POS ("x", "y"). Moving a position between a row and UGC
	 * metadata needs an explicit key mapping.
	 */
	String HL_X_POSTION ="xPosition";
	String HL_Y_POSTION ="yPosition";
	String HL_COMMENTED_BY="commentedBy";
	String HL_NOTE_SHARED="isNoteShared";
	String HL_ACTION_TAKEN="actionTaken";
	String HL_SHARED_DATA_SYNC_STATUS ="sharedDataSyncStatus";
	String HL_SHARED_WITH ="sharedWith";
	String NOTE_UGC_ID = "noteUgcID";
	String FFT_ID = "fftID";
	String SCO_ID = "scormID";
	String CL_BOOK_TITLE = "book_title";
	String CL_BOOK_AUTHOR = "book_author";
	String CL_BOOK_IMAGE = "book_image";
	String CL_BOOK_TYPE = "book_type";
	String CL_BOOK_PUBLISHER = "book_publisher";
	String CL_BOOK_RESOURCES_HREF = "resources_href";
	String CL_BOOK_RESOURCES_TYPE = "resources_type";
	String CL_BOOK_RESOURCES_CAPTION = "resources_caption";
	String CL_BOOK_ISBN = "book_isbn";
	String CL_BOOK_PATH = "book_path";
	String CL_BOOK_LANGUAGE = "book_language";
	String CL_BM_BOOK_ID = "bm_book_id";
	String CL_BM_CHAPTER = "bm_chapter";
	String CL_BM_PERCENTAGE = "bm_percentage";
	String CL_BOOK_CUR_PAGE = "book_curPage";
	String CL_BOOK_CUR_CHAP = "book_curChapter";
	String CL_BOOK_CUR_PCNT = "book_curPercentage";
	String CL_OVERLAY_BOOK_ID = "overlay_book_id";
	String CL_OVERLAY_PARID = "overlay_parid";
	String CL_OVERLAY_TEXT = "overlay_text";
	String CL_OVERLAY_AUDIO = "overlay_audio";
	String CL_OVERLAY_CLIPSTART = "overlay_clipstart";
	String CL_OVERLAY_CLIPEND = "overlay_clipend";
	String CL_OVERLAY_CHAPTERIDREF = "overlay_chapter_idref";

	String CL_BOOK_GLOSSATY_ID = "glossary_id";
	String CL_BOOK_GLOSSATY_TERM = "term";
	String CL_BOOK_GLOSSATY_DEFINATION = "definition";
	String CL_BOOK_GLOSSATY_PRONUNCIATION = "pronunciation";
	String CL_BOOK_GLOSSATY_TRANSLATION = "translation";
	String CL_BOOK_GLOSSATY_IMAGE = "image";
	String CL_BOOK_GLOSSATY_VIDEO = "video";
	String CL_BOOK_GLOSSATY_AUDION = "audio";
	String CL_BOOK_GLOSSATY_URL = "url";


	/*
	 * Metadata table
	 */
	String BOOKS_TABLE="Books";
	String USERS_TABLE="Users";
	String CATEGORIES_TABLE="Categories";
	String USERS_AND_BOOKS_MAPPING_TABLE="UsersAndBooksMapping";
	String CATEGORIES_AND_BOOKS_MAPPING_TABLE="CategoriesAndBooksMapping";
	String PREPACKED_BOOKS_TABLE="Book";
	/**
	 * This has the same value as TB_BOOK_HIGHLIGHT, and BOOKMARK_TABLE has the same value as
	 * TB_BOOKMARK, so either constant in each pair names the same table.
	 */
	String HIGHTLIGHT_TABLE = "Highlight";
	String BOOKMARK_TABLE ="Bookmark";
	String NEW_BOOKSHELF_ENABLE="new_bookshelf_enable";
	String OLD_BOOKSHELF_ENABLE="old_bookshelf_enable";

	/*
	 * User Settings table
	 */
	String USERS_SETTING_TABLE = "UsersSettings";
	String PAGE_TRACKING_TABLE = "PageTrackingTable";
	String PAGE_TRACKING_ID = "pageTrackingID";

	/**
	 * This holds "BookId", the same string as BOOKID. A mixed-case spelling "bookID" is shared by
	 * SEARCH_BOOKID, ANALYTICS_BOOKID, UGC_BOOK_ID and UGC_PARAM_BOOK_ID. The two spellings are
	 * different keys in JSON, although SQLite column names ignore case.
	 */
	String PAGE_TRACKING_BOOK_ID = "BookId";
	String PAGE_TRACKING_CHAPTER_ID = "ChapterID";
	String PAGE_TRACKING_CHAPTER_NAME = "ChapterName";
	String PAGE_TRACKING_OPEN_TIMESTAMP = "OpenTimeStamp";
	String PAGE_TRACKING_TIME_SPENT = "timeSpent";
	String PAGE_TRACKING_RESOURCE = "resource";
	String PAGE_TRACKING_NOTE_CREATED_COUNT = "noteCreatedCount";
	String PAGE_TRACKING_IMPORTANT_HIGHLIGHT_CREATED_COUNT = "impHighlightCreatedCount";
	String PAGE_TRACKING_NORMAL_HIGHLIGHT_CREATED_COUNT = "normHighlightCreatedCount";
	String PAGE_TRACKING_NOTE_DELETED_COUNT = "noteDeletedCount";
	String PAGE_TRACKING_IMPORTANT_HIGHLIGHT_DELETED_COUNT = "impHighLightDeletedCount";
	String PAGE_TRACKING_NORMAL_HIGHLIGHT_DELETED_COUNT = "normalHighLightDeletedCount";
	String PAGE_TRACKING_NOTE_SHARED_COUNT = "noteSharedCount";
	String PAGE_TRACKING_HIGHLIGHT_SHARED_COUNT = "highlightSharedCount";
	String PAGE_TRACKING_IMPORTANT_HIGHLIGHT_SHARED_COUNT = "imphighlightSharedCount";
	String PAGE_TRACKING_NOTE_RECEIVED_COUNT = "noteReceivedCount";
	String PAGE_TRACKING_HIGHLIGHT_RECEIVED_COUNT = "highlightReceivedCount";
	String PAGE_TRACKING_IMPORTANT_HIGHLIGHT_RECEIVED_COUNT = "imphighlightReceivedCount";
	String PAGE_TRACKING_USERID = "userID";


	/*
	 * search table
	 */
	String TB_SEARCH="Search";
	String SEARCH_PAGETEXT="pageText";
	String SEARCH_TOCNAME="tocName";
	String SEARCH_PAGENUM="pageNum";
	String SEARCH_PAGENAME="pageName";
	String SEARCH_BOOKID="bookID";
	String NO_SEARCH_RESULT="noSearchResult";
	String SEARCH_DISPLAY_NUM="displayNum";
	String BOOKSHELF_TYPE="bookShelf_type";


	/*
	 * Bookmark table
	 */
	public static final 	String TB_BOOKMARK="Bookmark";;
	String BOOKMARK_ID="bookmarkid";
	String BOOKMARK_CHAPTER_NAME="chapter_name";
	String BOOKMARK_NAME="bookmarkname";
	String BOOKMARK_CHAPTER_ID="chapter_id";
	String BOOKMARK_DATE="bookmarkdate";
	String BOOKMARK_MODE="mode";
	String BOOKMARK_ENABLE="bookmark_enable";
	String BOOKMARK_UGC_ID="bookmarkUgcid";

	String ISSUBMIT="issubmit";
	String ISSYN="issync";

	/*
	 * Analytics table
	 */
	String ANALYTICS_BOOKID="bookID";
	String ANALYTICS_BOOKTITLE="analyticsBookTitle";
	String ANALYTICS_ID="analyticsID";
	String ANALYTICS_TIMESTAMP="bookOpenTimestamp";
	String ANALYTICS_CLASSID="analyticsClassID";
	String ANALYTICS_LASTVISITEDFOLIO="analyticsLastVisitedFolio";
	String ANALYTICS_DATA="analyticdata";


	/*
	 * UGC data table
	 */
	String TB_UGCDATA="UGCData";
	String UGC_BOOK_ID="bookID";
	String UGC_FOLIOID="folioID";
	/**
	 * "id" is also the value of UGC_PARAM_ID, HIGHLIGHT_CREATEDBY_ID_TAG and
	 * HIGHLIGHT_SHARED_BY_DATA_USER_ID_TAG, so these keys refer to one field wherever they meet in
	 * the same object.
	 */
	String UGC_ID="id";
	String UGC_CREATED_ON="createdOn";
	String UGC_STATUS="status";
	String UGC_TYPE="type";
	String UGC_DATA="ugcData";
	String UGC_METADATA="metadata";
	String UGC_PAGEID="pageId";
	String UGC_IMPORTANT="important";
	String UGC_LOCAL_ID="localId";
	String UGC_USER_ID="UserID";
	String UGC_BOOKMARK_CHAPTER_ID="bookmarkChapterID";
	String UGC_BOOKMARK_CHAPTER_NAME="bookmarkChapterName";


	/*
	 * Book mapping table
	 */
	String BOOKID="BookId";


	/*
	 * xml table table
	 */
	String TB_SPINE="Spine";
	String TB_CFI_JSON="CFIJson";
	String TB_CHAPTEROVERLAY="Overlay";
	String CL_SPINE_ULR="spine_url";



	/*
	 *  Book gloassry table
	 */

	String TB_BOOK_GLOSSARY = "Glossary";

	/*
	 *  Book Resources table
	 */

	String TB_BOOK_RESOURCES = "Resources";

	/*
	 *  Book highlight table
	 */

	String TB_BOOK_HIGHLIGHT = "Highlight";
	String MEDIA_PATH= "media_path";

	/*
	 * Color
	 */
	int NOTE_DELETE_IC_NORMAL = -1;// other color

	/**
	 * As an ARGB int this has alpha 0, so it draws as fully transparent. The foreground values
	 * NOTE_IMPORTANT_IC_SELECTED_FC and _UNSELECTED_FC use 0xFF000000, which is opaque black.
	 */
	int NOTE_IMPORTANT_IC_SELECTED_BGC = 0x000000;
	int NOTE_IMPORTANT_IC_UNSELECTED_BGC = 0x000000;

	/**
	 * These error codes share values with request codes: 1001 equals BOOKPLAYER_REQUEST_CODE and
	 * 1003 equals UGCDATA_REQUEST_CODE. Tell them apart by the context in which they arrive, not
	 * by value alone.
	 */
	int ERROR_CODE_CONNECTIONTIMEOUT =1001;
	int ERROR_CODE_SOCKETTIMEOUT =1002;
	int ERROR_CODE_UNKNOWN =1003;
	/**
	 * These strings equal the simple class names of the timeout exceptions, plus the generic
	 * "Exception", so they can be matched against getSimpleName() of a caught exception.
	 */
	String SERVER_CONNECTIONEXCEPTION="ConnectTimeoutException";
	String SERVER_SOCKETTIMEOUTEXCEPTION="SocketTimeoutException";
	String SERVER_UNKNOWNEXCEPTION="Exception";

	String UGC_DATA_MODE="mode";

	/**
	 * UGC type codes are decimal strings, not ints. They must be compared with equals(), and a
	 * code read as a number has to be converted with String.valueOf first.
	 */
	String UGC_PROTRACTOR_TYPE="6";

	String UGC_TYPE_NOTE="1";
	String UGC_TYPE_HIGHLIGHT="2";
	String UGC_TYPE_DRAWING="3";
	String UGC_TYPE_BOOKMARK="4";
	String UGC_TYPE_FIB_DROPDOWN="5";
	String UGC_TYPE_FIB_MATH_EQUATION="7";
	String UGC_TYPE_TEXT_ANNOTATION="9";

	/**
	 * Each state has two spellings: the word forms here and the single letters below in the same
	 * order (N, M, D). A value in one form never equals the other, so convert when moving between
	 * them.
	 */
	String UGC_ITEM_NEW="NEW";
	String UGC_ITEM_UPDATE="UPDATE";
	String UGC_ITEM_DELETE="DELETE";
	String UGC_ITEM_MODE_NEW="N";
	String UGC_ITEM_MODE_MODIFIED="M";
	String UGC_ITEM_MODE_DELETED="D";


	/*
	 * REST API for Analytics on Book Open/Close
	 */
	String SERVICE_TRACKING="services/api/reader/analytics/%1$s/ANDROID/saveTrackingData";

	String CLASS_ID="classID";
	String DEVICE_ID="deviceID";
	String DEVICE_TYPE="deviceType";
	String DOCKET_ID="docket_id";
	String CMI="cmiCore";
	String FOLIOID="folioID";
	String ISBN="isbn";
	String TIMESTAMP="timestamp";


	/*
	 * ACTIVITY_USER_INPUT_TABLE
	 */
	String ACTIVITY_USER_INPUT_TABLE="ActivityUserInput";
	String CODE_TAG="code";
	String USER_INPUT="userinput";
	String NOTEURL="noteUrl";
	String ISSYNCED="isSynced";

	String MODE = "mode";
	String LINK_ID ="linkID";
	String LINK_UGC_ID ="ugcid";
	String PAGEID ="pageID";
	String USER_ID ="UserID";

	String DATE_TIME ="dateTime";


	String IS_MATHVIEW = "isMathView";
	String IS_BRIVATEC = "isBrivatec";

	/*************************************************************************************/
	/*************************** Start: For Brivatec Services *****************************/
	/************************************************************************************/


	String TEXT_ANNOTATION_FRAME = "textAnnotationFrame";
	/**
	 * "Text" is also the value of UGC_METADATA_PARAM_NOTE_TEXT and UGC_COMMENT_DATA, so all three
	 * read or write the same key.
	 */
	String TEXT_ANNOTATION_ENTERED_TEXT = "Text";
	String TEXT_ANNOTATION_FONT_NAME = "fontName";
	String TEXT_ANNOTATION_BACKGROUND_COLOR = "background_color";
	String TEXT_ANNOTATION_TEXT_FONT_SIZE = "fontSize";
	String TEXT_ANNOTATION_TEXT_COLOR = "text_color";
	String TEXT_ANNOTATION_TEXT_ALIGNMENT="text_alignment";

	String PEN_MODE = "mode";
	String ISDONECLICKED="doneClicked";


	String BRIVATEC_UGC_ID = "brivatecUgcID";
	String BRIVATEC_TABLE="Brivatec";
	String BRIVATEC_PATH_ARRAY="brivatecPath";



	String PROTRACTOR_PATH_ARRAY="protractorpath";

	/**
	 * Integer mode flags. DEFAULT_MODE is 1 and EDIT_MODE is 2, and no other value is defined in
	 * this pair.
	 */
	int EDIT_MODE = 2;
	int DEFAULT_MODE = 1;

	String ISSUBMITTED="issubmitted";
	String BRIVATEC_ID = "brivatecId";
	String THEAM_BOOKSHELF_HEADER = "bookshelf_header";
	String THEAM_BOOKSHELF_SUB_HEADER = "bookshelf_sub_header";
	String THEAM_BOOKSHELF_ICONS_COLOR = "bookshelf_icons_color";
	String THEAM_BOOKSHELF_FONT_COLOR = "bookshelf_font_color";
	String THEAM_BOOKSHELF_USER_TEXT = "usertxt";
	String THEAM_BOOKSHELF_BACK = "bookshelf_back";
	String THEAM_BOOKSHELF_DOWNLOADED_AREA = "bookshelf_downloaded_Area";
	String THEAM_BOOKSHELF_FOOTER = "bookshelf_footer";
	String THEAM_BOOKSHELF_POWEREDBYKITABOO = "bookshelf_poweredByKitaboo";
	String THEAM_READER_FONT = "reader_font";
	String THEAM_READER_PANEL_HEADER = "reader_panel_header";
	String THEAM_READER_PANEL_SELECTION = "reader_panel_selection";
	String THEAM_READER_SECOND_COLOMN = "reader_second_coloumn";
	String THEAM_READER_TAB_SELECTION = "reader_tab_selection";
	String THEAM_READER_BOOKMARK = "reader_bookmark";
	String THEAM_READER_POWEREDBYKITABOO = "reader_poweredByKitaboo";
	String THEAM_READER_FOOTER = "reader_footer";
	String THEAM_READER_MENU_SELECTION = "reader_menu_selection";
	String THEAM_READER_MENU_ICON_COLOR = "reader_menu_icons_color";
	String THEAM_READER_MENU_NOTE = "reader_menu_note";
	String THEAM_READER_MENU_ICON_SELECT = "reader_menu_icon_select";
	String THEAM_CLIENT_LOGO_URL = "client_logoURL";
	String THEAM_INSTITUTE_LOGO_URL = "institute_logoURL";

	/**
	 * Setting keys whose names end in ENALBLE or ENABLE. The names are spelled unevenly, but only
	 * the string values matter when reading stored settings.
	 */
	String THEAM_READER_SETTING_STUDENT_REVIEW_ENALBLE = "student_review_enable";
	String THEAM_READER_SETTING_TEACHER_REVIEW_ENALBLE = "teacher_review_enable";
	String THEAM_READER_SETTING_HIGHLIGHT_ENALBLE = "highlight_enable";
	String THEAM_READER_SETTING_NOTE_ENALBLE = "note_enable";
	String THEAM_READER_SETTING_AUTOLOGOFF_ENABLE = "auto_logoff_enable";
	String THEAM_READER_SETTING_BOOK_SIZE_POPUP_ENALBLE = "book_download_size_popup";
	String THEAM_READER_SETTING_SEARCH_ENALBLE = "search_enable";
	String THEAM_READER_SETTING_BRIVATEC_ENALBLE = "brivatec_enable";
	String THEAM_READER_SETTING_SHARING_ENALBLE = "sharing_enable";
	String THEAM_READER_SETTING_ANALYTICS_ENALBLE = "analytic_enable";

	String THEAM_READER_SETTING_HIGHLIGHT_TEACHER_STUDENT_ENABLE ="highlight_t_s_enable";
	String THEAM_READER_SETTING_HIGHLIGHT_STUDENT_STUDENT_ENABLE ="highlight_s_s_enable";
	String THEAM_READER_SETTING_NOTE_TEACHER_STUDENT_ENABLE ="note_t_s_enable";
	String THEAM_READER_SETTING_NOTE_STUDENT_STUDENT_ENABLE ="note_s_s_enable";

	String THEAM_READER_SETTING_BRIVATEC_COLORS = "brivatec_colors";

	/************************************************************************************/
	/*************************** End: For Brivatec Services *****************************/
	/************************************************************************************/

	String FLEXIBLE_ICON_URL_HITAREA = "flexibleicon.png";
	/**
	 * Five positional slots, filled in argument order. For example,
	 * String.format(SERVICE_FETCH_UGC, a, b, c, d, e) puts d after "timestamp=" and e after
	 * "bookVersion=". Passing fewer than five arguments throws MissingFormatArgumentException.
	 */
	String SERVICE_FETCH_UGC = "services/api/reader/ugc/%1$s/ANDROID/%2$s/%3$s/fetchUGC?timestamp=%4$s&bookVersion=%5$s";

	String SERVICE_SAVE_UGC = "services/api/reader/ugc/%1$s/ANDROID/saveUGC";

	/**
	 * The negative literal is the two's-complement ARGB value 0xFFB89256. Its top byte 0xFF makes
	 * the colour fully opaque.
	 */
	int NOTE_HIGHLIGHT_TEXT_COLOUR = -0x476DAA;

	/**
	 * Single-character strings, not colour or resource ids, so they are shown or compared as text.
	 */
	String NOTE_IMPORTANT_IC_TEXT = "D";
	String NOTE_DELETE_IC_TEXT = "C";
	int NOTE_IMPORTANT_IC_SELECTED_FC = 0xFF000000;
	int NOTE_IMPORTANT_IC_UNSELECTED_FC = 0xFF000000;

	/*************************************************************************************/
	/*************************** Start: For UGC Services ***********************/
	/************************************************************************************/

	String SERVICE_SAVE_COLLAB = "services/api/reader/collab/%1$s/ANDROID/%2$s/saveCollabData";
	String SERVICE_FETCH_CLASSES = "services/api/reader/distribution/%1$s/ANDROID/%2$s/fetchBookClassInfo";
	String SERVICE_SHARE_RECIEVE_SETTING_SERVICE = "services/api/reader/user/%1$s/ANDROID/%2$s/saveHighlightSetting";
	String SERVICE_FETCH_COLLAB_SHAREDATA = "services/api/reader/user/%1$s/ANDROID/%2$s/fetchCollabShareData?timestamp=%3$s";
	/**
	 * Four slots: %3$s fills the timestamp query value and %4$s fills bookVersion. The path
	 * segment between the second slot and "fetchCollabData" is fixed text and is not substituted.
	 */
	String SERVICE_FETCH_COLLAB = "services/api/reader/collab/%1$s/ANDROID/%2$s/v3.9.4/fetchCollabData?timestamp=%3$s&bookVersion=%4$s";
	/**
	 * The second slot places a token inside a query string. String.format does not encode it, so
	 * characters such as "&" or "+" in the token would change the query unless it is encoded
	 * first.
	 */
	String SERVICE_REFRESH_USER_TOKEN = "ext/api/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s";

	String UGC_PARAM_BOOK_LIST = "ugcBookList";
	String UGC_PARAM_LIST = "ugcList";
	String UGC_PARAM_BOOK_ID = "bookID";
	String UGC_PARAM_BOOK_VERSION = "bookVersion";
	String UGC_PARAM_ID = "id";
	String UGC_PARAM_LOCAL_ID = "localId";
	String UGC_PARAM_FOLIO_ID = "folioID";
	String UGC_PARAM_PAGE_ID = "pageId";
	String UGC_PARAM_TYPE = "type";
	String UGC_PARAM_STATUS = "status";
	String UGC_PARAM_CREATED_ON = "createdOn";
	String UGC_PARAM_IMPORTANT = "important";
	String UGC_PARAM_UGC_DATA = "ugcData";
	String UGC_PARAM_META_DATA = "metadata";

	/**
	 * Metadata keys are mostly capitalised, but "color", "backgroundColor", "x" and "y" are
	 * lowercase. JSON keys are case-sensitive, so each must be written exactly as declared.
	 */
	String UGC_METADATA_PARAM_CHAPTER_ID = "ChapterId";
	String UGC_METADATA_PARAM_CHAPTER_NAME = "ChapterName";
	String UGC_METADATA_PARAM_COLOR = "color";
	String UGC_METADATA_PARAM_BGCOLOR = "backgroundColor";
	String UGC_METADATA_PARAM_COMMENTED_BY = "Comments";
	String UGC_METADATA_PARAM_CURRENT_TIME = "CurrentTime";
	String UGC_METADATA_PARAM_START_WORD_INDEX = "StartWordIndex";
	String UGC_METADATA_PARAM_END_WORD_INDEX = "EndWordIndex";
	String UGC_METADATA_PARAM_FILE_NAME = "FileName";
	String UGC_METADATA_PARAM_HIGHLIGHTED_TEXT = "HighlightedText";
	String UGC_METADATA_PARAM_IMPORTANT = "IsImportant";
	String UGC_METADATA_PARAM_NOTE_TEXT = "Text";
	String UGC_METADATA_PARAM_SYSTEM_MODIFIED = "SystemModified";
	String UGC_METADATA_PARAM_X_POS = "x";
	String UGC_METADATA_PARAM_Y_POS = "y";

	String UGC_COMMENT_DATA = "Text";
	String UGC_COMMENT_DATE = "Date";
	String UGC_COMMENT_DISPLAY_NAME = "DisplayName";
	String UGC_COMMENT_USER_ID = "UserID";

	/************************************************************************************/
	/************************** End: For UGC Services **************************/
	/************************************************************************************/


	String CREATED_BY = "createdBy";
	String CREATED_BY_ME = "createdbyme";
	String HIGHLIGHT_CREATEDBY_ID_TAG = "id";
	String HIGHLIGHT_CREATEDBY_USERNAME_TAG = "userName";
	String HIGHLIGHT_CREATEDBY_FIRSTNAME_TAG = "firstName";
	String HIGHLIGHT_CREATEDBY_LASTNAME_TAG = "lastName";
	String HIGHLIGHT_SHARED_BY_DATA_TAG = "collabData";
	String HIGHLIGHT_SHARED_BY_DATA_UGCID_TAG = "ugcID";
	String HIGHLIGHT_SHARED_BY_DATA_RECEIVERS_TAG = "receivers";
	String HIGHLIGHT_SHARED_BY_DATA_USER_ID_TAG = "id";
	String HIGHLIGHT_TABLE_UGC_ID = "ugcID";
	int UGCDATA_REQUEST_CODE = 1003;

	/**
	 * Integer states from 200 to 202. The accept and reject values SHARE_DATA_ACCEPTED and
	 * SHARE_DATA_REJECTED use 1 and 0 instead, so the two sets are separate number spaces.
	 */
	public static final int  SHARED_WITH_ME = 200;
	public static final int  SHARED_WITH_ME_ACTION_TAKEN_YES = 201;
	public static final int  SHARED_WITH_ME_ACTION_TAKEN_NO = 202;

	/*
	 * response item
	 */
	String RESPONSECODE_TAG="responseCode";
	String RESPONSEMESSAGE_TAG="responseMsg";
	String INVALIDFIELD_TAG="invalidFields";
	String REASON_TAG="reason";

	/************************************************************************************/
	/********************** Start: For Pagetracking Annotation Service ******************/
	/************************************************************************************/

	String PAGE_TRACKING_RESOURCE_TAG = "resources";
	String PAGE_TRACKING_RESOURCE_ID_TAG = "id";
	String PAGE_TRACKING_RESOURCE_TITLE_TAG = "title";
	String PAGE_TRACKING_RESOURCE_TYPE_TAG = "type";
	String PAGE_TRACKING_RESOURCE_CATEGORY_TAG = "category";

	/**
	 * Role strings in uppercase. An exact equals() check fails on "learner" or "Instructor" unless
	 * case is ignored.
	 */
	String STUDENT = "LEARNER";
	String TEACHER = "INSTRUCTOR";

	String PLAYER_TYPE = "player_type";
	String PLAYER_TYPE_MOBILE = "mobile";
	String PLAYER_TYPE_TAB = "tabenterprise";


/************************************************************************************/
/**************** End: For Pagetracking Services: ************************************/
/************************************************************************************/

	/*************************************************************************************/
	/*************************** Start: Porto REST Services *******************************/
	/************************************************************************************/

	String PORTO_CLIENT_ID = "UG9ydG9BZGFwdGVy";

	int BOOKPLAYER_REQUEST_CODE =1001;

	String LAST_SYNCED_ON = "lastSyncedOn";
	/**
	 * Zero means rejected and one means accepted. The shared-with-me action codes (201 and 202)
	 * use different numbers for a similar yes/no choice.
	 */
	int SHARE_DATA_REJECTED = 0;
	int SHARE_DATA_ACCEPTED = 1;

}
