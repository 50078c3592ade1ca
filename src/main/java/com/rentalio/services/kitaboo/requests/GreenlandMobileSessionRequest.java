/*
 * Sends a POST that trades a session token and redirect URI for a reader session, then turns the
 * server's JSON reply into a GreenlandMobileSessionResponse. The constructor builds the
 * NewRestClient with the URL and headers and attaches no body. The reply text then goes to
 * fillData or fillError. Each of these replaces the stored response, so getData returns null until
 * one of them has run. A successful reply also writes the user token and client ID into static
 * fields of Constants, where they stay after this request is gone.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.GreenlandMobileSessionResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request class for Greenland login
 * <p>
 * This class prepares the request type and parses the response type as an
 * object
 */

public class GreenlandMobileSessionRequest implements IServiceRequest {

	private NewRestClient mClient = null;
	private GreenlandMobileSessionResponse mResponseObj = null;

	public GreenlandMobileSessionRequest(Context context, String userId, String clientID, String token, String redirectUri) {

		// The user ID fills a path segment and the client ID fills the query. For example, userId
		// "42" and clientID "7" give ".../user/42/ANDROID/mobileSession?clientID=7".
		String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/mobileSession?clientID=%2$s", userId,
		        clientID);

		mClient = new NewRestClient(url, context);
		// No body is added for this POST, so the token and redirect URI reach the server only as
		// headers.
		mClient.addHeader("keyClockSessionToken", token);
		mClient.addHeader("redirectUri", redirectUri);
		mClient.addHeader("Content-Type", "application/json");
		mClient.addHeader("Accept", "application/json");

	}

	@Override
	public NewRestClient getClient() {

		return mClient;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {

		return Constants.SERVICETYPES.GREENLAND_MOBIL_SESSION_USER_LOGIN;
	}

	@Override
	public RequestMethod getRequestMethod() {

		return RequestMethod.POST;
	}

	@Override
	public boolean isRequestSuccessful(String response) {

		boolean isSuccess = false;

		try {
			JSONObject jsonObject = new JSONObject(response);
			// Success means the responseCode field equals "200", ignoring case. Text that is not
			// JSON, or a missing responseCode, throws JSONException, which is caught, so the
			// result stays false.
			isSuccess = jsonObject.getString("responseCode").equalsIgnoreCase("200") ? true : false;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return isSuccess;
	}

	@Override
	public void fillData(String response) {

		mResponseObj = new GreenlandMobileSessionResponse();
		try {

			JSONObject jsonObject = new JSONObject(response);
			// This repeats the check in isRequestSuccessful, and the user is parsed only when it
			// passes. Any exception is swallowed, so a reply that is not JSON leaves the response
			// with neither a success flag nor a user set.
			mResponseObj.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200") ? true : false);
			if (mResponseObj.isSuccess()) {
				mResponseObj.setUserVO(getUserVoFromResponse(jsonObject));

			}
		} catch (Exception e) {
		}
	}

	@Override
	public IServiceResponse getData() {

		return mResponseObj;
	}

	@Override
	public boolean canRedirect() {

		return false;
	}

	@Override
	public void updateRedirectionUrl() {

		// Nothing to update
	}

	@Override
	public void fillError(String response) {

		mResponseObj = new GreenlandMobileSessionResponse();
		// The input is either one of three transport markers or a server body. Each marker becomes
		// a ServiceException with code 1 and its own connectionerror value: 1001 for a connect
		// timeout, 1002 for a socket timeout and 1003 for anything else. Matching ignores case.
		if (response.equalsIgnoreCase("ConnectTimeoutException")) {

			mResponseObj.setSuccess(false);
			HashMap<String, Integer> hash = new HashMap<String, Integer>();
			hash.put("connectionerror", 1001);
			mResponseObj.setErrorMessage(new ServiceException(1,
			        "SERVER_CONNECTIONEXCEPTION", getRequestType(), hash));
		} else if (response.equalsIgnoreCase("SocketTimeoutException")) {

			mResponseObj.setSuccess(false);
			HashMap<String, Integer> hash = new HashMap<String, Integer>();
			hash.put("connectionerror", 1002);
			mResponseObj.setErrorMessage(new ServiceException(1,
			        "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), hash));
		} else if (response.equalsIgnoreCase("Exception")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> hash = new HashMap<String, Integer>();
			hash.put("connectionerror", 1003);
			mResponseObj.setErrorMessage(new ServiceException(1,
			        "SERVER_UNKNOWNEXCEPTION", getRequestType(), hash));
		} else {
			// Any other text is parsed as a JSON error body. If it is not JSON, the exception is
			// swallowed and the response is left with nothing set.
			try {
				JSONObject jsonObject = new JSONObject(response);
				mResponseObj.setSuccess(false);
				mResponseObj.setErrorMessage(getExeptionFromRespose(jsonObject));
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Each key is copied only when present, so absent keys keep the UserVO defaults. A
	 * JSONException part-way through, such as a non-numeric user id, stops copying and returns the
	 * UserVO with only the fields set before it.
	 */
	private UserVO getUserVoFromResponse(JSONObject jsonObject) {

		UserVO userObj = new UserVO();

		try {

			if (jsonObject.has("userToken")) {
				// The token is stored in a static Constants field as well as on the UserVO, so
				// other code reading Constants sees the latest login's value.
				Constants.CUSTOME_URL_TOKEN = jsonObject.getString("userToken");
				userObj.setToken(Constants.CUSTOME_URL_TOKEN);
			}

			if (jsonObject.has("clientID")) {
				Constants.CUSTOME_CLIENT_ID = jsonObject.getString("clientID");
				userObj.setClientID(Constants.CUSTOME_CLIENT_ID);
			}

			if (jsonObject.has("user")) {

				JSONObject userJson = jsonObject.getJSONObject("user");

				if (userJson.has("id"))
					userObj.setUserID(userJson.getLong("id"));

				if (userJson.has("clientUserType"))
					userObj.setClientUserType(userJson.getString("clientUserType"));

				if (userJson.has("firstName"))
					userObj.setFirstName(userJson.getString("firstName"));

				if (userJson.has("lastName"))
					userObj.setLastName(userJson.getString("lastName"));

				if (userJson.has("userName"))
					userObj.setUserName(userJson.getString("userName"));

				if (userJson.has("email"))
					userObj.setEMail(userJson.getString("email"));

				if (userJson.has("roles")) {
					JSONArray rolesJson = userJson.getJSONArray("roles");
					// Each role overwrites the ID and name set by the previous role. For example,
					// roles [{id:"1",name:"a"},{id:"2"}] end with role ID "2" and name "a",
					// because the second role has no name to replace the first.
					for (int i = 0; i < rolesJson.length(); i++) {
						JSONObject roleJsonObj = (JSONObject) rolesJson.get(i);
						if (roleJsonObj.has("id"))
							userObj.setRoleID(roleJsonObj.getString("id"));

						if (roleJsonObj.has("name"))
							userObj.setRoleName(roleJsonObj.getString("name"));

						roleJsonObj.has("desc");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userObj;
	}

	private ServiceException getExeptionFromRespose(JSONObject jsonObject) {

		try {
			// invalidFields is read with getJSONObject, so a body without it throws. The exception
			// is caught, the method returns null, and fillError stores a null error. The message
			// defaults to an empty string when responseMsg is absent.
			HashMap<String, Object> exceptionFields = (HashMap<String, Object>) ServiceUtility
			        .jsontoMap(jsonObject.getJSONObject("invalidFields"));
			String exceptionMessage = "";
			if (jsonObject.has("responseMsg"))
				exceptionMessage = jsonObject.getString("responseMsg");
			ServiceException se = new ServiceException(jsonObject.getInt(
			        "responseCode"), exceptionMessage, getRequestType(), exceptionFields);
			return se;

		} catch (Exception e) {

		}
		return null;
	}
}
