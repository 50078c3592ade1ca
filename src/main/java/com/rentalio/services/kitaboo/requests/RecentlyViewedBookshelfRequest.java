/*
 * Builds an authenticated GET request for the recently viewed books of one user on one device, and
 * turns the server's JSON reply into book objects. The constructor sets up the rest client with
 * the device path and the user token. The caller runs the request through that client, then calls
 * fillData on a reply or fillError on a failure, and reads the result from getData. fillData hands
 * the parsed reply to getBookListVo, which maps each bookList entry, its nested book object and
 * its optional metadata block onto a UserBookVO.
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
import com.rentalio.services.kitaboo.response.RecentlyViewedBookshelfResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one client and the last parsed response, so each fill call replaces what an earlier one
 * produced.
 */
public class RecentlyViewedBookshelfRequest implements IServiceRequest
{

	// JSON nodes....
		private final String BOOKLIST_MAIN_TAG 							= "bookList";
		
		private final String BOOKLIST_BOOK_TAG 							= "book";
		private final String BOOKLIST_ID_TAG 							= "id";
		private final String BOOKLIST_ISBN_TAG 							= "isbn";
		private final String BOOKLIST_CATEGORY_TAG 						= "category";
		private final String BOOKLIST_TITLE_TAG 						= "title";
		private final String BOOKLIST_DESCRIPTION_TAG					= "description";
		private final String BOOKLIST_THUMBNAIL_TAG 					= "thumbURL";
		private final String BOOKLIST_PAGES_TAG 						= "pages";
		private String RECENTLY_VIEWED_TIMESTAMP = "timestamp";
		
		private final String BOOKLIST_CLASSASSOCIATION_TAG 				= "classAssociation";
		private final String BOOKLIST_ENCRYPTION_TAG 					= "encryption";
		
		private final String BOOKLIST_PREVIEWURL_TAG 					= "previewURL";
		private final String BOOKLIST_VERSION_TAG 						= "version";
		
		private final String BOOKLIST_TYPE_TAG 						    = "type";
		/**
		 * Values of the book's type field; any other number leaves the prepacked flag as the new
		 * book object had it.
		 */
		private final int BOOK_TYPE_PREPACKED                           = 2;
		private final int BOOK_TYPE_LICENCED        					= 1;
		
		private final String BOOKLIST_AUTHOR_NAME_TAG = "author";
		
		private final String BOOKLST_META_DETA			= "clientBookMetaData";
		private final String BOOKLIST_DICT_ID 							= "dictionaryId";
		private final String BOOKLIST_READ_ITEM_ID 						= "readItemId";
		private final String BOOKLIST_CATEGORY_ID 						= "categoryId";
		
		private final String BOOKLIST_ASSET_TYPE 						= "assetType";
		private final String BOOKLIST_BOOK_MODE 						= "MODE";
		private final String BOOKLIST_BOOK_FILE_PATH 					= "FILE_PATH";
		private final String BOOKLIST_BOOK_SOURCE 					= "SOURCE";
		
		private final String BOOKLIST_BOOK_COLLECTIONTYPE = "collectionType";
		private final String BOOKLIST_BOOK_COLLECTIONTITLE = "collectionTitle";
		private final String BOOKLIST_BOOK_COLLECTIONID = "collectionID";
		private final String BOOKLIST_BOOK_COLLECTIONTHUMBNAIL = "collectionThumbnail";
		
		private final String BOOK_CHAPTER_ACCESS_LIST 					= "chapterAccessIdsList";
		private final String BOOK_FORMAT_NAME 							= "name";
		
		private final String MAX_HIGHLIGHT                              = "max-highlight";
		private final String MAX_WORDS                                  = "max-selectable-words";
		private final String MATHKEYBOARD                               = "mathkeyboard";
		private final String PROTRACTOR                                 = "protractor";
		
		
		private final String COPYRIGHT_YEAR                             = "Copyright-Year";
		private final String Series_Title                               = "Series-Title";
		private final String DIRECTION                               	= "direction";
		private final String LOCALE                               		= "locale";
		private final String AR_Level                               	= "AR-Level";
		private final String Lexile_Measure                             = "Lexile-Measure";
		private final String show_Folio                             	= "showFolio";
		private final String Interest_Level                             = "Interest-Level";
		private final String PUBLISHER_NAME                             = "Publisher";
		private final String META_DATA_PAGES                            = "Pages";
		
		
		// Data Members.
		private RecentlyViewedBookshelfResponse _responseObj;
		private final Context context;
		/**
		 * Created once in the constructor; updateRedirectionUrl can later change its URL.
		 */
		private NewRestClient _client;
		private final String _deviceID;
		public static final String EXPIRY_DATE = "expiryDate";

		
		
	/**
	 * Consturtor of the class.
	 * 
	 * @param context
	 * 			Context of the activity.
	 * @param deviceID
	 * 			Device unique ID.
	 * @param userToken
	 * 			Current user token.
	 */
	public RecentlyViewedBookshelfRequest(Context context, String deviceID, String userToken) {
		
		this.context = context;
		
		this._deviceID = deviceID;
		
		// The device ID fills the single %1$s slot, so a device ID of abc gives
		// services/api/reader/user/abc/ANDROID/fetchRecentlyViewed appended to the server root.
		String url = ServiceConstants.SERVICE_SERVER_ROOT+String.format("services/api/reader/user/%1$s/ANDROID/fetchRecentlyViewed", deviceID);
		
		_client = new NewRestClient(url, context);
		// The token is sent as the usertoken header, not in the URL.
		_client.addHeader("usertoken", userToken);
	}

	/* (non-Javadoc)
	 * @see com.rentalio.services.interfaces.IServiceRequest#getClient()
	 */
	@Override
	public NewRestClient getClient() 
	{
		return _client;
	}

	/* (non-Javadoc)
	 * @see com.rentalio.services.interfaces.IServiceRequest#getRequestType()
	 */
	@Override
	public Constants.SERVICETYPES getRequestType() 
	{
		return Constants.SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST;
	}

	/* (non-Javadoc)
	 * @see com.rentalio.services.interfaces.IServiceRequest#getRequestMethod()
	 */
	@Override
	public RequestMethod getRequestMethod() 
	{
		// The request has no body; the device ID in the path and the token header identify the
		// user.
		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String responseString) 
	{
		try
		{
			// A reply that is not JSON, or has no responseCode field, throws here and counts as a
			// failure.
			JSONObject json = new JSONObject(responseString);
			
			String respCode = json.getString("responseCode");
			
			
			if(respCode.equalsIgnoreCase("200"))
			{
				return true;
			}
			else
			{
				return false;
				
			}
		}
		catch(JSONException e )
		{
			e.printStackTrace();
			return false;
		}		
	}

	/* (non-Javadoc)
	 * @see com.rentalio.services.interfaces.IServiceRequest#updateRedirectionUrl()
	 */
	@Override
	public void updateRedirectionUrl()
	{
		try 
		{
			// Reads the reply the client last received, so this is only meaningful after the
			// client has run; a non-JSON reply leaves the URL unchanged.
			JSONObject jsonObj = new JSONObject(getClient().getResponse());
			
			if(jsonObj.has("responseMsg"))
			{
				// The responseMsg text becomes the new server root and the same device path is
				// appended directly, so a root without a trailing slash runs straight into
				// services/.
				String redirectedUrl = jsonObj.getString("responseMsg");
				
				redirectedUrl += String.format("services/api/reader/user/%1$s/ANDROID/fetchRecentlyViewed", _deviceID);
				
				_client.setUrl(redirectedUrl);
			}	
		
		}
		catch(JSONException e)
		{
			if(Constants.IS_DEBUG_ENABLED)
			{
				e.printStackTrace();
			}

		}
		
	}

	/* (non-Javadoc)
	 * @see com.rentalio.services.interfaces.IServiceRequest#fillData(java.lang.String)
	 */
	@Override
	public void fillData(String responseString) 
	{
		
		// A new response on each call, so a reused request never keeps books from an earlier
		// reply.
		_responseObj = new RecentlyViewedBookshelfResponse();
		// The outer catch swallows non-JSON failures, such as a non-numeric book code, and
		// leaves the response with only the books already set.
		try {
			try {
				
				JSONObject json = new JSONObject(responseString);
				// Books are set before the response code is checked, so a reply whose code is not
				// 200, or that lacks responseCode, still carries the books that were parsed.
				_responseObj.setBooksObj(getBookListVo(json));
				
				String respCode = json.getString("responseCode");
				
				
				if(respCode.equalsIgnoreCase("200"))
				{
					_responseObj.setSuccess(true);
				}
				else
				{
					_responseObj.setSuccess(false);
				}
				
			} catch (JSONException e) 	
			{
				// Reached when the reply isn't JSON or has no responseCode; in the second case the
				// books set above stay in place.
				_responseObj.setSuccess(false);
			}
		} catch (Exception e)
		{
		}
	}

	/**
	 * Method to construct the Book list VO class object with response json.
	 * 
	 * @param jsonObject
	 * 			Response json.
	 * @return
	 * 			List<IBook> object.
	 */
	private ArrayList<IBook> getBookListVo(JSONObject jsonObject) {
		
		// Returned even after a JSON parse error: books mapped before the failing entry stay in
		// the list and the remaining entries are dropped.
		ArrayList<IBook> listBook = new ArrayList<IBook>(); 
		
		
		JSONArray bookArray = null;
		
		try {
			
			// A reply without bookList gives an empty list, not an error.
			if(!jsonObject.has(BOOKLIST_MAIN_TAG))
				return listBook;
			
			// The array is read as text and parsed again, so a bookList sent as a string that
			// holds an array is accepted too.
			String bookList = jsonObject.getString(BOOKLIST_MAIN_TAG);
			
			bookArray = new JSONArray(bookList);
			
			for (int count = 0; count < bookArray.length(); count++) 
			{
				UserBookVO book = new UserBookVO();
				
				// This timestamp comes from the top-level reply, not from the entry, so every book
				// in one reply gets the same value; the per-book timestamp is read separately near
				// the end.
				if (jsonObject.has(RECENTLY_VIEWED_TIMESTAMP))
				{
					book.setBookTimestamp(jsonObject.getString(RECENTLY_VIEWED_TIMESTAMP));
				}
				
				JSONObject jsonBook = bookArray.getJSONObject(count);
				// Entry-level encryption flag; a book-level encryption flag read further down
				// overwrites it.
				if (jsonBook.has(BOOKLIST_ENCRYPTION_TAG)) {
					book.setBookEncrypt(jsonBook.getBoolean(BOOKLIST_ENCRYPTION_TAG));
				}
				
				// Each entry must hold a book object; one without it throws here and ends the
				// loop, keeping only the earlier books.
				JSONObject bookObj = bookArray.getJSONObject(count).getJSONObject(BOOKLIST_BOOK_TAG);
				
				if(bookObj.has(BOOKLIST_ID_TAG))
				{
					book.setId(bookObj.getLong(BOOKLIST_ID_TAG));
				}
				
				if(bookObj.has(BOOKLIST_ISBN_TAG))
				{
					book.setBookISBN(bookObj.getString(BOOKLIST_ISBN_TAG));
				}
				
				if(bookObj.has(BOOKLIST_TITLE_TAG))
				{
					book.setBookTitle(bookObj.getString(BOOKLIST_TITLE_TAG));
				}
				
				if(bookObj.has(BOOKLIST_THUMBNAIL_TAG))
				{
					book.setThumbURI(bookObj.getString(BOOKLIST_THUMBNAIL_TAG));
				}
				if(bookObj.has(BOOKLIST_PAGES_TAG))
				{
					book.setBookPages(bookObj.getInt(BOOKLIST_PAGES_TAG));
				}
				
				if(bookObj.has(BOOKLIST_AUTHOR_NAME_TAG))
				{
					book.setAuthorName(bookObj.getString(BOOKLIST_AUTHOR_NAME_TAG));
				}
				
				if(bookObj.has("formats"))
				{
					JSONArray formatArray=bookObj.getJSONArray("formats");
					// Only the first format counts; an empty formats array throws here and ends
					// the loop.
					JSONObject formatObj=formatArray.getJSONObject(0);
					if(formatObj.has(BOOK_FORMAT_NAME)){
						
						// A literal "null" name leaves the book type unset rather than DEFAULT.
						// Any other name that matches no EBookType constant gives DEFAULT.
						if(!formatObj.getString(BOOK_FORMAT_NAME).equals("null"))
						{
							try
							{
								book.setBookType(EBookType.valueOf(formatObj.getString(BOOK_FORMAT_NAME)));
							}
							catch (IllegalArgumentException e)
							{
								book.setBookType(EBookType.DEFAULT);
							}
						}
					}		
					else
					{
						book.setBookType(EBookType.DEFAULT);
					}
					
				}
				else
				{
					book.setBookType(EBookType.DEFAULT);
				}
				
				if(bookObj.has(BOOKLIST_DESCRIPTION_TAG))
				{
					book.setDescription(bookObj.getString(BOOKLIST_DESCRIPTION_TAG));
				}
				if(bookObj.has(BOOKLIST_CATEGORY_TAG))
				{
					book.setCategoryName(bookObj.getString(BOOKLIST_CATEGORY_TAG));
				}
				
				if(bookObj.has(BOOKLIST_VERSION_TAG))
				{
					// Both versions get the same value, so updated and previous versions start out
					// equal.
					book.setUpdatedBookVersion(bookObj.getString(BOOKLIST_VERSION_TAG));
					book.setPreviousBookVersion(bookObj.getString(BOOKLIST_VERSION_TAG));
				}
				// If book type inserted for licensed book or prepacked book.
				if(bookObj.has(BOOKLIST_TYPE_TAG))
				{
					int bookType = bookObj.getInt(BOOKLIST_TYPE_TAG);
					
					if(bookType == BOOK_TYPE_LICENCED)
					{
						book.setPrepackedBook(false);
					}
					else if(bookType == BOOK_TYPE_PREPACKED)
					{
						book.setPrepackedBook(true);
					}
				}
				
				if(bookObj.has("classList"))
				{
					// The raw array is kept as text alongside the parsed class objects.
					JSONArray classlist=bookObj.getJSONArray("classList");
					book.setClassJsonList(classlist.toString());
					ArrayList<IClass> listClass = new ArrayList<IClass>();
					for(int classTemp=0;classTemp<classlist.length();classTemp++)
					{
						UserClassVO classObj = new UserClassVO();
						if(classlist.getJSONObject(classTemp).has("classID"))
							classObj.setID(classlist.getJSONObject(classTemp).getString("classID"));
						
						if(classlist.getJSONObject(classTemp).has("roleID"))
							classObj.setRoleID(classlist.getJSONObject(classTemp).getString("roleID"));
						
						if(classlist.getJSONObject(classTemp).has("roleName"))
							classObj.setRoleName(classlist.getJSONObject(classTemp).getString("roleName"));
						
						if(classlist.getJSONObject(classTemp).has("suspendData"))
							classObj.setSuspendData(classlist.getJSONObject(classTemp).getString("suspendData"));
						
						listClass.add(classObj);
					}
					// An empty classList leaves the book's class list untouched rather than
					// setting an empty one.
					if(listClass.size()>0)
						book.setClassList(listClass);
				}
				
				if(bookObj.has("assetType"))
				{
					book.setBookAssetType(bookObj.getString("assetType"));
				}
				
				if(bookObj.has(BOOKLIST_BOOK_COLLECTIONTYPE))
				{
					book.setBookCollectionType(bookObj.getString(BOOKLIST_BOOK_COLLECTIONTYPE));
				}
				
				if(bookObj.has(BOOKLIST_BOOK_COLLECTIONID))
				{
					book.setBookCollectionID(bookObj.getInt(BOOKLIST_BOOK_COLLECTIONID));
				}
				else
				{
					// With no collectionID, the value of getBookID stands in, narrowed to int; an
					// ID above Integer.MAX_VALUE wraps, so 2147483648 becomes -2147483648.
					book.setBookCollectionID((int)book.getBookID());
				}
				
				if(bookObj.has(BOOKLIST_BOOK_COLLECTIONTITLE))
				{
					book.setBookCollectionTitle(bookObj.getString(BOOKLIST_BOOK_COLLECTIONTITLE));
				}
				
				
				if(bookObj.has(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL))
				{
					book.setBookCollectionThumbnail(bookObj.getString(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL));
				}
				
				
				if(bookObj.has(BOOKLST_META_DETA))
				{
					// The metadata block must be a JSON object; any other value throws and ends
					// the loop.
					JSONObject metaObj=bookObj.getJSONObject(BOOKLST_META_DETA);
					if(metaObj.has(MAX_HIGHLIGHT))
					{
						// These limits arrive as strings; a non-numeric value leaves the limit unset.
						try
						{
							book.setMaxHighlight(Integer.parseInt(metaObj.getString(MAX_HIGHLIGHT)));
						}
						catch (NumberFormatException e)
						{
						}
					}
					if(metaObj.has(MAX_WORDS))
					{
						try
						{
							book.setMaxWords(Integer.parseInt(metaObj.getString(MAX_WORDS)));
						}
						catch (NumberFormatException e)
						{
						}
					}
					if(metaObj.has(MATHKEYBOARD))
					{
						book.setMathkeyboardEnable(metaObj.getString(MATHKEYBOARD));
					}
					if(metaObj.has(PROTRACTOR))
					{
						book.setProtractorEnable(metaObj.getString(PROTRACTOR));
					}
					if(metaObj.has(COPYRIGHT_YEAR))
					{
						book.setCopyRightYear(metaObj.getString(COPYRIGHT_YEAR));
					}
					if(metaObj.has(Series_Title))
					{
						book.setSeriesTitle(metaObj.getString(Series_Title));
					}
					if(metaObj.has(Lexile_Measure))
					{
						book.setLexileMeasure(metaObj.getString(Lexile_Measure));
					}
					if(metaObj.has(Interest_Level))
					{
						book.setInterestLevel(metaObj.getString(Interest_Level));
					}
					
					if(metaObj.has(PUBLISHER_NAME))
					{
						book.setPublisherName(metaObj.getString(PUBLISHER_NAME));
					}
					
					if(metaObj.has(META_DATA_PAGES))
					{
						book.setMetaDataPages(metaObj.getString(META_DATA_PAGES));
					}
					
					
					if(metaObj.has(BOOKLIST_PAGES_TAG))
					{
						// Metadata pages, when present, overwrite the pages read from the book
						// object.
						book.setBookPages(metaObj.getInt(BOOKLIST_PAGES_TAG));
					}
					
					if(metaObj.has("subject"))
					{
						book.setBookSubject(metaObj.getString("subject"));
					}
					
					if(metaObj.has(DIRECTION))
					{
						book.setDirection(metaObj.getString(DIRECTION));
					}
					
					if(metaObj.has(LOCALE))
					{
						book.setLanguage(metaObj.getString(LOCALE));
					}
					
					if(metaObj.has("language"))
					{
						// Read after locale, so when both keys exist the language value wins.
						book.setLanguage(metaObj.getString("language"));
					}
					
					if(metaObj.has("PublicationYear"))
					{
						book.setPublisherYear(metaObj.getString("PublicationYear"));
					}
					if(metaObj.has(AR_Level))
					{
						book.setARLevel(metaObj.getString(AR_Level));
					}
				}
				
				// classAssociation is required on every entry; a missing or non-boolean value
				// throws and this book is not added.
				book.setClassAssociated(bookArray.getJSONObject(count).getBoolean(BOOKLIST_CLASSASSOCIATION_TAG));
				if(bookObj.has(BOOKLIST_ENCRYPTION_TAG))
				{
					book.setBookEncrypt(bookObj.getBoolean(BOOKLIST_ENCRYPTION_TAG));
				}
				
				if(bookObj.has("bookCode")){
					// bookCode and ebookID arrive as text; a non-numeric value throws
					// NumberFormatException, which this method does not catch, so no book list
					// comes back and fillData's outer catch absorbs it before setBooksObj runs.
					book.setBookCode(Long.parseLong(bookObj.getString("bookCode")));
				}
				if(bookObj.has("ebookID")){
					book.setEbookID(Long.parseLong(bookObj.getString("ebookID")));
				}
				if(bookObj.has("hasPreview")){
					book.setHasPreview(bookObj.getBoolean("hasPreview"));
				}
				if(bookObj.has("hasPrint")){
					book.setHasPrint(bookObj.getBoolean("hasPrint"));
				}
				if(bookObj.has("favourite")){
					book.setFavourite(bookObj.getString("favourite"));
				}
				if(bookObj.has(EXPIRY_DATE))
				{
					book.setExpiryDate(bookObj.getString(EXPIRY_DATE));
				}
				if(bookObj.has("bookActive")){
					book.setBookActive(bookObj.getBoolean("bookActive"));
				}
				if(bookObj.has("testMode")){
					book.setTestMode(bookObj.getString("testMode"));
				}
				
				if(bookObj.has("reflow")){
					book.setReflow(bookObj.getString("reflow"));
				}
				if(bookObj.has("publisherLogo")){
					book.setPublisherLogo(bookObj.getString("publisherLogo"));
				}
				if(bookObj.has("keywords")){
					book.setKeywords(bookObj.getString("keywords"));
				}
				
				if(bookObj.has("assignedOn")){
					book.setAssignedOn(bookObj.getString("assignedOn"));
				}
				if(bookObj.has(RECENTLY_VIEWED_TIMESTAMP))
				{
					// Per-book timestamp, stored through a different setter from the reply-level
					// one set at the top of the loop.
					book.setRecentlyViewTimeStamp(bookObj.getString(RECENTLY_VIEWED_TIMESTAMP));
				}
				
				// Every book from this request is marked as recently viewed, and its search-origin
				// flag is cleared.
				book.setIsRecentlyViewed(true);
				
				book.setIsFromElasticSearch(false);
				listBook.add(book);
			}
			
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return listBook;
	}
	
	
	/* (non-Javadoc)
	 * @see com.rentalio.services.interfaces.IServiceRequest#getData()
	 */
	@Override
	public IServiceResponse getData() 
	{
		// Null if neither fill method has run yet.
		return _responseObj;
	}

	/* (non-Javadoc)
	 * @see com.rentalio.services.interfaces.IServiceRequest#canRedirect()
	 */
	@Override
	public boolean canRedirect() 
	{
		// This request reports that it does not follow redirection.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.rentalio.services.interfaces.IServiceRequest#fillError(java.lang.String)
	 */
	@Override
	public void fillError(String errorString) {
		
		_responseObj = new RecentlyViewedBookshelfResponse();
		
		HashMap<String, Integer> mapErr = null;
		
		// The three transport failures are matched by name, ignoring case, and each gets its own
		// connectionerror code: 1001 for a connect timeout, 1002 for a socket timeout and 1003 for
		// any other exception.
		if(errorString.equalsIgnoreCase("ConnectTimeoutException"))
		{
			_responseObj.setSuccess(false);
			mapErr = new HashMap<String, Integer>();
			mapErr.put("connectionerror", 1001);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), mapErr));
		}
		else if(errorString.equalsIgnoreCase("SocketTimeoutException"))
		{
			_responseObj.setSuccess(false);
			mapErr = new HashMap<String, Integer>();
			mapErr.put("connectionerror", 1002);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), mapErr));
			
		}
		else if(errorString.equalsIgnoreCase("Exception"))
		{
			_responseObj.setSuccess(false);
			mapErr = new HashMap<String, Integer>();
			mapErr.put("connectionerror", 1003);

			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), mapErr));
			
		}
		else
		{
			try
			{
				try
				{
					// Any other text is taken as the server's JSON error body; text that is not
					// JSON leaves success false with no error message.
					JSONObject json = new JSONObject(errorString);

					_responseObj.setSuccess(false);
					// The error set here can be null when the body lacks invalidFields or a
					// readable responseCode.
					_responseObj.setErrorMessage(getExeptionFromRespose(json));
				}
				catch (JSONException e) 
				{
					_responseObj.setSuccess(false);
				}
			}
			catch (Exception e)
			{
			}
		}
	}
	
	/**
	 * Method to get the exception object from the error response string.
	 * 
	 * @param errorResponse
	 * 			Error response json.
	 * @return
	 * 			Service Exception object.
	 */
	private ServiceException getExeptionFromRespose(JSONObject errorResponse)
	{
		
		ServiceException serviceException = null;
		
		
		try
		{
			
			// invalidFields is required; without it the catch below returns null and no exception
			// object is built.
			JSONObject jsonObject = errorResponse.getJSONObject("invalidFields");
			
			// The invalid fields become the exception's field map, in the same shape as the
			// connectionerror map built in fillError.
			HashMap<String, Integer> invalidFieldsMap = (HashMap<String, Integer>) ServiceUtility.jsontoMap(jsonObject);
			
			// An absent responseMsg gives an empty message rather than a failure.
			String errStringMessage = "";
			
			if (errorResponse.has("responseMsg")) 
			{
				errStringMessage = errorResponse.getString("responseMsg");
			}
			
			// responseCode must be readable as an int; for example
			// {"responseCode":401,"invalidFields":{}} gives code 401 with an empty message.
			serviceException = new ServiceException(errorResponse.getInt("responseCode"), errStringMessage, 
					getRequestType(), invalidFieldsMap);
			
		}
		catch(Exception ex)
		{
			// Any failure yields null, so the caller gets no exception object rather than a partly
			// built one.
			serviceException = null;
		}
		
		return serviceException;
	}
}
