/*
 * Builds a POST request that sends a Google sign-in token set as JSON to a URL made of a string
 * resource plus the client ID, then turns the server's reply into a LoginResponse. The constructor
 * does all the setup: it serialises six token fields with getJSonLoginString and loads that body
 * and the JSON headers into a NewRestClient. isRequestSuccessful and fillData both treat the reply
 * as successful when responseCode, read as a string, equals "200". fillError instead turns one of
 * three named transport failures, or a JSON error body, into a failed LoginResponse, which getData
 * then returns.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;
import android.util.Log;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.R;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.utility.ServiceUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticateUserServiceRequest implements IServiceRequest {
    /**
     * Token fields are kept from the constructor. fillData later copies _email_id into the
     * response as both user name and email ID rather than reading them from the reply.
     */
    private String _userName, _email_id, _token_type, _access_token, _scope,
            _login_hint, _expires_in, _deviceID;
    private LoginResponse _responseObj;
    private NewRestClient _client;
    private Context _mContext;
    private String mClientID;

    public AuthenticateUserServiceRequest(Context context, String email_id, String token_type, String access_token,
                                          String scope, String login_hint, String expires_in, String deviceID, String mClientID) {
        this._mContext = context;
        this._deviceID = deviceID;
        this.mClientID = mClientID;
        _email_id = email_id;
        _token_type = token_type;
        _access_token = access_token;
        _scope = scope;
        _login_hint = login_hint;
        _expires_in = expires_in;
        this._userName = _email_id;
        String url = "";
        String jsondata = "";
        // The client ID is appended directly to the resource string with nothing added in between,
        // so any separator must already end the resource value.
        url = _mContext.getResources().getString(R.string.google_sign_in_server_pointing) + mClientID;
        // If serialisation fails, the stack trace is printed, jsondata stays empty, and the client
        // below is still built and given that empty body.
        try {
            jsondata = getJSonLoginString(_email_id, _token_type, _access_token, _scope, _login_hint,
                    _expires_in);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        _client = new NewRestClient(url, context, "A");
        // The body is added under an empty key. The two headers that follow mark both the request
        // and the expected reply as JSON.
        _client.addBody("", jsondata);
        _client.addHeader("Content-Type", "application/json");
        _client.addHeader("Accept", "application/json");
        Log.e("TAG", " signInResult url : " + url);
    }

    /**
     * Returns a flat JSON object with the keys email_id, token_type, access_token, scope,
     * login_hint and expires_in. org.json's put removes a key whose value is null, so a null
     * argument is left out of the body instead of being sent as null.
     */
    private String getJSonLoginString(String email_id, String token_type, String access_token, String scope, String login_hint, String expires_in) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("email_id", email_id);
        jsonObject.put("token_type", token_type);
        jsonObject.put("access_token", access_token);
        jsonObject.put("scope", scope);
        jsonObject.put("login_hint", login_hint);
        jsonObject.put("expires_in", expires_in);
        return jsonObject.toString();
    }

    @Override
    public NewRestClient getClient() {
        return this._client;
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.SSO_AUTHENTICATION_REQUEST;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    /**
     * Returns true only when the top-level responseCode, read as a string, equals "200" ignoring
     * case. A body that is not JSON or has no responseCode gives false after the stack trace is
     * printed.
     */
    @Override
    public boolean isRequestSuccessful(String data) {
        boolean isSuccess = false;
        try {
            JSONObject jsonobject = new JSONObject(data);
            Log.e("sign_TAG", "signInResult fillData : " + jsonobject.getString("responseCode"));
            isSuccess = jsonobject.getString("responseCode")
                    .equalsIgnoreCase("200");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Fills a fresh LoginResponse one field at a time. A missing required key (timestamp, user,
     * user.id, firstName, roles, clientID or userToken) throws, is only logged, and leaves the
     * response holding whatever was set before that point. profilePicURL and clientAuthToken are
     * skipped when absent, and a missing lastName becomes an empty string.
     */
    @Override
    public void fillData(String data) {
        Log.e("TAG", "signInResult fillData");
        this._responseObj = new LoginResponse();
        try {
            JSONObject jsonObject = new JSONObject(data);
            _responseObj.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));

            _responseObj.setTimestamp(jsonObject.getString("timestamp"));
            JSONObject userObj = jsonObject.getJSONObject("user");
            _responseObj.setUserid(userObj.getInt("id"));

            _responseObj.setUserName(_email_id);
            if (userObj.has("profilePicURL")) {
                _responseObj.setProfilePicUrl(userObj.getString("profilePicURL"));
            }
            _responseObj.setFirstName(userObj.getString("firstName"));
            if (userObj.has("lastName")) {
                _responseObj.setLastName(userObj.getString("lastName"));
            } else {
                _responseObj.setLastName("");
            }
            _responseObj.setEmailID(_email_id);

            if(jsonObject.has("clientAuthToken")){
                _responseObj.setClientAuthToken(jsonObject.getString("clientAuthToken"));
            }
            JSONArray rolesArray = userObj.getJSONArray("roles");

            // Each role overwrites the role fields set by the one before it. For example, roles
            // [{id:1},{id:2}] leave role 2 in the response, and an empty roles array leaves the
            // role fields unset.
            for (int i = 0, len = rolesArray.length(); i < len; i++) {
                JSONObject rolesobj = rolesArray.getJSONObject(i);
                _responseObj.setRoleID(rolesobj.getString("id"));
                _responseObj.setRoleName(rolesobj.getString("name"));
                if (rolesobj.has("desc")) {
                    _responseObj.setRoleDescription(rolesobj.getString("desc"));
                }
            }
            // clientID and userToken are read after the roles, so a failure inside the roles loop
            // leaves both unset.
            _responseObj.setClientID(jsonObject.getString("clientID"));
            _responseObj.setUserToken(jsonObject.getString("userToken"));

        } catch (Exception e) {
            Log.e("TAG", "signInResult Exception : " + e.getMessage());
        }
    }

    /**
     * Returns null until fillData or fillError has run on this instance.
     */
    @Override
    public IServiceResponse getData() {
        return this._responseObj;
    }

    /**
     * Three exact strings, matched ignoring case, each produce a failed response with a
     * ServiceException holding the request type and a connectionerror code:
     * ConnectTimeoutException gives 1001, SocketTimeoutException gives 1002, and Exception gives
     * 1003. Any other string is parsed as a JSON error body. If that string is not JSON, neither
     * setSuccess nor setErrorMessage is called.
     */
    @Override
    public void fillError(String error) {
        Log.e("TAG", "signInResult fillError : " + error);
        this._responseObj = new LoginResponse();
        if (error.equalsIgnoreCase("ConnectTimeoutException")) {
            _responseObj.setSuccess(false);
            HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
            invalidFields.put("connectionerror", 1001);
            ServiceException serviceException = new ServiceException(1,
                    "SERVER_CONNECTIONEXCEPTION", getRequestType(), invalidFields);
            _responseObj.setErrorMessage(serviceException);
        } else if (error.equalsIgnoreCase("SocketTimeoutException")) {
            _responseObj.setSuccess(false);
            HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
            invalidFields.put("connectionerror", 1002);
            ServiceException serviceException = new ServiceException(1,
                    "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), invalidFields);
            _responseObj.setErrorMessage(serviceException);
        } else if (error.equalsIgnoreCase("Exception")) {
            _responseObj.setSuccess(false);
            HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
            invalidFields.put("connectionerror", 1003);
            ServiceException serviceException = new ServiceException(1,
                    "SERVER_UNKNOWNEXCEPTION", getRequestType(), invalidFields);
            _responseObj.setErrorMessage(serviceException);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(error);
                _responseObj.setSuccess(false);
                _responseObj.setErrorMessage(getExeptionFromRespose(jsonObject));
            } catch (Exception e) {
                // doNothing
            }
        }
    }

    /**
     * When responseMsg equals "Invalid accessToken user", the exception carries only responseCode
     * and that message. Otherwise responseMsg is also read as a JSON object, and its entries
     * become the invalid-field map. A missing responseMsg or responseCode, or any other read
     * failure, is swallowed, and null is returned.
     */
    private ServiceException getExeptionFromRespose(JSONObject jsonObject) {
        try {
            ServiceException serviceException;
            boolean isWrongPassword = jsonObject
                    .getString("responseMsg")
                    .equalsIgnoreCase("Invalid accessToken user");
            if (isWrongPassword) {
                serviceException = new ServiceException(
                        jsonObject.getInt("responseCode"),
                        jsonObject.has("responseMsg") ? jsonObject.getString("responseMsg") : "",
                        getRequestType());
            } else {
                HashMap<String, Integer> invalidFields = (HashMap<String, Integer>) ServiceUtility
                        .jsontoMap(jsonObject.getJSONObject("responseMsg"));
                return new ServiceException(
                        jsonObject.getInt("responseCode"),
                        jsonObject.has("responseMsg") ? jsonObject.getString("responseMsg") : "",
                        getRequestType(), invalidFields);
            }
            return serviceException;
        } catch (Exception e) {
            // do nothing
        }
        return null;
    }

    /**
     * Redirection is allowed here, yet updateRedirectionUrl leaves the URL unchanged.
     */
    @Override
    public boolean canRedirect() {
        return true;
    }

    @Override
    public void updateRedirectionUrl() {

    }
}
