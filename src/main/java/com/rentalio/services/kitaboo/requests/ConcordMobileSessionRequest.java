/*
 * Posts a sign-in page session token to the microservices root. When the reply's responseCode is
 * "200", it builds a UserVO from the reply. Parsing has a side effect: the user token and client
 * id from the reply are also stored in static fields of Constants, so they outlive this response.
 * Failures follow the same marker-string scheme as the other requests, but the ServiceException
 * for a server error also carries any userToken found in the error body.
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
import com.rentalio.services.kitaboo.response.MobileSessionResponse;
import com.rentalio.services.utility.ServiceUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import constants.ServiceConstants;

/**
 * The mobile session of a user signed in through the concord sign-in page: the page's session token is
 * exchanged on the microservices root for the user and a user token. Unlike the other session requests no
 * device id is sent.
 */
public class ConcordMobileSessionRequest implements IServiceRequest {

	private final NewRestClient mClient;
	private MobileSessionResponse mResponseObj;

	public ConcordMobileSessionRequest(Context context, String clientID, String token) {
		// clientID is put into the query string as it is, with no encoding.
		mClient = new NewRestClient(ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE
				+ String.format("v1/micro-genericadapter/mobileSession?clientID=%1$s", clientID), context);
		mClient.addHeader("Content-Type", "application/json");
		mClient.addHeader("Accept", "application/json");
		// The session token travels only in this header; no body is added to the POST.
		mClient.addHeader("keyClockSessionToken", token);
	}

	@Override
	public NewRestClient getClient() {
		return mClient;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.MOBIL_SESSION_USER_LOGIN;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	@Override
	public boolean isRequestSuccessful(String response) {
		try {
			return new JSONObject(response).getString("responseCode").equalsIgnoreCase("200");
		} catch (JSONException e) {
			return false;
		}
	}

	@Override
	public void fillData(String data) {
		mResponseObj = new MobileSessionResponse();
		try {
			JSONObject obj = new JSONObject(data);
			mResponseObj.setSuccess(obj.getString("responseCode").equalsIgnoreCase("200"));
			if (mResponseObj.isSuccess()) {
				// The UserVO is built only on success, so a non-200 answer carries no user.
				mResponseObj.setUserVO(getUserVoFromResponse(obj));
			}
		} catch (JSONException e) {
			mResponseObj.setSuccess(false);
		}
	}

	/**
	 * Copies each field of the reply into a new UserVO only when the field is present; a missing
	 * field is simply not set on the VO. A value of the wrong type throws a JSONException, which
	 * fillData turns into failure.
	 */
	private UserVO getUserVoFromResponse(JSONObject obj) throws JSONException {
		UserVO vo = new UserVO();
		if (obj.has("userToken")) {
			// Stored in Constants first and then copied to the VO, so the token stays available
			// after this response is gone.
			Constants.CUSTOME_URL_TOKEN = obj.getString("userToken");
			vo.setToken(Constants.CUSTOME_URL_TOKEN);
		}
		if (obj.has("clientID")) {
			Constants.CUSTOME_CLIENT_ID = obj.getString("clientID");
			vo.setClientID(Constants.CUSTOME_CLIENT_ID);
		}
		if (obj.has("user")) {
			JSONObject user = obj.getJSONObject("user");
			if (user.has("id"))
				vo.setUserID(user.getLong("id"));
			if (user.has("clientUserType"))
				vo.setClientUserType(user.getString("clientUserType"));
			if (user.has("profilePicURL"))
				vo.setProfilePic(user.getString("profilePicURL"));
			if (user.has("firstName"))
				vo.setFirstName(user.getString("firstName"));
			if (user.has("lastName"))
				vo.setLastName(user.getString("lastName"));
			if (user.has("userName"))
				vo.setUserName(user.getString("userName"));
			if (user.has("email"))
				vo.setEMail(user.getString("email"));
			if (user.has("roles")) {
				JSONArray roles = user.getJSONArray("roles");
				// Each role overwrites the values of the one before. Example: roles
				// [{id:1,name:"A"},{id:2}] leave roleID "2" and roleName "A".
				for (int i = 0; i < roles.length(); i++) {
					JSONObject role = roles.getJSONObject(i);
					if (role.has("id"))
						vo.setRoleID(role.getString("id"));
					if (role.has("name"))
						vo.setRoleName(role.getString("name"));
				}
			}
		}
		return vo;
	}

	@Override
	public void fillError(String errordata) {
		mResponseObj = new MobileSessionResponse();
		mResponseObj.setSuccess(false);
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		if (errordata.equalsIgnoreCase("ConnectTimeoutException")) {
			map.put("connectionerror", 1001);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), map));
		} else if (errordata.equalsIgnoreCase("SocketTimeoutException")) {
			map.put("connectionerror", 1002);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), map));
		} else if (errordata.equalsIgnoreCase("Exception")) {
			map.put("connectionerror", 1003);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), map));
		} else {
			try {
				JSONObject json = new JSONObject(errordata);
				Map fields = json.has("invalidFields") ? ServiceUtility.jsontoMap(json.getJSONObject("invalidFields")) : null;
				// The userToken from the error body, or the empty string, is passed into the
				// ServiceException.
				mResponseObj.setErrorMessage(new ServiceException(json.getInt("responseCode"),
						json.has("responseMsg") ? json.getString("responseMsg") : "", getRequestType(),
						json.has("userToken") ? json.getString("userToken") : "", fields));
			} catch (Exception e) {
				if (Constants.IS_DEBUG_ENABLED)
					e.printStackTrace();
			}
		}
	}

	@Override
	public IServiceResponse getData() {
		return mResponseObj;
	}

	@Override
	public boolean canRedirect() {
		// No redirects are supported, and updateRedirectionUrl is empty to match.
		return false;
	}

	@Override
	public void updateRedirectionUrl() {
	}
}
