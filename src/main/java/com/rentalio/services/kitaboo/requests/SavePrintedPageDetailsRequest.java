/*
 * Sends the list of page numbers printed from a book as a POST and reads the reply with Gson. The
 * constructor builds the URL from the device id and book id, sets the usertoken and JSON headers,
 * and turns the comma-separated page list into the body. isRequestSuccessful and fillData each
 * parse the reply into a SavePrintedPageDetailsResponse.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.SavePrintedPageDetailsResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import constants.ServiceConstants;

public class SavePrintedPageDetailsRequest implements IServiceRequest {
        private final NewRestClient mClient;
    private final String userToken;
    private final Context mcontext;
    private String privacyPolicyAccepted = "";
    private SavePrintedPageDetailsResponse response;

    public SavePrintedPageDetailsRequest(Context context, String usertoken, String bookId1, String bookPageNoTobePrinted) {
        // This endpoint is on the microservices root, not SERVICE_SERVER_ROOT.
        String baseUrl = String.format(ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE + "v1/" + "backend-micro-bookshelf-readreader/print/%1$s/ANDROID/%2$s/printed/data", Utils.getDeviceId(context), bookId1);
        this.mcontext = context;
        this.userToken = usertoken;
        this.mClient = new NewRestClient(baseUrl, context);
        this.mClient.addHeader("usertoken", usertoken);
        this.mClient.addHeader("Content-Type", "application/json");
        String jsonObj = null;
        JSONObject jsonObject = new JSONObject();
        try {
            // The page list is split on commas and kept as strings, so "3,4,10" gives
            // {"totalPages":["3","4","10"]}. An empty string gives a one-item array holding an
            // empty string.
            JSONArray jsonArray = new JSONArray(bookPageNoTobePrinted.split(","));
            jsonObject.put("totalPages", jsonArray);
            jsonObj = jsonObject.toString();
            // The body is added only if building the JSON succeeded. On a JSONException the client
            // keeps its headers but has no body.
            this.mClient.addBody("", jsonObj);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public NewRestClient getClient() {
        return mClient;
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.SAVE_PRINTED_PAGE_DETAILS;
    }


    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    @Override
    public boolean isRequestSuccessful(String jsonResponse) {
        Log.d("TAG", "SaveBookShelfStateData Request: response" + jsonResponse);
        // Gson returns null for an empty body and throws for non-JSON; both are reported as failure.
        try {
            SavePrintedPageDetailsResponse parsed = new Gson().fromJson(jsonResponse, SavePrintedPageDetailsResponse.class);
            // The code is compared as a number, so the reply must carry a responseCode that Gson
            // maps to 200.
            return parsed != null && parsed.getResponseCode() == 200;
        } catch (JsonSyntaxException e) {
            return false;
        }
    }

    @Override
    public void fillData(String jsonResponse) {
        // Nothing is caught here, so a malformed body throws out of this method. An empty body
        // leaves the response null for getData.
        response = new Gson().fromJson(jsonResponse, SavePrintedPageDetailsResponse.class);


    }

    @Override
    public boolean canRedirect() {
        return false;
    }

    @Override
    public void updateRedirectionUrl() {

    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public void fillError(String error) {

    }
}
