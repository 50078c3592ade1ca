/*
 * Builds and interprets a POST that saves a user's settings for one device, with the settings JSON
 * supplied whole by the caller as the body. The constructor sets everything, so no further setup
 * call is needed before sending. After the exchange, fillData or fillError stores a new
 * SaveUserSettingResponse, which getData returns; getData returns null before either has run. On a
 * "200" reply the audio mode given at construction is copied into the response.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.SaveUserSettingResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveUserSettingsRequest implements IServiceRequest {

	private NewRestClient mClient = null;

	private SaveUserSettingResponse mResponseObj;
	/**
	 * Held only to be passed to the response after a successful save; it is not part of the URL,
	 * headers or body.
	 */
	private boolean mAudioMode = false;

	/**
	 * Creates a request that saves the user's settings.
	 * 
	 * @param applicationContext
	 *            current application context.
	 * @param deviceID
	 *            device ID used in the request URL.
	 * @param userToken
	 *            user token sent in the request header.
	 * @param settingsJSON
	 *            json containing setting details, sent as the request body.
	 * @param isAudioMode
	 *            audio mode passed on to the response when the save succeeds.
	 */

	public SaveUserSettingsRequest(Context applicationContext, String deviceID,
			String userToken, String settingsJSON, boolean isAudioMode) {
		super();
		// deviceID is the only URL parameter; for example, "d1" gives SERVICE_SERVER_ROOT followed
		// by services/api/reader/distribution/d1/ANDROID/saveUserSettings.
		String url = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format(
						"services/api/reader/distribution/%1$s/ANDROID/saveUserSettings",
						deviceID);

		this.mAudioMode = isAudioMode;

		mClient = new NewRestClient(url, applicationContext);
		// settingsJSON is handed to the client as given; this class does not parse or check it.
		mClient.addBody("", settingsJSON);
		mClient.addHeader("usertoken", userToken);
		mClient.addHeader("Content-Type", "application/json");
		mClient.addHeader("Accept", "application/json");

	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.SAVE_USER_SETTING;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	@Override
	public boolean isRequestSuccessful(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.getString("responseCode").equalsIgnoreCase("200")) {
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
	public void fillData(String data) {
		mResponseObj = new SaveUserSettingResponse();

		try {
			JSONObject jsonObject = new JSONObject(data);
			// If the reply is not JSON or has no responseCode, the exception is swallowed, and
			// this method sets neither success nor audio mode.
			if (jsonObject.getString("responseCode").equalsIgnoreCase("200")) {
				mResponseObj.setSuccess(true);
				if (mResponseObj.isSuccess()) {
					// Audio mode is copied only on success, so a failed save never carries the
					// requested mode.
					mResponseObj.setAudioMode(mAudioMode);
				}
			} else {
				mResponseObj.setSuccess(false);
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void fillError(String errorString) {
		mResponseObj = new SaveUserSettingResponse();

		// errorString must not be null. A connect timeout, a socket timeout and the generic name
		// map to ServiceException code 1 with connectionerror 1001, 1002 or 1003; matching ignores
		// case.
		if (errorString
				.equalsIgnoreCase("ConnectTimeoutException")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields
					.put("connectionerror", 1001);// custom error code
			mResponseObj
					.setErrorMessage(new ServiceException(
							1,
							"SERVER_CONNECTIONEXCEPTION",
							getRequestType(), invalidFields));
		} else if (errorString
				.equalsIgnoreCase("SocketTimeoutException")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields
					.put("connectionerror", 1002);// custom error code
			mResponseObj
					.setErrorMessage(new ServiceException(
							1,
							"SERVER_SOCKETTIMEOUTEXCEPTION",
							getRequestType(), invalidFields));
		} else if (errorString
				.equalsIgnoreCase("Exception")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields
					.put("connectionerror", 1003);// custom error code
			mResponseObj
					.setErrorMessage(new ServiceException(
							1,
							"SERVER_UNKNOWNEXCEPTION",
							getRequestType(), invalidFields));
		} else {
			try {
				// Other text is treated as a JSON error body; if parsing fails, the exception is
				// dropped and this method sets no success flag or error.
				JSONObject jsonObject = new JSONObject(errorString);
				mResponseObj.setSuccess(false);
				mResponseObj
						.setErrorMessage(getExeptionFromRespose(jsonObject));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns null when invalidFields or an integer responseCode is missing; a missing responseMsg
	 * becomes an empty string.
	 */
	private ServiceException getExeptionFromRespose(JSONObject jsonObject) {

		try {
			JSONObject jsonObj = jsonObject.getJSONObject("invalidFields");
			@SuppressWarnings("unchecked")
			HashMap<String, Integer> invalidFields = (HashMap<String, Integer>) ServiceUtility
					.jsontoMap(jsonObj);

			return new ServiceException(jsonObject.getInt("responseCode"),
					jsonObject.has("responseMsg") ? jsonObject
							.getString("responseMsg") : "", getRequestType(),
					invalidFields);

		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void updateRedirectionUrl() {
	}

	@Override
	public IServiceResponse getData() {
		return mResponseObj;
	}

	@Override
	public NewRestClient getClient() {
		return mClient;
	}

	@Override
	public boolean canRedirect() {
		return false;
	}

}
