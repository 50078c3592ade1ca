/*
 * Builds a POST that logs a user in with a user name and password and turns the reply into a
 * LoginResponse. The constructor puts the user id and client id into the URL and sends the
 * credentials as a JSON body. After the call, isSuccess checks the response code. fillData then
 * reads the profile, roles, client id and user token, while handleError turns a transport or
 * server failure into a failed response. If the server names a new root, updateServerRoot stores
 * it in the shared static root and retryLogin repoints this request to it.
 */
package app.service.request;

import android.content.Context;
import android.text.TextUtils;

import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import app.service.ServiceRequest;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.LoginResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest implements ServiceRequest {
    private HttpRequest httpRequest;
    private LoginResponse response;
    private String userName = null;
    private String password = null;
    private String clientId  = "";
    private String userId = null;



    public LoginRequest(Context appContext, String userName, String password, String userId, String clientId ) {
        this.userName = userName;
        this.password = password;
        this.clientId = clientId;
        this.userId = userId;

        String url = "";

        // An empty or null clientId is formatted as "", so the URL ends in "clientID=" rather than
        // "clientID=null".
        if(TextUtils.isEmpty(clientId)) {
            url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/authenticateUser?clientID=%2$s", userId, "");
        } else {
            url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/authenticateUser?clientID=%2$s", userId, this.clientId);

        }

        httpRequest = new HttpRequest(url,appContext);

        String requestBody = "";
        // If building the body fails, the request is still sent, with an empty body.
        try {
            requestBody = buildRequestBody(userName, password);
        } catch (JSONException e){
            e.printStackTrace();
        }

        httpRequest.setBody("", requestBody);
        httpRequest.addHeader("Content-Type", "application/json");
        httpRequest.addHeader("Accept", "application/json");
    }
    @Override
    public boolean needsAuth() {
        return true;
    }



    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public void updateServerRoot() {
        try {
            JSONObject object = new JSONObject(getRequest().getResponse());
            if (object.has("responseMsg")) {
                // This changes the static root for all later requests, then rebuilds this
                // request's URL with the same user id and client id.
                ServiceConstant.SERVICE_SERVER_ROOT = object.getString("responseMsg");
                retryLogin();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the constructor's URL rule. Only the URL is replaced, and the body and headers set
     * in the constructor stay as they are.
     */
    private void retryLogin() {
        String url;
        if(TextUtils.isEmpty(clientId)) {
            url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/authenticateUser?clientID=%2$s", userId, "");
        } else {
            url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/authenticateUser?clientID=%2$s", userId, clientId);

        }
        httpRequest.setUrl(url);
    }
    @Override
    public void handleError(String errorMessage) {
        response = new LoginResponse();
        // Error names match ignoring case, and errorMessage must be non-null. These responses pass
        // 1 as the exception code and keep 1001, 1002 or 1003 in invalidFields.
        if (errorMessage.equalsIgnoreCase("ConnectTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
            invalidFields.put("connectionerror", 1001);
            response.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), invalidFields));
        } else if (errorMessage.equalsIgnoreCase("SocketTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
            invalidFields.put("connectionerror", 1002);
            response.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), invalidFields));
        } else if (errorMessage.equalsIgnoreCase("Exception")) {
            response.setSuccess(false);
            HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
            invalidFields.put("connectionerror", 1003);
            response.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), invalidFields));
        } else
            try {
                JSONObject jObject = new JSONObject(errorMessage);
                response.setSuccess(false);
                response.setErrorMessage(buildServiceException(jObject));
            } catch (Exception e) {
            }
    }

    @Override
    public boolean isSuccess(String responseData) {
        boolean success = false;
        try {
            JSONObject jObject = new JSONObject(responseData);
            // Only a responseCode of "200" counts as success. An unparsable body or a missing code
            // gives false.
            if (jObject.getString("responseCode").equalsIgnoreCase("200")) {
                success = true;
            } else {
                success = false;
            }
        } catch (JSONException e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    @Override
    public HttpRequest getRequest() {
        return httpRequest;
    }



    public SERVICETYPES getServiceType() {
        return SERVICETYPES.LOGINREQUEST;
    }

    @Override
    public void fillData(String responseData) {
        // Fields are filled in order. A missing required key such as user, id, firstName, roles,
        // clientID or userToken throws, and the exception is swallowed. The response then keeps
        // whatever was set before that point, including the success flag.
        response = new LoginResponse();
        try {
            JSONObject jObject = new JSONObject(responseData);
            if (jObject.getString("responseCode").equalsIgnoreCase("200")) {
                response.setSuccess(true);
            } else {
                response.setSuccess(false);
            }
            JSONObject user = jObject.getJSONObject("user");

            response.setUserid(user.getInt("id"));
            // The name used to log in is stored as both the user name and the email. Neither is
            // read from the reply.
            response.setUserName(userName);
            if (user.has("profilePicURL"))
                response.setProfilePicUrl(user.getString("profilePicURL"));
            response.setFirstName(user.getString("firstName"));
            if (user.has("lastName"))
                response.setLastName(user.getString("lastName"));
            else response.setLastName("");
            response.setEmailID(userName);

            if (jObject.has("clientAuthToken")) {
                response.setClientAuthToken(jObject.getString("clientAuthToken"));
            }

            JSONArray rolesArray = user.getJSONArray("roles");
            // Each role overwrites the previous role's id and name, so with roles [A, B] the
            // response ends with B's. A description is replaced only when the later role has one.
            for (int rolecount = 0; rolecount < rolesArray.length(); rolecount++) {
                JSONObject role = rolesArray.getJSONObject(rolecount);
                response.setRoleID(role.getString("id"));
                response.setRoleName(role.getString("name"));
                if (role.has("desc")) {
                    response.setRoleDescription(role.getString("desc"));
                }
            }

            // clientID and userToken are read last, so a reply missing them still has its profile
            // and roles filled in.
            response.setClientID(jObject.getString("clientID"));
            response.setUserToken(jObject.getString("userToken"));
        } catch (Exception e) {

        }
    }

    private ServiceException buildServiceException(JSONObject responseData) {
        ServiceException exception = null;
        try {
            HashMap<String, Integer> invalidFields = null;

            // An error body without invalidFields throws here, and the method returns null.
            invalidFields = (HashMap) ServiceConstant.jsontoMap(responseData.getJSONObject("invalidFields"));

            String message = "";
            if (responseData.has("responseMsg"))
                message = responseData.getString("responseMsg");
            exception = new ServiceException(responseData.getInt("responseCode"), message, getServiceType(), invalidFields);
        } catch (Exception e) {
        }
        return exception;
    }

    /**
     * Produces a body such as {"user":{"userName":"a","password":"b"}}.
     */
    private String buildRequestBody(String userName, String password) throws JSONException {
        String requestBody = "";

        JSONObject user = null;
        JSONObject profileRequest = new JSONObject();

        user = new JSONObject();
        user.put("userName", userName);
        user.put("password", password);

        profileRequest.put("user", user);
        requestBody = profileRequest.toString();
        return requestBody;
    }
}
