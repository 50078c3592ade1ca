/*
 * Sends a new user's registration as a POST to the registerUser endpoint, with the device ID in
 * the path and the client ID from the app's string resources in the query. The constructor records
 * the user's details in fields while building the JSON body. fillData later copies those same
 * request values into the RegistrationServiceResponse alongside the server's user ID, roles and
 * tokens, so the response mixes what was sent with what came back. updateRedirectionUrl can
 * repoint both this client and the shared ServiceConstants.SERVICE_SERVER_ROOT to a host named in
 * the response. getData returns null until fillData or fillError has run.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.R;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RegistrationServiceResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request that registers a new user.
 */
public class RegistrationServiceRequest implements IServiceRequest {

	/**
	 * These fields are set in getRegistrationJSONOfUser and read back in fillData; clientID is
	 * also reused when the URL is rebuilt on redirect.
	 */
	private String accesscode, clientID, firstName, lastName, email, loginName, password;
	private RegistrationServiceResponse _responseObj;
	private NewRestClient _client;
	private String _deviceID;

	public RegistrationServiceRequest(Context context, String loginName, String emailId, String password, String firstName, 
			String lastName, String accesscode, String aDeviceID) {
		
		_deviceID = aDeviceID;
		
		// The client ID comes from the app resources, not from the caller.
		String clientId = context.getResources().getString(R.string.clientid);
		clientID = clientId;
		String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/registerUser?clientID=%2$s", aDeviceID, clientId);
		_client = new NewRestClient(url, context);
		
		_deviceID = aDeviceID;
		
		// Building the body also fills the fields that fillData echoes back, so those fields hold
		// the values passed to this constructor.
		_client.addBody("", getRegistrationJSONOfUser(firstName, lastName, emailId, loginName, password, accesscode));
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");
	}

	private String getRegistrationJSONOfUser(String firstName, String lastName, String emailId, String loginName, 
			String password, String accesscode) {
		
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = emailId;
		this.loginName = loginName;
		this.password = password;
		this.accesscode = accesscode;
		
		JSONObject jsonClientUser = new JSONObject();
		JSONObject jsonobject = new JSONObject();
		try {
			// Empty strings are left out of the JSON. For example, firstName Ann with an empty
			// lastName gives a user object holding firstName and no lastName key. A null argument
			// throws NullPointerException, which the JSONException catch does not stop, so it
			// escapes the constructor.
			if (!this.firstName.isEmpty()) {
				jsonClientUser.put("firstName", this.firstName);
			}
			if (!this.lastName.isEmpty()) {
				jsonClientUser.put("lastName", this.lastName);
			}
			if (!this.email.isEmpty()) {
				jsonClientUser.put("email", this.email);
			}
			if (!this.loginName.isEmpty()) {
				jsonClientUser.put("userName", this.loginName);
			}
			if (!this.password.isEmpty()) {
				jsonClientUser.put("password", this.password);
			}
			// The user object is always present, even when every field was empty; accessCode sits
			// beside it only when non-empty.
			jsonobject.put("user", jsonClientUser);
			if (!this.accesscode.isEmpty()) {
				jsonobject.put("accessCode", this.accesscode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonobject.toString();
	}

	@Override
	public NewRestClient getClient() {
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.REGISTRATIONREQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	@Override
	public boolean isRequestSuccessful(String result) {
		// True only when responseCode reads 200 as text; invalid JSON or a missing field gives
		// false.
		try {
			JSONObject jsonObj = new JSONObject(result);
			String responseCode = jsonObj.getString("responseCode");
			if (responseCode.equalsIgnoreCase("200")) {
				return true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;	
		
	}

	@Override
	public void updateRedirectionUrl() 
	{
		// Reads responseMsg from the previous response and makes it the global
		// SERVICE_SERVER_ROOT, so every request built afterwards from that root also goes to the
		// new host. The registerUser URL is then rebuilt with the stored device ID and client ID.
		// Without responseMsg nothing changes.
		try {
			JSONObject jsonObj = new JSONObject(getClient().getResponse());
			if (jsonObj.has("responseMsg")) {
				ServiceConstants.SERVICE_SERVER_ROOT  = jsonObj.getString("responseMsg");
				
				String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/registerUser?clientID=%2$s", _deviceID, clientID);
				_client.setUrl(url);
			}
		} catch (JSONException e) {
			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void fillData(String result) {
		_responseObj = new RegistrationServiceResponse();
		try {
			JSONObject jsonObj = new JSONObject(result);
			// Success is decided by responseCode 200, and only then are the other fields filled.
			_responseObj.setSuccess(jsonObj.getString("responseCode").equalsIgnoreCase("200"));
			if (_responseObj.isSuccess()) {
				// These are the values that were sent, not values read from the server, and the
				// password is among them.
				_responseObj.setAccessCode(accesscode);
				_responseObj.setEmail(email);
				_responseObj.setFirstName(firstName);
				_responseObj.setLastName(lastName);
				_responseObj.setPassword(password);
				_responseObj.setUserName(loginName);
				// The user object, its id and its roles array are required. If any is missing, a
				// JSONException stops filling here, and the fields after the failure stay unset
				// while the success flag already set stays true.
				JSONObject user = jsonObj.getJSONObject("user");
				_responseObj.setUserid(user.getInt("id"));
				if (user.has("profilePicURL")) {
					_responseObj.setProfilePicUrl(user.getString("profilePicURL"));
				}
				if (jsonObj.has("clientAuthToken")) {
					_responseObj.setClientAuthToken(jsonObj.getString("clientAuthToken"));
				}
				JSONArray roles = user.getJSONArray("roles");
				// With several roles, each one overwrites the previous role's id, name and
				// description, so the last role in the array wins.
				for (int j = 0; j < roles.length(); j++) {
					JSONObject role = roles.getJSONObject(j);

					if (role.has("id")) {
						_responseObj.setRoleID(role.getString("id"));
					}

					if (role.has("name")) {
						_responseObj.setRoleName(role.getString("name"));
					}

					if (role.has("desc")) {
						_responseObj.setRoleDescription(role.getString("desc"));
					}
				}
				if (jsonObj.has("clientID")) {
					_responseObj.setClientID(jsonObj.getString("clientID"));
				}
				if (jsonObj.has("userToken")) {
					_responseObj.setUserToken(jsonObj.getString("userToken"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public IServiceResponse getData() {
		return _responseObj;
	}

	@Override
	public void fillError(String aResponse) {

		_responseObj = new RegistrationServiceResponse();
		
		// Transport failures arrive as the bare markers ConnectTimeoutException,
		// SocketTimeoutException or Exception, matched case-insensitively. They become code 1 with
		// connectionerror 1001, 1002 or 1003.
		if (aResponse.equalsIgnoreCase("ConnectTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1001);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), invalidFields));
		} else if (aResponse.equalsIgnoreCase("SocketTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1002);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), invalidFields));
		} else if (aResponse.equalsIgnoreCase("Exception")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1003);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), invalidFields));
		} else {
			// Any other text is read as a JSON error body; if it is not JSON the exception is
			// printed, and the response keeps no error message.
			try {
				
				JSONObject jsObj = new JSONObject(aResponse);
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getExeptionFromRespose(jsObj));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private ServiceException getExeptionFromRespose(JSONObject aObj) {
		// Needs invalidFields; without it, or on any parse failure, null is returned and stored as
		// the error message. responseMsg falls back to an empty string.
		try {
			HashMap invalidFields = (HashMap) ServiceUtility.jsontoMap(aObj.getJSONObject("invalidFields"));
			ServiceException serEx = new ServiceException(aObj.getInt("responseCode"),
					aObj.has("responseMsg") ? aObj.getString("responseMsg") : "",getRequestType(), invalidFields);

			return serEx;
		} catch (Exception e) {

		}
		return null;
	}
	
	@Override
	public boolean canRedirect() {
		return true;
	}
}
