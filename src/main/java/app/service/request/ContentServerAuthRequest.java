/*
 * Builds a GET request that asks the content server to authorize one book for a distribution, then
 * reads the reply into a ContentServerAuthResponse. The constructor puts the book id and
 * distribution id into the URL. After the call, isSuccess checks the reply. A good reply goes to
 * fillData, which maps it with Gson, and a bad one goes to handleError. When the server names a
 * new root, updateServerRoot stores it in the shared static server root and rebuilds this
 * request's URL from it.
 */
package app.service.request;

import android.content.Context;
import android.text.TextUtils;

import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import app.service.ServiceRequest;

import com.google.gson.Gson;
import android.util.Log;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ContentServerAuthResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentServerAuthRequest implements ServiceRequest {
    private long bookId;
    private String message = "";
    private String distributionId;
    private HttpRequest httpRequest;
    private ContentServerAuthResponse response;
    private long attempt = 1;
    private Context appContext;

    public ContentServerAuthRequest(Context context, long bookId, String distributionId) {
        this.bookId = bookId;
        this.appContext = context;
        this.distributionId = distributionId;
        // The first URL is rooted at SERVICE_AUTH_CONTENT_ROOT. The format constant takes bookId
        // as its first argument and distributionId as its second.
        String url = ServiceConstant.SERVICE_AUTH_CONTENT_ROOT + String.format(ServiceConstant.SERVICE_AUTH_CONTENT_SERVER, bookId, distributionId);
        httpRequest = new HttpRequest(url,context);
    }

    private void requestPackage() {
        // Keeps the same path and arguments but roots them at SERVICE_SERVER_ROOT. Only
        // updateServerRoot calls this, and it does so after replacing that root.
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format(ServiceConstant.SERVICE_AUTH_CONTENT_SERVER, bookId, distributionId);
        httpRequest.setUrl(url);
    }
    @Override
    public boolean needsAuth() {
        return true;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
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
                // This is a static field, so every request built after this point starts from the
                // new root, not only this one.
                ServiceConstant.SERVICE_SERVER_ROOT = object.getString("responseMsg");
                requestPackage();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleError(String errorMessage) {
        response = new ContentServerAuthResponse();
        // Matching ignores case, and errorMessage must be non-null. Each timeout name gets its own
        // code, for example 1001 here, and the same code is used for the exception and for
        // "connectionerror" in invalidFields.
        if (errorMessage.equalsIgnoreCase("ConnectTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
            invalidFields.put("connectionerror", 1001);
            response.setErrorMessage(new ServiceException(1001, "SERVER_CONNECTIONEXCEPTION", getServiceType(), invalidFields));
        } else if (errorMessage.equalsIgnoreCase("SocketTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
            invalidFields.put("connectionerror", 1002);
            response.setErrorMessage(new ServiceException(1002, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), invalidFields));
        } else if (errorMessage.equalsIgnoreCase("Exception")) {
            response.setSuccess(false);
            HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
            invalidFields.put("connectionerror", 1003);
            response.setErrorMessage(new ServiceException(1003, "SERVER_UNKNOWNEXCEPTION", getServiceType(), invalidFields));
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
            // Success means responseCode reads as "200". A code such as 401 gives false, and so
            // does a non-JSON body or a missing code, which throws JSONException.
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
        return SERVICETYPES.CONTENT_SERVER_AUTH_REQUEST;
    }

    /**
     * Returns null when responseCode is missing or not an int. invalidFields stays null when the
     * body has none, and the message defaults to "".
     */
    private ServiceException buildServiceException(JSONObject responseData) {
        ServiceException exception = null;
        try {
            HashMap<String, Integer> invalidFields = null;
            if (responseData.has("invalidFields")) {
                invalidFields = (HashMap) ServiceConstant.jsontoMap(responseData.getJSONObject("invalidFields"));
            }
            String message = "";
            if (responseData.has("responseMsg"))
                message = responseData.getString("responseMsg");
            exception = new ServiceException(responseData.getInt("responseCode"), message, getServiceType(), invalidFields);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exception;
    }

    @Override
    public void fillData(String responseData) {
        Log.e("TAG", "fillData response");

        // A null or empty body leaves response untouched, so getData may still return null or an
        // earlier result.
        if(!TextUtils.isEmpty(responseData)) {
            Gson gson = new Gson();
            response = gson.fromJson(responseData, ContentServerAuthResponse.class);
        }
    }
}
