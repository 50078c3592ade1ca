/*
 * Fetches the SCORM activity records of one book and turns the "scoList" reply into ScormVO
 * objects. The constructor builds the GET URL from the deviceId argument in the user slot, the
 * platform name and the book id, and sends the user token as a header. parseResponse sets success
 * from "responseCode" and reads the list only on success. Every record gets the userId given to
 * the constructor and is flagged as synced. Errors become a ServiceException tagged
 * SCORMLISTREQUEST, with the invalid-field map built by UserSettingsParser.toMap.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ScormActivityResponce;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.reader.json.UserSettingsParser;
import app.service.ServiceRequest;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;

public class FetchScormRequest implements ServiceRequest {
    /**
     * Holds the response made by the last parse call, and is null before one runs.
     */
    private ScormActivityResponce response;
    private String userKey;
    private String extraId;
    private long bookId;
    /**
     * userId is copied into every parsed record, and context is passed to each ScormVO
     * constructor.
     */
    private long userId;
    private HttpRequest request = null;
    private Context context;

    public FetchScormRequest(String userToken, Context activity, String deviceId, long bookId, String classId, long userId) {

        this.context = activity;
        this.extraId = classId;
        this.bookId = bookId;
        this.userId = userId;
        this.userKey = deviceId;

        String url = "";
        // The deviceId argument fills the user segment, followed by the platform name and the book
        // id. For example, device "d1" and book 12 give
        // ".../user/d1/ANDROID/12/fetchScormDataForBook".
        url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/%2$s/%3$s/fetchScormDataForBook", deviceId, "ANDROID", bookId);

        request = new HttpRequest(url, activity);
        request.addHeader("usertoken", userToken);

    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public void parseResponse(String requestBody) {
        response = new ScormActivityResponce();
        JSONObject mainJsonObject = null;
        try {

            mainJsonObject = new JSONObject(requestBody);
            String status = mainJsonObject.getString("responseCode");
            if (status.equalsIgnoreCase("200")) {
                response.setSuccess(true);
            } else {
                response.setSuccess(false);
            }
            // The list is parsed only after a "200" status, so a failed reply leaves the list
            // unset.
            if (response.isSuccess()) {
                // parseScormList returns null when "scoList" is missing, so a success reply
                // without that key stores a null list.
                ArrayList<ScormVO> vo = parseScormList(mainJsonObject);
                response.setListOfData(vo);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void parseError(String errorResponse) {
        response = new ScormActivityResponce();
        // Transport sentinels map to "connectionerror" codes 1001, 1002 and 1003 under
        // responseCode 1. Any other text is treated as a JSON error body.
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
            JSONObject errorObj = null;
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
    public HttpRequest getRequest() {
        return request;
    }

    public SERVICETYPES getRequestType() {

        return SERVICETYPES.SCORMLISTREQUEST;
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
        // Returns false, so this request is not retried, and applyServerRedirect leaves the URL
        // untouched.
        return false;
    }

    @Override
    public boolean isSuccessResponse(String responseBody) {

        // Returns true only for a JSON body whose "responseCode" string equals "200" ignoring
        // case.
        try {
            JSONObject mainJsonObject = new JSONObject(responseBody);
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
            // Unlike the other requests, this one builds the invalid-field map with
            // UserSettingsParser.toMap. A missing key or a failed conversion makes the method
            // return null.
            HashMap<String, Integer> mapOfInvalidFields = (HashMap<String, Integer>) UserSettingsParser.toMap(invalidFields);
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
     * Parses the Scorm activity list ("scoList") of the response.
     */

    private ArrayList<ScormVO> parseScormList(JSONObject mainJsonObject) {

        // "scoList" is required here: without it getJSONArray throws and the method returns null.
        // For example, [{"scoid":3,"bookID":12,"cmi.core":{...}},{}] gives one record with SCO id
        // 3, book id 12, no class id and the request's userId. The empty object is skipped.
        ArrayList<ScormVO> scormList = null;
        try {

            scormList = new ArrayList<ScormVO>();

            JSONArray sharedUGCList = mainJsonObject.getJSONArray("scoList");
            JSONObject scoObj = null;
            for (int i = 0; i < sharedUGCList.length(); i++) {
                scoObj = sharedUGCList.getJSONObject(i);
                if (scoObj.length() > 0) {
                    ScormVO scormObj = new ScormVO(context);

                    // Each field is optional, and a missing key leaves the ScormVO default. A
                    // present key of the wrong type, such as a non-numeric "scoid", throws and
                    // discards the whole list.
                    if (scoObj.has("scoid")) {
                        scormObj.setmSCO_ID(scoObj.getLong("scoid"));
                    }
                    if (scoObj.has("bookID")) {
                        scormObj.setmBOOK_ID(scoObj.getLong("bookID"));
                    }
                    if (scoObj.has("classID")) {
                        scormObj.setmCLASS_ID(scoObj.getString("classID"));
                    }

                    // The user id always comes from the request, never from the reply.
                    scormObj.setmUser_ID(this.userId);
                    if (scoObj.has("cmi.core")) {
                        scormObj.setmCMICORE(scoObj.getJSONObject("cmi.core"));
                    }
                    // Every record built from the server reply is flagged as synced.
                    scormObj.setmIsSync(true);
                    scormList.add(scormObj);

                }
            }
            return scormList;

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
