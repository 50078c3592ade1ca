/*
 * Posts one book ID to the device's markAsFavourite endpoint, authorised by the usertoken header.
 * The constructor prepares the NewRestClient with the URL, body and headers. isRequestSuccessful
 * checks the responseCode of a reply, and fillData or fillError build the
 * MarkAsFavouriteBooksResponse that getData returns. canRedirect returns false, and
 * updateRedirectionUrl only changes this client's URL, never the shared server root.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.MarkAsFavouriteBooksResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkAsFavouriteBooksRequest implements IServiceRequest{

	private NewRestClient _client;
	private String _deviceID;
	private long _bookID;
	private MarkAsFavouriteBooksResponse _responseObj;
	@SuppressWarnings("unused")
	private Context _mContext;

	/**
	 * Constructor is having initialization code and connection informaiton from client for marking a book as favourite
	 * 
	 * @param context - context from activity
	 * @param deviceID - requesting device id
	 * @param bookID - id of the book to mark as favourite
	 * @param usertoken - token got from authentication of user
	 */
	public MarkAsFavouriteBooksRequest(Context context,String deviceID,long bookID,String usertoken) {
		_mContext = context;
		_deviceID = deviceID;
		// The root is read once here, so later changes to SERVICE_SERVER_ROOT do not affect an
		// existing request.
		String str_url = ServiceConstants.SERVICE_SERVER_ROOT+String.format("services/api/reader/user/%1$s/ANDROID/markAsFavourite", _deviceID) ;
	
		 // If building the body throws, _client is never assigned and getClient returns null.
		 try {
			// Concatenating with "" sends the ID as a JSON string, so 42 becomes {"bookId":"42"}.
			String jString = getJSonbookidString(bookID+"");
			_client = new NewRestClient(str_url, context);
			_client.addBody("", jString);
		    _client.addHeader("usertoken", usertoken);
		    _client.addHeader("Content-Type","application/json");
		    
		 } catch (JSONException e) {
			 e.printStackTrace();
		 }
		   

		
		}
	
	/**
	 * Method creates Reqest JSON by passing bookid
	 * 
	 * @param strbookid
	 *            - bookid of Book to mark as favourite
	 * @return - JSON string corresponding to book
	 * @throws JSONException
	 */
	private String getJSonbookidString(String strbookid) throws JSONException {

		JSONObject bookObj = new JSONObject();
		bookObj.put("bookId",strbookid );
		
		return bookObj.toString();
	}

	@Override
	public NewRestClient getClient() {
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		
		return Constants.SERVICETYPES.MARK_AS_FAVOURITE;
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
			// True only when responseCode, coerced to a string, equals "200" ignoring case. A
			// missing code or a non-JSON reply gives false.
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
				// The reply's responseMsg becomes the new root, with the same device path
				// appended. The static root is left unchanged.
				String redirectionRoot = resObj.getString("responseMsg");
				_client.setUrl(redirectionRoot
						+String.format("services/api/reader/user/%1$s/ANDROID/markAsFavourite", _deviceID));
			}		
		} catch (JSONException e) {
			if(Constants.IS_DEBUG_ENABLED){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void fillData(String response) {
		
		_responseObj =  new MarkAsFavouriteBooksResponse();
		try{			
			JSONObject respObj = new JSONObject(response);
			_responseObj.setSuccess(respObj.getString("responseCode").equalsIgnoreCase("200"));
			// responseMsg is stored as the book URL only on success. A failing lookup is swallowed
			// and leaves the URL unset.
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
		_responseObj =  new MarkAsFavouriteBooksResponse();
		if (response.equalsIgnoreCase("ConnectTimeoutException")) {
			// Unlike the login request, the same number is used both as the exception code and in
			// the "connectionerror" map.
			int errorCode = 1001;
			_responseObj.setSuccess(false);
			HashMap<String, Integer> connectionerror = new HashMap<String, Integer>();
			connectionerror.put("connectionerror", errorCode);
			_responseObj.setErrorMessage(new ServiceException(errorCode,"SERVER_CONNECTIONEXCEPTION",getRequestType(),connectionerror));
		}
		else if (response.equalsIgnoreCase("SocketTimeoutException")) {
			int errorCode = 1002;
			_responseObj.setSuccess(false);
			HashMap<String, Integer> connectionerror = new HashMap<String, Integer>();
			connectionerror.put("connectionerror", errorCode);
			_responseObj.setErrorMessage(new ServiceException(errorCode,"SERVER_SOCKETTIMEOUTEXCEPTION",getRequestType(),connectionerror));
		}
		else if (response.equalsIgnoreCase("Exception")) {
			int errorCode = 1003;
			_responseObj.setSuccess(false);
			HashMap<String, Integer> connectionerror = new HashMap<String, Integer>();
			connectionerror.put("connectionerror", errorCode);
			_responseObj.setErrorMessage(new ServiceException(errorCode,"SERVER_UNKNOWNEXCEPTION",getRequestType(),connectionerror));
		}
		else{		
			
			JSONObject resObj = null;
			try {
				// A body that is not JSON leaves the response with neither success nor an error
				// message set.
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
			HashMap<String,Integer> fields = null;
			// invalidFields is optional here, so fields may be null. responseCode must be readable
			// as an int, or the method returns null. A missing responseMsg becomes "".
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
