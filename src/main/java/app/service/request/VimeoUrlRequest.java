/*
 * Resolves a Vimeo video to a direct playable address. It fetches the player config JSON for a
 * video id and reads the first progressive file entry. The constructor takes the video id and a
 * duration from the params list and builds a GET with JSON headers. handleResponse treats any
 * reply containing a "request" key as success, and copies both the URL and the stored duration
 * into a FetchVimeoUrlResponse. handleError maps timeout and generic failure names to
 * connectionerror codes, or reads a JSON error body.
 */
package app.service.request;

import android.content.Context;

import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchVimeoUrlResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import app.service.ServiceRequest;

public class VimeoUrlRequest implements ServiceRequest {
    private HttpRequest request;
    private FetchVimeoUrlResponse response;
    private Context context;
    /**
     * Parsed once in the constructor and passed through to the response unchanged. It is never
     * derived from the reply.
     */
    private int duration=0;

    public VimeoUrlRequest(Context context, String privateKey, String sIV,
                           ArrayList<NameValuePair> params) {
        this.context = context;
        // params needs at least two entries: index 0 is the video id and index 1 an integer
        // string. Fewer entries throw IndexOutOfBoundsException, and a non-numeric duration throws
        // NumberFormatException, both from the constructor.
        String url = String.format("https://player.vimeo.com/video/%1$s/config",params.get(0).getValue());
        duration=Integer.parseInt(params.get(1).getValue());

        request = new HttpRequest(url,context);
        request.addHeader("Content-Type","application/json");
        request.addHeader("Accept","application/json");
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public void handleResponse(String body) {
        JSONObject jObj=null;
        response = new FetchVimeoUrlResponse();
        try {
            jObj=new JSONObject(body);
            // Success does not come from a server responseCode. "200" or "404" is made up from the
            // presence of "request" and is used only to choose the branch below. Without
            // "request", success is never set.
            boolean success=isSuccessResponse(body);
            String responseCode=success? "200" : "404";
            if(responseCode.equalsIgnoreCase("200")) {
                response.setSuccess(true);
                response.setDuration(duration);
                // For {"request":{"files":{"progressive":[{"url":"u"}]}}}, the URL becomes "u". A
                // missing step or an empty progressive array throws after success and duration are
                // set, leaving success true with no URL.
                response.setURL(jObj.getJSONObject("request")
                        .getJSONObject("files")
                        .getJSONArray("progressive")
                        .getJSONObject(0)
                        .getString("url"));
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void handleError(String body) {
        response = new FetchVimeoUrlResponse();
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
            // Only JSONException is caught here. buildServiceException catches its own failures
            // and returns null instead.
            try {
                JSONObject jObj = new JSONObject(body);
                response.setSuccess(false);
                ServiceException exception = buildServiceException(jObj);
                response.setErrorMessage(exception);
            } catch (JSONException ignored) {}
        }
    }

    @Override
    public HttpRequest getRequest() {

        return request;
    }

    public SERVICETYPES getServiceType() {
        return SERVICETYPES.VIMEO_URL_REQUEST;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public boolean isSuccessResponse(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            // Presence of the top-level "request" key is the only test. Its contents are checked
            // later, in handleResponse.
            return jObj.has("request");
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
            HashMap fields = (HashMap) ServiceConstant.jsontoMap(invalidFieldsJson);
            connectionException = new ServiceException(jObj.getInt("responseCode"), jObj.has("responseMsg")?jObj.getString("responseMsg"):"",getServiceType(), fields);
        } catch (Exception ignored) {

        }
        return connectionException;
    }

}
