/*
 * Builds a GET request that fetches one page of books for a category collection, then turns the
 * JSON reply into book value objects or into an error object. The constructor sets up the REST
 * client with the endpoint URL and request headers. A caller sends the request through getClient,
 * checks the body with isRequestSuccessful, and passes it to fillData, or passes failure text to
 * fillError. Both fill methods replace the shared response field that getData returns, so getData
 * gives null until one of them has run. fillData creates that field before parsing, which lets
 * getBookListVo record the collection count on it, and updateRedirectionUrl rebuilds the URL from
 * a base taken from the last reply.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;
import android.util.Base64;

import com.rentalio.kitaboo.constants.Constants;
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
import com.rentalio.services.kitaboo.response.FetchBooksForCollectionResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchBooksForCollectionRequest implements IServiceRequest {

    /**
     * JSON keys read from the reply: this one names the array of book entries inside the parsed
     * category object, and each entry holds a nested object under BOOKLIST_BOOK_TAG plus
     * entry-level flags.
     */
    private  final String BOOKLIST_MAIN_TAG = "bookList";

    private  final String BOOKLIST_BOOK_TAG = "book";

    private  final String BOOKLIST_ID_TAG = "id";

    private  final String BOOKLIST_ISBN_TAG = "isbn";

    private  final String  BOOKLIST_CATEGORY_TAG = "category";

    private  final String  BOOKLIST_TITLE_TAG = "title";

    private  final String  BOOKLIST_DESCRIPTION_TAG = "description";

    private  final String  BOOKLIST_THUMBNAIL_TAG = "thumbURL";

    private  final String  BOOKLIST_PAGES_TAG = "pages";

    private  final String  FAVOURITE = "favourite";

    private  final String  EXPIRY_DATE = "expiryDate";

    private  final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";

    private  final String  BOOKLIST_ENCRYPTION_TAG = "encryption";

    private  final String BOOKLIST_PREVIEWURL_TAG = "previewURL";

    private  final String BOOKLIST_VERSION_TAG = "version";

    private  final String BOOKLIST_TYPE_TAG = "type";

    /**
     * Values of the book type key: 1 marks a licensed book and 2 a prepacked one, and any other
     * number leaves the prepacked flag as the value object set it.
     */
    private  final int BOOK_TYPE_PREPACKED = 2; // Prepacked

    private  final int BOOK_TYPE_LICENCED = 1; // Licenced


    private final String BOOKLIST_AUTHOR_NAME_TAG = "author";


    /**
     * Key of a nested object from which only max-highlight, max-selectable-words, mathkeyboard and
     * protractor are read.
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

    private final String BOOKLIST_BOOK_COLLECTIONID= "collectionID";

    private final String BOOKLIST_BOOK_COLLECTIONTHUMBNAIL= "collectionThumbnail";

    private final String BOOK_CHAPTER_ACCESS_LIST = "chapterAccessIdsList";
    private final String BOOK_FORMAT_NAME = "name";
    private final String MAX_HIGHLIGHT = "max-highlight";
    private final String MAX_WORDS = "max-selectable-words";
    private final String MATHKEYBOARD = "mathkeyboard";
    private final String PROTRACTOR = "protractor";

    private final String COPYRIGHT_YEAR = "Copyright-Year";
    private final String Series_Title = "Series-Title";
    private final String DIRECTION = "direction";
    private final String LOCALE = "locale";
    private final String AR_Level = "AR-Level";
    private final String Lexile_Measure = "Lexile-Measure";
    private final String show_Folio = "showFolio";
    private final String Interest_Level = "Interest-Level";
    private final String PUBLISHER_NAME= "Publisher";
    private final String META_DATA_PAGES = "Pages";

    /**
     * Key inside the category object whose string value is parsed as a long and stored as the
     * collection count.
     */
    private final String NUMBER_OF_BOOKS = "numberOfBooks";


    private final Context mContext;

    /**
     * Created once in the constructor. updateRedirectionUrl reads its last response and swaps its
     * URL.
     */
    private NewRestClient _client;

    /**
     * Holds the result of the latest fillData or fillError call, and each call replaces it with a
     * new object.
     */
    private FetchBooksForCollectionResponse _responseObj;

    private final String TIMESTAMP = "timestamp";

    /**
     * Kept so that updateRedirectionUrl can rebuild the same device path the constructor used.
     */
    private final String _deviceID;

    /**
     * Base64-encodes the category name and the collection ID from their UTF-8 bytes with NO_WRAP,
     * so no line breaks end up in the header values. A null categoryName or colID makes getBytes
     * throw before the client exists. UTF-8 is a standard charset, so the catch path is not
     * expected to run.
     */
    public FetchBooksForCollectionRequest(Context iContext, String iDeviceId, String categoryName, String colID, int startIndex, int endIndex, String iodoToken)
    {
        mContext = iContext;
        _deviceID = iDeviceId;
        try {
            categoryName = Base64.encodeToString(categoryName.getBytes("UTF-8"), Base64.NO_WRAP);
            colID = Base64.encodeToString(colID.getBytes("UTF-8"), Base64.NO_WRAP);
        }catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        // The format string uses only %1$s, so only the device ID enters the path, giving
        // services/api/reader/books/<device>/ANDROID/books/fetchCategoriesCollectionsBooks after
        // the server root. The category and the collection reach the server only through the
        // headers set below.
        String strURL = ServiceConstants.SERVICE_SERVER_ROOT
                + String.format("services/api/reader/books/%1$s/ANDROID/books/fetchCategoriesCollectionsBooks", iDeviceId,categoryName, colID);
        _client = new NewRestClient(strURL, iContext);
        // The user token and the paging bounds travel as headers, not as query parameters.
        // startIndex and endIndex are sent as decimal strings, such as "0" and "19", with no range
        // check here.
        _client.addHeader("usertoken", iodoToken);
        _client.addHeader("category_base64", categoryName);
        _client.addHeader("collection_base64", colID);
        _client.addHeader("startIndex", String.valueOf(startIndex));
        _client.addHeader("endIndex", String.valueOf(endIndex));
    }

    @Override
    public NewRestClient getClient() {
        return _client;
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

    /**
     * Success means the top-level responseCode string equals 200, ignoring case. A body that is
     * not JSON, or that has no responseCode, counts as a failure instead of throwing.
     */
    @Override
    public boolean isRequestSuccessful(String response){
        try {
            JSONObject jObj = new JSONObject(response);
            return (jObj.getString("responseCode").equalsIgnoreCase("200"));
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean canRedirect() {
        return false;
    }

    /**
     * Takes responseMsg from the last response body as a new base and appends the same device path
     * as the constructor with no separator, so the base has to end with a slash for the URL to be
     * well formed. If the body has no responseMsg or is not JSON, the URL stays as it was.
     */
    @Override
    public void updateRedirectionUrl() {
        try {
            JSONObject jObj = new JSONObject(getClient().getResponse());
                if (jObj.has("responseMsg"))
                {
                    String str = jObj.getString("responseMsg");
                    str += String.format("services/api/reader/books/%1$s/ANDROID/books/fetchCategoriesCollectionsBooks", _deviceID);
                    _client.setUrl(str);
                }
        } catch (JSONException e) {
            if(Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The response object is created first because getBookListVo writes the collection count into
     * it. The book list is set before the success flag, so a reply without responseCode keeps its
     * parsed books but is marked as failed. Any other exception, such as a non-numeric
     * numberOfBooks, leaves the object with no books and no success flag set.
     */
    @Override
    public void fillData(String response) {
        _responseObj = new FetchBooksForCollectionResponse();
        try
        {
            JSONObject jsonResponse = new JSONObject(response);
            _responseObj.setBooksObj(getBookListVo(jsonResponse));
            _responseObj.setSuccess(jsonResponse.getString("responseCode").equalsIgnoreCase("200"));
        } catch (JSONException e)
        {
            _responseObj.setSuccess(false);
        }catch (Exception e){
            // Error parsing
        }
    }

    /**
     * The category value is read as text and parsed again into an object, and the book list is
     * handled the same way into an array. A JSONException stops the loop and returns the books
     * built so far. For example, if the third entry lacks its book object, only the first two
     * books come back.
     */
    private ArrayList<IBook> getBookListVo(JSONObject item)
    {
        ArrayList<IBook> bookList = new ArrayList<IBook>();
        try
        {
            if (item.has("category"))
            {
                String strBookList = item.getString("category");
                if (strBookList != null && !strBookList.isEmpty()) {

                    JSONObject jSonCategory = new JSONObject(strBookList);
                    // The count is stored only when a response object exists, which fillData
                    // ensures by creating one first. An empty string is skipped, but a non-numeric
                    // value throws NumberFormatException out of this method, because only
                    // JSONException is caught here.
                    if (jSonCategory.has(NUMBER_OF_BOOKS) && _responseObj != null)
                    {
                        String strNumberOfBooks = jSonCategory.getString(NUMBER_OF_BOOKS);
                        if (strNumberOfBooks != null && !strNumberOfBooks.isEmpty()) {
                            _responseObj.setCollectionCountIfGroupColl(Long.parseLong(strNumberOfBooks));
                        }
                    }
                    if (jSonCategory.has(BOOKLIST_MAIN_TAG)) {
                        strBookList = jSonCategory.getString(BOOKLIST_MAIN_TAG);
                        JSONArray bookListObj = new JSONArray(strBookList);
                        for (int iBookLoop = 0; iBookLoop < bookListObj.length(); iBookLoop++) {
                            UserBookVO bookObj = new UserBookVO();
                            // The timestamp comes from the top-level reply, not from the entry, so
                            // every book in one reply gets the same value.
                            if (item.has(TIMESTAMP)) {
                                bookObj.setBookTimestamp(item.getString(TIMESTAMP));
                            }
                            JSONObject bookObjectJsonObject = bookListObj.getJSONObject(iBookLoop);
                            // The encryption flag can appear both on the entry and on the nested
                            // book object. The nested value is applied later, so it wins when both
                            // are present.
                            if (bookObjectJsonObject.has(BOOKLIST_ENCRYPTION_TAG)) {
                                bookObj.setBookEncrypt(bookObjectJsonObject.getBoolean(BOOKLIST_ENCRYPTION_TAG));
                            }
                            JSONObject tempObject = bookListObj.getJSONObject(iBookLoop);
                            // Every entry has to contain a book object. Without one, getJSONObject
                            // throws and parsing ends for the rest of the list.
                            JSONObject tempbookObject = tempObject.getJSONObject(BOOKLIST_BOOK_TAG);
                            if (tempbookObject.has(BOOKLIST_ID_TAG))
                                bookObj.setId(tempbookObject.getLong(BOOKLIST_ID_TAG));
                            if (tempbookObject.has(BOOKLIST_ISBN_TAG))
                                bookObj.setBookISBN(tempbookObject.getString(BOOKLIST_ISBN_TAG));
                            if (tempbookObject.has(FAVOURITE))
                            {
                                bookObj.setFavourite(tempbookObject.getString(FAVOURITE));
                            }
                            if (tempbookObject.has(EXPIRY_DATE))
                            {
                                bookObj.setExpiryDate(tempbookObject.getString(EXPIRY_DATE));
                            }
                            if (tempbookObject.has(BOOKLIST_TITLE_TAG))
                                bookObj.setBookTitle(tempbookObject.getString(BOOKLIST_TITLE_TAG));
                            if (tempbookObject.has(BOOKLIST_THUMBNAIL_TAG))
                                bookObj.setThumbURI(tempbookObject.getString(BOOKLIST_THUMBNAIL_TAG));
                            if (tempbookObject.has(BOOKLIST_PAGES_TAG))
                                bookObj.setBookPages(tempbookObject.getInt(BOOKLIST_PAGES_TAG));
                            if (tempbookObject.has(BOOKLIST_AUTHOR_NAME_TAG))
                                bookObj.setAuthorName(tempbookObject.getString(BOOKLIST_AUTHOR_NAME_TAG));

                            if(tempbookObject.has("formats")){
                                // Only the first entry in formats is used. A name of the literal
                                // string "null" leaves the book type untouched, not DEFAULT.
                                // An unknown name gives DEFAULT.
                                JSONObject jsonArrayFormatS= tempbookObject.getJSONArray("formats").getJSONObject(0);
                                if(jsonArrayFormatS.has(BOOK_FORMAT_NAME)) {
                                    if (!jsonArrayFormatS.getString(BOOK_FORMAT_NAME).equals("null")) {
                                        try {
                                            bookObj.setBookType(EBookType.valueOf(jsonArrayFormatS.getString(BOOK_FORMAT_NAME)));
                                        } catch (IllegalArgumentException e) {
                                            bookObj.setBookType(EBookType.DEFAULT);
                                        }
                                    }
                                }else {
                                    bookObj.setBookType(EBookType.DEFAULT);
                                }
                            }else {
                                bookObj.setBookType(EBookType.DEFAULT);
                            }

                            if (tempbookObject.has(BOOKLIST_DESCRIPTION_TAG))
                                bookObj.setDescription(tempbookObject.getString(BOOKLIST_DESCRIPTION_TAG));
                            if (tempbookObject.has(BOOKLIST_CATEGORY_TAG))
                                bookObj.setCategoryName(tempbookObject.getString(BOOKLIST_CATEGORY_TAG));
                            // A single version string fills both the updated and the previous
                            // version, so the two always start out equal for a fetched book.
                            if (tempbookObject.has(BOOKLIST_VERSION_TAG)) {
                                bookObj.setUpdatedBookVersion(tempbookObject.getString(BOOKLIST_VERSION_TAG));
                                bookObj.setPreviousBookVersion(tempbookObject.getString(BOOKLIST_VERSION_TAG));
                            }
                            if (tempbookObject.has(BOOKLIST_TYPE_TAG)) {
                                // Parsed with getInt, so a type value that is not a number throws
                                // and ends parsing at this entry.
                                int iBookType = tempbookObject.getInt(BOOKLIST_TYPE_TAG);
                                if (iBookType == BOOK_TYPE_LICENCED)
                                    bookObj.setPrepackedBook(false);             // Licenced
                                else if (iBookType == BOOK_TYPE_PREPACKED)
                                    bookObj.setPrepackedBook(true);             // Prepacked
                            }

                            // The raw class array is kept as JSON text and is also parsed. Each
                            // element becomes a class object with only the keys it contains set.
                            // An empty array stores the text but leaves the class list unset.
                            if (tempbookObject.has("classList")) {
                                // get the classObj from here
                                JSONArray classObj = tempbookObject.getJSONArray("classList");
                                bookObj.setClassJsonList(classObj.toString());
                                ArrayList<IClass> classList = new ArrayList<IClass>();
                                for (int iLoop = 0; iLoop < classObj.length(); iLoop++) {
                                    UserClassVO classVo = new UserClassVO();

                                    if (classObj.getJSONObject(iLoop).has("classID")) {
                                        classVo.setID(classObj.getJSONObject(iLoop).getString("classID"));
                                    }
                                    if (classObj.getJSONObject(iLoop).has("roleID")) {
                                        classVo.setRoleID(classObj.getJSONObject(iLoop).getString("roleID"));
                                    }
                                    if (classObj.getJSONObject(iLoop).has("roleName")) {
                                        classVo.setRoleName(classObj.getJSONObject(iLoop).getString("roleName"));
                                    }
                                    if (classObj.getJSONObject(iLoop).has("suspendData")) {
                                        classVo.setSuspendData(classObj.getJSONObject(iLoop).getString("suspendData"));
                                    }

                                    classList.add(classVo);
                                }
                                if (classList.size() > 0)
                                    bookObj.setClassList(classList);
                            }

                            if(tempbookObject.has(BOOKLIST_ASSET_TYPE))
                            {
                                bookObj.setBookAssetType(tempbookObject.getString(BOOKLIST_ASSET_TYPE));
                            }


                            if (tempbookObject.has(BOOKLIST_BOOK_COLLECTIONTYPE)) {
                                bookObj.setBookCollectionType(tempbookObject.getString(BOOKLIST_BOOK_COLLECTIONTYPE));
                            }
                            // When collectionID is absent, the collection ID falls back to the
                            // value from getBookID cast to int. A book ID of 42 gives a collection
                            // ID of 42, while an ID above Integer.MAX_VALUE would wrap to a
                            // different number.
                            if (tempbookObject.has(BOOKLIST_BOOK_COLLECTIONID)) {
                                bookObj.setBookCollectionID(tempbookObject.getInt(BOOKLIST_BOOK_COLLECTIONID));
                            }else {
                                bookObj.setBookCollectionID((int) bookObj.getBookID());
                            }
                            if (tempbookObject.has(BOOKLIST_BOOK_COLLECTIONTITLE)) {
                                bookObj.setBookCollectionTitle(tempbookObject.getString(BOOKLIST_BOOK_COLLECTIONTITLE));
                            }
                            if (tempbookObject.has(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL)) {
                                bookObj.setBookCollectionThumbnail(tempbookObject.getString(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL));
                            }

                            // Metadata limits arrive as strings and are parsed with
                            // Integer.parseInt. A non-numeric value leaves the limit unset.
                            if (tempbookObject.has(BOOKLST_META_DETA)) {
                                // Each limit is parsed in its own try block, so a bad
                                // max-highlight does not stop max-selectable-words from being
                                // read. The math keyboard and protractor switches are stored as
                                // raw strings.
                                JSONObject tempObj = tempbookObject.getJSONObject(BOOKLST_META_DETA);
                                try {
                                    if (tempObj.has(MAX_HIGHLIGHT))
                                        bookObj.setMaxHighlight(Integer.parseInt(tempObj.getString(MAX_HIGHLIGHT)));
                                } catch (NumberFormatException e) {
                                }
                                try {
                                    if (tempObj.has(MAX_WORDS))
                                        bookObj.setMaxWords(Integer.parseInt(tempObj.getString(MAX_WORDS)));
                                } catch (NumberFormatException e) {
                                }
                                if (tempObj.has(MATHKEYBOARD))
                                    bookObj.setMathkeyboardEnable(tempObj.getString(MATHKEYBOARD));
                                if (tempObj.has(PROTRACTOR))
                                    bookObj.setProtractorEnable(tempObj.getString(PROTRACTOR));
                            }

                            // classAssociation is read from the entry with getBoolean and no has
                            // check. An entry without it therefore throws, and only the books
                            // before that entry are returned.
                            bookObj.setClassAssociated(bookListObj.getJSONObject(iBookLoop).getBoolean(BOOKLIST_CLASSASSOCIATION_TAG));
                            if (tempbookObject.has(BOOKLIST_ENCRYPTION_TAG)) {
                                bookObj.setBookEncrypt(tempbookObject.getBoolean(BOOKLIST_ENCRYPTION_TAG));
                            }
                            // Every parsed book starts with the recently-viewed and elastic-search
                            // flags false and in the NOT_STARTED state, whatever the reply says.
                            bookObj.setIsRecentlyViewed(false);
                            bookObj.setIsFromElasticSearch(false);
                            bookObj.setCurrentState(BookState.NOT_STARTED);
                            bookList.add(bookObj);
                        }
                    }

                }
            }


        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return bookList;
    }



    @Override
    public IServiceResponse getData() {
        return _responseObj;
    }

    /**
     * Three fixed names, compared ignoring case, map to prebuilt exceptions with code 1 and a
     * connectionerror entry of 1001, 1002 or 1003. Any other text is treated as a JSON error body.
     */
    @Override
    public void fillError(String errorData)
    {
        _responseObj = new FetchBooksForCollectionResponse();
        if(errorData.equalsIgnoreCase("ConnectTimeoutException"))
        {
            // network error
            _responseObj.setSuccess(false);
            HashMap<String, Integer> errorMapping = new HashMap<String, Integer>();
            errorMapping.put("connectionerror", 1001);
            _responseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(),errorMapping));
        }
        else if(errorData.equalsIgnoreCase("SocketTimeoutException"))
        {
            // network error
            _responseObj.setSuccess(false);
            HashMap<String, Integer> errorMapping = new HashMap<String, Integer>();
            errorMapping.put("connectionerror", 1002);
            _responseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(),errorMapping));
        }
        else if(errorData.equalsIgnoreCase("Exception")){
            _responseObj.setSuccess(false);
            HashMap<String, Integer> errorMapping = new HashMap<String, Integer>();
            errorMapping.put("connectionerror", 1003);
            _responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(),errorMapping));
        }
        else
        {
            try
            {
                // Error text that is not JSON leaves success false and no error message set. Any
                // other exception skips both setters.
                JSONObject jsonResponse = new JSONObject(errorData);
                _responseObj.setSuccess(false);
                _responseObj.setErrorMessage(getExeptionFromRespose(jsonResponse));
            } catch (JSONException e)
            {
                _responseObj.setSuccess(false);
            }catch (Exception e){
                // error parsing
            }

        }
    }

    /**
     * Builds the exception from responseCode, responseMsg (an empty string when absent) and the
     * invalidFields object converted to a map. If invalidFields or responseCode is missing, or the
     * conversion fails, this returns null, so fillError stores a null error message.
     */
    private ServiceException getExeptionFromRespose(JSONObject model) {
        ServiceException messageModal = null;
        try
        {
            HashMap<String, Integer> errorMapping = (HashMap<String, Integer>)ServiceUtility.jsontoMap(model.getJSONObject("invalidFields"));
            messageModal = new ServiceException(model.getInt("responseCode"),model.has("responseMsg")?model.getString("responseMsg"):"",  getRequestType(),errorMapping);
        }

        catch(Exception ex) {
            messageModal = null;
        }

        return messageModal;
    }
}
