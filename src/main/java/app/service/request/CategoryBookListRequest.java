/*
 * Builds, signs and reads a GET request that fetches one page of a category's book list for a
 * reader. The constructor puts the URL and headers together, including a salted hash over the
 * request path, a timestamp and the user token. The same stored userToken is used later to check
 * the signed "hash" header that comes back with the response. handleBookListResponse checks that
 * header and then fills a BooklistPerCategoryResponse, while handleFailure turns transport error
 * names or JSON error bodies into a ServiceException. getData returns whichever response object
 * was built last.
 */
package app.service.request;

import android.content.Context;
import android.util.Base64;

import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BooklistPerCategoryResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.net.URLEncoder;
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

/**
 * Request class for fetching booklist per category.
 */
public class CategoryBookListRequest implements ServiceRequest {
	private final int			defaultFlag				= 1;
	private HttpRequest			request;

	private final String		bookListKey				= "bookList";
	private final String		bookKey					= "book";
	private final String		idKey					= "id";
	private final String		isbnKey					= "isbn";
	private final String		categoryKey				= "category";
	private final String		titleKey				= "title";
	private final String		descriptionKey			= "description";
	private final String		thumbUrlKey				= "thumbURL";
	private final String		pagesKey				= "Pages";
	private final String		subjectKey				= "subject";
	private final String		classAssociationKey		= "classAssociation";
	private final String		encryptionKey			= "encryption";
	private final String		previewUrlKey			= "previewURL";
	private final String		versionKey				= "version";
	private final String		typeKey					= "type";
	private final int			defaultSortOrder		= 2;
	private final String		authorKey				= "author";
	private final String		clientMetaDataKey		= "clientBookMetaData";
	private final String		dictionaryIdKey			= "dictionaryId";
	private final String		readItemIdKey			= "readItemId";
	private final String		categoryIdKey			= "categoryId";
	private final String		assetTypeKey			= "assetType";
	private final String		modeKey					= "MODE";
	private final String		filePathKey				= "FILE_PATH";
	private final String		sourceKey				= "SOURCE";
	private final String		collectionTypeKey		= "collectionType";
	private final String		collectionTitleKey		= "collectionTitle";
	private final String		collectionIdKey			= "collectionID";
	private final String		collectionThumbnailKey	= "collectionThumbnail";
	private final String		chapterAccessIdsKey		= "chapterAccessIdsList";
	private final String		nameKey					= "name";
	private final String		maxHighlightKey			= "max-highlight";
	private final String		maxSelectableWordsKey	= "max-selectable-words";
	private final String		copyrightYearKey		= "Copyright Year";
	private final String		seriesTitleKey			= "Series Title";
	private final String		directionKey			= "direction";
	private final String		localeKey				= "locale";
	private final String		arLevelKey				= "AR Level";
	private final String		lexileMeasureKey		= "Lexile Measure";
	private final String		showFolioKey			= "showFolio";
	private final String		interestLevelKey		= "Interest Level";
	private final String		publisherKey			= "Publisher";
	private final String		pageCountKey			= "Pages";
	private final String		bookCodeKey				= "bookCode";
	private final String		ebookIdKey				= "ebookID";
	private final String		hasPreviewKey			= "hasPreview";
	private final String		hasPrintKey				= "hasPrint";
	private final String		favouriteKey			= "favourite";
	private final String		bookActiveKey			= "bookActive";
	private final String		testModeKey				= "testMode";
	private final String		reflowKey				= "reflow";
	private final String		publisherLogoKey		= "publisherLogo";
	private final String		keywordsKey				= "keywords";
	private final String		assignedOnKey			= "assignedOn";
	private final String		timestampKey			= "timestamp";
	/**
	 * Stored because it is used twice: in the outgoing hash and in the check of the token inside
	 * the response hash.
	 */
	private String				userToken				= "";
	private final Context		context;
	private final String		readerId;
	private final String		clientId;
	/**
	 * Stays null until handleFailure or a successfully checked handleBookListResponse creates it,
	 * and getData returns it as it is.
	 */
	private BooklistPerCategoryResponse response;

	/**
	 * Constructor.
	 */
	public CategoryBookListRequest(Context context, String readerId, String categoryId, int startIndex, int endIndex,
			String userToken, String clientId) {
		this.context = context;
		this.readerId= readerId;
		this.clientId = clientId;

		// The category reaches the server through the category_base64 header, and the startIndex
		// and endIndex headers set the page bounds.
		String prototype = String.format("services/api/reader/books/%1$s/ANDROID/books/v2/fetchCatBookList?clientID=%2$s", readerId, clientId, URLEncoder.encode(categoryId));
		String url = ServiceConstant.SERVICE_SERVER_ROOT + prototype;

		request = new HttpRequest(url, context);

		// Must be assigned before computeHash runs below, because computeHash reads the field and
		// not the parameter.
		this.userToken = userToken;
		request.addHeader("usertoken", userToken);
		// NO_WRAP keeps the encoded value free of line breaks, so it fits in one header. getBytes
		// uses the platform's default charset.
		request.addHeader("category_base64", Base64.encodeToString(categoryId.getBytes(), Base64.NO_WRAP));
		request.addHeader("startIndex", String.valueOf(startIndex));
		request.addHeader("endIndex", String.valueOf(endIndex));
		// The hash is computed from the final url, so any change to how the URL is built changes
		// the signature the server checks.
		request.addHeader("hash", computeHash(url));
	}

	/**
	 * Compute hash string.
	 */
	private String computeHash(String url) {
		// The server root from the string resource is removed, so only the path and query are
		// signed. The salt is the length of that remainder followed by a fixed suffix: a remainder
		// of 95 characters gives "95" plus the suffix.
		String prototype = url.replace(context.getResources().getString(R.string.server_pointing_protoType), "");
		String salt = prototype.length() + "E+DL{c9P";
		// The signed payload has the form digest:timestamp:token, and the whole string is then
		// salted and digested again.
		String hash = HashUtil.digest(prototype) + ":" + HashUtil.timestampOf(context) + ":" + userToken;
		return HashUtil.digestWithSalt(hash, salt);
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	public void handleResponseMessage() {
		try {
			// If the reply is not valid JSON, the exception is printed and the URL stays as it is.
			JSONObject reponseObj = new JSONObject(getRequest().getResponse());
			if (reponseObj.has("responseMsg")) {
				String resMsg = reponseObj.getString("responseMsg");
				String url = resMsg
						+ String.format(
								"services/api/reader/books/%1$s/ANDROID/books/v2/fetchCatBookList?clientID=%2$s",
								readerId, clientId);
				// Changes the shared request, so the next send goes to the server root named in
				// responseMsg with the same path.
				request.setUrl(url);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean shouldRetry() {
		return false;
	}

	@Override
	public void handleFailure(String errorString) {

		// A new response is always created, so getData returns a non-null object after any
		// failure.
		response = new BooklistPerCategoryResponse();

		String connectionerrorr = "connectionerror";
		// Known transport error names map to codes in invalidFields under "connectionerror":
		// connect timeout 1001, socket timeout 1002, generic Exception 1003. The names are matched
		// ignoring case.
		if (errorString.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put(connectionerrorr, 1001);
			com.rentalio.service.exception.ServiceException exception = new com.rentalio.service.exception.ServiceException(
					1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), invalidFields);
			response.setErrorMessage(exception);

		} else if (errorString.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put(connectionerrorr, 1002);
			com.rentalio.service.exception.ServiceException exception = new com.rentalio.service.exception.ServiceException(
					1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), invalidFields);
			response.setErrorMessage(exception);

		} else if (errorString.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put(connectionerrorr, 1003);
			com.rentalio.service.exception.ServiceException exception = new com.rentalio.service.exception.ServiceException(
					1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), invalidFields);
			response.setErrorMessage(exception);
		} else {
			try {
				try {

					// Any other text is treated as a JSON error body. If it does not parse, the
					// response is marked failed and has no error message.
					JSONObject errorRes = new JSONObject(errorString);
					response.setSuccess(false);
					response.setErrorMessage(buildServiceException(errorRes));
				} catch (JSONException e) {
					response.setSuccess(false);

				}

			} catch (Exception e) {
			}
		}

	}

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST;
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public boolean isResponseOk(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// A missing responseCode throws JSONException, which ends in false. A match ignores
			// case, so only the text "200" counts.
			if (jsonObject.getString("responseCode").equalsIgnoreCase("200"))
				return true;
			else
				return false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static long elapsedTime(Date d1, Date d2, TimeUnit timeUnit) {
		// The difference is d2 minus d1. Example: d1 at 0 ms and d2 at 180000 ms in MINUTES gives
		// 3, and the result is negative when d2 comes before d1.
		long diffInMillies = d2.getTime() - d1.getTime();
		return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
	}

	private com.rentalio.service.exception.ServiceException buildServiceException(JSONObject errorRes) {
		com.rentalio.service.exception.ServiceException exception = null;

		try {
			// A missing invalidFields object, or a missing responseCode further on, lands in the
			// catch. The method then returns null, so the caller stores a null error message.
			JSONObject errors = errorRes.getJSONObject("invalidFields");
			@SuppressWarnings("unchecked")
			HashMap<String, Integer> invalidFields = (HashMap<String, Integer>) UserSettingsParser.toMap(errors);
			// responseMsg is optional; without it the exception gets an empty message.
			if (!(errorRes.has("responseMsg"))) {
				exception = new com.rentalio.service.exception.ServiceException(errorRes.getInt("responseCode"), "",
						getServiceType(), invalidFields);
			} else {
				exception = new com.rentalio.service.exception.ServiceException(errorRes.getInt("responseCode"),
						errorRes.getString("responseMsg"), getServiceType(), invalidFields);
			}
		} catch (Exception e) {
			return null;
		}
		return exception;
	}

	@Override
	public HttpRequest getRequest() {
		return request;
	}

	@Override
	public void handleBookListResponse(String sresponse) {

		// Digest response and verify hash
		String calculatedHash = HashUtil.digest(sresponse.trim());
		// Only used to build the formatted receipt time below.
		long responseReceivedAt = HashUtil.timestampOf(context);
		Date timeOfReceipt = new Date(responseReceivedAt);
		DateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
		timeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		String utcTimeOfReceipt = timeFormatter.format(timeOfReceipt);
		// The response must carry a "hash" header. It is decoded with a key made from the
		// content-length header plus the same suffix used in computeHash.
		String encodedHash = request.getConnection().getHeaderField("hash");
		long timeOfHash = 0;
		String hash, token;
		hash = token = "";
		String contentLength = request.getConnection().getHeaderField("content-length") + "E+DL{c9P";
		String decodedHash = HashUtil.decodeHash(encodedHash, contentLength);
		// The decoded value must split into exactly three parts: "abc:1500:tok" gives hash "abc",
		// timeOfHash 1500 and token "tok". Any other shape leaves hash and token empty, so the
		// check below fails.
		if (decodedHash != null && !decodedHash.isEmpty() && decodedHash.split(":").length == 3) {
			hash = decodedHash.split(":")[0];
			timeOfHash = Long.parseLong(decodedHash.split(":")[1]);
			token = decodedHash.split(":")[2];
		}
		Date respHashValidatedAtTime = new Date();
		elapsedTime(new Date(timeOfHash), respHashValidatedAtTime, TimeUnit.MINUTES);
		// The token must match the stored userToken, ignoring case, and the digest of the trimmed
		// body must match exactly. On a mismatch the method returns without touching response, so
		// getData keeps giving whatever was there before.
		if (!(token.equalsIgnoreCase(this.userToken)) || !calculatedHash.equals(hash)) {
			// Error in verification. Discard this.
			return;
		}

		response = new BooklistPerCategoryResponse();
		try {
			try {
				JSONObject jsonObject = new JSONObject(sresponse);
				// The raw JSON is stored whether or not responseCode is "200", and setSuccess
				// records which case applied.
				response.setmBookResponse(jsonObject.toString());
				String httpStatusCode = jsonObject.getString("responseCode");
				if (httpStatusCode.equalsIgnoreCase("200")) {
					response.setSuccess(true);
				} else {
					response.setSuccess(false);
				}
			} catch (JSONException e) {
				response.setSuccess(false);

			}
		} catch (Exception e) {
		}
	}
}
