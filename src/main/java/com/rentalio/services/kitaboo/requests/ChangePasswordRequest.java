/*
 * Builds a POST that changes a user's password and reduces the server's reply to a success flag in
 * a ChangePasswordResponse. The constructor builds the URL from the user id, sets headers and puts
 * the username, old password and new password into the JSON body, so the client from getClient is
 * ready to send. isRequestSuccessful and fillData both test responseCode against "200". fillError
 * maps transport failures to fixed connectionerror codes and maps server error bodies to a
 * ServiceException built from their invalidFields. getData returns the response built by the last
 * fillData or fillError, or null before either.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.R;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.ChangePasswordResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordRequest implements IServiceRequest {

	private Context _context;
	private NewRestClient _client;
	private ChangePasswordResponse _responseObj;

	public ChangePasswordRequest(Context context, String userId, String usertoken, String username, String oldPassword,
	                             String newPassword) {
		_context = context;

		String url = ServiceConstants.SERVICE_SERVER_ROOT;
		// The user id fills the path placeholder, so for user "u7" the text appended to the server
		// root is services/api/reader/user/u7/ANDROID/changePassword.
		url += String.format("services/api/reader/user/%1$s/ANDROID/changePassword", userId, context
				.getResources().getString(com.rentalio.services.R.string.clientid));
		_client = new NewRestClient(url, _context);
		// The token goes in a header, and Accept asks the server for a JSON reply.
		_client.addHeader("usertoken", usertoken);
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");
		_client.addBody("", getChangePasswordJson(username, oldPassword, newPassword));

	}

	@Override
	public NewRestClient getClient() {
		return _client;
	}

	/**
	 * Produces {"user":{"userName":..,"password":old},"newPassword":new}: the old password sits
	 * inside user, while the new one is at the top level.
	 */
	private String getChangePasswordJson(String username, String oldPassword,
	                                     String newPassword) {
		JSONObject mainObj = new JSONObject();
		JSONObject childObj = new JSONObject();
		try {

			childObj.put("userName", username);
			childObj.put("password", oldPassword);
			mainObj.put("user", childObj);
			mainObj.put("newPassword", newPassword);

		} catch (Exception e) {

		}
		// Any put failure is swallowed, so the body then holds only the keys added before it.
		return mainObj.toString();
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {

		return Constants.SERVICETYPES.CHANGE_PASSEORD_REQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	@Override
	public boolean isRequestSuccessful(String response) {

		try {
			JSONObject mainObj = new JSONObject(response);
			// The code is compared as text ignoring case; a missing key or non-JSON text gives
			// false.
			return mainObj.getString("responseCode").equalsIgnoreCase("200");
		} catch (JSONException e) {

			return false;
		}
	}

	@Override
	public void fillData(String response) {
		_responseObj = new ChangePasswordResponse();
		try {
			JSONObject mainObj = new JSONObject(response);
			// Only the response code is kept; no message or other field of the reply is read.
			_responseObj.setSuccess(mainObj.getString("responseCode").equalsIgnoreCase("200"));

		} catch (JSONException e) {
			_responseObj.setSuccess(false);

		}
	}

	@Override
	public IServiceResponse getData() {

		return _responseObj;
	}

	@Override
	public void fillError(String response) {

		_responseObj = new ChangePasswordResponse();
		// Bare exception names map to connectionerror 1001 (connect timeout), 1002 (socket
		// timeout) and 1003 (generic), each under a ServiceException with code 1.
		if (response.equalsIgnoreCase("ConnectTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> Fields = new HashMap<String, Integer>();
			Fields.put("connectionerror", 1001);
			_responseObj
					.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), Fields));

		} else if ((response.equalsIgnoreCase("SocketTimeoutException"))) {

			_responseObj.setSuccess(false);
			HashMap<String, Integer> Fields = new HashMap<String, Integer>();
			Fields.put("connectionerror", 1002);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(),
					Fields));

		} else if ((response.equalsIgnoreCase("Exception"))) {

			_responseObj.setSuccess(false);
			HashMap<String, Integer> Fields = new HashMap<String, Integer>();
			Fields.put("connectionerror", 1003);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), Fields));

		} else {
			try {
				JSONObject errorResponse = new JSONObject(response);

				_responseObj.setSuccess(false);

				_responseObj.setErrorMessage(getExeptionFromRespose(errorResponse));

			} catch (JSONException e) {
				// Unlike the bookshelf requests, a non-JSON error body still records failure
				// explicitly, though no error message is set.
				_responseObj.setSuccess(false);

			}

		}
	}

	// This method is to get the map of fields that are responsible for failure.
	private ServiceException getExeptionFromRespose(JSONObject json) {
		try {
			// invalidFields must be an object, and responseCode must be numeric; otherwise the
			// catch returns null and a null error message is stored.
			HashMap<String, Integer> Fields = (HashMap<String, Integer>) ServiceUtility
					.jsontoMap(json.getJSONObject("invalidFields"));
			return new ServiceException(json.getInt("responseCode"),
					json.has("responseMsg") ? json.getString("responseMsg") : "", getRequestType(), Fields);
		} catch (Exception e) {
			return null;
		}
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
