/*
 * Fetches one category's book list for an account from the reader service and turns the reply into
 * book value objects. The constructor builds a GET request carrying the token and paging bounds as
 * headers. prepare can repoint that request at another server root named in the text the request's
 * getResponse returns. parseResponse fills a BooklistPerCategoryResponse through parseBookList,
 * while handleError builds the same response type carrying a ServiceException. getData returns
 * whichever of the two ran last, and the many key fields name the JSON members parseBookList
 * reads.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.datamodel.UserBookVO;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BooklistPerCategoryResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.reader.json.UserSettingsParser;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import app.service.ServiceRequest;

public class BookListPerCategoryRequest2 implements ServiceRequest {

    /**
     * Null until parseResponse or handleError runs; each of those calls replaces it with a new
     * object rather than updating the previous one.
     */
    private BooklistPerCategoryResponse response;
    private HttpRequest request;
    /**
     * accountId and categoryId are kept so prepare can rebuild the same path under a different
     * root.
     */
    private final String accountId;
    private final String categoryId;
    /**
     * Member names read by parseBookList: category and timestamp at the top level, bookList inside
     * category, encryption and classAssociation on each list entry, and the rest on the book
     * object or its clientBookMetaData object.
     */
    private final String bookListKey = "bookList";
    private final String bookKey = "book";
    private final String idKey = "id";
    private final String isbnKey = "isbn";
    private final String categoryKey = "category";
    private final String titleKey = "title";
    private final String descriptionKey = "description";
    private final String thumbUrlKey = "thumbURL";
    private final String pagesKey = "Pages";
    private final String subjectKey = "subject";
    private final String classAssociationKey = "classAssociation";
    private final String encryptionKey = "encryption";
    private final String previewUrlKey = "previewURL";
    private final String versionKey = "version";
    private final String typeKey = "type";
    /**
     * A book type of 1 clears the prepacked flag and 2 sets it; any other number leaves the flag
     * untouched.
     */
    private final int prepackedTypeValue = 2;
    private final int regularTypeValue = 1;
    private final String authorKey = "author";
    private final String metaDataKey = "clientBookMetaData";
    private final String dictionaryIdKey= "dictionaryId";
    private final String readItemIdKey= "readItemId";
    private final String categoryIdKey= "categoryId";
    private final String assetTypeKey= "assetType";
    private final String modeKey= "MODE";
    private final String filePathKey= "FILE_PATH";
    private final String sourceKey= "SOURCE";
    private final String collectionTypeKey= "collectionType";
    private final String collectionTitleKey= "collectionTitle";
    private final String collectionIdKey= "collectionID";
    private  final String collectionThumbnailKey= "collectionThumbnail";
    private final String chapterAccessIdsKey= "chapterAccessIdsList";
    private final String nameKey= "name";
    private final String maxHighlightKey = "max-highlight";
    private final String maxSelectableWordsKey = "max-selectable-words";
    private final String copyrightYearKey = "Copyright Year";
    private final String seriesTitleKey = "Series Title";
    private  final String directionKey = "direction";
    private final String localeKey = "locale";
    private final String arLevelKey = "AR Level";
    private final String lexileMeasureKey = "Lexile Measure";
    private final String showFolioKey = "showFolio";
    private final String interestLevelKey = "Interest Level";
    private final String publisherKey = "Publisher";
    /**
     * Same text as pagesKey, but looked up in clientBookMetaData, where it is read both as a
     * string and as an int.
     */
    private final String metaDataPagesKey = "Pages";
    private final String bookCodeKey = "bookCode";
    private final String ebookIdKey = "ebookID";
    private final String hasPreviewKey = "hasPreview";
    private final String hasPrintKey = "hasPrint";
    private final String favouriteKey = "favourite";
    private final String bookActiveKey = "bookActive";
    private final String testModeKey = "testMode";
    private final String reflowKey = "reflow";
    private final String publisherLogoKey = "publisherLogo";
    private final String keywordsKey = "keywords";
    private final String assignedOnKey = "assignedOn";
    private final String timestampKey = "timestamp";
    private final Context context;



    /**
     * The paging bounds travel as headers, not in the path: startIndex 0 and endIndex 19 are sent
     * as the header texts "0" and "19". The platform segment of the path is fixed to ANDROID.
     */
    public BookListPerCategoryRequest2(Context context, String accountId, String categoryId, int startIndex, int endIndex, String userToken) {
        this.context = context;
        this.accountId = accountId;
        this.categoryId = categoryId;

        String URI = ServiceConstant.SERVICE_SERVER_ROOT
                + String.format("services/api/reader/books/%1$s/ANDROID/books/%2$s", accountId, categoryId);
        this.request = new HttpRequest(URI, context);
        request.addHeader("usertoken", userToken);
        request.addHeader("startIndex", String.valueOf(startIndex));
        request.addHeader("endIndex", String.valueOf(endIndex));
    }

    /**
     * Reads whatever text the request's getResponse returns. If it is a JSON object with
     * responseMsg, that value takes the place of SERVICE_SERVER_ROOT, so a root R yields R
     * followed by the unchanged services path. Text that is not JSON only logs the exception, and
     * the URL stays as the constructor built it.
     */
    @Override
    public void prepare() {
        try {
            String response = getRequest().getResponse();
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.has("responseMsg")){
                String responseMsg = jsonObject.getString("responseMsg");
                // The same path as the first call, at the new root.
                String URI = responseMsg+
                        String.format("services/api/reader/books/%1$s/ANDROID/books/%2$s", accountId, categoryId);
                request.setUrl(URI);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public HttpRequest getRequest() {
        return request;
    }

    /**
     * The three transport failure names, compared ignoring case, map to fixed ServiceExceptions
     * with connectionerror codes 1001, 1002 and 1003. Any other text is read as a JSON error body.
     * The argument must be non-null, because equalsIgnoreCase is called on it outside any try.
     */
    @Override
    public void handleError(String response) {
        this.response = new BooklistPerCategoryResponse();
        boolean success = false;
        BooklistPerCategoryResponse serverResponse = this.response;
        if (response.equalsIgnoreCase("ConnectTimeoutException")) {
            serverResponse.setSuccess(success);
            HashMap<String, Integer> invalidFields = new HashMap<>();
            invalidFields.put("connectionerror",1001);
            ServiceException serviceException = new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), invalidFields);
            serverResponse.setErrorMessage(serviceException);
        } else if (response.equalsIgnoreCase("SocketTimeoutException")) {
            serverResponse.setSuccess(success);
            HashMap<String, Integer> invalidFields = new HashMap<>();
            invalidFields.put("connectionerror",1002);
            ServiceException serviceException = new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), invalidFields);
            serverResponse.setErrorMessage(serviceException);
        } else if (response.equalsIgnoreCase("Exception")) {
            serverResponse.setSuccess(success);
            HashMap<String, Integer> invalidFields = new HashMap<>();
            invalidFields.put("connectionerror",1003);
            ServiceException serviceException = new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), invalidFields);
            serverResponse.setErrorMessage(serviceException);
        }
        else
        {
            // success is false on every branch. When the text is not JSON, only the success flag
            // is set and the error message stays unset.
            try {
                try {
                    JSONObject jObject = new JSONObject(response);
                    serverResponse.setSuccess(success);
                    ServiceException serverException = buildServiceException(jObject);
                    serverResponse.setErrorMessage(serverException);
                } catch (JSONException e) {
                    serverResponse.setSuccess(success);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Needs responseCode as an int and an invalidFields object. If either is missing or
     * unreadable, the exception is swallowed and null is returned, and handleError passes that
     * null on as the error message. responseMsg is optional and falls back to an empty string.
     */
    private ServiceException buildServiceException(JSONObject jObject) {
        try {
            int responseCode = jObject.getInt("responseCode");
            String responseMsg = "";
            if (jObject.has("responseMsg")) {
                responseMsg = jObject.getString("responseMsg");
            }
            HashMap invalidFields = null;
            JSONObject invalidFieldsObj = jObject.getJSONObject("invalidFields");
            // UserSettingsParser.toMap turns the invalidFields object into a map, which is then
            // cast to a raw HashMap for the ServiceException.
            invalidFields = (HashMap) UserSettingsParser.toMap(invalidFieldsObj);
            return new ServiceException(responseCode, responseMsg, getServiceType(), invalidFields);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    /**
     * Every ServiceException built by handleError and buildServiceException is tagged with this
     * type.
     */
    public SERVICETYPES getServiceType() {
        return SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    /**
     * Only a responseCode of 200 counts as success. Android's getString coerces a numeric 200 to
     * "200", so both the number and the text match. Non-JSON text or a missing responseCode logs
     * the exception and returns false.
     */
    @Override
    public boolean isSuccessResponse(String response) {
        boolean status = false;
        try {
            JSONObject jObject = new JSONObject(response);
            String code = jObject.getString("responseCode");
            String success = "200";
            if (code.equalsIgnoreCase(success)) {
                status = true;
            } else {
                status = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Compares value against every EBookType constant name ignoring case, so any letter case of a
     * constant name matches. A null value matches nothing and gives false.
     */
    public static boolean isValidBookType(String value) {

        for (EBookType c : EBookType.values()) {
            if (c.name().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks category.bookList and builds one UserBookVO per entry, in list order. Any
     * JSONException stops the walk and returns the books built so far, so one bad entry drops
     * itself and every entry after it. A missing or empty category gives an empty list.
     */
    private ArrayList<IBook> parseBookList(JSONObject jobj) {
        ArrayList<IBook> dummyBooklist = new ArrayList<IBook>();
        ArrayList<IClass> classList = null;
        try {
            if (jobj.has(categoryKey)) {
                String category = jobj.getString(categoryKey);
                if (category != null && !category.isEmpty()) {
                    // category and bookList may each be a nested value or JSON text: getString
                    // returns a nested value as its JSON text, which is then parsed again here.
                    JSONObject categoryObject = new JSONObject(category);
                    if (categoryObject.has(bookListKey)) {
                        String bookLst = categoryObject.getString(bookListKey);
                        JSONArray bookList = new JSONArray(bookLst);
                        for (int i = 0; i < bookList.length(); i++) {
                            UserBookVO userBookVO = new UserBookVO();

                            // The reply's top-level timestamp is copied onto every book in the
                            // list.
                            if(jobj.has(timestampKey)){
                                userBookVO.setBookTimestamp(jobj.getString(timestampKey));
                            }

                            JSONObject jsonObject = bookList.getJSONObject(i);
                            // Encryption is read here from the list entry and again later from the
                            // book object; when both are present, the book's value wins because it
                            // is set last.
                            if (jsonObject.has(encryptionKey)) {
                                userBookVO.setBookEncrypt(jsonObject.getBoolean(encryptionKey));
                            }
                            // book is required: getJSONObject throws when it is missing, which
                            // ends the whole walk.
                            JSONObject book = bookList.getJSONObject(i).getJSONObject(bookKey);
                            if (book.has(idKey)) {
                                userBookVO.setId(book.getLong(idKey));
                            }
                            if (book.has(isbnKey)) {
                                userBookVO.setBookISBN(book.getString(isbnKey));
                            }
                            if (book.has(titleKey)) {
                                userBookVO.setBookTitle(book.getString(titleKey));
                            }
                            if (book.has(thumbUrlKey)) {
                                userBookVO.setThumbURI(book.getString(thumbUrlKey));
                            }
                            if (book.has(pagesKey)) {
                                userBookVO.setBookPages(book.getInt(pagesKey));
                            }
                            if (book.has(authorKey)) {
                                userBookVO.setAuthorName(book.getString(authorKey));
                            }
                            // Only the first format counts, and an empty formats array throws and
                            // ends the walk. A known name sets the matching EBookType. An unknown
                            // name, a format without a name, or no formats at all gives DEFAULT,
                            // while a name equal to the text null sets no type.
                            if (book.has("formats")) {
                                JSONArray jArray = book.getJSONArray("formats");
                                JSONObject jsonFormat = jArray.getJSONObject(0);
                                if (jsonFormat.has(nameKey)) {
                                    if (!jsonFormat.getString(nameKey).equals("null")) {
                                        if (isValidBookType(jsonFormat.getString("name"))) {
                                            // The constant is matched without regard to case, the
                                            // same way isValidBookType matches it.
                                            for (EBookType t : EBookType.values()) {
                                                if (t.name().equalsIgnoreCase(jsonFormat.getString("name"))) {
                                                    userBookVO.setBookType(t);
                                                }
                                            }
                                        } else {
                                            userBookVO.setBookType(EBookType.DEFAULT);
                                        }
                                    }
                                } else {
                                    userBookVO.setBookType(EBookType.DEFAULT);
                                }
                            } else {
                                userBookVO.setBookType(EBookType.DEFAULT);
                            }
                            if (book.has(descriptionKey)) {
                                userBookVO.setDescription(book.getString(descriptionKey));
                            }
                            if (book.has("category")) {
                                userBookVO.setCategoryName(book.getString(categoryKey));
                            }
                            // The same version string is stored as both the updated and the
                            // previous version, so the two start equal for every fetched book.
                            if (book.has(versionKey)) {
                                userBookVO.setUpdatedBookVersion(book.getString(versionKey));
                                userBookVO.setPreviousBookVersion(book.getString(versionKey));
                            }
                            if (book.has(typeKey)) {
                                int bookType = book.getInt(typeKey);
                                if (bookType == regularTypeValue) {
                                    userBookVO.setPrepackedBook(false);
                                } else if (bookType == prepackedTypeValue) {
                                    userBookVO.setPrepackedBook(true);
                                }
                            }
                            // classList is rebuilt for each book that has the array, and the raw
                            // array is also stored as text. The parsed list is attached only when
                            // it holds at least one class, so an empty array stores the text "[]"
                            // but leaves the class list unset.
                            if(book.has("classList")){
                                JSONArray jsonArray = book.getJSONArray("classList");
                                userBookVO.setClassJsonList(jsonArray.toString());
                                classList = new ArrayList<IClass>();
                                for(int j=0;j<jsonArray.length();j++){
                                    UserClassVO userClassVO = new UserClassVO();
                                    if(jsonArray.getJSONObject(j).has("classID")){
                                        userClassVO.setID(jsonArray.getJSONObject(j).getString("classID"));
                                    }
                                    if(jsonArray.getJSONObject(j).has("roleID")){
                                        userClassVO.setRoleID(jsonArray.getJSONObject(j).getString("roleID"));
                                    }
                                    if(jsonArray.getJSONObject(j).has("roleName")){
                                        userClassVO.setRoleName(jsonArray.getJSONObject(j).getString("roleName"));
                                    }
                                    if(jsonArray.getJSONObject(j).has("suspendData")){
                                        userClassVO.setSuspendData(jsonArray.getJSONObject(j).getString("suspendData"));
                                    }
                                    classList.add(userClassVO);
                                }
                                if(classList.size()>0){
                                    userBookVO.setClassList(classList);
                                }
                            }

                            //Multi Collection Parsing
                            if(book.has(assetTypeKey)){
                                userBookVO.setBookAssetType(book.getString(assetTypeKey));
                            }
                            // Any collectionType value stores the fixed text DEFAULT_COLLECTION,
                            // whatever the server sent.
                            if(book.has(collectionTypeKey)){
                                userBookVO.setBookCollectionType("DEFAULT_COLLECTION");
                            }
                            // Without collectionID, the ID read from book.id above is used. It is
                            // narrowed from long to int, so only its low 32 bits are kept.
                            if(book.has(collectionIdKey)){
                                userBookVO.setBookCollectionID(book.getInt(collectionIdKey));
                            }else{
                                //Add by default book ID for Single Collection
                                userBookVO.setBookCollectionID((int)userBookVO.getBookID());
                            }
                            if(book.has(collectionTitleKey)){
                                userBookVO.setBookCollectionTitle(book.getString(collectionTitleKey));
                            }
                            if(book.has(collectionThumbnailKey)){
                                userBookVO.setBookCollectionThumbnail(book.getString(collectionThumbnailKey));
                            }

                            // Every field in this block comes from the clientBookMetaData object,
                            // not from the book object itself.
                            if(book.has(metaDataKey)){

                                JSONObject metaData = book.getJSONObject(metaDataKey);
                                // The limits arrive as strings and are parsed as ints. A
                                // non-numeric value leaves the limit unset.
                                if(metaData.has(maxHighlightKey)) {
                                    try {
                                        userBookVO.setMaxHighlight(Integer.parseInt(metaData.getString(maxHighlightKey)));
                                    } catch (NumberFormatException e) {
                                    }
                                }

                                if(metaData.has(maxSelectableWordsKey)) {
                                    try {
                                        userBookVO.setMaxWords(Integer.parseInt(metaData.getString(maxSelectableWordsKey)));
                                    } catch (NumberFormatException e) {
                                    }
                                }

                                if(metaData.has(copyrightYearKey)){
                                    userBookVO.setCopyRightYear(metaData.getString(copyrightYearKey));
                                }
                                if(metaData.has(seriesTitleKey)){
                                    userBookVO.setSeriesTitle(metaData.getString(seriesTitleKey));
                                }
                                if(metaData.has(lexileMeasureKey)){
                                    userBookVO.setLexileMeasure(metaData.getString(lexileMeasureKey));
                                }
                                if(metaData.has(interestLevelKey)){
                                    userBookVO.setInterestLevel(metaData.getString(interestLevelKey));
                                }
                                if(metaData.has(publisherKey)){
                                    userBookVO.setPublisherName(metaData.getString(publisherKey));
                                }
                                // Pages here is stored as text, and then again as an int that
                                // overrides any book-level Pages. getInt accepts a numeric string,
                                // but text it cannot read as a number throws and ends the walk.
                                if(metaData.has(metaDataPagesKey)){
                                    userBookVO.setMetaDataPages(metaData.getString(metaDataPagesKey));
                                }
                                if(metaData.has(metaDataPagesKey)){
                                    userBookVO.setBookPages(metaData.getInt(metaDataPagesKey));
                                }
                                if(metaData.has(subjectKey)){
                                    userBookVO.setBookSubject(metaData.getString(subjectKey));
                                }

                                if(metaData.has(directionKey)){
                                    userBookVO.setDirection(metaData.getString(directionKey));
                                }

                                if(metaData.has(localeKey)){
                                    userBookVO.setLanguage(metaData.getString(localeKey));
                                }

                                if(metaData.has(arLevelKey)){
                                    userBookVO.setARLevel(metaData.getString(arLevelKey));
                                }

                            }
                            // classAssociation is required on each list entry; getBoolean throws
                            // when it is absent, which ends the walk.
                            userBookVO.setClassAssociated(bookList.getJSONObject(i).getBoolean(classAssociationKey));

                            if (book.has(encryptionKey)) {
                                userBookVO.setBookEncrypt(book.getBoolean(encryptionKey));
                            }
                            if (book.has(bookCodeKey)) {
                                // bookCode and ebookID are parsed with Long.parseLong. Its
                                // NumberFormatException is not a JSONException, so it passes out
                                // of parseBookList and reaches parseResponse's catch-all.
                                userBookVO.setBookCode(Long.parseLong(book.getString(bookCodeKey)));
                            }
                            if (book.has(ebookIdKey)) {
                                userBookVO.setEbookID(Long.parseLong(book.getString(ebookIdKey)));
                            }
                            if (book.has(hasPreviewKey)) {
                                userBookVO.setHasPreview(book.getBoolean(hasPreviewKey));
                            }
                            if (book.has(hasPrintKey)) {
                                userBookVO.setHasPrint(book.getBoolean(hasPrintKey));
                            }
                            if (book.has(favouriteKey)) {
                                userBookVO.setFavourite(book.getString(favouriteKey));
                            }
                            if (book.has(bookActiveKey)) {
                                userBookVO.setBookActive(book.getBoolean(bookActiveKey));
                            }
                            if (book.has(testModeKey)) {
                                userBookVO.setTestMode(book.getString(testModeKey));
                            }
                            if (book.has(reflowKey)) {
                                userBookVO.setReflow(book.getString(reflowKey));
                            }
                            if (book.has(publisherLogoKey)) {
                                userBookVO.setPublisherLogo(book.getString(publisherLogoKey));
                            }
                            if (book.has(keywordsKey)) {
                                userBookVO.setKeywords(book.getString(keywordsKey));
                            }
                            if (book.has(assignedOnKey)) {
                                userBookVO.setAssignedOn(book.getString(assignedOnKey));
                            }
                            // Every fetched book starts as not started, with the recently-viewed
                            // and search flags cleared, whatever the reply contained.
                            userBookVO.setCurrentState(BookState.NOT_STARTED);
                            userBookVO.setIsRecentlyViewed(false);
                            userBookVO.setIsFromElasticSearch(false);
                            dummyBooklist.add(userBookVO);
                        }
                    }
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return dummyBooklist;
    }

    /**
     * The new response is stored before parsing, so getData returns it even when parsing fails.
     * Books and raw text are set before responseCode is checked, so a non-200 reply still carries
     * whatever books it lists, and a missing responseCode only marks the response unsuccessful. If
     * parseBookList throws a non-JSON exception, the catch-all leaves the response without books,
     * raw text or a success value.
     */
    @Override
    public void parseResponse(String response) {
        BooklistPerCategoryResponse serverResponse = new BooklistPerCategoryResponse();
        this.response = serverResponse;
        try {
            try {
                JSONObject jObject = new JSONObject(response);
                serverResponse.setBooksObj(parseBookList(jObject));
                // The stored raw reply is re-serialised by org.json, so its member order and
                // spacing can differ from the text received.
                serverResponse.setmBookResponse(jObject.toString());
                String code = jObject.getString("responseCode");
                String success = "200";
                boolean status;
                if (code.equalsIgnoreCase(success)) {
                    status = true;
                } else {
                    status = false;
                }
                serverResponse.setSuccess(status);
            } catch (JSONException e) {
                serverResponse.setSuccess(false);
            }
        } catch (Exception e) {
        }
    }
}
