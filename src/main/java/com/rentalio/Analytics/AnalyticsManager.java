/*
 * Keeps a per-user log of reading events as JSON arrays in private shared preferences, one array
 * for each kind of event, under the key made of the user id, an underscore and the list name.
 * TrackEvent appends to the matching array and, for time spent on a page, also writes the time to
 * the page-tracking database. getTrackedEvents gathers all known lists for export, and getEvents
 * filters one list by id. All three are synchronized on the single instance, so each read, append
 * and write of a list happens as one step.
 */
package com.rentalio.Analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.UserPageVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the reading events the reader reports (EventName): each event is kept, in the form
 * KitabooAnalytics reads ({"id", "pageid", "eventInfo"} under the event's list name), in the
 * user's analytics preferences; the time spent on a page is also added to the page's row of the
 * PageTracking table, from which the bookshelf builds the page tracking it uploads.
 */
public class AnalyticsManager {

    /**
     * The name of the preferences file; every user's lists share it and are told apart by the user
     * id at the front of the key.
     */
    private static final String PREFS = "kitaboo_analytics";

    private static AnalyticsManager mInstance;

    private final Context mContext;

    private AnalyticsManager(Context context) {
        // The application context is kept so the long-lived single instance holds no activity; the
        // given context is used only when that is null.
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    public static synchronized AnalyticsManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AnalyticsManager(context);
        }
        return mInstance;
    }

    /**
     * Records one event.
     *
     * @param eventName one of EventName
     * @param uniqueId  the event's id (a book id for BOOKOPEN)
     * @param folioId   the page the event happened on ("" when none)
     * @param eventInfo the event's data as a JSON object string
     */
    public synchronized void TrackEvent(String eventName, String uniqueId, String folioId, String eventInfo) {
        String listName = listName(eventName);
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // For example, user 42 and BOOKOPEN give the key 42_Bookopen.
        String key = KitabooSDKModel.getInstance().getUserID() + "_" + listName;
        try {
            // A missing key reads as an empty array, so the first event starts a new list; stored
            // text that is not a JSON array throws, and the event is not stored.
            JSONArray events = new JSONArray(prefs.getString(key, "[]"));
            JSONObject event = new JSONObject();
            event.put("id", uniqueId);
            event.put("pageid", folioId == null ? "" : folioId);
            event.put("eventInfo", eventInfo);
            events.put(event);
            prefs.edit().putString(key, events.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after the catch, so the database gets the time even when storing the event in
        // the preferences failed.
        if (EventName.TIMESPENTON_PAGE.toString().equals(eventName)) {
            addTimeSpent(folioId, eventInfo);
        }
    }

    /**
     * The events recorded for the signed-in user, as the JSON array KitabooAnalytics parses.
     */
    public synchronized String getTrackedEvents() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        JSONArray out = new JSONArray();
        // Only the EventName kinds are gathered; events stored by TrackEvent under any other name
        // are not returned here.
        for (EventName name : EventName.values()) {
            String listName = listName(name.toString());
            String key = KitabooSDKModel.getInstance().getUserID() + "_" + listName;
            try {
                JSONArray events = new JSONArray(prefs.getString(key, "[]"));
                // Empty lists are left out, so with no events the result is []; otherwise it has
                // the form [{"Bookopen":[...]},{"TimeSpentOnPage":[...]}].
                if (events.length() > 0) {
                    out.put(new JSONObject().put(listName, events));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return out.toString();
    }

    /**
     * The events of one kind recorded for the user under the given id (a book's openings under its
     * book id), as TrackEvent keeps them.
     */
    public synchronized JSONArray getEvents(long userId, String eventName, String id) {
        JSONArray out = new JSONArray();
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            JSONArray events = new JSONArray(prefs.getString(userId + "_" + listName(eventName), "[]"));
            for (int i = 0; i < events.length(); i++) {
                // The user comes from the userId argument, not from the signed-in user; id must
                // not be null, and events are matched on their id field only.
                if (id.equals(events.getJSONObject(i).optString("id"))) {
                    out.put(events.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return out;
    }

    private void addTimeSpent(String folioId, String eventInfo) {
        try {
            // Text that is not JSON throws, which is caught below, so no page row is written.
            JSONObject info = new JSONObject(eventInfo);
            long bookId = info.optLong("bookId", 0);
            long userId = KitabooSDKModel.getInstance().getUserID();
            // A time with no book id in eventInfo, or with no folio, stays only in the preferences
            // list.
            if (bookId == 0 || folioId == null || folioId.isEmpty()) {
                return;
            }
            UserPageVO page = new UserPageVO();
            page.setPageID(pageId(folioId));
            page.setFolioID(folioId);
            page.setChapterName(info.optString("chapterName", ""));
            page.setChapterID(info.optInt("chapterID", 0));
            page.setStartTimeOnPage(info.optString("accessTimeStamp", null));
            // The time defaults to 0 when timeSpent is missing; the folio is passed again as the
            // last argument.
            DBController.getInstance(mContext).getManager().addUpdatePageTrackingData(userId, bookId, page, mContext,
                    info.optLong("timeSpent", 0), folioId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The page's number when its folio is one, else a number that stands for the folio. */
    private static int pageId(String folioId) {
        try {
            // The folio is trimmed first, so " 7 " gives 7.
            return Integer.parseInt(folioId.trim());
        } catch (NumberFormatException e) {
            // A folio that is not a whole number gets a number from its hash; the mask clears the
            // sign bit so the result is not negative, and two folios may share one number.
            return folioId.hashCode() & 0x7fffffff;
        }
    }

    /** The name KitabooAnalytics reads the event's list under. */
    private static String listName(String eventName) {
        if (EventName.BOOKOPEN.toString().equals(eventName)) {
            return "Bookopen";
        } else if (EventName.TIMESPENTON_PAGE.toString().equals(eventName)) {
            return "TimeSpentOnPage";
        } else if (EventName.HIGHLIGHT_CREATED.toString().equals(eventName)) {
            return "NormalHighlightCreated";
        } else if (EventName.IMP_HIGHLIGHT_CREATED.toString().equals(eventName)) {
            return "ImpHighlightCreated";
        }
        // Any other name is used unchanged as the list name.
        return eventName;
    }
}
