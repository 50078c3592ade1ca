/*
 * Builds a GET request that fetches a book's UGC for a user from a per-device URL, authenticated
 * by the usertoken header. fillData checks responseCode, and only on "200" flattens every UGC item
 * of every book in bookUgcList into one list of UGCFetchResponseObject. That list is stored in a
 * BackGroungUGCSyncResponse. fillError turns transport failures or a JSON error body into a failed
 * response. getData returns whichever response was built last.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.datamodel.UGCFetchResponseObject;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BackGroungUGCSyncResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookBackgroundFetchUGCRequest implements IServiceRequest {
    private NewRestClient mClient = null;
    private IBook mBook;
    private IUser mUser;
    private BackGroungUGCSyncResponse mResponseObj;

    public BookBackgroundFetchUGCRequest(Context context, IBook book, IUser user,
            String timeStamp) {
        this.mBook = book;
        this.mUser = user;

        // Example: device D, book 12, timestamp T and version 3 give
        // services/api/reader/ugc/D/ANDROID/12/-1/fetchUGC?timestamp=T&bookVersion=3 after the
        // server root. The timestamp and version are inserted as given, without URL encoding, and
        // a null timestamp becomes the text null.
        String url = ServiceConstants.SERVICE_SERVER_ROOT
                + String.format("services/api/reader/ugc/%1$s/ANDROID/%2$s/%3$s/fetchUGC?timestamp=%4$s&bookVersion=%5$s",
                        Utils.getDeviceId(context), book.getBookID(), -1,
                        timeStamp, book.getUpdatedBookVersion());
        mClient = new NewRestClient(url, context);
        // Only usertoken is set; no body or content headers are added for this GET.
        mClient.addHeader("usertoken", user.getToken());
    }

    @Override
    public NewRestClient getClient() {
        return mClient;
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.BOOKBACKGROUNDREQUEST;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

    /**
     * Returns true only when responseCode, read as a string, equals "200" ignoring case. A parse
     * failure gives false, and the stack trace is printed only in debug builds.
     */
    @Override
    public boolean isRequestSuccessful(String data) {
        boolean isSuccess = false;
        try {
            JSONObject jsonobject = new JSONObject(data);// response
            isSuccess = jsonobject.getString("responseCode").equalsIgnoreCase(
                    "200");
        } catch (JSONException e) {
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * Book and user are kept only for these accessors. The URL and header are fixed at
     * construction, so calling the setters later does not change the request.
     */
    public IBook getBook() {
        return mBook;
    }

    public void setBook(IBook mBook) {
        this.mBook = mBook;
    }

    public IUser getUser() {
        return mUser;
    }

    public void setUser(IUser mUser) {
        this.mUser = mUser;
    }

    /**
     * Items are parsed only when responseCode is "200"; otherwise the data list is never set. A
     * reply that is not JSON, or has no responseCode, leaves a new response with no success flag
     * set.
     */
    @Override
    public void fillData(String data) {
        mResponseObj = new BackGroungUGCSyncResponse();
        try {
            JSONObject jsonObject = new JSONObject(data);

            mResponseObj.setSuccess(jsonObject
                    .getString("responseCode").equalsIgnoreCase(
                            "200"));
            if (mResponseObj.isSuccess()) {
                mResponseObj.setListOfData(getUGCFetchResponseList(jsonObject));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the UGC items of every book in the fetchUGC response.
     *
     * @return the items, or null when the response cannot be parsed
     */
    private ArrayList<UGCFetchResponseObject> getUGCFetchResponseList(JSONObject json) {
        // Here the timestamp is optional and defaults to an empty string, whereas the saveUGC
        // reply requires one.
        String timeStamp = "";;
        ArrayList<UGCFetchResponseObject> data = new ArrayList<UGCFetchResponseObject>();
        try {
            if (json.has("timestamp")) {
                timeStamp = json.getString("timestamp");
            }
            // bookUgcList is required in the reply, and ugcList is required in each book. If
            // either is missing, the method returns null, and items already parsed are discarded.
            JSONArray bookUgclist = json.getJSONArray("bookUgcList");

            int bookListLength = bookUgclist.length();
            for (int i = 0x00; i < bookListLength; i++) {

                JSONObject jSonBook = bookUgclist.getJSONObject(i);
                JSONArray ugcList = jSonBook.getJSONArray("ugcList");
                int ugcListlength = ugcList.length();

                for (int j = 0x00; j < ugcListlength; j++) {
                    JSONObject ob = ugcList.getJSONObject(j);
                    // Empty item objects are skipped. Only id is required; every other field falls
                    // back to an empty string when absent.
                    if (ob.length() > 0x00) {
                        UGCFetchResponseObject responseObj = new UGCFetchResponseObject();
                        String id = ob.getString("id");
                        responseObj.setUGCID(id);
                        String LocalId = ob.has("localId") ? ob
                                .getString("localId") : "";
                        responseObj.setLocalID(LocalId);

                        String ugcdata = ob.has("ugcData") ? ob
                                .getString("ugcData") : "";
                        responseObj.setUGCData(ugcdata);
                        String type = ob.has("type") ? ob
                                .getString("type") : "";
                        responseObj.setType(type);

                        String createdOn = ob.has("createdOn") ? ob
                                .getString("createdOn") : "";
                        responseObj.setCreatedOn(createdOn);

                        String meteData = ob.has("metadata") ? ob
                                .getString("metadata") : "";
                        responseObj.setMetaData(meteData);

						String pageId = ob.has("pageId") ? ob
								.getString("pageId") : "";
						responseObj.setPageID(pageId);

						String ugcStatus = ob.has("status") ? ob
								.getString("status") : "";
						responseObj.setStatus(ugcStatus);

						String important = ob.has("important") ? ob
								.getString("important") : "";
						responseObj.setImportant(important);

                        String folioID = ob.has("folioID") ? ob
								.getString("folioID") : "";
						responseObj.setFolioID(folioID);

                        // submitted is read only for types "3" and "5", and counts as true only
                        // when it is present and true. For other types, setsubmited is not called.
                        if (responseObj.getType().equalsIgnoreCase("3")
                         || responseObj.getType().equalsIgnoreCase("5")) {
                            boolean isSubmitted = ob.has("submitted") &&
                                    ob.getBoolean("submitted");
                            responseObj.setsubmited(isSubmitted);
                        }

						// Items from all books go into one flat list with no book ID set on them.
						// Each item is tagged with the reply's top-level timestamp.
						responseObj.setTimestamp(timeStamp);
                        data.add(responseObj);
                    }
                }
            }
            return data;
        } catch (JSONException e) {
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null until fillData or fillError has run.
     */
    @Override
    public IServiceResponse getData() {
        return mResponseObj;
    }

    /**
     * ConnectTimeoutException, SocketTimeoutException and Exception, matched ignoring case, become
     * connectionerror codes 1001, 1002 and 1003. Any other text is tried as a JSON error body.
     */
    @Override
    public void fillError(String error) {
        mResponseObj = new BackGroungUGCSyncResponse();
        if (error.equalsIgnoreCase("ConnectTimeoutException")) {
            mResponseObj.setSuccess(false);
            HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
            invalidFields.put("connectionerror", 1001);
            ServiceException serviceException = new ServiceException(1,
                    "SERVER_CONNECTIONEXCEPTION", getRequestType(),
                    invalidFields);
            mResponseObj.setErrorMessage(serviceException);

        } else if (error.equalsIgnoreCase("SocketTimeoutException")) {
            mResponseObj.setSuccess(false);

            HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
            invalidFields.put("connectionerror", 1002);
            ServiceException serviceException = new ServiceException(1,
                    "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(),
                    invalidFields);
            mResponseObj.setErrorMessage(serviceException);

        } else if (error.equalsIgnoreCase("Exception")) {
            mResponseObj.setSuccess(false);

            HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
            invalidFields.put("connectionerror", 1003);
            ServiceException serviceException = new ServiceException(1,
                    "SERVER_UNKNOWNEXCEPTION", getRequestType(),
                    invalidFields);
            mResponseObj.setErrorMessage(serviceException);

        } else {
            try {
                JSONObject jsonObject = new JSONObject(error);
                mResponseObj.setSuccess(false);
                mResponseObj.setErrorMessage(getExeptionFromRespose(jsonObject));
            } catch (Exception e) {
                // doNothing
            }
        }

    }

    /**
     * Reads the invalid-field map from invalidFields and the code from responseCode. A missing
     * invalidFields or responseCode returns null.
     */
    private ServiceException getExeptionFromRespose(JSONObject jsonObject) {
        try {
            HashMap<String, Integer> invalidFields = (HashMap<String, Integer>) ServiceUtility
                    .jsontoMap(jsonObject
                    .getJSONObject("invalidFields"));

            ServiceException serviceException = new ServiceException(
                    jsonObject.getInt("responseCode"),
                    jsonObject.has("responseMsg") ? jsonObject
                    .getString("responseMsg") : "", getRequestType(),
                    invalidFields);
            return serviceException;
        } catch (Exception e) {
            // do nothing
        }
        return null;
    }

    /**
     * Redirection is refused, and updateRedirectionUrl does nothing.
     */
    @Override
    public boolean canRedirect() {
        return false;
    }

    @Override
    public void updateRedirectionUrl() {

    }

}
