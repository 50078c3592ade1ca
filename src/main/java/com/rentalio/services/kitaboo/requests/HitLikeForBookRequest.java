/*
 * Posts a vote on a book and, on success, keeps the reply's responseMsg as a book URL. The
 * constructor serializes the book ID and vote value into a JSON body. updateRedirectionUrl reads
 * the client's last raw response and rebuilds the URL from it. Unlike the other transport errors
 * in this document, the ones here use 1001 to 1003 as the ServiceException code itself. getData
 * returns null until fillData or fillError has run.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.HitLikeForBookResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HitLikeForBookRequest implements IServiceRequest {

	private NewRestClient _client;
	private Context _mContext;
	private String _deviceID;
	private HitLikeForBookResponse _responseObj;
	private long _bookID;

	public HitLikeForBookRequest(Context context, String deviceId, long bookId, String userToken,
			String like) {
		_mContext = context;
		_deviceID = deviceId;
		// The device ID fills the user segment of the path. For example, deviceId "d1" gives
		// ".../user/d1/ANDROID/vote".
		String url = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/user/%1$s/ANDROID/vote",
						_deviceID);
		// The body is built before the client is created. If building it throws, _client stays
		// null and getClient returns null.
		try {
			// The book ID is sent as a JSON string, so 15 becomes "15". Under org.json, a null
			// like value leaves the "like" key out.
			String jsonString = getJSonbookidString("" + bookId, like);
			_client = new NewRestClient(url, context);
			_client.addBody("", jsonString);
			_client.addHeader("usertoken", userToken);
			_client.addHeader("Content-Type", "application/json");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private String getJSonbookidString(String bookid, String like)
			throws JSONException {

		JSONObject jsonObject = null;
		jsonObject = new JSONObject();
		jsonObject.put("bookId", bookid);
		jsonObject.put("like", like);
		return jsonObject.toString();
	}

	@Override
	public NewRestClient getClient() {
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.HIT_LIKE_SERVICE_REQUEST;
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
			isSuccess = jsonObject.getString("responseCode").equalsIgnoreCase(
					"200") ? true : false;
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return isSuccess;
	}

	@Override
	public boolean canRedirect() {

		return false;
	}

	@Override
	public void updateRedirectionUrl() {
		JSONObject jsonObject;
		try {
			// responseMsg from the previous reply is used as a base and the markAsFavourite path
			// is appended. For example, "R/" with device "d1" gives
			// "R/services/api/reader/user/d1/ANDROID/markAsFavourite". Without responseMsg the URL
			// stays unchanged. JSON errors print only when IS_DEBUG_ENABLED.
			jsonObject = new JSONObject(getClient().getResponse());
			if (jsonObject.has("responseMsg")) {
				String url = jsonObject.getString("responseMsg");
				_client.setUrl(url
						+ String.format(
								"services/api/reader/user/%1$s/ANDROID/markAsFavourite", _deviceID));
			}
		} catch (JSONException e) {
			if (Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
		}

	}

	@Override
	public void fillData(String response) {

		_responseObj = new HitLikeForBookResponse();

		try {
			JSONObject jsonObject = new JSONObject(response);
			_responseObj
					.setSuccess(jsonObject.getString("responseCode")
							.equalsIgnoreCase("200") ? true : false);

			if (_responseObj.isSuccess()) {
				// On success responseMsg becomes the book URL. If it is absent, getString throws
				// after success is already set, and the exception is swallowed.
				_responseObj.setBookURL(jsonObject.getString("responseMsg"));
			}

		} catch (Exception e) {
		}
	}

	@Override
	public IServiceResponse getData() {

		return _responseObj;
	}

	@Override
	public void fillError(String response) {

		_responseObj = new HitLikeForBookResponse();
		// Each transport marker's code appears both as the exception code and as the
		// connectionerror value.
		if (response.equalsIgnoreCase("ConnectTimeoutException")) {

			_responseObj.setSuccess(false);
			HashMap<String, Integer> hash = new HashMap<String, Integer>();
			hash.put("connectionerror", 1001);
			_responseObj.setErrorMessage(new ServiceException(1001,
					"SERVER_CONNECTIONEXCEPTION",
					getRequestType(), hash));
		} else if (response.equalsIgnoreCase("SocketTimeoutException")) {

			_responseObj.setSuccess(false);
			HashMap<String, Integer> hash = new HashMap<String, Integer>();
			hash.put("connectionerror", 1002);
			_responseObj.setErrorMessage(new ServiceException(1002,
					"SERVER_SOCKETTIMEOUTEXCEPTION",
					getRequestType(), hash));
		} else if (response.equalsIgnoreCase("Exception")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> hash = new HashMap<String, Integer>();
			hash.put("connectionerror", 1003);
			_responseObj.setErrorMessage(new ServiceException(1003,
					"SERVER_UNKNOWNEXCEPTION", getRequestType(),
					hash));
		} else {
			try {
				JSONObject jsonObject = new JSONObject(response);
				_responseObj.setSuccess(false);

				_responseObj.setErrorMessage(getExeptionFromRespose(jsonObject));

			} catch (Exception e) {
			}

		}

	}

	private ServiceException getExeptionFromRespose(JSONObject jsonObject) {

		try {
			// invalidFields is optional here, and its absence gives a null field map instead of a
			// failure. Other exceptions are printed and the method returns null.
			HashMap<String, Object> exceptionFields = null;
			if (jsonObject.has("invalidFields"))
				exceptionFields = (HashMap<String, Object>) ServiceUtility
						.jsontoMap(jsonObject.getJSONObject("invalidFields"));

			String exceptionMessage = "";
			if (jsonObject.has("responseMsg"))
				exceptionMessage = jsonObject.getString("responseMsg");
			ServiceException se = new ServiceException(
					jsonObject.getInt("responseCode"), exceptionMessage,
					getRequestType(), exceptionFields);
			return se;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
