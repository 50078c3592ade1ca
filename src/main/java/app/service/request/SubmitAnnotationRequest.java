/*
 * Targets the submitAnnotations endpoint for one book on this device, sending only the user token
 * header. The caller runs the HttpRequest from getRequest with the method from getMethod, then
 * calls onResponse or onError. Each of these replaces the response that getData returns. In both
 * isSuccess and onResponse, success means "responseCode" reads "200" ignoring case.
 */
package app.service.request;

import android.content.Context;

import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import app.service.ServiceRequest;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.SubmitAnnotationResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import device.DeviceUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitAnnotationRequest implements ServiceRequest {

    private HttpRequest request;

    private SubmitAnnotationResponse response;


    public SubmitAnnotationRequest(Context context, long bookId, String userToken) {

        // The device id comes from DeviceUtils.getDeviceId(context); with device id D and bookId
        // 42, the path is "services/api/reader/collab/D/ANDROID/42/submitAnnotations".
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/collab/%1$s/ANDROID/%2$s/submitAnnotations", DeviceUtils.getDeviceId(context), bookId);
        request = new HttpRequest(url, context);

        // Only the token header is added here; no Content-Type, Accept or body is set on this
        // request.
        request.addHeader("usertoken", userToken);
    }

    @Override
    public void onResponse(String response) {
        // A fresh response is made on every call; if parsing fails, the error is logged and
        // setSuccess is never called.
        this.response = new SubmitAnnotationResponse();
        JSONObject responseObj;
        try {
            responseObj = new JSONObject(response);
            boolean success = responseObj.getString("responseCode").equalsIgnoreCase("200");
            this.response.setSuccess(success);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(String errorString) {
        this.response = new SubmitAnnotationResponse();
        // errorString must be non-null, because equalsIgnoreCase is called on it directly.
        if (errorString.equalsIgnoreCase("ConnectTimeoutException")) {
            this.response.setSuccess(false);
            HashMap<String, Integer> invalidFieldedList = new HashMap<String, Integer>();
            invalidFieldedList.put("connectionerror", 1001);

            // All three transport failures use exception code 1; the "connectionerror" entry
            // (1001, 1002 or 1003) tells them apart.
            ServiceException error = new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), invalidFieldedList);
            this.response.setErrorMessage(error);

        } else if (errorString.equalsIgnoreCase("SocketTimeoutException")) {
            this.response.setSuccess(false);
            HashMap<String, Integer> invalidFieldedList = new HashMap<String, Integer>();
            invalidFieldedList.put("connectionerror", 1002);

            ServiceException error = new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), invalidFieldedList);
            this.response.setErrorMessage(error);
        } else if (errorString.equalsIgnoreCase("Exception")) {
            this.response.setSuccess(false);
            HashMap<String, Integer> invalidFieldedList = new HashMap<String, Integer>();
            invalidFieldedList.put("connectionerror", 1003);

            ServiceException error = new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), invalidFieldedList);
            this.response.setErrorMessage(error);
        } else {
            try {
                // Any other string is parsed as a JSON error body; a parse failure is logged and
                // leaves the response with no error message.
                JSONObject responseObj = new JSONObject(errorString);
                this.response.setSuccess(false);

                ServiceException error = buildError(responseObj);
                this.response.setErrorMessage(error);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onRedirect() {

    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public boolean allowsRetry() {
        return false;
    }

    @Override
    public HttpRequest getRequest() {
        return request;
    }

    public SERVICETYPES getServiceType() {

        return SERVICETYPES.SAVETSTUDENTANNOTATIONS;
    }

    @Override
    public IServiceResponse getData() {

        return response;
    }

    @Override
    public boolean isSuccess(String response) {
        // Returns false for a body that is not JSON or that lacks "responseCode".
        boolean success = false;
        try {
            JSONObject responseObj = new JSONObject(response);
            success = responseObj.getString("responseCode").equalsIgnoreCase("200");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    private ServiceException buildError(JSONObject responseObj) {
        ServiceException serviceException = null;
        try {
            // invalidFields is required; without it the lookup throws, the catch swallows it, and
            // null is returned, which onError stores as the error.
            HashMap<String, Integer> invalidFieldedList = (HashMap<String, Integer>) ServiceConstant.jsontoMap(responseObj.getJSONObject("invalidFields"));
            int errorCode = responseObj.getInt("responseCode");
            String responseText = "";

            if (responseObj.has("responseMsg"))
                responseText = responseObj.getString("responseMsg");

            serviceException = new ServiceException(errorCode, responseText, getServiceType(), invalidFieldedList);
        } catch (Exception e) {
        }
        return serviceException;
    }

}
