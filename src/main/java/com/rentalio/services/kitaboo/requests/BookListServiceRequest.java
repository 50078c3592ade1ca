/*
 * Builds and runs one book-list call to the reader distribution service, then turns the JSON reply
 * into a sorted list of book objects. The constructor picks the fetch or refresh URL from the
 * device ID and attaches the user token. The caller then uses the client, checks the reply with
 * isRequestSuccessful, and either fills data or fills the error. fillData parses each entry of
 * "bookList" into a UserBookVO, sorts the list by title, thins it by book ID, and stores the
 * result both here and in the response object. A redirect reply can replace the shared server root
 * and re-point the client.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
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
import com.rentalio.services.kitaboo.response.BookListServiceResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class BookListServiceRequest
 * @brief To request for a BookList
 * @sa IServiceRequest
 */
public class BookListServiceRequest implements IServiceRequest {

    /**
     * Parsing related constant variables
     */
    private final String BOOKLIST_MAIN_TAG = "bookList";
    private final String BOOKLIST_BOOK_TAG = "book";
    private final String BOOKLIST_ID_TAG = "id";
    private final String BOOKLIST_ISBN_TAG = "isbn";
    private final String BOOKLIST_CATEGORY_TAG = "category";
    private final String BOOKLIST_TITLE_TAG = "title";
    private final String BOOKLIST_DESCRIPTION_TAG = "description";
    private final String BOOKLIST_THUMBNAIL_TAG = "thumbURL";
    private final String BOOKLIST_PAGES_TAG = "pages";
    private final String EXPIRY_DATE = "expiryDate";
    private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";
    private final String BOOKLIST_ENCRYPTION_TAG = "encryption";
    private final String BOOKLIST_PREVIEWURL_TAG = "previewURL";
    private final String BOOKLIST_VERSION_TAG = "version";
    private final String BOOKLIST_TYPE_TAG = "type";
    /**
     * Numeric codes matched against the book's "type" field: 1 marks a licensed book and 2 a
     * prepacked one.
     */
    private final int BOOK_TYPE_PREPACKED = 2;
    private final int BOOK_TYPE_LICENCED = 1;
    private final String BOOKLIST_AUTHOR_NAME_TAG = "author";
    /**
     * Key of the nested metadata object inside each book; the keys below it are looked up inside
     * that object, not on the book itself.
     */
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
    private final String MAX_HIGHLIGHT = "max-highlight";
    private final String MAX_WORDS = "max-selectable-words";
    private final String COPYRIGHT_YEAR ="Copyright-Year";
    private final String Series_Title ="Series-Title";
    private final String DIRECTION ="direction";
    private final String LOCALE ="locale";
    private final String AR_Level ="AR-Level";
    private final String Lexile_Measure ="Lexile-Measure";
    private final String show_Folio ="showFolio";
    private final String Interest_Level ="Interest-Level";
    private final String PUBLISHER_NAME ="Publisher";
    private final String META_DATA_PAGES ="Pages";
    private final String MATHKEYBOARD = "mathkeyboard";
    private final String PROTRACTOR = "protractor";
    private final String LANGUAGE = "Language";
    private final String PUBLICATION_YEAR = "PublicationYear";

    /**
     * response object that store the response
     */
    private BookListServiceResponse mRetObj;
    /**
     * @var mContext
     * @brief context of application-{@link android.content.Context}
     */
    private Context mContext;

    /**
     * @var mOnlineBookList
     * @brief online book details
     * @sa com.rentalio.kitaboocloud.interfaces.IBook
     */
    private ArrayList<IBook> mOnlineBookList = new ArrayList<IBook>();
    /**
     * @var mClient
     * @brief helper class to connect from server by name value-pair
     * @sa NewRestClient
     */
    private NewRestClient mClient;
    /**
     * @var mClientID
     * @brief Application Client ID
     */
    private String mClientID;
    /**
     * @var mDeviceID
     * @brief Application Device ID
     */
    private String mDeviceID;
    /**
     * @var isRefresh
     * @brief check for refresh
     */
    private boolean isRefresh;

    /**
     * returns the user book list
     *
     * @return {@link ArrayList< IBook >}
     * @var ArrayList< IBook> mOnlineBookList
     * @brief stores online book list
     */
    public ArrayList<IBook> getUserBooks() {
        // Returns the list the last successful fillData stored, or the empty list set at
        // construction if none has been stored yet.
        return mOnlineBookList;
    }

    /**
     * @param context  context of the application-{@link android.content.Context}
     * @param authCode devices authentication token
     * @param clientId Application Client ID
     * @param deviceId Application Device ID
     */
    public BookListServiceRequest(Context context, String authCode,
                                  String clientId, String deviceId, boolean isRefresh) {

        // The device and client IDs are kept so setServiceUrl can rebuild the address after a
        // redirect, and isRefresh also changes isRequestSuccessful.
        this.mDeviceID = deviceId;
        this.mClientID = clientId;
        this.mContext = context;
        this.isRefresh = isRefresh;
        String client_url;
        // With deviceId "D1" and clientId "C9", refresh gives
        // ".../distribution/D1/ANDROID/refreshBookList?clientID=C9", while the fetch form puts D1
        // in the path and has no query, so the second format argument goes unused.
        if (isRefresh) {
            client_url = "services/api/reader/distribution/%1$s/ANDROID/refreshBookList?clientID=%2$s";
        } else {
            client_url = "services/api/reader/distribution/%1$s/ANDROID/fetchBookList";
        }
        // SERVICE_SERVER_ROOT is read once here, so the URL keeps this root until
        // updateRedirectionUrl rewrites it.
        String url = ServiceConstants.SERVICE_SERVER_ROOT
                + String.format(client_url, deviceId, mClientID);

        mClient = new NewRestClient(url, context);
        // The auth token travels as the "usertoken" header rather than in the URL.
        mClient.addHeader("usertoken", authCode);
    }

    /**
     * returns a NewRestClient object for an instance
     *
     * @return {@link com.rentalio.services.client.NewRestClient}
     */
    @Override
    public NewRestClient getClient() {
        // The same client built in the constructor is returned every time, so URL changes made by
        // setServiceUrl are seen by the caller.
        return mClient;
    }

    /**
     * returns the current service request type
     *
     * @return {@link Constants.SERVICETYPES}
     */
    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.BOOKLISTREQUEST;
    }

    /**
     * checks the status response of a request
     *
     * @param response response of a request as string
     * @return boolean
     */
    @Override
    public boolean isRequestSuccessful(String response) {
        // The reply is parsed before anything else, so text that is not JSON returns false without
        // clearing the image cache.
        try {
            JSONObject object = new JSONObject(response);
            // On a refresh call, the cached images are cleared on every reply that parses, even
            // when responseCode turns out not to be "200".
            if (isRefresh) {
                LrImageLoader loader = new LrImageLoader(mContext);
                loader.removeCache();
            }
            // The code is compared as text, ignoring case; a reply with no "responseCode" key
            // throws and yields false.
            return object.getString("responseCode").equalsIgnoreCase("200");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public RequestMethod getRequestMethod() {
        // The book list is fetched with a plain GET and no body; all parameters sit in the URL
        // path and query.
        return RequestMethod.GET;
    }

    @Override
    public void updateRedirectionUrl() {
        // Reads the client's last reply; when it carries "responseMsg", that text becomes the new
        // server root.
        JSONObject redirectObject = null;
        try {
            redirectObject = new JSONObject(getClient().getResponse());
            if (redirectObject.has("responseMsg")) {
                // SERVICE_SERVER_ROOT is a shared static, so the new root also applies to every
                // URL built after this one, not only this request.
                ServiceConstants.SERVICE_SERVER_ROOT = redirectObject
                        .getString("responseMsg");
                setServiceUrl();
            }
        } catch (JSONException e) {
            // A reply that is not JSON leaves the root and URL as they were.
            if(Constants.IS_DEBUG_ENABLED)
                e.printStackTrace();
        }


    }

    /**
     * Sets the Service URL
     */
    private void setServiceUrl() {
        // Rebuilds on the current root using the fetchBookList path, whatever isRefresh was;
        // mClientID is passed but the format has no second slot for it.
        String url = ServiceConstants.SERVICE_SERVER_ROOT
                + String.format("services/api/reader/distribution/%1$s/ANDROID/fetchBookList",
                mDeviceID, mClientID);

        mClient.setUrl(url);

    }

    /**
     * fill the response fields using the JSON-Object passed from the server,
     * it names are defined in the above section of this file.
     *
     * @param response response as string
     */
    @Override
    public void fillData(String response) {
        // A fresh response object is made first, so getData returns non-null after any call here,
        // even if parsing then fails.
        mRetObj = new BookListServiceResponse();
        try {
            JSONObject object = new JSONObject(response);
            // Success has the same rule as isRequestSuccessful: responseCode equal to "200",
            // ignoring case.
            mRetObj.setSuccess(object.getString("responseCode")
                    .equalsIgnoreCase("200"));
            if (mRetObj.isSuccess()) {
                // Only a successful reply replaces mOnlineBookList; otherwise the earlier list
                // stays as getUserBooks returns it.
                this.mOnlineBookList = getBookListVo(object);
                mRetObj.setUserBooksVo(this.mOnlineBookList);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates the book list according to the JSON-Object passed from the server
     *
     * @param object JSONObject response from the server
     * @return ArrayList< IBook>
     * @sa IBook
     */
    private ArrayList<IBook> getBookListVo(JSONObject object) {
        // An empty list is returned when "bookList" is missing or is not an array, since the outer
        // catch takes that case.
        ArrayList<IBook> books = new ArrayList<IBook>();
        try {
            JSONArray userBooks = object.getJSONArray(BOOKLIST_MAIN_TAG);
            for (int i = 0; i < userBooks.length(); i++) {
                // Each entry has its own try, so a bad entry is dropped and the loop moves on to
                // the next one.
                try {
                UserBookVO userBookVo = new UserBookVO();
                JSONObject mainBooks = userBooks.getJSONObject(i);

                // id, isbn, title and thumbURL are required: a missing one throws and the whole
                // entry is skipped.
                JSONObject book = mainBooks.getJSONObject(BOOKLIST_BOOK_TAG);
                userBookVo.setId(book.getLong(BOOKLIST_ID_TAG));
                userBookVo.setBookISBN(book.getString(BOOKLIST_ISBN_TAG));
                userBookVo.setBookTitle(book.getString(BOOKLIST_TITLE_TAG));
                userBookVo.setThumbURI(book.getString(BOOKLIST_THUMBNAIL_TAG));
                if (book.has(BOOKLIST_AUTHOR_NAME_TAG))
                    userBookVo.setAuthorName(book.getString(BOOKLIST_AUTHOR_NAME_TAG));
                if (book.has("formats")) {
                    JSONArray formatList = book.getJSONArray("formats");
                    // Only the first format decides the type; an empty "formats" array throws here
                    // and skips the book.
                    JSONObject formatObject = formatList.getJSONObject(0);
                    if (formatObject.has(BOOK_FORMAT_NAME)) {
                        // valueOf needs an exact enum constant name, so an unknown or differently
                        // cased name throws and skips the book.
                        userBookVo.setBookType(EBookType.valueOf(formatObject.getString(BOOK_FORMAT_NAME)));
                    } else {
                        userBookVo.setBookType(EBookType.DEFAULT);
                    }
                } else {
                    userBookVo.setBookType(EBookType.DEFAULT);
                }
                // Every parsed book starts as not downloaded, whatever is on the device.
                userBookVo.setBookDownloaded(false);

                if (book.has(BOOKLIST_VERSION_TAG)) {
                    userBookVo.setUpdatedBookVersion(book.getString(BOOKLIST_VERSION_TAG));
                    // Both versions get the same server value, so a newly parsed book shows no
                    // pending update.
                    userBookVo.setPreviousBookVersion(book.getString(BOOKLIST_VERSION_TAG));
                }
                if (book.has(BOOKLIST_DESCRIPTION_TAG)) {
                    userBookVo.setDescription(book.getString(BOOKLIST_DESCRIPTION_TAG));

                }
                if (book.has(BOOKLIST_ASSET_TYPE)) {
                    userBookVo.setBookAssetType(book.getString(BOOKLIST_ASSET_TYPE));
                }
                if (book.has(BOOKLIST_PAGES_TAG)) {
                    userBookVo.setBookPages(book.getInt(BOOKLIST_PAGES_TAG));
                }
                if (book.has(EXPIRY_DATE)) {
                    userBookVo.setExpiryDate(book.getString(EXPIRY_DATE));
                }
                if (book.has(BOOKLIST_BOOK_COLLECTIONTYPE)) {
                    userBookVo.setBookCollectionType(book
                            .getString(BOOKLIST_BOOK_COLLECTIONTYPE));
                }
                if (book.has(BOOKLIST_BOOK_COLLECTIONID)) {
                    userBookVo.setBookCollectionID(book.getInt(BOOKLIST_BOOK_COLLECTIONID));
                } else {
                    // With no "collectionID", the book's own ID, cut down to int, serves as its
                    // collection, so each such book forms a collection of one.
                    userBookVo.setBookCollectionID((int) userBookVo.getBookID());
                }
                if (book.has(BOOKLIST_BOOK_COLLECTIONTITLE)) {
                    userBookVo.setBookCollectionTitle(book
                            .getString(BOOKLIST_BOOK_COLLECTIONTITLE));
                }
                if (book.has(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL)) {
                    userBookVo.setBookCollectionThumbnail(book
                            .getString(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL));
                }
                if (book.has(BOOKLST_META_DETA)) {
                    JSONObject meta = book.getJSONObject(BOOKLST_META_DETA);
                    if (meta.has(MAX_HIGHLIGHT)) {
                        // These limits arrive as text and are parsed to int; a value that is not a
                        // whole number throws NumberFormatException and the book is dropped.
                        userBookVo.setMaxHighlight(Integer.parseInt(meta.getString(MAX_HIGHLIGHT)));

                    }
                    if (meta.has(MAX_WORDS)) {
                        userBookVo.setMaxWords(Integer.parseInt(meta.getString(MAX_WORDS)));
                    }
                    if (meta.has(MATHKEYBOARD)) {
                        userBookVo.setMathkeyboardEnable(meta.getString(MATHKEYBOARD));

                    }
                    if (meta.has(PROTRACTOR)) {
                        userBookVo.setProtractorEnable(meta.getString(PROTRACTOR));

                    }
                    if (meta.has(BOOKLIST_DICT_ID)) {
                        userBookVo.setDictionaryId(meta.getString(BOOKLIST_DICT_ID));
                    }
                    if (meta.has(BOOKLIST_READ_ITEM_ID)) {
                        userBookVo.setReadItemId(meta.getString(BOOKLIST_READ_ITEM_ID));
                    }
                    if (meta.has(BOOKLIST_READ_ITEM_ID)) {
                        userBookVo.setReadItemId(meta.getString(BOOKLIST_READ_ITEM_ID));
                    }
                    if (meta.has(BOOKLIST_BOOK_MODE)) {
                        userBookVo.setBookMode(meta.getString(BOOKLIST_BOOK_MODE));
                    }
                    if (meta.has(BOOKLIST_BOOK_FILE_PATH)) {
                        userBookVo.setBookFilePath(meta.getString(BOOKLIST_BOOK_FILE_PATH));
                    }
                    if (meta.has(BOOKLIST_BOOK_SOURCE)) {
                        userBookVo.setBookSource(meta.getString(BOOKLIST_BOOK_SOURCE));
                    }
                    if (meta.has(COPYRIGHT_YEAR)) {
                        userBookVo.setCopyRightYear(meta.getString(COPYRIGHT_YEAR));
                    }
                    if (meta.has(Series_Title)) {
                        userBookVo.setSeriesTitle(meta.getString(Series_Title));
                    }
                    if (meta.has(DIRECTION)) {
                        userBookVo.setDirection(meta.getString(DIRECTION));
                    }
                    if (meta.has(LOCALE)) {
                        // "locale" and "Language" both set the language; "Language" is read
                        // second, so it wins when both keys are present.
                        userBookVo.setLanguage(meta.getString(LOCALE));
                    }
                    if (meta.has(LANGUAGE)) {
                        userBookVo.setLanguage(meta.getString(LANGUAGE));
                    }
                    if (meta.has(PUBLICATION_YEAR)) {
                        userBookVo.setPublisherYear(meta.getString(PUBLICATION_YEAR));
                    }
                    if (meta.has(AR_Level)) {
                        userBookVo.setARLevel(meta.getString(AR_Level));
                    }
                    if (meta.has(Lexile_Measure)) {
                        userBookVo.setLexileMeasure(meta.getString(Lexile_Measure));
                    }
                    if (meta.has(show_Folio)) {
                        // showFolio is read with getBoolean, which takes a JSON boolean or the
                        // strings "true"/"false"; anything else throws and skips the book.
                        userBookVo.setShowFolio(meta.getBoolean(show_Folio));
                    }
                    if (meta.has(Interest_Level)) {
                        userBookVo.setInterestLevel(meta.getString(Interest_Level));
                    }
                    if (meta.has(PUBLISHER_NAME)) {
                        userBookVo.setPublisherName(meta.getString(PUBLISHER_NAME));
                    }
                    if (meta.has(META_DATA_PAGES)) {
                        userBookVo.setMetaDataPages(meta.getString(META_DATA_PAGES));
                    }

                }
                if (book.has(BOOKLIST_TYPE_TAG)) {
                    // A type other than 1 or 2 leaves the prepacked flag untouched.
                    int type = book.getInt(BOOKLIST_TYPE_TAG);
                    if (type == BOOK_TYPE_LICENCED) {
                        userBookVo.setPrepackedBook(false);
                    } else if (type == BOOK_TYPE_PREPACKED) {
                        userBookVo.setPrepackedBook(true);
                    }

                }
                if (book.has(BOOKLIST_CATEGORY_TAG)) {
                    userBookVo.setCategoryName(book.getString(BOOKLIST_CATEGORY_TAG));
                }
                if (book.has("classList")) {
                    JSONArray classListArray = book.getJSONArray("classList");
                    // The raw class array is stored as JSON text next to the parsed list, so both
                    // forms stay available.
                    userBookVo.setClassJsonList(classListArray.toString());
                    ArrayList<IClass> classList = new ArrayList<IClass>();
                    for (int j = 0; j < classListArray.length(); j++) {
                        UserClassVO userClassVo = new UserClassVO();
                        // Each class field is optional, so a class object with none of these keys
                        // still adds an empty UserClassVO.
                        if (classListArray.getJSONObject(j).has("classID"))
                            userClassVo.setID(classListArray.getJSONObject(j).getString("classID"));
                        if (classListArray.getJSONObject(j).has("roleID"))
                            userClassVo.setRoleID(classListArray.getJSONObject(j).getString("roleID"));
                        if (classListArray.getJSONObject(j).has("roleName"))
                            userClassVo.setRoleName(classListArray.getJSONObject(j).getString("roleName"));
                        if (classListArray.getJSONObject(j).has("lastPageFolio"))
                            userClassVo.setLastPageSyncID(classListArray.getJSONObject(j).getString("lastPageFolio"));
                        if (classListArray.getJSONObject(j).has("suspendData"))
                            userClassVo.setSuspendData(classListArray.getJSONObject(j).getString("suspendData"));
                        classList.add(userClassVo);
                    }
                    // An empty "classList" array still stores the text "[]" as class JSON, but
                    // setClassList is not called.
                    if (classList.size() > 0)
                        userBookVo.setClassList(classList);
                }
                // classAssociation, encryption and previewURL are read from the outer list entry,
                // not from the nested "book" object.
                if (userBooks.getJSONObject(i).has(BOOKLIST_CLASSASSOCIATION_TAG)) {
                    userBookVo.setClassAssociated(userBooks.getJSONObject(i).getBoolean(BOOKLIST_CLASSASSOCIATION_TAG));
                }
                if (userBooks.getJSONObject(i).has(BOOKLIST_ENCRYPTION_TAG)) {
                    userBookVo.setBookEncrypt(userBooks.getJSONObject(i).getBoolean(BOOKLIST_ENCRYPTION_TAG));
                }
                if (userBooks.getJSONObject(i).has(BOOKLIST_PREVIEWURL_TAG)) {
                    userBookVo.setPreviewUri(userBooks.getJSONObject(i).getString(BOOKLIST_PREVIEWURL_TAG));
                }
                if (book.has(BOOK_CHAPTER_ACCESS_LIST)) {

                    // The chapter access IDs are kept as the array's JSON text, not parsed.
                    userBookVo.setBookChapterAccess(book.getJSONArray(BOOK_CHAPTER_ACCESS_LIST).toString());

                }

                // Every book gets the NOT_STARTED state here, with no regard to any local
                // progress.
                userBookVo.setCurrentState(BookState.NOT_STARTED);
                books.add(userBookVo);
                } catch (Exception e) {
                    if(Constants.IS_DEBUG_ENABLED)
                        e.printStackTrace();
                }
            }
            // Sorting and ID thinning run only after all entries are parsed; if they throw, the
            // catch below keeps the list as already built.
            books = compareBookList(books);


        } catch (Exception e) {
            if(Constants.IS_DEBUG_ENABLED)
                e.printStackTrace();
        }
        return books;
    }

    /**
     * Sorts the given list in place, then copies it through an ID-keyed TreeSet into a new list,
     * so the caller's list comes back sorted but not thinned.
     */
    public ArrayList<IBook> compareBookList(ArrayList<IBook> bookList) {

        // sorting the arrayList alphabetically
        ArrayList<IBook> newbookList = bookList;
        // Titles are upper-cased before compareTo, so "beta" and "Alpha" order as "ALPHA", "BETA";
        // a null title throws NullPointerException out of the sort.
        Collections.sort(newbookList, new Comparator<IBook>() {

            @Override
            public int compare(IBook lhs, IBook rhs) {
                // compareTo on the upper-cased text compares UTF-16 code units, so "Z" orders
                // before lowercase-only letters such as accented characters above the ASCII range.
                String book1 = lhs.getBookTitle().toUpperCase();
                String book2 = rhs.getBookTitle().toUpperCase();

                return book1.compareTo(book2);
            }
        });


        // drops books with an ID equal to one already collected
        Set<IBook> uniqueCollection = new TreeSet<IBook>(new Comparator<IBook>() {

            @Override
            public int compare(IBook oldBook, IBook newBook) {
                // Equal IDs return 0, so TreeSet keeps the book already in the set and discards
                // the later one; any other pair returns 1, placing the new book after the one it
                // is checked against.
                if (oldBook.getBookID() == newBook.getBookID())
                    return 0;
                else
                    return 1;
            }
        });
        // Books are added in title order and each lands after the books it is checked against, so
        // iterating the set gives back title order.
        uniqueCollection.addAll(newbookList);
        // Copies the set into a fresh ArrayList, so the returned list does not share storage with
        // the set or with the input list.
        newbookList = new ArrayList<>(uniqueCollection);

        return newbookList;

    }

    /**
     * @return {@link BookListServiceResponse}
     * @var BookListServiceResponse
     * returns the data response
     */
    @Override
    public IServiceResponse getData() {
        // Holds whatever the last fillData or fillError built; before either call it is null.
        return mRetObj;
    }

    /**
     * if request fails then it will create an exception object
     *
     * @param errorCode error code for the exception
     * @sa ServiceException
     */
    @Override
    public void fillError(String errorCode) {
        // The three fixed names give codes 1001, 1002 and 1003 under "connectionerror"; any other
        // text is treated as a JSON error body.
        mRetObj = new BookListServiceResponse();
        // Matching ignores case, so "connecttimeoutexception" takes this branch as well.
        if (errorCode.equalsIgnoreCase("ConnectTimeoutException")) {
            mRetObj.setSuccess(false);
            HashMap<String, Integer> userInfo = new HashMap<String, Integer>();
            userInfo.put("connectionerror", 1001);
            // The 1 passed first is the same for all three connection errors; only the message
            // text and the userInfo code tell them apart.
            mRetObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION",
                    this.getRequestType(), userInfo));
        } else if (errorCode.equalsIgnoreCase("SocketTimeoutException")) {
            mRetObj.setSuccess(false);
            HashMap<String, Integer> userInfo = new HashMap<String, Integer>();
            userInfo.put("connectionerror", 1002);
            mRetObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION",
                    this.getRequestType(), userInfo));
        } else if (errorCode.equalsIgnoreCase("Exception")) {
            mRetObj.setSuccess(false);
            HashMap<String, Integer> userInfo = new HashMap<String, Integer>();
            userInfo.put("connectionerror", 1003);
            mRetObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION",
                    this.getRequestType(), userInfo));
        } else {
            try {
                // When the text is neither a known name nor JSON, the catch leaves a response with
                // no error message and success never set here.
                JSONObject object = new JSONObject(errorCode);
                mRetObj.setSuccess(false);
                // getExeptionFromRespose may return null, so callers can see a failed response
                // whose error message is null.
                mRetObj.setErrorMessage(getExeptionFromRespose(object));
            } catch (Exception e) {
            }
        }
    }

    /**
     * try to convert the obejct to HashMap and returns the exception message
     *
     * @param object JSONObject response from the server
     * @return ServiceException or null
     */
    private ServiceException getExeptionFromRespose(JSONObject object) {
        // Needs an "invalidFields" object; if it is missing, or "responseCode" is not an int, null
        // is returned in place of an exception.
        try {
            HashMap userInfo = (HashMap) ServiceUtility.jsontoMap(object
                    .getJSONObject("invalidFields"));

            // The server's own responseCode becomes the exception code, and a missing
            // "responseMsg" becomes the empty string.
            return new ServiceException(
                    object.getInt("responseCode"),
                    object.has("responseMsg") ? object
                            .getString("responseMsg")
                            : "", this.getRequestType(), userInfo);
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public boolean canRedirect() {
        // Always allows a redirect, so a caller that honours it can call updateRedirectionUrl to
        // move to the server root named in the reply.
        return true;
    }
}
