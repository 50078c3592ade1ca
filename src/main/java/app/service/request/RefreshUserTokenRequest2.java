/*
 * Validates a user token with a GET that carries the device key and token in the URL and an OAuth
 * Authorization header signed with a consumer key and secret key from app resources. onResponse
 * sets success from responseCode 200, copies the caller's callbackType onto the response, and on
 * success extracts the new token and user ID into a UserVO. Errors map like the other service
 * requests, plus an extra error shape that carries code and reason.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.rentalio.services.utility.OAuthGenerator;
import app.reader.json.UserSettingsParser;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import app.service.ServiceRequest;

public class RefreshUserTokenRequest2 implements ServiceRequest {

	private HttpRequest request;
	private RefreshUserTokenResponse response;
	/**
	 * Copied onto each response that onResponse parses, including ones with a non-200 code, but
	 * not when the reply is not JSON.
	 */
	private String callbackType;

	public RefreshUserTokenRequest2(Context context, String deviceKey,String callbackType, String userToken) {
		// Trimmed before use, so the URL and the signature see the same token. A null userToken
		// throws here.
		userToken = userToken.trim();
		String url = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format("ext/api/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s", new Object[] {deviceKey, userToken });
		request = new HttpRequest(url, context);
		this.callbackType =callbackType;
		request.addHeader("Content-Type", "application/json");
		try {
			// The signature covers the full URL, including its query string, as a GET with no
			// body, which matches getMethod. If signing fails, the request is sent without an
			// Authorization header.
			String authorization = OAuthGenerator.getAuthHeader(
					userToken,
					context.getResources().getString(
							R.string.authorization_consumer_key),
					context.getResources().getString(
							R.string.authorization_secret_key), url,
					null, OAuthGenerator.HTTP_METHOD.METHOD_GET);
			request.addHeader("Authorization", authorization);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty, so this request always keeps the URL built in the constructor.
	 */
	@Override
	public void updateServerUrl() {

	}

	

	@Override
	public void onError(String error) {
		// A null error throws at the first comparison. In the last branch, text that is not JSON
		// is caught and only logged, so success is never set on the new response.
		response = new RefreshUserTokenResponse();
		if (error.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			java.util.HashMap<String, Integer> cause = new java.util.HashMap<String, Integer>();
			cause.put("connectionerror", 1001);
			response.setErrorMessage(new ServiceException(
					1,
					"SERVER_CONNECTIONEXCEPTION",
					getServiceType(), cause));
		} else if (error.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			java.util.HashMap<String, Integer> cause = new java.util.HashMap<String, Integer>();
			cause.put("connectionerror", 1002);
			response.setErrorMessage(new ServiceException(
					1,
					"SERVER_SOCKETTIMEOUTEXCEPTION",
					getServiceType(), cause));
		} else if (error.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
			java.util.HashMap<String, Integer> cause = new java.util.HashMap<String, Integer>();
			cause.put("connectionerror", 1003);
			response.setErrorMessage(new ServiceException(
					1,
					"SERVER_UNKNOWNEXCEPTION",
					getServiceType(), cause));
		} else {
			JSONObject errorJson = null;
			try {
				errorJson = new JSONObject(error);
				response.setSuccess(false);
					response.setErrorMessage(parseError(errorJson));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public HttpRequest getRequest() {
		return request;
	}

	

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.REFRESH_USER_TOKEN;
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}
	
	@Override
	public boolean isSuccessResponse(String response){
		try {
			if (new JSONObject(response).getString("responseCode").equalsIgnoreCase("200")) {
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
	public void onResponse(String returnResponse) {
		// Any parsing failure is swallowed, leaving the fresh response with whatever was set
		// before it. parseUser runs only when the code is "200".
		response = new RefreshUserTokenResponse();
		JSONObject jResponse = null;
		try {
			jResponse = new JSONObject(returnResponse);
			response.setSuccess(jResponse.getString("responseCode").equalsIgnoreCase("200"));
			response.setCallbackRequestType(callbackType);
			if(response.isSuccess()){
				response.setUserVO(parseUser(jResponse));
			}
		} catch (Exception e) {
		}
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	/**
	 * Accepts two error shapes: invalidFields with responseCode and responseMsg, or reason with
	 * code and no field map. A body with neither returns null, and a missing code or responseCode
	 * also gives null.
	 */
	private ServiceException parseError(JSONObject err) {
		ServiceException exception = null;
		try {
			if(err.has("invalidFields")){
				HashMap module = (HashMap) UserSettingsParser
				.toMap(err.getJSONObject("invalidFields"));
				exception = new ServiceException(err.getInt("responseCode"),
						err.has("responseMsg") ? err.getString("responseMsg")
								: "", getServiceType(), module);
			}else if(err.has("reason")){
				exception = new ServiceException(err.getInt("code"),
						err.has("reason") ? err.getString("reason")
								: "", getServiceType(), null);				
			}
		} catch (Exception e) {
			exception = null;
		}
		return exception;
	}
	
	
	/**
	 * Each part is optional: without userToken the token stays unset, and without user.id the ID
	 * stays unset. A present userToken also overwrites the static Constants.CUSTOME_URL_TOKEN, so
	 * every later reader of that field sees the new token.
	 */
	private UserVO parseUser(JSONObject err) {
		UserVO user = new UserVO();
		try {
			if(err.has("userToken")){
				Constants.CUSTOME_URL_TOKEN = err.getString("userToken");
				user.setToken(Constants.CUSTOME_URL_TOKEN);
			}
			if(err.has("user")){
				JSONObject json = err.getJSONObject("user");
				if(json.has("id")){
					user.setUserID(json.getLong("id"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	@Override
	public boolean isCacheable() {
		return false;
	}
}
