/*
 * Builds and reads a DELETE request that ends a reader session for a user token and device uuid.
 * The constructor fixes the URL from the shared server root and sets JSON and identity headers, so
 * a caller only needs getClient, getRequestType and getRequestMethod to send it. After the reply,
 * isRequestSuccessful checks responseCode, and fillData or fillError each replace _responseObj
 * with a new DeleteSessionServiceResponse. getData returns null until one of those two has run.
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
import com.rentalio.services.kitaboo.response.DeleteSessionServiceResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteSessionServiceRequest implements IServiceRequest{

	private NewRestClient 	_client;
	private Context 	 	_mContext;
	private String 		 	_UserToken;
	private String 		 	_uuid;
	private DeleteSessionServiceResponse _responseObj;
	
	public DeleteSessionServiceRequest(Context aContext, String aUserToken, String auuid) {
		_mContext = aContext;
		_UserToken = aUserToken;
		_uuid 	   = auuid;
		// The root is read once here, so a later change to ServiceConstants.SERVICE_SERVER_ROOT
		// (DownloadBookServicerequest.updateRedirectionUrl assigns it) does not reach a request
		// already built.
		String aServiceServer = ServiceConstants.SERVICE_SERVER_ROOT;
		// With no format arguments String.format returns the path unchanged.
		String aServiceMethod = String.format("services/api/reader/user/deleteSession");
		String aUrl = aServiceServer + aServiceMethod;
		_client = new NewRestClient(aUrl, _mContext);
		// Must run after _client is created and after the token and uuid fields are set, since the
		// headers read them.
		addCommonHeaders();
	}
	
	@Override
	public NewRestClient getClient() {
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.DELETESESSIONCODE_REQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.DELETE;
	}

	@Override
	public boolean isRequestSuccessful(String aResponse) {
		try {
			JSONObject aObject = new JSONObject(aResponse);
			// Android's org.json getString coerces a numeric 200 to "200", so both text and number
			// codes pass; a missing key throws and falls through to false.
			String res = aObject.getString("responseCode");
			if (res.equalsIgnoreCase("200")) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * In this method we will pre-populate all the common headers used in all
	 * Request
	 */
	private void addCommonHeaders() {
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");
		_client.addHeader("userToken", _UserToken);
		// String concatenation sends a null uuid as the text "null" rather than failing.
		_client.addHeader("uuId", ""+_uuid);

	}
	@Override
	public void fillData(String json) {
		// Parse failures are swallowed, so the object keeps whatever was set before the failure;
		// for example a reply with responseCode 200 but no timestamp still has success true and no
		// timestamp.
		_responseObj = new DeleteSessionServiceResponse();
		try {
			JSONObject object = new JSONObject(json);
			_responseObj.setSuccess(object.getString("responseCode")
					.equalsIgnoreCase("200"));
			_responseObj.set_timestamp(object.getString("timestamp"));
		} catch (Exception e) {
		}
	}

	@Override
	public boolean canRedirect() {
		return true;
	}

	@Override
	public IServiceResponse getData() {
		return _responseObj;
	}

	/**
	 * This function provides the error message details
	 */
	@Override
	public void fillError(String json) {
		_responseObj = new DeleteSessionServiceResponse();
		// The three sentinel names are matched case-insensitively and each gets ServiceException
		// code 1 with a distinct "connectionerror" issue code: 1001 connect timeout, 1002 socket
		// timeout, 1003 other exception. Anything else is treated as a JSON error body.
		if(json.equalsIgnoreCase("ConnectTimeoutException"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> issueCodeList = new HashMap<String, Integer>();
			issueCodeList.put("connectionerror", 1001);
			_responseObj.setErrorMessage(new ServiceException(
					1,
					"SERVER_CONNECTIONEXCEPTION",
					getRequestType(), issueCodeList));
		}
		else if(json.equalsIgnoreCase("SocketTimeoutException"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> issueCodeList = new HashMap<String, Integer>();
			issueCodeList.put("connectionerror", 1002);
			_responseObj.setErrorMessage(new ServiceException(
					1,
					"SERVER_SOCKETTIMEOUTEXCEPTION",
					getRequestType(), issueCodeList));
		}
		else if(json.equalsIgnoreCase("Exception"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> issueCodeList = new HashMap<String, Integer>();
			issueCodeList.put("connectionerror", 1003);
			_responseObj.setErrorMessage(new ServiceException(
					1,
					"SERVER_UNKNOWNEXCEPTION",
					getRequestType(), issueCodeList));
		}
		else
			{
	    	try {
				JSONObject aObject = new JSONObject(json);
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getExeptionFromRespose(aObject));
			} catch (Exception e) {
				Log.e("", e.getMessage());
			}
		}
	}
	
	/**
	 * Returns null if responseCode is missing or not an int, or if the body has no invalidFields
	 * and no responseMsg, because any exception is caught and logged. Example:
	 * {"responseCode":401,"responseMsg":"Session expired"} gives code 401, message "Session
	 * expired" and issue map {"Session expired":0}.
	 */
	private ServiceException getExeptionFromRespose(JSONObject jsonObj)
    {
    	ServiceException expObj = null;
    	
    	 try {
    		HashMap<String, Integer> issueCodeList = null;
			if(jsonObj.has("invalidFields"))
			{
				issueCodeList = (HashMap) ServiceUtility.jsontoMap(jsonObj
						.getJSONObject("invalidFields"));
				
				expObj = new ServiceException(
						jsonObj.getInt("responseCode"),
						jsonObj.has("responseMsg") ? jsonObj
								.getString("responseMsg") : "",
								getRequestType(), issueCodeList);
										
			}
			else
			{
				
				issueCodeList = new HashMap<String, Integer>();
				// Without invalidFields the message itself becomes the only issue key with code 0;
				// getString throws here when responseMsg is absent, so the later has() fallback is
				// not reached in that case.
				issueCodeList.put(jsonObj.getString("responseMsg"), 0);
				expObj = new ServiceException(
						jsonObj.getInt("responseCode"),
						jsonObj.has("responseMsg") ? jsonObj
								.getString("responseMsg") : "",
								getRequestType(), issueCodeList);
			}
    					
		} catch (Exception e) {
			Log.e("", e.getMessage());
		}
    	return expObj;
    }

	/**
	 * The URL built in the constructor is kept even though canRedirect allows redirection.
	 */
	@Override
	public void updateRedirectionUrl() {
	}
	
	}
