/*
 * Sends a GET to the reader's unMarkAsFavourite endpoint, passing the book as the bookid query
 * parameter and the user token as a header, and maps the JSON reply onto an
 * UnMarkFavouriteBooksListResponse. The URL is built in the constructor from the shared server
 * root. On redirect, updateRedirectionUrl writes the reply's responseMsg into that static root,
 * and setServiceUrl rebuilds the URL from the kept device and book IDs. getData returns whatever
 * object the last fillData or fillError call created, and null before either.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.UnMarkFavouriteBooksListResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnMarkFavouriteBooksListRequest implements IServiceRequest
{
	private NewRestClient _client;
	private UnMarkFavouriteBooksListResponse _responseObj;	
	/**
	 * Stored only so setServiceUrl can repeat the same query after the root changes.
	 */
	private long _bookID;
	private String _deviceID;
	
	public UnMarkFavouriteBooksListRequest(Context argContext, long argBookID, String argUserToken, String argDeviceID)
	{
		_bookID = argBookID;
		_deviceID = argDeviceID;
		// For device "d1" and book 7 this gives the root plus
		// "services/api/reader/user/d1/ANDROID/unMarkAsFavourite?bookid=7", with the long printed
		// in decimal by %s. The root must supply the trailing slash.
		String URL = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/unMarkAsFavourite?bookid=%2$s", argDeviceID, argBookID);
		_client = new NewRestClient(URL, argContext);
		_client.addHeader("usertoken", argUserToken);
	}
	
	@Override
	public NewRestClient getClient()
	{
		return _client;
	}

	@Override
	public boolean canRedirect()
	{
		return true;
	}

	@Override
	public Constants.SERVICETYPES getRequestType()
	{
		return Constants.SERVICETYPES.UNMARK_AS_FAVOURITE;
	}

	@Override
	public boolean isRequestSuccessful(String response)
	{
		try
		{
			JSONObject jsonObj = new JSONObject(response);
			String strResponseCode = jsonObj.getString("responseCode");
			// Only a responseCode reading "200", in any case, counts as success. Unparseable JSON
			// or a missing code throws, and control falls through to false.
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
				// This overwrites the static root for all later requests, not just this one, and
				// the URL is then rebuilt against it.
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
		String URL = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/unMarkAsFavourite?bookid=%2$s", _deviceID, _bookID);
		_client.setUrl(URL);
	}

	@Override
	public void fillData(String response)
	{
		_responseObj = new UnMarkFavouriteBooksListResponse();
		try
		{
			JSONObject jsonObject = new JSONObject(response);
			// The success flag is set first, so the book URL from responseMsg is read only on
			// success. Any exception is swallowed and leaves the response as far as it got.
			_responseObj.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));
			if(_responseObj.isSuccess())
			{
				_responseObj.setBookURL(jsonObject.getString("responseMsg"));
			}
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

	@Override
	public void fillError(String response)
	{
		_responseObj = new UnMarkFavouriteBooksListResponse();
		
		// Exception while performing request.
		if (response.equalsIgnoreCase("ConnectTimeoutException"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> hmInvalidFields = new HashMap<String, Integer>();
			hmInvalidFields.put("connectionerror", 1001);
			_responseObj.setErrorMessage(new ServiceException(1001, "SERVER_CONNECTIONEXCEPTION", getRequestType(), hmInvalidFields));
		}
		else if (response.equalsIgnoreCase("SocketTimeoutException"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> hmInvalidFields = new HashMap<String, Integer>();
			hmInvalidFields.put("connectionerror", 1002);
			_responseObj.setErrorMessage(new ServiceException(1002, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), hmInvalidFields));
		}
		else if (response.equalsIgnoreCase("Exception"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> hmInvalidFields = new HashMap<String, Integer>();
			hmInvalidFields.put("connectionerror", 1003);
			_responseObj.setErrorMessage(new ServiceException(1003, "SERVER_UNKNOWNEXCEPTION", getRequestType(), hmInvalidFields));
		}
		else // Exception while invoking the service.
		{
			// If exception occurred while invoking the service.
			try
			{
				// Anything else must be the server's JSON error body; text that is not JSON leaves
				// the new response with no error message.
				JSONObject jsonObject = new JSONObject(response);
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getExeptionFromRespose(jsonObject));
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
		try
		{
			// Get the Invalid Fields.
			HashMap<String, Integer> hmInvalidFields = null;
			// Without invalidFields the map stays null. If responseCode is missing or not an
			// integer, the catch returns null instead of an exception.
			if (responseObject.has("invalidFields"))
				hmInvalidFields = (HashMap<String, Integer>)ServiceUtility.jsontoMap(responseObject.getJSONObject("invalidFields"));
			
			return new ServiceException(responseObject.getInt("responseCode"), (responseObject.has("responseMsg") ? responseObject.getString("responseMsg") : ""), getRequestType(), hmInvalidFields);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

}
