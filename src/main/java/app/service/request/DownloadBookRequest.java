/*
 * Builds a signed GET request for a book download, then checks and parses the server's reply into
 * a BookDownloadServiceResponse. The six-argument constructor targets the online download endpoint
 * and the five-argument one targets the offline package endpoint. Both attach the user token and a
 * hash header made by signUrl. The transport caller then runs onResponse or onError, and getData
 * returns whatever response those left, or null if neither ran. updateServerRoot takes a new root
 * from this request's own response, writes it into the shared static
 * ServiceConstant.SERVICE_SERVER_ROOT, and rebuilds and re-signs the URL.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.epubreader.R;
import android.util.Log;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import security.HashUtil;
import app.service.ServiceRequest;

public class DownloadBookRequest implements ServiceRequest {

    private Context context;
    private BookDownloadServiceResponse response;
    /**
     * Set by the chosen constructor: true for the online overload, false for the offline one.
     * updateRequestUrl uses it to rebuild the same endpoint after a root change, and onResponse
     * reads it when the signature check fails.
     */
    private boolean online = true;
    private HttpRequest request;
    private long requestId = 1;
    private long bookId;


    private String distributionId = "";
    /**
     * Part of the signed payload and of the response check, so it must hold the caller's token
     * before signUrl runs.
     */
    private String userToken = "";
    private String userId;

    public DownloadBookRequest(Context context, long bookId, String user_token, String distributionId, String user_id) {
        this.bookId = bookId;
        this.distributionId = distributionId;
        this.userId = user_id;
        this.context = context;
        this.online = false;
        // Format arguments are %1$s distributionId, %2$s user_id, %3$s bookId. For example, "d7",
        // "u1" and 42 give "services/api/reader/distribution/d7/u1/42/package?state=offline"
        // appended to the server root.
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/%2$s/%3$s/package?state=offline", distributionId, user_id, bookId);
        request = new HttpRequest(url, context);
        request.addHeader("usertoken", user_token);
        // Must come before signUrl on the next line, which reads this field; set afterwards, the
        // hash would carry the field's initial value.
        this.userToken = user_token;
        request.addHeader("hash", signUrl(url));
    }

    // Signs the URL path together with the server time and the user token.
    private String signUrl(String url) {
        // The configured prefix string is removed first, so the hash and the salt cover only the
        // rest of the URL. The salt is that remainder's length in decimal followed by the fixed
        // suffix; a remainder of 80 characters gives "80" plus the suffix.
        url = url.replace(context.getResources().getString(R.string.server_pointing_protoType), "");
        String SALT = url.length() + "SALT_PLACEHOLDER";
        // The payload is the URL hash, the server time from HashUtil and the token joined by
        // colons, which is the same three-part layout onResponse expects in the reply header.
        return HashUtil.encrypt(HashUtil.hash(url) + ":" + HashUtil.getServerTime(context) + ":" + userToken, SALT);
    }


    /**
     * The value of OnOffline is never read; choosing this overload is what selects the online
     * endpoint.
     */
    public DownloadBookRequest(Context context, long bookId, String user_token, String distributionId, String user_id, String OnOffline) {
        this.bookId = bookId;
        this.distributionId = distributionId;
        this.userId = user_id;
        this.context = context;
        this.online = true;
        String url = "";
        // The isPerfomanceEnabled boolean resource picks the media root and format from
        // ServiceConstant; otherwise the downloadBook endpoint on the server root is used, with
        // the same argument order as the offline URL.
        if (context.getResources().getBoolean(R.bool.isPerfomanceEnabled)) {
            url = ServiceConstant.SERVICE_GET_MEDIA_URL_ROOT + String.format(ServiceConstant.SERVICE_GET_MEDIA_URL, distributionId, user_id, bookId);
        } else {
            url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/%2$s/%3$s/downloadBook?state=online", distributionId, user_id, bookId);
        }
        Log.e("TAG", "DownloadBookServicerequest: " + url);
        this.userToken = user_token;
        request = new HttpRequest(url, context);
        request.addHeader("usertoken", user_token);
        request.addHeader("hash", signUrl(url));

    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public HttpRequest getRequest() {
        return request;
    }

    @Override
    public void onResponse(String response) {

        // The body is trimmed before hashing, so surrounding whitespace does not change the value
        // compared with the header's body hash.
        String mid = HashUtil.hash(response.trim());

        long serverTime = HashUtil.getServerTime(context);
        Date dtCurtime = new Date(serverTime);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        df.format(dtCurtime);

        // The "hash" header decodes to "bodyHash:time:userToken".
        String responseHash = HashUtil.decrypt(request.getConnection().getHeaderField("hash"), request.getConnection().getHeaderField("content-length") + "SALT_PLACEHOLDER");
        // These defaults stay whenever the decrypted header is null, empty or not exactly three
        // colon-separated parts, and the check below then compares against them.
        String responseMd5 = "";
        long rTime = 0;
        String reUserToken = "";
        // The decryption key mirrors signUrl: the reply's content-length header text plus the same
        // suffix. For example, "x:1700:t" unpacks to body hash "x", time 1700 and token "t", while
        // "x:1700" leaves the defaults.
        if (responseHash != null && !responseHash.isEmpty() && responseHash.split(":").length == 3) {
            responseMd5 = responseHash.split(":")[0];
            // A non-numeric middle part makes Long.parseLong throw NumberFormatException here,
            // outside the try below, so it reaches the caller.
            rTime = Long.parseLong(responseHash.split(":")[1]);
            reUserToken = responseHash.split(":")[2];
        }

        Date reqTime = new Date(rTime);
        Date currentTime = new Date();
        elapsedTime(reqTime, currentTime, TimeUnit.MINUTES);
        // A body that is not JSON, or lacks responseCode or responseMsg, is caught and ignored,
        // and this.response keeps its earlier value.
        try {
            JSONObject resp = new JSONObject(response);
            // The reply is accepted only when the decrypted token matches ignoring case and the
            // signed body hash equals the computed one. Success then means responseCode "200", and
            // responseMsg carries the book URL.
            if (reUserToken.equalsIgnoreCase(userToken) && mid.equals(responseMd5)) {
                this.response = new BookDownloadServiceResponse();
                this.response.setSuccess(resp.getString("responseCode").equalsIgnoreCase("200"));
                if (this.response.isSuccess()) {
                    this.response.setBookURL(resp.getString("responseMsg"));
                    if (resp.has("fileSize")) {
                        this.response.setFileSize(resp.getString("fileSize"));
                    }
                }
            } else {
                // When the check fails, a new response is made only in online mode with code 200,
                // and it is marked unsuccessful. Otherwise this.response is left as it was.
                if (online && resp.getString("responseCode").equalsIgnoreCase("200")) {
                    this.response = new BookDownloadServiceResponse();
                    this.response.setSuccess(false);
                    if (this.response.isSuccess()) {
                        this.response.setBookURL(resp.getString("responseMsg"));
                        if (resp.has("fileSize")) {
                            this.response.setFileSize(resp.getString("fileSize"));
                        }
                    }

                }

            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isRequestForApiChange() {
        return true;
    }

    public SERVICETYPES getServiceType() {
        return SERVICETYPES.DOWNLOADREQUEST;
    }

    @Override
    public void updateServerRoot() {
        try {
            // The new root is read from responseMsg in this request's own last response body.
            JSONObject urlResponse = new JSONObject(getRequest().getResponse());
            if (urlResponse.has("responseMsg")) {
                // This static is shared by every request that builds URLs from
                // SERVICE_SERVER_ROOT, so later requests of any type use the new root.
                ServiceConstant.SERVICE_SERVER_ROOT = urlResponse.getString("responseMsg");
                updateRequestUrl();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String response) {
        this.response = new BookDownloadServiceResponse();
        // Transport failure names are matched ignoring case and mapped to codes 1001, 1002 and
        // 1003 under the key "connectionerror". Any other text is treated as a JSON error body.
        if (response.equalsIgnoreCase("ConnectTimeoutException")) {
            this.response.setSuccess(false);
            HashMap<String, Integer> errors = new HashMap<>();
            errors.put("connectionerror", 1001);
            this.response.setErrorMessage(new ServiceException(1001, "SERVER_CONNECTIONEXCEPTION", getServiceType(), errors));
        } else if (response.equalsIgnoreCase("SocketTimeoutException")) {
            this.response.setSuccess(false);
            HashMap<String, Integer> errors = new HashMap<>();
            errors.put("connectionerror", 1002);
            this.response.setErrorMessage(new ServiceException(1002, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), errors));
        } else if (response.equalsIgnoreCase("Exception")) {
            this.response.setSuccess(false);
            HashMap<String, Integer> errors = new HashMap<>();
            errors.put("connectionerror", 1003);
            this.response.setErrorMessage(new ServiceException(1003, "SERVER_UNKNOWNEXCEPTION", getServiceType(), errors));
        } else {
            try {

                // If the text is not JSON, the exception is swallowed and the fresh response gets
                // neither a success flag nor an error.
                JSONObject jsonobject = new JSONObject(response);
                this.response.setSuccess(false);
                this.response.setErrorMessage(buildErrorException(jsonobject));
            } catch (Exception e) {

            }
        }

    }

    private ServiceException buildErrorException(JSONObject jsonobject) {

        try {
            HashMap errors = null;
            // In this class invalidFields is optional and errors stays null without it. A missing
            // or non-integer responseCode makes the method return null; a missing responseMsg
            // becomes "".
            if (jsonobject.has("invalidFields"))
                errors = (HashMap) ServiceConstant.jsontoMap(jsonobject.getJSONObject("invalidFields"));
            return new ServiceException(jsonobject.getInt("responseCode"), jsonobject.has("responseMsg") ? jsonobject.getString("responseMsg") : "", getServiceType(), errors);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public boolean isValidResponse(String res) {
        // The response is valid only when responseCode equals "200" ignoring case; non-JSON text
        // or a missing code gives false. The local named userToken holds the response code and
        // hides the field.
        try {
            JSONObject jsonobj = new JSONObject(res);
            String userToken = jsonobj.getString("responseCode");
            if (userToken.equalsIgnoreCase("200"))
                return true;
            else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns date2 minus date1, truncated toward zero in the given unit. For example, 150000 ms
     * in MINUTES gives 2, and the result is negative when date2 is earlier.
     */
    public static long elapsedTime(Date date1, Date date2, TimeUnit timeUnit) {
        long diffInMilli = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMilli, TimeUnit.MILLISECONDS);
    }


    /**
     * Repeats the constructors' endpoint choice using the online flag, so the rebuilt URL matches
     * the overload that created this request, now on the updated roots.
     */
    private void updateRequestUrl() {
        String url;
        if (!online) {
            url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/%2$s/%3$s/package?state=offline", distributionId, userId, bookId);
        } else if (context.getResources().getBoolean(R.bool.isPerfomanceEnabled)) {
            url = ServiceConstant.SERVICE_GET_MEDIA_URL_ROOT + String.format(ServiceConstant.SERVICE_GET_MEDIA_URL, distributionId, userId, bookId);
        } else {
            url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/%2$s/%3$s/downloadBook?state=online", distributionId, userId, bookId);
        }
        request.setUrl(url);
        // The URL is re-signed because the hash covers the URL path and would not match the new
        // one.
        request.addHeader("hash", signUrl(url));
    }

}
