/*
 * Fetches the favourite books for one device id from the reader service and turns the JSON reply
 * into a list of IBook objects. The constructor prepares a GET client with the user token and JSON
 * headers. fillData takes a success body and fillError takes a failure text, and each builds a
 * fresh response object. getData returns whichever of those ran last, and null before either has
 * run. fillData hands the parsing to getBookListVo, which maps each bookList entry, its nested
 * book object and its metadata onto a UserBookVO, leaving fields whose keys are absent untouched.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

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
import com.rentalio.services.kitaboo.response.FetchFavoriteBookResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchFavoriteBookRequest implements IServiceRequest
{
    /**
     * The client is created once in the constructor, exposed through getClient, and has its URL
     * replaced by updateRedirectionUrl.
     */
    private NewRestClient mClient         = null;
	private String		  mDeviceID		  = null;
	private String		  mClientID		  = null;
	private Context		  _mContext		  = null;
	/**
	 * Null until fillData or fillError runs; each of those replaces it with a new object, so only
	 * the latest outcome is kept.
	 */
	private FetchFavoriteBookResponse responseObj 	= null;
	
	/**
	 * JSON key names used when parsing the reply; the parser also reads some keys such as
	 * "formats", "classList" and "subject" as inline literals.
	 */
	private  final String BOOKLIST_ID_TAG								="id";
	private  final String BOOKLIST_MAIN_TAG								="bookList";
	  	
	private  final String BOOKLIST_CLIENT_METADATA							="clientBookMetaData";
	private  final String BOOKLIST_CLIENT_SERIES							="series";
	private  final String BOOKLIST_CLIENT_REFERENCE_ID						="reference-id";
	private  final String BOOKLIST_CLIENT_AUDIO_PREVIEW_URL					="audio-preview-url";
	private  final String BOOKLIST_CLIENT_SKILL_LEVEL						="skill-level";
	private  final String BOOKLIST_CLIENT_PUBLISHER							="publisher";	
	private  final String BOOKLIST_CLIENT_PUBLISHER_new						="Publisher";

	private  final String BOOKLIST_BOOK_TAG								="book";
	private  final String BOOKLIST_ISBN_TAG								="isbn";
	private  final String BOOKLIST_CATEGORY_TAG							="category";
	private  final String BOOKLIST_SUB_CATEGORY_TAG						="sub_category";
	private  final String BOOKLIST_SUB_CATEGORY_NAME					="name";
	private  final String BOOKLIST_TITLE_TAG							="title";
	private  final String BOOKLIST_DESCRIPTION_TAG						="description";
	private  final String BOOKLIST_THUMBNAIL_TAG						="thumbURL";
	private  final String BOOKLIST_PAGES_TAG							="pages";
	private  final String TIMESTAMP									    ="timestamp";
	private  final String BOOKLIST_CLASSASSOCIATION_TAG				    = "classAssociation";
	private  final String BOOKLIST_ENCRYPTION_TAG 						= "encryption";
	private  final String BOOKLIST_VERSION_TAG							= "version";
	private  final String BOOKLIST_TYPE_TAG								= "type";
	/**
	 * Numeric values of the book "type" field; getBookListVo maps 2 to prepacked and 1 to not
	 * prepacked, and any other number leaves the prepacked flag untouched.
	 */
	private  final int    BOOK_TYPE_PREPACKED							= 2;
	private  final int    BOOK_TYPE_LICENCED							= 1;
	private  final String BOOKLIST_AUTHOR_NAME_TAG						= "author";
	
	private  final String BOOKLST_META_DETA								= "clientBookMetaData";
	public  final static String EXPIRY_DATE								= "expiryDate";
	
	//Booklist Service Response Tag
	private  final String BOOKLIST_ASSET_TYPE						   	="assetType";
	private  final String BOOKLIST_BOOK_COLLECTIONTYPE  			   	="collectionType";
	private  final String BOOKLIST_BOOK_COLLECTIONTITLE				   	="collectionTitle";
	private  final String BOOKLIST_BOOK_COLLECTIONID				   	="collectionID";
	private  final String BOOKLIST_BOOK_COLLECTIONTHUMBNAIL			   	="collectionThumbnail";
	
	//Book Formats Tag
	private  final String BOOK_FORMAT_NAME							   	="name";
	private  final String MAX_HIGHLIGHT							   	   	="max-highlight";
	private  final String MAX_WORDS										="max-selectable-words";
	
	private  final String BOOK_CODE									="bookCode";
	private  final String EBOOK_ID									="ebookID";
	private  final String HAS_PREVIEW								="hasPreview";
	private  final String HAS_PRINT									="hasPrint";
	private  final String FAVOURITE									="favourite";
	private  final String BOOK_ACTIVE								="bookActive";
	private  final String LANGUAGE									="language";
	private  final String TEST_MODE									="testMode";
	private  final String REFLOW									="reflow";
	private  final String PUBLISHER_LOGO							="publisherLogo";
		
	private  final String KEYWORDS									="keywords";
	private  final String ASSIGNED_ON								="assignedOn";
	
	private  final String MATHKEYBOARD								="mathkeyboard";
	private  final String PROTRACTOR								="protractor";
	private  final String COPYRIGHT_YEAR							="Copyright-Year";
	private  final String Series_Title								="Series-Title";
	public	 final static String PUBLICATION_YEAR					="PublicationYear";
	private  final String DIRECTION									="direction";
	private  final String LOCALE									="locale";
	private  final String AR_Level									="AR-Level";
	private  final String Lexile_Measure							="Lexile-Measure";
	private  final String show_Folio								="showFolio";
	private  final String Interest_Level							="Interest-Level";
	private  final String PUBLISHER_NAME							="Publisher";
	private  final String META_DATA_PAGES							="Pages";
	
	/**
	 * The device id is placed into the path through the %1$s slot, so an id "abc" gives
	 * SERVICE_SERVER_ROOT followed by services/api/reader/user/abc/ANDROID/fetchFavouriteBooks.
	 * The user token travels as a header rather than in the URL.
	 */
	public FetchFavoriteBookRequest(Context mContext, String deviceId, String usertoken)
	{
	    String strUrl = null;
		mDeviceID = deviceId;		
		_mContext = mContext;
		strUrl = ServiceConstants.SERVICE_SERVER_ROOT+ String.format("services/api/reader/user/%1$s/ANDROID/fetchFavouriteBooks", deviceId);
		mClient = new NewRestClient(strUrl, mContext);
		mClient.addHeader("usertoken", usertoken);
        mClient.addHeader("Content-Type", "application/json");
        mClient.addHeader("Accept", "application/json");
	}

	@Override
	public NewRestClient getClient() 
	{
		return mClient;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() 
	{
		return Constants.SERVICETYPES.FAVOURITE_BOOK_LIST;
	}

	@Override
	public RequestMethod getRequestMethod()
	{
		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String response) 
	{
		boolean bSuccess = false;
		
		try 
		{
			JSONObject obj = new JSONObject(response);
			
			// The code is compared as a string, ignoring case, so both a numeric 200 and a string
			// "200" pass. A missing key or unparsable text throws JSONException, which is caught,
			// so the method returns false.
			if(obj.getString("responseCode").equalsIgnoreCase("200"))
				bSuccess = true;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return bSuccess;
	}

	@Override
	public void updateRedirectionUrl()
	{
		try 
		{
		    // Reads the body the client last received. A "responseMsg" in it is taken as the new
		    // base URL, and the same path as in the constructor is appended to it. Without that
		    // key the URL stays as it was.
		    JSONObject json = new JSONObject(getClient().getResponse());
		    if(json.has("responseMsg"))
		    {
		        String strUrl = json.getString("responseMsg");
		        strUrl += String.format("services/api/reader/user/%1$s/ANDROID/fetchFavouriteBooks", mDeviceID);
		        mClient.setUrl(strUrl);
		    }
	    } 
		catch (JSONException e) 
		{
		    if(Constants.IS_DEBUG_ENABLED)
			    e.printStackTrace();
		}
	}	
	
	@Override
	public void fillData(String response)
	{
		// Created before parsing so that getData returns an object even when the body cannot be
		// parsed.
		responseObj =  new FetchFavoriteBookResponse();

		try
		{
		    JSONObject jsonObj = new JSONObject(response);		    
		    // The book list is stored before the success flag is read. If "responseCode" is
		    // missing, the books are kept and the flag stays at whatever the response object
		    // starts with.
		    responseObj.setBooksObj(getBookListVo(jsonObj));
			responseObj.setSuccess((jsonObj.getString("responseCode").equalsIgnoreCase("200"))?true : false);
		} 
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
	}
		
	/**
	 * Returns an empty list when "bookList" is absent. A JSONException thrown partway through ends
	 * the loop, but the books already added are still returned. NumberFormatException from the
	 * bookCode or ebookID parsing is not caught here or in fillData, so it reaches fillData's
	 * caller.
	 */
	private ArrayList<IBook> getBookListVo(JSONObject jsonObj)
	{
	    ArrayList<IBook> books = new ArrayList<IBook>();
	
		try
		{
			JSONArray bookArray 		 = null;
			JSONObject bookListObj		 = null;
			JSONObject bookobjForCategory= null;
			JSONObject BookMetaData		 = null;
			
			if(jsonObj.has(BOOKLIST_MAIN_TAG))
			{
				// The value is read as text and parsed again. getString on an array value yields
				// its JSON text, so this handles both a real array and a string that holds array
				// text.
				String strBookList = jsonObj.getString(BOOKLIST_MAIN_TAG);
				bookArray = new JSONArray(strBookList);
				
				for(int j=0;j<bookArray.length();j++)
				{
					UserBookVO vo = new UserBookVO();
					
					// The timestamp comes from the top-level reply, not from the entry, so every
					// book in one reply gets the same value.
					if(jsonObj.has(TIMESTAMP))
						vo.setBookTimestamp(jsonObj.getString(TIMESTAMP));
					
					bookListObj = bookArray.getJSONObject(j);
					
					// This is the encryption flag on the list entry. A flag inside the nested book
					// object, read further down, overwrites it.
					if(bookListObj.has(BOOKLIST_ENCRYPTION_TAG))
						vo.setBookEncrypt(bookListObj.getBoolean(BOOKLIST_ENCRYPTION_TAG));
									
					// Each entry must hold a "book" object. Without one, getJSONObject throws, and
					// parsing stops with the books gathered so far.
					bookobjForCategory = bookArray.getJSONObject(j).getJSONObject(BOOKLIST_BOOK_TAG);
					
					if(bookobjForCategory.has(BOOKLIST_ID_TAG))
						vo.setId(bookobjForCategory.getLong(BOOKLIST_ID_TAG));
					
					if(bookobjForCategory.has(BOOKLIST_ISBN_TAG))
					    vo.setBookISBN(bookobjForCategory.getString(BOOKLIST_ISBN_TAG));
					
					if(bookobjForCategory.has(BOOKLIST_TITLE_TAG))
					    vo.setBookTitle(bookobjForCategory.getString(BOOKLIST_TITLE_TAG));
					
					if(bookobjForCategory.has(BOOKLIST_THUMBNAIL_TAG))
					    vo.setThumbURI(bookobjForCategory.getString(BOOKLIST_THUMBNAIL_TAG));
					
					if(bookobjForCategory.has(BOOKLIST_PAGES_TAG))
					    vo.setBookPages(bookobjForCategory.getInt(BOOKLIST_PAGES_TAG));
					
					if(bookobjForCategory.has(BOOKLIST_AUTHOR_NAME_TAG))
					    vo.setAuthorName(bookobjForCategory.getString(BOOKLIST_AUTHOR_NAME_TAG));
					
					if(bookobjForCategory.has("formats"))
					{
					    JSONArray jsonarray = bookobjForCategory.getJSONArray("formats");
					    // Only the first format is looked at. An empty "formats" array makes this
					    // throw, which ends parsing of the whole list.
					    JSONObject jsonobject = jsonarray.getJSONObject(0);
					    
					    if(jsonobject.has(BOOK_FORMAT_NAME))
					    {
					    	 // A literal "null" string leaves the book type unset rather than
					    	 // DEFAULT. A name that is not an enum constant gives DEFAULT.
					    	 if(!(jsonobject.getString(BOOK_FORMAT_NAME).equals("null")))
					    	 {
					    		 try
					    		 {
					    			 vo.setBookType(EBookType.valueOf(jsonobject.getString(BOOK_FORMAT_NAME)));
					    		 }
					    		 catch (IllegalArgumentException e)
					    		 {
					    			 vo.setBookType(EBookType.DEFAULT);
					    		 }
					    	 }
					    }
					    else
					    {
					    	 vo.setBookType(EBookType.DEFAULT);
					    }
					}
					else
					{
						vo.setBookType(EBookType.DEFAULT);
					}
					
					if(bookobjForCategory.has(BOOKLIST_DESCRIPTION_TAG))
					    vo.setDescription(bookobjForCategory.getString(BOOKLIST_DESCRIPTION_TAG));
					
					if(bookobjForCategory.has(BOOKLIST_CATEGORY_TAG))
					    vo.setCategoryName(bookobjForCategory.getString(BOOKLIST_CATEGORY_TAG));
					
					if(bookobjForCategory.has(BOOKLIST_VERSION_TAG))
					{
					    // The same version string is stored as both the updated and the previous
					    // version.
					    vo.setUpdatedBookVersion(bookobjForCategory.getString(BOOKLIST_VERSION_TAG));
					    vo.setPreviousBookVersion(bookobjForCategory.getString(BOOKLIST_VERSION_TAG));
					}
					
					if(bookobjForCategory.has(BOOKLIST_TYPE_TAG))
					{
				        int bookType = bookobjForCategory.getInt(BOOKLIST_TYPE_TAG);
				        if (bookType == BOOK_TYPE_LICENCED)
				        {
				            vo.setPrepackedBook(false);
				        }
				        else if (bookType == BOOK_TYPE_PREPACKED)
				        {
				            vo.setPrepackedBook(true);
				        }
					}
					
					if(bookobjForCategory.has("classList"))
					{
					    JSONArray jsonarray = bookobjForCategory.getJSONArray("classList");
					    // The raw class array is kept as JSON text as well as being parsed into
					    // UserClassVO objects below.
					    vo.setClassJsonList(jsonarray.toString());
					    ArrayList<IClass> classList = new ArrayList<IClass>();
					    
					    for(int k=0;k<jsonarray.length();k++)
					    {
					        UserClassVO classVO = new UserClassVO();
					        if(jsonarray.getJSONObject(k).has("classID"))
					        	classVO.setID(jsonarray.getJSONObject(k).getString("classID"));
					        
					        if(jsonarray.getJSONObject(k).has("roleID"))
					        	classVO.setRoleID(jsonarray.getJSONObject(k).getString("roleID"));
					        
					        if(jsonarray.getJSONObject(k).has("roleName"))
					        	classVO.setRoleName(jsonarray.getJSONObject(k).getString("roleName"));
					        
					        if(jsonarray.getJSONObject(k).has("suspendData"))
				        		classVO.setSuspendData(jsonarray.getJSONObject(k).getString("suspendData"));
					        
					        classList.add(classVO);
					    }
					    
					    // An empty class array leaves the parsed class list unset, though the JSON
					    // text above is still stored.
					    if(classList.size() > 0)
					        vo.setClassList(classList);
					}		
					
					if(bookobjForCategory.has("assetType"))
					    vo.setBookAssetType(bookobjForCategory.getString("assetType"));
					
					if(bookobjForCategory.has("collectionType"))
					    vo.setBookCollectionType(bookobjForCategory.getString("collectionType"));
					
					if(bookobjForCategory.has("collectionID"))
					    vo.setBookCollectionID(bookobjForCategory.getInt("collectionID"));
					else
						vo.setBookCollectionID((int)vo.getBookID());
				
					if(bookobjForCategory.has("collectionTitle"))
					    vo.setBookCollectionTitle(bookobjForCategory.getString("collectionTitle"));
					
					if(bookobjForCategory.has("collectionThumbnail"))
					    vo.setBookCollectionThumbnail(bookobjForCategory.getString("collectionThumbnail"));
														
					if(bookobjForCategory.has("clientBookMetaData"))
					{
					    BookMetaData = bookobjForCategory.getJSONObject("clientBookMetaData");
											    
					    // a non-numeric limit leaves that limit unset
					    try
					    {
					        if(BookMetaData.has(MAX_HIGHLIGHT))
					            vo.setMaxHighlight(Integer.parseInt(BookMetaData.getString(MAX_HIGHLIGHT)));
					    }
					    catch (NumberFormatException e)
					    {
					    }
					    
					    try
					    {
					        if(BookMetaData.has(MAX_WORDS))
					            vo.setMaxWords(Integer.parseInt(BookMetaData.getString(MAX_WORDS)));
					    }
					    catch (NumberFormatException e)
					    {
					    }
	
					    if(BookMetaData.has(MATHKEYBOARD))
							vo.setMathkeyboardEnable(BookMetaData.getString(MATHKEYBOARD));
						
						if(BookMetaData.has(PROTRACTOR))
							vo.setProtractorEnable(BookMetaData.getString(PROTRACTOR));
						
						if(BookMetaData.has(COPYRIGHT_YEAR))
					        vo.setCopyRightYear(BookMetaData.getString(COPYRIGHT_YEAR));
					    
					    if(BookMetaData.has(Series_Title))
							vo.setSeriesTitle(BookMetaData.getString(Series_Title));
					    
						if(BookMetaData.has(Lexile_Measure))
							vo.setLexileMeasure(BookMetaData.getString(Lexile_Measure));
						
						if(BookMetaData.has(Interest_Level))
							vo.setInterestLevel(BookMetaData.getString(Interest_Level));
						
						if(BookMetaData.has(PUBLISHER_NAME))
							vo.setPublisherName(BookMetaData.getString(PUBLISHER_NAME));
						
						if(BookMetaData.has(META_DATA_PAGES))
							vo.setMetaDataPages(BookMetaData.getString(META_DATA_PAGES));
												
						// A lowercase "pages" in the metadata overwrites the page count read from
						// the book object.
						if(BookMetaData.has("pages"))
							vo.setBookPages(BookMetaData.getInt("pages"));
						
						if(BookMetaData.has("subject"))
							vo.setBookSubject(BookMetaData.getString("subject"));
						
						if(BookMetaData.has(DIRECTION))
					        vo.setDirection(BookMetaData.getString(DIRECTION));
						
						if(BookMetaData.has(LOCALE))
					        vo.setLanguage(BookMetaData.getString(LOCALE));
						
						// When both "locale" and "language" are present, "language" is applied
						// second and its value wins.
						if(BookMetaData.has(LANGUAGE))
					        vo.setLanguage(BookMetaData.getString(LANGUAGE));
						
						if(BookMetaData.has(PUBLICATION_YEAR))
					        vo.setPublisherYear(BookMetaData.getString(PUBLICATION_YEAR));
						
						if(BookMetaData.has(PUBLICATION_YEAR))
					        vo.setPublisherYear(BookMetaData.getString(PUBLICATION_YEAR));
						
						if(BookMetaData.has(AR_Level))
					        vo.setARLevel(BookMetaData.getString(AR_Level));
					}
					
					// This key is read without a has check. An entry lacking it throws
					// JSONException, which stops parsing at this book.
					vo.setClassAssociated(bookListObj.getBoolean(BOOKLIST_CLASSASSOCIATION_TAG));
					
					if(bookobjForCategory.has(BOOKLIST_ENCRYPTION_TAG))
					    vo.setBookEncrypt(bookobjForCategory.getBoolean(BOOKLIST_ENCRYPTION_TAG));
					
					if(bookobjForCategory.has(BOOK_CODE))
					    vo.setBookCode(Long.parseLong(bookobjForCategory.getString(BOOK_CODE)));
					
					if(bookobjForCategory.has(EBOOK_ID))
					    vo.setEbookID(Long.parseLong(bookobjForCategory.getString(EBOOK_ID)));
					
					if(bookobjForCategory.has(HAS_PREVIEW))
					    vo.setHasPreview(bookobjForCategory.getBoolean(HAS_PREVIEW));
					

					if(bookobjForCategory.has(HAS_PRINT))
					    vo.setHasPrint(bookobjForCategory.getBoolean(HAS_PRINT));
					
					if(bookobjForCategory.has(FAVOURITE))
					    vo.setFavourite(bookobjForCategory.getString(FAVOURITE));
										
					if(bookobjForCategory.has(EXPIRY_DATE))
					    vo.setExpiryDate(bookobjForCategory.getString(EXPIRY_DATE));
					
					if(bookobjForCategory.has(BOOK_ACTIVE))
					    vo.setBookActive(bookobjForCategory.getBoolean(BOOK_ACTIVE));
					
					if(bookobjForCategory.has(TEST_MODE))
					    vo.setTestMode(bookobjForCategory.getString(TEST_MODE));
					
					if(bookobjForCategory.has(REFLOW))
					    vo.setReflow(bookobjForCategory.getString(REFLOW));

					if(bookobjForCategory.has(PUBLISHER_LOGO))
					    vo.setPublisherLogo(bookobjForCategory.getString(PUBLISHER_LOGO));

					if(bookobjForCategory.has(KEYWORDS))
					    vo.setKeywords(bookobjForCategory.getString(KEYWORDS));

					if(bookobjForCategory.has(ASSIGNED_ON))
					    vo.setAssignedOn(bookobjForCategory.getString(ASSIGNED_ON));
					
					// These flags are fixed for every book from this request. Because favourite is
					// set to "1" after the parsed value, every book returned carries "1" whatever
					// the server sent.
					vo.setCurrentState(BookState.NOT_STARTED);
					vo.setIsRecentlyViewed(false);
					vo.setIsFromElasticSearch(false);
					vo.setFavourite("1");
					
					books.add(vo);															
				}
			}		
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return books;
	}
	
	@Override
	public IServiceResponse getData() 
	{
		return responseObj;
	}

	@Override
	public void fillError(String error) 
	{
		// A new response object replaces any earlier result. Calling this with a null error throws
		// NullPointerException at the first comparison.
		responseObj =  new FetchFavoriteBookResponse();
		
		// Three sentinel texts map to fixed codes: ConnectTimeoutException to 1001,
		// SocketTimeoutException to 1002, and Exception to 1003. Each carries a one-entry map
		// under "connectionerror" with the same code. The match ignores case.
		if(error.equalsIgnoreCase("ConnectTimeoutException"))
		{
			responseObj.setSuccess(false);
			HashMap<String, Integer> invalidFieldsMap = new HashMap<String, Integer>();
			invalidFieldsMap.put("connectionerror", 1001);
			responseObj.setErrorMessage(new ServiceException(1001, "SERVER_CONNECTIONEXCEPTION", getRequestType(), invalidFieldsMap));
		}
		else if(error.equalsIgnoreCase("SocketTimeoutException"))
		{
			responseObj.setSuccess(false);
			HashMap<String, Integer> invalidFieldsMap = new HashMap<String, Integer>();
			invalidFieldsMap.put("connectionerror", 1002);
			responseObj.setErrorMessage(new ServiceException(1002, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), invalidFieldsMap));
		}
		else if(error.equalsIgnoreCase("Exception"))
		{
			responseObj.setSuccess(false);
			HashMap<String, Integer> invalidFieldsMap = new HashMap<String, Integer>();
			invalidFieldsMap.put("connectionerror", 1003);
			responseObj.setErrorMessage(new ServiceException(1003, "SERVER_UNKNOWNEXCEPTION", getRequestType(), invalidFieldsMap));
		}
		else
		{
			try 
			{
				// Any other text is treated as a JSON error body. If it does not parse, the
				// exception is swallowed, and the response keeps its starting state with no error
				// message set.
				JSONObject jsonObj = new JSONObject(error);
				responseObj.setSuccess(false);
				responseObj.setErrorMessage(getExeptionFromRespose(jsonObj));
			} 
			catch (Exception e) 
			{
			}
		}
	}
	
	/**
	 * Builds the exception from the body's responseCode, from responseMsg or an empty string when
	 * that is absent, and from the invalidFields map when that is present. If responseCode is
	 * missing or the map conversion fails, it returns null, so fillError then stores a null error
	 * message.
	 */
	private ServiceException getExeptionFromRespose(JSONObject errorjObj)
	{
		HashMap fieldsMap = null;
		try 
		{
			fieldsMap = errorjObj.has("invalidFields")?(HashMap) ServiceUtility.jsontoMap(errorjObj.getJSONObject("invalidFields")):null;
			return new ServiceException(errorjObj.getInt("responseCode"), (errorjObj.has("responseMsg"))?errorjObj.getString("responseMsg"):"", getRequestType(), fieldsMap );
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	@Override
	public boolean canRedirect()
	{
		// Returns false whatever the response was.
		return false;
	}
}
