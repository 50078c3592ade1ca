/*
 * Sends the folio the reader last reached in a book to the server as a POST and reports whether
 * the server accepted it. The constructor builds the URL, with the folio id URI-encoded in the
 * query, and sets the user-token header. The transport then calls isRequestSuccessful,
 * parseResponse or handleError, and getData returns the response built last. A status check also
 * removes the book id from the SDK manager's multi-category list. updateServerRootAndRetry swaps
 * the shared server root and rebuilds the same URL.
 */
package app.service.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import android.util.Log;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.SaveLastPageAccessedResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.service.ServiceRequest;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;

public class SaveLastPageAccessedRequest implements ServiceRequest {
    private final long bookId;
    private final String folioId;
    private final Context context;
    private final HttpRequest request;
    private String distributionId;
    private String clientId;
    private SaveLastPageAccessedResponse response;

    /**
     * Example: distribution "D7", book 42, folio "iv a" and client "C1" give root +
     * "services/api/reader/books/D7/ANDROID/42/saveLastPageAccessed?folioId=iv%20a&clientID=C1". A
     * null clientId is formatted as the text "null".
     */
    public SaveLastPageAccessedRequest(Context context, String folio, String userToken, String distributionId, String clientId, long bookId) {
        this.context = context;
        this.distributionId = distributionId;
        this.clientId = clientId;
        this.folioId = folio;
        this.bookId = bookId;
        String url = "services/api/reader/books/%1$s/ANDROID/%2$s/saveLastPageAccessed?" +
                "folioId=%3$s&clientID=%4$s";
        url = ServiceConstant.SERVICE_SERVER_ROOT
                + String.format(url, distributionId, bookId, Uri.encode(folio), clientId);

        request = new HttpRequest(url, context);
        this.request.addHeader("usertoken", userToken);
        Log.e("Tag", "FetchBookLastVisitedFolioResponse set-save:  NoOfPage : " + folio);
    }

    /**
     * Rebuilds the URL on the current server root from the stored values. The same URL form is
     * produced whether or not clientId is empty.
     */
    private void requestSaveLastPage() {
        String url;
        if (TextUtils.isEmpty(this.clientId)) {
            url = "services/api/reader/books/%1$s/ANDROID/%2$s/" +
                    "saveLastPageAccessed?folioId=%3$s&clientID=%4$s";
            url = ServiceConstant.SERVICE_SERVER_ROOT
                    + String.format(url, this.distributionId, bookId, Uri.encode(folioId), clientId);
        } else {
            url = "services/api/reader/books/%1$s/ANDROID/%2$s/" +
                    "saveLastPageAccessed?folioId=%3$s&clientID=%4$s";
            url = ServiceConstant.SERVICE_SERVER_ROOT
                    + String.format(url, this.distributionId, bookId, Uri.encode(folioId), clientId);
        }
        request.setUrl(url);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void updateServerRootAndRetry() {
        try {
            JSONObject jObj = new JSONObject(getRequest().getResponse());
            if (jObj.has("responseMsg")) {
                // The shared root changes for every later request that reads it, not only for this
                // one.
                ServiceConstant.SERVICE_SERVER_ROOT = jObj.getString("responseMsg");
                requestSaveLastPage();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The three transport exception names become a failed response with code 1 and a
     * "connectionerror" entry. Any other text is read as a JSON error body. Text that isn't JSON
     * leaves the response with no error set.
     */
    @Override
    public void handleError(String errorMsg) {
        this.response = new SaveLastPageAccessedResponse();
        if (errorMsg.equalsIgnoreCase("ConnectTimeoutException")) {
            this.response.setSuccess(false);
            HashMap<String, Integer> ihm = new HashMap<String, Integer>();
            ihm.put("connectionerror", Integer.valueOf(1001));
            this.response.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), ihm));
        } else if (errorMsg.equalsIgnoreCase("SocketTimeoutException")) {
            this.response.setSuccess(false);
            HashMap<String, Integer> ihm = new HashMap<String, Integer>();
            ihm.put("connectionerror", Integer.valueOf(1002));
            this.response.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), ihm));
        } else if (errorMsg.equalsIgnoreCase("Exception")) {
            this.response.setSuccess(false);
            HashMap<String, Integer> ihm = new HashMap<String, Integer>();
            ihm.put("connectionerror", Integer.valueOf(1003));
            this.response.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), ihm));
        } else {
            try {
                JSONObject jObj = new JSONObject(errorMsg);
                this.response.setSuccess(false);
                this.response.setErrorMessage(buildServiceException(jObj));
            } catch (Exception exception) {
            }
        }
    }

    @Override
    public HttpRequest getRequest() {
        return this.request;
    }

    public SERVICETYPES getServiceType() {
        return SERVICETYPES.SAVE_LAST_PAGE_ACCESSED_REQUEST;
    }

    @Override
    public IServiceResponse getData() {
        return this.response;
    }

    @Override
    public boolean isRequestSuccessful(String response) {
        // LastPageFolio must be present. Without it, getString throws and the check fails before
        // the book id is removed or responseCode is read. Long.valueOf makes remove match the id
        // as an object rather than as a list index. The id is removed whatever the response code
        // is.
        try {
            JSONObject jObj = new JSONObject(response);
            Log.d("Tag_Alex", "SaveLastPageAccessedRequest  NoOfPage : " + jObj.getString("LastPageFolio"));
            android.util.Log.e("TAG", "isRequestSuccessful: saveLastPage :" + bookId);
            if (!SDKManager.getInstance().getBookIdListForMultiCategory().isEmpty()) {
                SDKManager.getInstance().getBookIdListForMultiCategory().remove(Long.valueOf(bookId));
            }
            return jObj.getString("responseCode").equalsIgnoreCase("200");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void parseResponse(String data) {
        this.response = new SaveLastPageAccessedResponse();
        try {
            JSONObject jobj = new JSONObject(data);
            // The folio that was sent, not anything in the reply, is stored as the last folio id,
            // and it is stored before the status is read. Data that isn't JSON leaves the response
            // at its defaults.
            this.response.setLastFolioId(this.folioId);
            this.response.setSuccess(jobj.getString("responseCode").equalsIgnoreCase("200"));
        } catch (Exception localException) {
        }
    }

    /**
     * invalidFields is required here. Without it, or with a missing or bad responseCode, the
     * method returns null and handleError stores a null error message.
     */
    private ServiceException buildServiceException(JSONObject jobj) {
        try {
            HashMap<String, Integer> ihm = (HashMap<String, Integer>) ServiceConstant.jsontoMap(jobj.getJSONObject("invalidFields"));
            return new ServiceException(jobj.getInt("responseCode"), jobj.has("responseMsg") ?
                    jobj.getString("responseMsg") : "", getServiceType(), ihm);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
