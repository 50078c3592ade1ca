/*
 * Builds a GET request that checks a user token against the server and, on success, turns the
 * reply into a UserVO held by a ValidateUserTokenResponse. The constructor creates the client from
 * the URL alone, with no body or headers. fillData parses the reply and, as a side effect, copies
 * the returned token and client id into static fields of Constants that the rest of the app can
 * read. fillError and getExeptionFromRespose convert transport failures or a JSON error body into
 * a ServiceException. getData returns null until fillData or fillError has run.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.ValidateUserTokenResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidateUserTokenRequest implements IServiceRequest
{

	private NewRestClient mClient = null;
	private ValidateUserTokenResponse mResponseObj = null;

	public ValidateUserTokenRequest(Context context, String clientID, String userToken)
	{
		// String.format inserts clientID and userToken into the path and query as given.
		String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s", clientID, userToken);
		mClient = new NewRestClient(url, context);
	}

	@Override
	public NewRestClient getClient()
	{
		return mClient;
	}

	@Override
	public Constants.SERVICETYPES getRequestType()
	{
		return Constants.SERVICETYPES.VALID_USER_TOKEN;
	}

	@Override
	public RequestMethod getRequestMethod()
	{
		return RequestMethod.GET;
	}

	/**
	 * The code is read as a string, so numeric and string 200 both count. Unparseable text or a
	 * missing responseCode returns false.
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
		// Created first so that getData never returns null after this call, even if the JSON is
		// malformed.
		mResponseObj = new ValidateUserTokenResponse();

		try
		{
			JSONObject jsonobj = new JSONObject(jsonResponse);

			String strSucess = jsonobj.getString("responseCode");

			if (strSucess.equalsIgnoreCase("200"))
				mResponseObj.setSuccess(true);
			else
				mResponseObj.setSuccess(false);

			// The UserVO is only built for a 200 reply. A failure reply leaves it unset, with
			// success false.
			if (mResponseObj.isSuccess())
			{
				JSONObject mainResponse = jsonobj;
				mResponseObj.setUserVO(getUserVoFromResponse(mainResponse));
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public IServiceResponse getData()
	{
		return mResponseObj;
	}

	/**
	 * Transport failures become code 1 with "connectionerror" set to 1001 (connect), 1002 (socket
	 * timeout) or 1003 (other). Other text is parsed as a server error body, and a non-JSON body
	 * leaves the response without an error message.
	 */
	@Override
	public void fillError(String error)
	{
		mResponseObj = new ValidateUserTokenResponse();
		if (error.equalsIgnoreCase("ConnectTimeoutException"))
		{
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1001);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION",
					getRequestType(), map));
		}
		else if (error.equalsIgnoreCase("SocketTimeoutException"))
		{
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1002);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION",
					getRequestType(), map));
		}
		else if (error.equalsIgnoreCase("Exception"))
		{
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1003);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION",
					getRequestType(), map));

		}
		else
		{
			try
			{
				JSONObject obj = new JSONObject(error);
				mResponseObj.setSuccess(false);
				mResponseObj.setErrorMessage(getExeptionFromRespose(obj));
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Every key is checked with has(), so missing keys just leave UserVO fields empty. A wrongly
	 * typed value, such as a non-numeric id for getLong, raises a JSONException. That exception
	 * stops filling, but the partly filled object is still returned.
	 */
	private UserVO getUserVoFromResponse(JSONObject mainResponse)
	{
		UserVO uservo = new UserVO();
		try
		{
			if (mainResponse.has("userToken"))
			{
				String strToken = mainResponse.getString("userToken");
				// Overwrites the shared static token, so any later reader of
				// Constants.CUSTOME_URL_TOKEN sees this validated value. The same holds for
				// CUSTOME_CLIENT_ID below.
				Constants.CUSTOME_URL_TOKEN = strToken;
				uservo.setToken(Constants.CUSTOME_URL_TOKEN);
			}
			if (mainResponse.has("clientID"))
			{
				String strClientID = mainResponse.getString("clientID");
				Constants.CUSTOME_CLIENT_ID = strClientID;
				uservo.setClientID(Constants.CUSTOME_CLIENT_ID);
			}
			if (mainResponse.has("user"))
			{
				JSONObject jsobjUser = mainResponse.getJSONObject("user");
				if (jsobjUser.has("id"))
				{
					Long Roleid = jsobjUser.getLong("id");
					uservo.setUserID(Roleid);
				}
				if (jsobjUser.has("firstName"))
				{
					String strRoleType = jsobjUser.getString("firstName");
					uservo.setFirstName(strRoleType);
				}
				if (jsobjUser.has("lastName"))
				{
					String strRole = jsobjUser.getString("lastName");
					uservo.setLastName(strRole);
				}
				if (jsobjUser.has("userName"))
				{
					String strRoleDesc = jsobjUser.getString("userName");
					uservo.setUserName(strRoleDesc);
				}

				if (jsobjUser.has("email"))
				{
					String strEmail = jsobjUser.getString("email");
					uservo.setEMail(strEmail);
				}
				if (jsobjUser.has("roles"))
				{
					JSONArray roleArray = jsobjUser.getJSONArray("roles");
					// Each role replaces the previous role id and name, so with two roles only the
					// second is kept.
					for (int i = 0; i < roleArray.length(); i++)
					{
						JSONObject jsonrole = (JSONObject) roleArray.get(i);
						if (jsonrole.has("id"))
						{
							String Roleid = jsonrole.getString("id");
							uservo.setRoleID(Roleid);
						}
						if (jsonrole.has("name"))
						{
							String strRoleType = jsonrole.getString("name");
							uservo.setRoleName(strRoleType);
						}
						jsonrole.has("desc");
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return uservo;
	}

	/**
	 * Needs both invalidFields and responseCode. If either is absent, null is returned and stored
	 * as the error message.
	 */
	private ServiceException getExeptionFromRespose(JSONObject jReobj)
	{
		try
		{
			HashMap<String, Integer> errorMap = (HashMap<String, Integer>) ServiceUtility.jsontoMap(jReobj.getJSONObject("invalidFields"));
			if (jReobj.has("userToken"))
			{
				return new ServiceException(jReobj.getInt("responseCode"), jReobj.has("responseMsg") ? jReobj.getString("userToken") : "",
						getRequestType(), errorMap);
			}
			return new ServiceException(jReobj.getInt("responseCode"), jReobj.has("responseMsg") ? jReobj.getString("responseMsg") : "",
					getRequestType(), errorMap);
		}
		catch (Exception e2)
		{
			return null;
		}

	}

	/**
	 * Returns false, so redirects are not followed for this request.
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
