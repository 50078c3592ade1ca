/*
 * Fetches class-level and per-student reading analytics for one book with a GET request and turns
 * them into AnalyticsDataVo objects. The constructor puts the book, org and user ids into the URL
 * path and the book code into the t query parameter. fillData takes analytics.classAnalytics as
 * one class record whose user collection holds one record per studentAnalytics entry. fillError
 * maps transport failures, named by string, to fixed error codes and otherwise parses the text as
 * a server error body. Both paths create a new response object, which getData returns.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchAnalyticsServiceResponse;
import com.rentalio.services.utility.ServiceUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchAnalyticsRequest implements IServiceRequest {

    private NewRestClient _client;
    private FetchAnalyticsServiceResponse _responseObj;

    public FetchAnalyticsRequest(Context mactivity, String bookId,long orgId,String uuid,String usertoken,String bookCode) {

        // Example: bookId B1, orgId 7, uuid U9 and bookCode C2 give
        // services/api/reader/analytics/B1/ANDROID/7/U9/fetchBookClassAnalytics?t=C2 after the
        // server root; String.format inserts the values without URL encoding.
        String surl = constants.ServiceConstants.SERVICE_SERVER_ROOT+String.format("services/api/reader/analytics/%1$s/ANDROID/%2$s/%3$s/fetchBookClassAnalytics?t=%4$s", bookId,orgId,uuid,bookCode);
        _client = new NewRestClient(surl, mactivity);
        _client.addHeader("usertoken", usertoken);
    }
    @Override
    public NewRestClient getClient() {
        return _client;
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.FETCHANALYTICSREQUEST;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

    @Override
    public boolean isRequestSuccessful(String response) {
        try {
            JSONObject objResposnse = new JSONObject(response);
            if (objResposnse.getString("responseCode").equalsIgnoreCase("200")) {
                return true;
            }
            return false;
        } catch (JSONException e) {
            return false;
        }

    }

    /**
     * Every exception is swallowed. Success is set before the list, so a body without responseCode
     * leaves the list unset, while a body without analytics data gets an empty list.
     */
    @Override
    public void fillData(String response) {
        _responseObj = new FetchAnalyticsServiceResponse();

            JSONObject objResposnse;
            try {
                objResposnse = new JSONObject(response);
                this._responseObj.setSuccess(objResposnse.getString("responseCode").equalsIgnoreCase("200"));
                this._responseObj.setListOfdata(getclassAnalytics(objResposnse));
            }catch (Exception ex) {

            }

    }

    @Override
    public IServiceResponse getData() {

        return _responseObj;
    }

    /**
     * Returns at most one entry. The class record is added only after studentAnalytics is parsed,
     * so a missing analytics, classAnalytics or studentAnalytics key yields an empty list rather
     * than a partial record. Counts stay as strings that default to "0" when absent, while name
     * and id default to empty.
     */
    public ArrayList<AnalyticsDataVo> getclassAnalytics(JSONObject _jsonObject) {
        ArrayList<AnalyticsDataVo> listAnalytics = new ArrayList<AnalyticsDataVo>();
        try {
            JSONObject classAnalytics = _jsonObject.getJSONObject("analytics");
            JSONObject classstring= classAnalytics.getJSONObject("classAnalytics");
                AnalyticsDataVo analytics = new AnalyticsDataVo();
                analytics.setName(getStringJSONValueIfFound(classstring, "name", ""));
                analytics.setID(getStringJSONValueIfFound(classstring, "id", ""));
                analytics.setTotalPages(getStringJSONValueIfFound(classstring, "totalPages", "0"));
                analytics.setbookOpened(getStringJSONValueIfFound(classstring, "bookOpened", "0"));
                analytics.setbookAssigned(getStringJSONValueIfFound(classstring, "bookAssigned", "0"));
                analytics.settotalSession(getStringJSONValueIfFound(classstring, "totalSession", "0"));
                analytics.setnoteCreated(getStringJSONValueIfFound(classstring, "noteCreated", "0"));
                analytics.setnoteShared(getStringJSONValueIfFound(classstring, "noteShared", "0"));
                analytics.settotalTime(Utils.Donullcheck(getStringJSONValueIfFound(classstring, "totalTime", "0")));
                analytics.setavgSessionTime(Utils.Donullcheck(getStringJSONValueIfFound(classstring, "avgSessionTime", "0")));
                analytics.sethighLightCreated(getStringJSONValueIfFound(classstring, "highLightCreated", "0"));
                analytics.sethighLightShared(getStringJSONValueIfFound(classstring, "highLightShared", "0"));
                analytics.setpagesRead(getStringJSONValueIfFound(classstring, "pagesRead", "0"));
                analytics.setavgPageReadPerSession(getStringJSONValueIfFound(classstring, "avgPageReadPerSession", "0"));
                analytics.setresourcesViewed(getStringJSONValueIfFound(classstring, "resourcesViewed", "0"));
                analytics.setresourcesCreated(getStringJSONValueIfFound(classstring, "resourcesCreated", "0"));
                JSONArray omove = classAnalytics.getJSONArray("studentAnalytics");
                analytics.setUserColl(getstudentAnalytics(omove));
                listAnalytics.add(analytics);
        } catch (Exception e) {
        }
        return listAnalytics;
    }
    /**
     * Each array element is handled in its own try, so a bad element is skipped and the rest still
     * load. An element that is not a JSON object fails the cast and is dropped.
     */
    public ArrayList<AnalyticsDataVo> getstudentAnalytics(JSONArray _studentjsonArray) {
        ArrayList<AnalyticsDataVo> listAnalytics = new ArrayList<AnalyticsDataVo>();
        JSONObject classAnalytics=null;
        int length = _studentjsonArray.length();
        for (int i =0;i < length;i++ ) {
            try {

                classAnalytics =(JSONObject) _studentjsonArray.get(i);

            AnalyticsDataVo analytics = new AnalyticsDataVo();
                analytics.setName(getStringJSONValueIfFound(classAnalytics, "name", ""));
                    // The id must be numeric text: "1042" parses to 1042, while a missing id
                    // reaches Long.parseLong as "" and throws, dropping this student.
                    analytics.setUserId(Long.parseLong(getStringJSONValueIfFound(classAnalytics, "id", "")));
                analytics.setTotalPages(getStringJSONValueIfFound(classAnalytics, "totalPages", "0"));
                analytics.setbookOpened(getStringJSONValueIfFound(classAnalytics, "bookOpened", "0"));
                analytics.setbookAssigned(getStringJSONValueIfFound(classAnalytics, "bookAssigned", "0"));
                analytics.settotalSession(getStringJSONValueIfFound(classAnalytics, "totalSession", "0"));
                analytics.setnoteCreated(getStringJSONValueIfFound(classAnalytics, "noteCreated", "0"));
                analytics.setnoteShared(getStringJSONValueIfFound(classAnalytics, "noteShared", "0"));
                analytics.settotalTime(Utils.Donullcheck(getStringJSONValueIfFound(classAnalytics, "totalTime", "0")));
                analytics.setavgSessionTime(Utils.Donullcheck(getStringJSONValueIfFound(classAnalytics, "avgSessionTime", "0")));
                analytics.sethighLightCreated(getStringJSONValueIfFound(classAnalytics, "highLightCreated", "0"));
                analytics.sethighLightShared(getStringJSONValueIfFound(classAnalytics, "highLightShared", "0"));
                analytics.setpagesRead(getStringJSONValueIfFound(classAnalytics, "pagesRead", "0"));
                analytics.setavgPageReadPerSession(getStringJSONValueIfFound(classAnalytics, "avgPageReadPerSession", "0"));
                analytics.setresourcesViewed(getStringJSONValueIfFound(classAnalytics, "resourcesViewed", "0"));
                analytics.setresourcesCreated(getStringJSONValueIfFound(classAnalytics, "resourcesCreated", "0"));
            listAnalytics.add(analytics);
        } catch (Exception e) {
        }
        }
        return listAnalytics;
    }
    /**
     * A null object or key gives "" even when the caller passed "0" as the default. A present key
     * is read with getString, which turns a number such as 120 into "120"; a read failure keeps
     * the default.
     */
    private String getStringJSONValueIfFound(JSONObject _jsonObject,
                                             String key, String defaultValue) {
        if (_jsonObject == null || key == null)
            return "";
        try {
            if (_jsonObject.has(key)) {
                defaultValue = _jsonObject.getString(key);
            }
        } catch (JSONException e) {

        }
        return defaultValue;
    }

    /**
     * Integer counterpart of the string helper: a null object or key gives 0 whatever the default,
     * a missing key gives the default, and getInt also accepts numeric text such as "15".
     */
    private int getIntJSONValueIfFound(JSONObject _jsonObject, String key,
                                       int defaultValue) {
        if (_jsonObject == null || key == null) {
            return 0;

        }
        try {
            if (_jsonObject.has(key)) {
                defaultValue = _jsonObject.getInt(key);
            }
        } catch (JSONException e) {

        }
        return defaultValue;
    }

    /**
     * The three transport names match case-insensitively, and each yields code 1 with a
     * connectionerror entry of 1001, 1002 or 1003. Any other text is treated as a JSON error body;
     * if it does not parse, the response keeps its defaults and no error message is set.
     */
    @Override
    public void fillError(String error) {
        this._responseObj = new FetchAnalyticsServiceResponse();
        JSONObject objResposnse;
        if (error.equalsIgnoreCase("ConnectTimeoutException")) {

            this._responseObj.setSuccess(false);
            HashMap<String, Integer> errorCodes = new HashMap<String, Integer>();
            errorCodes.put("connectionerror", 1001);
            _responseObj.setErrorMessage(new ServiceException(1,
                    "SERVER_CONNECTIONEXCEPTION", this.getRequestType(),
                    errorCodes));

        } else if (error.equalsIgnoreCase("SocketTimeoutException")) {

            this._responseObj.setSuccess(false);
            HashMap<String, Integer> errorCodes = new HashMap<String, Integer>();
            errorCodes.put("connectionerror", 1002);
            this._responseObj.setErrorMessage(new ServiceException(1,
                    "SERVER_SOCKETTIMEOUTEXCEPTION", this.getRequestType(),
                    errorCodes));

        } else if (error.equalsIgnoreCase("Exception")) {

            this._responseObj.setSuccess(false);
            HashMap<String, Integer> errorCodes = new HashMap<String, Integer>();
            errorCodes.put("connectionerror", 1003);
            this._responseObj.setErrorMessage(new ServiceException(1,
                    "SERVER_UNKNOWNEXCEPTION", this.getRequestType(),
                    errorCodes));

        } else {

            try {
                objResposnse = new JSONObject(error);
                this._responseObj.setSuccess(false);
                this._responseObj.setErrorMessage(getExeptionFromRespose(objResposnse));
            } catch (Exception ex) {

            }
        }
    }

    /**
     * With invalidFields present, the map built from it goes into the exception. Without it, an
     * exception is built only when responseMsg exists, and otherwise null is returned.
     * responseCode must be readable as an int, or the caught exception also leads to null.
     */
    private ServiceException getExeptionFromRespose(JSONObject objresponse) {
        try {
            boolean serverError = objresponse.has("invalidFields");
            if (serverError) {
                JSONObject invalidFiledsJSON = objresponse.getJSONObject("invalidFields");
                String message = "";
                HashMap<String, Integer> errorMap = (HashMap<String, Integer>) ServiceUtility.jsontoMap(invalidFiledsJSON);
                if(objresponse.has("responseMsg")){
                    message = objresponse.getString("responseMsg");
                }
                ServiceException exObj = new ServiceException(objresponse.getInt(
                        "responseCode"), message, this.getRequestType(),errorMap);
                return exObj;
            } else {
                if(objresponse.has("responseMsg")){
                    String message = "";
                    if(objresponse.has("responseMsg")){
                        message = objresponse.getString("responseMsg");
                    }
                    ServiceException exObj = new ServiceException(objresponse.getInt(
                            "responseCode"), message, this.getRequestType(), null);
                    return exObj;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    /**
     * Converts only values of a minute or more, rounding up: 61 seconds gives 2 and 120 gives 2.
     * Below 60 the input comes back unchanged, so 45 returns 45, still in seconds.
     */
    public int getTimeInMinutes(int timeInSeconds) {
        if (timeInSeconds >= 60) {
            return (int) Math.ceil(timeInSeconds / 60.0);
        }
        return (timeInSeconds);
    }

    @Override
    public boolean canRedirect() {
        return false;
    }

    @Override
    public void updateRedirectionUrl() {

    }
}
