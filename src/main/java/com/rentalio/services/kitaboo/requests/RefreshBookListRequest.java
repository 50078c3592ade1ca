/*
 * Builds a signed POST that asks the distribution service which of a device's books and
 * collections changed since the oldest given date, and parses the reply. The constructor builds
 * the URL from the device id and a seconds timestamp. It then adds the user token, JSON headers, a
 * hash header and a body of book ids and types to a NewRestClient. After the exchange the caller
 * drives the IServiceRequest callbacks. fillData turns a success body into book and collection
 * value objects, sorting them into operation lists on a RefreshBookListResponse. fillError maps
 * transport failures or error bodies to a ServiceException, and getData returns whichever response
 * the last fill call created.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.database.datamodel.RefreshCollectionVo;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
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
import com.rentalio.services.kitaboo.response.RefreshBookListResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefreshBookListRequest implements IServiceRequest {
	/**
	 * Read by getMd5Header, so it must be assigned before the hash header is built in the
	 * constructor.
	 */
	private String userTkn = "";
	/**
	 * Holds the books from the last successful fillData; it is not touched when the response code
	 * is not 200.
	 */
	private ArrayList<IBook> totalBookList;
	private final String BOOKLIST_MAIN_TAG = "bookList";
	private final String BOOKLIST_BOOK_TAG = "book";

	private final String BOOKLIST_ID_TAG = "id";
	private final String BOOKLIST_ISBN_TAG = "isbn";
	private final String BOOKLIST_CATEGORY_TAG = "category";
	private final String BOOKLIST_TITLE_TAG = "title";
	private final String BOOKLIST_DESCRIPTION_TAG = "description";
	private final String BOOKLIST_THUMBNAIL_TAG = "thumbURL";
	private final String BOOKLIST_PAGES_TAG = "pages";
	private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";
	private final String BOOKLIST_ENCRYPTION_TAG = "encryption";
	private final String BOOKLIST_PREVIEWURL_TAG = "previewURL";
	private final String BOOKLIST_VERSION_TAG = "version";
	private final String BOOKLIST_TYPE_TAG = "type";

	private final String BOOKLIST_AUTHOR_NAME_TAG = "author";
	/**
	 * Key of a nested object that holds the highlight and word limits and the math keyboard and
	 * protractor values.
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

	private final String COPYRIGHT_YEAR = "Copyright-Year";

	private final String Series_Title = "Series-Title";
	private final String DIRECTION = "direction";
	private final String LOCALE = "locale";
	private final String AR_Level = "AR-Level";

	private final String Lexile_Measure = "Lexile-Measure";

	private final String show_Folio = "showFolio";

	private final String Interest_Level = "Interest-Level";

	private final String PUBLISHER_NAME = "Publisher";

	/** This field for Meta DATA PAGES */
	private final String META_DATA_PAGES = "Pages";

	private final String COLLECTION_LIST = "collectionList";
	private final String TOTAL_BOOKS = "totalBooks";
	private final String COLLECTION_ID = "collectionID";
	private final String COLLECTION_TITLE = "collectionTitle";
	private final String COLLECTION_THUMBNAIL = "collectionThumbnail";

	private final String OPERATION = "operation";
	private final String TIMESTAMP = "timestamp";

	private final String MATHKEYBOARD = "mathkeyboard";
	private final String PROTRACTOR = "protractor";
	/**
	 * Values of a book's "type" key: 1 marks a licensed book and 2 a prepacked one; any other
	 * value leaves the prepacked flag as UserBookVO sets it.
	 */
	private final int BOOK_TYPE_PREPACKED = 2;

	private final int BOOK_TYPE_LICENCED = 1;
	/**
	 * Stays null until fillData or fillError runs, so getData returns null before either call;
	 * each of those calls replaces it with a new object.
	 */
	private RefreshBookListResponse _responseObj;
	private NewRestClient _client;
	private String _deviceID;
	private Context context;
	/** Request timestamp in seconds, reused when the url is redirected. */
	private long _refreshTime;

	public static final String EXPIRY_DATE = "expiryDate";

	@Override
	public NewRestClient getClient() {
		return _client;
	}

	/**
	 * Precondition: dates must be non-empty, because index 0 is read, and bookIds must not be
	 * null. The caller's dates list is sorted in place.
	 */
	public RefreshBookListRequest(Context context, String deviceID, ArrayList<Date> dates, ArrayList<Long> bookIds, JSONArray type, String userToken) {
		JSONArray aArray = new JSONArray();
		for (Long long1 : bookIds) {
			aArray.put(long1);
		}
		String url="";
		// An ascending sort puts the earliest date at index 0, so the refresh covers changes since
		// the oldest of the given dates.
		Collections.sort(dates);
		
		Date date = dates.get(0);
		// Integer division drops the milliseconds; for example, getTime() of 1234567 gives t =
		// 1234. The value is kept so updateRedirectionUrl can reuse the same t.
		long t  = date.getTime() / 1000;
		_refreshTime = t;
		
		// The query parameter t is the same seconds value stored in _refreshTime, and the device
		// id fills the first path slot.
		url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/Android/v1/refreshBookList?t=%2$s", deviceID, date.getTime()/1000);
		this.context = context;
		_deviceID = deviceID;
		_client = new NewRestClient(url, context);
		userTkn = userToken;
		 _client.addHeader("usertoken", userToken);
		 _client.addHeader("Content-Type", "application/json");
		 _client.addHeader("Accept", "application/json");
		 // The hash is computed from the final URL and from userTkn, which is set a few lines
		 // above. Reordering these lines would sign with the empty initial token.
		 _client.addHeader("hash", getMd5Header(url));

		// put can throw JSONException only while building the body; the error is printed and the
		// constructor still completes.
		try {
			 _client.addBody("", getRefreshJsonString(aArray, type));
		} catch (JSONException e) {
			 e.printStackTrace();
		}
		
		try {
			 _client.addBody("", getRefreshJsonString(aArray, type));
		} catch (JSONException e) {
			 e.printStackTrace();
		}
	}
	
	// Builds the request signature: Blowfish(MD5(url) : utc time : user token) keyed by url length + suffix
	private  String getMd5Header(String requestEndpoint){
		String url = requestEndpoint.replace("http", "");
		int length = url.length();
		String tempSecretKey = length+"HASH_KEY_SUFFIX" ;
		
		
		String tempHash = Utils.getHashMD5String(url);
		// The timestamp is taken at construction time, so two requests for the same URL carry
		// different hash headers.
		String timeStamp = Utils.getCurrentUTCEpocTime();
		// The three parts are joined with colons in a fixed order: URL digest, time, then token.
		String hash = tempHash+":"+timeStamp +":" + userTkn;
		String encryptedHash = Utils.encryptBlowfish(hash,tempSecretKey );
		return encryptedHash;
	}

	/**
	 * Produces {"bookids":[...],"type":[...]}; the type array is passed through exactly as the
	 * caller built it.
	 */
	private String getRefreshJsonString(JSONArray aArray, JSONArray typeList) throws JSONException {

		JSONObject mainJsonObject = new JSONObject();
		mainJsonObject.put("bookids", aArray);
		mainJsonObject.put("type", typeList);

		return mainJsonObject.toString();
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {

		return Constants.SERVICETYPES.REFRESH_BOOKLIST;
	}

	@Override
	public RequestMethod getRequestMethod() {

		return RequestMethod.POST;
	}

	@Override
	public boolean isRequestSuccessful(String response) {

		try {
			if (new JSONObject(response).getString("responseCode").equalsIgnoreCase("200")) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		return false;
	}

	@Override
	public boolean canRedirect() {

		return false;
	}



	@Override
	public void fillData(String responseData) {
		// A new response object is created on every call, so results from an earlier fillData or
		// fillError are discarded.
		_responseObj = new RefreshBookListResponse();
		try {
			JSONObject jReader = new JSONObject(responseData);
			
			_responseObj.setSuccess(jReader.getString("responseCode").equalsIgnoreCase("200"));
			
			if (_responseObj.isSuccess()) {

				// Books are parsed before collections. Both helpers also write their operation
				// lists straight onto _responseObj, which is why it is created first.
				totalBookList = getBookListVo(jReader);

				_responseObj.setBooksObj(totalBookList);

				_responseObj.setCollectionObj(getCollectionListVo(jReader));

			}

		} catch (JSONException e) {
			// Reached when the body is not JSON or has no responseCode; neither books nor
			// collections are set.
			_responseObj.setSuccess(false);
		} catch (Exception e) {
			e.printStackTrace();
			_responseObj.setSuccess(false);
		}
	}

	/**
	 * Returns every collection entry in array order. Entries whose operation is "NON" are also
	 * added to the updated list, and "DELETE" entries to the deleted list.
	 */
	private ArrayList<RefreshCollectionVo> getCollectionListVo(JSONObject objView) {

		ArrayList<RefreshCollectionVo> colllist = new ArrayList<>();
		ArrayList<RefreshCollectionVo> updatedcolllist = new ArrayList<RefreshCollectionVo>();
		ArrayList<RefreshCollectionVo> deletecolllist = new ArrayList<RefreshCollectionVo>();
		try {

			if (objView.has(COLLECTION_LIST)) {
				// The value is read as a string and parsed again into a JSONArray.
				String collectionListJson = objView.getString(COLLECTION_LIST);

				JSONArray collectionArray = new JSONArray(collectionListJson);
				for (int i = 0; i < collectionArray.length(); i++) {
					JSONObject collectionObject = collectionArray.getJSONObject(i);
					// Fields whose keys are missing are left at whatever RefreshCollectionVo sets
					// by default.
					RefreshCollectionVo vo = new RefreshCollectionVo();
					if (collectionObject.has(TOTAL_BOOKS)) {
						vo.setTotalbooks(collectionObject.getString(TOTAL_BOOKS) != null ? collectionObject.getString(TOTAL_BOOKS) : "");

					}
					if (collectionObject.has(COLLECTION_ID)) {
						vo.setCollectionID(collectionObject.getString(COLLECTION_ID) != null ? collectionObject.getString(COLLECTION_ID) : "");

					}

					if (collectionObject.has(COLLECTION_TITLE)) {
						vo.setCollectionTitle(collectionObject.getString(COLLECTION_TITLE) != null ? collectionObject.getString(COLLECTION_TITLE) : "");

					}
					if (collectionObject.has(COLLECTION_THUMBNAIL)) {
						vo.setCollectionThumbnail(collectionObject.getString(COLLECTION_THUMBNAIL) != null ? collectionObject.getString(COLLECTION_THUMBNAIL) : "");

					}
					if (collectionObject.has(OPERATION)) {

						vo.setOperation(collectionObject.getString(OPERATION) != null ? collectionObject.getString(OPERATION) : "");
						if (collectionObject.getString(OPERATION).equals("NON"))
							updatedcolllist.add(vo);
						else if (collectionObject.getString(OPERATION).equals("DELETE"))
							deletecolllist.add(vo);

					}
					// Each entry is added whatever its operation, including deleted ones.
					colllist.add(vo);
				}
				// The operation lists are set only when collectionList is present and the whole
				// array parsed. After a JSONException partway through, the entries built so far
				// are returned, but these lists are never set.
				_responseObj.setUpdatedCollectionList(updatedcolllist);
				_responseObj.setDeletedCollectionList(deletecolllist);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return colllist;
	}

	@Override
	public IServiceResponse getData() {

		return _responseObj;
	}

	@Override
	public void fillError(String responseData) {
		// Compares against three sentinel strings, ignoring case. Each maps to code 1001, 1002 or
		// 1003 under the "connectionerror" key. Any other text is treated as a JSON error body.
		_responseObj = new RefreshBookListResponse();

		if (responseData.equalsIgnoreCase("ConnectTimeoutException")) {

			_responseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1001);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), invalidFields));
		} else if (responseData.equalsIgnoreCase("SocketTimeoutException")) {

			_responseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1002);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), invalidFields));
		} else if (responseData.equalsIgnoreCase("Exception")) {

			_responseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1003);

			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), invalidFields));
		} else {
			try {
				// A body that is not JSON leaves success false with no error message set.
				JSONObject jReader = new JSONObject(responseData);
				_responseObj.setSuccess(false);
				// getExeptionFromRespose can return null, so the error message may be null even
				// when the body is valid JSON.
				_responseObj.setErrorMessage(getExeptionFromRespose(jReader));
			} catch (JSONException e) {

				_responseObj.setSuccess(false);

			} catch (Exception e) {
			}

		}
	}

	/**
	 * This RefreshBookListRequest method for BOOKLIST Return BOOK VO.
	 */
	private ArrayList<IBook> getBookListVo(JSONObject objView) {

		// One UserBookVO is built for each element of bookList, and each element must wrap the
		// book fields under "book".
		UserBookVO bookVo = null;

		// Both flags stay false, so every book parsed here is marked as neither recently viewed
		// nor from elastic search.
		boolean isRecentlyViewed = false;

		boolean isFromElasticSearch = false;

		ArrayList<IBook> mBookList = new ArrayList<IBook>();
		ArrayList<IBook> upadtedBookList = new ArrayList<IBook>();
		ArrayList<IBook> deletedBookList = new ArrayList<IBook>();
		
		try {
			if (objView.has(BOOKLIST_MAIN_TAG)) {
				String bookListResponse = objView.getString(BOOKLIST_MAIN_TAG);

				JSONArray bookArray = new JSONArray(bookListResponse);
				for (int i = 0; i < bookArray.length(); i++) {
					// An element without a "book" object throws JSONException, which ends the
					// loop; the books built before it are still returned.
					JSONObject bookObject = bookArray.getJSONObject(i).getJSONObject(BOOKLIST_BOOK_TAG);
					bookVo = new UserBookVO();
					if (bookObject.has(TIMESTAMP))
						bookVo.setBookTimestamp(bookObject.getString(TIMESTAMP));

					if (bookObject.has(BOOKLIST_ID_TAG)) {
						bookVo.setId(bookObject.getLong(BOOKLIST_ID_TAG));
					}

					if (bookObject.has(BOOKLIST_ISBN_TAG)) {
						bookVo.setBookISBN(bookObject.getString(BOOKLIST_ISBN_TAG));
					}
					if (bookObject.has(BOOKLIST_TITLE_TAG)) {
						bookVo.setBookTitle(bookObject.getString(BOOKLIST_TITLE_TAG));
					}
					if (bookObject.has(BOOKLIST_THUMBNAIL_TAG)) {
						bookVo.setThumbURI(bookObject.getString(BOOKLIST_THUMBNAIL_TAG));
					}
					if (bookObject.has(BOOKLIST_PAGES_TAG)) {
						bookVo.setBookPages(bookObject.getInt(BOOKLIST_PAGES_TAG));
					}

					if (bookObject.has(BOOKLIST_AUTHOR_NAME_TAG)) {
						bookVo.setAuthorName(bookObject.getString(BOOKLIST_AUTHOR_NAME_TAG));
					}
					// Only the first format is examined. An empty "formats" array throws
					// JSONException and stops parsing, as at the "book" lookup.
					if (bookObject.has("formats")) {
						JSONArray formatsArray = bookObject.getJSONArray("formats");
						JSONObject formatsObject = formatsArray.getJSONObject(0);
						if (formatsObject.has(BOOK_FORMAT_NAME)) {
							// The name must match an EBookType constant exactly, or the type
							// becomes DEFAULT. The literal text "null" leaves the type unset
							// rather than DEFAULT.
							if (!formatsObject.getString(BOOK_FORMAT_NAME).equals("null")) {
								try {
									bookVo.setBookType(EBookType.valueOf(formatsObject.getString(BOOK_FORMAT_NAME)));
								} catch (IllegalArgumentException e) {
									bookVo.setBookType(EBookType.DEFAULT);
								}
							}
						} else {
							bookVo.setBookType(EBookType.DEFAULT);
						}
					} else {
						bookVo.setBookType(EBookType.DEFAULT);
					}

					if (bookObject.has(BOOKLIST_DESCRIPTION_TAG)) {
						bookVo.setDescription(bookObject.getString(BOOKLIST_DESCRIPTION_TAG));
					}

					if (bookObject.has(BOOKLIST_CATEGORY_TAG)) {
						bookVo.setCategoryName(bookObject.getString(BOOKLIST_CATEGORY_TAG));
					}

					if (bookObject.has(BOOKLIST_VERSION_TAG)) {
						bookVo.setUpdatedBookVersion(bookObject.getString(BOOKLIST_VERSION_TAG));
					}

					if (bookObject.has(BOOKLIST_TYPE_TAG)) {
						int accountType = bookObject.getInt(BOOKLIST_TYPE_TAG);
						if (accountType == BOOK_TYPE_LICENCED) {
							bookVo.setPrepackedBook(false);
						} else if (accountType == BOOK_TYPE_PREPACKED) {
							bookVo.setPrepackedBook(true);
						}
					}

					if (bookObject.has("classList")) {
						 // The raw classList JSON is stored as a string, and the same array is
						 // also parsed into UserClassVO objects.
						 bookVo.setClassJsonList(bookObject.getJSONArray("classList").toString());
						 JSONArray classListjsonArray =
						 bookObject.getJSONArray("classList");
						 ArrayList<IClass> classList = new ArrayList<IClass>();
						 for (int j = 0; j < classListjsonArray.length(); j++) {
						 UserClassVO classVO = new UserClassVO();
						 if(classListjsonArray.getJSONObject(j).has("classID")){
						 classVO.setID(classListjsonArray.getJSONObject(j).getString("classID"));

						 }
						 if(classListjsonArray.getJSONObject(j).has("roleID")){
						 classVO.setRoleID(classListjsonArray.getJSONObject(j).getString("roleID"));

						 }
						 if(classListjsonArray.getJSONObject(j).has("roleName")){
						 classVO.setRoleName(classListjsonArray.getJSONObject(j).getString("roleName"));

						 }
						 if(classListjsonArray.getJSONObject(j).has("suspendData")){
						 classVO.setSuspendData(classListjsonArray.getJSONObject(j).getString("suspendData"));

						 }
						
						
						 classList.add(classVO);
						 }
						 // An empty classList array leaves the book's class list unset rather than
						 // setting an empty list.
						 if (classList.size() > 0) {
						 bookVo.setClassList(classList);
						 }
					}

					if (bookObject.has(BOOKLIST_ASSET_TYPE)) {
						bookVo.setBookAssetType(bookObject.getString(BOOKLIST_ASSET_TYPE));
					}
					 if(bookObject.has(BOOKLIST_BOOK_COLLECTIONTYPE)){
					 bookVo.setBookCollectionType(bookObject.getString(BOOKLIST_BOOK_COLLECTIONTYPE));
					
					 }
					
					 // getInt throws JSONException for non-numeric text. A missing collectionID
					 // falls back to getBookID() cast to int, so ids outside the int range wrap.
					 if(bookObject.has(BOOKLIST_BOOK_COLLECTIONID)){
						 bookVo.setBookCollectionID(bookObject.getInt(BOOKLIST_BOOK_COLLECTIONID));

					 } else {
						 bookVo.setBookCollectionID((int) bookVo.getBookID());
					 }
					
					 if(bookObject.has(BOOKLIST_BOOK_COLLECTIONTITLE)){
					 bookVo.setBookCollectionTitle(bookObject.getString(BOOKLIST_BOOK_COLLECTIONTITLE));
					
					 }
					 if(bookObject.has(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL)){
					 bookVo.setBookCollectionThumbnail(bookObject.getString(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL));
					
					 }

					if (bookObject.has(BOOKLST_META_DETA)) {

						JSONObject jsonobject = bookObject.getJSONObject(BOOKLST_META_DETA);
						// a non-numeric limit leaves that limit unset
						if (jsonobject.has(MAX_HIGHLIGHT)) {
							try {
								bookVo.setMaxHighlight(Integer.parseInt(jsonobject.getString(MAX_HIGHLIGHT)));
							} catch (NumberFormatException e) {
							}
						}
						
						if (jsonobject.has(MAX_WORDS)) {
							try {
								bookVo.setMaxWords(Integer.parseInt(jsonobject.getString(MAX_WORDS)));
							} catch (NumberFormatException e) {
							}
						}
						if (jsonobject.has(MATHKEYBOARD)) {
							bookVo.setMathkeyboardEnable(jsonobject.getString(MATHKEYBOARD));
						}
						
						if (jsonobject.has(PROTRACTOR)) {
							 bookVo.setProtractorEnable(jsonobject.getString(PROTRACTOR));
						}
					}

					if (bookObject.has(BOOKLIST_CLASSASSOCIATION_TAG)) {
						 bookVo.setClassAssociated(bookObject.getBoolean(BOOKLIST_CLASSASSOCIATION_TAG));
					}

					if (bookObject.has(BOOKLIST_ENCRYPTION_TAG)) {
						 bookVo.setBookEncrypt(bookObject.getBoolean(BOOKLIST_ENCRYPTION_TAG));
					}
					
				

					// Both codes arrive as strings and are parsed with Long.parseLong. A
					// non-numeric value throws NumberFormatException, which is not caught in this
					// method.
					if (bookObject.has("bookCode")) {
						bookVo.setBookCode(Long.parseLong(bookObject.getString("bookCode")));
					}
					if (bookObject.has("ebookID")) {
						bookVo.setEbookID(Long.parseLong(bookObject.getString("ebookID")));
					}
					if (bookObject.has("hasPreview")) {
						 bookVo.setHasPreview(bookObject.getBoolean("hasPreview"));
					}
					if (bookObject.has("hasPrint")) {
						 bookVo.setHasPrint(bookObject.getBoolean("hasPrint"));
					}
					if (bookObject.has("favourite")) {
						 bookVo.setFavourite(bookObject.getString("favourite"));
					}
					if (bookObject.has(EXPIRY_DATE)) {
						 // Reads the same key as EXPIRY_DATE, written as a literal.
						 bookVo.setExpiryDate(bookObject.getString("expiryDate"));
					}
					if (bookObject.has("bookActive")) {
						 bookVo.setBookActive(bookObject.getBoolean("bookActive"));
					}
					if (bookObject.has("testMode")) {
						 bookVo.setTestMode(bookObject.getString("testMode"));

					}
					if (bookObject.has("reflow")) {
                         bookVo.setReflow(bookObject.getString("reflow"));

					}
					
					if (bookObject.has("publisherLogo")) {
	                          bookVo.setPublisherLogo(bookObject.getString("publisherLogo"));

						}
					if (bookObject.has("keywords")) {
	                          bookVo.setKeywords(bookObject.getString("keywords"));

						
						}
					if (bookObject.has("assignedOn")) {
	                          bookVo.setAssignedOn(bookObject.getString("assignedOn"));

					}
					// An operation of "UPDATE" puts the book on the updated list and "DELETE" on
					// the deleted list; any other value stores the operation text only.
					// Collections use "NON" rather than "UPDATE" for their updated list.
					if (bookObject.has(OPERATION)) {
						if (bookObject.getString(OPERATION) != null) {
							bookVo.setOperation(bookObject.getString(OPERATION) != null ? bookObject.getString(OPERATION) : "");

							if (bookObject.getString(OPERATION).equals("UPDATE"))
								upadtedBookList.add(bookVo);
							else if (bookObject.getString(OPERATION).equals("DELETE"))
								deletedBookList.add(bookVo);
						}
					}
					bookVo.setIsRecentlyViewed(isRecentlyViewed);
					bookVo.setIsFromElasticSearch(isFromElasticSearch);
					
					// Every parsed book is returned, including those marked for deletion. Callers
					// tell them apart by the operation lists or by getOperation.
					mBookList.add(bookVo);
					   
				}
				// Like the collection lists, these are set only after the whole array parses
				// without a JSONException.
				_responseObj.setUpdateOperatedBooks(upadtedBookList);
				_responseObj.setDeleteOperatedBooks(deletedBookList);
				return mBookList;
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return mBookList;
	}

	/**
	 * This method for getting exception
	 */
	private ServiceException getExeptionFromRespose(JSONObject jsonObject) {
		try {
			// A missing invalidFields object or a non-integer responseCode makes the method return
			// null instead of an exception object.
			HashMap<String, Integer> invalidFields = (HashMap<String, Integer>) ServiceUtility.jsontoMap(jsonObject.getJSONObject("invalidFields"));
			String responseMessage = "";
			// responseMsg is optional and defaults to the empty string.
			if (jsonObject.has("responseMsg")) {
				responseMessage = jsonObject.getString("responseMsg");
			}
			return new ServiceException(jsonObject.getInt("responseCode"), responseMessage, getRequestType(), invalidFields);
		} catch (Exception e) {

		}
		return null;
	}

	@Override
	public void updateRedirectionUrl() {
		try {
			// The client's last response must be JSON. Its responseMsg is taken as the new server
			// root.
			JSONObject jsonObject = new JSONObject(getClient().getResponse());
			if (jsonObject.has("responseMsg")) {
				// The path is rebuilt from the stored device id and _refreshTime, so t keeps the
				// value sent in the first request. Without responseMsg the URL is left unchanged.
				String url = jsonObject.getString("responseMsg") + String.format("services/api/reader/distribution/%1$s/Android/v1/refreshBookList?t=%2$s", _deviceID, _refreshTime);
				_client.setUrl(url);
			}
		} catch (JSONException e) {
			// Parse failures are printed only when debugging is enabled; otherwise they are
			// dropped silently.
			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}
		}

	}
}
