/*
 * Builds a GET call with no body that marks a book licence as consumed for a device type,
 * authorised by a usertoken header. The book ID, device type and numeric licence ID are put into
 * the URL path at construction. Redirection is turned off and updateRedirectionUrl is empty. After
 * the call, isRequestSuccessful and fillData judge the reply by a responseCode of 200, fillError
 * maps transport failure names or a JSON error body into a ServiceException, and getData returns
 * the object made by the latest fill call.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BookLicenceComsumeResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveBookLicenceConsumedRequest implements IServiceRequest
{
	private NewRestClient _client;
	private BookLicenceComsumeResponse _responseObj;
    private Context _context;

	public SaveBookLicenceConsumedRequest(Context context, String sbAuthToken, String strBookUnqID, long strLicenseId, String deviceType)
	{
        _context =context;
        // The long licence ID becomes text through + "", so book b7, type ANDROID and licence 42
        // give license/b7/ANDROID/42/markDeviceConsumed. deviceType goes into the path as given,
        // unlike the release request, which maps it to ANDROID or PC.
        String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/license/%1$s/%2$s/%3$s/markDeviceConsumed", strBookUnqID,deviceType, strLicenseId+"");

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
		return Constants.SERVICETYPES.MARK_DEVICE_CONSUMED_REQUEST;
	}

    /**
     * With redirection off, the empty updateRedirectionUrl is never needed to supply a new URL.
     */
    @Override
    public boolean canRedirect() {
        return false;
    }

    /**
     * A reply that is not JSON, or that lacks responseCode, prints a stack trace and leaves the
     * result at its initial false.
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
     * On a parse failure this only prints the stack trace and never calls setSuccess, so the new
     * object keeps whatever success value it starts with.
     */
    @Override
	public void fillData(String strResponse) 
	{

        _responseObj = new BookLicenceComsumeResponse();
		JSONObject json;
		try {
			json = new JSONObject(strResponse);
            String responseCode = json.getString("responseCode");
			
			if(responseCode.equalsIgnoreCase("200")){
			_responseObj.setSuccess(true);

			}else{
			_responseObj.setSuccess(false);
			}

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
	 * Replaces the response object, then maps the three failure names, matched ignoring case, to
	 * connectionerror codes 1001, 1002 and 1003. Any other text is parsed as a JSON error body. A
	 * body that is not JSON prints a trace and sets neither success nor an error, and a null
	 * strResponse throws at the first comparison.
	 */
	@Override
	public void fillError(String strResponse) 
    {
        _responseObj = new BookLicenceComsumeResponse();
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
     * Combines invalidFields, the integer responseCode and the optional responseMsg into one
     * exception; a missing invalidFields or responseCode makes it return null.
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
