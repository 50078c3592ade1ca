/*
 * Gathers the names and process-wide globals that the rest of the app reads. Final strings serve
 * as preference keys, intent extras and action suffixes, while the non-final statics start empty
 * or as bare tags and hold run-time values. Start-up code overwrites the storage paths, database
 * names and broadcast actions before other screens use them, and later screens write and read the
 * session values here. These fields are therefore shared mutable state with no locking. The nested
 * enum only labels service requests.
 */
package com.rentalio.kitaboo.constants;

import android.Manifest;
import android.os.Environment;

/**
 * Constants shared by the bookshelf, the account screens and the services: preference keys,
 * intent extras, broadcast actions, storage paths and the request types of the service layer.
 * The paths and actions that depend on the device or the package are filled in at start by
 * SplashScreenActivity (dynamicConstantInitialization and the storage set-up).
 */
public class Constants {

    /** Extra logging of the services and the database. */
    public static final boolean IS_DEBUG_ENABLED = false;

    // ---- storage ----
    /** The folder, below the app's storage root, that holds the books and their caches. */
    public static final String ROOTFOLDER = "RentalioBooks/";
    /** The storage root chosen at start (external files directory or SD card). */
    public static String DATA = "";
    /** DATA + "/" + ROOTFOLDER: every book's folder is below this path. */
    public static String ALLBOOKROOTPATH = "";
    /** The shared storage root where a former installation kept its books. */
    public static final String OLDDATA = Environment.getExternalStorageDirectory().getPath() + "/";
    /** The shared storage root where the camera saves pictures (DCIM below it). */
    public static final String CAMDATA = Environment.getExternalStorageDirectory().getPath() + "/";
    /** The client logo cached for the signed-in user (set when the logo is fetched). */
    public static String CLIENT_LOGO_PATH = "";
    /**
     * Final, unlike the logo path above, so it is the same in every run.
     */
    public static final String CLIENT_LOGO_PATH_PREFIX = "clientlogo_";
    /** The UGC sync database: name and path are made from the package name at start. */
    public static String UGC_SYNC_DB_FILE_NAME = "";
    public static String UGC_SYNC_DB_FILE_PATH = "";

    /**
     * Returns the final ROOTFOLDER, not the run-time ALLBOOKROOTPATH, so the result has no storage
     * root in front of it.
     */
    public static String getROOTFOLDER() {
        return ROOTFOLDER;
    }

    // ---- preference keys (file "myPrefs" unless the caller names another) ----
    public static final String BOOKSHELF_TYPE = "BOOKSHELF_TYPE";
    /**
     * Every key's value is its own name, so the stored preference names match these constants
     * exactly.
     */
    public static final String PLAYER_TYPE = "PLAYER_TYPE";
    public static final String SELECTED_CATEGORY_POSITION = "SELECTED_CATEGORY_POSITION";
    /**
     * FROM_ACCESS_CODE is a preference key here, not an intent extra.
     */
    public static final String FROM_ACCESS_CODE = "FROM_ACCESS_CODE";
    /** The book id of a deep link, kept until the bookshelf has opened it. */
    public static final String customBookID = "customBookID";

    // ---- intent extras ----
    public static final String FROM_CUSTUME_USER = "FROM_CUSTUME_USER";
    /**
     * Sender and receiver must both use this constant, or CUSTOME_BOOK_ID_1, which is the same
     * string; otherwise the extra is not found.
     */
    public static final String CUSTOME_BOOK_ID = "CUSTOME_BOOK_ID";
    /** The splash screen hands the deep-link book id to the bookshelf, which reads CUSTOME_BOOK_ID. */
    public static final String CUSTOME_BOOK_ID_1 = CUSTOME_BOOK_ID;
    public static final String CUSTOME_BOOK_PAGE_NUMBER = "CUSTOME_BOOK_PAGE_NUMBER";

    // ---- values received at run time (deep link, token sign-in, registration) ----
    public static String CUSTOME_URL_TOKEN = "";
    /**
     * Plain mutable statics: a screen that receives a value writes it here and later screens read
     * it, so the values last only while the process lives.
     */
    public static String CUSTOME_CLIENT_ID = "";
    public static String CUSTOME_URL_PRIVACY_POLICY = "";
    public static String CUSTOME_URL_TERMS_AND_CONDITIONS = "";

    // ---- broadcast actions: package name + tag, set at start ----
    public static final String DOWNLOAD_BROADCAST_ACTION_TAG = ".DOWNLOAD_BROADCAST_ACTION";
    /**
     * Each tag starts with a dot, so appending it to a package name gives a full action string.
     */
    public static final String DOWNLOAD_BROADCAST_START_OR_STOP_TAG = ".DOWNLOAD_BROADCAST_START_OR_STOP";
    public static final String UNZIP_BROADCAST_ACTION_TAG = ".UNZIP_BROADCAST_ACTION";
    public static final String UNZIP_BROADCAST_START_OR_STOP_TAG = ".UNZIP_BROADCAST_START_OR_STOP";
    public static final String BROADCAST_START_UGC_SYNC_TAG = ".BROADCAST_START_UGC_SYNC";
    public static final String HOME_BROADCAST_ACTION_TAG = ".HOME_BROADCAST_ACTION";
    /**
     * Holds the bare tag until start-up puts the package name in front; with a package p.q it
     * becomes p.q.DOWNLOAD_BROADCAST_ACTION. Senders and receivers must read the field after
     * start-up, or they use different strings.
     */
    public static String DOWNLOAD_BROADCAST_ACTION = DOWNLOAD_BROADCAST_ACTION_TAG;
    public static String DOWNLOAD_BROADCAST_START_OR_STOP = DOWNLOAD_BROADCAST_START_OR_STOP_TAG;
    public static String UNZIP_BROADCAST_ACTION = UNZIP_BROADCAST_ACTION_TAG;
    public static String UNZIP_BROADCAST_START_OR_STOP = UNZIP_BROADCAST_START_OR_STOP_TAG;
    public static String BROADCAST_START_UGC_SYNC = BROADCAST_START_UGC_SYNC_TAG;
    /**
     * The home action follows the same rule: it is the bare tag until start-up prefixes it.
     */
    public static String HOME_BROADCAST_ACTION = HOME_BROADCAST_ACTION_TAG;

    // ---- bookshelf state ----
    /** The name of the category every user has and new books go to. */
    public static final String DEFAULT_BOOK_CATEGORY = "All";
    /** The bookshelf tab to select when the bookshelf is shown again. */
    public static int SELECTED_TAB = 0;
    /** True while the background sync of user content runs. */
    public static boolean DATASYNCING = false;

    /** The error code of the services for an expired user token. */
    public static final int SESSION_EXPIRE_ERRORCODE = 103;

    // ---- run-time permissions ----
    public static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Android 13 and later grant media access through these two permissions instead of the storage
     * pair above.
     */
    public static final String[] PERMISSIONS_STORAGE_API33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    /**
     * The requests of the service layer (com.rentalio.services); a response and a service
     * exception name the request they belong to.
     */
    public enum SERVICETYPES {
        /**
         * The constants carry no values and are in alphabetical order, so adding one shifts the
         * ordinal of every constant after it; compare or store the names, not ordinal().
         */
        ACCESSCODEREQUEST,
        APP_LANGUAGE_REQUEST,
        APP_LANGUAGE_SAVE,
        BOOKBACKGROUNDREQUEST,
        BOOKLISTREQUEST,
        BOOKSHELF_ACCEPTDECLINE_GETREQUEST_URL,
        BOOKSHELF_ACCEPTDECLINE_POSTREQUEST_URL,
        CHANGE_PASSEORD_REQUEST,
        CLASSLINK_SIGNIN_REQUEST,
        CLEVER_SIGNIN_REQUEST,
        DELETESESSIONCODE_REQUEST,
        DELETE_ALL_BOOKS_REQUEST,
        DELETE_ALL_SESSIONCODE_REQUEST,
        DOWNLOADREQUEST,
        DOWNLOAD_ALL_BOOKS_REQUEST,
        ELASTIC_SEARCH_FETCH_BOOK_REQUEST,
        ELASTIC_SEARCH_REQUEST,
        ENHANCED_BOOK_DETAILS_SERVICE_REQUEST,
        ENHANCED_BOOK_SERVICE_REQUEST,
        ENHANCED_SEARCH_REQUEST,
        ENHANCED_SERVICE_REQUEST,
        FAVOURITE_BOOK_LIST,
        FETCHANALYTICSREQUEST,
        FETCHBOOKCLASSES,
        FETCHBOOKLASTVISITEDFOLIO,
        FETCHSESSIONCODE_REQUEST,
        FETCHSTUDENTANNOTATIONS,
        FETCHTEACHERANNOTATIONREQUEST,
        FETCH_BOOKLIST_PER_CATEGORY_REQUREST,
        FETCH_BOOKLIST_PER_SUB_CATEGORY_REQUREST,
        FETCH_BOOKS_FOR_COLLECTION,
        FETCH_CATEGORY_REQUREST,
        FETCH_COLLAB_DATA_REQUEST,
        FETCH_COLLAB_SHARE_DATA_REQUEST,
        FETCH_INSTITUTE_REQUEST,
        FETCH_MULTICATEGORIES_BOOKLIST_REQUEST,
        FETCH_SERVICE_URL_HENI,
        FETCH_STUDENT_MARKUP_REPORT,
        FETCH_SUB_CATEGORY_REQUEST,
        FORGOT_PASSWORD_REQUEST,
        FORGOT_PASSWORD_REQUEST_URL,
        GET_PRINTED_PAGE_DETAILS,
        GREENLAND_MOBIL_SESSION_USER_LOGIN,
        HIGHLIGHTSETTING,
        HIT_LIKE_SERVICE_REQUEST,
        ISBNCODE_REQUEST,
        KALTURA_SECURE_URL_REQUEST,
        KEY_CLOCK_SESSION_LOGIN,
        LOGINFROMWEBVIEW,
        LOGINREQUEST,
        MARK_AS_FAVOURITE,
        MARK_AS_VISITED_MORE_INFO,
        MARK_COLLECTION_RELEASE_REQUEST,
        MARK_DEVICE_CONSUMED_REQUEST,
        MARK_DEVICE_RELEASE_REQUEST,
        MOBIL_SESSION_USER_LOGIN,
        PAGETRACKINGREQUEST,
        PINCODE_REQUEST,
        RECENTLY_ADDED_BOOKS_SERVICE_REQUEST,
        RECENTLY_VIEWED_BOOKLIST_REQUEST,
        RECENTLY_VIWED_MORE_INFO_BOOKS_SERVICE_REQUEST,
        REFRESH_BOOKLIST,
        REFRESH_USER_TOKEN,
        REGISTERDEVICE_REQUEST,
        REGISTRATIONREQUEST,
        RESET_PASSWORD_REQUEST,
        SAVESESSION_HISTORY_FORMUTIPLEBOOKS_REQUEST,
        SAVETEACHERANNOTATIONS,
        SAVETSTUDENTANNOTATIONS,
        SAVE_COLLAB_DATA_REQUEST,
        SAVE_PRINTED_PAGE_DETAILS,
        SAVE_USER_SETTING,
        SCORMLISTREQUEST,
        SSO_AUTHENTICATION_REQUEST,
        SWITCH_INSTITUTE_REQUEST,
        UNMARK_AS_FAVOURITE,
        UNMARK_AS_VISITED_MORE_INFO,
        UPLOAD_PROFILE_PIC,
        USER_SETTING_REQUEST,
        VALID_USER_TOKEN,
        VIMEO_URL_REQUEST;
    }
}
