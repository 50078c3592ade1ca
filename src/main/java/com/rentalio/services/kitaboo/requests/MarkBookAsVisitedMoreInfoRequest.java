/*
 * Posts a list of book IDs to the device's moreInfoView endpoint, authorised by the usertoken
 * header. The constructor prepares the NewRestClient with the URL, body and headers.
 * isRequestSuccessful checks the responseCode of a reply, and fillData or fillError build the
 * MarkBookAsVisitedMoreInfoResponse that getData returns. canRedirect returns false, and
 * updateRedirectionUrl only re-points this client.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.MarkBookAsVisitedMoreInfoResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkBookAsVisitedMoreInfoRequest implements IServiceRequest{

	private NewRestClient _client;
	private String _deviceID;
    private long _bookID;
	private MarkBookAsVisitedMoreInfoResponse _responseObj;
	@SuppressWarnings("unused")
	private Context _mContext;

	/**
	 * Constructor is having initialization code and connection informaiton from client for post method that mark book as more info visited
	 * 
	 * @param context - context from activity
	 * @param deviceID - requesting device id
	 * @param bookArraylist - books details pass on bookid's
	 * @param usertoken - token got from authentication of uesr
	 * @throws JSONException
	 */
	public MarkBookAsVisitedMoreInfoRequest(Context context,String deviceID, JSONArray bookArraylist ,String usertoken) throws JSONException {
		_mContext = context;
		_deviceID = deviceID;
		
		// The root is read once at construction. The device ID fills %1$s in the path.
		String str_url = ServiceConstants.SERVICE_SERVER_ROOT+String.format("services/api/reader/user/%1$s/ANDROID/moreInfoView", _deviceID) ;
		
			_client = new NewRestClient(str_url, context);
			// The array itself is the body, serialised by String.valueOf. For example, IDs 101 and
			// 102 give [101,102] rather than a wrapping object. A null array would be sent as the
			// text "null".
			_client.addBody("", String.valueOf(bookArraylist));
		    _client.addHeader("usertoken", usertoken);
		    // Sends both Accept and Content-Type as JSON.
		    _client.addHeader("Accept","application/json");
		    _client.addHeader("Content-Type","application/json");	    
		  		    	
	}
	
	  /**
	   * Method creates Reqest JSON by passing bookArraylist
	   * 
	   * @param bookArraylist - books details list post method
	   * @return - JSON string wrapping the array of book ids
	   * @throws JSONException
	   */
	  private String getJSonBookListString(JSONArray bookArraylist) throws JSONException {
	  
		 JSONObject bookObj = new JSONObject();
		 bookObj.put("bookIds",bookArraylist);
		
		 return bookObj.toString();
	  }
	 
	@Override
	public NewRestClient getClient() {
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {    
		return Constants.SERVICETYPES.MARK_AS_VISITED_MORE_INFO;
		
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}
	
	@Override
	public boolean isRequestSuccessful(String response) {
		JSONObject resObj = null;
		boolean success = false;
		try {
			resObj = new JSONObject(response);
			// True only when responseCode, coerced to a string, equals "200" ignoring case.
			// Anything else, or a parse failure, gives false.
			if(resObj.getString("responseCode").equalsIgnoreCase("200"))				
				success = true;
				return success;
		} catch (JSONException e) {
			 e.printStackTrace();
		}

		return false;
	}

	
	@Override
	public void updateRedirectionUrl() {
		JSONObject resObj = null;
		try {
			resObj = new JSONObject(getClient().getResponse());
			//Check If redirection needed			
			if (resObj.has("responseMsg")){
				// responseMsg is taken as the new root for this client only, and the moreInfoView
				// path is appended again.
				String redirectionRoot = resObj.getString("responseMsg");
				_client.setUrl(redirectionRoot
						+String.format("services/api/reader/user/%1$s/ANDROID/moreInfoView", _deviceID));
			}		
		} catch (JSONException e) {
			if(Constants.IS_DEBUG_ENABLED){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void fillData(String response) {
		
		_responseObj =  new MarkBookAsVisitedMoreInfoResponse();
		try{
			JSONObject respObj = new JSONObject(response);
			_responseObj.setSuccess(respObj.getString("responseCode").equalsIgnoreCase("200"));
			// responseMsg is copied as the book URL only on success. A missing key is swallowed,
			// leaving the URL unset.
			if (_responseObj.isSuccess()){
				_responseObj.setBookURL(respObj.getString("responseMsg"));
			}
		}catch(Exception e){
		}
		
	}
	

	@Override
	public IServiceResponse getData() {
		return _responseObj;	
	}

	@Override
	public void fillError(String response) {
		
		_responseObj =  new MarkBookAsVisitedMoreInfoResponse();
		// Each transport-failure name maps to one code, 1001, 1002 or 1003, which is used both as
		// the exception code and in the "connectionerror" map.
		if (response.equalsIgnoreCase("ConnectTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String,Integer> connectionerror = new HashMap<String, Integer>();
			connectionerror.put("connectionerror",	1001);
			_responseObj.setErrorMessage(new ServiceException(1001,"SERVER_CONNECTIONEXCEPTION",getRequestType(),connectionerror));
		}
		else if (response.equalsIgnoreCase("SocketTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String,Integer> connectionerror = new HashMap<String, Integer>();
			connectionerror.put("connectionerror",	1002);
			_responseObj.setErrorMessage(new ServiceException(1002,"SERVER_SOCKETTIMEOUTEXCEPTION",getRequestType(),connectionerror));
		}
		else if (response.equalsIgnoreCase("Exception")) {
			_responseObj.setSuccess(false);
			HashMap<String,Integer> connectionerror = new HashMap<String, Integer>();
			connectionerror.put("connectionerror",	1003);
			_responseObj.setErrorMessage(new ServiceException(1003,"SERVER_UNKNOWNEXCEPTION",getRequestType(),connectionerror));
		}
		else{		
			
			JSONObject resObj = null;
			try {
				// A non-JSON body leaves the new response without a success flag or an error
				// message.
				resObj = new JSONObject(response);
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getExeptionFromRespose(resObj));
			} catch (Exception e) {
				//Failed to parse json
			}
		}
	
	}
	
	private ServiceException getExeptionFromRespose(JSONObject obj){
		//set error code
		try {	
			// fields stays null when invalidFields is absent. A missing responseMsg becomes "",
			// and an unreadable responseCode ends in the null return.
			HashMap<String,Integer> fields = null;
			if (obj.has("invalidFields"))
				fields = (HashMap<String, Integer>) ServiceUtility.jsontoMap(obj.getJSONObject("invalidFields"));
		
			return new ServiceException(obj.getInt("responseCode"),
					obj.has("responseMsg")?obj.getString("responseMsg"):"",getRequestType(),
					fields);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean canRedirect() {
		// Returns false, which tells the caller this request does not support redirection.
		return false;
	}	
}
