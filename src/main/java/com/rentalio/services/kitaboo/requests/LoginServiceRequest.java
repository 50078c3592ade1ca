/*
 * Builds and interprets the user authentication call. The constructor picks the endpoint from
 * resource flags and the client ID, wraps the credentials in a JSON body, and attaches headers to
 * a NewRestClient. isRequestSuccessful judges a raw reply, and fillData or fillError turn a reply
 * into the LoginResponse that getData returns. Because canRedirect is true, updateRedirectionUrl
 * may overwrite the static ServiceConstants.SERVICE_SERVER_ROOT from the reply and re-point this
 * client. The other requests here also read that root when they build their URLs.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.services.R;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginServiceRequest implements IServiceRequest{
	

	private String _userName;
	private String _password;
	private NewRestClient _client;
	/**
	 * Null until fillData or fillError runs, and each of those replaces it with a new
	 * LoginResponse.
	 */
	private LoginResponse _responseObj;
	private String _clientID; 
	private String _deviceID;
	
	/**
	 * Constructor is having initialization code and connection informaiton from client for authentication
	 * 
	 * @param context - context from activity 
	 * @param userName - login user name
	 * @param password - login user password
	 * @param deviceID - requesting device id
	 * @param clientID - clientid for multiclient setup 
	 */
	public LoginServiceRequest(Context context,String userName,String password,String deviceID,String clientID) {
		_userName =	userName;	
		_password = password;
		_clientID=clientID;
		_deviceID = deviceID;
		// The default endpoint puts the device ID in the path, so deviceID "abc" gives
		// ".../user/abc/ANDROID/authenticateUser" after the current server root.
		String str_url = ServiceConstants.SERVICE_SERVER_ROOT+String.format("services/api/reader/user/%1$s/ANDROID/authenticateUser", deviceID) ;
		
		// The Platano flag is checked first and wins over any client ID. Its fixed URL carries
		// neither the device ID nor the passed client ID.
		if (context.getResources().getBoolean(R.bool.is_Platano_client)) {
			str_url="https://microservices.reader.example/v1/micro-genericadapter/authenticate?clientID=YOUR_CLIENT_ID";
		}
		else if (!TextUtils.isEmpty(_clientID)) {
			// TextUtils.isEmpty treats null and "" alike, so only a non-empty client ID switches
			// to the form with a clientID query parameter.
			str_url = ServiceConstants.SERVICE_SERVER_ROOT+String.format("services/api/reader/user/%1$s/ANDROID/authenticateUser?t=1623120492588&clientID=%2$s", deviceID,_clientID) ;
		}
		
		String  DistrictId = UserController.getInstance(context).getUserVO().getUserDistrictid();
		String authenticationSource = UUID.randomUUID().toString();
		_client = new NewRestClient(str_url, context, "A");
		
		String jsString = null;
		// If building the JSON throws, the body falls back to an empty string rather than null.
		try {
			jsString = getJSonLoginString(userName, password);
		} catch (JSONException e) {			
			e.printStackTrace();
			jsString = "";
		}		
		_client.addBody("", jsString);
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");
		
		// The uuId header is sent only when the session-management resource flag is on.
		if(context.getResources().getBoolean(R.bool.active_manage_session) ){
			_client.addHeader("uuId", _deviceID);
		}
		
		Log.e("ManageToken uuId",""+_deviceID);
		Utils.insertSharedPrefernceStringValues(context, "UUIDManageDevice", "Login_UUID", _deviceID);
		
		// Because of operator precedence, FOSS builds always send districtId, even when it is null
		// or empty. Thinklink builds send it only when it is non-empty.
		if (context.getResources().getBoolean(R.bool.is_FOSS) || (context.getResources().getBoolean(R.bool.is_Schoolspecialty_Thinklink)
				&& DistrictId!=null&&!DistrictId.isEmpty())) {
			_client.addHeader("districtId", DistrictId);			
		}
		
	}
	
	/**
	 * Method creates Login JSON from User Information
	 * 
	 * @param userName - user name of login person
	 * @param userPassword - password of login person
	 * 
	 * @return - JSON string corresponding to Login 
	 * @throws JSONException 
	 */
	private String getJSonLoginString(String userName, String userPassword) throws JSONException {
		// Produces {"user":{"userName":...,"password":...}}. JSONObject.put with a null value
		// removes the key, so a null name or password is simply left out.
		JSONObject loginObj = new JSONObject();
		JSONObject userObj = new JSONObject();
		userObj.put("userName", userName);
		userObj.put("password",userPassword);
		loginObj.put("user", userObj);		
		return loginObj.toString();
	}
	
	@Override
	public NewRestClient getClient() {
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.LOGINREQUEST;
	}

	@Override
	public boolean isRequestSuccessful(String response) {
		JSONObject resObj = null;
		boolean success = false;
		try {
			// Returns true only when responseCode, read as a string, equals "200" ignoring case.
			// getString coerces a numeric 200 to "200". A missing code or an unparsable reply
			// gives false.
			resObj = new JSONObject(response);
			android.util.Log.e("Login",""+resObj.optString("responseCode"));
			{				
				if(resObj .getString("responseCode").equalsIgnoreCase("200"))				
					success = true;
				
				return success;
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return false;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	public String getUserName() {
		return _userName;
	}
	
	public String getPassword() {
		return _password;
	}

	@Override
	public void updateRedirectionUrl() {
		JSONObject resObj = null;
		try {
			// Any reply that carries responseMsg is treated as a new server root. Writing it to
			// the static root changes the URL of every request built afterwards, not just this
			// one.
			resObj = new JSONObject(getClient().getResponse());
			//Check If redirection needed			
			if (resObj.has("responseMsg")){
				ServiceConstants.SERVICE_SERVER_ROOT = resObj.getString("responseMsg");
				setServiceUrl();
			}			
		} catch (JSONException e) {
			if(Constants.IS_DEBUG_ENABLED){
				e.printStackTrace();
			}
		}
	}

	private void setServiceUrl(){
			
		// Rebuilds the URL the same way as the constructor's non-Platano branches, using the
		// updated root and the stored device and client IDs.
		String url = ServiceConstants.SERVICE_SERVER_ROOT+String.format("services/api/reader/user/%1$s/ANDROID/authenticateUser", _deviceID) ;
			
			if (!TextUtils.isEmpty(_clientID)) { 
				url = ServiceConstants.SERVICE_SERVER_ROOT+String.format("services/api/reader/user/%1$s/ANDROID/authenticateUser?t=1623120492588&clientID=%2$s", _deviceID,_clientID) ;
			}
			_client.setUrl(url);
		
	}

	
	@Override
	public void fillData(String response) {
		_responseObj =  new LoginResponse();
		try{
			JSONObject respObj = new JSONObject(response);
			// Every getString, getInt or getJSONObject below throws on a missing key, and the
			// empty catch then stops parsing. Fields set before the missing key stay set, and
			// later ones are left unset.
			_responseObj.setSuccess(respObj.getString("responseCode").equalsIgnoreCase("200"));
			_responseObj.setTimestamp(respObj.getString("timestamp"));
			JSONObject userObj = respObj.getJSONObject("user");
			_responseObj.setUserid(userObj.getInt("id"));
			// Both the user name and the email come from the name used to log in, not from the
			// reply.
			_responseObj.setUserName(_userName);
			if(userObj.has("profilePicURL")){
				_responseObj.setProfilePicUrl(userObj.getString("profilePicURL"));
			}
			_responseObj.setFirstName(userObj.getString("firstName"));
			if(userObj.has("lastName")){
				_responseObj.setLastName(userObj.getString("lastName"));
			}
			else {
				// A missing lastName becomes "" so the response never holds a null last name from
				// this path.
				_responseObj.setLastName("");
			}
			_responseObj.setEmailID(_userName);
			if(respObj.has("clientAuthToken")){
				_responseObj.setClientAuthToken(respObj.getString("clientAuthToken"));
			}
			
			//populate role information
			JSONArray roleArray = userObj.getJSONArray("roles");
			// Each role overwrites the previous one, so only the last role is kept. For roles
			// [{id:"1"},{id:"2"}], the role ID ends up "2". A description from an earlier role
			// stays when the last role has no desc.
			for (int i = 0; i < roleArray.length(); i++){
				JSONObject role = roleArray.getJSONObject(i);
				_responseObj.setRoleID(role.getString("id"));
				_responseObj.setRoleName(role.getString("name"));
				if (role.has("desc")){
					_responseObj.setRoleDescription(role.getString("desc"));
				}
			}

			// clientID and userToken are read last, so any earlier missing required key leaves
			// them unset.
			_responseObj.setClientID(respObj.getString("clientID"));
			_responseObj.setUserToken(respObj.getString("userToken"));
			
		}catch(Exception e){
		}
		
	}

	@Override
	public IServiceResponse getData() {
		return _responseObj;
	}

	@Override
	public void fillError(String response) {
		_responseObj = new LoginResponse();
		// Transport failures arrive as exception-name strings, matched ignoring case. All three
		// use code 1 in the ServiceException and tell themselves apart only by 1001, 1002 or 1003
		// under "connectionerror".
		if (response.equalsIgnoreCase("ConnectTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String,Integer> connectionerror = new HashMap<String, Integer>();
			connectionerror.put("connectionerror",	1001);
	
			_responseObj.setErrorMessage(new ServiceException(1,"SERVER_CONNECTIONEXCEPTION",getRequestType(),connectionerror));
		}
		else if (response.equalsIgnoreCase("SocketTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String,Integer> connectionerror = new HashMap<String, Integer>();
			connectionerror.put("connectionerror",	1002);
	
			_responseObj.setErrorMessage(new ServiceException(1,"SERVER_SOCKETTIMEOUTEXCEPTION",getRequestType(),connectionerror));
		}
		else if (response.equalsIgnoreCase("Exception")) {
			_responseObj.setSuccess(false);
			HashMap<String,Integer> connectionerror = new HashMap<String, Integer>();
			connectionerror.put("connectionerror",	1003);
	
			_responseObj.setErrorMessage(new ServiceException(1,"SERVER_UNKNOWNEXCEPTION",getRequestType(),connectionerror));
		}
		else{				
			JSONObject resObj = null;
			try {
				// Any other text is parsed as a JSON error body. If it is not JSON, neither
				// setSuccess nor setErrorMessage is called.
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
			HashMap<String,Integer> fields = new HashMap<String, Integer>();
			// obj.get throws when responseMsg is missing, which ends in the null return.
			String responseMsg = String.valueOf(obj.get("responseMsg"));
			System.out.println("fields"+responseMsg);
			if(responseMsg.contains("Error code")){
				// A message such as "Error code: 42" splits on ":" into "Error code" and " 42",
				// giving the map {"Error code"=42}. Any other message needs an invalidFields
				// object instead.
				String[] split = responseMsg.split(":");
				fields.put(split[0], Integer.parseInt(split[1].trim()));
			}else{
				fields = (HashMap<String, Integer>) ServiceUtility.jsontoMap(obj.getJSONObject("invalidFields"));
			}
			String usertoken = "";
			if(obj.has("userToken"))
				return new ServiceException(obj.getInt("responseCode"),
						obj.has("responseMsg")?obj.getString("userToken"):usertoken,getRequestType(),fields);
			else
			return new ServiceException(obj.getInt("responseCode"),
					obj.has("responseMsg")?obj.getString("responseMsg"):usertoken,getRequestType(),fields);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// Reached when any lookup or parse fails, so setErrorMessage may receive null.
		return null;
	}

	@Override
	public boolean canRedirect() {
		// Lets updateRedirectionUrl be used for login, unlike the requests that return false.
		return true;
	}
}
