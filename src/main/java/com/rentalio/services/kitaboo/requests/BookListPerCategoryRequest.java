/*
 * Builds and handles one GET request for a page of books in a named category. The constructor
 * Base64-encodes the category name and sends it in a header, together with the user token and the
 * start and end indexes. A successful body goes through fillData into getBookListVo, which turns
 * each JSON entry into a UserBookVO and writes a category-to-book mapping to the local database
 * for each book. A failure goes through fillError instead. Either fill method replaces the
 * response object that getData returns, so getData yields null until one of them has run.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;
import android.util.Base64;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BooklistPerCategoryResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This service request fetches books that are present in a particular category.
 * It requires category name and user token as a input parameter.
 * 
 */

public class BookListPerCategoryRequest implements IServiceRequest {

    /**
     * Created in the constructor with the full request URL and headers. updateRedirectionUrl later
     * changes only its URL, so the headers stay the same.
     */
    private NewRestClient _client ;
    private final Context mContext;
    /**
     * Stays null until fillData or fillError assigns a fresh response object. Each of those calls
     * discards the previous one.
     */
    private BooklistPerCategoryResponse _responseObj;
    /**
     * Kept so that updateRedirectionUrl can rebuild the same path on a different host.
     */
    private final String _deviceID;
    private final String BOOKLIST_MAIN_TAG = "bookList";
    private final String BOOKLIST_BOOK_TAG = "book";
    private final String BOOKLIST_ID_TAG = "id";
    private final String BOOKLIST_ISBN_TAG = "isbn";
    private final String BOOKLIST_CATEGORY_TAG = "category";
    private final String BOOKLIST_TITLE_TAG = "title";
    private final String BOOKLIST_DESCRIPTION_TAG = "description";
    private final String BOOKLIST_THUMBNAIL_TAG = "thumbURL";
    private final String BOOKLIST_PAGES_TAG = "Pages";
    private final String BOOK_SUBJECT = "subject";
    private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";
    private final String BOOKLIST_ENCRYPTION_TAG = "encryption";
    private final String BOOKLIST_PREVIEWURL_TAG = "previewURL";
    private final String BOOKLIST_VERSION_TAG = "version";
    private final String BOOKLIST_TYPE_TAG = "type";
    /**
     * Numeric values of the book-level "type" field. 1 marks a licensed book and 2 a prepacked
     * one. Any other value leaves the prepacked flag as it was.
     */
    private final int BOOK_TYPE_PREPACKED = 2;
    private final int BOOK_TYPE_LICENCED = 1;
    private final String BOOKLIST_AUTHOR_NAME_TAG = "author";
    private final String BOOKLST_META_DETA = "clientBookMetaData";
    private final String BOOKLIST_DICT_ID = "dictionaryId";
    private final String BOOKLIST_READ_ITEM_ID = "readItemId";
    private final String BOOKLIST_CATEGORY_ID = "categoryId";
    private final String BOOKLIST_ASSET_TYPE = "assetType";
    private final String BOOKLIST_BOOK_MODE = "MODE";
    private final String BOOKLIST_BOOK_FILE_PATH = "FILE_PATH";
    private final String BOOKLIST_BOOK_SOURCE = "SOURCE";
    private final String BOOKLIST_BOOK_COLLECTIONTYPE = "collectionType";
    private final String BOOKLIST_BOOK_COLLECTIONTITLE = "collectionTitle";
    private final String BOOKLIST_BOOK_COLLECTIONID = "collectionID";
    private final String BOOKLIST_BOOK_COLLECTIONTHUMBNAIL = "collectionThumbnail";
    private final String BOOK_CHAPTER_ACCESS_LIST = "chapterAccessIdsList";
    private final String BOOK_FORMAT_NAME = "name";

    /**
     * Keys read from the nested clientBookMetaData object rather than from the book object itself.
     */
    private final String MAX_HIGHLIGHT = "max-highlight";
    private final String MAX_WORDS = "max-selectable-words";
    private final String MATHKEYBOARD = "mathkeyboard";
    private final String PROTRACTOR = "protractor";
    private final String COPYRIGHT_YEAR = "Copyright-Year";
    private final String Series_Title = "Series-Title";
    private final String DIRECTION = "direction";
    private final String LOCALE = "locale";
    private final String AR_Level = "AR Level";
    private final String Lexile_Measure = "Lexile Measure";
    private final String show_Folio = "showFolio";
    private final String Interest_Level = "Interest Level";
    private final String PUBLISHER_NAME = "Publisher";
    private final String META_DATA_PAGES = "Pages";
    private final String LANGUAGE = "Language";
    private final String PUBLICATION_YEAR = "PublicationYear";

    /**
     * Keys read directly from the book object after the metadata block.
     */
    private final String BOOK_CODE = "bookCode";
    private final String EBOOK_ID = "ebookID";
    private final String HAS_PREVIEW = "hasPreview";
    private final String HAS_PRINT = "hasPrint";
    private final String EXPIRY_DATE = "expiryDate";
    private final String FAVOURITE = "favourite";
    private final String BOOK_ACTIVE = "bookActive";
    private final String TEST_MODE = "testMode";
    private final String REFLOW = "reflow";
    private final String PUBLISHER_LOGO = "publisherLogo";
    private final String KEYWORDS = "keywords";
    private final String ASSIGNED_ON = "assignedOn";
    private final String TIMESTAMP = "timestamp";



    /**
     * Constructor that constructs the {@code BookListPerCategoryRequest}
     * 
     * @param object
     *            {@code Context} to access application resources
     * @param deviceId
     *            device id is an parameter that will be used for url
     *            construction.
     * @param categoryname
     *            categoryname for which books we need to fetch.
     * @param usertoken
     *            identity of the user.
     */
    public BookListPerCategoryRequest(Context object,String deviceId,
                                      String categoryname,int startIndex,int endIndex,String usertoken) {
        this.mContext = object;
        _deviceID = deviceId;
        try {
            // The name is turned into UTF-8 bytes before encoding, so non-ASCII category names
            // survive the header transport.
            byte[] base64EncyptedText = categoryname
                    .getBytes("UTF-8");
            // NO_WRAP keeps the result on one line, since a header value cannot contain line
            // breaks. For example, "Math" becomes "TWF0aA==".
            categoryname = Base64.encodeToString(base64EncyptedText,
                    Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run. If it did, the unencoded name would be sent.
            e.printStackTrace();
        }

        // The device ID fills %1$s. For example, device "abc" gives the root plus
        // "services/api/reader/books/abc/ANDROID/books/v2/categoryBookList".
        String url = ServiceConstants.SERVICE_SERVER_ROOT+ String.format("services/api/reader/books/%1$s/ANDROID/books/v2/categoryBookList", deviceId);
        _client = new NewRestClient(url,mContext);
        _client.addHeader("usertoken",usertoken);
        _client.addHeader("category_base64",categoryname);
        // The paging range travels as headers, not as query parameters, written as decimal
        // strings.
        _client.addHeader("startIndex",String.valueOf(startIndex));
        _client.addHeader("endIndex",String.valueOf(endIndex));


    }

    @Override
    public NewRestClient getClient() {
        return _client;
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

    @Override
    public boolean isRequestSuccessful(String Response) {

        try {

            JSONObject json = new JSONObject(Response);

            // On Android, getString turns a numeric 200 into "200", so both a number and a string
            // code pass. A missing responseCode or a body that is not JSON throws, and the method
            // returns false.
            if (json.getString("responseCode").equalsIgnoreCase("200")) {
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    @Override
    public void updateRedirectionUrl() {
        try {
            // This local variable hides the field of the same name. It parses the last response
            // stored on the client, not the argument of any fill method.
            JSONObject _responseObj = new JSONObject(getClient().getResponse());
            if (_responseObj.has("responseMsg")) {
                // responseMsg is used as a new base URL and the fixed path is appended with no
                // separator. For the two parts to join, the message must end with a slash.
                String redirectUrl = _responseObj.getString("responseMsg");
                _client.setUrl(redirectUrl
                        + String.format(
                        "services/api/reader/books/%1$s/ANDROID/books/v2/categoryBookList",
                        _deviceID));
            }

        } catch (JSONException e) {
            // A body that cannot be parsed leaves the URL unchanged. The stack trace is printed
            // only when debug output is enabled.
            if (Constants.IS_DEBUG_ENABLED) {

                e.printStackTrace();
            }
        }

    }

    @Override
    public void fillData(String Response) {
        // A new response object is made on each call, so data from an earlier call never leaks
        // into this one.
        _responseObj = new BooklistPerCategoryResponse();

        try {
            try {
                JSONObject json = new JSONObject(Response);


                // Books are parsed, and their category mappings written to the database, before
                // responseCode is checked. These writes therefore happen even when the code is not
                // 200.
                ArrayList<IBook> books = getBookListVo(json);
                _responseObj.setBooksObj(books);

                // If responseCode is missing, the JSONException marks the response unsuccessful,
                // but the books already set stay on it.
                if (json.getString("responseCode").equalsIgnoreCase("200")) {
                    _responseObj.setSuccess(true);
                } else {
                    _responseObj.setSuccess(false);
                }

            } catch (JSONException e) {
                // Exceptions other than JSONException reach the outer catch, for example a
                // non-numeric bookCode thrown from getBookListVo. The response then keeps only
                // what was set before the failure.
                _responseObj.setSuccess(false);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Walks category.bookList and returns one book per array entry. Any JSONException ends the
     * walk, and the books parsed up to that point are still returned. A missing or empty category,
     * or a missing bookList, gives an empty list.
     */
    private ArrayList<IBook> getBookListVo(final JSONObject json) {

        final ArrayList<IBook> _containborks = new ArrayList<IBook>();
        try {
            if (json.has("category")) {
                // The category value is read as text and parsed again as a JSON object that holds
                // the bookList array.
                final String catogeat = json.getString("category");
                if (catogeat != null && !catogeat.isEmpty()) {
                    JSONObject category = new JSONObject(catogeat);
                    if ((category.has(BOOKLIST_MAIN_TAG))) {
                        final String bookList = category.getString(BOOKLIST_MAIN_TAG);
                        // The bookList value is likewise read as text and parsed again as an
                        // array.
                        final JSONArray books = new JSONArray(bookList);
                        for (int k = 0; k < books.length(); k++) {
                            UserBookVO book = new UserBookVO();
                            // The timestamp comes from the top level of the response, so every
                            // book in this page gets the same value.
                            if (json.has(TIMESTAMP)) {
                                book.setBookTimestamp(json.getString(TIMESTAMP));
                            }
                            final JSONObject m_jsonObject = books.getJSONObject(k);
                            // The encryption flag is read first from the array entry that wraps
                            // the book. A book-level flag read further down replaces it when
                            // present.
                            if (m_jsonObject.has(BOOKLIST_ENCRYPTION_TAG)) {
                                book.setBookEncrypt(m_jsonObject.getBoolean(BOOKLIST_ENCRYPTION_TAG));
                            }
                            // Each entry must contain a "book" object. If one lacks it, the
                            // exception ends parsing for that entry and for all the ones after it.
                            final JSONObject bookJsonObj = books.getJSONObject(k).getJSONObject(
                                    BOOKLIST_BOOK_TAG);
                            if (bookJsonObj.has(BOOKLIST_ID_TAG)) {
                                book.setId(bookJsonObj.getLong(BOOKLIST_ID_TAG));
                            }
                            if (bookJsonObj.has(BOOKLIST_ISBN_TAG)) {
                                book.setBookISBN(bookJsonObj.getString(BOOKLIST_ISBN_TAG));
                            }
                            if (bookJsonObj.has(BOOKLIST_TITLE_TAG)) {
                                book.setBookTitle(bookJsonObj.getString(BOOKLIST_TITLE_TAG));
                            }
                            if (bookJsonObj.has(BOOKLIST_THUMBNAIL_TAG)) {
                                book.setThumbURI(bookJsonObj.getString(BOOKLIST_THUMBNAIL_TAG));
                            }
                            if (bookJsonObj.has(BOOKLIST_PAGES_TAG)) {
                                // This page count can be replaced later by the Pages value in
                                // clientBookMetaData.
                                book.setBookPages(bookJsonObj.getInt(BOOKLIST_PAGES_TAG));
                            }
                            if (bookJsonObj.has(BOOKLIST_AUTHOR_NAME_TAG)) {
                                book.setAuthorName(bookJsonObj.getString(BOOKLIST_AUTHOR_NAME_TAG));
                            }
                            if (bookJsonObj.has("formats")) {
                                JSONArray formats = bookJsonObj
                                        .getJSONArray("formats");
                                // Only the first format is used. An empty formats array throws and
                                // stops the parse.
                                JSONObject mFormat = formats.getJSONObject(0);

                                if (mFormat.has(BOOK_FORMAT_NAME)) {
                                    // a format name of "null" leaves the book type unset
                                    if (!mFormat.getString(BOOK_FORMAT_NAME).equals("null")) {
                                        try {
                                            // valueOf needs the exact constant name, matching
                                            // case. For example, a name that matches no EBookType
                                            // constant falls back to DEFAULT.
                                            book.setBookType(EBookType.valueOf(mFormat.getString(BOOK_FORMAT_NAME)));
                                        } catch (IllegalArgumentException e) {
                                            book.setBookType(EBookType.DEFAULT);
                                        }
                                    }

                                } else {
                                    book.setBookType(EBookType.DEFAULT);
                                }
                            } else {
                                book.setBookType(EBookType.DEFAULT);
                            }
                            if (bookJsonObj.has(BOOKLIST_DESCRIPTION_TAG)) {
                                book.setDescription(bookJsonObj.getString(BOOKLIST_DESCRIPTION_TAG));
                            }
                            if (bookJsonObj.has(BOOKLIST_CATEGORY_TAG)) {
                                book.setCategoryName(bookJsonObj.getString(BOOKLIST_CATEGORY_TAG));
                            }
                            if (bookJsonObj.has(BOOKLIST_VERSION_TAG)) {
                                // The same server version is stored as both the updated and the
                                // previous version, so the two compare equal right after parsing.
                                book.setUpdatedBookVersion(bookJsonObj
                                        .getString(BOOKLIST_VERSION_TAG));
                                book.setPreviousBookVersion(bookJsonObj.getString(BOOKLIST_VERSION_TAG));
                            }
                            if (bookJsonObj.has(BOOKLIST_TYPE_TAG)) {
                                int bookType = bookJsonObj.getInt(BOOKLIST_TYPE_TAG);
                                if (bookType == BOOK_TYPE_LICENCED) {
                                    book.setPrepackedBook(false);
                                } else if (bookType == BOOK_TYPE_PREPACKED) {
                                    book.setPrepackedBook(true);
                                }
                            }

                            if (bookJsonObj.has("classList")) {
                                final JSONArray classArray = bookJsonObj.getJSONArray("classList");
                                // The raw class array is kept as JSON text alongside the parsed
                                // list of class objects.
                                book.setClassJsonList(classArray.toString());
                                final ArrayList<IClass> classes = new ArrayList<IClass>();
                                for (int i = 0; i < classArray.length(); i++) {
                                    final UserClassVO classvo = new UserClassVO();
                                    // Each class field is optional. An entry with none of them
                                    // still adds an empty class object to the list.
                                    if (classArray.getJSONObject(i).has("classID")) {
                                        classvo.setID(classArray.getJSONObject(i).getString("classID"));
                                    }
                                    if (classArray.getJSONObject(i).has("roleID")) {
                                        classvo.setRoleID(classArray.getJSONObject(i).getString("roleID"));
                                    }
                                    if (classArray.getJSONObject(i).has("roleName")) {
                                        classvo.setRoleName(classArray.getJSONObject(i).getString("roleName"));
                                    }
                                    if (classArray.getJSONObject(i).has("suspendData")) {
                                        classvo.setSuspendData(classArray.getJSONObject(i).getString("suspendData"));
                                    }
                                    classes.add(classvo);
                                }
                                // An empty classList leaves the book's class list unset, while the
                                // stored JSON text is still "[]".
                                if (classes.size() > 0) {
                                    book.setClassList(classes);
                                }
                            }

                            if (bookJsonObj.has(BOOKLIST_ASSET_TYPE)) {
                                book.setBookAssetType(bookJsonObj.getString(BOOKLIST_ASSET_TYPE));
                            }

                            if (bookJsonObj.has(BOOKLIST_BOOK_COLLECTIONTYPE)) {
                                book.setBookCollectionType(bookJsonObj.getString(BOOKLIST_BOOK_COLLECTIONTYPE));
                            }

                            if (bookJsonObj.has(BOOKLIST_BOOK_COLLECTIONID)) {
                                book.setBookCollectionID(bookJsonObj.getInt(BOOKLIST_BOOK_COLLECTIONID));
                            } else {
                                // Without a collection ID, the book's own ID is narrowed to int.
                                // IDs above Integer.MAX_VALUE wrap around, so 2147483648 becomes
                                // -2147483648.
                                book.setBookCollectionID((int) book.getBookID());
                            }
                            if (bookJsonObj.has(BOOKLIST_BOOK_COLLECTIONTITLE)) {
                                book.setBookCollectionTitle(bookJsonObj.getString(BOOKLIST_BOOK_COLLECTIONTITLE));
                            }

                            if (bookJsonObj.has(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL)) {
                                book.setBookCollectionThumbnail(bookJsonObj.getString(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL));
                            }

                            if (bookJsonObj.has(BOOKLST_META_DETA)) {
                                JSONObject clientbookJsonObject = bookJsonObj
                                        .getJSONObject(BOOKLST_META_DETA);
                                if (clientbookJsonObject.has(MAX_HIGHLIGHT)) {
                                    // These limits arrive as strings. A non-numeric value leaves
                                    // the limit unset.
                                    try {
                                        book.setMaxHighlight(Integer.parseInt(clientbookJsonObject
                                                .getString(MAX_HIGHLIGHT)));
                                    } catch (NumberFormatException e) {
                                    }
                                }
                                // Uses the same rule as the highlight limit above: a non-numeric
                                // string leaves the word limit unset.
                                if (clientbookJsonObject.has(MAX_WORDS)) {
                                    try {
                                        book.setMaxWords(Integer.parseInt(clientbookJsonObject
                                                .getString(MAX_WORDS)));
                                    } catch (NumberFormatException e) {
                                    }
                                }
                                if (clientbookJsonObject.has(MATHKEYBOARD)) {
                                    book.setMathkeyboardEnable(clientbookJsonObject
                                            .getString(MATHKEYBOARD));
                                }
                                if (clientbookJsonObject.has(PROTRACTOR)) {
                                    book.setProtractorEnable(clientbookJsonObject
                                            .getString(PROTRACTOR));
                                }
                                if (clientbookJsonObject.has(COPYRIGHT_YEAR)) {
                                    book.setCopyRightYear(clientbookJsonObject
                                            .getString(COPYRIGHT_YEAR));
                                }
                                if (clientbookJsonObject.has(Series_Title)) {
                                    book.setSeriesTitle(clientbookJsonObject
                                            .getString(Series_Title));
                                }
                                if (clientbookJsonObject.has(Lexile_Measure)) {
                                    book.setLexileMeasure(clientbookJsonObject
                                            .getString(Lexile_Measure));
                                }
                                if (clientbookJsonObject.has(Interest_Level)) {
                                    book.setInterestLevel(clientbookJsonObject
                                            .getString(Interest_Level));
                                }
                                if (clientbookJsonObject.has(PUBLISHER_NAME)) {
                                    book.setPublisherName(clientbookJsonObject
                                            .getString(PUBLISHER_NAME));
                                }
                                // Pages is the same key as the book-level page count. It is stored
                                // here as text, and the int read just below replaces the page
                                // count set earlier.
                                if (clientbookJsonObject.has(META_DATA_PAGES)) {
                                    book.setMetaDataPages(clientbookJsonObject
                                            .getString(META_DATA_PAGES));
                                }
                                if (clientbookJsonObject.has(META_DATA_PAGES)) {
                                    // getInt throws on a value that cannot be read as a number.
                                    // That throw ends parsing for this book and for all the books
                                    // after it.
                                    book.setBookPages(clientbookJsonObject.getInt(META_DATA_PAGES));
                                }
                                if (clientbookJsonObject.has(BOOK_SUBJECT)) {
                                    book.setBookSubject(clientbookJsonObject.getString(BOOK_SUBJECT));
                                }
                                if (clientbookJsonObject.has(DIRECTION)) {
                                    book.setDirection(clientbookJsonObject.getString(DIRECTION));
                                }
                                // Both locale and Language set the same field. When both are
                                // present, Language wins because it is read second.
                                if (clientbookJsonObject.has(LOCALE)) {
                                    book.setLanguage(clientbookJsonObject.getString(LOCALE));
                                }
                                if (clientbookJsonObject.has(LANGUAGE)) {
                                    book.setLanguage(clientbookJsonObject.getString(LANGUAGE));
                                }
                                if (clientbookJsonObject.has(PUBLICATION_YEAR)) {
                                    book.setPublisherYear(clientbookJsonObject.getString(PUBLICATION_YEAR));
                                }
                                if (clientbookJsonObject.has(AR_Level)) {
                                    book.setARLevel(clientbookJsonObject.getString(AR_Level));
                                }



                            }

                            // classAssociation is read from the wrapping array entry and is
                            // required. If it is missing, the loop stops before this book is
                            // added.
                            book.setClassAssociated(books.getJSONObject(k).getBoolean(BOOKLIST_CLASSASSOCIATION_TAG));
                            // A book-level encryption flag, when present, replaces the one taken
                            // from the wrapping entry.
                            if (bookJsonObj.has(BOOKLIST_ENCRYPTION_TAG)) {
                                book.setBookEncrypt(bookJsonObj.getBoolean(BOOKLIST_ENCRYPTION_TAG));
                            }
                            if (bookJsonObj.has(BOOK_CODE)) {
                                // bookCode and ebookID arrive as strings and are parsed to long. A
                                // non-numeric value throws NumberFormatException, which this
                                // method does not catch.
                                book.setBookCode(Long.parseLong(bookJsonObj.getString(BOOK_CODE)));
                            }
                            if (bookJsonObj.has(EBOOK_ID)) {
                                book.setEbookID(Long.parseLong(bookJsonObj.getString(EBOOK_ID)));
                            }
                            if (bookJsonObj.has(HAS_PREVIEW)) {
                                book.setHasPreview(bookJsonObj.getBoolean(HAS_PREVIEW));
                            }
                            if (bookJsonObj.has(HAS_PRINT)) {
                                book.setHasPrint(bookJsonObj.getBoolean(HAS_PRINT));
                            }
                            if (bookJsonObj.has(FAVOURITE)) {
                                book.setFavourite(bookJsonObj.getString(FAVOURITE));
                            }
                            if (bookJsonObj.has(EXPIRY_DATE)) {
                                book.setExpiryDate(bookJsonObj.getString(EXPIRY_DATE));
                            }
                            if (bookJsonObj.has(BOOK_ACTIVE)) {
                                book.setBookActive(bookJsonObj.getBoolean(BOOK_ACTIVE));
                            }
                            if (bookJsonObj.has(TEST_MODE)) {
                                book.setTestMode(bookJsonObj.getString(TEST_MODE));
                            }
                            if (bookJsonObj.has(REFLOW)) {
                                book.setReflow(bookJsonObj.getString(REFLOW));
                            }
                            if (bookJsonObj.has(PUBLISHER_LOGO)) {
                                book.setPublisherLogo(bookJsonObj.getString(PUBLISHER_LOGO));
                            }
                            if (bookJsonObj.has(KEYWORDS)) {
                                book.setKeywords(bookJsonObj.getString(KEYWORDS));
                            }
                            if (bookJsonObj.has(ASSIGNED_ON)) {
                                book.setAssignedOn(bookJsonObj.getString(ASSIGNED_ON));
                            }
                            // Every parsed book starts in the NOT_STARTED state and is marked as
                            // neither recently viewed nor from search, whatever the server sent.
                            book.setCurrentState(BookState.NOT_STARTED);
                            book.setIsRecentlyViewed(false);
                            book.setIsFromElasticSearch(false);

                            // The category name is trimmed before lookup, so stray whitespace from
                            // the server still finds the stored category. If no category field was
                            // present, the lookup and mapping are skipped for this book.
                            if (book.getCategoryName() != null) {
                            // The category ID is looked up with the current user's ID and client
                            // user type from UserController, so a logged-in user must already be
                            // loaded.
                            long catId = DBController.getInstance(mContext).getManager()
                                    .getDefaultCategoryID(book.getCategoryName().trim(), UserController
                                            .getInstance(mContext).getUserVO().getUserID(),
                                            UserController.getInstance(mContext).getUserVO().getClientUserType());
                            // Writes one mapping row per book while parsing, so simply parsing a
                            // response changes the database.
                            DBController.getInstance(mContext).getManager().insertCategoryBookMapping(catId, book.getBookID());
                            }
                            _containborks.add(book);
                        }

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return _containborks;

    }

    @Override
    public IServiceResponse getData() {
        // Returns null if neither fillData nor fillError has run yet.
        return _responseObj;
    }

    @Override
    public boolean canRedirect() {

        // Reports redirection as unavailable for this request, even though updateRedirectionUrl
        // can rebuild the URL.
        return false;
    }

    @Override
    public void fillError(final String error) {
        _responseObj = new BooklistPerCategoryResponse();

        // The error text is matched against three exception names, ignoring case. Each gets
        // service code 1 and a "connectionerror" entry of 1001, 1002 or 1003 respectively.
        if (error.equalsIgnoreCase("ConnectTimeoutException")) {
            _responseObj.setSuccess(false);

            HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
            invalidFields.put("connectionerror", 1001);
            _responseObj.setErrorMessage(new ServiceException(1,
                    "SERVER_CONNECTIONEXCEPTION",
                    getRequestType(), invalidFields));

        } else if (error.equalsIgnoreCase("SocketTimeoutException")) {
            _responseObj.setSuccess(false);
            HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
            invalidFields.put("connectionerror", 1002);
            _responseObj.setErrorMessage(new ServiceException(1,
                    "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), invalidFields));

        } else if (error.equalsIgnoreCase("Exception")) {
            _responseObj.setSuccess(false);

            HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
            invalidFields.put("connectionerror", 1003);
            _responseObj.setErrorMessage(new ServiceException(1,
                    "SERVER_UNKNOWNEXCEPTION",
                    getRequestType(), invalidFields));
        } else {
            // Any other text is treated as a JSON error body from the server. If it is not valid
            // JSON, the response is marked unsuccessful and gets no error message.
            try {
                try {
                    JSONObject json = new JSONObject(error);
                    _responseObj.setSuccess(false);
                    // The error message can be null when the body lacks the fields that
                    // getExeptionFromRespose needs.
                    _responseObj.setErrorMessage(getExeptionFromRespose(json));
                } catch (JSONException e) {
                    _responseObj.setSuccess(false);
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds a ServiceException from a server error body. It returns null on any failure,
     * including a missing invalidFields object, a missing or non-integer responseCode, or a map
     * type that does not match the cast.
     */
    private ServiceException getExeptionFromRespose(final JSONObject json) {
        try {
            HashMap<String, Integer> invalidFields = (HashMap<String, Integer>) ServiceUtility
                    .jsontoMap(json.getJSONObject("invalidFields"));

            // responseMsg is optional and defaults to an empty string, while responseCode must be
            // present as an integer.
            return new ServiceException(json.getInt("responseCode"),
                    (json.has("responseMsg") ? json.getString("responseMsg")
                            : ""), getRequestType(),
                    invalidFields);

        } catch (JSONException e) {
            return null;
        }

        catch (Exception e) {
            return null;
        }
    }

}
