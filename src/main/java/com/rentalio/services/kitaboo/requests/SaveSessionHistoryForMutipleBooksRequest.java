/*
 * Uploads a caller-built JSON log of reading session times for several books as a POST, keyed by
 * device id. The constructor sends the log's text as the body with usertoken and JSON headers.
 * After the call, isRequestSuccessful checks responseCode, and fillData or fillError fill the
 * response object. updateRedirectionUrl can point the client at a new server root taken from the
 * last reply.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.SaveSessionHistoryForMutipleBooksResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class SaveSessionHistoryForMutipleBooksRequest is a text implementation
 * for request interface.
 */
public class SaveSessionHistoryForMutipleBooksRequest implements
		IServiceRequest {

	
	private final Context context;
	private NewRestClient _client = null;
	/**
	 * Kept so updateRedirectionUrl can rebuild the same path on a new root.
	 */
	private final String _deviceID;
	private SaveSessionHistoryForMutipleBooksResponse _responseObj;
	
	/**
	 * A plain holder pairing a collection book id with a session time, both as text.
	 */
	public class SessionHistoryDetails
	{
		private String collectionBookId;
		
		private String sessionTime;

		public String getCollectionBookId() {
			return collectionBookId;
		}

		public void setCollectionBookId(String collectionBookId) {
			this.collectionBookId = collectionBookId;
		}

		public String getSessionTime() {
			return sessionTime;
		}

		public void setSessionTime(String sessionTime) {
			this.sessionTime = sessionTime;
		}
	}

	public SaveSessionHistoryForMutipleBooksRequest(Context context,
			String deviceID, String userToken,JSONObject sessionJsonLog) {

		this.context = context;
		this._deviceID = deviceID;

		
		// For device D1 the path is
		// services/api/reader/distribution/D1/Android/saveSessionHistoryForMutipleBooks. This path
		// spells the platform as Android rather than ANDROID.
		String baseUrl = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/distribution/%1$s/Android/saveSessionHistoryForMutipleBooks",
				deviceID );
		this._client = new NewRestClient(baseUrl, context);


        // The log object is sent as it stands, so its shape must already match what the server
        // expects. A null log throws here.
        String sessionJsonLogString=sessionJsonLog.toString();

        _client.addBody("", sessionJsonLogString);// JSON PARAMS

        _client.addHeader("usertoken", userToken);
        _client.addHeader("Content-Type", "application/json");
        _client.addHeader("Accept", "application/json");

		
		
	}

	public NewRestClient getClient() {
		return this._client;
	}

	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.SAVESESSION_HISTORY_FORMUTIPLEBOOKS_REQUEST;
	}


    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

	public boolean isRequestSuccessful(String response) {
		boolean result = false;
		try {
			JSONObject responseObj = new JSONObject(response);
			String responseCode = responseObj.getString("responseCode");
			if (responseCode.equalsIgnoreCase("200"))
				result = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean canRedirect() {
		return false;
	}

	/**
	 * Reads responseMsg from the client's last reply and uses it as the new root, appending the
	 * same device path; a responseMsg of R gives R followed by
	 * services/api/reader/distribution/D1/Android/saveSessionHistoryForMutipleBooks. A reply
	 * without responseMsg, or one that is not JSON, leaves the URL unchanged.
	 */
	public void updateRedirectionUrl() {
		try {
			JSONObject jsonObject = new JSONObject(getClient().getResponse());
			if (jsonObject.has("responseMsg")) {
				String redirect = jsonObject.getString("responseMsg");
				this._client.setUrl(redirect
						+ String.format("services/api/reader/distribution/%1$s/Android/saveSessionHistoryForMutipleBooks",
								_deviceID));
			}

		} catch (JSONException e) {
			if(Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
		}
	}

	/**
	 * A reply that is not JSON or lacks responseCode sets success to false explicitly rather than
	 * leaving it unset. Any other exception is swallowed by the outer catch.
	 */
	public void fillData(String responseMessage) {
		_responseObj = new SaveSessionHistoryForMutipleBooksResponse();
		try {
			JSONObject responseObj;
			try {
				responseObj = new JSONObject(responseMessage);
				String responseCode = responseObj.getString("responseCode");
				_responseObj.setSuccess(responseCode.equalsIgnoreCase("200"));
			} catch (JSONException e) {
				_responseObj.setSuccess(false);
			}
		} catch (Exception e) {
		}
	}

	public IServiceResponse getData() {
		return _responseObj;
	}

	/**
	 * ConnectTimeoutException, SocketTimeoutException and Exception, compared ignoring case, give
	 * code 1 with connectionerror 1001, 1002 and 1003. Other text is parsed as a JSON error body.
	 * If it is not JSON, success is false with no error message.
	 */
	public void fillError(String error) {
		_responseObj = new SaveSessionHistoryForMutipleBooksResponse();
		if (error.equalsIgnoreCase("ConnectTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> additionalinfo = new HashMap<String, Integer>();
			additionalinfo.put("connectionerror", 1001);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), additionalinfo));
		} else if (error.equalsIgnoreCase("SocketTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> additionalinfo = new HashMap<String, Integer>();
			additionalinfo.put("connectionerror", 1002);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), additionalinfo));
		}

		else if (error.equalsIgnoreCase("Exception")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> additionalinfo = new HashMap<String, Integer>();
			additionalinfo.put("connectionerror", 1003);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), additionalinfo));
		} else {
			try {
				JSONObject jsonObject = new JSONObject(error);
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getExeptionFromRespose(jsonObject));
			} catch (JSONException e) {
				_responseObj.setSuccess(false);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Here extracts the details from the json object and returns the service
	 * exception object.
	 * 
	 * @param jsonObject
	 * @return serviceexeption object.
	 */
	private ServiceException getExeptionFromRespose(JSONObject jsonObject) {
		// Returns null when invalidFields is missing or responseCode is not an integer.
		// responseMsg falls back to an empty string.
		try {
			HashMap addInfo = (HashMap) ServiceUtility.jsontoMap(jsonObject.getJSONObject("invalidFields"));

			return new ServiceException(jsonObject.getInt("responseCode"), jsonObject.has("responseMsg") ? jsonObject.getString("responseMsg") : "", getRequestType(), addInfo);
		} catch (Exception e) {
			return null;
		}
	}

}
