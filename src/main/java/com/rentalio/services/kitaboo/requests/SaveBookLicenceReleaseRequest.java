/*
 * Builds a GET call with no body that releases a book licence from a device, authorised by a
 * usertoken header. The constructor reduces the device type to ANDROID or PC and puts it with the
 * book ID and licence ID into the URL path. Redirection is off and updateRedirectionUrl is empty.
 * After the call, the reply counts as successful when its responseCode is 200, fillError maps
 * transport failure names or a JSON error body into a ServiceException, and getData returns the
 * object from the latest fill call.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BookLicenceReleaseResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveBookLicenceReleaseRequest implements IServiceRequest
{
	private NewRestClient _client;
	private BookLicenceReleaseResponse _responseObj;
    private String url;
    private Context _context;


    public SaveBookLicenceReleaseRequest(Context context, String sbAuthToken, String strBookUnqID, long strLicenseId, String deviceType)
	{
        _context =context;
        // Any device type other than android, with case ignored, is sent as PC, so "android" gives
        // ANDROID and "IOS" gives PC; book b7 with licence 42 then yields
        // license/b7/PC/42/releaseDevice. A null deviceType throws NullPointerException here.
        if(deviceType.equalsIgnoreCase("ANDROID"))
         url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/license/%1$s/%2$s/%3$s/releaseDevice", strBookUnqID,"ANDROID", strLicenseId+"");
        else
         url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/license/%1$s/%2$s/%3$s/releaseDevice", strBookUnqID,"PC", strLicenseId+"");

        _client = new NewRestClient(url, context);
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");
		_client.addHeader("usertoken", sbAuthToken);
	}
	@Override
	public NewRestClient getClient() {

		return _client;
	}

	

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST;
	}

    /**
     * Redirection is not used for this call, which is why updateRedirectionUrl below can stay
     * empty.
     */
    @Override
    public boolean canRedirect() {
        return false;
    }

    /**
     * getString accepts responseCode as either a number or a string. If the key is missing or the
     * reply is not JSON, the trace is printed and the result stays false.
     */
    @Override
    public boolean isRequestSuccessful(String responseStr) {
    	boolean isSuccess = false; 
    	try {
			JSONObject json = new JSONObject(responseStr);
			String str_status = json.getString("responseCode");			
			if (str_status.equalsIgnoreCase("200"))
				isSuccess = true;
			else
				isSuccess = false;

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return isSuccess;
    }

    @Override
    public RequestMethod getRequestMethod()
    {
        return RequestMethod.GET;
    }

@Override
public void updateRedirectionUrl() {

}

/**
 * Makes a fresh object per call; if parsing fails, only a trace is printed and setSuccess is never
 * called on the new object.
 */
@Override
	public void fillData(String strResponse) 
	{

        _responseObj = new BookLicenceReleaseResponse();
		JSONObject json;
		try {
			json = new JSONObject(strResponse);
            String responseCode = json.getString("responseCode");
			
			if(responseCode.equalsIgnoreCase("200"))
			_responseObj.setSuccess(true);
			else
			_responseObj.setSuccess(false);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
	}

	@Override
	public IServiceResponse getData() 
	{
		
		return _responseObj;
	}

	/**
	 * The failure names ConnectTimeoutException, SocketTimeoutException and Exception, with case
	 * ignored, map to connectionerror codes 1001, 1002 and 1003 with code 1. Other text is parsed
	 * as a JSON error body, and a body that is not JSON leaves both success and error unset.
	 */
	@Override
	public void fillError(String strResponse) 
    {
        _responseObj = new BookLicenceReleaseResponse();
		JSONObject json;

        if (strResponse.equalsIgnoreCase("ConnectTimeoutException"))
        {
            _responseObj.setSuccess(false);
            HashMap<String, Integer> invalidfield = new HashMap<String, Integer>();
            invalidfield.put("connectionerror", 1001);
            _responseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", this.getRequestType(), invalidfield));
        }
        else if (strResponse.equalsIgnoreCase("SocketTimeoutException"))
        {
            _responseObj.setSuccess(false);
            HashMap<String, Integer> invalidfield = new HashMap<String, Integer>();
            invalidfield.put("connectionerror", 1002);
            _responseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", this.getRequestType(), invalidfield));
        }
        else if (strResponse.equalsIgnoreCase("Exception"))
        {
            _responseObj.setSuccess(false);
            HashMap<String, Integer> invalidfield = new HashMap<String, Integer>();
            invalidfield.put("connectionerror", 1003);
            _responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", this.getRequestType(), invalidfield));
        }
        else
        {

            try {

                json = new JSONObject(strResponse);
                _responseObj.setSuccess(false);
                _responseObj.setErrorMessage(getExeptionFromRespose(json));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
	}
    /**
     * invalidFields becomes a name-to-integer map and responseMsg defaults to empty text. For
     * example {"responseCode":409,"invalidFields":{}} gives code 409, an empty message and an
     * empty map, while a body without invalidFields gives null.
     */
    private ServiceException getExeptionFromRespose(JSONObject invalidJSONObj)
    {
        try
        {
            HashMap<String, Integer> invalidfield = (HashMap<String, Integer>) ServiceUtility .jsontoMap(invalidJSONObj.getJSONObject("invalidFields"));
            int responseCode = invalidJSONObj.getInt("responseCode");
            String responseMessage = invalidJSONObj.has("responseMsg") ? invalidJSONObj.getString("responseMsg") : "";
            return new ServiceException(responseCode, responseMessage, this.getRequestType(), invalidfield);
        }
        catch (Exception e)
        {
            return null;
        }
    }


}
