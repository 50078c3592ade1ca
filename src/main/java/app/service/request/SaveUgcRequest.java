/*
 * Uploads the UGC entries of one book with a POST call and maps the server's reply back to saved
 * ids. The constructor builds the JSON body through buildSaveBody. It attaches the body, the token
 * and the JSON headers only when a body was produced. parseResponse reads "bookUgcList" into a
 * Hashtable keyed by book id. Each value holds SaveUGCResponseItem entries that pair the server id
 * with the local id, the type and the reply's shared timestamp. Errors become a ServiceException
 * tagged BOOKBACKGROUNDREQUEST.
 */
package app.service.request;

import android.content.Context;
import android.util.Log;

import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.database.datamodel.SaveUGCResponseItem;
import com.rentalio.service.datamodel.UGCSaveObject;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.UGCSyncResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.service.ServiceRequest;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;

public class SaveUgcRequest implements ServiceRequest {
    private UGCSyncResponse response;
    /**
     * The caller's UGC array, sent as the book's "ugcList".
     */
    private JSONArray ugcList;
    private HttpRequest request = null;
    private Context context;
    private long bookId;
    private String bookVersion;

    public SaveUgcRequest(Context context, long bookId, String bookVersion, long userId, String userToken, boolean isAppReview, String feedbackMsg, JSONArray ugcList) {
        this.context = context;
        this.bookId = bookId;
        // bookVersion must be assigned before buildSaveBody runs below, because that method reads
        // the field rather than a parameter.
        this.bookVersion = bookVersion;
        this.ugcList = ugcList;
        String fibBody = null;

        // The device id from Utils.getDeviceId fills the path segment, and the book and user
        // travel only in the body.
        String urls = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/ugc/%1$s/ANDROID/saveUGC", Utils.getDeviceId(context));

        request = new HttpRequest(urls, context);

        // Any exception while building is printed and leaves fibBody null, so the check below
        // decides what gets attached.
        try {
            fibBody = buildSaveBody(bookId, userId, isAppReview, feedbackMsg, ugcList);
            Log.e("fibData", fibBody);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty ugcList makes buildSaveBody return null. In that case neither the body nor any
        // header, including the user token, is set on the request.
        if (fibBody != null && fibBody.length() > 0) {
            request.setBody("", fibBody);
            request.addHeader("usertoken", userToken);
            request.addHeader("Content-Type", "application/json");
            request.addHeader("Accept", "application/json");

        }

    }
    public SERVICETYPES getRequestType() {

        // Tags every ServiceException created by this request's error parsing.
        return SERVICETYPES.BOOKBACKGROUNDREQUEST;
    }
    /**
     * Produces {"ugcBookList":[{"bookID":"12","bookVersion":"3","ugcList":[...]}]} with exactly
     * one book entry. For example, bookId 12 with two UGC objects gives that shape, with both
     * objects in their original order. An empty ugcList returns null instead.
     */
    public String buildSaveBody(long bookId, long userId, boolean isAppReview, String feedbackMsg, JSONArray ugcList) throws JSONException {
        JSONObject parentJsonObj = new JSONObject();
        JSONArray ugcBookList = new JSONArray();
        JSONObject bookUgcList = new JSONObject();
        JSONArray appCommentArray = new JSONArray();
        JSONArray list = new JSONArray();

        if (ugcList.length() > 0) {
            JSONArray joinArray = new JSONArray();
            try {
                // appCommentArray is still empty at this point, so joinArray ends up holding
                // ugcList's items in order. Any failure while merging is rethrown as a
                // JSONException.
                joinArray = mergeArrays(appCommentArray, ugcList);
            } catch (Exception e) {
                throw new JSONException("JSON EXCEPTION");
            }

            // The book id is sent as a string, so 12 becomes "12".
            bookUgcList.put("bookID", bookId + "");
            bookUgcList.put("bookVersion", bookVersion);
            bookUgcList.put("ugcList", joinArray);
            ugcBookList.put(bookUgcList);
            parentJsonObj.put("ugcBookList", ugcBookList);
            return parentJsonObj.toString();
        } else
            return null;

    }

    @Override
    public HttpRequest getRequest() {
        return request;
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
    public void applyServerRedirect() {

    }

    @Override
    public boolean isRetryable() {
        // Returns false, so a failed save is not retried by this request.
        return false;
    }

    @Override
    public void parseResponse(String requestBody) {
        response = new UGCSyncResponse();
        JSONObject mainJsonObject;
        try {
            mainJsonObject = new JSONObject(requestBody);

            // Success comes from "responseCode". The item table is stored whatever the status and
            // is null when a required key is missing.
            String status = mainJsonObject.getString("responseCode");
            if (status.equalsIgnoreCase("200")) {
                response.setSuccess(true);
            } else {
                response.setSuccess(false);
            }
            Hashtable<Long, UGCSaveObject> ugcResponseList = parseUgcItems(mainJsonObject);
            response.setListOfUGCItems(ugcResponseList);
        } catch (Exception e) {
        }
    }

    @Override
    public void parseError(String errorResponse) {
        response = new UGCSyncResponse();
        // Transport sentinels become "connectionerror" codes 1001, 1002 and 1003 under
        // responseCode 1. Any other text is parsed as a JSON error body.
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
            JSONObject errorObj;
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
    public boolean isSuccessResponse(String responseBody) {

        try {
            JSONObject mainJsonObject = new JSONObject(responseBody);
            // The whole reply is logged under the "fibData" tag before its status is checked.
            Log.e("fibData", mainJsonObject.toString());
            String status = mainJsonObject.getString("responseCode");
            if (status.equalsIgnoreCase("200")) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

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

    /**
     * Needs a top-level "timestamp" and "bookUgcList". Each book needs "bookID" and "ugcList", and
     * each non-empty item needs "id", "localId" and "type". A single missing key throws, and the
     * whole method returns null. Every item shares the one reply-wide timestamp.
     */
    private Hashtable<Long, UGCSaveObject> parseUgcItems(JSONObject mainJsonObject) {

        Hashtable<Long, UGCSaveObject> uGcresponseHash = null;
        ArrayList<UGCSaveObject> uGcresponseList = null;
        try {

            uGcresponseHash = new Hashtable<Long, UGCSaveObject>();
            uGcresponseList = new ArrayList<UGCSaveObject>();
            String timeStamp = mainJsonObject.getString("timestamp");
            JSONArray bookUGCList = mainJsonObject.getJSONArray("bookUgcList");
            JSONObject bookUgcObj = null;
            JSONArray ugcArray = null;
            JSONObject ugcObj = null;
            for (int j = 0; j < bookUGCList.length(); j++) {
                bookUgcObj = bookUGCList.getJSONObject(j);
                long runningBookId = bookUgcObj.getLong("bookID");
                ugcArray = bookUgcObj.getJSONArray("ugcList");
                UGCSaveObject uGcObject = new UGCSaveObject(runningBookId);

                for (int i = 0; i < ugcArray.length(); i++) {
                    ugcObj = ugcArray.getJSONObject(i);
                    // Empty item objects are skipped, but their book still gets a UGCSaveObject,
                    // even when it ends up with no items.
                    if (ugcObj.length() > 0) {
                        String ugcID = ugcObj.getString("id");
                        String uuId = ugcObj.getString("localId");
                        String ugcType = ugcObj.getString("type");
                        uGcObject.addUGCItem(new SaveUGCResponseItem(ugcID, uuId, ugcType, timeStamp));
                    }

                }
                uGcresponseList.add(uGcObject);
                // If two entries carry the same bookID, only the later one stays in the table,
                // because put replaces the earlier value.
                uGcresponseHash.put(runningBookId, uGcObject);

            }
            return uGcresponseHash;

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Concatenates the arrays in argument order. For example, [a] and [b, c] give [a, b, c]. The
     * input arrays are only read, never changed.
     */
    private JSONArray mergeArrays(JSONArray... jsonArrays) throws JSONException {
        JSONArray jSONArray = new JSONArray();

        for (JSONArray jsonArray : jsonArrays) {
            for (int i = 0; i < jsonArray.length(); i++) {
                jSONArray.put(jsonArray.get(i));
            }
        }
        return jSONArray;
    }

}
