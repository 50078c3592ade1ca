/*
 * Builds a POST request to the web-view user validation endpoint. The user and client ids go in
 * the URL, and a four-field JSON body carries the token, user id, status and bookshelf version.
 * The constructor prepares the client completely. fillData reads the user profile, roles, client
 * id and user token into a WebViewUserTokenResponse, and fillError turns transport failures or
 * JSON error bodies into a ServiceException. getData returns whichever response object the last
 * fillData or fillError call created, or null before either.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.WebViewUserTokenResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewUserTokenRequest implements IServiceRequest
{

	private NewRestClient mClient = null;
	private WebViewUserTokenResponse _responseObj = null;

	public WebViewUserTokenRequest(Context context, String usertoken, String userID,
			String strstatus ,String bookshelfversion,  String currentUserId,String currentClientID)
	{

		String URL = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/user/%1$s/PC/validation/webViewUser?clientID=%2$s", currentUserId, currentClientID);

		mClient = new NewRestClient(URL, context);

		// A JSONException while building the body means no body is added, but the headers are
		// still set and the client is kept.
		try
		{
			mClient.addBody("", getJSonWebViewUserToken(usertoken, userID , strstatus, bookshelfversion));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		mClient.addHeader("Content-Type", "application/json");
		mClient.addHeader("Accept", "application/json");
	}

	/**
	 * JSONObject.put drops a key whose value is null, so null arguments shrink the body instead of
	 * sending null fields.
	 */
	private String getJSonWebViewUserToken(String usertoken, String userID,
			String strstatus ,String bookshelfversion) throws JSONException
	{
		JSONObject jsobj = new JSONObject();
		jsobj.put("userid", usertoken);
		jsobj.put("token", userID);
		jsobj.put("status", strstatus);
		jsobj.put("bookshelfversion", bookshelfversion);

		return jsobj.toString();
	}

	@Override
	public NewRestClient getClient()
	{
		return mClient;
	}

	@Override
	public Constants.SERVICETYPES getRequestType()
	{
		return Constants.SERVICETYPES.LOGINFROMWEBVIEW;
	}

	@Override
	public RequestMethod getRequestMethod()
	{
		return RequestMethod.POST;
	}

	/**
	 * Compares responseCode as text with "200". Both 200 and "200" pass, while a missing code or
	 * invalid JSON gives false.
	 */
	@Override
	public boolean isRequestSuccessful(String jsonResponse)
	{
		try
		{
			JSONObject jobj = new JSONObject(jsonResponse);
			String strSucess = jobj.getString("responseCode");

			if (strSucess.equalsIgnoreCase("200"))
				return true;
			else
				return false;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void fillData(String jsonResponse)
	{
		// Created before parsing, so a malformed reply still leaves a non-null response whose
		// success flag was never set to true.
		_responseObj = new WebViewUserTokenResponse();

		try
		{
			JSONObject jsonobj = new JSONObject(jsonResponse);

			String strSucess = jsonobj.getString("responseCode");

			if (strSucess.equalsIgnoreCase("200"))
				_responseObj.setSuccess(true);
			else
				_responseObj.setSuccess(false);

			// From here on, "user", "id", "firstName", "email", "roles", "clientID" and
			// "userToken" are required. The first missing one ends parsing silently, keeping the
			// fields already set.
			JSONObject userObj = null;
			userObj = jsonobj.getJSONObject("user");

			_responseObj.setUserid(userObj.getInt("id"));

			if (userObj.has("profilePicURL"))
			{
				_responseObj.setProfilePicUrl(userObj.getString("profilePicURL"));
			}

			_responseObj.setFirstName(userObj.getString("firstName"));

			if (userObj.has("lastName"))
			{
				_responseObj.setLastName(userObj.getString("lastName"));
			}
			else
			{
				_responseObj.setLastName("");
			}

			_responseObj.setEmailID(userObj.getString("email"));

			if (jsonobj.has("clientAuthToken"))
			{
				_responseObj.setClientAuthToken(jsonobj.getString("clientAuthToken"));
			}

			JSONArray rolearray = userObj.getJSONArray("roles");
			// Role setters are overwritten on each pass, so the last role in the array wins. A
			// description is only written when the role has one.
			for (int i = 0; i < rolearray.length(); i++)
			{
				JSONObject jrole = rolearray.getJSONObject(i);
				_responseObj.setRoleID(jrole.getString("id"));
				_responseObj.setRoleName(jrole.getString("name"));
				if (jrole.has("desc"))
				{
					_responseObj.setRoleDescription(jrole.getString("desc"));
				}
			}

			_responseObj.setClientID(jsonobj.getString("clientID"));
			_responseObj.setUserToken(jsonobj.getString("userToken"));

		}
		catch (Exception e)
		{
		}
	}

	@Override
	public IServiceResponse getData()
	{
		return _responseObj;
	}

	/**
	 * The three transport names give code 1 with "connectionerror" 1001, 1002 or 1003. Anything
	 * else is parsed as a JSON error body and left without an error message if that parsing fails.
	 */
	@Override
	public void fillError(String error)
	{
		_responseObj = new WebViewUserTokenResponse();

		if (error.equalsIgnoreCase("ConnectTimeoutException"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1001);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION",
					getRequestType(), map));
		}
		else if (error.equalsIgnoreCase("SocketTimeoutException"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1002);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION",
					getRequestType(), map));
		}
		else if (error.equalsIgnoreCase("Exception"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1003);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION",
					getRequestType(), map));
		}
		else
		{
			try
			{
				JSONObject obj = new JSONObject(error);
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getExeptionFromRespose(obj));
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * For example, {"responseCode":403,"responseMsg":"x","invalidFields":{}} gives code 403 and
	 * message "x". Without invalidFields or responseCode the method returns null.
	 */
	private ServiceException getExeptionFromRespose(JSONObject jReobj)
	{
		try
		{
			HashMap<String, Integer> errorMap = (HashMap<String, Integer>) ServiceUtility.jsontoMap(jReobj
					.getJSONObject("invalidFields"));
			return new ServiceException(jReobj.getInt("responseCode"), jReobj.has("responseMsg") ? jReobj
					.getString("responseMsg") : "", getRequestType(), errorMap);
		}
		catch (Exception e2)
		{
			return null;
		}

	}

	/**
	 * Redirects are not followed, and updateRedirectionUrl below is empty.
	 */
	@Override
	public boolean canRedirect()
	{
		return false;
	}

	@Override
	public void updateRedirectionUrl()
	{

	}
}
