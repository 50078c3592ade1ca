/*
 * Builds a signed GET request for one book's details in a distribution and turns the server's JSON
 * reply into a FetchBookByIdResponse. The constructor stores the user token before computing the
 * hash header, because the hash includes the token. The caller checks isSuccess on the reply and
 * then calls parseResponse or handleError; each of these replaces the response that getData
 * returns. parseResponse stores the whole JSON text rather than pulling out fields. onCancelled
 * reads the last reply held by the HttpRequest, points the same request at a bookInfo URL on the
 * host that reply names, and signs it again.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBookByIdResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import app.reader.json.UserSettingsParser;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import org.json.JSONException;
import org.json.JSONObject;
import security.HashUtil;
import app.service.ServiceRequest;

public class FetchBookByIdRequest implements ServiceRequest {

	private HttpRequest request;
	private FetchBookByIdResponse response;

	private final String bookListKey = "bookList";
	private final String bookKey = "book";
	private final String idKey = "id";
	private final String isbnKey = "isbn";
	private final String categoryKey = "category";
	private final String titleKey = "title";
	private final String descriptionKey = "description";
	private final String thumbUrlKey = "thumbURL";
	private final String pages = "pages";
	private String timestampKey = "timestamp";
	private final String classAssociationKey = "classAssociation";
	private final String encryptionKey = "encryption";
	private final String previewUrlKey = "previewURL";
	private final String versionKey = "version";
	private final String typeKey = "type";
	private final int categoryTypeBook = 2;
	private final int categoryTypeOther = 1;
	private final String authorKey = "author";
	private final String clientMetaDataKey = "clientBookMetaData";
	private final String dictionaryIdKey = "dictionaryId";
	private final String readItemIdKey = "readItemId";
	private final String categoryIdKey = "categoryId";
	private final String assetTypeKey = "assetType";
	private final String modeKey = "MODE";
	private final String filePathKey = "FILE_PATH";
	private final String sourceKey = "SOURCE";
	private final String collectionTypeKey = "collectionType";
	private final String collectionTitleKey = "collectionTitle";
	private final String collectionIdKey = "collectionID";
	private final String collectionThumbnailKey = "collectionThumbnail";
	private final String chapterAccessIdsKey = "chapterAccessIdsList";
	private final String nameKey = "name";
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
	private final String pagesLabelKey = "Pages";

	private String userToken = "";
	private final Context context;
	private String distributionId;
	private long bookId;

	public FetchBookByIdRequest(Context aContext, String token,
			String aDistributionId, long aBookId) {
		this.context = aContext;
		this.distributionId = aDistributionId;
		this.bookId = aBookId;
		// With aDistributionId "D7" and aBookId 42, the path part becomes
		// "services/api/reader/distribution/D7/Android/book/details?bookID=42", appended to the
		// server root.
		String reqUrl = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format(
						"services/api/reader/distribution/%1$s/Android/book/details?bookID=%2$s",
						aDistributionId, aBookId);
		request = new HttpRequest(reqUrl, aContext);
		// The token must be assigned before computeHash runs on the next line, because the hash
		// folds userToken in; swapping the two lines would sign with an empty token.
		userToken = token;
		request.addHeader("hash", computeHash(reqUrl));
		request.addHeader("usertoken", userToken);
	}

	// Signs the request path (without the server prefix) together with the device and user token
	private String computeHash(String url) {
		String hashVal = "";
		// Every occurrence of the server_pointing_protoType string resource is removed, so only
		// the path is signed; if the URL does not contain that string, the whole URL is signed.
		String serverRoot = url.replace(context.getResources().getString(
				R.string.server_pointing_protoType), "");
		// The three parts are joined with colons: the hashed path, the device hash and the raw
		// user token.
		hashVal = HashUtil.hash(serverRoot) + ":"
				+ HashUtil.deviceHash(context) + ":" + userToken;

		String salt = "HASH_SALT_PLACEHOLDER";
		// The salt is prefixed with the decimal length of the path, so a 60-character path gives
		// "60" followed by the salt, and the salt changes with every path length.
		salt = serverRoot.length() + salt;
		hashVal = HashUtil.hashWithSalt(hashVal, salt);
		return hashVal;
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	public boolean isSuccess(String aJsonResponse) {
		// Returns false when the text is not JSON or has no responseCode; the code is compared as
		// a string, ignoring case, against "200".
		boolean bsuccess = false;
		try {
			JSONObject jsonfromString = new JSONObject(aJsonResponse);
			bsuccess = jsonfromString.getString("responseCode")
					.equalsIgnoreCase("200");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bsuccess;
	}

	@Override
	public void parseResponse(String aJsonResponse) {
		// A new response is created on every call, so data from an earlier reply is discarded. The
		// JSON is stored as re-serialized text, not as the raw input string. On a parse failure
		// only the success flag is set, to false.
		response = new FetchBookByIdResponse();
		try {
			try {
				JSONObject jsonfromString = new JSONObject(aJsonResponse);
				response.setmBookResponse(jsonfromString.toString());
				response.setSuccess(jsonfromString.getString("responseCode")
						.equalsIgnoreCase("200"));
			} catch (JSONException e) {
				response.setSuccess(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Points the request at the bookInfo endpoint on the host given in responseMsg
	@Override
	public void onCancelled() {
		String responseMsg ="";
		try {
			// The body read here is the last reply stored on the HttpRequest. A JSONException
			// leaves the URL and headers unchanged.
			JSONObject jsonfromString = new JSONObject(getRequest().getResponse());
			if(jsonfromString.has("responseMsg")){
				responseMsg = jsonfromString.getString("responseMsg");
				// responseMsg becomes the URL prefix and the format string starts at "services/",
				// so responseMsg must end with a slash for the URL to be well formed.
				request.setUrl(responseMsg+String.format("services/api/reader/distribution/%1$s/Android/book/bookInfo?bookID=%2$s&type=BOOK",distributionId,bookId));
				// The hash is computed again because the signed path changed; computeHash strips
				// the same resource prefix from the new URL.
				request.addHeader("hash", computeHash(request.getUrl()));
			}else{
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleError(String aJsonResponse) {
		response = new FetchBookByIdResponse();
		// The three timeout or exception marker strings map to connection error codes 1001, 1002
		// and 1003. A null argument throws NullPointerException here, before any branch.
		if (aJsonResponse.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFieldsMap = new HashMap<String, Integer>();
			invalidFieldsMap.put("connectionerror", 1001);
			response.setErrorMessage(new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION", getServiceType(),
					invalidFieldsMap));
		} else if (aJsonResponse.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFieldsMap = new HashMap<String, Integer>();
			invalidFieldsMap.put("connectionerror", 1002);
			response.setErrorMessage(new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(),
					invalidFieldsMap));
		} else if (aJsonResponse.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFieldsMap = new HashMap<String, Integer>();
			invalidFieldsMap.put("connectionerror", 1003);
			response.setErrorMessage(new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION", getServiceType(),
					invalidFieldsMap));
		} else {
			try {
				try {
					JSONObject jsonfromString = new JSONObject(aJsonResponse);
					response.setSuccess(false);

					// parseError runs twice and builds two equal exceptions. It returns null only
					// when responseCode is missing or cannot be read, and then a generic 1003
					// error is used instead.
					if (parseError(jsonfromString) != null) {
						response.setErrorMessage(parseError(jsonfromString));
					} else {
						HashMap<String, Integer> invalidFieldsMap = new HashMap<String, Integer>();
						invalidFieldsMap.put("connectionerror", 1003);
						response.setErrorMessage(new ServiceException(1,
								"SERVER_CONNECTIONEXCEPTION", getServiceType(),
								invalidFieldsMap));
					}
				} catch (JSONException e) {
					// Text that is neither a marker string nor JSON leaves success false and no
					// error message.
					response.setSuccess(false);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public HttpRequest getRequest() {
		return request;
	}

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.FETCH_BOOK_INFO;
	}

	@Override
	public boolean shouldCache() {
		// Unlike the other requests here, the reply to this GET may be cached.
		return true;
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	/**
	 * invalidFields is optional here, and an empty map is used when it is absent; responseCode is
	 * required, and responseMsg defaults to an empty string. Any exception, including a failed
	 * cast of the map, yields null.
	 */
	private ServiceException parseError(JSONObject jsonObject) {
		ServiceException exception;
		try {
			HashMap<String, Integer> invalidFieldsMap = new HashMap<String, Integer>();

			if (jsonObject.optJSONObject("invalidFields") != null)
				invalidFieldsMap = (HashMap<String, Integer>) UserSettingsParser
						.toMap(jsonObject.getJSONObject("invalidFields"));

			exception = new ServiceException(
					jsonObject.getInt("responseCode"),
					jsonObject.has("responseMsg") ? jsonObject
							.getString("responseMsg") : "", getServiceType(),
					invalidFieldsMap);
		} catch (Exception e) {
			exception = null;
		}
		return exception;
	}

}
