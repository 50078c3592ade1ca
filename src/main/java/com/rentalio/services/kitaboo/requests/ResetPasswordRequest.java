/*
 * Builds and reads the reply of a POST call that asks the server to reset the password for a user
 * name, sent for a given device. The constructor sets the URL, the JSON headers and a body of the
 * form {"user":{"userName":...}} on a NewRestClient, which is then exposed through getClient.
 * After the call, isRequestSuccessful and fillData both judge the reply by its responseCode being
 * 200. fillError turns transport failure names or a JSON error body into a ServiceException.
 * getData returns the response object made by whichever fill call ran last, and because
 * redirection is allowed, updateRedirectionUrl can rebuild the URL on a server root taken from the
 * previous reply.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.ResetPasswordServiceResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordRequest implements IServiceRequest
{
    private NewRestClient _client;
    private ResetPasswordServiceResponse _responseObj;
    private String url;
    private String _deviceID;

    public ResetPasswordRequest(Context context, String deviceID, String userName)
    {
        _deviceID = deviceID;
        // The device ID goes into the path, so for ID d1 the URL is the server root followed by
        // services/api/reader/user/d1/ANDROID/resetPassword.
        String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/resetPassword", _deviceID);

        _client = new NewRestClient(url, context, "A");
        _client.addHeader("Content-Type", "application/json");
        _client.addHeader("Accept", "application/json");

        String body = "";
        String requestJson = getrequestJson(userName);

        _client.addBody(body, requestJson);
    }

    /**
     * Nests the user name one level down, so "ann" becomes {"user":{"userName":"ann"}}; a null
     * name leaves the inner object empty, giving {"user":{}}. If a put throws, the exception is
     * dropped and whatever was built so far is serialised.
     */
    private String getrequestJson(String userName)
    {
        JSONObject objInnerJSON = new JSONObject();
        JSONObject objOuterJSON = new JSONObject();

        try
        {
            objInnerJSON.put("userName", userName);

            objOuterJSON.put("user", objInnerJSON);
        }
        catch (Exception e) {
        }

        return objOuterJSON.toString();
    }

    @Override
    public NewRestClient getClient() {
        return _client;
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.RESET_PASSWORD_REQUEST;
    }

    /**
     * Redirection is allowed for this request; updateRedirectionUrl below supplies the new URL.
     */
    @Override
    public boolean canRedirect() {
        return true;
    }

    @Override
    public RequestMethod getRequestMethod()
    {
        return RequestMethod.POST;
    }

    /**
     * getString turns a numeric 200 into the text "200", so both "responseCode":200 and
     * "responseCode":"200" count as success; a missing key or a reply that is not JSON throws
     * JSONException and yields false.
     */
    @Override
    public boolean isRequestSuccessful(String responseStr)
    {
        boolean isSuccess = false;

        try
        {
            JSONObject json = new JSONObject(responseStr);
            String responseCode = json.getString("responseCode");

            if (responseCode.equalsIgnoreCase("200"))
                isSuccess = true;
        }
        catch (JSONException e)
        {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Treats responseMsg in the last reply as a new server root and appends the same reset path,
     * so a root R/ gives R/services/api/reader/user/<device>/ANDROID/resetPassword. The root must
     * end in a slash because the path has none at its start. Without responseMsg the URL stays as
     * it was, and parse errors are printed only in debug builds.
     */
    @Override
    public void updateRedirectionUrl() {
        {
            try {
                JSONObject json = new JSONObject(getClient().getResponse());

                String root_redirect = null;

                if(json.has("responseMsg"))
                {
                    root_redirect = json.getString("responseMsg");
                    String url = root_redirect + String.format("services/api/reader/user/%1$s/ANDROID/resetPassword", _deviceID);
                    _client.setUrl(url);
                }

            } catch (JSONException e) {
                if (Constants.IS_DEBUG_ENABLED) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates a fresh response object on every call, so getData reflects only the latest fill;
     * success follows the same responseCode rule as isRequestSuccessful, and a reply that is not
     * JSON marks it unsuccessful.
     */
    @Override
    public void fillData(String strResponse)
    {
        _responseObj = new ResetPasswordServiceResponse();
        try
        {
            JSONObject json = new JSONObject(strResponse);
            String responseCode = json.getString("responseCode");

            if (responseCode.equalsIgnoreCase("200"))
                _responseObj.setSuccess(true);
            else
                _responseObj.setSuccess(false);
        }
        catch (JSONException e)
        {
            _responseObj.setSuccess(false);
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public IServiceResponse getData()
    {
        return _responseObj;
    }

    @Override
    public void fillError(String strResponse)
    {
        _responseObj = new ResetPasswordServiceResponse();

        // Transport failures arrive as bare exception names, matched ignoring case, and map under
        // the key connectionerror to 1001, 1002 and 1003 respectively, each with code 1.
        // strResponse must not be null, since it is the receiver of equalsIgnoreCase.
        if (strResponse.equalsIgnoreCase("ConnectTimeoutException"))
        {
            _responseObj.setSuccess(false);
            HashMap<String, Integer> invalidfield = new HashMap<String, Integer>();
            invalidfield.put("connectionerror", 1001);
            _responseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", this.getRequestType(), invalidfield));
        }
        else if (strResponse.equalsIgnoreCase("SocketTimeoutException"))
        {
            _responseObj.setSuccess(false);
            HashMap<String, Integer> invalidfield = new HashMap<String, Integer>();
            invalidfield.put("connectionerror", 1002);
            _responseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", this.getRequestType(), invalidfield));
        }
        else if (strResponse.equalsIgnoreCase("Exception"))
        {

            _responseObj.setSuccess(false);
            HashMap<String, Integer> invalidfield = new HashMap<String, Integer>();
            invalidfield.put("connectionerror", 1003);
            _responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", this.getRequestType(), invalidfield));

        }
        else
        {

            JSONObject json;
            try
            {
                // The error detail can be null when the body lacks invalidFields or responseCode,
                // because getExeptionFromRespose returns null in that case.
                json = new JSONObject(strResponse);
                _responseObj.setSuccess(false);
                _responseObj.setErrorMessage(getExeptionFromRespose(json));

            }
            catch (JSONException e)
            {
                // response is not valid JSON, no exception details available
                _responseObj.setSuccess(false);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Reads invalidFields into a name-to-integer map, then the integer responseCode and an
     * optional responseMsg that defaults to empty text. For example
     * {"responseCode":400,"responseMsg":"bad","invalidFields":{"userName":5}} gives code 400,
     * message bad and the map userName→5. A missing required key, or a map that is not a HashMap,
     * returns null instead of throwing.
     */
    private ServiceException getExeptionFromRespose(JSONObject invalidJSONObj)
    {
        try
        {
            HashMap<String, Integer> invalidfield = (HashMap<String, Integer>) ServiceUtility.jsontoMap(invalidJSONObj.getJSONObject("invalidFields"));
            int responseCode = invalidJSONObj.getInt("responseCode");
            String responseMessage = invalidJSONObj.has("responseMsg") ? invalidJSONObj.getString("responseMsg") : "";
            return new ServiceException(responseCode, responseMessage, this.getRequestType(), invalidfield);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
