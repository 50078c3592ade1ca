/*
 * Builds a POST that sends a JWT made from the caller's body to a PDF signing endpoint, and reads
 * the JSON reply into a UserAnalyticsReportResponse. The constructor signs the body, picks the
 * endpoint, and attaches the token as the request body. After the exchange, handleResponse or
 * handleError runs, and each replaces the response object that getData returns. A reply counts as
 * success only when its responseCode is "200", and the signed document address comes from
 * signed_url. needsRetry always returns false, and updateServerRoot does nothing.
 */
package app.service.request;

import android.content.Context;
import android.util.Log;

import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.UserAnalyticsReportResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.service.ServiceRequest;

public class SignPdfRequest implements ServiceRequest {
    private final HttpRequest request;
    private final Context context;
    private UserAnalyticsReportResponse response;
    /**
     * Holds the JWT built from the constructor's body. It is always reassigned in the constructor,
     * and it is what gets sent, never the raw body.
     */
    String payload="";

    public SignPdfRequest(Context context, String url, String body) {
        this.context = context;
        JwtGenerator generator=new JwtGenerator("YOUR_SIGNING_KEY");
        // The token is created before the emptiness check below, so createJwt runs even when body
        // is null or empty.
        payload=generator.createJwt(body);
        // the report service: beside the server the rentalio.server.url property names, else the resource's address
        url = constants.ServiceConstants.getServerUrlProperty() != null
                ? constants.ServiceConstants.getServerUrlProperty() + "/signvalidator/live/generatedigipdf"
                : context.getResources().getString(com.rentalio.kitaboocloud.R.string.report_sign_url);

        // The url argument has been replaced just above, so the request always goes to the chosen
        // signing endpoint.
        request = new HttpRequest(url,context);

        // Only a non-empty body adds a payload and the JSON content type. With null or "" the POST
        // goes out with neither.
        if(body != null && body.length() > 0) {
            Log.e("pagetrackdata",body);
            request.setBody("", payload);
            request.addHeader("Content-Type", "application/json");
        }
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void handleResponse(String body) {
        JSONObject jObj=null;
        response = new UserAnalyticsReportResponse();
        try {
            jObj=new JSONObject(body);
            // A responseCode other than "200" (compared ignoring case) still sets success to
            // false, and the code then goes on to read signed_url.
            boolean success=jObj.getString("responseCode").equalsIgnoreCase("200");
            response.setSuccess(success);
            // getString throws when signed_url is missing. The catch then leaves the success flag
            // already set but no URL on the response.
            response.setURl(jObj.getString("signed_url"));
            Log.e("TAG", "FetchBookLastVisitedFolioResponse set-save:  NoOfPage :save done");

        } catch (Exception e) {
        }
    }

    @Override
    public void handleError(String body) {
        response = new UserAnalyticsReportResponse();
        JSONObject jObj=null;
        // The body is compared by name, ignoring case. Each known failure becomes a
        // ServiceException with code 1 and a connectionerror field: 1001 for a connect timeout,
        // 1002 for a socket timeout, 1003 for a generic "Exception".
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
            // Any other body is read as a JSON error reply. If it is not valid JSON, the response
            // keeps neither a success flag nor an error message.
            try {
                jObj = new JSONObject(body);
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
        return SERVICETYPES.USERANALYTICSREPORTSREQUEST;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public boolean isSuccessResponse(String response) {
        // A null reply returns false without parsing. Malformed JSON also ends as false after the
        // stack trace is printed.
        boolean success=false;
        JSONObject jObj=null;
        if(response != null){
            try {
                jObj=new JSONObject(response);
                success=jObj.getString("responseCode").equalsIgnoreCase("200");
            } catch (JSONException ignored) {
                ignored.printStackTrace();
            }
        }

        return success;
    }

    @Override
    public boolean needsRetry() {
        return false;
    }

    @Override
    public void updateServerRoot() {

    }

    /**
     * Returns null when invalidFields or responseCode is missing or has the wrong type, and
     * setErrorMessage then receives null. responseMsg is optional and becomes "" when absent.
     */
    private ServiceException buildServiceException(JSONObject jObj){
        ServiceException connectionException = null;
        try {
            JSONObject invalidFieldsJson = jObj.getJSONObject("invalidFields");
            HashMap fields = (HashMap) ServiceConstant.jsontoMap(invalidFieldsJson);
            connectionException = new ServiceException(jObj.getInt("responseCode"), jObj.has("responseMsg")?jObj.getString("responseMsg"):"",getServiceType(), fields);
        } catch (Exception ignored) {

        }
        return connectionException;
    }
}
