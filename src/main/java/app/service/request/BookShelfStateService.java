/*
 * Fetches bookshelf state with a GET carrying the user token header, and Gson maps the JSON reply
 * straight into a BookShelfStateResponse. isSuccess and parseResponse each parse the body on their
 * own, and only a responseCode of 200 counts as success.
 */
package app.service.request;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.BookShelfStateResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import app.service.ServiceRequest;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;

public class BookShelfStateService implements ServiceRequest {
    private final HttpRequest request;
    private BookShelfStateResponse response;
    private final Context context;

    public BookShelfStateService(Context context, String userToken, String deviceId) {
        // The path segment is the device ID from Utils.getDeviceId(context), not the deviceId
        // argument.
        String url=ServiceConstant.SERVICE_SERVER_ROOT+ String.format("services/api/reader/distribution/%1$s/ANDROID/bookshelfStateData", Utils.getDeviceId(context));
        this.context = context;
        this.request=new HttpRequest(url,context);
        request.addHeader("usertoken",userToken);
    }


    @Override
    public void onFailure(String msg) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public HttpRequest getRequest() {
        return request;
    }

    @Override
    public void parseResponse(String jsonResponse) {
        Gson gson = new Gson();
        response = gson.fromJson(jsonResponse, BookShelfStateResponse.class);
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public boolean isSuccess(String responseMsg) {
        Log.d("TAG", "GetBookShelfStateData response: "+responseMsg);
        Gson gson = new Gson();
        // A local parse only; the response field is set solely by parseResponse.
        BookShelfStateResponse response = gson.fromJson(responseMsg, BookShelfStateResponse.class);
        return response.getResponseCode() == 200;
    }


    @Override
    public boolean allowsOffline() {
        return false;
    }
}
