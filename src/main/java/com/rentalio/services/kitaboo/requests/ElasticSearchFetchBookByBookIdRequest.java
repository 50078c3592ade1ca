/*
 * Builds a GET request for one book's details from the distribution service and turns its JSON
 * reply into a list of IBook objects. The constructor fixes the URL from the device id and the
 * book id and adds the usertoken header. fillData and fillError each build a fresh
 * ElasticSearchFetchBookByBookIdResponse, which getData returns; before either has run, getData
 * returns null. fillData hands the parsed reply to getBookListVo, which maps each bookList entry
 * onto a UserBookVO, and fillError uses getExeptionFromRespose to turn a JSON error body into a
 * ServiceException. updateRedirectionUrl reads a new server root from the client's last response
 * and rebuilds the same path with the stored ids.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.ElasticSearchFetchBookByBookIdResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElasticSearchFetchBookByBookIdRequest implements IServiceRequest{
    private NewRestClient _client;
    private ElasticSearchFetchBookByBookIdResponse _responseObj;
    private String _deviceID;
    /**
     * Filled from the constructor's userId parameter and sent as the bookID query value, both in
     * the first URL and in the URL rebuilt after a redirect.
     */
    private long _bookID;
    private final String BOOKLIST_MAIN_TAG = "bookList";
    private final String BOOKLIST_BOOK_TAG = "book";
    private final String BOOKLIST_ID_TAG = "id";
    private final String BOOKLIST_ISBN_TAG = "isbn";
    private final String BOOKLIST_CATEGORY_TAG = "category";
    private final String BOOKLIST_TITLE_TAG = "title";
    private final String BOOKLIST_DESCRIPTION_TAG = "description";
    private final String BOOKLIST_THUMBNAIL_TAG = "thumbURL";
    private final String BOOKLIST_PAGES_TAG = "pages";
    private String RECENTLY_VIEWED_TIMESTAMP = "timestamp";
    private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";
    private final String BOOKLIST_ENCRYPTION_TAG = "encryption";
    private final String BOOKLIST_PREVIEWURL_TAG = "previewURL";
    private final String BOOKLIST_VERSION_TAG = "version";
    private final String BOOKLIST_TYPE_TAG = "type";
    /**
     * Values of the book's numeric "type" field: 1 marks a book as not prepacked and 2 marks it as
     * prepacked. Any other value leaves the prepacked flag as the value object sets it.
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
    private final String BOOK_FORMAT_NAME ="name";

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
    private final String PUBLISHER_NAME = "Publisher";
    private final String META_DATA_PAGES = "Pages";
    private final Context mContext;

    /**
     * deviceId becomes a path segment and userId the bookID query value, both appended to
     * ServiceConstants.SERVICE_SERVER_ROOT. For example, deviceId "d1" and userId 42 give
     * ".../distribution/d1/Android/book/details?bookID=42&type=BOOK".
     */
    public ElasticSearchFetchBookByBookIdRequest(long userId,String hashCode, String userToken, String deviceId, Context context) {
        this.mContext = context;
        _deviceID = deviceId;
        _bookID = userId;
        String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/Android/book/details?bookID=%2$s&type=BOOK", deviceId , userId);
        _client = new NewRestClient(url, context);
        _client.addHeader("usertoken", userToken);
    }
    @Override
    public NewRestClient getClient() {
        return _client;
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.ELASTIC_SEARCH_FETCH_BOOK_REQUEST;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

    @Override
    public boolean isRequestSuccessful(String responseData) {
        try {
            JSONObject response = new JSONObject(responseData);
            String responseCode = response.getString("responseCode");

            return responseCode.equalsIgnoreCase("200") ? true : false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Maps each entry of the reply's "bookList" array onto a UserBookVO, reading most fields only
     * when their key is present. A JSONException anywhere ends the loop, and the books built so
     * far are returned; a reply without "bookList" gives an empty list.
     */
    private ArrayList<IBook> getBookListVo(JSONObject jsonObj){
        ArrayList<IBook> mBookList = new ArrayList<IBook>();
        try {

            if(jsonObj.has("bookList"))
            {

                JSONArray bookListArray = new JSONArray(jsonObj.getString("bookList"));

                for (int count = 0; count < bookListArray.length(); count++) {
                    UserBookVO userBookVO = new UserBookVO();
                    // The timestamp is read from the top-level reply, not from the entry, so every
                    // book in one reply gets the same value.
                    if (jsonObj.has("timestamp"))
                        userBookVO.setBookTimestamp(jsonObj.getString("timestamp"));

                    // Encryption is read here from the list entry, and again later from the nested
                    // book object, which overrides this value when both are present.
                    if((bookListArray.getJSONObject(count)).has(BOOKLIST_ENCRYPTION_TAG)) {
                        userBookVO.setBookEncrypt((bookListArray.getJSONObject(count)).getBoolean(BOOKLIST_ENCRYPTION_TAG));
                    }

                    // Each entry must hold a "book" object. If it is missing, the JSONException
                    // stops parsing, and this entry and every later one are left out.
                    JSONObject bookJsonObj = (bookListArray.getJSONObject(count)).getJSONObject(BOOKLIST_BOOK_TAG);
                    if(bookJsonObj.has(BOOKLIST_ID_TAG))
                        userBookVO.setId(bookJsonObj.getLong(BOOKLIST_ID_TAG));

                    if(bookJsonObj.has(BOOKLIST_ISBN_TAG))
                        userBookVO.setBookISBN(bookJsonObj.getString(BOOKLIST_ISBN_TAG));
                    if(bookJsonObj.has(BOOKLIST_TITLE_TAG))
                        userBookVO.setBookTitle(bookJsonObj.getString(BOOKLIST_TITLE_TAG));
                    if(bookJsonObj.has(BOOKLIST_THUMBNAIL_TAG)) {
                        userBookVO.setThumbURI(bookJsonObj.getString(BOOKLIST_THUMBNAIL_TAG));
                    }
                    // The page count set here is replaced later if the clientBookMetaData object
                    // also has "pages".
                    if(bookJsonObj.has(BOOKLIST_PAGES_TAG))
                        userBookVO.setBookPages(bookJsonObj.getInt(BOOKLIST_PAGES_TAG));
                    if(bookJsonObj.has(BOOKLIST_AUTHOR_NAME_TAG))
                        userBookVO.setAuthorName(bookJsonObj.getString(BOOKLIST_AUTHOR_NAME_TAG));

                    if(bookJsonObj.has("formats")) {
                        // Only the first format decides the book type. An empty "formats" array
                        // throws. A name that matches no EBookType constant gives DEFAULT.
                        // The literal text "null" leaves the type unset rather than DEFAULT.
                        JSONObject formatObject = (bookJsonObj.getJSONArray("formats")).getJSONObject(0);
                        if(formatObject.has(BOOK_FORMAT_NAME)) {
                            if (!formatObject.getString(BOOK_FORMAT_NAME).equals("null")) {
                                try {
                                    userBookVO.setBookType(EBookType.valueOf(formatObject.getString(BOOK_FORMAT_NAME)));
                                } catch (IllegalArgumentException e) {
                                    userBookVO.setBookType(EBookType.DEFAULT);
                                }
                            }
                        }else{
                            userBookVO.setBookType(EBookType.DEFAULT);
                        }
                    }else{
                        userBookVO.setBookType(EBookType.DEFAULT);
                    }
                    if(bookJsonObj.has("description")){
                        userBookVO.setDescription(bookJsonObj.getString(BOOKLIST_DESCRIPTION_TAG));
                    }
                    if(bookJsonObj.has(BOOKLIST_CATEGORY_TAG))
                        userBookVO.setCategoryName(bookJsonObj.getString(BOOKLIST_CATEGORY_TAG));
                    // The same version string goes into both the updated and the previous version,
                    // so the two start out equal.
                    if(bookJsonObj.has(BOOKLIST_VERSION_TAG)) {
                        userBookVO.setUpdatedBookVersion(bookJsonObj.getString(BOOKLIST_VERSION_TAG));
                        userBookVO.setPreviousBookVersion(bookJsonObj.getString(BOOKLIST_VERSION_TAG));
                    }
                    if(bookJsonObj.has(BOOKLIST_TYPE_TAG)){

                        // getInt also accepts a numeric string here, such as "2". A value that is
                        // not a number throws and ends parsing.
                        int bookType =  bookJsonObj.getInt(BOOKLIST_TYPE_TAG);
                        if(bookType == BOOK_TYPE_LICENCED){
                            userBookVO.setPrepackedBook(false);
                        }else if(bookType == BOOK_TYPE_PREPACKED){
                            userBookVO.setPrepackedBook(true);
                        }

                    }
                    // The raw classList JSON text is kept alongside the parsed UserClassVO list.
                    // Each class field is copied only when its key is present.
                    if(bookJsonObj.has("classList") )
                    {
                        JSONArray jsonArrayClassList = bookJsonObj.getJSONArray("classList");
                        userBookVO.setClassJsonList( jsonArrayClassList.toString());
                        ArrayList<IClass> classList = new ArrayList<IClass>();
                        for ( int i = 0 ; i<jsonArrayClassList.length() ; i++  )
                        {
                            UserClassVO userClassVO = new UserClassVO();
                            if(jsonArrayClassList.getJSONObject(i).has("classID"))
                                userClassVO.setID(jsonArrayClassList.getJSONObject(i).getString("classID"));
                            if(jsonArrayClassList.getJSONObject(i).has("roleID"))
                                userClassVO.setRoleID(jsonArrayClassList.getJSONObject(i).getString("roleID"));
                            if(jsonArrayClassList.getJSONObject(i).has("roleName"))
                                userClassVO.setRoleName(jsonArrayClassList.getJSONObject(i).getString("roleName"));
                            if(jsonArrayClassList.getJSONObject(i).has("suspendData"))
                                userClassVO.setSuspendData(jsonArrayClassList.getJSONObject(i).getString("suspendData"));
                            classList.add(userClassVO);

                        }
                        // An empty classList array still stores its JSON text ("[]"), but it
                        // leaves the parsed class list unset.
                        if (classList.size() > 0)
                        {
                            userBookVO.setClassList(classList);
                        }
                    }

                    //Book Asset Type
                    if(bookJsonObj.has(BOOKLIST_ASSET_TYPE))
                        userBookVO.setBookAssetType(bookJsonObj.getString(BOOKLIST_ASSET_TYPE));

                    // Collection values; the collection id falls back to the book id
                    if (bookJsonObj.has(BOOKLIST_BOOK_COLLECTIONTYPE)){
                        userBookVO.setBookCollectionType(bookJsonObj.getString(BOOKLIST_BOOK_COLLECTIONTYPE));
                    }

                    if (bookJsonObj.has(BOOKLIST_BOOK_COLLECTIONID)){
                        userBookVO.setBookCollectionID(bookJsonObj.getInt(BOOKLIST_BOOK_COLLECTIONID));
                    }else {
                        // The fallback reads the id set earlier from "id", so this step must stay
                        // after setId. The cast to int keeps only the low 32 bits of the long id.
                        userBookVO.setBookCollectionID((int) userBookVO.getBookID());
                    }

                    if (bookJsonObj.has(BOOKLIST_BOOK_COLLECTIONTITLE)){
                        userBookVO.setBookCollectionTitle(bookJsonObj.getString(BOOKLIST_BOOK_COLLECTIONTITLE));
                    }

                    if (bookJsonObj.has(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL)){
                        userBookVO.setBookCollectionThumbnail(bookJsonObj.getString(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL));
                    }

                    // clientBookMetaData holds reader limits and catalogue fields. Each is copied
                    // only when its key is present, and most are kept as strings.
                    if( bookJsonObj.has(BOOKLST_META_DETA))
                    {
                        JSONObject bookMetaDataJsonObj = bookJsonObj.getJSONObject(BOOKLST_META_DETA);

                        if( bookMetaDataJsonObj.has(MAX_HIGHLIGHT))
                        {
                            // These limits come as strings and go through Integer.parseInt. A
                            // non-numeric value leaves the limit unset.
                            try {
                                userBookVO.setMaxHighlight(Integer.parseInt(bookMetaDataJsonObj.getString(MAX_HIGHLIGHT)));
                            } catch (NumberFormatException e) {
                            }
                        }
                        if( bookMetaDataJsonObj.has(MAX_WORDS))
                        {
                            try {
                                userBookVO.setMaxWords(Integer.parseInt(bookMetaDataJsonObj.getString(MAX_WORDS)));
                            } catch (NumberFormatException e) {
                            }
                        }

                        if (bookMetaDataJsonObj.has(MATHKEYBOARD))
                        {
                            userBookVO.setMathkeyboardEnable(bookMetaDataJsonObj.getString(MATHKEYBOARD));
                        }

                        if(bookMetaDataJsonObj.has(PROTRACTOR))
                        {
                            userBookVO.setProtractorEnable(bookMetaDataJsonObj.getString(PROTRACTOR));
                        }

                        if(bookMetaDataJsonObj.has(COPYRIGHT_YEAR))
                        {
                            userBookVO.setCopyRightYear(bookMetaDataJsonObj.getString(COPYRIGHT_YEAR));
                        }

                        if(bookMetaDataJsonObj.has(Series_Title))
                        {
                            userBookVO.setSeriesTitle(bookMetaDataJsonObj.getString(Series_Title));
                        }

                        if(bookMetaDataJsonObj.has(Lexile_Measure))
                        {
                            userBookVO.setLexileMeasure(bookMetaDataJsonObj.getString(Lexile_Measure));
                        }

                        if (bookMetaDataJsonObj.has(Interest_Level)) {
                            userBookVO.setInterestLevel(bookMetaDataJsonObj.getString(Interest_Level));
                        }

                        if (bookMetaDataJsonObj.has(PUBLISHER_NAME)) {
                            userBookVO.setPublisherName(bookMetaDataJsonObj.getString(PUBLISHER_NAME));
                        }

                        if (bookMetaDataJsonObj.has(META_DATA_PAGES)) {
                            userBookVO.setMetaDataPages(bookMetaDataJsonObj.getString(META_DATA_PAGES));
                        }
                        // A metadata page count overrides the one read from the book object. For
                        // example, a book "pages" of 10 and a metadata "pages" of 12 leave 12.
                        if (bookMetaDataJsonObj.has(BOOKLIST_PAGES_TAG)) {
                            userBookVO.setBookPages(bookMetaDataJsonObj.getInt(BOOKLIST_PAGES_TAG));
                        }

                        if (bookMetaDataJsonObj.has("subject")){
                            userBookVO.setBookSubject(bookMetaDataJsonObj.getString("subject"));
                        }
                        if (bookMetaDataJsonObj.has("direction"))
                            userBookVO.setDirection(bookMetaDataJsonObj.getString("direction"));
                        if (bookMetaDataJsonObj.has("locale"))
                            userBookVO.setLanguage(bookMetaDataJsonObj.getString("locale"));
                        // Both keys feed setLanguage, so when "locale" and "language" are both
                        // present, "language" wins because it is applied second.
                        if (bookMetaDataJsonObj.has("language"))
                            userBookVO.setLanguage(bookMetaDataJsonObj.getString("language"));
                        if (bookMetaDataJsonObj.has("PublicationYear"))
                            userBookVO.setPublisherYear(bookMetaDataJsonObj.getString("PublicationYear"));
                        if (bookMetaDataJsonObj.has(AR_Level))
                            userBookVO.setARLevel(bookMetaDataJsonObj.getString(AR_Level));
                    }

                    // classAssociation is read without a has() check. If it is missing, the
                    // JSONException drops this book, and parsing stops: with three entries where
                    // the second lacks it, only the first is returned.
                    userBookVO.setClassAssociated(bookListArray.getJSONObject(count).getBoolean(BOOKLIST_CLASSASSOCIATION_TAG));

                    // The book object's encryption flag overrides any value taken from the list
                    // entry.
                    if(bookJsonObj.has(BOOKLIST_ENCRYPTION_TAG))
                        userBookVO.setBookEncrypt(bookJsonObj.getBoolean(BOOKLIST_ENCRYPTION_TAG));

                    // bookCode and ebookID come as strings and go through Long.parseLong. A
                    // NumberFormatException is not a JSONException, so it escapes this method and
                    // is caught only in fillData.
                    if (bookJsonObj.has("bookCode"))
                        userBookVO.setBookCode(Long.parseLong(bookJsonObj.getString("bookCode")));
                    if (bookJsonObj.has("ebookID"))
                        userBookVO.setEbookID(Long.parseLong(bookJsonObj.getString("ebookID")));
                    if (bookJsonObj.has("hasPreview"))
                        userBookVO.setHasPreview(bookJsonObj.getBoolean("hasPreview"));
                    if (bookJsonObj.has("hasPrint"))
                        userBookVO.setHasPrint(bookJsonObj.getBoolean("hasPrint"));
                    if (bookJsonObj.has("favourite"))
                        userBookVO.setFavourite(bookJsonObj.getString("favourite"));
                    if (bookJsonObj.has("expiryDate"))
                        userBookVO.setExpiryDate(bookJsonObj.getString("expiryDate"));
                    if (bookJsonObj.has("bookActive"))
                        userBookVO.setBookActive(bookJsonObj.getBoolean("bookActive"));
                    if (bookJsonObj.has("testMode"))
                        userBookVO.setTestMode(bookJsonObj.getString("testMode"));
                    if (bookJsonObj.has("reflow"))
                        userBookVO.setReflow(bookJsonObj.getString("reflow"));
                    if (bookJsonObj.has("publisherLogo"))
                        userBookVO.setPublisherLogo(bookJsonObj.getString("publisherLogo"));
                    if (bookJsonObj.has("keywords"))
                        userBookVO.setKeywords(bookJsonObj.getString("keywords"));
                    if (bookJsonObj.has("assignedOn"))
                        userBookVO.setAssignedOn(bookJsonObj.getString("assignedOn"));
                    if (bookJsonObj.has(RECENTLY_VIEWED_TIMESTAMP))
                        userBookVO.setRecentlyViewTimeStamp(bookJsonObj.getString(RECENTLY_VIEWED_TIMESTAMP));

                    // Every book parsed here is marked as not recently viewed and as coming from
                    // this elastic search request.
                    userBookVO.setIsRecentlyViewed(false);

                    userBookVO.setIsFromElasticSearch(true);

                    mBookList.add(userBookVO);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mBookList;
    }

    @Override
    public void updateRedirectionUrl(){
        try {
            // Reads the client's last response, so it only works after a request has run. The
            // responseMsg text becomes the new root, and the same details path with _deviceID and
            // _bookID is appended to it. Without responseMsg the URL stays unchanged.
            JSONObject response = new JSONObject(getClient().getResponse());
            if (response.has("responseMsg")) {
                String redirectUrl = response.getString("responseMsg");

                String url = redirectUrl + String.format("services/api/reader/distribution/%1$s/Android/book/details?bookID=%2$s&type=BOOK", _deviceID, _bookID);
                _client.setUrl(url);
            }
        } catch (JSONException e) {
            if( Constants.IS_DEBUG_ENABLED){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void fillData(String responseData) {
        // A fresh response object is made on each call, so nothing from an earlier reply carries
        // over.
        _responseObj = new ElasticSearchFetchBookByBookIdResponse();

        try {
            try {
                JSONObject jsonObj = new JSONObject(responseData);
                // The books are set before responseCode is read, so a reply without responseCode
                // keeps its books but is marked unsuccessful.
                _responseObj.setBooksObj(getBookListVo(jsonObj));
                String responseCode = jsonObj.getString("responseCode");

                _responseObj.setSuccess(responseCode.equalsIgnoreCase("200")? true : false);

            } catch (JSONException e) {
                _responseObj.setSuccess(false);
            }
        } catch (Exception ex){
            // Any other exception, such as a NumberFormatException from getBookListVo, lands here:
            // it leaves no books in the response, and success is not set.
            ex.printStackTrace();
        }
    }

    @Override
    public IServiceResponse getData() {
        return _responseObj;
    }

    @Override
    public void fillError(String errorMessage) {
        // The three exact strings map to connection error codes 1001, 1002 and 1003 under the key
        // "connectionerror". Any other text is treated as a JSON error body.
        _responseObj = new ElasticSearchFetchBookByBookIdResponse();
        if (errorMessage.equalsIgnoreCase("ConnectTimeoutException")) {
            _responseObj.setSuccess(false);
            HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
            hashMap.put("connectionerror", 1001);
            ServiceException se = new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), hashMap);
            _responseObj.setErrorMessage(se);
        } else if (errorMessage.equalsIgnoreCase("SocketTimeoutException")) {
            _responseObj.setSuccess(false);
            HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
            hashMap.put("connectionerror", 1002);
            ServiceException se = new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), hashMap);
            _responseObj.setErrorMessage(se);
        } else if (errorMessage.equalsIgnoreCase("Exception")) {
            _responseObj.setSuccess(false);
            HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
            hashMap.put("connectionerror", 1003);
            ServiceException se = new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), hashMap);
            _responseObj.setErrorMessage(se);
        } else {
            try {
                try {
                    // A JSON body yields a ServiceException from getExeptionFromRespose, which may
                    // be null. Text that is not JSON only marks the response as unsuccessful, with
                    // no error message.
                    JSONObject errorMessage_json = new JSONObject(errorMessage);
                    _responseObj.setSuccess(false);
                    _responseObj.setErrorMessage(getExeptionFromRespose(errorMessage_json));
                } catch (JSONException e) {
                    _responseObj.setSuccess(false);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds a ServiceException from the body's responseCode and "invalidFields" object, using ""
     * when responseMsg is absent. A missing invalidFields or responseCode, or any other failure,
     * returns null.
     */
    private ServiceException getExeptionFromRespose(JSONObject responeObj){
        try {
            JSONObject errorObj = responeObj.getJSONObject("invalidFields");
            // The unchecked cast assumes ServiceUtility.jsontoMap returns a HashMap. Any other map
            // type throws ClassCastException, which the catch turns into null.
            HashMap<String,Integer> map = (HashMap<String,Integer>)  ServiceUtility.jsontoMap(errorObj);
            return new ServiceException(responeObj.getInt("responseCode"), responeObj.has("responseMsg")?responeObj.getString("responseMsg"):"", getRequestType(), map);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean canRedirect() {
        return true;
    }



}
