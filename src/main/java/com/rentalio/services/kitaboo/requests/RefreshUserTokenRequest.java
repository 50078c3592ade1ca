/*
 * Builds and interprets the call that validates a user's token. The constructor assembles a GET
 * URL under ServiceConstants.SERVICE_SERVER_ROOT from the user ID and the trimmed token, then
 * signs that URL with an OAuth Authorization header made from the consumer and secret key string
 * resources. After the call, isRequestSuccessful checks the JSON responseCode, and fillData or
 * fillError builds a RefreshUserTokenResponse that getData hands back, so getData returns null
 * until one of those two has run. A successful response also writes the returned token into the
 * shared Constants.CUSTOME_URL_TOKEN.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.R;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.utility.OAuthGenerator;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshUserTokenRequest implements IServiceRequest {
	
	/**
	 * Passed through unchanged from the constructor and copied onto the response in fillData;
	 * fillError does not set it.
	 */
	private String callbackRequestType;
	private RefreshUserTokenResponse mResponseObj;
	private NewRestClient mClient;
	

	public RefreshUserTokenRequest(Context context, String aUserid, String aCallbackRequestType, String aUserToken) {		
		
		// Trimming happens before the token goes into both the URL and the OAuth signature, so
		// both see the same value; a null token throws NullPointerException here.
		aUserToken = aUserToken.trim();
		String OAuthURL = String.format("ext/api/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s", aUserid, aUserToken);
		
		String url = ServiceConstants.SERVICE_SERVER_ROOT +OAuthURL;		
			
		
		mClient = new NewRestClient(url, context);
		callbackRequestType = aCallbackRequestType;
		mClient.addHeader("Content-Type","application/json");
		
		
		// Add OAuth Authorization 
		try {
			
			// The full URL, query string included, is the value signed; changing the client's URL
			// after this point would leave the header signed over the old one.
			String oAuthUrl = url;

			String oAuthUserToken = aUserToken;

			String oAuthKey =context.getResources().getString(R.string.authorization_consumer_key);
			

			String oAuthSecretKey =context.getResources().getString(R.string.authorization_secret_key);

			String oAuthHeader = OAuthGenerator.getAuthHeader(oAuthUserToken, oAuthKey, oAuthSecretKey, oAuthUrl, null, OAuthGenerator.HTTP_METHOD.METHOD_GET);
			mClient.addHeader("Authorization", oAuthHeader);
		} catch (Exception e) {
			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}
		
		}


	}

	@Override
	public NewRestClient getClient() {		
		return mClient;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.REFRESH_USER_TOKEN;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String result)
	{
		// Success means the responseCode field reads 200, compared case-insensitively as text; a
		// missing field or a body that is not JSON yields false.
		try {
			JSONObject jsonObj = new JSONObject(result);
			String responseCode = jsonObj.getString("responseCode");
			if (responseCode.equalsIgnoreCase("200")) {
				return true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Left empty; canRedirect returns false for this request.
	 */
	@Override
	public void updateRedirectionUrl() {
		
	}

	@Override
	public void fillData(String aResponse) {
		
		mResponseObj = new RefreshUserTokenResponse();
		try {
			JSONObject jsonObj = new JSONObject(aResponse);
			// The success flag is set first, so a later parse failure, which is swallowed below,
			// still leaves it in place.
			mResponseObj.setSuccess(jsonObj.getString("responseCode").equalsIgnoreCase("200"));
			
			mResponseObj.setCallbackRequestType(callbackRequestType);
			
			if (mResponseObj.isSuccess()) {
				// The returned UserVO is never null here, but it may lack a token or ID when the
				// body omits them.
				UserVO userVO = getUserVoFromResponse(jsonObj);
				if (userVO != null) {
					mResponseObj.setUserVO(userVO);
				} 
			}
		
		} catch (Exception e) {
			
		}
		
	}

	@Override
	public IServiceResponse getData() {		
		return mResponseObj;
	}

	@Override
	public void fillError(String aResponse) {
		
		mResponseObj = new RefreshUserTokenResponse();		
		
		// The three bare markers, matched case-insensitively, become ServiceExceptions with code 1
		// and a connectionerror entry of 1001, 1002 or 1003; any other text is parsed as a JSON
		// error body.
		if (aResponse.equalsIgnoreCase("ConnectTimeoutException")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1001);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), invalidFields));
		} else if (aResponse.equalsIgnoreCase("SocketTimeoutException")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1002);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), invalidFields));
		}  else if(aResponse.equalsIgnoreCase("Exception")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1003);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), invalidFields));
		} 
		else {
			// If the body is not JSON the exception is only printed, and the response keeps no
			// error message.
			try {
				JSONObject jsObj = new JSONObject(aResponse);
			
				mResponseObj.setSuccess(false);
				mResponseObj.setErrorMessage(getExeptionFromRespose(jsObj));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
	}
	
	/**
	 * It fill the UserVO and return.
	 */
	private UserVO getUserVoFromResponse(JSONObject aJsObj) {
		UserVO vo = new UserVO();
		try {
			
			// The token is also stored in the static Constants.CUSTOME_URL_TOKEN, shared with the
			// rest of the app, before it is set on the value object.
			if (aJsObj.has("userToken") ) {
				Constants.CUSTOME_URL_TOKEN = aJsObj.getString("userToken");
				vo.setToken(Constants.CUSTOME_URL_TOKEN);
			}
			
			if (aJsObj.has("user")) {
				JSONObject jsObj = aJsObj.getJSONObject("user");
				if (jsObj.has("id") ) {
					vo.setUserID(jsObj.getLong("id"));
				} 
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vo;
	}
	
	/**
	 * It fill the exception and return.
	 */
	private ServiceException getExeptionFromRespose(JSONObject aObj){
		// Two error shapes are read: one with invalidFields, responseCode and an optional
		// responseMsg, and one with reason and code. Any other shape, or any parse failure,
		// returns null, which fillError then stores as the error message.
		try {
			
			if(aObj.has("invalidFields")){
				HashMap invalidFields = (HashMap) ServiceUtility.jsontoMap(aObj.getJSONObject("invalidFields"));
				
				ServiceException serEx = new ServiceException(aObj.getInt("responseCode"), aObj.has("responseMsg")?
						aObj.getString("responseMsg") : "",getRequestType(), invalidFields);
				
				return serEx;
				
			}
			else if(aObj.has("reason")){
				
				ServiceException serEx = new ServiceException(aObj.getInt("code"), aObj.has("reason")?
						aObj.getString("reason") : "",getRequestType(), null);
				return serEx;
			}
		} catch (Exception e) {
			
		}
		return null;
	}

	@Override
	public boolean canRedirect() {
		return false;
	}
	
	
}
