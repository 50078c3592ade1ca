/*
 * Builds a GET request for the books of one category and subcategory and turns the JSON reply into
 * a list of UserBookVO objects held in a BookListPerSubCategoryResponse. The constructor fixes the
 * URL and the token, category and subcategory headers on a NewRestClient. fillData checks
 * responseCode and walks sub_category.bookList, copying each book's fields and recording a
 * category-to-book mapping in the local database through DBController. fillError turns three
 * literal exception names, or a server error object, into a ServiceException. getData returns null
 * until fillData or fillError has run, since only those two create the response object.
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
import com.rentalio.services.kitaboo.response.BookListPerSubCategoryResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookListPerSubCategoryRequest implements IServiceRequest {

	/**
	 * Replaced with a fresh object by each fillData or fillError call, so getData reflects only
	 * the latest call.
	 */
	private BookListPerSubCategoryResponse _responseObj;
	/**
	 * Created once in the constructor; updateRedirectionUrl can later change its URL but keeps its
	 * headers.
	 */
	private NewRestClient _client;
	private final String BOOKLIST_ID_TAG = "id";
	private final String BOOKLIST_CLIENT_METADATA = "clientBookMetaData";
	private final String BOOKLIST_CLIENT_SERIES = "series";
	private final String BOOKLIST_CLIENT_REFERENCE_ID = "reference-id";
	private final String BOOKLIST_CLIENT_AUDIO_PREVIEW_URL = "audio-preview-url";
	private final String BOOKLIST_CLIENT_SKILL_LEVEL = "skill-level";
	private final String BOOKLIST_CLIENT_PUBLISHER = "publisher";
	/**
	 * Read after the lowercase key, so when a reply carries both, the capitalized value is the one
	 * kept.
	 */
	private final String BOOKLIST_CLIENT_PUBLISHER_new = "Publisher";
    private final String BOOKLIST_ISBN_TAG = "isbn";
	private final String BOOKLIST_CATEGORY_TAG = "category";
	private final String BOOKLIST_SUB_CATEGORY_TAG = "sub_category";
	/**
	 * Kept between calls: a later reply with no sub_category name leaves the earlier name in
	 * place, and it is still applied to the new books.
	 */
	private String mSubCategoryName;
	private final String BOOKLIST_SUB_CATEGORY_NAME = "name";
	private final String BOOKLIST_TITLE_TAG = "title";
	private final String BOOKLIST_DESCRIPTION_TAG = "description";
	private final String BOOKLIST_THUMBNAIL_TAG = "thumbURL";
	private final String BOOKLIST_PAGES_TAG = "pages";
	private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";
	private final String BOOKLIST_ENCRYPTION_TAG = "encryption";
	private final String BOOKLIST_VERSION_TAG = "version";
	private final String BOOKLIST_TYPE_TAG = "type";
	/**
	 * Values of the book's "type" field; any other number leaves the prepacked flag untouched.
	 */
	private final int BOOK_TYPE_PREPACKED = 2;
	private final int BOOK_TYPE_LICENCED = 1;
	private final String BOOKLIST_AUTHOR_NAME_TAG = "author";

	/**
	 * Holds the same key as BOOKLIST_CLIENT_METADATA, so both blocks in getBookListVo read the
	 * same object.
	 */
	private final String BOOKLST_META_DETA = "clientBookMetaData";
	private final String BOOKLIST_ASSET_TYPE = "assetType";
	private final String BOOKLIST_BOOK_COLLECTIONTYPE = "collectionType";
	private final String BOOKLIST_BOOK_COLLECTIONTITLE = "collectionTitle";
	private final String BOOKLIST_BOOK_COLLECTIONID = "collectionID";
	private final String BOOKLIST_BOOK_COLLECTIONTHUMBNAIL = "collectionThumbnail";
	private final String BOOK_FORMAT_NAME = "name";

	private final String MAX_HIGHLIGHT = "max-highlight";
	private final String MAX_WORDS = "max-selectable-words";

	private final String BOOK_CODE = "bookCode";
	private final String EBOOK_ID = "ebookID";
	private final String HAS_PREVIEW = "hasPreview";
	private final String HAS_PRINT = "hasPrint";
	private final String FAVOURITE = "favourite";
	private final String EXPIRY_DATE = "expiryDate";
	private final String BOOK_ACTIVE = "bookActive";
	private final String LANGUAGE = "language";
	private final String TEST_MODE = "testMode";
	private final String REFLOW = "reflow";
	private final String PUBLISHER_LOGO = "publisherLogo";
	private final String KEYWORDS  = "keywords";
	private final String ASSIGNED_ON = "assignedOn";
	/**
	 * Read from the top level of the reply, not from each book, so every book in one reply gets
	 * the same timestamp.
	 */
	private final String TIMESTAMP = "timestamp";

	private final String MATHKEYBOARD = "mathkeyboard";
	private final String PROTRACTOR = "protractor";

	/**
	 * Needed by getBookListVo for the DBController and UserController lookups.
	 */
	private final Context mContext;
	/**
	 * Kept so updateRedirectionUrl can rebuild the same path on another root.
	 */
	private final String _deviceID;

	public BookListPerSubCategoryRequest(Context context, String deviceID,
										 String subCategory, String category,
										 String userToken) {
		mContext = context;
		_deviceID = deviceID;
		// The path is appended to the root with no separator added; for device id "abc" it becomes
		// root + "services/api/reader/books/abc/ANDROID/books/v1/subcategoryBookList".
		final String url = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/books/%1$s/ANDROID/books/v1/subcategoryBookList",
						deviceID);
		_client = new NewRestClient(url, context);
		_client.addHeader("usertoken", userToken);
		// The category is Base64-encoded from the platform-default bytes, and NO_WRAP keeps it on
		// one line with no trailing newline, so "Math" goes out as "TWF0aA==". The subcategory is
		// sent as given.
		_client.addHeader("category_base64", Base64.encodeToString(category.getBytes(), Base64.NO_WRAP));
		_client.addHeader("subcategory", subCategory);
	}

	/* (non-Javadoc)
	 * @see com.rentalio.services.interfaces.IServiceRequest#getClient()
	 */
	@Override
	public NewRestClient getClient() {
		// Always the same instance, so headers and URL changes persist across calls.
		return _client;
	}

	/* (non-Javadoc)
	 * @see com.rentalio.services.interfaces.IServiceRequest#getRequestType()
	 */
	@Override
	public Constants.SERVICETYPES getRequestType() {

		return Constants.SERVICETYPES.FETCH_BOOKLIST_PER_SUB_CATEGORY_REQUREST;
	}

	/* (non-Javadoc)
	 * @see com.rentalio.services.interfaces.IServiceRequest#getRequestMethod()
	 */
	@Override
	public RequestMethod getRequestMethod() {

		return RequestMethod.GET;
	}

	/* (non-Javadoc)
	 * @see com.rentalio.services.interfaces.IServiceRequest#isRequestSuccessful(java.lang.String)
	 */
	@Override
	public boolean isRequestSuccessful(String response) {
		// getString also accepts a numeric 200 and returns it as text. A reply that is not JSON,
		// or that has no responseCode, ends in the catch and gives false.
		boolean isSuccessfull = false;
		try {
			JSONObject responseJson = new JSONObject(response);
			final String responseCode = responseJson
					.getString("responseCode");
			if (responseCode.equalsIgnoreCase("200")) {
				isSuccessfull = true;
			}
			return isSuccessfull;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void updateRedirectionUrl() {

		try {
			// Reads the client's last response; its responseMsg is used as the new server root,
			// and the usual path with the stored device id is appended.
			JSONObject responseJson = new JSONObject(getClient().getResponse());
			if(responseJson.has("responseMsg")){
				String redirectionURL = responseJson.getString("responseMsg");
				final String url = redirectionURL+ String.format("services/api/reader/books/%1$s/ANDROID/books/v1/subcategoryBookList",
						_deviceID);
				_client.setUrl(url);	
			}
		} catch (JSONException e) {
			if(Constants.IS_DEBUG_ENABLED)e.printStackTrace();
		}
	}	

	@Override
	public boolean canRedirect() {

		// Returns false whatever the response.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.rentalio.services.interfaces.IServiceRequest#fillData(java.lang.String)
	 */
	@Override
	public void fillData(String response) {
		try {
			// Created before parsing, so a JSONException below still leaves a non-null response
			// marked unsuccessful.
			_responseObj = new BookListPerSubCategoryResponse();
			JSONObject responseJson = new JSONObject(response);
			// Books are parsed and stored before responseCode is checked. They are therefore
			// attached even when the code is not 200, and a parse error part-way gives only the
			// books read up to that point.
			ArrayList<IBook> books = getBookListVo(responseJson);
			_responseObj.setBooksObj(books);
			// A missing responseCode throws here, after the books were set, and the catch marks
			// the response unsuccessful.
			if (responseJson
					.getString("responseCode")
					.equalsIgnoreCase("200"))
				_responseObj.setSuccess(true);
			else
				_responseObj.setSuccess(false);
		} catch (JSONException e) {
			_responseObj.setSuccess(false);
		} catch (Exception e) {

		}

	}

	/**
	 * Copies each book's fields from the reply and also writes one subcategory mapping row per
	 * book with a category and subcategory name. sub_category and bookList are read with getString
	 * and then reparsed, so either a nested value or a JSON-encoded string works. Any
	 * JSONException ends the whole walk and returns the books collected so far.
	 */
	private ArrayList<IBook> getBookListVo(JSONObject response) {
		ArrayList<IBook> books = new ArrayList<IBook>();

		try {
			if (response.has(BOOKLIST_SUB_CATEGORY_TAG)) {
				String subCategoryString = response.getString(BOOKLIST_SUB_CATEGORY_TAG);
				// An empty sub_category string yields an empty list with no database writes.
				if (subCategoryString != null && !subCategoryString.isEmpty()) {
					JSONObject subCategoryObject = new JSONObject(
							subCategoryString);
					if (subCategoryObject.has(BOOKLIST_SUB_CATEGORY_NAME)) {
						mSubCategoryName = subCategoryObject
								.getString(BOOKLIST_SUB_CATEGORY_NAME);
					}
					if (subCategoryObject.has("bookList")) {

						String subBookList = subCategoryObject
								.getString("bookList");
						JSONArray bookList = new JSONArray(subBookList);

						// Books keep the order of the server array; no duplicate check is made, so
						// a repeated entry yields two objects and two mapping inserts.
						for (int bookCount = 0; bookCount < bookList.length(); bookCount++) {
							UserBookVO book = new UserBookVO();

							if (response.has(TIMESTAMP))
								book.setBookTimestamp(response.getString(TIMESTAMP));

							// Each array entry must wrap its data in a "book" object; an entry
							// without one throws and stops the walk at that point.
							JSONObject singleBook = bookList.getJSONObject(
									bookCount).getJSONObject("book");

							if (singleBook.has(BOOKLIST_CLIENT_METADATA)) {
								JSONObject metaData = singleBook
										.getJSONObject(BOOKLIST_CLIENT_METADATA);

								if (metaData.has(BOOKLIST_CLIENT_SERIES))
									book.setClientSeries(metaData.getString(BOOKLIST_CLIENT_SERIES));
								if (metaData.has(BOOKLIST_CLIENT_REFERENCE_ID))
									book.setClientReferenceId(metaData.getString(BOOKLIST_CLIENT_REFERENCE_ID));
								if (metaData.has(BOOKLIST_CLIENT_AUDIO_PREVIEW_URL))
									book.setClientAudioPreviewUrl(metaData.getString(BOOKLIST_CLIENT_AUDIO_PREVIEW_URL));
								if (metaData.has(BOOKLIST_CLIENT_SKILL_LEVEL))
									book.setClientSkillLevel(metaData.getString(BOOKLIST_CLIENT_SKILL_LEVEL));
								if (metaData.has(BOOKLIST_CLIENT_PUBLISHER))
									book.setClientPublisher(metaData.getString(BOOKLIST_CLIENT_PUBLISHER));
								if (metaData.has(BOOKLIST_CLIENT_PUBLISHER_new))
									book.setClientPublisher(metaData.getString(BOOKLIST_CLIENT_PUBLISHER_new));
							}

							if (singleBook.has(BOOKLIST_ID_TAG))
								book.setId(singleBook.getLong(BOOKLIST_ID_TAG));
							if (singleBook.has(LANGUAGE))
								book.setLanguage(singleBook.getString(LANGUAGE));
							if (singleBook.has(BOOKLIST_ISBN_TAG))
								book.setBookISBN(singleBook.getString(BOOKLIST_ISBN_TAG));
							if (singleBook.has(BOOKLIST_TITLE_TAG))
								book.setBookTitle(singleBook.getString(BOOKLIST_TITLE_TAG));
							if (singleBook.has(BOOKLIST_THUMBNAIL_TAG))
								book.setThumbURI(singleBook.getString(BOOKLIST_THUMBNAIL_TAG));
							if (singleBook.has(BOOKLIST_PAGES_TAG))
								book.setBookPages(singleBook.getInt(BOOKLIST_PAGES_TAG));
							if (singleBook.has(BOOKLIST_AUTHOR_NAME_TAG))
								book.setAuthorName(singleBook.getString(BOOKLIST_AUTHOR_NAME_TAG));

							if (singleBook.has("formats")) {
								// Only the first format is used, and an empty array throws. A name
								// of the string "null" leaves the book type unset rather than
								// DEFAULT. A name that is not an EBookType constant gives DEFAULT.
								JSONObject formatType = singleBook
										.getJSONArray("formats")
										.getJSONObject(0);
								if (formatType.has(BOOK_FORMAT_NAME)) {
									if (!formatType.getString(
											BOOK_FORMAT_NAME).equals("null")) {
										try {
											book.setBookType(EBookType
													.valueOf(formatType.getString(BOOK_FORMAT_NAME)));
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

							if (singleBook.has(BOOKLIST_DESCRIPTION_TAG))
								book.setDescription(singleBook
										.getString(BOOKLIST_DESCRIPTION_TAG));
							if (singleBook.has(BOOKLIST_CATEGORY_TAG))
								book.setCategoryName(singleBook
										.getString(BOOKLIST_CATEGORY_TAG));
							// The same value is stored as both the updated and the previous
							// version, so a freshly listed book shows no pending update.
							if (singleBook.has(BOOKLIST_VERSION_TAG)) {
								book.setUpdatedBookVersion(singleBook.getString(BOOKLIST_VERSION_TAG));
								book.setPreviousBookVersion(singleBook.getString(BOOKLIST_VERSION_TAG));
							}

							if (singleBook.has(BOOKLIST_TYPE_TAG)) {
								int bookType = singleBook
										.getInt(BOOKLIST_TYPE_TAG);
								if (bookType == BOOK_TYPE_LICENCED) {
									book.setPrepackedBook(false);
								} else if (bookType == BOOK_TYPE_PREPACKED) {
									book.setPrepackedBook(true);
								}

							}

							if (singleBook.has("classList")) {
								JSONArray jsonArray = singleBook
										.getJSONArray("classList");
								// The raw class array is kept as text alongside the parsed
								// UserClassVO list.
								book.setClassJsonList(jsonArray.toString());
								ArrayList<IClass> arrayList = new ArrayList<IClass>();

								for (int j = 0; j < jsonArray.length(); j++) {
									UserClassVO classList = new UserClassVO();
									if (jsonArray.getJSONObject(j).has("classID"))
										classList.setID(jsonArray.getJSONObject(j).getString("classID"));
									if (jsonArray.getJSONObject(j).has("roleID"))
										classList.setRoleID(jsonArray.getJSONObject(j).getString("roleID"));
									if (jsonArray.getJSONObject(j).has("roleName"))
										classList.setRoleName(jsonArray.getJSONObject(j).getString("roleName"));
									if (jsonArray.getJSONObject(j).has("suspendData"))
										classList.setSuspendData(jsonArray.getJSONObject(j).getString("suspendData"));
									arrayList.add(classList);
								}
								// An empty classList array stores the raw text "[]" but leaves the
								// parsed class list unset.
								if (arrayList != null && arrayList.size() > 0)
									book.setClassList(arrayList);
							}

							if (singleBook.has(BOOKLIST_ASSET_TYPE))
								book.setBookAssetType(singleBook.getString(BOOKLIST_ASSET_TYPE));

							if (singleBook.has(BOOKLIST_BOOK_COLLECTIONTYPE))
								book.setBookCollectionType(singleBook.getString(BOOKLIST_BOOK_COLLECTIONTYPE));

							// Without collectionID the book's own id becomes its collection id.
							// The cast keeps only the low 32 bits, so id 4294967297 gives
							// collection id 1.
							if (singleBook.has(BOOKLIST_BOOK_COLLECTIONID))
								book.setBookCollectionID(singleBook.getInt(BOOKLIST_BOOK_COLLECTIONID));
							else
								book.setBookCollectionID((int) book.getBookID());

							if (singleBook.has(BOOKLIST_BOOK_COLLECTIONTITLE))
								book.setBookCollectionTitle(singleBook.getString(BOOKLIST_BOOK_COLLECTIONTITLE));

							if (singleBook.has(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL))
								book.setBookCollectionThumbnail(singleBook.getString(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL));

							// This is the same clientBookMetaData object read above. These limits
							// arrive as strings, and a non-numeric value leaves the limit unset.
							if (singleBook.has(BOOKLST_META_DETA)) {
								JSONObject MetaDeta = singleBook.getJSONObject(BOOKLST_META_DETA);

								try {
									// getString also turns a numeric value into text, so both "50"
									// and 50 parse to 50; text such as "none" is caught and leaves
									// the limit unset.
									if (MetaDeta.has(MAX_HIGHLIGHT))
										book.setMaxHighlight(Integer.parseInt(MetaDeta.getString(MAX_HIGHLIGHT)));
								} catch (NumberFormatException e) {
								}

								try {
									if (MetaDeta.has(MAX_WORDS))
										book.setMaxWords(Integer.parseInt(MetaDeta.getString(MAX_WORDS)));
								} catch (NumberFormatException e) {
								}
								
								// Stored as text with no conversion to a boolean.
								if (MetaDeta.has(MATHKEYBOARD))
									book.setMathkeyboardEnable(MetaDeta.getString(MATHKEYBOARD));
								
								if (MetaDeta.has(PROTRACTOR))
									book.setProtractorEnable(MetaDeta.getString(PROTRACTOR));
								
							}

							if (singleBook.has(BOOKLIST_CLASSASSOCIATION_TAG))
								book.setClassAssociated(singleBook.getBoolean(BOOKLIST_CLASSASSOCIATION_TAG));
							if (singleBook.has(BOOKLIST_ENCRYPTION_TAG))
								book.setBookEncrypt(singleBook.getBoolean(BOOKLIST_ENCRYPTION_TAG));
							// These ids arrive as strings. A non-numeric value throws
							// NumberFormatException, which is not a JSONException; it leaves this
							// method and is dropped by fillData's second catch before setBooksObj
							// runs.
							if (singleBook.has(BOOK_CODE))
								book.setBookCode(Long.parseLong(singleBook.getString(BOOK_CODE)));
							if (singleBook.has(EBOOK_ID))
								book.setEbookID(Long.parseLong(singleBook.getString(EBOOK_ID)));
							if (singleBook.has(HAS_PREVIEW))
								book.setHasPreview(singleBook.getBoolean(HAS_PREVIEW));
							if (singleBook.has(HAS_PRINT))
								book.setHasPrint(singleBook.getBoolean(HAS_PRINT));
							if (singleBook.has(FAVOURITE))
								book.setFavourite(singleBook.getString(FAVOURITE));
							if (singleBook.has(EXPIRY_DATE))
								book.setExpiryDate(singleBook.getString(EXPIRY_DATE));
							if (singleBook.has(BOOK_ACTIVE))
								book.setBookActive(singleBook.getBoolean(BOOK_ACTIVE));

							if (singleBook.has(TEST_MODE))
								book.setTestMode(singleBook.getString(TEST_MODE));
							if (singleBook.has(REFLOW))
								book.setReflow(singleBook.getString(REFLOW));
							if (singleBook.has(PUBLISHER_LOGO))
								book.setPublisherLogo(singleBook.getString(PUBLISHER_LOGO));
							if (singleBook.has(KEYWORDS))
								book.setKeywords(singleBook.getString(KEYWORDS));
							if (singleBook.has(ASSIGNED_ON))
								book.setAssignedOn(singleBook.getString(ASSIGNED_ON));
							// Every parsed book starts as not started, not recently viewed and not
							// from search. Any local reading state has to be merged by whatever
							// consumes these objects.
							book.setCurrentState(BookState.NOT_STARTED);

							// The subcategory name comes from the reply's sub_category object, not
							// from the header sent with the request.
							if (mSubCategoryName != null && !mSubCategoryName.isEmpty()) {
								book.setSubCategoryName(mSubCategoryName);
							}

							book.setIsRecentlyViewed(false);
							book.setIsFromElasticSearch(false);

							// The lookups use trimmed category names, but the mapping below stores
							// the untrimmed ones. The mapping is recorded only when both the
							// category and subcategory names are set.
							if (book.getCategoryName() != null && book.getSubCategoryName() != null) {
							// Both ids are looked up for the current user and user type from
							// UserController, so a user must be loaded before fillData runs.
							long defaultCategoryID = DBController.getInstance(
									mContext).getManager().getDefaultCategoryID(
									book.getCategoryName().trim(),
									UserController.getInstance(mContext)
									.getUserVO()
									.getUserID(),
									UserController.getInstance(mContext)
									.getUserVO()
									.getClientUserType());
							long defaultSubCategoryID = DBController.getInstance(
									mContext)
									.getManager()
									.getDefaultSubCategoryID(
											book.getCategoryName().trim(),
											book.getSubCategoryName().trim(),
											UserController.getInstance(mContext)
													.getUserVO().getUserID(),
											UserController.getInstance(mContext)
													.getUserVO().getClientUserType());

							DBController.getInstance(mContext).getManager()
									.insertSubCategoryBookMapping(defaultCategoryID,
											defaultSubCategoryID,
											book.getBookID(),
											book.getCategoryName(),
											book.getSubCategoryName(),
											UserController.getInstance(mContext)
											.getUserVO().getClientUserType());
							}

							// Added only after the database mapping step, so a book that makes the
							// walk throw is not returned.
							books.add(book);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Never null; at worst an empty list.
		return books;
	}

	/* (non-Javadoc)
	 * @see com.rentalio.services.interfaces.IServiceRequest#getData()
	 */
	@Override
	public IServiceResponse getData() {
		// Null before fillData or fillError has been called.
		return _responseObj;
	}

	/* (non-Javadoc)
	 * @see com.rentalio.services.interfaces.IServiceRequest#fillError(java.lang.String)
	 */
	@Override
	public void fillError(String response) {
		// The three literal names are compared case-insensitively. Each yields code 1 with the
		// cause "connectionerror" mapped to 1001 for connect timeout, 1002 for socket timeout and
		// 1003 for any other exception. Any other text is treated as a server error body.
		_responseObj = new BookListPerSubCategoryResponse();
		if (response.equalsIgnoreCase("ConnectTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> causesList = new HashMap<String, Integer>();
			causesList.put(
					"connectionerror",
					1001);
			_responseObj
					.setErrorMessage(new ServiceException(
							1,
							"SERVER_CONNECTIONEXCEPTION",
							getRequestType(), causesList));
		} else if (response.equalsIgnoreCase("SocketTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> causesList = new HashMap<String, Integer>();
			causesList
					.put("connectionerror",
							1002);
			_responseObj
					.setErrorMessage(new ServiceException(
							1,
							"SERVER_SOCKETTIMEOUTEXCEPTION",
							getRequestType(), causesList));
		} else if (response.equalsIgnoreCase("Exception")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> causesList = new HashMap<String, Integer>();
			causesList.put(
					"connectionerror",
					1003);
			_responseObj
					.setErrorMessage(new ServiceException(
							1,
							"SERVER_UNKNOWNEXCEPTION",
							getRequestType(), causesList));
		} else {
			try {
				JSONObject responseJson;
				responseJson = new JSONObject(response);
				_responseObj.setSuccess(false);
				// Can set a null error message when getExeptionFromRespose fails; success is still
				// false.
				_responseObj.setErrorMessage(getExeptionFromRespose(responseJson));
			} catch (JSONException e) {
				_responseObj.setSuccess(false);
			}
			catch (Exception e) {

			}
		}
	}

	/**
	 * Needs both an invalidFields object and an integer responseCode; if either is missing or
	 * mistyped the exception is caught and null is returned. responseMsg is optional and defaults
	 * to an empty string.
	 */
	private ServiceException getExeptionFromRespose(JSONObject errObject)
	{
		try {
			// Convert the invalid fields JSON object to a HashMap
			HashMap<String, Integer> invalidFields = null;

			// The result of jsontoMap is cast to a map from field name to integer code, and that
			// map becomes the ServiceException's causes, just as the fixed causes in fillError do.
			invalidFields = (HashMap<String, Integer>) ServiceUtility.jsontoMap(errObject
					.getJSONObject("invalidFields"));
			int responseCode = errObject.getInt("responseCode");
			String responseMessage = "";
			if(errObject.has("responseMsg"))
				responseMessage = errObject.getString("responseMsg");
			return new ServiceException(responseCode,responseMessage, getRequestType(), invalidFields);
		} catch (Exception e) {

		}
		return null;
	}
}
