/*
 * Validates a user token with a GET that carries the user id in the path and the token in the
 * query string. The reply is wrapped in a ValidateUserTokenResponse. When responseCode is "200",
 * the whole parsed JSON object is kept as the user data. Other codes only set success to false.
 * Failures follow a fixed order of checks: connect timeout, socket timeout, generic exception,
 * then a JSON error body. needsRetry always returns false, and updateServerRoot does nothing.
 */
package app.service.request;

import android.content.Context;

import app.reader.json.UserSettingsParser;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ValidateUserTokenResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.service.ServiceRequest;

public class UserTokenRequest implements ServiceRequest {
    private HttpRequest request;
    private ValidateUserTokenResponse response;

    public UserTokenRequest(Context context, String userId,String usertoken) {

        // The token goes in the query string rather than a header, and String.format inserts it
        // without URL encoding. The root is read once, here, so later root changes do not reach
        // this request.
        String url=ServiceConstant.SERVICE_SERVER_ROOT
                + String.format("services/api/reader/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s", userId, usertoken);

        request = new HttpRequest(url,context);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public void handleResponse(String body) {
        JSONObject jObj;
        response = new ValidateUserTokenResponse();
        try {
            jObj = new JSONObject(body);
            boolean success=jObj.getString("responseCode").equalsIgnoreCase("200");
            response.setSuccess(success);
            if(response.isSuccess()) {
                // The entire reply object is stored, including responseCode and any responseMsg,
                // not just a user sub-object.
                response.setUserJson(jObj);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void handleError(String body) {
        response = new ValidateUserTokenResponse();
        // Names are compared ignoring case: connect timeout becomes connectionerror 1001, socket
        // timeout 1002, and a generic "Exception" 1003. All use ServiceException code 1.
        if(body.equalsIgnoreCase("ConnectTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> fields = new HashMap<>();
            fields.put("connectionerror", 1001);
            ServiceException connectionException = new ServiceException(1,
                    "SERVER_CONNECTIONEXCEPTION", getServiceType(), fields);
            response.setErrorMessage(connectionException);
        }
        else if(body.equalsIgnoreCase("SocketTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> fields = new HashMap<>();
            fields.put("connectionerror", 1002);
            ServiceException connectionException = new ServiceException(1,
                    "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), fields);
            response.setErrorMessage(connectionException);
        }
        else if(body.equalsIgnoreCase("Exception")) {
            response.setSuccess(false);
            HashMap<String, Integer> fields = new HashMap<>();
            fields.put("connectionerror", 1003);
            ServiceException connectionException = new ServiceException(1,
                    "SERVER_UNKNOWNEXCEPTION", getServiceType(), fields);
            response.setErrorMessage(connectionException);
        }
        else {
            // Any other body is parsed as a JSON error reply. Text that is not JSON leaves the
            // response with neither flag nor error.
            try {
                JSONObject jObj = new JSONObject(body);
                response.setSuccess(false);
                ServiceException exception = buildServiceException(jObj);
                response.setErrorMessage(exception);
            } catch (Exception ignored) {}
        }
    }

    @Override
    public HttpRequest getRequest() {
        return request;
    }

    public SERVICETYPES getServiceType() {
        return SERVICETYPES.VALID_USER_TOKEN;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public boolean isSuccessResponse(String response) {
        // Malformed JSON, or a responseCode that is missing, gives false.
        try {
            JSONObject jObj = new JSONObject(response);
            return jObj.getString("responseCode").equalsIgnoreCase("200");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean needsRetry() {
        return false;
    }

    @Override
    public void updateServerRoot() {
    }

    /**
     * Returns null when invalidFields or responseCode is missing or has the wrong type.
     * responseMsg defaults to "" when absent.
     */
    private ServiceException buildServiceException(JSONObject jObj){
        ServiceException connectionException = null;
        try {
            JSONObject invalidFieldsJson = jObj.getJSONObject("invalidFields");
            HashMap fields = (HashMap) UserSettingsParser.toMap(invalidFieldsJson);
            connectionException = new ServiceException(jObj.getInt("responseCode"), jObj.has("responseMsg")?jObj.getString("responseMsg"):"",getServiceType(), fields);
        } catch (Exception ignored) {

        }
        return connectionException;
    }
}
