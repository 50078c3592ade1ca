/*
 * Loads printed-page details for one book on this device through a GET request carrying the user
 * token, and parses replies with Gson into GetPrintedPageDetailsResponse. isRequestSuccessful and
 * fillData each parse the body separately, and getData returns the object built by fillData.
 * fillError records nothing, so after an error getData still returns an earlier result or null.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.GetPrintedPageDetailsResponse;
import constants.ServiceConstants;

/**
 * Reads printed-page data from the microservices root, not from SERVICE_SERVER_ROOT.
 */
public class GetPrintedPageDetailsRequest implements IServiceRequest {

    private final NewRestClient mClient;
    private final Context mContext;
    private GetPrintedPageDetailsResponse response;

    public GetPrintedPageDetailsRequest(Context context, String userToken, String bookId) {

        // The root constant is joined before formatting, so the device ID and book ID fill %1$s
        // and %2$s in the path after the root.
        String serviceURL = String.format(ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE + "v1/backend-micro-bookshelf-readreader/print/%1$s/ANDROID/%2$s/printed/data", Utils.getDeviceId(context), bookId);

        this.mContext = context;
        mClient = new NewRestClient(serviceURL, context);
        mClient.addHeader("usertoken", userToken);
    }

    @Override
    public NewRestClient getClient() {
        return mClient;
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.GET_PRINTED_PAGE_DETAILS;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

    @Override
    public boolean isRequestSuccessful(String response) {
        String TAG = "TAG";
        // Logs the whole raw body at debug level on every check.
        Log.d(TAG, "GetBookShelfStateData response: " + response);

        Gson gson = new Gson();
        GetPrintedPageDetailsResponse serviceResponse = gson.fromJson(response, GetPrintedPageDetailsResponse.class);
        // Only codes 200 and 204 in the parsed body count as success.
        return serviceResponse.getResponseCode() == 200 || serviceResponse.getResponseCode() == 204;
    }

    @Override
    public boolean canRedirect() {
        return false;
    }

    @Override
    public void updateRedirectionUrl() {

    }

    @Override
    public void fillData(String result) {
        Gson gson = new Gson();
        // A new parse replaces any earlier response; the object built in isRequestSuccessful is
        // not reused.
        response = gson.fromJson(result, GetPrintedPageDetailsResponse.class);
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public void fillError(String result) {

    }
}
