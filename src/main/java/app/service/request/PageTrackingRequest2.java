/*
 * Sends page-tracking analytics for one book as a POST to the distribution's saveTrackingData
 * endpoint and records whether the server accepted it. The caller supplies the tracking JSON
 * already built. The constructor attaches it, together with the headers, only when it looks like
 * tracking data. isSuccess and fillData both judge the reply by responseCode. Every response
 * carries the book id, so callers can tell which book's save finished. The URL is fixed when the
 * request is built.
 */
package app.service.request;

import android.content.Context;
import android.util.Log;

import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import app.service.ServiceRequest;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.PageTrackingServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PageTrackingRequest2 implements ServiceRequest {
    private final Context appContext;
    private final HttpRequest httpRequest;
    private final long bookId;
    private PageTrackingServiceResponse response;
    /**
     * Holds the token that is also sent as the usertoken header.
     */
    String userToken = "";


    public PageTrackingRequest2(Context context, long bookId,String userToken, String distributionId, String trackingInfo) {
        this.appContext = context;
        this.bookId = bookId;
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/analytics/%1$s/ANDROID/saveTrackingData", distributionId);
        httpRequest = new HttpRequest(url,context);
        this.userToken =userToken;
        // The body and all three headers are set only when trackingInfo is non-empty and contains
        // "timeSpent". Otherwise the request goes out with no body and no usertoken header.
        if (trackingInfo!= null && trackingInfo.length() > 0 && trackingInfo.contains("timeSpent")) {
            Log.e("pagetrackdata", trackingInfo);
            httpRequest.setBody("", trackingInfo);
            httpRequest.addHeader("usertoken", userToken);
            httpRequest.addHeader("Content-Type", "application/json");
            httpRequest.addHeader("Accept", "application/json");
        }

    }

    @Override
    public boolean needsAuth() {
        return false;
    }


    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void fillData(String responseData) {
        // The book id is set before parsing, so it is present even when the body is not JSON or
        // lacks responseCode. In those cases success keeps its default.
        response = new PageTrackingServiceResponse();
        response.setBookID(bookId);
        try {
            JSONObject jObject = new JSONObject(responseData);
            // A responseCode of "200" marks success. Any other value, such as "500", marks
            // failure.
            if (jObject.getString("responseCode").equalsIgnoreCase("200")) {
                response.setSuccess(true);
            } else {
                response.setSuccess(false);
            }

            Log.e("TAG", "FetchBookLastVisitedFolioResponse set-save:  NoOfPage :save done");

        } catch (Exception e) {

        }
    }

    @Override
    public void handleError(String errorMessage) {
        // The book id is set first, as in fillData, so error responses still name the book.
        response = new PageTrackingServiceResponse();
        response.setBookID(bookId);
        // errorMessage must be non-null, and matching ignores case. These branches pass 1 as the
        // exception code and keep 1001 to 1003 in invalidFields.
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
                // Any other message is parsed as a JSON error body. If it is not JSON, the
                // response keeps only its book id.
                JSONObject jObject = null;
                jObject = new JSONObject(errorMessage);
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
            Log.d("PageTrackingResponse", responseData);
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
        return SERVICETYPES.PAGETRACKINGREQUEST;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public void updateServerRoot() {

    }

    private ServiceException buildServiceException(JSONObject responseData) {
        ServiceException exception = null;
        try {
            HashMap<String, Integer> invalidFields = null;

            // A missing invalidFields throws here, and the method returns null.
            invalidFields = (HashMap) ServiceConstant.jsontoMap(responseData.getJSONObject("invalidFields"));


            String message = "";
            if (responseData.has("responseMsg"))
                message = responseData.getString("responseMsg");
            exception = new ServiceException(responseData.getInt("responseCode"), message, getServiceType(), invalidFields);
        } catch (Exception e) {
        }
        return exception;
    }
}
