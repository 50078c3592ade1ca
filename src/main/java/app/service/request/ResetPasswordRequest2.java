/*
 * Sends a POST asking the server to reset a user's password, sending the email as the user name in
 * a JSON body. The constructor fixes the URL, headers and body. processResponse can point the same
 * HttpRequest at a new server root taken from the stored response, using the kept userId to
 * rebuild the path. isSuccessResponse and parseResponse treat a responseCode of "200" as success,
 * and handleError maps transport failure names or a JSON error body to a ServiceException. Text
 * that is not JSON still produces a response marked unsuccessful in both parseResponse and
 * handleError, and getData returns null until one of them has run.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ResetPasswordServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.reader.json.UserSettingsParser;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import app.service.ServiceRequest;

public class ResetPasswordRequest2 implements ServiceRequest {

    private HttpRequest httpRequest;
    private ResetPasswordServiceResponse response;
    /**
     * Kept only so processResponse can rebuild the same path under a different server root.
     */
    private String userId;

    public ResetPasswordRequest2(Context context, String userId, String email) {
        this.userId = userId;
        String endpoint = String.format("services/api/reader/user/%1$s/ANDROID/resetPassword", userId);
        httpRequest = new HttpRequest(ServiceConstant.SERVICE_SERVER_ROOT + endpoint, context);
        httpRequest.addHeader("Content-Type", "application/json");
        httpRequest.addHeader("Accept", "application/json");
        httpRequest.setBody("", buildBody(email));
    }

    private String buildBody(String email) {
        JSONObject body = new JSONObject();
        JSONObject user = new JSONObject();
        try {
            // The variable named body is the inner object, so an email E gives
            // {"user":{"userName":E}}. A failed put is swallowed, so the returned text may lack
            // the user key.
            body.put("userName", email);
            user.put("user",body);
        } catch (Exception e) {
        }
        return user.toString();
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public boolean isRetryable() {
        return true;
    }

    @Override
    public void processResponse() {
        try {
            // The text is read back from httpRequest itself rather than passed in. Text that is
            // not JSON is printed and leaves the URL unchanged.
            JSONObject jsonObject = new JSONObject(getHttpRequest().getResponse());
            if (jsonObject.has("responseMsg")) {
                // responseMsg carries the server root the request is pointed at next
                String serverUrl = jsonObject.getString("responseMsg");
                // Nothing is inserted between the root and the path, so the root needs a trailing
                // slash. A root R becomes R followed by
                // "services/api/reader/user/<userId>/ANDROID/resetPassword", the same path the
                // constructor used.
                serverUrl = serverUrl + String.format("services/api/reader/user/%1$s/ANDROID/resetPassword", userId);
                httpRequest.setUrl(serverUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public SERVICETYPES getServiceType() {
        return SERVICETYPES.RESET_PASSWORD_REQUEST;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public void handleError(String errorException) {
        response = new ResetPasswordServiceResponse();
        // Only these three names, in any case, get fixed errors with code 1 and a
        // "connectionerror" value of 1001, 1002 or 1003. Any other text goes on to JSON parsing.
        if (errorException
                .equalsIgnoreCase("ConnectTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> map = new HashMap<>();
            map.put("connectionerror", 1001);
            response.setErrorMessage(new ServiceException(1,
                    "SERVER_CONNECTIONEXCEPTION",
                    getServiceType(), map));

        } else if (errorException
                .equalsIgnoreCase("SocketTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> map = new HashMap<>();
            map.put("connectionerror", 1002);
            response.setErrorMessage(new ServiceException(1,
                    "SERVER_SOCKETTIMEOUTEXCEPTION",
                    getServiceType(), map));

        } else if (errorException.equalsIgnoreCase("Exception")) {
            response.setSuccess(false);
            HashMap<String, Integer> map = new HashMap<>();
            map.put("connectionerror", 1003);
            response.setErrorMessage(new ServiceException(1,
                    "SERVER_UNKNOWNEXCEPTION",
                    getServiceType(), map));

        } else {
            try {
                try {
                    JSONObject jsonObject = new JSONObject(errorException);
                    response.setSuccess(false);
                    response.setErrorMessage(parseError(jsonObject));
                } catch (JSONException e) {
                    // Error text that is not JSON still marks the response unsuccessful, though no
                    // error message is set.
                    response.setSuccess(false);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public boolean isSuccessResponse(String responses) {
        try {
            JSONObject objChqFund = new JSONObject(responses);
            return objChqFund.getString("responseCode").equalsIgnoreCase("200");
        } catch (JSONException e) {
            return false;
        }
    }

    private ServiceException parseError(JSONObject jsonObject) {
        String message = "";
        ServiceException ex = null;
        try {
            // getJSONObject throws when invalidFields is absent, and the empty catch then returns
            // null. The field map here comes from UserSettingsParser.toMap, and a missing
            // responseMsg gives an empty message.
            JSONObject object = jsonObject.getJSONObject("invalidFields");
            HashMap<String, Integer> map = (HashMap<String, Integer>) UserSettingsParser.toMap(object);
            message = jsonObject.has("responseMsg") ? jsonObject.getString("responseMsg") : "";
            ex = new ServiceException(jsonObject.getInt("responseCode"), message, getServiceType(), map);
        } catch (Exception e) {
        }
        return ex;
    }

    @Override
    public void parseResponse(String response) {
        this.response = new ResetPasswordServiceResponse();
        try {
            try {
                JSONObject jsonObject = new JSONObject(response);
                this.response.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));
            } catch (JSONException e) {
                // A body that is not JSON, or that has no responseCode, is marked unsuccessful
                // rather than left unset.
                this.response.setSuccess(false);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public HttpRequest getHttpRequest() {
        return httpRequest;
    }
}
