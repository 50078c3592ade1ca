/*
 * Sends a POST to the server's Clever sign-in path, with the token code in the path and the client
 * ID in the query, and turns the JSON reply into a CleverSignInServiceResponse. The constructor
 * builds the NewRestClient with the URL and JSON headers, and getClient, getRequestType and
 * getRequestMethod describe the call. After a reply, isRequestSuccessful checks responseCode.
 * fillData or fillError each create a fresh response object that getData hands back, so getData
 * returns null until one of them has run.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.CleverSignInServiceResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CleverSignInServiceRequest implements IServiceRequest{
    private NewRestClient _client;

    private CleverSignInServiceResponse _responseObj;
    private Context _mContext;

    private String mTokenCode;
    private String mClientID;

    public CleverSignInServiceRequest(Context context, String tokenCode, String clientID){
        this._mContext = context;
        this.mTokenCode = tokenCode;
        this.mClientID = clientID;
        // The path is appended to the server root as is; for token code "abc" and client ID "7"
        // the suffix is "/auth/clever/abc/clever?clientID=7".
        String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("/auth/clever/%1$s/clever?clientID=%2$s",this.mTokenCode,this.mClientID);
        _client = new NewRestClient(url,context);
        _client.addHeader("Content-Type", "application/json");
        _client.addHeader("Accept", "application/json");
    }
    @Override
    public NewRestClient getClient() {
        return _client;
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.CLEVER_SIGNIN_REQUEST;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    @Override
    public boolean isRequestSuccessful(String responseString) {
        // responseCode is read with getString, so a numeric 200 and a string "200" both match;
        // invalid JSON or a missing key throws JSONException and yields false.
        try {
            JSONObject responseJson = new JSONObject(responseString);
            return responseJson.getString("responseCode")
                    .equalsIgnoreCase("200");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void fillData(String raw) {
        _responseObj = new CleverSignInServiceResponse();
        try {
            JSONObject responceobj = new JSONObject(raw);
            // Success is set only if responseCode is present; any parse failure is swallowed,
            // leaving the response object with its defaults and no message.
            _responseObj.setSuccess(responceobj.getString("responseCode").equalsIgnoreCase("200")?true:false);
            _responseObj.setResponseMessage(responceobj.getString("responseMessage"));
        } catch(Exception e) {

        }
    }

    @Override
    public IServiceResponse getData() {
        return _responseObj;
    }

    @Override
    public void fillError(String error) {
        _responseObj = new CleverSignInServiceResponse();
        // The error string is either the name of a transport exception, matched case-insensitively
        // and mapped to connectionerror codes 1001, 1002 or 1003, or a JSON error body from the
        // server.
        if (error.equalsIgnoreCase("ConnectTimeoutException")) {
            _responseObj.setSuccess(false);
            HashMap hm = new HashMap();
            hm.put("connectionerror", 1001);
            _responseObj.setErrorMessage(new ServiceException(1,
                    "SERVER_CONNECTIONEXCEPTION", getRequestType(), hm));
        } else if (error.equalsIgnoreCase("SocketTimeoutException")) {
            _responseObj.setSuccess(false);
            HashMap hm = new HashMap();
            hm.put("connectionerror", 1002);
            _responseObj.setErrorMessage(new ServiceException(1,
                    "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), hm));

        } else if (error.equalsIgnoreCase("Exception")) {
            _responseObj.setSuccess(false);
            HashMap hm = new HashMap();
            hm.put("connectionerror", 1003);
            _responseObj.setErrorMessage(new ServiceException(1,
                    "SERVER_UNKNOWNEXCEPTION", getRequestType(), hm));
        } else {
            try {

                // A string that is not JSON ends in the empty catch, so success is never set and
                // no error message is attached.
                JSONObject responceobj = new JSONObject(error);
                _responseObj.setSuccess(false);
                _responseObj.setErrorMessage(getExeptionFromRespose(responceobj));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Needs an invalidFields object and an integer responseCode; if either is missing or malformed
     * the exception is swallowed and null is returned, so the caller stores a null error message.
     * The message key read here is responseMsg, while fillData reads responseMessage.
     */
    private ServiceException getExeptionFromRespose(JSONObject res) {
        try {

            HashMap exceptionobj = (HashMap) ServiceUtility
                    .jsontoMap(res.getJSONObject("invalidFields"));

            return new ServiceException(res.getInt("responseCode"),
                    res.has("responseMsg") ? res.getString("responseMsg")
                            : "", getRequestType(),
                    exceptionobj);
        } catch (Exception e) {

        }

        return null;
    }


    @Override
    public boolean canRedirect() {
        return true;
    }

    @Override
    public void updateRedirectionUrl() {
    }
}
