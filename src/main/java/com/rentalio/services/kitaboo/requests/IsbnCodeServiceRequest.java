/*
 * Redeems an ISBN code against the microservices root with a GET, sending the code and the user
 * token as headers. Success means the reply's responseCode is "200". fillData copies the requested
 * ISBN into the response, so the result names the code it belongs to. fillError maps transport
 * markers and error bodies onto a ServiceException. getData returns null until fillData or
 * fillError has run.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.IsbnCodeServiceResponse;
import com.rentalio.services.utility.ServiceUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import constants.ServiceConstants;

public class IsbnCodeServiceRequest implements IServiceRequest {

	private NewRestClient _client;
	private IsbnCodeServiceResponse _responseObj;
	/**
	 * The ISBN is kept only so fillData can put it on the response.
	 */
	private String _isbnCode;

	public IsbnCodeServiceRequest(Context context,String isbncode,String userToken) {
		
		_isbnCode = isbncode;
		// Built on the microservices root, not on SERVICE_SERVER_ROOT.
		_client = new NewRestClient(ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE + "tg/user/redeem-isbn", context);
		// No body is set, so the ISBN reaches the server only through this header.
		_client.addHeader("isbn", isbncode);
		_client.addHeader("usertoken", userToken);
	}

	@Override
	public NewRestClient getClient() {
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.ISBNCODE_REQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String response) {

		boolean isSuccess = false;

		try {
			JSONObject jsonObject = new JSONObject(response);
			// A reply that is not JSON, or has no responseCode, is caught and reported as
			// unsuccessful.
			isSuccess = jsonObject.getString("responseCode").equalsIgnoreCase(
					"200") ? true : false;
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		return isSuccess;
	}
	
	@Override
	public boolean canRedirect() {
		// This returns true, but updateRedirectionUrl leaves the URL as the constructor built it.
		return true;
	}

	@Override
	public void updateRedirectionUrl() {
		
	}

	@Override
	public void fillData(String response) {

		_responseObj = new IsbnCodeServiceResponse();
		try {

			JSONObject jsonObject = new JSONObject(response);
			// The ISBN is set only after the reply parses as JSON. A body that is not JSON leaves
			// both the ISBN and the success flag unset, while a missing responseCode leaves only
			// the success flag unset.
			_responseObj.setIsbncode(_isbnCode);
			_responseObj
					.setSuccess(jsonObject.getString("responseCode")
							.equalsIgnoreCase("200") ? true : false);
			
		} catch (Exception e) {
		}
		
	}

	@Override
	public IServiceResponse getData() {

		return _responseObj;
	}

	@Override
	public void fillError(String response) {

		_responseObj = new IsbnCodeServiceResponse();
		// Transport markers map to code 1 with connectionerror 1001, 1002 or 1003, matched
		// ignoring case. Any other text is parsed as a JSON error body.
		if(response.equalsIgnoreCase("ConnectTimeoutException")){
			
			_responseObj.setSuccess(false);
			HashMap<String, Integer> hash = new HashMap<String, Integer>();
			hash.put("connectionerror", 1001);
			_responseObj.setErrorMessage(new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION", getRequestType(), hash));
		}
		else if(response.equalsIgnoreCase("SocketTimeoutException")){
			_responseObj.setSuccess(false);
			HashMap<String, Integer> hash = new HashMap<String, Integer>();
			hash.put("connectionerror", 1002);
			_responseObj.setErrorMessage(new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), hash));
		}
		else if(response.equalsIgnoreCase("Exception")){

			_responseObj.setSuccess(false);
			HashMap<String, Integer> hash = new HashMap<String, Integer>();
			hash.put("connectionerror", 1003);
			_responseObj.setErrorMessage(new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION", getRequestType(), hash));
		}
		else{
		try {
			JSONObject jsonObject = new JSONObject(response);
			_responseObj.setSuccess(false);
			
			_responseObj.setErrorMessage(getExeptionFromRespose(jsonObject));

		} catch (Exception e) {
		}

	}
	}
	
	private ServiceException getExeptionFromRespose(JSONObject jsonObject){
		
		try {
		
			// invalidFields is required. Without it the lookup throws, the method returns null,
			// and the response gets a null error.
			HashMap<String,Object> exceptionFields = (HashMap<String, Object>) ServiceUtility.jsontoMap(jsonObject.getJSONObject("invalidFields"));
			
			String exceptionMessage = "";
			if(jsonObject.has("responseMsg"))
				exceptionMessage = jsonObject.getString("responseMsg");
			return new ServiceException(jsonObject.getInt("responseCode"),exceptionMessage,getRequestType(),exceptionFields);
		   
		} catch (Exception e) {
		    
		}
		return null;
	}
}
