/*
 * Builds and parses a GET request for one page of partner records from the microservices server.
 * The constructor picks the URL and puts the user token and paging window into headers on a
 * NewRestClient, which getClient hands out along with the GET method and the request type.
 * isRequestSuccessful checks the body's responseCode. fillData or fillError then fills a new
 * FetchInstituteListResponse, which getData returns. getData returns null until one of them has
 * run.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;
import android.util.Log;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchInstituteListResponse;
import com.rentalio.services.utility.ServiceUtility;
import com.rentalio.userlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import constants.ServiceConstants;

public class FetchInstituteListRequest implements IServiceRequest
{
	private Context _mContext = null;
	private NewRestClient _client;
	/**
	 * Start index of the requested page; the end index sent is this value plus 10.
	 */
	private int _limit;
	private String _UserToken = "";
	private FetchInstituteListResponse _responseObj = null;
	
	public FetchInstituteListRequest(Context context,String UserToken,int limit)
	{
		_mContext = context;
		this._UserToken = UserToken;
		this._limit = limit;
		
		String strUrl;

		// The R.bool.is_staging_build resource alone picks the path on the microservices root; both
		// paths have the same shape.
		if(_mContext.getResources().getBoolean(R.bool.is_staging_build))
		{
			strUrl=ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE + "v1/sprint/partner/auth/partner/details";
		}
		else
		{
			strUrl=ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE + "v1/partner/auth/partner/details";
		}
		
		// Headers are added only after the client exists, so they must follow this line.
		this._client= new NewRestClient(strUrl, context);

		this._client.addHeader("Content-Type","application/json");
		this._client.addHeader("userToken",this._UserToken);
		// The paging window is ten wide: a limit of 20 sends startIndex "20" and endIndex "30".
		this._client.addHeader("startIndex",String.valueOf(limit));
		this._client.addHeader("endIndex",String.valueOf(limit+10));

		Log.e("fetchInstitute call","requesting institute list");

	}
	
	/**
	 * Builds a JSON body with pinKey and pinPair, e.g. ("a", "b") gives
	 * {"pinKey":"a","pinPair":"b"}; a null argument drops that key, as JSONObject.put does.
	 */
	private String getJSonLoginString(String strPinkey, String strPairKey) throws JSONException
	{
		JSONObject jsondata = new JSONObject();
		jsondata.put("pinKey", strPinkey);
		jsondata.put("pinPair", strPairKey);
		return jsondata.toString();
	}

	@Override
	public NewRestClient getClient() 
	{
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() 
	{
		return Constants.SERVICETYPES.FETCH_INSTITUTE_REQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() 
	{
		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String response) 
	{
		 try 
		{
			Log.e("fetchInstitute response",response);
			JSONObject jobject = new JSONObject(response);
			// Only a responseCode of "200", compared ignoring case, counts as success; a body that
			// is not JSON or lacks responseCode returns false through the catch.
			if(jobject.getString("responseCode").equalsIgnoreCase("200"))
				return true;
			else
				return false;				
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
		_responseObj = new FetchInstituteListResponse();
		try 
		{
			JSONObject jobject = new JSONObject(response);
			// Success is worked out again from the body, so fillData does not rely on
			// isRequestSuccessful having been called first.
			_responseObj.setSuccess(jobject.getString("responseCode").equalsIgnoreCase("200"));
			_responseObj.setRecords(jobject.getString("records"));
			// getJSONArray throws when "data" is absent, so the catch leaves a response with
			// success and records set but no institute list.
			JSONArray dataArray=jobject.getJSONArray("data");
			List<FetchInstituteListResponse.data> datalist=new ArrayList<>();
			if(dataArray!=null)
			{
				for (int i = 0; i<dataArray.length(); i++)
				{
				  if(dataArray!=null)
				  {
					  JSONObject dataObject=dataArray.getJSONObject(i);
					  // Every key is required and read with a strict getter; one missing key or a
					  // non-boolean "disabled", "type" or "isAssign" throws and ends the loop.
					  FetchInstituteListResponse.data data=_responseObj.new data
								(dataObject.getString("partnerName"),
								dataObject.getString("partnerReferenceId"),
								dataObject.getString("street"),
								dataObject.getString("email"),
								dataObject.getBoolean("disabled"),
								dataObject.getBoolean("type"),
								dataObject.getString("firstName"),
								dataObject.getString("lastName"),
								dataObject.getString("city"),
								dataObject.getString("logoUrl"),
								dataObject.getString("zip"),
								dataObject.getString("country"),
								dataObject.getString("contact"),
								dataObject.getString("districtId"),
								dataObject.getString("username"),
								dataObject.getString("districtName"),
								dataObject.getString("userReferenceId"),
								dataObject.getString("ssoType"),
								dataObject.getString("createdOn"),
								dataObject.getBoolean("isAssign"));
						datalist.add(data);
				  }
				  // The list is handed to the response after each item, so if item 3 throws, the
				  // response still holds items 0 to 2; an empty data array never sets a list.
				  _responseObj.setInstituteList(datalist);
				}
							
			}
			
			
		} catch (Exception e) {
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
		_responseObj = new FetchInstituteListResponse();
		// Transport failures arrive as bare exception names and each becomes code 1 with a
		// "connectionerror" detail: 1001 for connect timeout, 1002 for socket timeout, 1003 for
		// any other exception.
		if (response.equalsIgnoreCase("ConnectTimeoutException")) 
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> fieldMap = new HashMap<String, Integer>();
			fieldMap.put("connectionerror",1001);
			ServiceException exception = new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION",getRequestType(), fieldMap);
			_responseObj.setErrorMessage(exception);
		} 
		else if(response.equalsIgnoreCase("SocketTimeoutException"))
		 {	
			 _responseObj.setSuccess(false);
			 HashMap<String, Integer> fieldMap = new HashMap<String, Integer>();
			 fieldMap.put("connectionerror",1002);
			 ServiceException exception = new ServiceException(1,"SERVER_SOCKETTIMEOUTEXCEPTION",getRequestType(), fieldMap);
			 _responseObj.setErrorMessage(exception); 
		}
		 else if(response.equalsIgnoreCase("Exception"))
		 {
			 _responseObj.setSuccess(false);
			 HashMap<String, Integer> fieldMap = new HashMap<String, Integer>();
			 fieldMap.put("connectionerror",1003);
			 ServiceException exception = new ServiceException(1,"SERVER_UNKNOWNEXCEPTION",getRequestType(), fieldMap);
			 _responseObj.setErrorMessage(exception);
		 }
		else
		{
			try 
			{
				// A body that is not JSON ends in the empty catch, leaving a response with no
				// error message set.
				JSONObject jobject = new JSONObject(response);
				// A 401 responseCode is reported as an expired session; other codes use the body's own error
				_responseObj.setSuccess(false);
				if (jobject.getString("responseCode").equalsIgnoreCase("401"))
				{
					HashMap<String, Integer> fieldMap = new HashMap<String, Integer>();
					fieldMap.put("sessionExpiry",401);
					ServiceException exception = new ServiceException(401,
							"SESSION_EXPIRY",getRequestType(), fieldMap);
					_responseObj.setErrorMessage(exception);
				}
				else
				{
					// This can set a null error when the body has no integer responseCode.
					_responseObj.setErrorMessage(getExeptionFromRespose(jobject));
				}
			} 
			catch (Exception e) 
			{
			}
		}
		
	}
	
	/**
	 * Returns null when "responseCode" is missing, since the exception is dropped; a missing
	 * "invalidFields" gives an empty map.
	 */
	private ServiceException getExeptionFromRespose(JSONObject jobject)
	{
		try 
		{
			HashMap map = jobject.has("invalidFields") ? (HashMap) ServiceUtility.jsontoMap(jobject.getJSONObject("invalidFields")) : new HashMap();
			ServiceException exception = new ServiceException(jobject.getInt("responseCode"),
					jobject.has("responseMsg") ? jobject.getString("responseMsg") : "",getRequestType(), map);
			return exception;
		} 
		catch (Exception e)
		{
		}
		return null;
	}

	@Override
	public boolean canRedirect() 
	{
		// Reports that this request may be redirected; updateRedirectionUrl leaves the URL
		// unchanged.
		return true;
	}

	@Override
	public void updateRedirectionUrl() {

	}
}
