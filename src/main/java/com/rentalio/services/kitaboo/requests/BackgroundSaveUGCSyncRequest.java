/*
 * Collects one user's locally stored UGC for a book from five DBController manager queries, merges
 * it into a single saveUGC JSON body, and posts it to a per-device URL. The constructor builds
 * that body up front with getJSONUGCSyncString and adds the body and headers only when there is
 * something to send. After the call, fillData turns the reply into a table keyed by book ID. The
 * table pairs each server UGC ID with its local ID and type. fillError records connection failures
 * or a JSON error body in a failed BackGroungUGCSyncResponse.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.BackGroundSaveUGCResponseItem;
import com.rentalio.database.datamodel.BackGroungSaveUGCVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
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
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class BackgroundSaveUGCSyncRequest implements IServiceRequest {

    private Context mContext;
    @SuppressWarnings("unused")
    private long mbookID;
    private NewRestClient mClient = null;
    private BackGroungUGCSyncResponse mResponseObj;

    public BackgroundSaveUGCSyncRequest(Context context, IBook book, IUser user, boolean isForcefullySync, String timeStamp) {
        this.mContext = context;
        mbookID = (book.getBookID());

        // The path carries the device ID from Utils.getDeviceId between ugc/ and /ANDROID/saveUGC.
        // The book and user are not in the URL; they travel in the body and the usertoken header.
        String url = ServiceConstants.SERVICE_SERVER_ROOT
                + String.format("services/api/reader/ugc/%1$s/ANDROID/saveUGC", Utils.getDeviceId(mContext));
        mClient = new NewRestClient(url, context);
        String jsonBody = null;

        // Both JSON and other exceptions raised while building the body are only printed, and in
        // either case jsonBody stays null.
        try {
            jsonBody = getJSONUGCSyncString(book, user.getUserID(), isForcefullySync, timeStamp);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no UGC to send, or after a failure, the client gets no body and no headers, not
        // even usertoken. The request object still exists and its client still targets the saveUGC
        // URL.
        if (jsonBody != null && jsonBody.length() > 0x00) {
            mClient.addBody("", jsonBody);
            mClient.addHeader("usertoken", user.getToken());
            mClient.addHeader("Content-Type", "application/json");
            mClient.addHeader("Accept", "application/json");
        }
    }

    /**
     * Builds the saveUGC body:
     * <pre>
     * {"ugcBookList": [{"bookID": "...", "bookVersion": "...", "ugcList": [...]}]}
     * </pre>
     *
     * @return the body, or null when the book has no UGC to sync
     */
    public String getJSONUGCSyncString(IBook book, long userId, boolean isForcefullySync, String timeStamp) throws JSONException {
        JSONObject jsonObjectOld = new JSONObject();
        JSONArray jArray = new JSONArray();
        JSONObject jsonObjectNew = new JSONObject();

        // for the list of bookMark we fire query to get the bookmarks of the book
        JSONArray bookMarkArray = new JSONArray();

        JSONArray bookMindArray = new JSONArray();
        // Bookmarks and highlights are fetched without isForcefullySync or timeStamp. Only the
        // three queries below receive those two filters.
        bookMarkArray = DBController.getInstance(mContext).getManager()
                .getAllBookmarksForUGC(mContext, userId, book.getBookID());

        // for the list of Highlighter we fire query to get all the Highlighter created for
        // the given book
        JSONArray hilighterArray = DBController.getInstance(mContext).getManager()
                .getAllHighlightForUGC(mContext, userId, book.getBookID());

        // for the list of Pencil we fire query to get all the Pencil created for the given
        // book
        JSONArray pencilArray = DBController
                .getInstance(mContext)
                .getManager()
                .getAllBrivatecDataForUGC(mContext, userId, isForcefullySync, timeStamp,
                        book.getBookID());

        JSONArray protractorBoxArray = DBController.getInstance(mContext).getManager()
                .getAllProtractorDataForUGC(mContext, userId, isForcefullySync, timeStamp,
                        book.getBookID());

        // for the list of FlippingTree we fire query to get all the FlippingTree created for
        // the given book
        JSONArray fftArray = DBController
                .getInstance(mContext)
                .getManager()
                .getAllFFTDataForUGC(mContext, userId, isForcefullySync, timeStamp,
                        book.getBookID());

        // A body is built when at least one of the five lists has an entry. For example, zero
        // bookmarks, two highlights and nothing else still produce a body holding those two items.
        if (bookMarkArray.length() > 0x00 || hilighterArray.length() > 0x00
                || pencilArray.length() > 0x00 || fftArray.length() > 0x00
                || protractorBoxArray.length() > 0x00) {

            // make the Array not null
            JSONArray jsonArrayFinal = new JSONArray();
            try {
                // Merged order is bookmarks, highlights, the getAllBrivatecDataForUGC list, the
                // FFT list, then the protractor list. So protractor items come last even though
                // they were fetched before the FFT items.
                jsonArrayFinal = concatArray(bookMarkArray, hilighterArray, pencilArray,
                        fftArray, protractorBoxArray);
            } catch (Exception e) {
                // Any merge failure is rethrown as a JSONException with a fixed message, without
                // the original exception attached. The constructor catches it, and nothing is
                // sent.
                throw new JSONException("JSON EXCEPTION");
            }
            // Prefixing an empty string sends bookID as a JSON string. The body always holds
            // exactly one book in ugcBookList.
            jsonObjectNew.put("bookID", "" + book.getBookID());
            jsonObjectNew.put("bookVersion", book.getUpdatedBookVersion());
            jsonObjectNew.put("ugcList", jsonArrayFinal);
            jArray.put(jsonObjectNew);
            jsonObjectOld.put("ugcBookList", jArray);

            return jsonObjectOld.toString();
        } else {
            return null;
        }
    }

    /**
     * Copies the elements of each array, in argument order, into a new array, leaving the inputs
     * untouched. For example, [a] and [b, c] give [a, b, c]. A null argument throws, and the
     * caller wraps that exception.
     */
    private JSONArray concatArray(JSONArray... arrs) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONArray arr : arrs) {
            for (int i = 0; i < arr.length(); i++) {
                result.put(arr.get(i));
            }
        }
        return result;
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
        return RequestMethod.POST;
    }

    /**
     * Returns true only when responseCode, read as a string, equals "200" ignoring case.
     * Unparseable JSON gives false.
     */
    @Override
    public boolean isRequestSuccessful(String data) {
        boolean isSuccess = false;
        try {
            JSONObject jsonobject = new JSONObject(data);
            isSuccess = jsonobject
                    .getString("responseCode")
                    .equalsIgnoreCase("200");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Parse failures are swallowed silently. Because setSuccess runs first, a "200" reply with a
     * malformed bookUgcList still reports success but stores a null item table, since
     * getUgcDataList returns null on any error.
     */
    @Override
    public void fillData(String data) {
        mResponseObj = new BackGroungUGCSyncResponse();
        try {
            JSONObject jsonObject = new JSONObject(data);
            mResponseObj.setSuccess(jsonObject
                    .getString("responseCode")
                    .equalsIgnoreCase("200"));
            mResponseObj.setListOfUGCItems(getUgcDataList(jsonObject));
        } catch (Exception e) {

        }
    }

    /**
     * Returns null until fillData or fillError has run.
     */
    @Override
    public IServiceResponse getData() {
        return mResponseObj;
    }

    /**
     * Maps each book ID of the saveUGC response to the server IDs, local IDs and types
     * of its saved UGC items.
     *
     * @return the map, or null when the response cannot be parsed
     */
    private Hashtable<Long, BackGroungSaveUGCVO> getUgcDataList(
            JSONObject jsonobject) {
        Hashtable<Long, BackGroungSaveUGCVO> ugcIDs = new Hashtable<Long, BackGroungSaveUGCVO>();
        ArrayList<BackGroungSaveUGCVO> data = new ArrayList<BackGroungSaveUGCVO>();
        try {
            // One top-level timestamp is required, and it is stamped on every item of every book.
            String timestamp = jsonobject
                    .getString("timestamp");

            JSONArray bookUgclist = jsonobject
                    .getJSONArray("bookUgcList");

            int bookListLength = bookUgclist.length();
            for (int i = 0x00; i < bookListLength; i++) {

                JSONObject jSonBook = bookUgclist.getJSONObject(i);
                long bookID = jSonBook
                        .getLong("bookID");

                JSONArray ugcList = jSonBook
                        .getJSONArray("ugcList");
                int ugcListlength = ugcList.length();
                // Builds one value object per book entry. A later entry with the same bookID
                // replaces the earlier one in the table.
                BackGroungSaveUGCVO backGroungSaveUGCVO = new BackGroungSaveUGCVO(bookID);
                for (int j = 0x00; j < ugcListlength; j++) {
                    JSONObject ob = ugcList.getJSONObject(j);
                    // Empty objects in ugcList are skipped. A non-empty item must have id, localId
                    // and type; if any is missing, the whole parse fails and null is returned.
                    if (ob.length() > 0x00) {
                        String ugcID = ob.getString("id");
                        String LocalId = ob
                                .getString("localId");
                        String type = ob
                                .getString("type");
                        backGroungSaveUGCVO
                                .addUGCItem(new BackGroundSaveUGCResponseItem(ugcID, LocalId,
                                        type, timestamp));
                    }
                }
                data.add(backGroungSaveUGCVO);
                ugcIDs.put(bookID, backGroungSaveUGCVO);
            }
            return ugcIDs;
        } catch (JSONException e) {
            if (Constants.IS_DEBUG_ENABLED)
                e.printStackTrace();
        } catch (Exception e) {
            if (Constants.IS_DEBUG_ENABLED)
                e.printStackTrace();
        }
        return null;
    }

    /**
     * The three transport strings map to connectionerror codes 1001, 1002 and 1003, as in the
     * sign-in request. Any other text is parsed as a JSON error body, and text that is not JSON
     * leaves the new response untouched.
     */
    @Override
    public void fillError(String error) {
        mResponseObj = new BackGroungUGCSyncResponse();
        if (error.equalsIgnoreCase("ConnectTimeoutException")) {
            mResponseObj.setSuccess(false);
            HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
            invalidFields.put("connectionerror", 1001);
            ServiceException serviceException = new ServiceException(1,
                    "SERVER_CONNECTIONEXCEPTION",
                    getRequestType(), invalidFields);
            mResponseObj.setErrorMessage(serviceException);

        } else if (error.equalsIgnoreCase("SocketTimeoutException")) {
            mResponseObj.setSuccess(false);

            HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
            invalidFields.put("connectionerror", 1002);
            ServiceException serviceException = new ServiceException(1,
                    "SERVER_SOCKETTIMEOUTEXCEPTION",
                    getRequestType(), invalidFields);
            mResponseObj.setErrorMessage(serviceException);

        } else if (error.equalsIgnoreCase("Exception")) {
            mResponseObj.setSuccess(false);

            HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
            invalidFields.put("connectionerror", 1003);
            ServiceException serviceException = new ServiceException(1,
                    "SERVER_UNKNOWNEXCEPTION",
                    getRequestType(), invalidFields);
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
     * Here the invalid-field map comes from a separate invalidFields object. If that object or
     * responseCode is missing, null is returned, and fillError stores a null error.
     */
    private ServiceException getExeptionFromRespose(JSONObject jsonObject) {
        try {
            HashMap<String, Integer> invalidFields = (HashMap<String, Integer>) ServiceUtility
                    .jsontoMap(jsonObject
                            .getJSONObject("invalidFields"));

            ServiceException serviceException = new ServiceException(
                    jsonObject.getInt("responseCode"),
                    jsonObject.has("responseMsg") ? jsonObject.getString("responseMsg") : "",
                    getRequestType(), invalidFields);
            return serviceException;
        } catch (Exception e) {
            // do nothing
        }
        return null;
    }

    /**
     * Redirection is refused here, and updateRedirectionUrl does nothing.
     */
    @Override
    public boolean canRedirect() {
        return false;
    }

    @Override
    public void updateRedirectionUrl() {

    }

}
