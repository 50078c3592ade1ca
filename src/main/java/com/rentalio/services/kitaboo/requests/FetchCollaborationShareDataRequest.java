/*
 * Builds a GET request for a user's collaboration share data and parses the reply into
 * FetchedResponseObjectVO entries, each pairing an item ID with a list of user IDs. The
 * constructor puts the device ID, user ID and timestamp into the URL, and sets JSON content
 * headers plus the user token. fillData takes the success flag from responseCode and the entries
 * from ugcSharelist. fillError builds a failed response from an error string. getData returns
 * whichever of these ran last, or null before either has run.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.database.datamodel.FetchedResponseObjectVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchCollaborationShareDataResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchCollaborationShareDataRequest implements IServiceRequest
{

	/**
	 * Created once in the constructor and returned unchanged by getClient.
	 */
	private NewRestClient					_client = null;
	/**
	 * Replaced by each fillData or fillError call.
	 */
	private FetchCollaborationShareDataResponse _responseObj;
	
	public FetchCollaborationShareDataRequest(Context context, long userId, String userToken, String timestamp)
	{		
		String URL =  ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/user/%1$s/ANDROID/%2$s/fetchCollabShareData?timestamp=%3$s", Utils.getDeviceId(context), userId,timestamp);
		_client = new NewRestClient(URL, context);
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
		return Constants.SERVICETYPES.FETCH_COLLAB_SHARE_DATA_REQUEST;
	}

	@Override
	public RequestMethod getRequestMethod()
	{
		return RequestMethod.GET;
	}

	@Override
	public boolean canRedirect()
	{
		return false;
	}

	@Override
	public void updateRedirectionUrl()
	{
		// Not Needed
		
	}

	/**
	 * Returns true only for a JSON body whose responseCode reads "200" in any case. It returns
	 * false otherwise, including for a body that is not JSON.
	 */
	@Override
	public boolean isRequestSuccessful(String response)
	{
		JSONObject jObjReq;
		String responseCode;
		
		try
		{
			jObjReq = new JSONObject(response);
			responseCode = jObjReq.getString("responseCode");			
			if(responseCode.equalsIgnoreCase("200"))
			{
				return true;
			}
		}
		catch (JSONException e)
		{
		
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void fillData(String response)
	{
		_responseObj  = new FetchCollaborationShareDataResponse();
		try
		{
			// A body that is not JSON, or that has no responseCode, leaves the new response with
			// no flag and no list.
			JSONObject jObjResponse = new JSONObject(response);
			// Success comes from responseCode alone; the share list is parsed and stored whatever
			// the code.
			_responseObj.setSuccess(jObjResponse.getString("responseCode").equalsIgnoreCase("200") ? true : false);
			_responseObj.setFetchCollaborationShareDataList(getFetchCollaborationShareData(jObjResponse));
		}
		catch(Exception ex)
		{			
			
		}
		
	}

	@Override
	public IServiceResponse getData()
	{
		return _responseObj;
	}
	
	/**
	 * Returns an empty list when ugcSharelist is absent. It returns null when the array, or any
	 * non-empty item in it, cannot be read, for example an item without ugcID.
	 */
	private ArrayList<FetchedResponseObjectVO> getFetchCollaborationShareData(JSONObject jsonObject)
	{
		ArrayList<FetchedResponseObjectVO> _collabShareData = new ArrayList<FetchedResponseObjectVO>();
		
		try
		{
			String _ugcId;
			ArrayList<Integer> userId;
			if(jsonObject.has("ugcSharelist"))
			{
				JSONArray arr = jsonObject.getJSONArray("ugcSharelist");
				
				for(int i=0;i<arr.length();i++)
				{
					JSONObject addressObjT = arr.getJSONObject(i);
					
					// Empty objects are skipped. Example: {"ugcID":"u1","shareList":[5,9]} gives
					// an entry for "u1" with user IDs 5 and 9.
					if(addressObjT.length() > 0)
					{
						userId = new ArrayList<Integer>();
						_ugcId = addressObjT.getString("ugcID");
						// A missing or bad shareList still adds the entry and keeps any IDs read
						// before the failure, so an item without shareList gets an empty list.
						try
						{
							JSONArray shareList = addressObjT.getJSONArray("shareList");
							
							for(int j=0; j<shareList.length(); j++)
							{
								// Each ID is read as a long and cast to int.
								userId.add((int) shareList.getLong(j));
							}
						} 
						catch (JSONException jSonException)
						{
							if(Constants.IS_DEBUG_ENABLED)
							{
								jSonException.printStackTrace();
							}
						}
						
						_collabShareData.add(new FetchedResponseObjectVO(_ugcId,userId));
					}
				}
			}

			return _collabShareData;
		}	
		catch (JSONException ex)
		{
			if(Constants.IS_DEBUG_ENABLED)
			{
				ex.printStackTrace();
			}
			return null;
		}
		catch(Exception ex)
		{
			if(Constants.IS_DEBUG_ENABLED)
			{
				ex.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * The three exception names, matched ignoring case, get connectionerror codes 1001, 1002 and
	 * 1003. Other text is read as a JSON error body, and text that is not JSON sets nothing
	 * further.
	 */
	@Override
	public void fillError(String exception)
	{
		_responseObj = new FetchCollaborationShareDataResponse();
		JSONObject responseJobj;
		
		if (exception.equalsIgnoreCase("ConnectTimeoutException"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> errors = new HashMap<>();
			errors.put("connectionerror", 1001);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), errors));
		}
		else if (exception.equalsIgnoreCase("SocketTimeoutException"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> errors = new HashMap<>();
			errors.put("connectionerror", 1002);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), errors));
		}
		else if (exception.equalsIgnoreCase("Exception"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> errors = new HashMap<>();
			errors.put("connectionerror", 1003);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), errors));
		}
		else
		{
			try
			{
				responseJobj = new JSONObject(exception);
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getExeptionFromRespose(responseJobj));

			}
			catch (Exception e)
			{
			}
		}
		
	}
	
	/**
	 * Needs an invalidFields object and an integer responseCode, and returns null otherwise. A
	 * missing responseMsg becomes "".
	 */
	private ServiceException getExeptionFromRespose(JSONObject jsonObject)
	{
		try
		{
			HashMap invalidFields = (HashMap) ServiceUtility.jsontoMap(jsonObject.getJSONObject("invalidFields"));
			return new ServiceException(jsonObject.getInt("responseCode"), jsonObject.has("responseMsg") ? jsonObject.getString("responseMsg") : "", getRequestType(),
					invalidFields);
		}
		catch (Exception e)
		{
			return null;
		}
	}

}
