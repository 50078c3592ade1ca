/*
 * Builds a GET call that signs a user in through ClassLink by sending a code for a user record,
 * and reads the reply into a ClassLinkSignInServiceResponse. All inputs go into the URL's path and
 * query in the constructor, and neither a body nor a user token is sent. Reply handling follows
 * the same shape as the other requests: isRequestSuccessful checks responseCode, fillData or
 * fillError replaces mResponseObj, and getData returns it. Stack traces from a failed success
 * check are printed only when Constants.IS_DEBUG_ENABLED is set.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.ClassLinkSignInServiceResponse;
import com.rentalio.services.kitaboo.response.CleverSignInServiceResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassLinkSignInServiceRequest implements IServiceRequest {

	private NewRestClient mClient = null;
	/**
	 * Object returned by getData; a new one is created by every fillData and fillError call.
	 */
	private ClassLinkSignInServiceResponse mResponseObj;

	private Context _mContext;
	private String mPartnerreferenceID;
	private String mTokenCode;
	private NewRestClient _client;
	private CleverSignInServiceResponse _responseObj;
	private String mResponse_type;
	private String mClientID;

	public ClassLinkSignInServiceRequest(Context _context, String Partnerreferenceid, String TokenCode,
	                                     String Response_type, String ClientID) {
		_mContext = _context;
		mPartnerreferenceID = Partnerreferenceid;
		mTokenCode = TokenCode;
		mClientID = ClientID;
		mResponse_type = Response_type;
		String uri = ServiceConstants.SERVICE_SERVER_ROOT;
		// The client id and partner reference form the path, and the code and response type form
		// the query, so ("c1","p9","abc","code") appends
		// /classlink/c1/p9/user?code=abc&response_type=code to the root; values are inserted as
		// given, without URL encoding.
		uri += String.format("/classlink/%1$s/%2$s/user?code=%3$s&response_type=%4$s", mClientID,
				mPartnerreferenceID, mTokenCode, mResponse_type);
		_client = new NewRestClient(uri, _context);
		_client.addHeader("Content-Type", "application/json");
		// Only content-type and accept headers are set; this call is identified by the code in the
		// query rather than a token header.
		_client.addHeader("Accept", "application/json");
	}

	/*
	 * (non-Javadoc)
	 * @see com.rentalio.services.interfaces.IServiceRequest#getClient()
	 */
	@Override
	public NewRestClient getClient() {
		return _client;
	}

	/*
	 * (non-Javadoc)
	 * @see com.rentalio.services.interfaces.IServiceRequest#getRequestType()
	 */
	@Override
	public Constants.SERVICETYPES getRequestType() {

		return Constants.SERVICETYPES.CLASSLINK_SIGNIN_REQUEST;
	}

	/*
	 * (non-Javadoc)
	 * @see com.rentalio.services.interfaces.IServiceRequest#getRequestMethod()
	 */
	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	/**
	 * Checks whether success of Response Coode is 200.
	 * 
	 * 
	 * @param response
	 *            Response string after fetching from server.
	 * 
	 * @return true/false: Is Response is successful
	 * 
	 */
	@Override
	public boolean isRequestSuccessful(String response) {

		JSONObject resObj = null;

		try {
			resObj = new JSONObject(response);
			// The code is compared as text ignoring case; a missing key or non-JSON text gives
			// false.
			return resObj.getString("responseCode").equalsIgnoreCase("200");
		} catch (JSONException e) {
			// The stack trace is printed only in debug builds; the result is false either way.
			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Fetch response data from Response string.
	 * 
	 * 
	 * @param response
	 *            Response string after fetching from server.
	 * 
	 */

	@Override
	public void fillData(String response) {
		mResponseObj = new ClassLinkSignInServiceResponse();

		try {
			JSONObject mainObj = new JSONObject(response);

			mResponseObj.setSuccess(mainObj.getString("responseCode").equalsIgnoreCase("200"));

			// Success replies are read from responseMessage, while error bodies use responseMsg.
			mResponseObj.setResponseMessage(mainObj.getString("responseMessage"));

		} catch (Exception e) {
			// On a parse failure, fields set before it stay as they are; if responseCode itself
			// was missing, success is never set.
			e.printStackTrace();
		}

	}

	@Override
	public IServiceResponse getData() {

		return mResponseObj;
	}

	@Override
	public void fillError(String response) {
		mResponseObj = new ClassLinkSignInServiceResponse();

		// Bare exception names map to connectionerror 1001 (connect timeout), 1002 (socket
		// timeout) and 1003 (generic), each under a ServiceException with code 1.
		if (response.equalsIgnoreCase("ConnectTimeoutException")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> Fields = new HashMap<String, Integer>();
			Fields.put("connectionerror", 1001);
			mResponseObj
					.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), Fields));

		} else if ((response.equalsIgnoreCase("SocketTimeoutException"))) {

			mResponseObj.setSuccess(false);
			HashMap<String, Integer> Fields = new HashMap<String, Integer>();
			Fields.put("connectionerror", 1002);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(),
					Fields));

		} else if ((response.equalsIgnoreCase("Exception"))) {

			mResponseObj.setSuccess(false);
			HashMap<String, Integer> Fields = new HashMap<String, Integer>();
			Fields.put("connectionerror", 1003);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), Fields));

		} else {
			// Any failure here is swallowed, so a non-JSON error body leaves the response with
			// neither a success flag nor an error message.
			try {
				JSONObject errorResponse = new JSONObject(response);

				mResponseObj.setSuccess(false);

				mResponseObj.setErrorMessage(getExeptionFromRespose(errorResponse));

			} catch (Exception e) {

			}

		}

	}

	private ServiceException getExeptionFromRespose(JSONObject json) {
		try {
			// invalidFields must be an object, and responseCode must be numeric; otherwise the
			// catch returns null and fillError stores a null error message.
			HashMap<String, Integer> Fields = (HashMap<String, Integer>) ServiceUtility
					.jsontoMap(json.getJSONObject("invalidFields"));
			return new ServiceException(json.getInt("responseCode"),
					json.has("responseMsg") ? json.getString("responseMsg") : "", getRequestType(), Fields);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public boolean canRedirect() {
		// Reports that this request does not support redirection.
		return false;
	}

	@Override
	public void updateRedirectionUrl() {

	}

}
