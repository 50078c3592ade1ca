/*
 * Fetches a user's reader settings with an authenticated GET, and parses a "200" reply through
 * UserSettingsParser into a UserSetttingResponse. The URL comes from the shared static
 * ServiceConstant.SERVICE_SERVER_ROOT plus the userId. needsRetry returns true, and
 * updateServerRoot prepares the next attempt. It reads a new root from the responseMsg of the last
 * stored response, writes it to that shared static, and rebuilds this request's URL. Timeouts,
 * generic failures and JSON error bodies are all turned into a ServiceException by handleError.
 */
package app.service.request;

import android.content.Context;

import app.reader.json.UserSettingsParser;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.UserSetttingResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.service.ServiceRequest;

public class UserSettingRequest2 implements ServiceRequest {
    private Context context;
    /**
     * Kept so refreshRequestUrl can rebuild the same path after the root changes.
     */
    private String userId;
    private UserSetttingResponse response;
    private HttpRequest request;
    private JSONArray penColors;

    public UserSettingRequest2(Context context, String userToken,String userId) {
        this.context = context;
        this.userId=userId;
        // This format must match the one in refreshRequestUrl, so a retry hits the same endpoint
        // under the new root.
        String  url = ServiceConstant.SERVICE_SERVER_ROOT
                + String.format("services/api/reader/user/%1$s/ANDROID/fetchUserSetting", userId);
        request = new HttpRequest(url, context);
        request.addHeader("usertoken",userToken);
    }

    @Override
    public boolean needsRetry() {
        return true;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public void handleResponse(String body) {
        JSONObject jObj = null;
        response = new UserSetttingResponse();
        try {
            jObj = new JSONObject(body);
            boolean success = jObj.getString("responseCode").equalsIgnoreCase("200");
            response.setSuccess(success);
            if (response.isSuccess()) {
                // parseSettings receives the raw body string, not jObj, so the reply is parsed a
                // second time there.
                response.setSettingVO(UserSettingsParser.parseSettings(context, body));
                response.setPenColors(penColors);
            }
        } catch (Exception ignored) {

        }
    }
    /**
     * Recomputes the URL from the current static root. It must run after the root is reassigned,
     * or the old host stays in the request.
     */
    private void refreshRequestUrl() {
        String  url = ServiceConstant.SERVICE_SERVER_ROOT
                + String.format("services/api/reader/user/%1$s/ANDROID/fetchUserSetting", userId);
        request.setUrl(url);
    }
    // Takes the server root sent back in responseMsg and rebuilds the request URL with it.
    @Override
    public void updateServerRoot() {
        try {
            // Reads the HttpRequest's stored response, so it only has an effect once a response
            // exists. Without responseMsg, neither the root nor the URL changes.
            JSONObject responseJson = new JSONObject(getRequest().getResponse());
            if(responseJson.has("responseMsg")) {
                // Writing the static root changes the URL of every request built from it
                // afterwards, not only this one. The format string has no leading slash, so the
                // new root must end with its own separator.
                ServiceConstant.SERVICE_SERVER_ROOT = responseJson.getString("responseMsg");
                refreshRequestUrl();
            }
        } catch (JSONException e) {

        }
    }

    @Override
    public boolean isSuccessResponse(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            return jObj.getString("responseCode").equalsIgnoreCase("200");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void handleError(String body) {
        response = new UserSetttingResponse();
        // Matches the body by name, ignoring case: 1001 for a connect timeout, 1002 for a socket
        // timeout, 1003 for a generic "Exception". Each is wrapped in a ServiceException with code
        // 1.
        if (body.equalsIgnoreCase("ConnectTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> fields = new HashMap<>();
            fields.put("connectionerror", 1001);
            ServiceException connectionException = new ServiceException(1,
                    "SERVER_CONNECTIONEXCEPTION", getServiceType(), fields);
            response.setErrorMessage(connectionException);
        } else if (body.equalsIgnoreCase("SocketTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> fields = new HashMap<>();
            fields.put("connectionerror", 1002);
            ServiceException connectionException = new ServiceException(1,
                    "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), fields);
            response.setErrorMessage(connectionException);
        } else if (body.equalsIgnoreCase("Exception")) {
            response.setSuccess(false);
            HashMap<String, Integer> fields = new HashMap<>();
            fields.put("connectionerror", 1003);
            ServiceException connectionException = new ServiceException(1,
                    "SERVER_UNKNOWNEXCEPTION", getServiceType(), fields);
            response.setErrorMessage(connectionException);
        } else {
            // Any other body is read as a JSON error reply. Text that is not JSON leaves the new
            // response without a flag or error.
            try {
                JSONObject jObj = new JSONObject(body);
                response.setSuccess(false);
                ServiceException exception = buildServiceException(jObj);
                response.setErrorMessage(exception);
            } catch (Exception ignored) {

            }
        }
    }
    /**
     * Converts invalidFields with UserSettingsParser.toMap. Returns null if invalidFields or
     * responseCode is missing or has the wrong type.
     */
    private ServiceException buildServiceException(JSONObject jObj) {
        ServiceException connectionException = null;
        try {
            JSONObject invalidFieldsJson = jObj.getJSONObject("invalidFields");
            HashMap fields = (HashMap) UserSettingsParser.toMap(invalidFieldsJson);
            connectionException = new ServiceException(jObj.getInt("responseCode"),
                    jObj.has("responseMsg") ? jObj.getString("responseMsg") : "", getServiceType(), fields);
        } catch (Exception ignored) {

        }
        return connectionException;
    }
    @Override
    public HttpRequest getRequest() {
        return request;
    }

    public SERVICETYPES getServiceType() {
        return SERVICETYPES.USER_SETTING_REQUEST;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

}
