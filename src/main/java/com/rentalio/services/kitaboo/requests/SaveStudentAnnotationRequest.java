/*
 * Asks the server to submit a student's annotations for one collection book, as a GET carrying
 * only a usertoken header and no body. The constructor forms the URL from the device id and the
 * book id. The caller sends it through getClient, then isRequestSuccessful checks responseCode.
 * fillData or fillError then replace the response object that getData returns.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.SaveStudentAnnotationResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class SaveStudentAnnotationRequest is a text implementation for request
 * interface.
 */
public class SaveStudentAnnotationRequest implements IServiceRequest
{

	private NewRestClient _client = null;
	/**
	 * Null until fillData or fillError runs.
	 */
	private SaveStudentAnnotationResponse _responseObj;


    public SaveStudentAnnotationRequest(Context context, long collectionBookId,String userToken)
	{

        // For device D1 and collection book 42 the path is
        // services/api/reader/collab/D1/ANDROID/42/submitAnnotations. The id becomes text by
        // appending an empty string.
        String baseUrl = ServiceConstants.SERVICE_SERVER_ROOT
                + String
                .format("services/api/reader/collab/%1$s/ANDROID/%2$s/submitAnnotations"
                        , Utils.getDeviceId(context),collectionBookId+"");
		this._client = new NewRestClient(baseUrl, context);
		this._client.addHeader("usertoken", userToken);
	}

	@Override
	public NewRestClient getClient()
	{
		return this._client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType()
	{
		return Constants.SERVICETYPES.SAVETSTUDENTANNOTATIONS;
	}


    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

	@Override
	public boolean isRequestSuccessful(String response)
	{
		// True only when the reply parses and responseCode, read as text, equals 200 ignoring
		// case. The stack trace is printed only when debugging is enabled.
		boolean result = false;
		try
		{
			JSONObject responseObj = new JSONObject(response);
			String responseCode = responseObj.getString("responseCode");
			if (responseCode.equalsIgnoreCase("200"))
				result = true;
		}
		catch (JSONException e)
		{
			if(Constants.IS_DEBUG_ENABLED)
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean canRedirect()
	{
		return false;
	}

	@Override
	public void updateRedirectionUrl()
	{

	}

	@Override
	public void fillData(String responseMessage)
	{
		// Only the success flag is set from the reply, and there is no payload to read. A reply
		// that does not parse leaves the flag unset.
		_responseObj = new SaveStudentAnnotationResponse();

		JSONObject responseObj;
		try {
			responseObj = new JSONObject(responseMessage);
			String responseCode = responseObj.getString("responseCode");
			_responseObj.setSuccess(responseCode.equalsIgnoreCase("200"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public IServiceResponse getData()
	{
		return _responseObj;
	}

	@Override
	public void fillError(String error)
	{
		// Each call starts a new response object. ConnectTimeoutException, SocketTimeoutException
		// and Exception map to code 1 with connectionerror 1001, 1002 and 1003. Any other text is
		// read as a JSON error body, and the object is left bare if it is not JSON.
		_responseObj = new SaveStudentAnnotationResponse();
		if (error.equalsIgnoreCase("ConnectTimeoutException"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> additionalinfo = new HashMap<String, Integer>();
			additionalinfo.put("connectionerror", 1001);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), additionalinfo));
		}
		else if (error.equalsIgnoreCase("SocketTimeoutException"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> additionalinfo = new HashMap<String, Integer>();
			additionalinfo.put("connectionerror", 1002);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), additionalinfo));
		}

		else if (error.equalsIgnoreCase("Exception"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> additionalinfo = new HashMap<String, Integer>();
			additionalinfo.put("connectionerror", 1003);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), additionalinfo));
		}
		else
		{
			try
			{
				JSONObject jsonObject = new JSONObject(error);
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getExeptionFromRespose(jsonObject));
			}

			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Here extracts the details from the json object and returns the service
	 * exception object.
	 * 
	 * @param jsonObject
	 * @return serviceexeption object.
	 */
	private ServiceException getExeptionFromRespose(JSONObject jsonObject)
	{
		// Needs both an invalidFields object and an integer responseCode; if either is missing the
		// catch returns null. responseMsg falls back to an empty string when absent.
		try
		{
			HashMap addInfo = (HashMap) ServiceUtility.jsontoMap(jsonObject.getJSONObject("invalidFields"));
			return new ServiceException(jsonObject.getInt("responseCode"), jsonObject.has("responseMsg") ? jsonObject.getString("responseMsg") : "", getRequestType(), addInfo);
		}
		catch (Exception e) 
		{
			return null;
		}
	}


}
