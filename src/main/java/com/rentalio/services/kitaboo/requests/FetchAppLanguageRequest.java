/*
 * Asks the server for the user's preferred locale with a GET request and stores it in a
 * FetchAppLanguageResponse. The constructor puts uuId into the URL path and adds the user token
 * header. fillData reads responseCode and locale on success, and fillError turns a transport
 * failure name or a JSON error body into a ServiceException. Each fill call creates a new response
 * object, which getData returns.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;
import android.util.Log;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchAppLanguageResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchAppLanguageRequest implements IServiceRequest {

	private String mDeviceID;
	private NewRestClient mClient;
	private String mClientID;
	private FetchAppLanguageResponse mRetObj;
	private Context mContext;
	private String mLocale;
	

	public FetchAppLanguageRequest(Context mactivity, String usertoken, String uuId,
			String mLocale) {
		this.mDeviceID = uuId;
		this.mContext = mactivity;
		this.mLocale = mLocale;
		String surl = ServiceConstants.SERVICE_SERVER_ROOT+String.format("services/api/reader/user/%1$s/ANDROID/fetchPreferredLocale",uuId);
		this.mClient = new NewRestClient(surl, mactivity);
		this.mClient.addHeader("usertoken", usertoken);

		
		Log.e("fetchurl", ""+surl);

	}

	@Override
	public NewRestClient getClient() {
		return this.mClient;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.APP_LANGUAGE_REQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	/**
	 * Success means responseCode equals 200, ignoring case; a missing code or an unparseable body
	 * prints the trace and gives false.
	 */
	@Override
	public boolean isRequestSuccessful(String response) {
		JSONObject objResposnse;
		try {
			objResposnse = new JSONObject(response);
			if (objResposnse.getString("responseCode").equalsIgnoreCase("200")) {
				return true;
			}
			return false;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Unlike the other three requests in this document, this one reports that it may be
	 * redirected.
	 */
	@Override
	public boolean canRedirect() {

		return true;
	}

	@Override
	public void updateRedirectionUrl() {
		try {
			JSONObject objResposnse = new JSONObject(this.getClient()
					.getResponse());
			if (objResposnse.has("responseMsg")) {
				objResposnse.getString("responseMsg");
			}
		} catch (JSONException e) {
			if (Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
		}
	}

	/**
	 * locale is required: if it is missing, the JSONException resets success to false even after a
	 * responseCode of 200 set it true, so {"responseCode":"200"} ends as a failure with no
	 * language.
	 */
	@Override
	public void fillData(String response) {
		this.mRetObj = new FetchAppLanguageResponse();
		JSONObject objResposnse;
		try {

			objResposnse = new JSONObject(response);

			this.mRetObj.setSuccess(objResposnse.getString("responseCode")
					.equalsIgnoreCase("200"));

			this.mRetObj.setLanguage(objResposnse.getString("locale"));
		} catch (JSONException ex) {
			this.mRetObj.setSuccess(false);
		}
	}

	@Override
	public IServiceResponse getData() {

		return this.mRetObj;
	}

	/**
	 * Uses the same mapping as the analytics request: the three transport names give code 1 with a
	 * connectionerror entry of 1001, 1002 or 1003. Other text is parsed as a JSON error body, and
	 * unparseable text leaves the response without an error message.
	 */
	@Override
	public void fillError(String string) {

		this.mRetObj = new FetchAppLanguageResponse();
		JSONObject objResposnse;
		if (string.equalsIgnoreCase("ConnectTimeoutException")) {

			this.mRetObj.setSuccess(false);
			HashMap<String, Integer> errorCodes = new HashMap<String, Integer>();
			errorCodes.put("connectionerror", 1001);
			this.mRetObj.setErrorMessage(new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION", this.getRequestType(),
					errorCodes));

		} else if (string.equalsIgnoreCase("SocketTimeoutException")) {

			this.mRetObj.setSuccess(false);
			HashMap<String, Integer> errorCodes = new HashMap<String, Integer>();
			errorCodes.put("connectionerror", 1002);
			this.mRetObj.setErrorMessage(new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", this.getRequestType(),
					errorCodes));

		} else if (string.equalsIgnoreCase("Exception")) {

			this.mRetObj.setSuccess(false);
			HashMap<String, Integer> errorCodes = new HashMap<String, Integer>();
			errorCodes.put("connectionerror", 1003);
			this.mRetObj.setErrorMessage(new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION", this.getRequestType(),
					errorCodes));

		} else {

			try {
				objResposnse = new JSONObject(string);
				this.mRetObj.setSuccess(false);
				this.mRetObj.setErrorMessage(getExeptionFromRespose(objResposnse));
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * invalidFields is required: without it the exception is swallowed and null is returned, even
	 * when responseMsg is present. responseMsg itself is optional and defaults to an empty
	 * message.
	 */
	private ServiceException getExeptionFromRespose(JSONObject objresponse) {
		try {
			JSONObject invalidFiledsJSON = objresponse
					.getJSONObject("invalidFields");
			HashMap<String, Integer> errorMap = (HashMap<String, Integer>) ServiceUtility
					.jsontoMap(invalidFiledsJSON);

			ServiceException exObj = new ServiceException(
					objresponse.getInt("responseCode"),
					objresponse.has("responseMsg") ? objresponse.getString("responseMsg") : "",
					this.getRequestType(), errorMap);

			return exObj;
		} catch (Exception ex) {

		}
		return null;
	}

}
