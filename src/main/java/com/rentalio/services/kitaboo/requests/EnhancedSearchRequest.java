/*
 * Builds a POST request that searches across the bookshelf and keeps the server's searchResult
 * object as returned. The constructor sets the URL, the token and JSON headers, and a body
 * carrying paging, search text, sort and category values. isRequestSuccessful and fillData both
 * key off the responseCode field, and getData hands back whatever fillData last built.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.EnhancedSearchResponse;

import org.json.JSONException;
import org.json.JSONObject;
import constants.ServiceConstants;

public class EnhancedSearchRequest implements IServiceRequest {

    /**
     * Null until fillData runs; each fillData call replaces it with a new object.
     */
    private EnhancedSearchResponse _responseObj;
    private NewRestClient _client;
    private String _deviceID;

    public EnhancedSearchRequest(int from, int size, String searchTex, String orderBy, String orderOn, String category, String userToken, String deviceId, Context mactivity){
        this._deviceID = deviceId;

        // The path is fixed in this string and deviceId is ignored because there is no format
        // specifier.
        String surl = String.format(ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE + "v1/backend-micro-bookshelf-readv1/elastic/bookshelf/search/v5", deviceId);
        this._client = new NewRestClient(surl, mactivity);
        this._client.addHeader("usertoken", userToken);
        _client.addHeader("Content-Type", "application/json");
        _client.addHeader("Accept", "application/json");
        String bodyData = getrequestJson(from, size, searchTex, orderBy, orderOn, category);
        this._client.addBody("",bodyData);
    }
    @Override
    public NewRestClient getClient() {
        return _client;
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.ENHANCED_SERVICE_REQUEST;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    /**
     * Null arguments drop their keys from the body, because org.json removes a key put with null;
     * searchType is partial for every request.
     */
    private String  getrequestJson(int from, int size, String searchTex,String orderBy ,String orderOn, String category) {

        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("from", from);
            requestJson.put("size", size);
            requestJson.put("searchText", searchTex);
            requestJson.put("orderBy", orderBy);
            requestJson.put("orderOn", orderOn);
            requestJson.put("category", category);
            requestJson.put("searchType", "partial");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestJson.toString();

    }
    /**
     * Success means responseCode reads as 200, ignoring case; getString also turns a numeric 200
     * into "200". A missing responseCode or an unparseable body gives false.
     */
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
     * Only a stored response with responseMsg changes the URL, which becomes that value followed
     * by the fixed string below; _deviceID is not inserted because the string has no placeholder.
     */
    @Override
    public void updateRedirectionUrl() {
        try {
            JSONObject objResposnse = new JSONObject(this.getClient().getResponse());
            if (objResposnse.has("responseMsg")) {
                String apiConfigUrl = objResposnse.getString("responseMsg");
                String surl = apiConfigUrl + String.format("https://microservices.reader.example/v1/backend-micro-bookshelf-readv1/elastic/bookshelf/search/v5", _deviceID);
                this._client.setUrl(surl);
            }
        } catch (JSONException e) {
            if(Constants.IS_DEBUG_ENABLED)
                e.printStackTrace();
        }
    }

    @Override
    public boolean canRedirect() {
        return false;
    }

    /**
     * searchResult is required; without it the JSONException sets success false and no result is
     * stored. Success is set from responseCode only after the result is stored, so a body with
     * searchResult but code 404 keeps the result yet reports failure.
     */
    @Override
    public void fillData(String response) {
        this._responseObj = new EnhancedSearchResponse();
        try {
            JSONObject mRootJSON = new JSONObject(response);
            JSONObject mRootJSONSearch = new JSONObject(mRootJSON.getString("searchResult"));
            this._responseObj.setSearchResult(mRootJSONSearch);
            this._responseObj.setSuccess(mRootJSON.getString("responseCode").equalsIgnoreCase("200"));

        }
        catch(JSONException e)
        {
            this._responseObj.setSuccess(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void fillError(String error) {

    }

    @Override
    public IServiceResponse getData() {
        return this._responseObj;
    }
}
