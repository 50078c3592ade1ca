/*
 * Builds a GET call that reads a device's bookshelf accept/decline state, then turns the server's
 * JSON reply into a BookshelfAcceptDeclineGetResponse. The constructor sets the URL and headers on
 * one NewRestClient, which getClient returns. isRequestSuccessful checks a reply's responseCode.
 * fillData and fillError each replace the held response object, and getData returns whichever was
 * built last, or null before either has run. Redirection is not offered, and updateRedirectionUrl
 * does nothing.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BookshelfAcceptDeclineGetResponse;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for communication with the server to get the bookshelf accept/decline state
 * of the device and parsing the retrieved JSON
 * 
 */

public class BookshelfAcceptDeclineGetRequest implements IServiceRequest {


	private NewRestClient mRestClient = null;
	/**
	 * Replaced on every fillData or fillError call; this is the object getData hands back.
	 */
	private BookshelfAcceptDeclineGetResponse bookshelfAcceptDeclineGetResponse;
	private  Context mContext ;
	private String mDeviceId;

	
 


	public BookshelfAcceptDeclineGetRequest(Context context, String usertoken, String deviceId) {

		mDeviceId = deviceId;
		this.mContext = context;
		String uri=ServiceConstants.SERVICE_SERVER_ROOT;
		// The device id fills the single path placeholder, so for device "d42" the text appended
		// to the server root is services/api/reader/distribution/d42/ANDROID/bookshelfStateData.
		uri+=String.format("services/api/reader/distribution/%1$s/ANDROID/bookshelfStateData",mDeviceId);
		mRestClient = new NewRestClient(uri,mContext);
        mRestClient.addHeader("Content-Type", "application/json");
        // The user token travels as a header; this GET carries no body.
        mRestClient.addHeader("usertoken", usertoken);
	
	}

	
	

	@Override
	public RequestMethod getRequestMethod() {
		
		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String response) {
		
		
		JSONObject resObj = null;

		try {
			resObj = new JSONObject(response);
			// The code is read as a string and compared ignoring case, so "200" counts as success,
			// while any other value, a missing key or non-JSON text gives false.
			return resObj.getString("responseCode").equalsIgnoreCase("200");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
	}

	@Override
	public void fillData(String response) {

		bookshelfAcceptDeclineGetResponse = new BookshelfAcceptDeclineGetResponse();

		JSONObject currentResObj;
		try {
			currentResObj = new JSONObject(response);
			bookshelfAcceptDeclineGetResponse.setSuccess(currentResObj.
					getString("responseCode").equalsIgnoreCase("200"));
			// timestamp is required: if it is absent, the JSONException path marks the response
			// unsuccessful even when the code was 200, and the optional fields after it are
			// skipped.
			bookshelfAcceptDeclineGetResponse.setTimestamp(currentResObj.getString("timestamp"));
			// The privacy flag and the user object are optional and are copied only when the reply
			// contains them.
			if(currentResObj.has("privacyPolicyAccepted")) {
				bookshelfAcceptDeclineGetResponse.setPrivacyPolicyAccepted(currentResObj.getString("privacyPolicyAccepted"));
			}
			if(currentResObj.has("user")) {
				bookshelfAcceptDeclineGetResponse.setUser(currentResObj.getJSONObject("user"));
			}
			
		} catch (JSONException e) {
			bookshelfAcceptDeclineGetResponse.setSuccess(false);
		}
		

	}
	@Override
	public IServiceResponse getData() {

		return bookshelfAcceptDeclineGetResponse;
	}

	@Override
	public void fillError(String response) {

		bookshelfAcceptDeclineGetResponse = new BookshelfAcceptDeclineGetResponse();

		// Transport failures arrive as a bare exception name rather than JSON; matching ignores
		// case, and response must not be null because it is compared directly.
		if (response.equalsIgnoreCase("ConnectTimeoutException")) {

			bookshelfAcceptDeclineGetResponse.setSuccess(false);
			HashMap<String, Integer> Fields=new HashMap<String, Integer>();
			// Each transport case gets its own connectionerror code in the field map: 1001 for a
			// connect timeout, 1002 for a socket timeout, 1003 for any other exception, all
			// wrapped in a ServiceException with code 1.
			Fields.put("connectionerror",1001);
			bookshelfAcceptDeclineGetResponse.setErrorMessage(new ServiceException(1,"SERVER_CONNECTIONEXCEPTION",getRequestType(),Fields));

		} else if ((response.equalsIgnoreCase("SocketTimeoutException"))){

			bookshelfAcceptDeclineGetResponse.setSuccess(false);
			HashMap<String, Integer> Fields=new HashMap<String, Integer>();
			Fields.put("connectionerror",1002);
			bookshelfAcceptDeclineGetResponse.setErrorMessage(new ServiceException(1,"SERVER_SOCKETTIMEOUTEXCEPTION",getRequestType(),Fields));

		}else if ((response.equalsIgnoreCase("Exception"))){

			bookshelfAcceptDeclineGetResponse.setSuccess(false);
			HashMap<String, Integer> Fields=new HashMap<String, Integer>();
			Fields.put("connectionerror",1003);
			bookshelfAcceptDeclineGetResponse.setErrorMessage(new ServiceException(1,"SERVER_UNKNOWNEXCEPTION",getRequestType(),Fields));

		} else {
			// Any other text is treated as the server's JSON error body.
			JSONObject errorResponse;
			try {
				errorResponse = new JSONObject(response);

				bookshelfAcceptDeclineGetResponse.setSuccess(false);

				bookshelfAcceptDeclineGetResponse.setErrorMessage(getExeptionFromRespose(errorResponse));

			} catch (JSONException e) {
				// If the body is not JSON, the fresh response is left with neither a success flag
				// nor an error message set.
				e.printStackTrace();
			}
		}

	}

	// Builds the service exception from the error response code and message.
	private ServiceException getExeptionFromRespose(JSONObject json)
	{
		try
		{
			// The field map passed on stays empty here; only the code and message come from the
			// reply.
			HashMap<String, Integer>Fields = new HashMap<String, Integer>();

			String t1=String.valueOf(json.opt("responseMsg"));
			System.out.println("fields"+t1);

			// getInt throws when responseCode is missing or not numeric, and the catch then
			// returns null, so fillError stores a null error message; responseMsg falls back to an
			// empty string when absent.
			return new ServiceException(json.getInt("responseCode"),
					json.has("responseMsg")?json.getString("responseMsg"):"", getRequestType(),Fields);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	@Override
	public NewRestClient getClient() {

		return mRestClient;
	}

	@Override
	public com.rentalio.kitaboo.constants.Constants.SERVICETYPES getRequestType() {
		
		return Constants.SERVICETYPES.BOOKSHELF_ACCEPTDECLINE_GETREQUEST_URL;
	}

	@Override
	public void updateRedirectionUrl() {
		
	}

	@Override
	public boolean canRedirect() {
		// Reports that this request does not support redirection.
		return false;
	}

}
