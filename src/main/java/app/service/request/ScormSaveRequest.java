/*
 * Posts one scorm record, taken from a ScormVO, to the save endpoint for that record's device and
 * book. The constructor builds the URL, serialises the record into the body with buildPayload, and
 * adds JSON and token headers. Any failure there is only logged, leaving the request with whatever
 * was set before the throw. onResponse and onError each replace the response field that getData
 * returns, and success is decided by the "responseCode" text.
 */
package app.service.request;

import android.content.Context;

import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import app.service.ServiceRequest;

import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ScormActivityResponce;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScormSaveRequest implements ServiceRequest {
    private HttpRequest request = null;

    private ScormActivityResponce response;

    private Context context = null;
    private Object scormVo = null;

    private JSONObject cmiCore = null;

    private long scoId = 0l;
    private String classId;
    private long bookId = 0l;
    private String deviceId;
    private String deviceType;
    private boolean syncEnabled;

    public ScormSaveRequest(String userToken, Context context, ScormVO vo) {

        this.context = context;
        this.scormVo = vo;
        this.scoId = vo.getmSCO_ID();
        this.cmiCore = vo.getmCMICORE();
        this.classId = vo.getmCLASS_ID();
        this.bookId = vo.getmBOOK_ID();
        this.deviceId = vo.getmDEVICE_ID();
        this.deviceType = vo.getmDEVICE_TYPE();
        this.syncEnabled = vo.ismIsSync();


        // Example: device "d1" and book 42 give the root followed by
        // "services/api/reader/user/d1/ANDROID/42/saveScormDataForBook"; the first path segment is
        // the device id.
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/%2$s/%3$s/saveScormDataForBook", vo.getmDEVICE_ID(), "ANDROID", vo.getmBOOK_ID());

        request = new HttpRequest(url, this.context);
        try {
            // The body is set before the headers and shares their try block, so if buildPayload
            // throws, none of the three headers is added.
            request.setBody("", buildPayload(vo));

            request.addHeader("Content-Type", "application/json");
            request.addHeader("Accept", "application/json");
            request.addHeader("usertoken", userToken);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces
     * {"scormDataList":[{"cmi.core":…,"scoId":…,"classID":…,"pageID":…,"activityName":…}]}, which
     * always holds a one-element list.
     */
    private String buildPayload(ScormVO vo) throws JSONException {

        JSONObject mainObject = new JSONObject();
        JSONArray scormDataList = new JSONArray();

        JSONObject scromData = new JSONObject();
        JSONArray interactions = new JSONArray();
        boolean areSyncEnabled = vo.ismIsSync();
        // org.json's put with a null value removes the key, so a null cmi core, class id, page id
        // or activity name is simply left out of the payload.
        scromData.put("cmi.core", vo.getmCMICORE());

        // The sco id is sent as text, so 7 becomes "7".
        scromData.put("scoId", (vo.getmSCO_ID())+"");
        scromData.put("classID", vo.getmCLASS_ID());
        scromData.put("pageID", vo.getmPageID());

        scromData.put("activityName", vo.getmActivityName());

        scormDataList.put(scromData);
        mainObject.put("scormDataList", scormDataList);

        return mainObject.toString();
    }

    @Override
    public void onRedirect() {

    }

    @Override
    public void onError(String errorString) {
        // errorString must be non-null, because equalsIgnoreCase is called on it directly.
        response = new ScormActivityResponce();

        if (errorString.equalsIgnoreCase("ConnectTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> invalidFieldedList = new HashMap<String, Integer>();
            invalidFieldedList.put("connectionerror", 1001);

            // All three transport failures use exception code 1; only the "connectionerror" entry
            // (1001, 1002 or 1003) tells them apart.
            ServiceException error = new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), invalidFieldedList);
            response.setErrorMessage(error);
        } else if (errorString.equalsIgnoreCase("SocketTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> invalidFieldedList = new HashMap<String, Integer>();
            invalidFieldedList.put("connectionerror", 1002);

            ServiceException error = new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), invalidFieldedList);
            response.setErrorMessage(error);
        } else if (errorString.equalsIgnoreCase("Exception")) {
            response.setSuccess(false);
            HashMap<String, Integer> invalidFieldedList = new HashMap<String, Integer>();
            invalidFieldedList.put("connectionerror", 1003);

            ServiceException error = new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), invalidFieldedList);
            response.setErrorMessage(error);
        } else {
            // Any other string is parsed as a JSON error body; a parse failure is swallowed,
            // leaving a response with no error message.
            try {
                JSONObject responseObj = new JSONObject(errorString);
                response.setSuccess(false);

                ServiceException error = buildError(responseObj);
                response.setErrorMessage(error);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public HttpRequest getRequest() {
        return request;
    }

    public SERVICETYPES getServiceType() {
        return SERVICETYPES.SCORMLISTREQUEST;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;

    }

    @Override
    public boolean isSuccess(String response) {
        // Returns false when the body is not JSON or lacks "responseCode"; the failure is only
        // logged.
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
    public void onResponse(String response) {
        // The response is always replaced, even if parsing then fails; in that case setSuccess is
        // never called.
        this.response = new ScormActivityResponce();
        boolean success = false;
        try {
            JSONObject responseObj = new JSONObject(response);
            success = responseObj.getString("responseCode").equalsIgnoreCase("200");
            this.response.setSuccess(success);

        } catch (Exception exp) {

        }

    }

    @Override
    public boolean allowsRetry() {
        return false;
    }


    private ServiceException buildError(JSONObject responseObj) {
        ServiceException serviceException = null;
        try {
            // Here invalidFields is required: if it is absent, getJSONObject throws, the catch
            // swallows it, and onError stores a null error.
            HashMap<String, Integer> invalidFieldedList = (HashMap) ServiceConstant.jsontoMap(responseObj.getJSONObject("invalidFields"));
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
