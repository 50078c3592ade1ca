/*
 * Fetches the user-generated content entries for one book with a GET that carries the usertoken
 * header. It flattens the nested JSON reply into a list of UGCFetchResponseObject. The constructor
 * fixes the complete URL once from the server root, device id, book id, timestamp and book
 * version. handleResponse calls parseUgcList only when responseCode is "200". handleError turns
 * timeout names or a JSON error body into a ServiceException. getData returns whichever
 * UGCSyncResponse the most recent handler created. updateServerRoot is empty, so a later change of
 * root does not affect a request that has already been built.
 */
package app.service.request;

import android.content.Context;

import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;

import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.kitaboocloud.datamodel.UGCFetchResponseObject;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.UGCSyncResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.service.ServiceRequest;

public class UgcFetchRequest implements ServiceRequest {
    private HttpRequest request = null;
    private UGCSyncResponse response;
    private final String url;
    public UgcFetchRequest(Context context, String userToken,long bookId, long userId, String bookVersion, String timestamp){
        // For bookId 42, timestamp "t" and version "v", the URL becomes root +
        // "services/api/reader/ugc/<deviceId>/ANDROID/42/-1/fetchUGC?timestamp=t&bookVersion=v".
        // The third path segment is fixed at -1. String.format inserts timestamp and bookVersion
        // exactly as given, with no URL encoding.
        url = ServiceConstant.SERVICE_SERVER_ROOT
                + String.format("services/api/reader/ugc/%1$s/ANDROID/%2$s/%3$s/fetchUGC?timestamp=%4$s&bookVersion=%5$s",
                Utils.getDeviceId(context),bookId,-1,timestamp,bookVersion);
        request = new HttpRequest(url,context);
        request.addHeader("usertoken",userToken);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public void handleResponse(String body) {
        JSONObject jObj;
        response = new UGCSyncResponse();
        try {
            jObj = new JSONObject(body);
            boolean success=jObj.getString("responseCode").equalsIgnoreCase("200");
            response.setSuccess(success);
            // The list is parsed only on success. A non-200 reply leaves the list unset. If
            // parseUgcList fails, the list is set to null.
            if(response.isSuccess()) {
                response.setListOfData(parseUgcList(jObj));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleError(String body) {
        response = new UGCSyncResponse();
        // The body is matched by name, ignoring case: connect timeout maps to connectionerror
        // 1001, socket timeout to 1002, and a generic "Exception" to 1003. Each becomes a
        // ServiceException with code 1.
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
            // Any other body is parsed as a JSON error reply. Text that is not JSON leaves the
            // response with no flag or error set.
            try {
                JSONObject jObj = new JSONObject(body);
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
        return SERVICETYPES.FETCHUGCREQUEST;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public boolean isSuccessResponse(String response) {
        // Malformed JSON, or a missing or unconvertible responseCode, gives false rather than an
        // exception.
        try {
            JSONObject jObj = new JSONObject(response);
            return jObj.getString("responseCode").equalsIgnoreCase("200");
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

    private ServiceException buildServiceException(JSONObject jObj){
        ServiceException connectionException = null;
        try {
            // optJSONObject yields null for a missing invalidFields, and an empty map is used
            // instead. So a ServiceException is still built as long as responseCode reads as an
            // int.
            JSONObject invalidFieldsJson = jObj.optJSONObject("invalidFields");
            HashMap fields = invalidFieldsJson != null ? (HashMap) ServiceConstant.jsontoMap(invalidFieldsJson) : new HashMap<String, Integer>();
            connectionException = new ServiceException(jObj.getInt("responseCode"), jObj.has("responseMsg")?jObj.getString("responseMsg"):"",getServiceType(), fields);
        } catch (Exception ignored) {

        }
        return connectionException;
    }

    /**
     * Walks bookUgcList, and inside each entry its ugcList, making one object per non-empty item.
     * For example, bookUgcList [{ugcList:[{id:"a",type:"3",submitted:true},{}]}] yields one object
     * with id "a" and submitted true, and the {} is skipped. A missing bookUgcList, ugcList or id
     * makes the whole method return null.
     */
    private ArrayList<UGCFetchResponseObject> parseUgcList(JSONObject jsonObject){

        ArrayList<UGCFetchResponseObject> ugcFetchResponseObject=new ArrayList<>();
        try {
            // The top-level timestamp, or "" when it is absent, is copied onto every parsed entry
            // at the end of the inner loop.
            String timeStamp="";
            if(jsonObject.has("timestamp")){
                timeStamp=jsonObject.getString("timestamp");
            }

            JSONArray jsonArray=jsonObject.getJSONArray("bookUgcList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObj = jsonArray.getJSONObject(i);
                JSONArray ugcArray=jObj.getJSONArray("ugcList");
                for (int j = 0; j < ugcArray.length(); j++) {
                    JSONObject jsonObj=ugcArray.getJSONObject(j);
                    // Empty objects are skipped, so they never reach getString("id"), which would
                    // throw and discard the whole list.
                    if(jsonObj.length()>0){
                        UGCFetchResponseObject ugcObject=new UGCFetchResponseObject();
                        ugcObject.setUGCID(jsonObj.getString("id"));
                        // Every field except id is optional and defaults to "". That keeps getType
                        // non-null for the check below.
                        ugcObject.setLocalID(jsonObj.has("localId")?jsonObj.getString("localId"):"");
                        ugcObject.setUGCData(jsonObj.has("ugcData")?jsonObj.getString("ugcData"):"");
                        ugcObject.setType(jsonObj.has("type")?jsonObj.getString("type"):"");
                        ugcObject.setCreatedOn(jsonObj.has("createdOn")?jsonObj.getString("createdOn"):"");
                        ugcObject.setMetaData(jsonObj.has("metadata")?jsonObj.getString("metadata"):"");
                        ugcObject.setPageID(jsonObj.has("pageId")?jsonObj.getString("pageId"):"");
                        ugcObject.setStatus(jsonObj.has("status")?jsonObj.getString("status"):"");
                        ugcObject.setImportant(jsonObj.has("important")?jsonObj.getString("important"):"");
                        ugcObject.setFolioID(jsonObj.has("folioID")?jsonObj.getString("folioID"):"");

                        // Only types "3", "5" and "7" read the submitted flag, and a missing flag
                        // gives false. All other types never call setsubmited.
                        if (ugcObject.getType().equalsIgnoreCase("3") || ugcObject.getType().equalsIgnoreCase("5") || ugcObject.getType().equalsIgnoreCase("7"))
                            ugcObject.setsubmited(jsonObj.has("submitted") && jsonObj.getBoolean("submitted"));

                        ugcObject.setTimestamp(timeStamp);

                        ugcFetchResponseObject.add(ugcObject);
                    }
                }

            }
            // Because of the catches below, a JSON failure midway drops all items collected so far
            // instead of returning a partial list.
            return ugcFetchResponseObject;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

}
