/*
 * Builds a signed GET request for one index range of books in a category collection, and accepts
 * the reply only after checking its signature. The constructor sends the category and collection
 * as Base64 headers along with the index range and the user token. It then adds a hash header that
 * buildHash derives from the URL, the device key and the token. onSuccess decrypts the reply's
 * hash header and builds a response only when the carried token and body hash match. onRetry swaps
 * the server root using the previous reply, and onError maps transport failures to
 * ServiceException codes.
 */
package app.service.request;

import android.content.Context;
import android.util.Base64;

import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.reader.json.UserSettingsParser;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import security.HashUtil;
import app.service.ServiceRequest;

public class FetchCollectionBooksRequest implements ServiceRequest
{

	/**
	 * Needed by buildHash and onSuccess to read the server prefix string resource and the device
	 * key.
	 */
	private Context					mContext				= null;
	private HttpRequest				mConn					= null;
	private FetchBooksForCollectionResponse							response				= null;
	/**
	 * Must be assigned before buildHash runs, because the signature embeds it; onSuccess also
	 * compares the reply's token against it.
	 */
	private String userToken = "";

	private final String bookListKey =	"bookList";
	private final String bookKey = 		"book";
	private final String idKey = 		"id";
	private final String isbnKey = 		"isbn";
	private final String categoryKey = 		"category";
	private final String titleKey = 		"title";
	private final String descriptionKey = 		"description";
	private final String thumbUrlKey =		"thumbURL";
	private final String pagesKey =		"pages";
	private final String favouriteKey =		"favourite";
	private final String classAssociationKey =		"classAssociation";
	private final String encryptionKey =		"encryption";
	private final String previewUrlKey =		"previewURL";
	private final String versionKey =		"version";
	private final String typeKey =		"type";
	private final int base64Flags = 2;
	private final int defaultFlags = 1;
	private final String authorKey =		"author";
	private final String clientMetaDataKey =		"clientBookMetaData";
	private final String dictionaryIdKey =		"dictionaryId";
	private final String readItemIdKey =		"readItemId";
	private final String categoryIdKey =		"categoryId";
	private final String assetTypeKey =		"assetType";
	private final String modeKey =		"MODE";
	private final String filePathKey =		"FILE_PATH";
	private final String sourceKey =		"SOURCE";
	private final String collectionTypeKey="collectionType";
	private final String collectionTitleKey="collectionTitle";
	private final String collectionIdKey="collectionID";
	private final String collectionThumbnailKey="collectionThumbnail";
	private final String chapterAccessIdsKey="chapterAccessIdsList";
	private final String nameKey="name";
	private final String maxHighlightKey = "max-highlight";
	private final String maxSelectableWordsKey = "max-selectable-words";
	private final String copyrightYearKey = "Copyright-Year";
	private final String seriesTitleKey = "Series-Title";
	private final String directionKey = "direction";
	private final String localeKey = "locale";
	private final String arLevelKey = "AR-Level";
	private final String lexileMeasureKey = "Lexile-Measure";
	private final String showFolioKey = "showFolio";
	private final String interestLevelKey = "Interest-Level";
	private final String publisherKey = "Publisher";
	private final String pageCountKey = "Pages";
	private final String numberOfBooksKey="numberOfBooks";

	private final String timestampKey = "timestamp";
	/**
	 * userId and deviceId are kept so that onRetry can rebuild the same path under a new server
	 * root.
	 */
	private String userId  = "";
	private String deviceId = "";
	public FetchCollectionBooksRequest(Context mContext, String userId, String category, String collection,
			int startIndex, int endIndex, String usertoken, String deviceId)
	{
		this.mContext = mContext;
		this.userId = userId;
		this.deviceId = deviceId;
		// deviceId here comes from the caller and is sent as clientID, while userId forms a path
		// segment.
		String strUrl = ServiceConstant.SERVICE_SERVER_ROOT+String.format("services/api/reader/books/%1$s/ANDROID/books/fetchCatCollectionBooks?clientID=%2$s", userId,deviceId);
		mConn = new HttpRequest(strUrl, mContext);
		userToken = usertoken;
	    mConn.addHeader("usertoken", usertoken);
		// getBytes uses the platform default charset. NO_WRAP keeps the Base64 text on one line,
		// because a header value cannot hold line breaks. A null category or collection throws
		// NullPointerException here.
		mConn.addHeader("category_base64", Base64.encodeToString(category.getBytes(), Base64.NO_WRAP));
		mConn.addHeader("collection_base64", Base64.encodeToString(collection.getBytes(), Base64.NO_WRAP));
		mConn.addHeader("startIndex", String.valueOf(startIndex));
		mConn.addHeader("endIndex", String.valueOf(endIndex));
		// Must run last: it reads userToken, which is assigned above, and the final URL.
		String hash = buildHash(strUrl);
		mConn.addHeader("hash", hash);
	}

	public static long elapsedTime(Date startTime, Date currentTime, TimeUnit outputUnit)
	{
		// Takes the difference in milliseconds and converts it to outputUnit; TimeUnit.convert
		// truncates, so 119999 ms becomes 1 minute. The result is negative when currentTime is
		// earlier than startTime.
		long duration = currentTime.getTime() - startTime.getTime();
		return outputUnit.convert(duration, TimeUnit.MILLISECONDS);
	}
	/**
	 * Params url
	 * @param strUrl
	 * @return hash
	 */
	private String buildHash(String strUrl)
	{
		// Strips the server prefix resource from the URL and hashes the remainder. It then joins
		// that hash, the device key and the user token with colons, and encrypts the joined string
		// using a salt. The salt is the stripped URL's length followed by a fixed suffix.
		String rsHash = "";
		strUrl = strUrl.replace(mContext.getResources().getString(R.string.server_pointing_protoType),"");
		String noni = "E+DL{c9P";
		// For example, a stripped URL of 80 characters gives a salt of "80" followed by the
		// suffix.
		int lengthSlat = strUrl.length();
		String slat = lengthSlat+noni;
		String urlHash = HashUtil.hash(strUrl);
		long deviceId = HashUtil.getDeviceKey(mContext);
		String composeString = urlHash+":"+deviceId+":"+userToken;
		rsHash = HashUtil.encrypt(composeString, slat);
		return rsHash;
	}
	@Override
	public void onRetry() 
	{
		// Reads the last response body and, if it has a responseMsg, uses that as the new server
		// root for the same path. A body that is not JSON or has no responseMsg leaves the URL
		// unchanged. Only the URL changes; the headers added in the constructor, including hash,
		// stay as they were.
		try
		{
			JSONObject temp = new JSONObject(getRequest().getResponse());
			if(temp.has("responseMsg"))
			{
				String responseMsg=temp.getString("responseMsg");
				String strUrl = responseMsg+String.format("services/api/reader/books/%1$s/ANDROID/books/fetchCatCollectionBooks?clientID=%2$s", userId, deviceId);
				mConn.setUrl(strUrl);
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	
	}

	@Override
	public void onError(String error)
	{
		// Same mapping as the other requests: the three exception names give codes 1001, 1002 and
		// 1003. Any other text is parsed as a JSON error body, and a body that is not JSON only
		// sets success to false, with no error message.
		response=new FetchBooksForCollectionResponse();
		if (error.equalsIgnoreCase("ConnectTimeoutException")) 
		{
			response.setSuccess(false);

			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1001);
			ServiceException msg = new ServiceException(
					1, "SERVER_CONNECTIONEXCEPTION",
					getServiceType(), map);

			response.setErrorMessage(msg);

		} else if (error.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);

			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1002);
			ServiceException msg = new ServiceException(
					1, "SERVER_SOCKETTIMEOUTEXCEPTION",
					getServiceType(), map);
			response.setErrorMessage(msg);

		}else if (error.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
	
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1003);
			ServiceException msg = new ServiceException(
					1, "SERVER_UNKNOWNEXCEPTION",
					getServiceType(), map);
			response.setErrorMessage(msg);
		} 
		else 
		{
			try 
			{
				try {
					JSONObject errorObje = new JSONObject(error);
					response.setSuccess(false);
					response.setErrorMessage(parseError(errorObje));
				} catch (JSONException e1) {
					response.setSuccess(false);
				}
			}
			catch (Exception e)
			{

			}
		}
	}

	public SERVICETYPES getServiceType() 
	{
		return SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION;
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public HttpMethod getHttpMethod()
	{
		return HttpMethod.GET;
	}

	@Override
	public boolean isSuccess(String strResponse) 
	{
		JSONObject json;
		boolean isSuccess = false;
		// Success means the responseCode string equals "200"; a body that is not JSON, or has no
		// responseCode, counts as failure.
		try 
		{
			json = new JSONObject(strResponse);
			String resposno=json.getString("responseCode");
			if(resposno.equalsIgnoreCase("200"))
			{
				isSuccess = true;
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}
	private ServiceException parseError(JSONObject json) 
	{

		// Converts invalidFields through UserSettingsParser.toMap. A missing invalidFields object
		// or a non-integer responseCode makes the result null.
		ServiceException msg = null;
		HashMap invalidFields = null;
		try 
		{
			JSONObject jsoninvalidFields = json.getJSONObject("invalidFields");
			invalidFields = (HashMap) UserSettingsParser.toMap(jsoninvalidFields);
			msg = new ServiceException(json.getInt("responseCode"),
					json.has("responseMsg") ? json.getString("responseMsg") : "",
							getServiceType(), invalidFields);
		}
		catch (Exception e) 
		{
			msg = null;
		}

		return msg;
	}
	@Override
	public HttpRequest getRequest() {
		return mConn;
	}

	@Override
	public boolean isCacheable() 
	{
		return false;
	}

	@Override
	public void onSuccess(String strResponse)
	{
		// The trimmed body is hashed locally so it can be compared with the body hash the server
		// placed in the hash header.
		String hash = strResponse.trim();
		String rsHash = HashUtil.hash(hash);
		long dkey = HashUtil.getDeviceKey(mContext);
		Date currentTime = new Date(dkey);
		DateFormat simpleDateFormatForUTC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
		simpleDateFormatForUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
		String currentDateForUTC = simpleDateFormatForUTC.format(currentTime);
		// Both values come from the underlying connection. The salt mirrors buildHash's scheme,
		// but is based on content-length; for example, a content-length of "512" gives "512"
		// followed by the same suffix.
		String headHash=mConn.getConnection().getHeaderField("hash");
		String contentLength = mConn.getConnection().getHeaderField("content-length");
		String slat = contentLength+"E+DL{c9P";
		String dps = HashUtil.decrypt(headHash, slat);	
		String receivedHash = "";
		long receivedDkey = 0;
		String receivedToken = "";	
		// The decrypted header must split into exactly three colon-separated parts: the body hash,
		// the device key and the token. Otherwise the received values stay empty or 0, and the
		// check below fails whenever userToken is non-empty.
		if(dps!=null && !dps.isEmpty())
		{
			if(dps.split(":").length == 3)
			{
				receivedHash = dps.split(":")[0];
				receivedDkey = Long.parseLong(dps.split(":")[1]);
				receivedToken = dps.split(":")[2];
			}
		}		
	    Date daKey = new Date(receivedDkey);
	    Date currentKey = new Date();
		long currentKeydate = elapsedTime(daKey, currentKey, TimeUnit.MINUTES);
		// The token is compared ignoring case, and the body hash exactly. On a mismatch response
		// is not replaced, so getData returns the earlier value, or null if none was set.
		if(receivedToken.equalsIgnoreCase(userToken)&& rsHash.equals(receivedHash))
		{
			response = new FetchBooksForCollectionResponse();

			try 
			{
				JSONObject json = new JSONObject(strResponse);
				// Stores the whole reply re-serialized as a string; org.json's toString drops the
				// original whitespace.
				response.setmBookResponse(json.toString());
				String responseno=json.getString("responseCode");

				if(responseno.equalsIgnoreCase("200"))
				{
					response.setSuccess(true);
				}
				else
					response.setSuccess(false);
			}
			catch (JSONException e)
			{
				response.setSuccess(false);
			}
			catch (Exception e)
			{
			}
		}
	}   //onSuccess() ends here  
	
}
