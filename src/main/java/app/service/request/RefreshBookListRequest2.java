/*
 * Asks the server which books need refreshing and checks that the reply is authentic before
 * accepting it. The constructor sorts the dates, uses the earliest as the t query value, sends the
 * timestamp and type lists as JSON, and adds a hash header made from the URL, the body, a HashUtil
 * timestamp and the session token. onResponse decrypts the server's hash header with a key taken
 * from the content length, and fills a RefreshBookListResponse only when the token and body digest
 * inside it match. requestTime and clientId are kept so updateServerUrl can rebuild the same URL
 * on another server root.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.RefreshBookListResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.reader.json.UserSettingsParser;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import security.HashUtil;
import app.service.ServiceRequest;

public class RefreshBookListRequest2 implements ServiceRequest {
	private HttpRequest request;
	private RefreshBookListResponse response;

	private Context context;

	private String bookId= "";

	/**
	 * Set from the token argument and compared in onResponse with the token recovered from the
	 * reply's hash header.
	 */
	private String sessionToken ="";

	/**
	 * Earliest date in seconds since the epoch, reused by updateServerUrl so the t value stays the
	 * same.
	 */
	private long requestTime;

	private String clientId;
	
	/**
	 * dates must not be empty, or dates.get(0) throws, and it is sorted in place, so the caller
	 * sees its order change. bookId fills the distribution slot of the path and callBack becomes
	 * clientID. For example, an earliest date of 1000000 ms gives t=1000.
	 */
	public RefreshBookListRequest2(Context context,String bookId,ArrayList <Date> dates,ArrayList<Long> metaModifiedTimeStampList,JSONArray metaModifiedBookList, String token, String callBack) {
		JSONArray bookIds = new JSONArray();
		// The bookids array is filled from the timestamp list, not from bookId.
		for (Long id : metaModifiedTimeStampList) {
			bookIds.put(id);
		}
		Collections.sort(dates);
		this.context = context;
		this.bookId = bookId;
		requestTime = dates.get(0).getTime()/1000;
		clientId = callBack;
		String url = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format(
						"services/api/reader/distribution/%1$s/Android/v1/refreshBooks?t=%2$s&clientID=%3$s",
						new Object[] {bookId , dates.get(0).getTime()/1000 ,callBack});
		request = new HttpRequest(url, context);
		sessionToken = token;
		request.addHeader("Content-Type", "application/json");
		request.addHeader("Accept", "application/json");
		request.addHeader("usertoken", token);
		// If buildBody throws, hashUrl stays empty and the body is never set.
		String hashUrl = "";
		try {
			hashUrl = url+buildBody(bookIds,metaModifiedBookList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The hashed text is the URL followed directly by the body, so the body sent must match
		// the one hashed. Both come from buildBody with the same arguments.
		String hash = computeHash(url, hashUrl);
		request.addHeader("hash", hash);
		try {
			request.setBody("", buildBody(bookIds,metaModifiedBookList));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The key is the length of the URL after the configured protocol string is removed, followed
	 * by a fixed suffix. For example, a 60-character URL with an 8-character protocol part gives a
	 * key that starts with "52". The plaintext is digest:timestamp:sessionToken, with the protocol
	 * string also removed from the URL-plus-body text before it is digested. sessionToken must be
	 * set before this runs, and the constructor sets it first.
	 */
	private String computeHash(String url, String string) {
		String key =url.replace(context.getResources().getString(R.string.server_pointing_protoType), "").length() +"HASH_SALT_PLACEHOLDER";
		String newKey =HashUtil.digest(string.replace(context.getResources().getString(R.string.server_pointing_protoType), ""))+":"+HashUtil.getTimestamp(context) +":"+sessionToken;
		return HashUtil.encrypt(newKey, key);
	}

	@Override
	public void updateServerUrl() {
		try {
			// Reads the last reply and, when it has a responseMsg, uses that as the new root with
			// the stored bookId, requestTime and clientId. Text that is not JSON leaves the URL
			// unchanged.
			JSONObject responseJson = new JSONObject(getRequest().getResponse());
			if(responseJson.has("responseMsg")){
				String serverUrl = responseJson.getString("responseMsg");
				String url = serverUrl + String.format("services/api/reader/distribution/%1$s/Android/v1/refreshBooks?t=%2$s&clientID=%3$s", bookId, requestTime, clientId);
				request.setUrl(url);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public void onError(String errorString) {
		// Same mapping as the other requests: the fixed names give causes 1001 to 1003, anything
		// else is parsed as JSON. A null errorString throws at the first comparison.
		response = new RefreshBookListResponse();
		if (errorString.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			java.util.HashMap<String, Integer> cause = new java.util.HashMap<String, Integer>();
			cause.put("connectionerror", 1001);
			response.setErrorMessage(new ServiceException(
					1,
					"SERVER_CONNECTIONEXCEPTION",
					getServiceType(), cause));
		} else if (errorString.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			java.util.HashMap<String, Integer> cause = new java.util.HashMap<String, Integer>();
			cause.put("connectionerror", 1002);
			response.setErrorMessage(new ServiceException(
					1,
					"SERVER_SOCKETTIMEOUTEXCEPTION",
					getServiceType(), cause));
		} else if (errorString.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
			java.util.HashMap<String, Integer> cause = new java.util.HashMap<String, Integer>();
			cause.put("connectionerror", 1003);
			response.setErrorMessage(new ServiceException(
					1,
					"SERVER_UNKNOWNEXCEPTION",
					getServiceType(), cause));
		} else {
			JSONObject errorJson = null;
			try {
				try {
					errorJson = new JSONObject(errorString);
					response.setSuccess(false);
						response.setErrorMessage(parseError(errorJson));
				} catch (JSONException e) {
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
		return SERVICETYPES.REFRESH_BOOKLIST;
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}
	
	@Override
	public boolean isSuccessResponse(String response){
		try {
			if (new JSONObject(response).getString("responseCode").equalsIgnoreCase("200")) {
				return true;
			} else {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * Produces {"bookids":[...],"type":[...]}. A null metaModifiedBookList removes the type key,
	 * as org.json does for null values.
	 */
	private String buildBody(JSONArray bookIdArray,JSONArray metaModifiedBookList) throws JSONException {
		StringBuilder params = new StringBuilder();
		JSONObject bookList = new JSONObject();
		bookList.put("bookids", bookIdArray);
		bookList.put("type", metaModifiedBookList);
		params.append(bookList.toString());
		return params.toString();
	}
	
	@Override
	public void onResponse(String returnResponse) {
		 // The body is trimmed before it is digested, so leading or trailing whitespace does not
		 // affect the comparison.
		 String returnResponseMD5 = HashUtil.digest(returnResponse.trim());
		 long tsLong = HashUtil.getTimestamp(context);
         Date responseDate = new Date(tsLong);
         DateFormat tsSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
         tsSdf.setTimeZone(TimeZone.getTimeZone("UTC"));
         tsSdf.format(responseDate);
         // The decryption key mirrors computeHash: the reply's content-length header followed by
         // the same fixed suffix. The connection must still expose the response headers at this
         // point.
         String s =request.getConnection().getHeaderField(
 				"hash");
         // The hash header decrypts to "bodyHash:timestamp:userToken"
         String responseHash = HashUtil.decrypt(s,request.getConnection().getHeaderField(
 				"content-length") + "HASH_SALT_PLACEHOLDER");
         String hashedResponse = "";
 		long serverTs = 0l;
 		String userToken = "";
 		// Only a decrypted value with exactly three colon-separated parts is used; otherwise the
 		// three fields keep their defaults. A middle part that is not numeric throws a
 		// NumberFormatException, which is not caught here.
 		if(responseHash != null && !responseHash.isEmpty() &&  responseHash.split(":").length ==3){
 			 hashedResponse = responseHash.split(":")[0];
 			 serverTs = Long.parseLong(responseHash.split(":")[1]);
 			 userToken = responseHash.split(":")[2];
 		}
 		 Date serverDate = new Date(serverTs);
         Date clientDate = new Date();
         elapsedTime(serverDate, clientDate, TimeUnit.MINUTES);
         // Accept the response only if it matches the session token and the body hash
         if(userToken.equalsIgnoreCase(sessionToken) && returnResponseMD5.equals(hashedResponse)){
         response = new RefreshBookListResponse();
 		JSONObject jResponse = null;
 		try {
 			try {
 				jResponse = new JSONObject(returnResponse);
 				response.setmBookResponse(jResponse.toString());
 				response.setSuccess(jResponse.getString("responseCode")
 						.equalsIgnoreCase("200"));
 			} catch (JSONException e) {
 				response.setSuccess(false);
 			}
 		} catch (Exception e) {
 		}
         }
	}
	
	/**
	 * Converts end minus start from milliseconds to unit, truncating toward zero. For example,
	 * 150000 ms in MINUTES gives 2, and an end before start gives a negative value.
	 */
	public static long elapsedTime(Date start, Date end, TimeUnit unit) {
		return unit.convert(end.getTime() - start.getTime(), TimeUnit.MILLISECONDS);
	  }

	/**
	 * Needs both invalidFields and an integer responseCode; otherwise the exception is swallowed
	 * and null is returned.
	 */
	private ServiceException parseError(JSONObject err) {
		ServiceException exception = null;
		try {
			HashMap module = (HashMap) UserSettingsParser
					.toMap(err.getJSONObject("invalidFields"));
			exception = new ServiceException(err.getInt("responseCode"),
					err.has("responseMsg")?err.getString("responseMsg"):"",
					getServiceType(), module);
		} catch (Exception e) {
			exception = null;
		}
		return exception;
	}

	@Override
	public boolean isCacheable() {
		return false;
	}
}
