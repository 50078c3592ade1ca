/*
 * Asks the server to release the licence held for one collection book on this device, as a GET
 * with no body. The constructor forms the URL from the given device id and collection book id and
 * sets the JSON and usertoken headers. The caller sends it through getClient and passes the reply
 * to isRequestSuccessful and then fillData, or passes the error text to fillError. getData then
 * returns the filled response.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.CollectionLicenceReleaseResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Description : This class requests the release of a collection licence.
 * */
public class SaveCollectionLicenceReleaseRequest implements IServiceRequest
{
	private NewRestClient _client=null;
	/**
	 * Null until fillData or fillError replaces it with a new response object.
	 */
	private CollectionLicenceReleaseResponse _responseObj;
	private Context _context;

	public SaveCollectionLicenceReleaseRequest(Context ctx, String userToken,String deviceId,long collectionBookID) {
		super();
		this._context = ctx;
		// For device D1 and collection book 42 the path is
		// services/api/reader/license/D1/ANDROID/42/releaseCollection. The id is turned into text
		// by appending an empty string.
		String baseUrl = ServiceConstants.SERVICE_SERVER_ROOT+ String.format("services/api/reader/license/%1$s/ANDROID/%2$s/releaseCollection",deviceId,collectionBookID+"");
		this._client = new NewRestClient(baseUrl, ctx);
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");
		_client.addHeader("usertoken", userToken);
	}





	@Override
	public NewRestClient getClient()
	{
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() 
	{
		return Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST;
	}

	@Override
	public boolean isRequestSuccessful(String response)
	{
		// Stays false when the reply is not JSON or has no responseCode. Otherwise it is true only
		// when responseCode, read as text, equals 200 ignoring case.
		boolean isSucessfull=false;
		try 
		{
			JSONObject jsonObject=new JSONObject(response);
			isSucessfull=jsonObject.getString("responseCode").equalsIgnoreCase("200");

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return isSucessfull;

	}



    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

    @Override
	public void fillData(String response) 
	{
		// Only the success flag is filled; a reply that does not parse leaves it unset.
		_responseObj=new CollectionLicenceReleaseResponse();
		JSONObject jsonObject;
		try 
		{
			jsonObject = new JSONObject(response);

			_responseObj.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));

		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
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
	public IServiceResponse getData() 
	{
		return _responseObj;
	}

	@Override
	public void fillError(String error) 
	{   
		// The three transport failure names give code 1 with connectionerror 1001, 1002 or 1003.
		// Any other text is read as a JSON error body, and text that is not JSON leaves only the
		// fresh object.
		_responseObj=new CollectionLicenceReleaseResponse();
		if (error.equalsIgnoreCase("ConnectTimeoutException"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> additionalinfo = new HashMap<String, Integer>();
			additionalinfo.put("connectionerror", 1001);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), additionalinfo));
		} else if(error.equalsIgnoreCase("SocketTimeoutException"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> additionalinfo = new HashMap<String, Integer>();
			additionalinfo.put("connectionerror", 1002);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), additionalinfo));
		} 

		else  if(error.equalsIgnoreCase("Exception"))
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
				JSONObject jsonObject=new JSONObject(error);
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
	 * Here will check if json contains any error messages
	 * @param jsonObject
	 * @return ServiceException object 
	 */
	private ServiceException getExeptionFromRespose(JSONObject jsonObject) 
	{
		try
		{
			// Returns null rather than throwing when invalidFields is absent or responseCode is
			// not an integer, so the stored error message can be null.
			HashMap addInfo = (HashMap) ServiceUtility.jsontoMap(jsonObject.getJSONObject("invalidFields"));
				return new ServiceException(jsonObject.getInt("responseCode"),
						jsonObject.has("responseMsg") ? jsonObject.getString("responseMsg")
								: "", getRequestType(), addInfo);
		}
		catch(Exception ex)
		{
			return null;
		}
	}

}
