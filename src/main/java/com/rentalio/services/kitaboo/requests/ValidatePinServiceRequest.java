/*
 * Builds a POST request that sends a pin key and pin pair as a JSON body, and turns the server's
 * JSON reply into a ValidatePinServiceResponse. The constructor fully prepares the NewRestClient:
 * URL, body and JSON headers. After that, isRequestSuccessful, fillData and fillError only read
 * the reply text they are given. fillData and fillError each replace the response object that
 * getData returns, so getData yields null until one of them has run.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.ValidatePinServiceResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidatePinServiceRequest implements IServiceRequest {

	private NewRestClient _client = null;
	private ValidatePinServiceResponse _responseObj = null;
	private String _pinKey = "", _pinPair = "", _userName, _deviceID = "",mClientID="";
	private Context _mContext;

	public ValidatePinServiceRequest(Context context, String pinKey,
			String pinPair, String clientID, String deviceID) {
		_mContext = context;
		_deviceID = deviceID;
		mClientID=clientID;

		_pinKey = pinKey;
		_pinPair = pinPair;

		String URL = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/user/%1$s/ANDROID/validatePin?clientID=%2$s", mClientID, _deviceID);

		// If building the JSON fails, the body stays the empty string and the client is still
		// created and sent with it.
		String jsonBody = "";
		try {
			jsonBody = getJSonLoginString(pinKey, pinPair);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		_client = new NewRestClient(URL, context);

		_client.addBody("", jsonBody);
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");
	}

	/**
	 * JSONObject.put with a null value removes the key, so a null pinKey or pinPair is left out of
	 * the body rather than sent as null.
	 */
	private String getJSonLoginString(String pinKey, String pinPair)
			throws JSONException {
		JSONObject jsobj = new JSONObject();
		jsobj.put("pinKey", pinKey);
		jsobj.put("pinPair", pinPair);
		return jsobj.toString();
	}

	@Override
	public NewRestClient getClient() {
		// Returning the rest client
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		// Return data service type
		return Constants.SERVICETYPES.PINCODE_REQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	/**
	 * The code is read with getString, so a numeric 200 and a string "200" both pass. For example,
	 * {"responseCode":"401"} gives false, and a reply that is not JSON or has no responseCode also
	 * gives false.
	 */
	@Override
	public boolean isRequestSuccessful(String jsonResponse) {
		try {
			JSONObject jobj = new JSONObject(jsonResponse);
			String strSucess = jobj.getString("responseCode");

			if (strSucess.equalsIgnoreCase("200")) {
				return true;
			} else {
				return false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

	}

	@Override
	public void fillData(String jsonResponse) {

		// The object is created before parsing so that getData is non-null even when the reply
		// cannot be parsed.
		_responseObj = new ValidatePinServiceResponse();

		// Fields are filled in order and any missing required key aborts silently, keeping what
		// was set so far. For example, a user without "firstName" leaves email, roles, clientID
		// and userToken unset.
		try {
			JSONObject jsonobj = new JSONObject(jsonResponse);

			String strSucess = jsonobj.getString("responseCode");

			if (strSucess.equalsIgnoreCase("200")) { 

				_responseObj.setSuccess(true);

			} else {
				_responseObj.setSuccess(false);

			}
			JSONObject userObj = null;
			userObj = jsonobj.getJSONObject("user");

			_responseObj.setUserid(userObj.getInt("id"));
			_responseObj.setUserName(_userName);
			if(userObj.has("profilePicURL")){
				_responseObj.setProfilePicUrl(userObj.getString("profilePicURL"));
			}

			_responseObj.setFirstName(userObj.getString("firstName"));

			// A missing lastName becomes "" rather than staying unset.
			if(userObj.has("lastName")){
				_responseObj.setLastName(userObj.getString("lastName"));
			}else{
				_responseObj.setLastName("");
			}

			_responseObj.setEmailID(userObj.getString("email"));
			if(jsonobj.has("clientAuthToken")){
				_responseObj.setClientAuthToken(jsonobj.getString("clientAuthToken"));
			}
			JSONArray rolearray = userObj.getJSONArray("roles");
			// Each role overwrites the role setters, so only the last role's id and name remain. A
			// description is written only when present, so an earlier role's description can
			// survive.
			for (int i = 0; i < rolearray.length(); i++) {
				JSONObject jrole = rolearray.getJSONObject(i);
				_responseObj.setRoleID(jrole.getString("id"));
				_responseObj.setRoleName(jrole.getString("name"));
				if(jrole.has("desc")){
					_responseObj.setRoleDescription(jrole.getString("desc"));
				}
			}
			_responseObj.setClientID(jsonobj.getString("clientID"));
			_responseObj.setUserToken(jsonobj.getString("userToken"));

		}catch (Exception e) {
		}
	}

	@Override
	public IServiceResponse getData() {
		// Service request object data responce
		return _responseObj;
	}

	/**
	 * The three transport failure names map to ServiceException code 1 with a "connectionerror"
	 * entry of 1001, 1002 or 1003. Any other text is treated as a JSON error body. If it is not
	 * JSON, the fresh response object keeps no error message.
	 */
	@Override
	public void fillError(String error) {
		_responseObj = new ValidatePinServiceResponse();

		if (error.equalsIgnoreCase("ConnectTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1001);
			_responseObj.setErrorMessage(new ServiceException(
					1,
					"SERVER_CONNECTIONEXCEPTION", getRequestType(), map));
		} else if (error.equalsIgnoreCase("SocketTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror",
					1002);
			_responseObj.setErrorMessage(new ServiceException(
					1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(),
					map));
		} else if (error.equalsIgnoreCase("Exception")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1003);
			_responseObj.setErrorMessage(new ServiceException(
					1,
					"SERVER_UNKNOWNEXCEPTION", getRequestType(), map));
		} else {
			try {
				JSONObject obj = new JSONObject(error);
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getExeptionFromRespose(obj));
			}catch (Exception e) {
			}
		}
	}

	/**
	 * For example, {"responseCode":400,"invalidFields":{}} gives code 400 with message "". A body
	 * without invalidFields or responseCode returns null, which is then stored as the error
	 * message.
	 */
	private ServiceException getExeptionFromRespose(JSONObject jReobj) {
		try {
			HashMap<String, Integer> errorMap = (HashMap<String, Integer>) ServiceUtility
					.jsontoMap(jReobj.getJSONObject("invalidFields"));
			return new ServiceException(jReobj.getInt("responseCode"),
					jReobj.has("responseMsg") ? jReobj.getString("responseMsg")
							: "", getRequestType(), errorMap);
		} catch (Exception e2) {
			return null;
		}

	}



	/**
	 * Returns true, unlike the other requests here. updateRedirectionUrl below does nothing, so a
	 * redirect reuses the same client.
	 */
	@Override
	public boolean canRedirect() {
		return true;
	}



	@Override
	public void updateRedirectionUrl() {

	}

}
