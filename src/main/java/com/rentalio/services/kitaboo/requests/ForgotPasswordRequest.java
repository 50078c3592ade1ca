/*
 * Asks the server for a client-specific URL and exposes it as the forgot URL of a
 * ForgotPasswordResponse. The constructor fixes a JSON GET request, and isRequestSuccessful checks
 * the body's responseCode. fillData copies responseMsg into the response, while fillError builds a
 * failed response from transport sentinels or a JSON error body. getData returns whichever object
 * fillData or fillError created last, or null before either runs.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.ForgotPasswordResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordRequest implements IServiceRequest {

	private NewRestClient mRestClient;
	private ForgotPasswordResponse mForgotPasswordResponse;
	private Context mContext;

	public ForgotPasswordRequest(final Context context, final String baseUrl,
			final String clientID, final int clientType) {
		this.mContext = context;
		String url = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/user/%1$s/ANDROID/getClientUrl?clientID=%2$s&type=%3$s", baseUrl, clientID, clientType);
		mRestClient = new NewRestClient(url, mContext);
		mRestClient.addHeader("Content-Type", "application/json");
		mRestClient.addHeader("Accept", "application/json");
	}

	@Override
	public NewRestClient getClient() {
		return mRestClient;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.FORGOT_PASSWORD_REQUEST_URL;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String response) {
		boolean isRequestSuccessful = false;

		try {
			JSONObject resultobj = new JSONObject(response);
			String responseCode = resultobj.getString("responseCode");
			// Only a responseCode of 200, compared as text ignoring case, counts as success; a
			// body that is not JSON or lacks the code yields false.
			if (responseCode.equalsIgnoreCase("200"))
				isRequestSuccessful = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return isRequestSuccessful;
	}

	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public void updateRedirectionUrl() {

	}

	@Override
	public void fillData(String responseData) {

		mForgotPasswordResponse = new ForgotPasswordResponse();

		try {
			JSONObject locJResponse = new JSONObject(responseData);
			// Success is set before the URL is read, so a body with responseCode but no
			// responseMsg still reports its status but carries no URL; a missing responseCode
			// leaves both unset.
			mForgotPasswordResponse.setSuccess(locJResponse.getString("responseCode").equalsIgnoreCase("200") ? true : false);
			mForgotPasswordResponse.setForgotUrl(locJResponse.getString("responseMsg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}

	@Override
	public IServiceResponse getData() {
		return mForgotPasswordResponse;
	}

	@Override
	public void fillError(String errorData) {

		mForgotPasswordResponse = new ForgotPasswordResponse();

		// Transport failures arrive as fixed names and map to connectionerror codes 1001, 1002 and
		// 1003, with code 1 on the ServiceException.
		if (errorData.equalsIgnoreCase("ConnectTimeoutException")) {

			mForgotPasswordResponse.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1001);
			mForgotPasswordResponse.setErrorMessage(new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION", getRequestType(), map));

		} else if (errorData.equalsIgnoreCase("SocketTimeoutException")) {
			mForgotPasswordResponse.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1002);
			mForgotPasswordResponse.setErrorMessage(new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), map));
		} else if (errorData.equalsIgnoreCase("Exception")) {
			mForgotPasswordResponse.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1003);
			mForgotPasswordResponse.setErrorMessage(new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION", getRequestType(), map));
		} else {
			// Any other text is parsed as a JSON error body; text that is not JSON only prints a
			// stack trace and sets no fields.
			try {
				JSONObject jResponse = new JSONObject(errorData);
				mForgotPasswordResponse.setSuccess(false);
				mForgotPasswordResponse.setErrorMessage(getExeptionFromRespose(jResponse));
			} catch (JSONException jEx) {
				jEx.printStackTrace();
			}
		}
	}

	private ServiceException getExeptionFromRespose(JSONObject jResponse) {
		try {
			// Both invalidFields and an integer responseCode are required; if either is missing or
			// invalid, null is returned and the response's error stays null.
			JSONObject errorObj = jResponse.getJSONObject("invalidFields");
			HashMap<String, Integer> errorMap = (HashMap<String, Integer>) ServiceUtility.jsontoMap(errorObj);

			int responseCode = jResponse.getInt("responseCode");

			String errorMessage = "";
			if (jResponse.has("responseMsg"))
				errorMessage = jResponse.getString("responseMsg");

			return new ServiceException(responseCode, errorMessage, getRequestType(), errorMap);

		} catch (Exception e) {

		}
		return null;
	}
}
