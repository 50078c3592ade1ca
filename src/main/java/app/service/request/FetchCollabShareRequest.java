/*
 * Requests a user's collaboration share data with a GET call and turns the JSON reply into a
 * FetchCollaborationShareDataResponse. The constructor fixes the URL and headers once, and
 * getRequest hands out that HttpRequest. Afterwards parseResponse or parseError fills the response
 * field that getData returns. Success is judged by the "responseCode" string being "200". Each
 * share entry pairs a UGC id string with a list of integer share ids, and errors become a
 * ServiceException tagged FETCH_COLLAB_SHARE_DATA_REQUEST.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.database.datamodel.FetchedResponseObjectVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchCollaborationShareDataResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import device.DeviceUtils;
import app.service.ServiceRequest;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;

public class FetchCollabShareRequest implements ServiceRequest {
    /**
     * Holds the result of the most recent parseResponse or parseError call. It stays null until
     * one of them runs, so getData returns null before that.
     */
    private FetchCollaborationShareDataResponse response;

    private HttpRequest request = null;


    public FetchCollabShareRequest(Context activity, long collectionId, String userKey, String userToken) {



        // The user segment comes from DeviceUtils.getUserId rather than a parameter, collectionId
        // fills the next segment, and the userKey argument fills the timeStamp query parameter.
        // SERVICE_SERVER_ROOT is read here, at construction, so a later change to it does not
        // reach this URL.
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/%2$s/fetchCollabShareData?timeStamp=%3$s", DeviceUtils.getUserId(activity), collectionId, userKey);
        request = new HttpRequest(url, activity);
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Accept", "application/json");
        request.addHeader("usertoken", userToken);

    }
    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public void parseResponse(String requestBody) {
        response = new FetchCollaborationShareDataResponse();
        JSONObject mainJsonObject = null;
        try {

            mainJsonObject = new JSONObject(requestBody);
            String status = mainJsonObject.getString("responseCode");
            // Any responseCode other than "200" (compared ignoring case) marks failure, but the
            // share list is still parsed below.
            if (status.equalsIgnoreCase("200")) {
                response.setSuccess(true);
            } else {
                response.setSuccess(false);
            }
            // The list is stored whatever the status. parseShareList returns null when a required
            // key is missing, so the response can carry a null list.
            ArrayList<FetchedResponseObjectVO> vo = parseShareList(mainJsonObject);
            response.setFetchCollaborationShareDataList(vo);
        } catch (Exception e) {
        }
    }

    @Override
    public void parseError(String errorResponse) {
        response = new FetchCollaborationShareDataResponse();
        // The three bare exception names are sentinel strings for transport failures. Each maps to
        // responseCode 1 with a "connectionerror" code of 1001, 1002 or 1003. Any other text is
        // read as a JSON error body.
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
            // When the text is not JSON, the exception is caught and the response keeps only what
            // its constructor set, with no error message.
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

        return SERVICETYPES.FETCH_COLLAB_SHARE_DATA_REQUEST;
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
        // Returns false, so this request is not marked for retry, and applyServerRedirect above
        // leaves the URL as it is.
        return false;
    }

    @Override
    public boolean isSuccessResponse(String responseBody) {

        // Returns true only when the body parses as JSON and its "responseCode" reads "200"
        // ignoring case. A missing key or a non-JSON body gives false.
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

    /**
     * Builds a ServiceException from a JSON error body. "invalidFields" must be an object and
     * "responseCode" an int, while "responseMsg" is optional and defaults to an empty string. Any
     * exception returns null, and parseError then stores a null error message.
     */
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
     * Builds one FetchedResponseObjectVO per non-empty entry of "ugcSharelist". For example,
     * [{"ugcID":"a","shareList":[5,7]},{}] yields the single entry ("a", [5, 7]), because the
     * empty object is skipped.
     */
    private ArrayList<FetchedResponseObjectVO> parseShareList(JSONObject mainJsonObject) {

        ArrayList<FetchedResponseObjectVO> uGcresponseList = null;
        try {

            uGcresponseList = new ArrayList<FetchedResponseObjectVO>();
            // Without this key the result is an empty list, not null.
            if (mainJsonObject.has("ugcSharelist")) {
                JSONArray sharedUGCList = mainJsonObject.getJSONArray("ugcSharelist");
                JSONObject ugcObj = null;
                JSONArray shareIdArray = null;
                long shareIDSeed = 0;
                for (int i = 0; i < sharedUGCList.length(); i++) {
                    ugcObj = sharedUGCList.getJSONObject(i);
                    if (ugcObj.length() > 0) {
                        ArrayList<Integer> shareIdsList = new ArrayList<Integer>();
                        // A missing "ugcID" throws to the outer catch, so the whole method returns
                        // null and drops the entries already built.
                        String ugcID = ugcObj.getString("ugcID");
                        // This inner catch covers only the share ids. An entry without a
                        // "shareList" array is still added, with an empty id list.
                        try {
                            shareIdArray = ugcObj.getJSONArray("shareList");
                            for (int k = 0; k < shareIdArray.length(); k++) {
                                shareIDSeed = shareIdArray.getLong(k);

                                // The cast keeps the low 32 bits of the long so the value fits the
                                // Integer list.
                                int shareID = (int) shareIDSeed;
                                shareIdsList.add(shareID);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        uGcresponseList.add(new FetchedResponseObjectVO(ugcID, shareIdsList));
                    }
                }
            }

            return uGcresponseList;

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
