/*
 * Builds a GET call that asks the server where a user last stopped in a book, then records the
 * answer for the reader. The URL is made from the shared ServiceConstant.SERVICE_SERVER_ROOT plus
 * the book id and user id, and the user token travels as a header. When a redirect names a new
 * root, onRedirect stores it and refreshUrl rebuilds the same path on the existing request. Each
 * outcome handler replaces the response object that getData returns. onSuccess also pushes the
 * parsed position and folio id into the GlobalDataManager singleton, so other code reads the
 * result from there.
 */
package app.service.request;

import android.content.Context;

import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import android.util.Log;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.service.ServiceRequest;

public class FetchBookLastVisitedFolioRequest implements ServiceRequest {

    /**
     * Created once in the constructor with its headers; refreshUrl only swaps the URL, so the
     * headers survive a redirect.
     */
    private HttpRequest request;

    private final String userToken;
    private final long userId;
    private final String bookId;

    /**
     * Stays null until onSuccess or onFailure runs, and getData hands it back as it is.
     */
    private FetchBookLastVisitedFolioResponce response;

    public FetchBookLastVisitedFolioRequest(Context context, String token, String bookId,
            long userId) {

        this.userToken = token;
        this.userId = userId;
        this.bookId = bookId;

        // With bookId "123" and userId 45 this gives root +
        // "services/api/reader/books/123/ANDROID/45/getLastPageAccessed".
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String
                .format("services/api/reader/books/%1$s/ANDROID/%2$s/getLastPageAccessed", bookId, userId);
        request = new HttpRequest(url, context);

        request.addHeader("Content-Type", "application/json");
        request.addHeader("Accept", "application/json");
        request.addHeader("app-version", KitabooSDKModel.getInstance().getAppVr());
        request.addHeader("usertoken", userToken);


        Log.e("Tag",
                "FetchBookLastVisitedFolioRequest : " + System.currentTimeMillis() + " &url : " + url);

    }

    /**
     * Must use the same format as the constructor; it reads the root again so that it picks up the
     * value onRedirect has just stored.
     */
    private void refreshUrl() {
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String
                .format("services/api/reader/books/%1$s/ANDROID/%2$s/getLastPageAccessed", bookId, userId);
        request.setUrl(url);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onRedirect() {
        // The server answers with the new root URL in responseMsg.
        try {
            // Parses the body of the redirected request; a body without responseMsg leaves both
            // the root and the URL as they were, and a body that is not JSON is only logged.
            JSONObject obj = new JSONObject(getRequest().getResponse());
            if (obj.has("responseMsg")) {
                String nServer = obj.getString("responseMsg");
                // The root is static, so every request built after this point uses the new server,
                // not only this one.
                ServiceConstant.SERVICE_SERVER_ROOT = nServer;
                refreshUrl();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public boolean isResponseSuccess(final String response) {
        try {
            final JSONObject obj = new JSONObject(response);
            final String responseCodeStr = obj.getString("responseCode");
            // Only a responseCode of "200", in any letter case, counts as success; a missing field
            // or a body that is not JSON yields false.
            return responseCodeStr.equalsIgnoreCase("200");
        } catch (final JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onFailure(String response) {
        this.response = new FetchBookLastVisitedFolioResponce();
        HashMap<String, Integer> errors = null;
        // Network failures arrive as one of these fixed names instead of a body; each becomes a
        // ServiceException with code 1 and a connectionerror entry of 1001, 1002 or 1003.
        if (response.equalsIgnoreCase(("ConnectTimeoutException"))) {
            this.response.setSuccess(false);
            errors = new HashMap<String, Integer>();
            errors.put("connectionerror", 1001);
            this.response.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION",
                    getServiceType(), errors));
        } else if (response.equalsIgnoreCase(("SocketTimeoutException"))) {
            this.response.setSuccess(false);
            errors = new HashMap<String, Integer>();
            errors.put("connectionerror", 1002);
            this.response.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION",
                    getServiceType(), errors));
        } else if (response.equalsIgnoreCase(("Exception"))) {
            this.response.setSuccess(false);
            errors = new HashMap<String, Integer>();
            errors.put("connectionerror", 1003);
            this.response.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION",
                    getServiceType(), errors));
        } else {
            // Any other text is treated as a JSON error body; if it does not parse, the exception
            // is swallowed and the response keeps its default fields with no error message.
            JSONObject responseJson;
            try {
                responseJson = new JSONObject(response);
                this.response.setSuccess(false);
                this.response.setErrorMessage(buildException(responseJson));

            } catch (Exception e) {
            }
        }
    }

    private ServiceException buildException(JSONObject obj) {
        // Needs both an invalidFields object and an integer responseCode; if either is missing,
        // the catch swallows the error and null is returned, so setErrorMessage receives null.
        ServiceException exception = null;
        try {
            final HashMap errors = (HashMap) ServiceConstant.jsontoMap(obj
                    .getJSONObject("invalidFields"));

            exception = new ServiceException(obj.getInt("responseCode"), obj.has("responseMsg") ?
                    obj.getString("responseMsg") : "", getServiceType(), errors);
        } catch (Exception e) {

        }

        return exception;
    }

    @Override
    public void onSuccess(String response) {
        this.response = new FetchBookLastVisitedFolioResponce();
        // Set before any parsing, so the flag is true even when the body later fails to parse.
        SDKManager.getInstance().setBookLastVisitedSuccess(true);
        String responseVal = null;

        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.has("LastPageFolio")) {
                // LastPageFolio holds a JSON document as a string, and it is parsed a second time
                // as its own object.
                responseVal = jsonObject.getString("LastPageFolio");
                JSONObject object = new JSONObject(responseVal);

                if (object.has("positionIdentifier")) {
                    this.response.setmPositionIdentifier(object.getString("positionIdentifier"));
                }

                if (object.has("chapterid")) {
                    this.response.setmChapterid(object.getInt("chapterid"));
                }
                if (object.has("page")) {
                    this.response.setmPage(object.getString("page"));
                }


                if (object.has("lastPageFolio")) {
                    String folioID = object.getString("lastPageFolio");
                    System.out.println(
                            "FetchBookLastVisitedFolioResponse 1:  NoOfPage val : " + folioID);
                    // Example: an inner lastPageFolio of "12" is stored as the folio id, while an
                    // empty one makes the whole inner JSON text the folio id.
                    if (folioID.isEmpty()) {
                        GlobalDataManager.getInstance()
                                .setLastVisitedFolioID(responseVal);

                        Log.e("Tag",
                                "FetchBookLastVisitedFolioResponse 2:  NoOfPage : " + responseVal);


                    } else {

                        GlobalDataManager.getInstance()
                                .setLastVisitedFolioID(object.getString("lastPageFolio"));

                        Log.e("Tag",
                                "FetchBookLastVisitedFolioResponse 3:  NoOfPage : " + object
                                        .getString("lastPageFolio"));

                    }
                }
            }

            // Runs even when LastPageFolio is absent; the stored response then has none of its
            // position fields set.
            GlobalDataManager.getInstance().setLastVisitedPageVO(
                    this.response);

            Log.e("Tag",
                    "FetchBookLastVisitedFolioResponse :  NoOfPage : " + this.response.getmPage());


        } catch (Exception e) {
            // On any parse failure the raw LastPageFolio text, or null if it was never read,
            // becomes the folio id, and setLastVisitedPageVO is skipped.
            GlobalDataManager.getInstance()
                    .setLastVisitedFolioID(responseVal);
            Log.d("Tag_Jordan",
                    "FetchBookLastVisitedFolioResponse Exception:  NoOfPage : " + responseVal);

        }


    }

    @Override
    public HttpRequest getRequest() {
        return request;
    }

    /**
     * Tags every ServiceException built here, so callers can tell which call failed.
     */
    public SERVICETYPES getServiceType() {
        return SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }
}
