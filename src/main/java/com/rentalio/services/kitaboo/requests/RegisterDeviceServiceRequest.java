/*
 * Registers or deregisters the device for push messages with one POST request whose JSON body
 * carries the access code as gcmid. The constructor chooses the endpoint, attaches the body and
 * headers, and keeps the user token and device ID for updateRedirectionUrl, which may move the
 * same client to another URL after a first response. isRequestSuccessful, fillData and fillError
 * read the JSON responseCode and error fields into a RegisterDeviceServiceResponse that getData
 * returns. getData gives null until one of fillData or fillError has run.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;
import android.text.TextUtils;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RegisterDeviceServiceResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDeviceServiceRequest implements IServiceRequest {

	private String _accessCode;
	private RegisterDeviceServiceResponse _responseObj;
	private NewRestClient _client;
	/**
	 * Fills the user segment of the endpoint path and of the redirected URL.
	 */
	private String _deviceID;
	/**
	 * Kept so updateRedirectionUrl can tell whether the token was given as an empty string.
	 */
	private String _userToken;

	public RegisterDeviceServiceRequest(Context context, String aAccessCode, String aUserToken, 
			String aDeviceID, boolean aIsRegister) {
		
		_deviceID = aDeviceID;
		String url;
		// aIsRegister picks between the registerDevice and deregisterDevice paths; everything else
		// about the request is the same.
		if (aIsRegister) {
			url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/readerExt/user/%1$s/ANDROID/registerDevice", _deviceID);
		} else {
			url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/readerExt/user/%1$s/ANDROID/deregisterDevice", _deviceID);
		}
		_client = new NewRestClient(url, context);
		_userToken = aUserToken;
		
		String jSonString = "";
		// If the JSON cannot be built, the body sent is the empty string.
		try {
			jSonString = getJSonLoginString(aAccessCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		_client.addBody("", jSonString);
		// The usertoken header is left off when the token is null or empty.
		if (!TextUtils.isEmpty(aUserToken)) {
			_client.addHeader("usertoken", aUserToken);
		}
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");
	}

	/**
	 * Produces a body such as {"gcmid":"abc","apnsid":""}, and also keeps the access code in
	 * _accessCode.
	 */
	private String getJSonLoginString(String aAccessCode) throws JSONException {
		_accessCode = aAccessCode;
		JSONObject jsonobject = new JSONObject();
		jsonobject.put("gcmid", _accessCode);
		jsonobject.put("apnsid", "");
		return jsonobject.toString();
	}

	@Override
	public NewRestClient getClient() {
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.REGISTERDEVICE_REQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}
	
	@Override
	public boolean isRequestSuccessful(String result)
	{
		// True only when responseCode reads 200 as text; a body that is not JSON, or one without
		// the field, gives false.
		try {
			JSONObject jsonObj = new JSONObject(result);
			String responseCode = jsonObj.getString("responseCode");
			if (responseCode.equalsIgnoreCase("200")) {
				return true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void updateRedirectionUrl() {
		// The redirect runs only when the token was given as an empty string; a null or non-empty
		// token leaves the URL unchanged. The previous response's responseMsg is taken as the new
		// base, and the validateAccessCode path with the device ID is appended to it: base B
		// becomes B + services/api/reader/license/<deviceID>/ANDROID/v1/validateAccessCode.
		// SERVICE_SERVER_ROOT itself is not changed.
		if (_userToken != null && _userToken.isEmpty()) {
			try {
				JSONObject jsonObj = new JSONObject(getClient().getResponse());
				if (jsonObj.has("responseMsg")) {
					String url = jsonObj.getString("responseMsg");
					url = url + String.format("services/api/reader/license/%1$s/ANDROID/v1/validateAccessCode", _deviceID);
					_client.setUrl(url);
				}
			} catch (JSONException e) {
				if (Constants.IS_DEBUG_ENABLED) {
					e.printStackTrace();
				}
			}
		} 
		
	}

	@Override
	public void fillData(String result) {
		_responseObj = new RegisterDeviceServiceResponse();
		try {
			JSONObject jsonObj = new JSONObject(result);
			// Only the success flag is filled; a parse failure is swallowed and leaves the fresh
			// response without it.
			_responseObj.set_isSuccess(jsonObj.getString("responseCode")
					.equalsIgnoreCase("200"));
		} catch (Exception ex) {

		}
	}

	@Override
	public IServiceResponse getData() {
		return _responseObj;
	}

	/**
	 * Copies the token, client ID, user fields and roles into a UserVO, and also writes the token
	 * and client ID into the static Constants fields. With several roles, each one overwrites the
	 * last, so the final role's id and name remain.
	 */
	private UserVO getUserVoFromResponse(JSONObject aJsObj) {
		UserVO vo = new UserVO();
		try {

			if (aJsObj.has("userToken")) {
				Constants.CUSTOME_URL_TOKEN = aJsObj.getString("userToken");
				vo.setToken(Constants.CUSTOME_URL_TOKEN);
			}

			if (aJsObj.has("clientID")) {
				Constants.CUSTOME_CLIENT_ID = aJsObj.getString("clientID");
				vo.setClientID(Constants.CUSTOME_CLIENT_ID);
			}

			if (aJsObj.has("user")) {
				JSONObject jsObj = aJsObj.getJSONObject("user");
				if (jsObj.has("id")) {
					vo.setUserID(jsObj.getLong("id"));
				}
				if (jsObj.has("firstName")) {
					vo.setFirstName(jsObj.getString("firstName"));
				}
				if (jsObj.has("lastName")) {
					vo.setLastName(jsObj.getString("lastName"));
				}
				if (jsObj.has("userName")) {
					vo.setUserName(jsObj.getString("userName"));
				}
				if (jsObj.has("email")) {
					vo.setEMail(jsObj.getString("email"));
				}

				if (jsObj.has("roles")) {

					JSONArray jRoles = jsObj.getJSONArray("roles");
					for (int i = 0; i < jRoles.length(); i++) {

						JSONObject jRole = (JSONObject) jRoles.get(i);

						if (jRole.has("id")) {
							vo.setRoleID(jRole.getString("id"));
						}

						if (jRole.has("name")) {
							vo.setRoleName(jRole.getString("name"));
						}

						if (jRole.has("desc")) {
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vo;
	}

	@Override 
	public void fillError(String aResponse) {

		_responseObj = new RegisterDeviceServiceResponse();

		// Markers matched case-insensitively map to code 1 with connectionerror 1001, 1002 or
		// 1003. Anything else is treated as a JSON error body, and a body that is not JSON is
		// ignored without setting an error.
		if (aResponse.equalsIgnoreCase("ConnectTimeoutException")) {
			_responseObj.set_isSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1001);
			_responseObj.set_error(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION",getRequestType(), invalidFields));
		} else if (aResponse.equalsIgnoreCase("SocketTimeoutException")) {
			_responseObj.set_isSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1002);
			_responseObj.set_error(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION",getRequestType(), invalidFields));
		} else if (aResponse.equalsIgnoreCase("Exception")) {
			_responseObj.set_isSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1003);
			_responseObj.set_error(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), invalidFields));
		} else {
			try {
				JSONObject jsObj = new JSONObject(aResponse);
				_responseObj.set_isSuccess(false);
				_responseObj.set_error(getExeptionFromRespose(jsObj));
			} catch (Exception e) {
			}
		}
	}

	private ServiceException getExeptionFromRespose(JSONObject aObj) {
		// invalidFields is required: without it getJSONObject throws, the catch swallows the
		// exception, and null is returned as the error. responseMsg falls back to an empty string.
		try {

			HashMap invalidFields = (HashMap) ServiceUtility
					.jsontoMap(aObj.getJSONObject("invalidFields"));

			ServiceException serEx = new ServiceException(
					aObj.getInt("responseCode"),
					aObj.has("responseMsg") ? aObj.getString("responseMsg")
							: "", getRequestType(), invalidFields);

			return serEx;
		} catch (Exception e) {

		}
		return null;
	}

	@Override
	public boolean canRedirect() {
		return true;
	}
}
