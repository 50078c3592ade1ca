/*
 * Sends a class list's highlight share and receive settings to the reader service as a POST, and
 * records whether the reply has responseCode "200". The constructor turns the settings into a JSON
 * body once, so changes made to the classes afterwards are not sent. fillData records only the
 * success flag. fillError maps transport markers or error bodies to a ServiceException. getData
 * returns null until fillData or fillError has run.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.HighlightSettingServiceResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighlightSettingRequest implements IServiceRequest {

	/**
	 * These are the JSON keys of the two arrays, and the receive key is sent exactly as spelled
	 * here.
	 */
	private final String		HIGHLIGHT_SHARED_SETTING_TAG	= "shareList";
	private final String		HIGHLIGHT_RECEIVED_SETTING_TAG	= "recieveList";
	private NewRestClient	mClient;
	private HighlightSettingServiceResponse	mResponseObj;

	public HighlightSettingRequest(Context context, ArrayList<IClass> mClassList, String userToken, String userId, String deviceId){

		// For example, userId "42" and deviceId "abc" give
		// ".../user/42/ANDROID/abc/saveHighlightSetting".
		String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/%2$s/saveHighlightSetting", userId, deviceId);

		mClient = new NewRestClient(url, context);
		// The body is built before any header is set. The user token travels separately, in the
		// usertoken header.
		mClient.addBody("", getJSonLoginString(mClassList));
		mClient.addHeader("Content-Type", "application/json");
		mClient.addHeader("Accept", "application/json");
		mClient.addHeader("usertoken", userToken);
	}

	/**
	 * The share and receive lists of every class are flattened into two arrays, in class order,
	 * with duplicates kept. For example, share lists [1,2] and [2] give shareList [1,2,2], and an
	 * empty class list gives two empty arrays. Each IClass is cast to UserClassVO, so any other
	 * implementation throws ClassCastException out of the constructor.
	 */
	private String getJSonLoginString(ArrayList<IClass> mClassList) {

		JSONObject loginJSon = null;
		try {

			loginJSon = new JSONObject();

			JSONArray mShareHighLightModeList = new JSONArray();
			JSONArray mReceiveHighLightModeList = new JSONArray();

			for (IClass mUserClassVO : mClassList) {
				for (Integer mUsertype : ((UserClassVO) mUserClassVO).getShareUserList()) {
					// Casting to int unboxes the Integer, so a null entry in a list throws
					// NullPointerException.
					mShareHighLightModeList.put((int)mUsertype);
				}
			}

			for (IClass mUserClassVO : mClassList) {
				for (Integer mUsertype : ((UserClassVO) mUserClassVO).getRecieveUserList()) {
					mReceiveHighLightModeList.put((int)mUsertype);
				}
			}

			loginJSon.put(HIGHLIGHT_RECEIVED_SETTING_TAG, mReceiveHighLightModeList);

			loginJSon.put(HIGHLIGHT_SHARED_SETTING_TAG, mShareHighLightModeList);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return loginJSon.toString();
	}

	@Override
	public NewRestClient getClient() {

		return mClient;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {

		return Constants.SERVICETYPES.HIGHLIGHTSETTING;
	}

	@Override
	public boolean isRequestSuccessful(String response) {

		boolean isSuccess = false;
		try {
			JSONObject jsonObject = new JSONObject(response);
			isSuccess = jsonObject.getString("responseCode").equalsIgnoreCase("200") ? true : false;
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return isSuccess;
	}

	@Override
	public RequestMethod getRequestMethod() {

		return RequestMethod.POST;
	}

	@Override
	public void fillData(String response) {

		mResponseObj = new HighlightSettingServiceResponse();
		try {
			JSONObject jsonObject = new JSONObject(response);
			// Only the success flag is taken from the reply; no other field is read.
			mResponseObj.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200") ? true : false);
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

		// not required
	}

	@Override
	public void fillError(String response) {

		mResponseObj = new HighlightSettingServiceResponse();
		// Transport markers map to code 1 with connectionerror 1001, 1002 or 1003. Other text is
		// treated as a JSON error body.
		if (response.equalsIgnoreCase("ConnectTimeoutException")) {

			mResponseObj.setSuccess(false);
			HashMap<String, Integer> hash = new HashMap<String, Integer>();
			hash.put("connectionerror", 1001);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), hash));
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
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION",
			        getRequestType(), hash));
		} else {
			try {
				JSONObject jsonObject = new JSONObject(response);
				mResponseObj.setSuccess(false);

				mResponseObj.setErrorMessage(getExeptionFromRespose(jsonObject));
			} catch (Exception e) {
			}
		}
	}

	private ServiceException getExeptionFromRespose(JSONObject jsonObject) {

		try {

			// A body without invalidFields makes getJSONObject throw, so the method returns null
			// and the response carries no error object.
			HashMap<String, Object> exceptionFields = (HashMap<String, Object>) ServiceUtility
			        .jsontoMap(jsonObject.getJSONObject("invalidFields"));

			String exceptionMessage = "";
			if (jsonObject.has("responseMsg")) {
				exceptionMessage = jsonObject.getString("responseMsg");
			}

			ServiceException se = new ServiceException(jsonObject.getInt("responseCode"), exceptionMessage, getRequestType(),
			        exceptionFields);
			return se;
		} catch (Exception e) {

		}
		return null;
	}
}
