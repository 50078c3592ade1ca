/*
 * Asks the server for the id assigned to a collection, using a GET call that carries only the user
 * token header. Unlike the other requests here, this one is retryable. Its applyServerRedirect
 * reads the reply stored on the HttpRequest and takes "responseMsg" as a new server root. It
 * writes that root into the shared static ServiceConstant.SERVICE_SERVER_ROOT and rebuilds the
 * same path from the userId and collectionId kept in fields. Because the root is static, every
 * request constructed afterwards also targets the new root.
 */
package app.service.request;

import android.content.Context;
import android.text.TextUtils;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchCollectionCBMIdResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.service.ServiceRequest;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;

public class FetchCollectionCbmIdRequest implements ServiceRequest {
    private FetchCollectionCBMIdResponse response;

    private HttpRequest request;
    private Context context;
    /**
     * userId and collectionId are kept so that applyServerRedirect can rebuild the endpoint path
     * on a new root.
     */
    private String userId;
    private String token;
    private String clientId;
    private long collectionId;

    public FetchCollectionCbmIdRequest(Context activity, String token, String userId, String mClientId, long collectionId) {

        this.context = activity;
        this.userId = userId;
        clientId = mClientId;
        this.collectionId = collectionId;
        // The root is joined to the path by plain concatenation, so it has to end with a slash for
        // the URL to form correctly.
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/%2$s/fetchCollectionCBMId", userId, collectionId);
        request = new HttpRequest(url, activity);
        this.token = token;
        // Only the user token header is set here, with no content-type or accept headers.
        request.addHeader("usertoken", token);
    }


    private void requestAuthentication() {
        String urls = "";

        if (TextUtils.isEmpty(clientId)) {
            urls = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/authenticateUser?clientID=%2$s", userId, "");
        } else {
            urls = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/authenticateUser?clientID=%2$s", userId, clientId);
        }
        request.setUrl(urls);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public void applyServerRedirect() {
        String responseb = "";

        try {
            // The redirect target comes from the body stored on the HttpRequest. If that body is
            // not JSON, the exception is printed and the URL stays unchanged.
            JSONObject server = new JSONObject(this.getRequest().getResponse());

            if (server.has("responseMsg")) {
                responseb = server.getString("responseMsg");
                // Assigning the static root changes the server for every request built later, not
                // just this one. The rebuilt URL repeats the constructor's format, so the same
                // endpoint is called on the new root.
                ServiceConstant.SERVICE_SERVER_ROOT = responseb;
                request.setUrl(ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/%2$s/fetchCollectionCBMId", userId, collectionId));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isRetryable() {
        // Reports true, which lets this request be retried after applyServerRedirect has pointed
        // it at the new root.
        return true;
    }

    @Override
    public void parseError(String errorResponse) {
        response = new FetchCollectionCBMIdResponse();
        // Uses the same sentinel mapping as the sibling requests: connect timeout 1001, socket
        // timeout 1002 and a generic exception 1003, all under responseCode 1 and tagged
        // FETCH_COLLECTION_CBMID_REQUEST.
        if (errorResponse.equalsIgnoreCase("ConnectTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
            invalidFields.put("connectionerror", 1001);
            ServiceException errror = new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), invalidFields);
            response.setErrorMessage(errror);
        } else if (errorResponse.equalsIgnoreCase("SocketTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
            invalidFields.put("connectionerror", 1002);
            ServiceException errror = new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), invalidFields);
            response.setErrorMessage(errror);

        } else if (errorResponse.equalsIgnoreCase("Exception")) {
            response.setSuccess(false);
            HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
            invalidFields.put("connectionerror", 1003);
            ServiceException errror = new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), invalidFields);
            response.setErrorMessage(errror);

        } else {
            JSONObject errorObj = null;
            try {
                errorObj = new JSONObject(errorResponse);
                response.setSuccess(false);
                ServiceException errror = parseErrorObject(errorObj);
                response.setErrorMessage(errror);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public HttpRequest getRequest() {
        return request;
    }

    public SERVICETYPES getRequestType() {

        return SERVICETYPES.FETCH_COLLECTION_CBMID_REQUEST;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public boolean isSuccessResponse(String responseBody) {

        try {
            // Returns true only for a JSON body whose "responseCode" reads "200". Missing keys and
            // unparsable text return false.
            JSONObject mainJsonObject = new JSONObject(responseBody);
            String status = mainJsonObject.getString("responseCode");
            if (status.equalsIgnoreCase("200")) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null when "invalidFields" is not an object or "responseCode" is not an int. The
     * message falls back to an empty string.
     */
    private ServiceException parseErrorObject(JSONObject errorObj) {

        try {
            JSONObject invalidFields = errorObj.getJSONObject("invalidFields");
            HashMap<String, Integer> mapOfInvalidFields = (HashMap<String, Integer>) ServiceConstant.jsontoMap(invalidFields);
            int responseCode = errorObj.getInt("responseCode");
            String responseMessage = "";
            if (errorObj.has("responseMsg")) {
                responseMessage = errorObj.getString("responseMsg");
            }
            return new ServiceException(responseCode, responseMessage, getRequestType(), mapOfInvalidFields);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void parseResponse(String cbmResponse) {
        // This method does not set the success flag, so isSuccessResponse is where "responseCode"
        // gets checked. Only the assigned id is copied into the new response.
        response = new FetchCollectionCBMIdResponse();
        JSONObject mainJsonObject = null;
        try {

            mainJsonObject = new JSONObject(cbmResponse);


            // A reply without this key leaves the id unset instead of failing. Unparsable text is
            // caught silently and leaves an empty response.
            if (mainJsonObject.has("assignedkitabooId")) {
                response.setAssignedKitabooId(mainJsonObject.getString("assignedkitabooId"));
            }

        } catch (Exception e) {
        }
    }

}
