/*
 * Sends a change-password POST for one user as a JSON body and turns the reply into a
 * ChangePasswordResponse. The constructor fixes the URL, headers and body up front, and
 * SDKManager's isPasswordEncrypted setting picks between a body with plain password members and
 * one with encrypted ones. parseResponse records only whether responseCode is 200, while
 * handleError also attaches a ServiceException. getData returns the last response either one
 * built, or null before either runs.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ChangePasswordResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.reader.json.UserSettingsParser;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import app.service.ServiceRequest;

public class ChangePasswordRequest2 implements ServiceRequest {

    private ChangePasswordResponse response;

    private HttpRequest request;
    private Context context;

    /**
     * pass and newPassword go into the body unchanged; the encryption setting only chooses the
     * member names they are stored under.
     */
    public ChangePasswordRequest2(Context context, String userId, String usertoken, String userName, String pass, String newPassword) {
        this.context=context;

        String URI = ServiceConstant.SERVICE_SERVER_ROOT
                + String.format("services/api/reader/user/%1$s/ANDROID/changePassword", userId,context.getResources().getString(R.string.clientid));

        request = new HttpRequest(URI, context,"A");
        request.addHeader("usertoken", usertoken);
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Accept", "application/json");
        if (SDKManager.getInstance().isPasswordEncrypted()) {
            request.setBody("", buildEncryptedPasswordJson(userName, pass, newPassword));
        } else {
            request.setBody("", buildPlainPasswordJson(userName, pass, newPassword));
        }
    }

    /**
     * Produces {"user":{"userName":…,"password":…},"newPassword":…}. A null argument makes
     * org.json drop that member rather than fail.
     */
    private String buildPlainPasswordJson(String userName, String oldPassword, String newPassword) {
        JSONObject body = new JSONObject();
        JSONObject user = new JSONObject();
        try {
            user.put("userName", userName);
            user.put("password", oldPassword);
            body.put("user", user);
            body.put("newPassword", newPassword);

        } catch (Exception exception) {

        }
        return body.toString();
    }

    /**
     * Same shape as the plain body, with encryptedPassword inside user and newEncryptedPassword at
     * the top level.
     */
    private String buildEncryptedPasswordJson(String userName, String oldPassword, String newPassword) {
        JSONObject body = new JSONObject();
        JSONObject user = new JSONObject();
        try {
            user.put("userName", userName);
            user.put("encryptedPassword", oldPassword);
            body.put("user", user);
            body.put("newEncryptedPassword", newPassword);

        } catch (Exception exception) {
        }
        return body.toString();
    }

    /**
     * Nothing to do here: the request is complete once the constructor returns.
     */
    @Override
    public void prepare() {
    }

    /**
     * Matches the three transport failure names ignoring case and gives codes 1001, 1002 and 1003
     * under connectionerror; any other text is read as a JSON error body. A body that is not JSON
     * leaves success false with no error message. The argument must be non-null, because
     * equalsIgnoreCase is called on it first.
     */
    @Override
    public void handleError(String response) {
        this.response = new ChangePasswordResponse();
        boolean success = false;

        if (response.equalsIgnoreCase("ConnectTimeoutException")) {
            this.response.setSuccess(success);
            HashMap<String, Integer> invalidFields = new HashMap<>();
            invalidFields.put("connectionerror",1001);
            ServiceException serviceException = new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), invalidFields);
            this.response.setErrorMessage(serviceException);
        } else if (response.equalsIgnoreCase("SocketTimeoutException")) {
            this.response.setSuccess(success);
            HashMap<String, Integer> invalidFields = new HashMap<>();
            invalidFields.put("connectionerror",1002);
            ServiceException serviceException = new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), invalidFields);
            this.response.setErrorMessage(serviceException);
        } else if (response.equalsIgnoreCase("Exception")) {
            this.response.setSuccess(success);
            HashMap<String, Integer> invalidFields = new HashMap<>();
            invalidFields.put("connectionerror",1003);
            ServiceException serviceException = new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), invalidFields);
            this.response.setErrorMessage(serviceException);
        } else {
            try {
                JSONObject jObject = new JSONObject(response);
                this.response.setSuccess(success);
                ServiceException serverException = buildServiceException(jObject);
                this.response.setErrorMessage(serverException);
            } catch (JSONException e) {
                this.response.setSuccess(success);
            }
        }
    }

    @Override
    public HttpRequest getRequest() {
        return request;
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    public SERVICETYPES getServiceType() {
        return SERVICETYPES.CHANGE_PASSEORD_REQUEST;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    /**
     * Non-JSON text or a missing responseCode counts as failure instead of throwing.
     */
    @Override
    public boolean isSuccessResponse(String response) {
        try {
            JSONObject jObject = new JSONObject(response);
            String code = jObject.getString("responseCode");
            String success = "200";
            if (code.equalsIgnoreCase(success)) {
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Returns null when responseCode or invalidFields is missing, since the catch swallows the
     * exception; responseMsg falls back to an empty string.
     */
    private ServiceException buildServiceException(JSONObject jObject) {
        try {
            int responseCode = jObject.getInt("responseCode");
            String responseMsg = "";
            if (jObject.has("responseMsg")) {
                responseMsg = jObject.getString("responseMsg");
            }

            HashMap invalidFields = null;
            JSONObject invalidFieldsObj = jObject.getJSONObject("invalidFields");
            invalidFields = (HashMap) UserSettingsParser.toMap(invalidFieldsObj);

            return new ServiceException(responseCode, responseMsg, getServiceType(), invalidFields);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Unlike handleError, no ServiceException is built here, so a non-200 reply gives a response
     * with success false and no error message.
     */
    @Override
    public void parseResponse(String response) {
        ChangePasswordResponse serverResponse = new ChangePasswordResponse();
        try {
            JSONObject jObject = new JSONObject(response);
            String code = jObject.getString("responseCode");
            String success = "200";
            boolean status = false;
            if (code.equalsIgnoreCase(success)) {
                status = true;
            } else {
                status = false;
            }
            serverResponse.setSuccess(status);
            this.response = serverResponse;
        } catch (JSONException e) {
            serverResponse.setSuccess(false);
            this.response = serverResponse;
        }

    }

}
