/*
 * Fetches the list of device sessions registered for a user with a GET to the reader API. The
 * constructor puts the user id in the path and sends it again, with the token, as headers.
 * isRequestSuccessful checks the body's responseCode. fillData then turns the body's sessionList
 * into Session entries, and fillError turns the body into a ServiceException. getData returns
 * whichever FetchSessionServiceResponse the last of the two built, or null before either has run.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchSessionServiceResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchSessionServiceRequest implements IServiceRequest
{
	private Context _mContext = null;
	private NewRestClient _client;
	private long _UserId = 0;
	private String _UserToken = "";
	private FetchSessionServiceResponse _responseObj = null;
	
	public FetchSessionServiceRequest(Context mContext,String token,long userId)
	{
		_mContext = mContext;
		this._UserToken = token;
		this._UserId = userId;
		
		// The id fills the path, e.g. user 42 gives
		// "services/api/reader/user/42/Android/fetchSession".
		String strUrl=ServiceConstants.SERVICE_SERVER_ROOT
					+	String.format("services/api/reader/user/%1$s/Android/fetchSession", userId);
		
		this._client= new NewRestClient(strUrl, mContext);
		this._client.addHeader("Content-Type","application/json");
		this._client.addHeader("Accept","application/json");
		this._client.addHeader("userToken",this._UserToken);
		// The id is sent again as a string header, e.g. "42".
		this._client.addHeader("userid",""+this._UserId);
	}
	
	/**
	 * Builds a JSON body with pinKey and pinPair, e.g. ("a", "b") gives
	 * {"pinKey":"a","pinPair":"b"}.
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
		return Constants.SERVICETYPES.FETCHSESSIONCODE_REQUEST;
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
			JSONObject jobject = new JSONObject(response);
			// Only a responseCode of "200", ignoring case, is success; a non-JSON body or a
			// missing code gives false.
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
		_responseObj = new FetchSessionServiceResponse();
		try 
		{
			JSONObject jobject = new JSONObject(response);
			_responseObj.setSuccess(jobject.getString("responseCode").equalsIgnoreCase("200"));
			// A missing sessionList throws here, leaving success set but no session list.
			JSONArray dataArray=jobject.getJSONArray("sessionList");
			List<FetchSessionServiceResponse.Session> datalist=new ArrayList<>();
			for (int i = 0; i<dataArray.length(); i++)
			{
				JSONObject dataObject=dataArray.getJSONObject(i);
				// Each session needs deviceId, osType and registertDate, read under exactly these
				// keys; a missing one throws.
				FetchSessionServiceResponse.Session data=_responseObj.new Session(dataObject.getString("deviceId"),dataObject.getString("osType"),dataObject.getString("registertDate"));
				datalist.add(data);

			}
			// The list is set only after every entry parses, so one bad entry leaves the response
			// with no list at all.
			_responseObj.setSessionList(datalist);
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
		_responseObj = new FetchSessionServiceResponse();
		// Transport failures arrive as bare exception names and map to code 1 with connectionerror
		// 1001, 1002 or 1003; any other text is parsed as an error body.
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
				JSONObject jobject = new JSONObject(response);
				_responseObj.setSuccess(false);
				// Every error body, whatever its responseCode, goes through
				// getExeptionFromRespose, and the error may be null.
				_responseObj.setErrorMessage(getExeptionFromRespose(jobject));
			} 
			catch (Exception e)
			{
			}
		}
	}
	
	private ServiceException getExeptionFromRespose(JSONObject jobject)
	{
		try 
		{
			// invalidFields is required here; when it is absent the exception is dropped and null
			// is returned.
			HashMap map = (HashMap) ServiceUtility.jsontoMap(jobject.getJSONObject("invalidFields"));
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
