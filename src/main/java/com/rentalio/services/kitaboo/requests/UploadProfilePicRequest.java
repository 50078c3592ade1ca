/*
 * Uploads a profile picture and the user's first and last name as one JSON POST body, and reads
 * back the stored picture URL and names into an UploadProfilePicResponse. The constructor builds
 * the body with getJson and attaches it together with JSON content headers and the user token. The
 * request never redirects, so updateRedirectionUrl does nothing. fillData or fillError creates the
 * response object that getData returns.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.UploadProfilePicResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadProfilePicRequest implements IServiceRequest
{
	/**
	 * These key names are shared by the body built in getJson and the reply parsed in fillData;
	 * PROFILE_PIC is read only from the reply.
	 */
	private final String USER = "user";
	private final String PROFILE_PIC = "profilePicURL";
	private final String PROFILE_PIC_DATA = "profilePicData";
	private final String FIRSTNAME = "firstName";
	private final String LASTNAME = "lastName"; 
	private Context mContext;
	private NewRestClient mRestClient;
	private UploadProfilePicResponse mUploadProfilePicResponse;

	public UploadProfilePicRequest(Context context, String userToken, String deviceId, String profilePicData, String firstName, String lastName)
	{		
		mContext = context;
		// Only the device ID goes into the path; the picture and names travel in the body.
		String URL = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/uploadProfilePic", deviceId);
		
		mRestClient = new NewRestClient(URL, mContext, "A");		
		mRestClient.addHeader("Content-Type", "application/json");
		mRestClient.addHeader("Accept", "application/json");
		mRestClient.addHeader("usertoken", userToken);
		// The body has the shape {"user":{"profilePicData":…,"firstName":…,"lastName":…}}, wrapped
		// under USER by getJson.
		mRestClient.addBody("", getJson(profilePicData, firstName, lastName));
	}

	/**
	 * Returns the request body as a JSON string.
	 */
	private String getJson(String profilePicData, String firstName, String lastName)
	{
		JSONObject childObj = new JSONObject();
		JSONObject parentObj = new JSONObject();

		try
		{
			// Android's JSONObject.put removes the key when the value is null, so a null picture
			// or name is left out of the body rather than sent as null. A JSONException returns
			// whatever was put so far.
			childObj.put(PROFILE_PIC_DATA, profilePicData);
			childObj.put(FIRSTNAME, firstName);
			childObj.put(LASTNAME, lastName);
			parentObj.put(USER, childObj);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		return parentObj.toString();
	}

	@Override
	public NewRestClient getClient()
	{
		return mRestClient;
	}

	@Override
	public boolean canRedirect()
	{
		return false;
	}

	@Override
	public Constants.SERVICETYPES getRequestType()
	{
		return Constants.SERVICETYPES.UPLOAD_PROFILE_PIC;
	}

	@Override
	public boolean isRequestSuccessful(String response)
	{
		try
		{
			JSONObject jsonObj = new JSONObject(response);
			String strResponseCode = jsonObj.getString("responseCode");
			return strResponseCode.equalsIgnoreCase("200");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public RequestMethod getRequestMethod()
	{
		return RequestMethod.POST;
	}

	@Override
	public void updateRedirectionUrl()
	{		
	}

	@Override
	public void fillData(String response)
	{	
		mUploadProfilePicResponse = new UploadProfilePicResponse();
		try
		{
			JSONObject jsonObj = new JSONObject(response);
			// The success flag is stored before the user object is read, and the user fields are
			// read whatever the code was. A missing "user" object or key throws, so that setter
			// and every one after it are skipped.
			mUploadProfilePicResponse.setSuccess(jsonObj.getString("responseCode").equalsIgnoreCase("200"));

			JSONObject userDetailsObj = jsonObj.getJSONObject(USER);
			mUploadProfilePicResponse.setProfilePicUrl(userDetailsObj.getString(PROFILE_PIC));
			mUploadProfilePicResponse.setFirstName(userDetailsObj.getString(FIRSTNAME));
			mUploadProfilePicResponse.setLastName(userDetailsObj.getString(LASTNAME));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public IServiceResponse getData()
	{
		return mUploadProfilePicResponse;
	}

	@Override
	public void fillError(String response)
	{
		mUploadProfilePicResponse = new UploadProfilePicResponse();
		// Exception while performing request.
		if (response.equalsIgnoreCase("ConnectTimeoutException"))
		{
			mUploadProfilePicResponse.setSuccess(false);
			HashMap<String, Integer> error = new HashMap<String, Integer>();
			error.put("connectionerror", 1001);
			// In all three marker cases the exception code itself is 1. The distinct 1001, 1002 or
			// 1003 value is carried only in the "connectionerror" map entry.
			mUploadProfilePicResponse.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), error));
		}
		else if (response.equalsIgnoreCase("SocketTimeoutException"))
		{
			mUploadProfilePicResponse.setSuccess(false);
			HashMap<String, Integer> error = new HashMap<String, Integer>();
			error.put("connectionerror", 1002);
			mUploadProfilePicResponse.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), error));
		}
		else if (response.equalsIgnoreCase("Exception"))
		{
			mUploadProfilePicResponse.setSuccess(false);
			HashMap<String, Integer> error = new HashMap<String, Integer>();
			error.put("connectionerror", 1003);
			mUploadProfilePicResponse.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), error));
		}
		else // Exception while invoking the service.
		{
			// If exception occurred while invoking the service.
			try
			{
				// Other text is parsed as the server's error body; if it is not JSON, only the
				// stack trace is printed and no error message is set.
				JSONObject jsonObject = new JSONObject(response);
				mUploadProfilePicResponse.setSuccess(false);
				mUploadProfilePicResponse.setErrorMessage(getExeptionFromRespose(jsonObject));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * Builds a ServiceException from the error responseCode and message.
	 */
	private ServiceException getExeptionFromRespose(JSONObject responseObject)
	{
		// Get the Invalid Fields.
		HashMap<String, Integer> hmInvalidFields = new HashMap<String, Integer>();
			try
			{
				// optJSONObject returns null when invalidFields is absent or not an object, so the
				// map then stays empty rather than null. A missing or non-integer responseCode
				// lands in the catch and the method returns null.
				JSONObject invalidFieldsObj = responseObject.optJSONObject("invalidFields");
				if (invalidFieldsObj != null)
				{
					hmInvalidFields = (HashMap<String, Integer>)ServiceUtility.jsontoMap(invalidFieldsObj);
				}
				return new ServiceException(responseObject.getInt("responseCode"), (responseObject.has("responseMsg") ? responseObject.getString("responseMsg") : ""), getRequestType(), hmInvalidFields);
			} catch (Exception e)
			{
			}

		return null;
	}
}
