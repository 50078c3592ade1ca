/*
 * Turns a JSON array of recorded reading events into two JSON results: a per-page tracking report
 * and a per-user profile summary. getKitabooAnalytics walks the array element by element. For each
 * element it first folds deletion, creation, share and resource-click entries into per-page
 * counter maps held in fields, then builds one ViewSettings per page through getPagetrackingModel
 * and serialises them with createTrackingPostJSON. The counter maps, noteLocalids and
 * mTotalTimeSpent persist across elements and across calls on the same instance, while
 * pagetrackObj is cleared after every element. The overloads that take a class id, folio and
 * Context set the fields that createTrackingPostJSON reads, and checkForHighlight edits the
 * caller's event arrays in place.
 */
package com.rentalio.Analytics;

import android.content.Context;
import android.util.Log;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.Utility.Utils;

import model.ViewSettings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles processing of user interactions within the book with respect to tracking analytics.
 */
public class KitabooAnalytics {

    /**
     * Key strings for the tracking report built by createTrackingPostJSON; changing any of these
     * values changes the field names in the output JSON.
     */
    private final String ACEESSTIMESTAMPTAG = "accessTimestamp";
    private final String USERSESSIONID = "userSessionId";
    private final String BOOKIDTAG = "bookID";
    private final String CLASSIDTAG = "classID";
    private final String TIMESPENTTAG = "timeSpent";
    private final String PAGEIDTAG = "pageID";
    private final String CHAPTERNAME = "chapterName";
    private final String CHAPTERID = "chapterID";
    private final String TOTALNOTESCREATEDTAG = "totalNotesCreated";
    private final String TOTALIMPHIGHTLIGHTCREATEDTAG = "totalImpHightlightCreated";
    private final String TOTALNORMALHIGHTLIGHTCREATEDTAG = "totalNormalHightlightCreated";
    private final String TOTALHIGHTLIGHTCREATEDTAG = "totalHightlightCreated";
    private final String TOTALNOTESSHAREDTAG = "totalNotesShared";
    private final String TOTALNOTESRECEIVEDTAG = "totalNotesReceived";
    private final String TOTALHIGHLIGHTSSHAREDTAG ="totalHighlightsShared";
    private final String TOTALHIGHLIGHTSRECEIVEDTAG = "totalHighlightsReceived";
    private final String PAGETRACKINGTAG = "pageTracking";
    /**
     * Public and static, so the resource-list key can be read without an instance.
     */
    public static final String PAGE_TRACKING_RESOURCE_TAG = "resources";
    private final String TRACKINGTAG = "trackings";
    private final String LASTPAGEFOLIOTAG ="lastPageFolio";
    private final String SUSPENDDATATAG ="SuspendData";
    private final String TOTALNORMALHIGHLIGHTDELETED ="totalNormalHighlightDeleted";
    private final String TOTALIMPHIGHLIGHTDELETED ="totalImpHighlightDeleted";
    private final String UGCTAG = "ugc";
    private final String UGC_TYPE_TAG = "type";
    private final String UGC_TYPE_NOTE_VALUE= "note";
    private final String UGC_TYPE_HIGHLIGHT_IMPORTANT_VALUE ="important-highlight";
    private final String UGC_TYPE_HIGHLIGHT_NORMAL_VALUE = "normal-highlight";
    private final String UGC_TYPE_HIGHLIGHT_VALUE = "highlight";
    private final String UGC_TYPE_CREATED_TAG="created";
    private final String UGC_TYPE_SHARED_TAG = "shared";
    private final String UGC_TYPE_RECEIVED_TAG="received";
    private final String UGC_TYPE_DELETED_TAG = "deleted";
    private final String PAGEID = "pageID";
    private final String OPENTIMESTAMPTAG = "bookOpenTimestamp";

    /**
     * Running sum of time spent on every reported page handled by this instance, rounded to two
     * decimals after each addition. Nothing here resets it, so a second getKitabooAnalytics call
     * on the same instance keeps adding to it, and this sum is what gets stored as the total and
     * divided for the average.
     */
    private double mTotalTimeSpent;
    /**
     * Used only to write shared preferences in createTrackingPostJSON; it is set by the four- and
     * six-argument overloads, so the one-argument getKitabooAnalytics uses whatever value an
     * earlier overload left here.
     */
    private Context mContext;

    /**
     * One ViewSettings per page id for the current event-array element, in first-seen order, which
     * becomes the order of pageTracking entries. Its fields serve as holders: visible is the page
     * id, locked the time-spent text, bookTitle the access timestamp, pageTitle the chapter id and
     * sectionTitle the chapter name. pageNumber, height and index hold note created, deleted and
     * shared counts; level and order hold normal and important highlight creations; offset and
     * spacing hold their deletions.
     */
    LinkedHashMap<String, ViewSettings> pagetrackObj = new LinkedHashMap<>();
    /**
     * Per-page creation and share counts keyed by page id. A creation whose local id already has a
     * deletion recorded is not counted, and that deletion entry is dropped instead. Nothing in the
     * shown code clears these maps, so counts carry from one array element to the next.
     */
    HashMap<String, Integer> noteCreated = new HashMap<>();
    HashMap<String, Integer> normalHighlightCreated = new HashMap<>();
    HashMap<String, Integer> impHighlightCreated = new HashMap<>();
    HashMap<String, Integer> noteShared = new HashMap<>();
    HashMap<String, Integer> normalHighlightShared = new HashMap<>();
    HashMap<String, Integer> impHighlightShared = new HashMap<>();
    /**
     * Local ids seen in NoteCreated or NoteShared entries; a highlight creation carrying one of
     * these ids is removed rather than counted as a highlight. The list is never cleared here.
     */
    ArrayList<String> noteLocalids = new ArrayList<>();
    /**
     * Deletion records keyed by local id; getDeleteCount counts the records whose folio id matches
     * a page, and entries are removed when a creation in a later-processed section cancels them.
     */
    HashMap<String, Event> noteDeleted = new HashMap<>();
    HashMap<String, Event> normalHighlightDeleted = new HashMap<>();
    HashMap<String, Event> impHighlightDeleted = new HashMap<>();
    /**
     * Resource clicks grouped by page id, each value an array of id, title, type and category
     * objects in click order; a repeated click appends another object.
     */
    HashMap<String, JSONArray> resourcedata = new HashMap<>();
    /**
     * Class id and current folio for the report. createTrackingPostJSON replaces each with the
     * BookOpen value only when it is the empty string, so a non-empty value set by an overload
     * wins over the event data.
     */
    String mClassid = "";
    String mCurrFolioId = "";
    /**
     * Written as useremail into the user profile; only the six-argument getKitabooAnalytics sets
     * it.
     */
    String userEmail = "";

    /**
     * Returns the latest of the given dates, formatted as yyyy-MM-dd HH:mm:ss.SSS. The list must
     * hold at least one date; the only caller adds one per ViewSettings and reaches this only with
     * a non-empty page list. For 10:00, 12:30 and 11:15 the loop keeps 12:30.
     */
    private String calculateMaxTimestamp(ArrayList<Date> timestampList) {
        Date maxTimeStamp;

        if (timestampList.size() > 1) {
            maxTimeStamp = timestampList.get(0);
            for (int i = 1; i <= timestampList.size() - 1; i++) {
                if (maxTimeStamp.compareTo(timestampList.get(i)) < 0) {
                    maxTimeStamp = timestampList.get(i);
                }
            }
        } else {
            maxTimeStamp = timestampList.get(0);
        }

        // No time zone is set, so the device's default zone applies to the formatted text.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return df.format(maxTimeStamp);
    }

    /**
     * Builds the tracking object for one event-array element from its pages and the BookOpen
     * records collected so far. It returns null when viewSettings is null or empty, or when a
     * JSONException occurs. As a side effect it stores the running total time, the page count and
     * the average time both in SDKManager and in the kitabooSDKPreference shared preferences,
     * overwriting the values of any earlier call.
     */
    private JSONObject createTrackingPostJSON(ArrayList<ViewSettings> viewSettings, ArrayList<BookOpen> bookOpens) {
        try {
            ArrayList<Date> timestampList = new ArrayList<>();
            if (null != viewSettings && viewSettings.size() > 0) {
                JSONObject tracking = new JSONObject();
                // Only the last BookOpen in the list is written, so the book id and open
                // timestamp from the last BookOpen are the ones returned. If
                // bookOpens is empty, an empty object is returned.
                for (int i = Math.max(0, bookOpens.size() - 1); i < bookOpens.size(); i++) {
                    BookOpen bookOpenObj = bookOpens.get(i);
                    String bookOpenTimestamp = bookOpenObj.getBookOpenTimeStamp();
                    tracking.put(BOOKIDTAG, bookOpenObj.getBookID());
                    // A null mClassid or mCurrFolioId stays null; a BookOpen without classid
                    // contributes its default "0".
                    if (mClassid != null && mClassid.isEmpty()) {
                        mClassid = bookOpenObj.getClassID();
                    }

                    if (mCurrFolioId != null && mCurrFolioId.isEmpty()) {
                        mCurrFolioId = bookOpenObj.getLastPageFolio();
                    }

                    tracking.put(CLASSIDTAG, mClassid);
                    tracking.put(LASTPAGEFOLIOTAG,mCurrFolioId);
                    tracking.put(OPENTIMESTAMPTAG,bookOpenTimestamp);
                    // SuspendData is written as the fixed text "data", not the value parsed into
                    // BookOpen.
                    tracking.put(SUSPENDDATATAG,"data");
                    JSONArray trackings = new JSONArray();
                    for (ViewSettings view : viewSettings) {
                        // bookTitle holds the page's access timestamp as set by
                        // getPagetrackingModel; every page feeds the latest-access value,
                        // including pages the filter below leaves out.
                        Date date = Utils.convertDateTime(view.getBookTitle());
                        timestampList.add(date);
                        // A page is reported only if it has time spent above zero, created notes,
                        // deleted notes, created highlights of either kind or deleted highlights
                        // of either kind. A page with only shares or resource clicks and zero time
                        // is left out. locked must parse as a number, because only JSONException
                        // is caught here.
                        if (Double.parseDouble(view.getLocked()) > 0 || view.getPageNumber() > 0 || view.getHeight() > 0 || (view.getLevel() + view.getOrder()) > 0 || (view.getOffset() + view.getSpacing()) > 0) {
                            JSONObject pageTracking = new JSONObject();
                            pageTracking.put(TIMESPENTTAG, view.getLocked());
                            // Add, then round to two decimals: a running total of 2.5 plus a page
                            // at 1.25 gives 3.75.
                            mTotalTimeSpent = mTotalTimeSpent+Double.parseDouble(view.getLocked());
                            mTotalTimeSpent = Math.round(mTotalTimeSpent * 100.0) / 100.0;
                            Log.e("pagetrackdata totalTime", "" + mTotalTimeSpent);
                            // This pageID value is replaced further down by a second put of the
                            // same key with view.getVisible(), so the output carries the page key.
                            pageTracking.put(PAGEIDTAG, view.getChapterTitle());
                            pageTracking.put(CHAPTERNAME, view.getSectionTitle());
                            pageTracking.put(CHAPTERID, view.getPageTitle());

                            JSONArray ugcs = new JSONArray();

                            JSONObject note = new JSONObject();
                            note.put(UGC_TYPE_TAG,UGC_TYPE_NOTE_VALUE);
                            // The note entry maps created, shared, deleted and received to
                            // pageNumber, index, height and count.
                            note.put(UGC_TYPE_CREATED_TAG,view.getPageNumber());
                            note.put(UGC_TYPE_SHARED_TAG, view.getIndex());
                            note.put(UGC_TYPE_DELETED_TAG, view.getHeight());
                            note.put(UGC_TYPE_RECEIVED_TAG, view.getCount());

                            ugcs.put(note);

                            JSONObject highlight = new JSONObject();
                            highlight.put(UGC_TYPE_TAG,UGC_TYPE_HIGHLIGHT_NORMAL_VALUE);
                            // The created count on this normal-highlight entry is level plus
                            // order, which combines normal and important creations on the page.
                            highlight.put(UGC_TYPE_CREATED_TAG,view.getLevel()+view.getOrder());
                            int sharedCount = 0;
                            // Highlight shares are reported only for a LEARNER, or for an
                            // INSTRUCTOR when SDKManager reports that some student may share data;
                            // otherwise 0 is written. The value is the created highlight count,
                            // not a separate share counter.
                            if ((SDKManager.getInstance().getRoleName().equals("INSTRUCTOR") && SDKManager.getInstance().isAnyStudentHvPermissionToShareData())
                                    || SDKManager.getInstance().getRoleName().equals("LEARNER")) {
                                sharedCount = view.getOrder() + view.getLevel();
                            }
                            highlight.put(UGC_TYPE_SHARED_TAG,sharedCount);
                            // Received is width plus depth, and deleted combines normal (offset)
                            // and important (spacing) deletions.
                            highlight.put(UGC_TYPE_RECEIVED_TAG,view.getWidth() + view.getDepth());
                            highlight.put(UGC_TYPE_DELETED_TAG,view.getOffset()+view.getSpacing());

                            ugcs.put(highlight);

                            pageTracking.put(UGCTAG,ugcs);
                            // Resources clicked on this page id, or an empty array when none were
                            // recorded.
                            JSONArray pagetrackingResources = resourcedata.get(view.getVisible()) != null ? resourcedata.get(view.getVisible()) : new JSONArray();
                            pageTracking.put(PAGE_TRACKING_RESOURCE_TAG,pagetrackingResources);
                            pageTracking.put(TOTALNOTESCREATEDTAG, view.getPageNumber());
                            // The important-highlight total is written as 0; important creations
                            // are included in the normal total on the next line.
                            pageTracking.put(TOTALIMPHIGHTLIGHTCREATEDTAG, 0);
                            pageTracking.put(TOTALNORMALHIGHTLIGHTCREATEDTAG, view.getLevel()+view.getOrder());
                            pageTracking.put(TOTALNOTESSHAREDTAG, view.getIndex());
                            pageTracking.put(TOTALNOTESRECEIVEDTAG, view.getCount());

                            int sharedHighlightCount = 0;
                            if ((SDKManager.getInstance().getRoleName().equals("INSTRUCTOR") && SDKManager.getInstance().isAnyStudentHvPermissionToShareData())
                                    || SDKManager.getInstance().getRoleName().equals("LEARNER")) {
                                sharedHighlightCount = view.getOrder() + view.getLevel();
                            }
                            pageTracking.put(TOTALHIGHLIGHTSSHAREDTAG, sharedHighlightCount);
                            // totalHighlightsReceived is width alone, while the ugc received value
                            // above also adds depth.
                            pageTracking.put(TOTALHIGHLIGHTSRECEIVEDTAG, view.getWidth());
                            pageTracking.put(PAGEIDTAG, view.getVisible());

                            trackings.put(pageTracking);
                        }
                    }
                    // The total written is the running instance total, not just this element's
                    // pages.
                    com.rentalio.commons.utils.Utils.insertSharedPrefernceStringValues(mContext, "kitabooSDKPreference", Constants.TOTAL_TIME_SPENT, "" + mTotalTimeSpent);
                    SDKManager.getInstance().setTotalTimeSpent(mTotalTimeSpent);
                    // The page count is viewSettings.size(), which includes pages the filter
                    // skipped; with 3 pages and a total of 3.75 the average becomes 1.25.
                    com.rentalio.commons.utils.Utils.insertSharedPrefernceStringValues(mContext, "kitabooSDKPreference", Constants.NUMBER_OF_CFID_READ, "" + viewSettings.size());
                    SDKManager.getInstance().setNumberOfCFIDRead(viewSettings.size());
                    // With a non-empty page list the count is at least 1, and the zero check
                    // guards the division in any other case.
                    if(SDKManager.getInstance().getNumberOfCFIDRead()!=0){
                        SDKManager.getInstance().setCalculatedAverageTime((SDKManager.getInstance().getTotalTimeSpent()/SDKManager.getInstance().getNumberOfCFIDRead()));
                        Log.d("JANEDOE-AverageTime", "" + SDKManager.getInstance().getCalculatedAverageTime());
                        com.rentalio.commons.utils.Utils.insertSharedPrefernceStringValues(mContext, "kitabooSDKPreference", Constants.CALCULATED_AVERAGE_TIME, "" + SDKManager.getInstance().getCalculatedAverageTime());
                    }
                    // Latest access timestamp across all pages of this element, whether reported
                    // or not.
                    tracking.put(ACEESSTIMESTAMPTAG, calculateMaxTimestamp(timestampList));
                    tracking.put(PAGETRACKINGTAG, trackings);
                }
                return tracking;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Counts the records in the given deletion map whose folio id equals folioId ignoring case;
     * the map keys play no part. With records on "p5", "P5" and "p7", asking for "p5" gives 2. The
     * parameter shadows the field, so the caller chooses which deletion map is counted.
     */
    private int getDeleteCount(HashMap<String, Event> noteDeleted, String folioId) {
        int deletecount = 0;
        Set<Map.Entry<String, Event>> entrySet = noteDeleted.entrySet();
        if (entrySet != null) {
            for (Map.Entry<String, Event> entry : noteDeleted.entrySet()) {
                if (entry.getValue().getFolioId().equalsIgnoreCase(folioId)) {
                    deletecount = deletecount + 1;
                }
            }
        }
        return deletecount;
    }

    /**
     * A page enters page_number once, and only if its first event with that pageid has timeSpent
     * of at least 1. time_spent sums every event, including repeated pages, rounded to whole
     * seconds. accessTimestamp keeps the last value seen.
     */
    private JSONObject getPageTrackingModelUser(JSONObject uerproffile, JSONObject jsonobj) throws JSONException {
        List<String> pagelist = new ArrayList<>();
        String accessstamp = "";
        double timespen = 0;
        if (jsonobj.has("TimeSpentOnPage")) {
            JSONArray timespentonpage = jsonobj.getJSONArray("TimeSpentOnPage");
            for (int k = 0; k < timespentonpage.length(); k++) {
                JSONObject jsobjs = (JSONObject) timespentonpage.get(k);
                // eventInfo is stored as text and parsed into its own object; an entry without it
                // throws JSONException, which ends the whole profile parse.
                JSONObject eventinfor = new JSONObject(jsobjs.get("eventInfo").toString());

                if (jsobjs.has("pageid")) {
                    String pagenum = jsobjs.getString("pageid");
                    // A pageid not yet listed is checked again on each of its events, so it joins
                    // the list the first time any of its events reaches 1. For events p1 0.6, p1
                    // 2.3 and p2 0.4, page_number is "p1" and the sum 3.3 becomes time_spent 3.
                    // timeSpent is read here without a has check, so a pageid entry lacking it
                    // throws.
                    if (!pagelist.contains(pagenum)) {
                        // timeSpent may carry decimals, as getPagetrackingModel reads it.
                        double actual = Double.parseDouble(eventinfor.getString("timeSpent"));
                        if (actual >= 1)
                            pagelist.add(pagenum);
                    }
                }

                if (eventinfor.has("accessTimeStamp")) {
                    accessstamp = eventinfor.getString("accessTimeStamp");
                }
                if (eventinfor.has("timeSpent")) {
                    double actualTimeSpent = Double.parseDouble(eventinfor.getString("timeSpent"));
                    timespen = timespen + actualTimeSpent;
                }
            }
        }
        // Pages are joined in the order they qualified, separated by commas without spaces.
        String books = String.join(",", pagelist);
        uerproffile.put("accessTimestamp", accessstamp);
        // Math.round of a double yields a long, so time_spent is whole: 3.3 becomes 3 and 3.5
        // becomes 4.
        uerproffile.put("time_spent", Math.round(timespen));
        uerproffile.put("page_number", books);
        return uerproffile;
    }

    /**
     * Merges the TimeSpentOnPage entries of one event-array element into pagetrackObj. The first
     * entry for a page id creates a ViewSettings filled from the event and from the counter maps
     * as they stand at that moment, which is why getKitabooAnalytics runs this after folding the
     * element's deletions and creations. Later entries for the same page only add their time
     * spent.
     */
    private void getPagetrackingModel(JSONObject jsonobj) throws JSONException {

        if (jsonobj.has("TimeSpentOnPage")) {
            JSONArray timespentonpage = jsonobj.getJSONArray("TimeSpentOnPage");

            for (int k = 0; k < timespentonpage.length(); k++) {
                JSONObject jsobjs = (JSONObject) timespentonpage.get(k);
                JSONObject eventinfor = new JSONObject(jsobjs.get("eventInfo").toString());
                String pagenum = "";
                // Entries without pageid are grouped under the empty key.
                if (jsobjs.has("pageid")) {
                    pagenum = jsobjs.getString("pageid");
                }

                if (!pagetrackObj.containsKey(pagenum)) {
                    ViewSettings view = new ViewSettings();
                    view.setVisible(pagenum);

                    if (eventinfor.has("accessTimeStamp")) {
                        view.setBookTitle("" + eventinfor.getString("accessTimeStamp"));
                    }

                    if (eventinfor.has("chapterID")) {
                        view.setPageTitle("" + eventinfor.getString("chapterID"));
                    }

                    if (eventinfor.has("chapterName")) {
                        String chaptername = "" + eventinfor.getString("chapterName");
                        // The .xhtml or .html suffix is stripped before escaping: "ch01.xhtml"
                        // becomes "ch01".
                        chaptername = chaptername.replace(".xhtml", "").replace(".html", "");
                        view.setSectionTitle(Utils.escapeStringForChapterName(chaptername));
                    }

                    if (eventinfor.has("timeSpent")) {
                        view.setLocked(eventinfor.getString("timeSpent"));
                    }

                    // order and rowIndex both receive the important-highlight count, and level and
                    // maxCount both receive the normal one.
                    if (impHighlightCreated.get(view.getVisible()) != null) {
                        view.setOrder(impHighlightCreated.get(view.getVisible()));
                        view.setRowIndex(impHighlightCreated.get(view.getVisible()));
                    }
                    if (normalHighlightCreated.get(view.getVisible()) != null) {
                        view.setLevel(normalHighlightCreated.get(view.getVisible()));
                        view.setMaxCount(normalHighlightCreated.get(view.getVisible()));
                    }
                    if (noteCreated.get(view.getVisible()) != null) {
                        view.setPageNumber(noteCreated.get(view.getVisible()));
                    }

                    // Deletion counts are recomputed from the deletion maps, so they include
                    // records kept from earlier elements and earlier calls.
                    view.setHeight(getDeleteCount(noteDeleted, view.getVisible()));
                    view.setSpacing(getDeleteCount(impHighlightDeleted, view.getVisible()));
                    view.setOffset(getDeleteCount(normalHighlightDeleted, view.getVisible()));

                    if (noteShared.get(view.getVisible()) != null) {
                        view.setIndex(noteShared.get(view.getVisible()));
                    }

                    pagetrackObj.put(view.getVisible(), view);
                } else {
                    ViewSettings view = pagetrackObj.get(pagenum);
                    // The stored time is rounded to two decimals before adding, and the sum is
                    // rounded again: a stored "1.234" plus an event of 2.5 becomes "3.73". When
                    // the new event has no timeSpent, the stored text is left untouched.
                    double time = (Double.parseDouble(view.getLocked()));
                    time = Math.round(time * 100.0) / 100.0;
                    Log.e("pagetrackdata result", "" + String.valueOf(time));
                    if (eventinfor.has("timeSpent")) {
                        double lock = time + Double.parseDouble(eventinfor.getString("timeSpent"));
                        lock = Math.round(lock * 100.0) / 100.0;
                        view.setLocked("" + lock);
                    }
                }
            }
        }
    }

    /**
     * On an important-highlight creation it scans NormalHighlightCreated, and on a plain highlight
     * creation it scans ImpHighlightCreated, for entries with the same local id created before
     * timestamp. Each match is recorded in the matching deletion map and removed from the caller's
     * array. The creation is then gone from that array while the deletion record stays in this
     * instance. Event names are compared ignoring case.
     */
    public void checkForHighlight(JSONObject jsonobj, String eventname, String localid, String timestamp) {
        Date checkstamp = Utils.convertDateTime(timestamp);
        if (eventname.equalsIgnoreCase(EventName.IMP_HIGHLIGHT_CREATED.toString())) {
            if (jsonobj.has("NormalHighlightCreated")) {
                try {
                    JSONArray hightlightcreate = jsonobj.getJSONArray("NormalHighlightCreated");
                    for (int k = 0; k < hightlightcreate.length(); k++) {
                        Date timestampacture= Utils.convertDateTime(hightlightcreate.getJSONObject(k).getString("createdOn"));
                        // Ids compare ignoring case; compareTo below zero means created strictly
                        // earlier, so an entry stamped exactly at timestamp is kept.
                        if(hightlightcreate.getJSONObject(k).get("id").toString().equalsIgnoreCase(localid) &&  timestampacture.compareTo(checkstamp) < 0){
                            Event event = new Event();
                            event.setFolioId(hightlightcreate.getJSONObject(k).get("pageid").toString());
                            event.setLocalId(hightlightcreate.getJSONObject(k).get("id").toString());
                            event.setEventInfo(hightlightcreate.getJSONObject(k).getString("eventInfo"));
                            normalHighlightDeleted.put(hightlightcreate.getJSONObject(k).getString("id"), event);
                            // Decrementing k makes the loop revisit this index, which now holds
                            // the following entry; without it that entry would be skipped.
                            hightlightcreate.remove(k);
                            k--;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (eventname.equalsIgnoreCase(EventName.HIGHLIGHT_CREATED.toString())) {
            if (jsonobj.has("ImpHighlightCreated")) {
                try {
                    JSONArray hightlightcreate = jsonobj.getJSONArray("ImpHighlightCreated");
                    for (int k = 0; k < hightlightcreate.length(); k++) {
                        Date timestampacture= Utils.convertDateTime(hightlightcreate.getJSONObject(k).getString("createdOn"));
                        if(hightlightcreate.getJSONObject(k).get("id").toString().equalsIgnoreCase(localid) &&  timestampacture.compareTo(checkstamp) < 0){
                            Event event = new Event();
                            event.setFolioId(hightlightcreate.getJSONObject(k).get("pageid").toString());
                            event.setLocalId(hightlightcreate.getJSONObject(k).get("id").toString());
                            event.setEventInfo(hightlightcreate.getJSONObject(k).getString("eventInfo"));
                            impHighlightDeleted.put(hightlightcreate.getJSONObject(k).getString("id"), event);
                            // Same step-back after removal as in the other branch, so no following
                            // entry is skipped.
                            hightlightcreate.remove(k);
                            k--;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Sets the class id, folio and Context used by createTrackingPostJSON, then builds the
     * tracking report text.
     */
    public String getKitabooAnalytics(String eventsJson , String mclassid, String mcurrFolio,Context mcontext) {
        mClassid = mclassid;
        mCurrFolioId = mcurrFolio;
        mContext = mcontext;
        return getKitabooAnalytics(eventsJson);
    }

    /**
     * Builds a profile with useremail, the first Bookopen id, title, the last bookOpenTimestamp
     * and the page summary. On a JSONException partway through, the fields written so far are
     * returned; a null or empty eventsJson yields just useremail.
     */
    public JSONObject getKitabooAnalyticsUserProfile(String eventsJson ,String title) {
        JSONObject uerproffile = new JSONObject();
        try {
            uerproffile.put("useremail",userEmail);
        } catch (JSONException e) {
            // JSONObject.put declares JSONException, so this single put is wrapped in an unchecked
            // exception instead of being caught below.
            throw new RuntimeException(e);
        }
        String timestampString;
        ArrayList<BookOpen> bookopens = new ArrayList<>();
        JSONArray trackings = new JSONArray();
        if (null != eventsJson && !eventsJson.isEmpty()) {

            try {

                JSONArray eventarray = new JSONArray(eventsJson);

                for (int l = 0; l < eventarray.length(); l++) {

                    JSONObject jsonobj = eventarray.getJSONObject(l);
                    if (jsonobj.has("Bookopen")) {
                        JSONArray jstemp = jsonobj.getJSONArray("Bookopen");
                        for (int k = 0; k < jstemp.length(); k++) {
                            if (jstemp.getJSONObject(k).has("id")) {
                                String bookid = jstemp.getJSONObject(k).get("id").toString();
                                // Keeps the first book id seen, while title and bookOpenTimestamp
                                // are overwritten by every later Bookopen entry. bookOpenTimestamp
                                // is required in eventInfo.
                                if(!uerproffile.has("bookid")){
                                    uerproffile.put("bookid", bookid);
                                }
                                uerproffile.put("title",title);
                                JSONObject eventinfo = new JSONObject(jstemp.getJSONObject(k).get("eventInfo").toString());
                                timestampString = eventinfo.getString("bookOpenTimestamp");
                                uerproffile.put("bookOpenTimestamp",timestampString);
                            }
                        }
                    }
                    // Runs for every element, and each call overwrites accessTimestamp, time_spent
                    // and page_number with values from that element alone; an element without
                    // TimeSpentOnPage writes "", 0 and "". The profile therefore reflects the last
                    // element.
                    uerproffile = getPageTrackingModelUser(uerproffile, jsonobj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return uerproffile;
    }

    /**
     * Wraps arrayPage as the value of trackings in a new object and returns that object's JSON
     * text, or "" when that text equals "[null]" or "[]".
     */
    public String getUserTrackingData(JSONArray arrayPage) {
        JSONObject reproffile = new JSONObject();
        try {
            reproffile.put("trackings", arrayPage);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        if(reproffile.toString().equals("[null]") || reproffile.toString().equals("[]") ) {
            return "";
        }else {
            return reproffile.toString();
        }
    }

    /**
     * Stores class id, folio, Context and user email, then returns the user profile; unlike the
     * four-argument overload it does not build the page report.
     */
    public JSONObject getKitabooAnalytics(String title , String eventsJson, String mclassid, String mcurrFolio, Context mcontext, String userEmail) {
        mClassid = mclassid;
        mCurrFolioId = mcurrFolio;
        mContext = mcontext;
        this.userEmail = userEmail;
        return getKitabooAnalyticsUserProfile(eventsJson,title);
    }

    /**
     * Parses eventsJson as an array and handles each element in a fixed order: deletions, note
     * creations and shares, highlight creations, resource clicks, page entries and Bookopen, then
     * that element's tracking object. Returns the text of an object holding a trackings array. It
     * returns "" for null or empty input, when no page is reported, or after any JSONException.
     * Each element's object uses counters accumulated up to and including that element.
     */
    public String getKitabooAnalytics(String eventsJson) {
        String timestampString;
        ArrayList<BookOpen> bookopens = new ArrayList<>();
        JSONObject reproffile = null;
        JSONArray trackings = new JSONArray();
        if (null != eventsJson && !eventsJson.isEmpty()) {

            try {

                JSONArray eventarray = new JSONArray(eventsJson);

                for (int l = 0; l < eventarray.length(); l++) {

                    JSONObject jsonobj = eventarray.getJSONObject(l);

                    if (jsonobj.has("NormalHighlightDeleted")) {

                        String deletehighlightstrings = jsonobj.get("NormalHighlightDeleted").toString();
                        JSONArray deleteevents = jsonobj.getJSONArray("NormalHighlightDeleted");
                        for (int i = 0; i < deleteevents.length(); i++) {
                            String folioid = deleteevents.getJSONObject(i).getString("pageid");
                            Event event = new Event();
                            event.setFolioId(folioid);
                            event.setLocalId(deleteevents.getJSONObject(i).getString("id"));
                            event.setEventInfo(deleteevents.getJSONObject(i).getString("eventInfo"));
                            normalHighlightDeleted.put(event.getLocalId(), event);
                        }
                    }

                    // This key starts with a lowercase letter, unlike NormalHighlightDeleted, and
                    // has() matches case exactly. The local array shadows the field, hence the
                    // explicit this.
                    if (jsonobj.has("impHighlightDeleted")) {

                        String deletehighlightstrings = jsonobj.get("impHighlightDeleted").toString();
                        JSONArray impHighlightDeleted = new JSONArray(deletehighlightstrings);
                        for (int i = 0; i < impHighlightDeleted.length(); i++) {
                            String folioid = impHighlightDeleted.getJSONObject(i).getString("pageid");
                            Event event = new Event();
                            event.setFolioId(folioid);
                            event.setLocalId(impHighlightDeleted.getJSONObject(i).getString("id"));
                            event.setEventInfo(impHighlightDeleted.getJSONObject(i).getString("eventInfo"));
                            this.impHighlightDeleted.put(event.getLocalId(), event);
                        }
                    }

                    if (jsonobj.has("NoteDeleted")) {

                        JSONArray noteDeleted = jsonobj.getJSONArray("NoteDeleted");
                        for (int i = 0; i < noteDeleted.length(); i++) {
                            String folioid = noteDeleted.getJSONObject(i).getString("pageid");
                            Event event = new Event();
                            event.setFolioId(folioid);
                            event.setLocalId(noteDeleted.getJSONObject(i).getString("id"));
                            event.setEventInfo(noteDeleted.getJSONObject(i).getString("eventInfo"));
                            this.noteDeleted.put(event.getLocalId(), event);
                        }
                    }

                    // Deletions are folded first, so a note created and deleted in the same
                    // element nets out. For example, NoteCreated ids a and b on p3 plus
                    // NoteDeleted b give p3 a count of 1 and leave no deletion for b. A deletion
                    // arriving in a later element cancels nothing and counts as a deletion.
                    if (jsonobj.has("NoteCreated")) {

                        JSONArray notecreate = jsonobj.getJSONArray("NoteCreated");
                        for (int k = 0; k < notecreate.length(); k++) {

                            String folioid = notecreate.getJSONObject(k).getString("pageid");
                            String locaid  = notecreate.getJSONObject(k).getString("id");

                            noteLocalids.add(locaid);

                            int count = 0;
                            if (noteCreated.containsKey(folioid) ) {
                                count = noteCreated.get(folioid);
                            }

                            if (noteDeleted.get(locaid) == null)
                            {
                                count = count + 1;
                            } else {
                                //To avoid duplication of note deleted count
                                noteDeleted.remove(locaid);
                            }

                            noteCreated.put(folioid, count);
                        }

                    }

                    // Shares follow the same cancelling rule. A deletion already consumed by a
                    // NoteCreated entry in this element no longer cancels a share with the same
                    // id. Shared ids also join noteLocalids.
                    if (jsonobj.has("NoteShared")) {

                        JSONArray noteShared = jsonobj.getJSONArray("NoteShared");
                        for (int k = 0; k < noteShared.length(); k++) {

                            String folioid = noteShared.getJSONObject(k).getString("pageid");
                            String locaid  = noteShared.getJSONObject(k).getString("id");
                            noteLocalids.add(locaid);

                            int count = 0;
                            if (this.noteShared.containsKey(folioid) ) {
                                count = this.noteShared.get(folioid);
                            }
                            if (noteDeleted.get(locaid) == null)
                            {
                                count = count + 1;
                            } else {
                                //To avoid duplication of note deleted count
                                noteDeleted.remove(locaid);
                            }

                            this.noteShared.put(folioid, count);
                        }
                    }

                    // Entries whose id is a known note id are removed from the caller's array and
                    // not counted. Others count per page and cancel against normal-highlight
                    // deletions the same way notes do.
                    if (jsonobj.has("NormalHighlightCreated")) {

                        JSONArray hightlightcreate = jsonobj.getJSONArray("NormalHighlightCreated");
                        for (int k = 0; k < hightlightcreate.length(); k++) {

                            String folioid = hightlightcreate.getJSONObject(k).getString("pageid");
                            String locaid =  hightlightcreate.getJSONObject(k).getString("id");

                            if (noteLocalids.size()>0 && noteLocalids.contains(locaid))
                            {
                                hightlightcreate.remove(k);
                                // the next entry has moved into this index
                                k--;
                            }else {
                                int count = 0;
                                if (normalHighlightCreated.containsKey(folioid)  ) {
                                    count = normalHighlightCreated.get(folioid);
                                }

                                if (normalHighlightDeleted.get(locaid) == null)
                                {
                                    count = count + 1;
                                } else {
                                    normalHighlightDeleted.remove(locaid);
                                }

                                normalHighlightCreated.put(folioid, count);
                            }


                        }
                    }

                    // Same handling for important highlights, using the important-highlight
                    // deletion map.
                    if (jsonobj.has("ImpHighlightCreated")) {

                        JSONArray impHightlightCreated = jsonobj.getJSONArray("ImpHighlightCreated");

                        for (int k = 0; k < impHightlightCreated.length(); k++) {

                            String folioid = impHightlightCreated.getJSONObject(k).getString("pageid");
                            String locaid = impHightlightCreated.getJSONObject(k).getString("id");

                            if ( noteLocalids.size()>0 && noteLocalids.contains(locaid)){
                                impHightlightCreated.remove(k);
                                // the next entry has moved into this index
                                k--;
                            }else{
                                int count = 0;
                                if (impHighlightCreated.containsKey(folioid) ) {
                                    count = impHighlightCreated.get(folioid);
                                }

                                if (impHighlightDeleted.get(locaid) == null)
                                {
                                    count = count + 1;
                                } else {
                                    impHighlightDeleted.remove(locaid);
                                }
                                impHighlightCreated.put(folioid, count);
                            }


                        }
                    }

                    if (jsonobj.has("ResourceClicked"))
                    {
                        JSONArray jstemp = jsonobj.getJSONArray("ResourceClicked");
                        if (0 < jstemp.length())  {
                            for (int k = 0; k < jstemp.length(); k++) {

                                String resourceId = "";
                                String folioId = "";

                                if (jstemp.getJSONObject(k).has("id")) {
                                    resourceId = jstemp.getJSONObject(k).get("id").toString();
                                }
                                if (jstemp.getJSONObject(k).has("pageid")) {
                                    folioId = jstemp.getJSONObject(k).get("pageid").toString();
                                }

                                // eventInfo is required on every click entry; id and pageid fall
                                // back to "" when absent, and missing title, type or category
                                // become "".
                                JSONObject eventinfo = new JSONObject(jstemp.getJSONObject(k).get("eventInfo").toString());
                                String resourcetitle = "";
                                String formatType = "";
                                String resourceCategory = "";

                                if (eventinfo.has("title")) {
                                    resourcetitle = "" + eventinfo.get("title");
                                }
                                if (eventinfo.has("type")) {
                                    formatType = "" + eventinfo.get("type");
                                }
                                if (eventinfo.has("category")) {
                                    resourceCategory = "" + eventinfo.get("category");
                                }
                                JSONObject resource = new JSONObject();
                                resource.put("id",resourceId);
                                resource.put("title",resourcetitle);
                                resource.put("type",formatType);
                                resource.put("category",resourceCategory);

                                // An existing array is extended in place; putting it back stores
                                // the same array again.
                                if (resourcedata.keySet().contains(folioId)) {
                                    JSONArray res = resourcedata.get(folioId);
                                    res.put(resource);
                                    resourcedata.put(folioId,res);
                                } else {
                                    JSONArray res = new JSONArray();
                                    res.put(resource);
                                    resourcedata.put(folioId,res);
                                }
                            }
                        }
                    }

                    // Must follow the counter updates above, because a new ViewSettings copies the
                    // counts at the moment it is created.
                    getPagetrackingModel(jsonobj);
                    // A BookOpen is added for every element, even without Bookopen data, in which
                    // case it keeps its defaults. createTrackingPostJSON reads only the last one,
                    // which is this element's. With several Bookopen entries in one element, later
                    // entries overwrite earlier fields.
                    BookOpen bookopen = new BookOpen();
                    if (jsonobj.has("Bookopen")) {
                        JSONArray jstemp = jsonobj.getJSONArray("Bookopen");
                        for (int k = 0; k < jstemp.length(); k++) {

                            if (jstemp.getJSONObject(k).has("id")) {
                                bookopen.setBookID(jstemp.getJSONObject(k).get("id").toString());
                            }

                            JSONObject eventinfo = new JSONObject(jstemp.getJSONObject(k).get("eventInfo").toString());
                            timestampString = eventinfo.getString("bookOpenTimestamp");
                            bookopen.setAccessTimeStamp(timestampString);
                            bookopen.setBookOpenTimeStamp(timestampString);
                            // SuspendData is required in eventInfo; without it getString throws
                            // and the whole call returns "".
                            bookopen.setSuspenData(eventinfo.getString(SUSPENDDATATAG));
                            if(eventinfo.has("classid")){
                                bookopen.setClassID(eventinfo.getString("classid"));
                            }
                        }
                    }

                    bookopens.add(bookopen);
                    ArrayList<ViewSettings> listval = new ArrayList<>(pagetrackObj.values());
                    JSONObject obj = createTrackingPostJSON(listval, bookopens);
                    // The element's object is kept only when at least one page passed the filter
                    // in createTrackingPostJSON.
                    if (null != obj && new JSONArray(obj.get("pageTracking").toString()).length() > 0) {
                        trackings.put(obj);
                    }
                    // Clearing makes the next element start with no pages, so each report covers
                    // only that element's TimeSpentOnPage entries, while the counter maps keep
                    // their totals.
                    pagetrackObj.clear();
                }
                reproffile = new JSONObject();
                reproffile.put("trackings", trackings);
                if(trackings.toString().equals("[null]") || trackings.toString().equals("[]") ) {
                    return "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (null == reproffile) {
            return "";
        }
        return reproffile.toString();
    }

    /**
     * Book-open values from one element's Bookopen event; bookID, classID and lastPageFolio start
     * as "0" so an element lacking them still yields strings, while both timestamps and suspenData
     * stay null until set.
     */
    public class BookOpen {
        private String bookID = "0";
        private String accessTimeStamp;
        private String classID = "0";
        private String lastPageFolio = "0";
        private String bookOpenTimeStamp;
        private String suspenData;

        public String getAccessTimeStamp() {
            return accessTimeStamp;
        }

        public String getBookID() {
            return bookID;
        }

        public String getBookOpenTimeStamp() {
            return bookOpenTimeStamp;
        }

        public String getClassID() {
            return classID;
        }

        public String getLastPageFolio() {
            return lastPageFolio;
        }

        public String getSuspenData() {
            return suspenData;
        }

        public void setAccessTimeStamp(String accessTimeStamp) {
            this.accessTimeStamp = accessTimeStamp;
        }

        public void setBookID(String bookID) {
            this.bookID = bookID;
        }

        public void setBookOpenTimeStamp(String bookOpenTimeStamp) {
            this.bookOpenTimeStamp = bookOpenTimeStamp;
        }

        public void setClassID(String classID) {
            this.classID = classID;
        }

        public void setLastPageFolio(String lastPageFolio) {
            this.lastPageFolio = lastPageFolio;
        }

        public void setSuspenData(String suspenData) {
            this.suspenData = suspenData;
        }
    }

    /**
     * A deletion record: the page it belonged to, its local id and the raw eventInfo text. The
     * maps key it by local id, and getDeleteCount reads only folioId.
     */
    public class Event {
        private String folioId;
        private String localId;
        private String eventInfo;

        public String getEventInfo() {
            return eventInfo;
        }

        public String getFolioId() {
            return folioId;
        }

        public String getLocalId() {
            return localId;
        }

        public void setEventInfo(String eventInfo) {
            this.eventInfo = eventInfo;
        }

        public void setFolioId(String folioId) {
            this.folioId = folioId;
        }

        public void setLocalId(String localId) {
            this.localId = localId;
        }
    }
}
