/*
 * Posts a list of book IDs for a device to the bulkDownloadBook distribution path with
 * state=offline. It parses the returned downloadDetails array into DownloadDeleteBookResponseVo
 * entries inside a DeleteAllBooksResponse. The constructor fixes the URL, JSON body and headers.
 * isRequestSuccessful, fillData and fillError then interpret the reply, and getData returns
 * whatever fillData or fillError last created. updateRedirectionUrl rebuilds the URL from the
 * client's stored response, using the device ID kept in _deviceID.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.DeleteAllBooksResponse;
import com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAllBooksRequest implements IServiceRequest{

    private NewRestClient _client;
    private DeleteAllBooksResponse _responseObj;

    private final Context context;

    /**
     * Kept so updateRedirectionUrl can rebuild the same path under a different base.
     */
    private final String _deviceID;

    public DeleteAllBooksRequest(Context context, String deviceID, JSONArray aBookIds,
                                 String UserToken) {

        this.context = context;
        _deviceID = deviceID;

        String url = ServiceConstants.SERVICE_SERVER_ROOT;
        // No slash is inserted, so the root has to end with one; device ID "D1" gives
        // "services/api/reader/distribution/D1/ANDROID/bulkDownloadBook?state=offline" after the
        // root.
        url += String.format("services/api/reader/distribution/%1$s/ANDROID/bulkDownloadBook?state=offline", deviceID);
        _client = new NewRestClient(url, context);

        // Body and headers share one try block: if serializing the IDs throws, the usertoken and
        // content headers are not added either.
        try {
            String JSONString = getJSonBookListString(aBookIds);
            _client.addBody("", JSONString);
            _client.addHeader("usertoken", UserToken);
            _client.addHeader("Content-Type", "application/json");
            _client.addHeader("Accept", "application/json");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the array under a single key; IDs [101, 102] become {"bookIds":[101,102]}.
     */
    private String getJSonBookListString(JSONArray aBookIds) throws JSONException {

        JSONObject obj = new JSONObject();
        obj.put("bookIds", aBookIds);
        return obj.toString();

    }

    @Override
    public NewRestClient getClient() {
        return _client;
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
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
    public void updateRedirectionUrl() {
        try {
            // Parses the response the client last stored rather than an argument, so it depends on
            // a request having already run.
            JSONObject responseJOSn = new JSONObject(getClient().getResponse());

            if (responseJOSn.has("responseMsg")) {
                // responseMsg is used as the new base URL: a value "B/" yields
                // "B/services/api/reader/distribution/<deviceID>/ANDROID/bulkDownloadBook?state=offline".
                // Without that key the URL is left unchanged.
                String redirectUrl = responseJOSn.getString("responseMsg");
                String url = redirectUrl
                        + String.format("services/api/reader/distribution/%1$s/ANDROID/bulkDownloadBook?state=offline", _deviceID);
                _client.setUrl(url);
            }

        } catch (JSONException e) {
            // Parse failures are printed only when debug output is enabled; the URL stays as it
            // was.
            if (Constants.IS_DEBUG_ENABLED)
                e.printStackTrace();
        }
    }

    @Override
    public void fillData(String raw) {
        _responseObj = new DeleteAllBooksResponse();

        try {
            JSONObject responceobj = new JSONObject(raw);
            ArrayList<DownloadDeleteBookResponseVo> aDownloadBooks = new ArrayList<DownloadDeleteBookResponseVo>();

            // A missing downloadDetails key yields an empty list rather than an error.
            if (responceobj.has("downloadDetails")) {

                JSONArray downLoadbooks = responceobj
                        .getJSONArray("downloadDetails");

                for (int i = 0; i < downLoadbooks.length(); i++) {

                    DownloadDeleteBookResponseVo oDownloadDeleteBookResponseVo = new DownloadDeleteBookResponseVo();
                    JSONObject jsonobj = downLoadbooks.getJSONObject(i);

                    // Each field is optional and absent keys leave the value object's defaults;
                    // the book URL comes from the entry's responseMsg, and bookid is read as a
                    // long.
                    if (jsonobj.has("responseMsg")) {
                        oDownloadDeleteBookResponseVo.setBookUrl(jsonobj
                                .getString("responseMsg"));
                    }

                    if (jsonobj.has("fileSize")) {
                        oDownloadDeleteBookResponseVo.setFileSize(jsonobj.getString("fileSize"));
                    }

                    if (jsonobj.has("content_ownership")) {
                        oDownloadDeleteBookResponseVo.setContentOwnership(jsonobj.getString("content_ownership"));
                    }
                    if (jsonobj.has("bookid")) {
                        oDownloadDeleteBookResponseVo.setBookId(jsonobj.getLong("bookid"));
                    }
                    aDownloadBooks.add(oDownloadDeleteBookResponseVo);
                }

            }

            // The list is stored before success is evaluated, so a reply without responseCode
            // keeps its parsed books but lands in the JSONException branch with success false. A
            // JSONException inside the loop skips this line, leaving the list unset.
            _responseObj.setDeleteAllBooksResponseObj(aDownloadBooks);
            _responseObj.setSuccess(responceobj.getString("responseCode")
                    .equalsIgnoreCase("200") ? true : false);

        } catch (JSONException e) {
            _responseObj.setSuccess(false);
        } catch (Exception e) {

        }
    }

    @Override
    public IServiceResponse getData() {
        return _responseObj;
    }

    @Override
    public void fillError(String error) {
        _responseObj = new DeleteAllBooksResponse();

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
                // Unlike the other files' handling, a body that is not JSON is caught here and
                // still marks the response unsuccessful.
                try {
                    JSONObject responceobj = new JSONObject(error);
                    _responseObj.setSuccess(false);
                    _responseObj
                            .setErrorMessage(getExeptionFromRespose(responceobj));
                } catch (JSONException e) {
                    _responseObj.setSuccess(false);
                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns null unless the body has an invalidFields object and an integer responseCode.
     */
    private ServiceException getExeptionFromRespose(JSONObject res) {
        try {
            HashMap exceptionobj = (HashMap) ServiceUtility
                    .jsontoMap(res.getJSONObject("invalidFields"));
            return new ServiceException(res.getInt("responseCode"),
                    res.has("responseMsg") ? res.getString("responseMsg")
                            : "", getRequestType(),
                    exceptionobj);
        } catch (Exception e) {

        }

        return null;
    }

    @Override
    public boolean canRedirect() {
        return false;
    }

}
