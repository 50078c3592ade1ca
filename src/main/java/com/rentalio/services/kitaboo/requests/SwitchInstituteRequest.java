/*
 * Builds a GET request to the user partner-switch endpoint and reads back the user token the
 * server returns. The constructor picks the staging or regular path on the microservices root and
 * sets JSON content-type, userToken and partnerReferenceId headers; it adds no body. fillData
 * records success for responseCode 200 and stores the returned userToken. fillError turns
 * transport tokens, 401 replies and other error bodies into a ServiceException, and falls back to
 * a generic unknown-error exception when none can be built. Unlike the SCORM requests, canRedirect
 * reports true.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.SwitchInstituteResponse;
import com.rentalio.services.utility.ServiceUtility;
import com.rentalio.userlib.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import constants.ServiceConstants;

public class SwitchInstituteRequest implements IServiceRequest{
	
	private Context _mContext;
	private SwitchInstituteResponse _responseObj;
	private NewRestClient _client;
	
	private String _UserToken;
	private String _partnerReferenceId;
	
	/**
	 * Both identifiers go in headers, because this GET request carries no body.
	 */
	public SwitchInstituteRequest(Context context, String UserToken, String partnerReferenceId){
		_mContext = context ;
		_UserToken = UserToken;
		_partnerReferenceId = partnerReferenceId;
		
		String temp = "";
		
		// The staging flag in resources picks the path on the microservices root.
		if(context.getResources().getBoolean(R.bool.is_staging_build)){
			// The two paths differ only in the sprint segment: staging gives
			// v1/sprint/userManagment/..., other builds give v1/userManagment/....
			temp = ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE + "v1/sprint/userManagment/auth/user/partner/switch";
		}else{
			temp = ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE + "v1/userManagment/auth/user/partner/switch";
		}
		
		_client = new NewRestClient(temp,context);
		
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("userToken", _UserToken);
		_client.addHeader("partnerReferenceId", partnerReferenceId);
		
	}

	private String getJSonLoginString(String string, String string2) throws JSONException {
		
		JSONObject parentObj = new JSONObject();
		parentObj.put("pinKey", string);
		parentObj.put("pinPair", string2);
		

		return parentObj.toString(); 
	}

	@Override
	public NewRestClient getClient() {
		
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		
		return Constants.SERVICETYPES.SWITCH_INSTITUTE_REQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		
		// The partner to switch to is named only by the partnerReferenceId header set in the
		// constructor.
		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String responseString) {
		
		// Success needs responseCode equal to 200, ignoring case. A parse failure or a missing
		// field is printed and gives false.
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			
			if (jsonObject
					.getString("responseCode")
					.equalsIgnoreCase(
							"200")) {
				return true;
			} else {
				return false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void fillData(String responseData) {
		
		
		// setSuccess runs before the token is read, so a reply without userToken keeps its success
		// flag but has no token, and the exception is swallowed.
		_responseObj = new SwitchInstituteResponse();

		try {
			JSONObject jsonObject = new JSONObject(responseData);
			
			String responCode = jsonObject.getString("responseCode");
			if (responCode
					.equalsIgnoreCase("200")) {
				_responseObj.setSuccess(true);
			} else {
				_responseObj.setSuccess(false);
			}

			
			// The token is stored whenever the field exists, even if responseCode is not 200.
			_responseObj.setUserToken(jsonObject.getString("userToken"));
			
		} catch (Exception ex) {

		}
		
	}

	@Override
	public IServiceResponse getData() {
		
		return _responseObj;
	}

	@Override
	public void fillError(String errorData) {
		
		_responseObj = new SwitchInstituteResponse();

		// The fixed tokens are matched ignoring case and share ServiceException code 1, with
		// connectionerror 1001, 1002 or 1003 telling them apart.
		if (errorData.equalsIgnoreCase("ConnectTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> typeInteger = new HashMap<String, Integer>();
			typeInteger.put("connectionerror",
					1001);
			_responseObj
					.setErrorMessage(new ServiceException(
							1,
							"SERVER_CONNECTIONEXCEPTION",
							getRequestType(), typeInteger));
		} else if (errorData.equalsIgnoreCase("SocketTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> typeInteger = new HashMap<String, Integer>();
			typeInteger.put("connectionerror",
					1002);
			_responseObj
					.setErrorMessage(new ServiceException(
							1,
							"SERVER_SOCKETTIMEOUTEXCEPTION",
							getRequestType(), typeInteger));

		} else if (errorData.equalsIgnoreCase("Exception")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> typeInteger = new HashMap<String, Integer>();
			typeInteger.put("connectionerror",
					1003);
			_responseObj.setErrorMessage(new ServiceException(
					1,
					"SERVER_UNKNOWNEXCEPTION", getRequestType(),
					typeInteger));

		}

		else {
			try {
				JSONObject errorObject = new JSONObject(errorData);
				
				// Only a JSON body with responseCode "401" is turned into a SESSION_EXPIRY error.
				// Other codes and unreadable bodies are reported as failed with an error message.
				boolean sessionTimeOut = errorObject.getString("responseCode").equalsIgnoreCase("401"); 
				if (sessionTimeOut) {
					_responseObj.setSuccess(false);
					HashMap<String, Integer> typeInteger = new HashMap<String, Integer>();
					typeInteger.put("sessionExpiry",
							401);

					_responseObj
							.setErrorMessage(new ServiceException(
									401,
									"SESSION_EXPIRY",
									getRequestType(), typeInteger));
				
				} else {
					_responseObj.setSuccess(false);
					// A body such as {"responseCode":"500"} with no invalidFields gives null here,
					// so the generic unknown exception is stored instead.
					ServiceException exception = getExeptionFromRespose(errorObject);
					_responseObj.setErrorMessage(exception != null ? exception : getUnknownException());
				}
			} catch (Exception e) {
				// Reached when the body is not JSON or has no responseCode, as with plain text
				// "Bad Gateway"; it is reported just like the fixed Exception token.
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getUnknownException());
			}

		}
		
	}
	
	/**
	 * Gives the same code 1, message and connectionerror 1003 as the fixed Exception token, so
	 * every unknown failure has one shape.
	 */
	private ServiceException getUnknownException() {
		HashMap<String, Integer> typeInteger = new HashMap<String, Integer>();
		typeInteger.put("connectionerror", 1003);
		return new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), typeInteger);
	}

	/**
	 * Builds an exception only when invalidFields and a responseCode that converts to an int are
	 * both present; a missing responseMsg becomes empty text, and any other gap gives null.
	 */
	private ServiceException getExeptionFromRespose(JSONObject jsonObject) {

		try {

			JSONObject childJSONObject = jsonObject.getJSONObject("invalidFields");

			@SuppressWarnings("rawtypes")
			HashMap fields = (HashMap) ServiceUtility
					.jsontoMap(childJSONObject);

			ServiceException exception = new ServiceException(
					jsonObject.getInt("responseCode"),
					jsonObject.has("responseMsg") ? jsonObject
							.getString("responseMsg") : "", getRequestType(),
					fields);
			return exception;
		} catch (Exception ex) {
		}
		return null;
	}

	@Override
	public boolean canRedirect() {
		
		// Reports that redirection is allowed, while updateRedirectionUrl below leaves the client
		// and its URL unchanged.
		return true;
	}

	@Override
	public void updateRedirectionUrl() {
		
	}

}
