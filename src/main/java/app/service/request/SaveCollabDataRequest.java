/*
 * Sends a user's collaboration data as a POST to a URL keyed by this device's id and detailIdTo,
 * with a body that is passed in already serialized. A separate helper, buildCollabJson, reads the
 * user's note data for a book from the local database, drops receivers whose id is zero, and wraps
 * what remains under collabData. On success the response records the server timestamp and the
 * ugcID of each collabData entry the server returns. Failures use the same mapping of transport
 * exception names and JSON error bodies as the other requests, and redirects are ignored.
 */
package app.service.request;

import android.content.Context;

import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;

import device.DeviceUtils;

import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.SaveCollaborationDataResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.service.ServiceRequest;

public class SaveCollabDataRequest implements
        ServiceRequest {

    private HttpRequest request = null;
    private SaveCollaborationDataResponse response;
    /**
     * Kept only for the database lookup in buildCollabJson.
     */
    private Context context;

    public SaveCollabDataRequest(Context context, long userId, long detailIdTo,
            String usertoken, String requestBodyString) {
        this.context = context;

        String uid = DeviceUtils.getDeviceId(context);
        // With device id "abc" and detailIdTo 7 this gives root +
        // "services/api/reader/collab/abc/ANDROID/7/saveCollabData".
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String
                .format("services/api/reader/collab/%1$s/ANDROID/%2$s/saveCollabData", uid, detailIdTo);
        request = new HttpRequest(url, context);
        request.addHeader("usertoken", usertoken);
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Accept", "application/json");

        // A null or empty body string leaves the request with no body at all.
        if (requestBodyString != null && requestBodyString.length() > 0) {
            request.setBody("", requestBodyString);
        }

    }

    public String buildCollabJson(long bookID, long userID) throws JSONException {
        String jsonString = null;
        JSONObject jsonObject = new JSONObject();
        JSONArray noteDataJsonArray = DatabaseManager.getInstance(this.context)
                .getAllNoteDataForCollabService(userID, bookID);
        // The filtered array goes under collabData only when the database returned at least one
        // entry; otherwise the method returns null instead of an empty object.
        JSONArray filterJSONArray = filterReceivers(noteDataJsonArray);
        if (noteDataJsonArray != null && noteDataJsonArray.length() > 0) {
            jsonObject.put("collabData", filterJSONArray);
            jsonString = jsonObject.toString();
        }

        return jsonString;
    }

    @Override
    public boolean isResponseSuccess(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            String responseCodeStr = obj.getString("responseCode");
            return responseCodeStr.equalsIgnoreCase("200");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onSuccess(String response) {
        this.response = new SaveCollaborationDataResponse();
        try {
            JSONObject obj = new JSONObject(response);
            String responseCodeStr = obj.getString("responseCode");
            // The responseCode is checked again here, so the success flag is false for any code
            // other than "200".
            this.response.setSuccess(responseCodeStr.equalsIgnoreCase("200"));

            if (this.response.isSuccess()) {
                this.response.setTimestamp(obj.getString("timestamp").toString());
                // Reads collabData from the request's stored response, not from the argument.
                // Example: [{"ugcID":5},{"ugcID":9}] gives ids [5, 9]. An entry without a numeric
                // ugcID throws, the catch only logs it, and the ids are left unset.
                String data = request.getResponse();
                if (new JSONObject(data).has("collabData")) {
                    JSONArray array = new JSONObject(data).getJSONArray("collabData");

                    ArrayList<Long> ids = new ArrayList<Long>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject noteObJson = array.getJSONObject(i);
                        long ugcID = noteObJson.getLong("ugcID");
                        ids.add(ugcID);
                    }
                    this.response.setUgcID(ids);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String response) {
        this.response = new SaveCollaborationDataResponse();
        JSONObject responseJson;
        HashMap<String, Integer> errors = null;
        // Maps the fixed network failure names the same way: code 1, and a connectionerror of
        // 1001, 1002 or 1003.
        if (response.equalsIgnoreCase(("ConnectTimeoutException"))) {
            this.response.setSuccess(false);
            errors = new HashMap<String, Integer>();
            errors.put("connectionerror", 1001);
            this.response.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION",
                    getServiceType(), errors));
        } else if (response.equalsIgnoreCase(("SocketTimeoutException"))) {
            this.response.setSuccess(false);
            errors = new HashMap<String, Integer>();
            errors.put("connectionerror", 1002);
            this.response.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION",
                    getServiceType(), errors));
        } else if (response.equalsIgnoreCase(("Exception"))) {
            this.response.setSuccess(false);
            errors = new HashMap<String, Integer>();
            errors.put("connectionerror", 1003);
            this.response.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION",
                    getServiceType(), errors));
        } else {
            // A non-JSON body is only logged, leaving the response with its default fields and no
            // error message.
            try {
                responseJson = new JSONObject(response);
                this.response.setSuccess(false);
                this.response.setErrorMessage(buildException(responseJson));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private ServiceException buildException(JSONObject obj) {
        // Returns null whenever invalidFields or an integer responseCode is missing, because the
        // catch swallows the error.
        ServiceException exception = null;
        try {
            HashMap errors = (HashMap) ServiceConstant
                    .jsontoMap(obj.getJSONObject("invalidFields"));

            exception = new ServiceException(obj.getInt("responseCode"), obj.has("responseMsg") ?
                    obj.getString("responseMsg") : "", getServiceType(), errors);
        } catch (Exception e) {

        }

        return exception;
    }

    @Override
    public HttpRequest getRequest() {

        return request;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public SERVICETYPES getServiceType() {
        return SERVICETYPES.SAVE_COLLAB_DATA_REQUEST;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public void onRedirect() {

    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    /**
     * Copies each entry's ugcID and keeps only the receivers whose id is not zero.
     */
    private JSONArray filterReceivers(JSONArray collabJsonArray) {
        // Each output entry holds only ugcID and receivers, so any other fields from the database
        // are dropped.
        JSONArray filterCollabJsonArray = new JSONArray();
        try {
            for (int i = 0; i < collabJsonArray.length(); i++) {
                JSONObject destJsonObj = new JSONObject();
                JSONObject collabJsonObject = collabJsonArray.getJSONObject(i);
                // A missing ugcID is sent as an empty string rather than being left out.
                String ugcID = "";

                if (collabJsonObject.has("ugcID")) {
                    ugcID = collabJsonObject.getString("ugcID");
                }

                // An entry without a receivers array throws; the catch sits outside the loop, so
                // only the entries built before it are returned.
                JSONArray receiversJsonArray = collabJsonObject.getJSONArray("receivers");

                JSONArray filterReceivers = new JSONArray();
                for (int k = 0; k < receiversJsonArray.length(); k++) {

                    JSONObject recJsonObject = receiversJsonArray.getJSONObject(k);
                    long id = 0;
                    if (recJsonObject.has("id")) {
                        id = recJsonObject.getInt("id");
                    }
                    // Example: receivers [{"id":0},{"id":4},{}] keep only {"id":4}, because a
                    // missing id counts as 0.
                    if (id != 0) {
                        filterReceivers.put(recJsonObject);
                    }
                }
                destJsonObj.put("ugcID", ugcID);
                destJsonObj.put("receivers", filterReceivers);
                filterCollabJsonArray.put(destJsonObj);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return filterCollabJsonArray;
    }
}
