/*
 * Sends a signed POST asking for offline download details for a list of books in one distribution,
 * then checks and parses the reply. The constructor builds the JSON body from bookIds, adds the
 * user token, and adds a hash header signed over the URL and body. fillData hashes the reply body
 * and compares it with the decoded "hash" response header before building one entry per book. If
 * they differ, no response is built. updateServerRoot repoints only this request and leaves the
 * shared server root alone.
 */
package app.service.request;

import android.content.Context;

import app.reader.json.UserSettingsParser;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import app.service.ServiceRequest;
import security.HashUtil;

import com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo;
import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.DownloadAllBooksResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAllBooksRequest2  implements ServiceRequest {

    private final Context appContext;
    private final String distributionId;
    private HttpRequest httpRequest;
    private DownloadAllBooksResponse response;
    private String userToken = "";
    private String clientId;

    public DownloadAllBooksRequest2(Context context, String distributionId, JSONArray bookIds,String userToken, String clientId) {
        this.appContext = context;
        this.distributionId = distributionId;
        this.clientId = clientId;
        // distributionId fills the path, and clientId fills the clientID query value.
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/ANDROID/bulkDownloadBooks?state=offline&clientID=%2$s", distributionId, clientId );
        httpRequest = new HttpRequest(url,context);
        // If building the body throws, the three headers already added stay on the request, but
        // the hash header and the body are never set.
        try {

            httpRequest.addHeader("usertoken", userToken);
            httpRequest.addHeader("Content-Type", "application/json");
            httpRequest.addHeader("Accept", "application/json");
            // This must be assigned before computeHash runs, because the signed string reads this
            // field rather than the parameter.
            this.userToken = userToken;
            // The hashed input is the URL followed directly by the body text, for example
            // "...clientID=7{"bookIds":[12,15]}", so the signature covers both.
            httpRequest.addHeader("hash", computeHash(url, url+buildBookIdsBody(bookIds)));
            httpRequest.setBody("", buildBookIdsBody(bookIds));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    // Signs the hashed body, timestamp and user token with a salt derived from the URL length
    private String computeHash(String url, String body){
        String rawSalt = "<HASH_SALT>";
        // The salt starts with the URL's length after the server_pointing_protoType string is
        // removed. For example, 84 remaining characters give a salt beginning "84", followed by
        // the raw salt.
        String salt = url.replace(appContext.getResources().getString(R.string.server_pointing_protoType), "").length() +rawSalt;
        // The same string is removed from the body before hashing, so that part of the address
        // does not change the body hash.
        String hash_1 = HashUtil.hash(body.replace(appContext.getResources().getString(R.string.server_pointing_protoType),""));
        long timestamp =HashUtil.getTimestamp(appContext);
        // The signed string is bodyHash:timestamp:userToken, for example "h:1700000000000:tok".
        String hash_2 = hash_1+":"+timestamp +":"+userToken;
        String hash_3= HashUtil.sign(hash_2,salt);
        return  hash_3;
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
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public void updateServerRoot() {
        try {
            JSONObject object = new JSONObject(getRequest().getResponse());
            if (object.has("responseMsg")) {
                String root = object.getString("responseMsg");
                // The new root from responseMsg is used only for this request's URL.
                // ServiceConstant.SERVICE_SERVER_ROOT keeps its old value.
                String url = root + String.format("services/api/reader/distribution/%1$s/ANDROID/bulkDownloadBooks?state=offline&clientID=%2$s", distributionId, clientId);
                httpRequest.setUrl(url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleError(String errorMessage) {
        response = new DownloadAllBooksResponse();
        // These branches pass 1 as the exception code. The specific 1001, 1002 or 1003 is kept
        // only under "connectionerror" in invalidFields.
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
                JSONObject jObject = null;
                try {
                    jObject = new JSONObject(errorMessage);
                    response.setSuccess(false);
                    response.setErrorMessage(buildServiceException(jObject));

                } catch (JSONException ex) {
                    // A non-JSON error message still marks the response as failed, but without an
                    // error object.
                    response.setSuccess(false);
                }
            } catch (Exception e) {
            }
    }

    @Override
    public boolean isSuccess(String responseData) {
        boolean success = false;
        try {
            JSONObject jObject = new JSONObject(responseData);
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
        return SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST;
    }

    @Override
    public void fillData(String data) {
        // The body is trimmed before hashing, so leading or trailing whitespace does not affect
        // the comparison.
        String b64 = HashUtil.hash(data.trim());

        long timestamp = HashUtil.getTimestamp(appContext);
        Date date=new Date(timestamp);
        DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        df2.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateText = df2.format(date);
        String response_hash_1 = httpRequest.getConnection().getHeaderField("hash");
        String rawSalt = "<HASH_SALT>";
        String contentLength = httpRequest.getConnection().getHeaderField("content-length");
        // The salt for reading the response hash is the Content-Length header text plus the raw
        // salt, for example "512" plus the salt for a 512-byte body. If the header is missing, the
        // prefix is the text "null".
        String salt = contentLength + rawSalt;
        String hash = HashUtil.digest(response_hash_1, salt);
        // The response is only accepted when its hash header decodes to three parts and carries the body hash
        if(hash==null || hash.isEmpty()|| hash.split(":").length!=3 || !hash.split(":")[0].equals(b64)){
            // Returning here leaves response as it was, so getData can return null or an earlier
            // result, and no error is recorded.
            return;
        }

        response = new DownloadAllBooksResponse();
        try {
            JSONObject jObject = null;
            try {
                jObject = new JSONObject(data);

                ArrayList<DownloadDeleteBookResponseVo> list = new ArrayList<>();

                // Without downloadDetails the list is empty, but it is still set on the response.
                if (jObject.has("downloadDetails")) {

                    JSONArray downloadDetails = jObject.getJSONArray("downloadDetails");


                    // Each row becomes one entry, and missing fields keep their defaults. For
                    // example, a row holding only "bookid":42 gives an entry with book id 42 and
                    // no URL, size or ownership.
                    for (int num = 0; num < downloadDetails.length(); num++) {
                        DownloadDeleteBookResponseVo responseVo = new DownloadDeleteBookResponseVo();
                        JSONObject row = downloadDetails.getJSONObject(num);
                        if (row.has("responseMsg")) {
                             // The row's download URL comes from its responseMsg field.
                             responseVo.setBookUrl(row.getString("responseMsg"));

                        }

                        if (row.has("fileSize")) {
                             responseVo.setFileSize(row.getString("fileSize"));

                        }

                        if (row.has("content_ownership")) {
                             responseVo.setContentOwnership(row.getString("content_ownership"));

                        }
                        if (row.has("bookid")) {
                             responseVo.setBookId(row.getLong("bookid"));

                        }
                        list.add(responseVo);
                    }

                }

                response.setDownloadBooksAllResponseObj(list);

                // Success depends only on the top-level responseCode, whether or not there were
                // rows. If the code is missing, the catch below marks failure after the list has
                // already been set.
                if (jObject.getString("responseCode").equalsIgnoreCase("200")) {
                    response.setSuccess(true);
                } else {
                    response.setSuccess(false);
                }
            } catch (JSONException ex) {
                response.setSuccess(false);
            }
        } catch (Exception e) {
        }
    }

    private ServiceException buildServiceException(JSONObject responseData) {
        ServiceException exception = null;
        try {
            HashMap<String, Integer> invalidFields = null;
            // Throws when invalidFields is absent. The catch then makes this method return null,
            // so such error bodies give a failed response with a null error.
            invalidFields = (HashMap) UserSettingsParser.toMap(responseData.getJSONObject("invalidFields"));

            String message = "";
            if (responseData.has("responseMsg"))
                message = responseData.getString("responseMsg");
            exception = new ServiceException(responseData.getInt("responseCode"), message, getServiceType(), invalidFields);
        } catch (Exception e) {
        }
        return exception;
    }

    /**
     * Wraps the array under "bookIds", so [12,15] becomes {"bookIds":[12,15]}. The constructor
     * calls this twice with the same array, for the hash and for the body.
     */
    private String buildBookIdsBody(JSONArray bookIds) throws JSONException {
        String requestBody = "";
        JSONObject jObject = new JSONObject();

        jObject.put("bookIds",bookIds);

        requestBody = jObject.toString();
        return requestBody;
    }
}
