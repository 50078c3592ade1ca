/*
 * Builds a POST to the saveUGC path for the current device and fills its body with annotation and
 * link records for one book. The constructor sets the URL and headers, and setData must then be
 * called to attach the JSON body. getugcListJSON assembles that body, using makeBrivatecData and
 * getFIBMetaData for each record's metadata. Only isRequestSuccessful interprets the reply:
 * fillData and fillError do nothing and getData always returns null.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;
import android.graphics.Point;

import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.BrivatecVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;

import constants.ServiceConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCollaborationRequest implements IServiceRequest {

    private NewRestClient _client;

    public DeleteCollaborationRequest(Context context, String usertoken) {
        String url = ServiceConstants.SERVICE_SERVER_ROOT;
        // The device ID comes from Utils.getDeviceId rather than a parameter, and no slash is
        // inserted after the server root.
        url += String.format("services/api/reader/ugc/%1$s/ANDROID/saveUGC",
                Utils.getDeviceId(context));
        _client = new NewRestClient(url, context);
        _client.addHeader("usertoken", usertoken);
        _client.addHeader("Content-Type", "application/json");
        _client.addHeader("Accept", "application/json");
    }

    /**
     * Without this call the client carries headers but no body. Either list may be null or empty,
     * which just leaves those records out of ugcList.
     */
    public void setData(ArrayList<BrivatecVO> _anotationlist,
                        ArrayList<LinkVO> ogLinks, long bookid) {
        if (_client != null) {
            _client.addBody("",
                    getugcListJSON(_anotationlist, ogLinks, bookid));
        }
    }

    @Override
    public NewRestClient getClient() {
        return _client;
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.SAVETEACHERANNOTATIONS;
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
    public void fillData(String responseString) {

    }

    @Override
    public IServiceResponse getData() {
        return null;
    }

    @Override
    public void fillError(String error) {
    }

    @Override
    public boolean canRedirect() {
        return false;
    }

    @Override
    public void updateRedirectionUrl() {

    }

    /**
     * Produces {"ugcBookList":[{"bookID":<bookid>,"ugcList":[...]}]}, with BrivatecVO entries
     * first as type "3" and LinkVO entries after as type "5". Any exception, for example a null
     * mode, aborts before ugcBookList is added, so the result is then just "{}".
     */
    private String getugcListJSON(ArrayList<BrivatecVO> _anotationlist,
                                  ArrayList<LinkVO> ogLinks, long bookid) {
        JSONObject mainobj = new JSONObject();
        JSONArray bklist = new JSONArray();
        try {
            if (_anotationlist != null && !_anotationlist.isEmpty()) {
                for (int i = 0; i < _anotationlist.size(); i++) {

                    JSONObject listobj = new JSONObject();
                    listobj.put("id", _anotationlist.get(i).getUGCID());
                    listobj.put("localId", _anotationlist.get(i).getLocalID());
                    listobj.put("ugcData", _anotationlist.get(i).getUGCID());
                    listobj.put("type", "3");
                    listobj.put("createdOn", _anotationlist.get(i).getDateTime());
                    listobj.put("metadata",
                            Utils.escapeString(makeBrivatecData(_anotationlist
                                    .get(i))));
                    listobj.put("pageId", _anotationlist.get(i).getPageID());
                    // Mode "N" maps to status NEW and "D" to DELETE, ignoring case; any other mode
                    // leaves the status key out.
                    if (_anotationlist.get(i).getMode().equalsIgnoreCase("N"))
                        listobj.put("status", "NEW");
                    else if (_anotationlist.get(i).getMode()
                            .equalsIgnoreCase("D"))
                        listobj.put("status", "DELETE");
                    listobj.put("important", "N");

                    bklist.put(listobj);
                }
            }
            if (ogLinks != null && !ogLinks.isEmpty()) {
                for (int i = 0; i < ogLinks.size(); i++) {

                    JSONObject listobj = new JSONObject();
                    listobj.put("id", ogLinks.get(i).getUGCID());
                    listobj.put("localId", ogLinks.get(i).getLocalID());
                    listobj.put("ugcData", ogLinks.get(i).getUGCID());
                    listobj.put("type", "5");
                    listobj.put("createdOn", ogLinks.get(i).getDateTime());
                    // Link metadata carries only the local ID and goes through Utils.escapeString
                    // like the annotation metadata.
                    listobj.put("metadata",
                            Utils.escapeString(getFIBMetaData(ogLinks.get(i))));
                    listobj.put("pageId", ogLinks.get(i).getPageID());
                    if (ogLinks.get(i).getMode().equalsIgnoreCase("N"))
                        listobj.put("status", "NEW");
                    else if (ogLinks.get(i).getMode().equalsIgnoreCase("D"))
                        listobj.put("status", "DELETE");
                    listobj.put("important", "N");

                    bklist.put(listobj);
                }
            }
            // The single book wrapper is still built when both lists are empty, so bookID is sent
            // with an empty ugcList.
            JSONObject bookobj = new JSONObject();
            bookobj.put("bookID", bookid);
            bookobj.put("ugcList", bklist);
            JSONArray booklist = new JSONArray();
            booklist.put(bookobj);
            mainobj.put("ugcBookList", booklist);

        } catch (Exception e) {
        }
        return mainobj.toString();
    }

    /**
     * Serializes one BrivatecVO as LineColor, LineWidth, a fixed LineStyle "0" and PathPoints,
     * where points (3,4) and (5,6) become [{"x":3,"y":4},{"x":5,"y":6}]. The JSON text is returned
     * through Utils.escapeString, and a failure such as a null point list yields an empty string.
     */
    private String makeBrivatecData(BrivatecVO pentvo) {
        try {
            JSONObject mainobj = new JSONObject();

            mainobj.put("LineColor", pentvo.getColor());
            mainobj.put("LineWidth", pentvo.getThickness());
            mainobj.put("LineStyle", "0");

            ArrayList<Point> pntlist = pentvo.getPointarray();
            JSONArray ptslist = new JSONArray();
            for (int i = 0; i < pntlist.size(); i++) {
                JSONObject listobj = new JSONObject();
                listobj.put("x", pntlist.get(i).x);
                listobj.put("y", pntlist.get(i).y);
                ptslist.put(listobj);
            }
            mainobj.put("PathPoints", ptslist);

            return Utils.escapeString(mainobj.toString());
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Builds {"LinkID": <local ID>} for one LinkVO, or an empty string if putting the value
     * throws.
     */
    private String getFIBMetaData(LinkVO ogvo) {
        try {
            JSONObject linkobj = new JSONObject();
            linkobj.put("LinkID", ogvo.getLocalID());

            return linkobj.toString();
        } catch (Exception e) {

        }
        return "";
    }
}
