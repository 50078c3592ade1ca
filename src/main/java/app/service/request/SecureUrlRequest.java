/*
 * Asks the server for a secure URL for a user with a GET whose query string buildQuery builds from
 * caller-supplied name/value pairs. onResponse stores the URL carried in "responseMsg" when
 * responseCode reads "200". onError turns transport failure names or JSON error bodies into a
 * ServiceException on the response. Both callbacks replace the response field that getData
 * returns.
 */
package app.service.request;

import android.content.Context;

import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import app.service.ServiceRequest;

import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchClientSecureUrlResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SecureUrlRequest implements ServiceRequest {

    HttpRequest request;

    FetchClientSecureUrlResponse response;

    Context context;

    public SecureUrlRequest(Context context, String userId, String userToken, ArrayList<NameValuePair> args) {

        this.context = context;
        // The template ends in "?", so buildQuery's output is appended directly; with empty args
        // the URL ends in a bare "?".
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/secure/%1$s/ANDROID/getSecureURL?", userId);

        // args must be non-null, because buildQuery calls isEmpty on it.
        url = url.concat(buildQuery(args));
        request = new HttpRequest(url, this.context);
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Accept", "application/json");
        request.addHeader("usertoken", userToken);

    }

    @Override
    public void onResponse(String response) {
        // A fresh response is made on every call; a non-200 code or a parse failure leaves it with
        // no URL, no error message and setSuccess never called.
        this.response = new FetchClientSecureUrlResponse();
        JSONObject responseObj;
        try {
            responseObj = new JSONObject(response);
            boolean success = responseObj.getString("responseCode").equalsIgnoreCase("200");
            if (success) {
                this.response.setSuccess(true);

                // On success, responseMsg carries the URL itself rather than a message.
                String key = responseObj.getString("responseMsg");

                this.response.setURL(key);

            }

        } catch (JSONException e) {

        }

    }

    @Override
    public void onError(String errorString) {
        response = new FetchClientSecureUrlResponse();
        // Callers can tell the three transport failures apart by the "connectionerror" entry
        // (1001, 1002, 1003); the exception codes here are 1, 1001 and 1.
        if (errorString.equalsIgnoreCase("ConnectTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> invalidFieldedList = new HashMap<String, Integer>();
            invalidFieldedList.put("connectionerror", 1001);

            ServiceException error = new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), invalidFieldedList);
            response.setErrorMessage(error);
        } else if (errorString.equalsIgnoreCase("SocketTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> invalidFieldedList = new HashMap<String, Integer>();
            invalidFieldedList.put("connectionerror", 1002);

            ServiceException error = new ServiceException(1001, "SERVER_CONNECTIONEXCEPTION", getServiceType(), invalidFieldedList);
            response.setErrorMessage(error);
        } else if (errorString.equalsIgnoreCase("Exception")) {
            response.setSuccess(false);
            HashMap<String, Integer> invalidFieldedList = new HashMap<String, Integer>();
            invalidFieldedList.put("connectionerror", 1003);

            ServiceException error = new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), invalidFieldedList);
            response.setErrorMessage(error);
        } else {
            try {
                // Any other string is parsed as a JSON error body; only a JSONException is caught,
                // and it leaves the response with no error message.
                JSONObject responseObj = new JSONObject(errorString);
                response.setSuccess(false);

                ServiceException error = buildError(responseObj);
                response.setErrorMessage(error);

            } catch (JSONException e) {
            }
        }
    }

    @Override

    public void onRedirect() {

    }

    @Override
    public HttpRequest getRequest() {
        return request;
    }

    public SERVICETYPES getServiceType() {

        return SERVICETYPES.SECURE_URL_REQUEST;
    }

    @Override
    public IServiceResponse getData() {

        return response;
    }

    @Override
    public boolean allowsRetry() {
        return false;
    }

    /**
     * Example: pairs (a, "x y") and (b, "1") give "a=" + escapeString("x y") + "&b=" +
     * escapeString("1"); only values pass through Utils.escapeString, and names are appended as
     * given.
     */
    private String buildQuery(ArrayList<NameValuePair> args) {
        String query = "";

        if (!args.isEmpty()) {
            for (NameValuePair nvpair : args) {
                // Puts "&" only between pairs, so the query never starts with one.
                if (!query.isEmpty())
                    query = query.concat("&");

                query = query.concat(nvpair.getName() + "=" + Utils.escapeString(nvpair.getValue()));
            }
        }

        return query;
    }

    @Override
    public boolean isSuccess(String response) {
        boolean success = false;
        try {
            JSONObject responseObj = new JSONObject(response);
            success = responseObj.getString("responseCode").equalsIgnoreCase("200");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    private ServiceException buildError(JSONObject responseObj) {
        ServiceException serviceException = null;
        try {
            // invalidFields is required; without it getJSONObject throws, the catch swallows it,
            // and null is returned as the error.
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
