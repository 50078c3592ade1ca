/*
 * Posts an access code for validation to a device-specific path and turns the reply into an
 * AccessCodeServiceResponse that always names the code it was asked about. Unlike
 * AcceptCollaborationDataRequest, this request can be redirected. The path is a constant and the
 * device id a field, so updateRedirectionUrl can rebuild the same endpoint under a server root the
 * reply names. fillData and fillError each create the response, so getData is null before either
 * runs.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.AccessCodeServiceResponse;
import com.rentalio.services.utility.ServiceUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import constants.ServiceConstants;

/**
 * Validates an access code the user typed (sign-up with a code, or adding books with a code). The code goes
 * in the JSON body, the user token (empty before sign-in) in the usertoken header.
 */
public class AccessCodeServicerequest implements IServiceRequest {

	/**
	 * Has a single %1$s slot for the device id. It is formatted both in the constructor and when
	 * the URL is rebuilt for a redirect.
	 */
	private static final String PATH = "services/api/reader/license/%1$s/ANDROID/v1/validateAccessCode";

	private final NewRestClient _client;
	/**
	 * Kept only for rebuilding the URL on redirect.
	 */
	private final String _deviceID;
	/**
	 * Copied into every response, success or failure, so the caller knows which code the answer is
	 * about.
	 */
	private final String _accessCode;
	private AccessCodeServiceResponse _responseObj;

	public AccessCodeServicerequest(Context context, String accessCode, String deviceID, String userToken) {
		_deviceID = deviceID;
		_accessCode = accessCode;
		_client = new NewRestClient(ServiceConstants.SERVICE_SERVER_ROOT + String.format(PATH, deviceID), context);
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");
		// Taken from the caller, unlike AcceptCollaborationDataRequest, which reads the token from
		// UserController.
		_client.addHeader("usertoken", userToken);
		try {
			JSONObject body = new JSONObject();
			body.put("accessCode", accessCode);
			// The body is {"accessCode":code}. If building it fails, only a debug log is written
			// and no body is added.
			_client.addBody("", body.toString());
		} catch (JSONException e) {
			if (Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
		}
	}

	@Override
	public NewRestClient getClient() {
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.ACCESSCODEREQUEST;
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
	public void fillData(String response) {
		_responseObj = new AccessCodeServiceResponse();
		// Set before parsing, so even a body that fails to parse yields a response naming the
		// code.
		_responseObj.setAccesscode(_accessCode);
		try {
			JSONObject jsonObject = new JSONObject(response);
			_responseObj.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));
			// The timestamp is optional; when it is absent, the response's timestamp is never set.
			if (jsonObject.has("timestamp"))
				_responseObj.setTimeStamp(jsonObject.getString("timestamp"));
		} catch (JSONException e) {
			_responseObj.setSuccess(false);
		}
	}

	@Override
	public void fillError(String response) {
		_responseObj = new AccessCodeServiceResponse();
		_responseObj.setAccesscode(_accessCode);
		_responseObj.setSuccess(false);
		HashMap<String, Integer> hash = new HashMap<String, Integer>();
		// Failures of the call itself arrive as marker strings. They map to code 1 with
		// connectionerror 1001 (connect timeout), 1002 (socket timeout) or 1003 (anything else).
		if (response.equalsIgnoreCase("ConnectTimeoutException")) {
			hash.put("connectionerror", 1001);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), hash));
		} else if (response.equalsIgnoreCase("SocketTimeoutException")) {
			hash.put("connectionerror", 1002);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), hash));
		} else if (response.equalsIgnoreCase("Exception")) {
			hash.put("connectionerror", 1003);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), hash));
		} else {
			try {
				JSONObject jsonObject = new JSONObject(response);
				String message = jsonObject.has("responseMsg") ? jsonObject.getString("responseMsg") : "";
				Map fields = jsonObject.has("invalidFields") ? ServiceUtility.jsontoMap(jsonObject.getJSONObject("invalidFields")) : null;
				// responseMsg defaults to the empty string. A missing responseCode makes getInt
				// throw; the catch below handles it and the error message stays unset.
				_responseObj.setErrorMessage(new ServiceException(jsonObject.getInt("responseCode"), message, getRequestType(), fields));
			} catch (Exception e) {
				if (Constants.IS_DEBUG_ENABLED)
					e.printStackTrace();
			}
		}
	}

	@Override
	public IServiceResponse getData() {
		return _responseObj;
	}

	@Override
	public boolean canRedirect() {
		// Lets the executor follow a server root sent back in responseMsg.
		return true;
	}

	@Override
	public void updateRedirectionUrl() {
		try {
			// Reads the raw answer the client stored, not the parsed response object.
			JSONObject jsonObj = new JSONObject(getClient().getResponse());
			// Without a responseMsg the URL is left unchanged.
			if (jsonObj.has("responseMsg")) {
				// Example: root R and device D1 give R +
				// "services/api/reader/license/D1/ANDROID/v1/validateAccessCode". The root is
				// joined exactly as sent, so without a trailing slash the path runs straight into
				// it.
				_client.setUrl(jsonObj.getString("responseMsg") + String.format(PATH, _deviceID));
			}
		} catch (JSONException e) {
			if (Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
		}
	}
}
