/*
 * Fetches the user's settings with a GET to the fetchUserSetting path for one device, sending the
 * user token as a header, and stores them in a UserSetttingResponse. The client is built in the
 * constructor from the static server root. On redirect, updateRedirectionUrl replaces that root
 * with the reply's responseMsg, and setServiceUrl rebuilds the URL from the stored device ID.
 * fillData hands the whole raw reply to ServiceUtility.getUserSettingFromResponse rather than
 * parsing fields itself. getData returns the object last created by fillData or fillError.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.UserSetttingResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingRequest implements IServiceRequest
{
	private UserSetttingResponse mResponseObj;
	/**
	 * Kept so fillData can pass it to ServiceUtility.getUserSettingFromResponse.
	 */
	private Context mContext;
	private NewRestClient mClient;
	private String mDeviceID;
	private JSONArray penColorsFromServer,penColors;

	public UserSettingRequest(Context argContext, String userToken, String argDeviceID)
	{
		mContext = argContext;
		mDeviceID = argDeviceID;
		// For device "d1" the URL is the root followed by
		// "services/api/reader/user/d1/ANDROID/fetchUserSetting"; the root needs its own trailing
		// slash.
		String URL = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/fetchUserSetting", argDeviceID);

		mClient = new NewRestClient(URL, argContext);
		mClient.addHeader("usertoken", userToken);
	}
	
	@Override
	public NewRestClient getClient()
	{
		return mClient;
	}

	@Override
	public boolean canRedirect()
	{
		return true;
	}

	@Override
	public Constants.SERVICETYPES getRequestType()
	{
		return Constants.SERVICETYPES.USER_SETTING_REQUEST;
	}

	@Override
	public boolean isRequestSuccessful(String response)
	{
		try
		{
			JSONObject jsonObj = new JSONObject(response);
			String strResponseCode = jsonObj.getString("responseCode");

			// Success means a responseCode of "200", ignoring case. A non-JSON body or a missing
			// code throws, and the method returns false.
			return strResponseCode.equalsIgnoreCase("200");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public RequestMethod getRequestMethod()
	{
		return RequestMethod.GET;
	}

	@Override
	public void updateRedirectionUrl()
	{
		try
		{
			JSONObject jsonObject = new JSONObject(getClient().getResponse());
			if (jsonObject.has("responseMsg"))
			{
				// SERVICE_SERVER_ROOT is static, so every request built afterwards also targets
				// the redirected server.
				ServiceConstants.SERVICE_SERVER_ROOT = jsonObject.getString("responseMsg");
				setServiceUrl();
			}
		}
		catch (JSONException e)
		{
			if (Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
		}
	}
	
	private void setServiceUrl()
	{
		String URL = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/fetchUserSetting", mDeviceID);
		mClient.setUrl(URL);
	}

	@Override
	public void fillData(String argData)
	{
		mResponseObj = new UserSetttingResponse();
		try
		{
			JSONObject jsonObject = new JSONObject(argData);
			mResponseObj.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));

			// Settings and pen colors are filled only on a "200" code. Any exception, including
			// one from the settings parser, is swallowed and keeps the success flag already
			// stored.
			if(mResponseObj.isSuccess())
			{
				mResponseObj.setSettingVO(ServiceUtility.getUserSettingFromResponse(mContext, argData));
				mResponseObj.setPenColors(penColorsFromServer);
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

	@Override
	public void fillError(String response)
	{
		mResponseObj = new UserSetttingResponse();
		
		// Exception while performing request.
		if (response.equalsIgnoreCase("ConnectTimeoutException"))
		{
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> hmInvalidFields = new HashMap<String, Integer>();
			hmInvalidFields.put("connectionerror", 1001);
			// All three marker cases use exception code 1, with 1001, 1002 or 1003 kept only in
			// the "connectionerror" entry.
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), hmInvalidFields));
		}
		else if (response.equalsIgnoreCase("SocketTimeoutException"))
		{
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> hmInvalidFields = new HashMap<String, Integer>();
			hmInvalidFields.put("connectionerror", 1002);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), hmInvalidFields));
		}
		else if (response.equalsIgnoreCase("Exception"))
		{
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> hmInvalidFields = new HashMap<String, Integer>();
			hmInvalidFields.put("connectionerror", 1003);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), hmInvalidFields));
		}
		else // Exception while invoking the service.
		{
			// If exception occurred while invoking the service.
			try
			{
				// Any other text is read as the server's JSON error body; if it is not JSON, the
				// response has no error message.
				JSONObject jsonObject = new JSONObject(response);
				mResponseObj.setSuccess(false);
				mResponseObj.setErrorMessage(getExeptionFromRespose(jsonObject));
			} 
			catch (Exception e)
				{
				}
		}
	}

	/**
	 * Builds a ServiceException from the error responseCode and message.
	 */
	private ServiceException getExeptionFromRespose(JSONObject responseObject)
	{
		// Get the Invalid Fields.
		HashMap<String, Integer> hmInvalidFields = null;
		try
		{
			// getJSONObject throws when invalidFields is absent, so an error body without it
			// yields a null exception even when responseCode is present.
			hmInvalidFields = (HashMap<String, Integer>)ServiceUtility.jsontoMap(responseObject.getJSONObject("invalidFields"));
			return new ServiceException(responseObject.getInt("responseCode"), (responseObject.has("responseMsg") ? responseObject.getString("responseMsg") : ""), getRequestType(), hmInvalidFields);
		}
		catch(Exception e)
		  {
			
		  }
		
		return null;
	}
}
