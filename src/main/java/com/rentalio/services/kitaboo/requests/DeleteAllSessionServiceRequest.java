/*
 * Issues a DELETE to the user/all/deleteSession reader path for the user given by the userToken
 * header, with no body. It records the reply's success flag and timestamp in a
 * DeleteAllSessionServiceResponse. fillData or fillError build the response that getData returns.
 * getExeptionFromRespose turns a JSON error body into a ServiceException, with or without an
 * invalidFields object.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;
import android.util.Log;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.DeleteAllSessionServiceResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAllSessionServiceRequest implements IServiceRequest {

    private NewRestClient _client;
    private DeleteAllSessionServiceResponse _responseObj;

    private Context _mContext;

    private String _UserToken;


    public DeleteAllSessionServiceRequest(Context context, String usertoken) {
        this._mContext = context;

        this._UserToken = usertoken;
        String url = ServiceConstants.SERVICE_SERVER_ROOT;
        // String.format gets no arguments and the path has no format specifiers, so the text is
        // appended unchanged.
        url += String.format("services/api/reader/user/all/deleteSession");
        _client = new NewRestClient(url, context);

        _client.addHeader("Content-Type", "application/json");
        _client.addHeader("Accept", "application/json");
        _client.addHeader("userToken", _UserToken);

    }

    @Override
    public NewRestClient getClient() {
        return _client;
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.DELETE_ALL_SESSIONCODE_REQUEST;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.DELETE;
    }

    @Override
    public boolean isRequestSuccessful(String responseString) {
        try {
            JSONObject responseJson = new JSONObject(responseString);
            return responseJson.getString("responseCode")
                    .equalsIgnoreCase("200");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }



    @Override
    public void fillData(String raw) {
        _responseObj = new DeleteAllSessionServiceResponse();
        try {
            JSONObject responceobj = new JSONObject(raw);
            // If responseCode is missing nothing is set; if only timestamp is missing, the success
            // flag is already stored when the exception is swallowed.
            _responseObj.setSuccess(responceobj.getString("responseCode").equalsIgnoreCase("200")?true:false);

            _responseObj.set_timestamp(responceobj.getString("timestamp"));

        } catch(Exception e) {

        }
    }

    @Override
    public IServiceResponse getData() {
        return _responseObj;
    }

    @Override
    public void fillError(String error) {
        _responseObj = new DeleteAllSessionServiceResponse();
        // Transport failures arrive as exception names, compared case-insensitively, and map to
        // connectionerror codes 1001 to 1003; any other string is parsed as a server JSON body.
        if (error.equalsIgnoreCase("ConnectTimeoutException")) {
            _responseObj.setSuccess(false);
            HashMap hm = new HashMap();
            hm.put("connectionerror", 1001);
            _responseObj.setErrorMessage(new ServiceException(1,
                    "SERVER_CONNECTIONEXCEPTION", getRequestType(), hm));
        } else if (error.equalsIgnoreCase("SocketTimeoutException")) {
            _responseObj.setSuccess(false);
            HashMap hm = new HashMap();
            hm.put("connectionerror", 1002);
            _responseObj.setErrorMessage(new ServiceException(1,
                    "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), hm));

        } else if (error.equalsIgnoreCase("Exception")) {
            _responseObj.setSuccess(false);
            HashMap hm = new HashMap();
            hm.put("connectionerror", 1003);
            _responseObj.setErrorMessage(new ServiceException(1,
                    "SERVER_UNKNOWNEXCEPTION", getRequestType(), hm));
        } else {
            try {

                JSONObject responceobj = new JSONObject(error);
                _responseObj.setSuccess(false);
                _responseObj.setErrorMessage(getExeptionFromRespose(responceobj));
            } catch (Exception e) {
                // A non-JSON error string ends here with success unset, logging the exception
                // message under an empty tag.
                Log.e("", e.getMessage());
            }
        }
    }

    private ServiceException getExeptionFromRespose(JSONObject res) {
        try {

            // With invalidFields present, that object becomes the field map; responseCode must
            // parse as an int or null is returned.
            if (res.has("invalidFields")) {
                HashMap exceptionobj = (HashMap) ServiceUtility
                        .jsontoMap(res.getJSONObject("invalidFields"));

                return new ServiceException(res.getInt("responseCode"),
                        res.has("responseMsg") ? res.getString("responseMsg")
                                : "", getRequestType(),
                        exceptionobj);
            } else {
                // Without invalidFields the map holds the server message itself as a key with
                // value 0, so responseMsg "Invalid token" gives {"Invalid token": 0}. A missing
                // responseMsg throws from getString before the ternary is reached, so the method
                // logs and returns null.
                HashMap<String, Integer> errorHashMap = new HashMap<String, Integer>();

                errorHashMap.put(res.getString("responseMsg"), 0);
                return new ServiceException(res.getInt("responseCode"),
                        res.has("responseMsg") ? res.getString("responseMsg") : "",
                        getRequestType(), errorHashMap);
            }

        } catch (Exception e) {

            Log.e("", e.getMessage());
        }

        return null;
    }

    @Override
    public boolean canRedirect() {
        return true;
    }

    @Override
    public void updateRedirectionUrl() {

    }
}
