/*
 * Part of the stand-in for the app's backend (see StubServer): the paths the background sync of the screens' layer
 * (services.background.SyncAdapter) and the bookshelf call besides the user content itself: collaboration (user
 * content shared with other users), teacher annotations and their submission, SCORM activity data, page tracking,
 * and the favourite books list. Answers come from ServerData (its user content and named stores) in the JSON shapes
 * the request classes parse. A call without a known "usertoken" is refused with 401 / code 103.
 */
package com.rentalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Binds each handler twice, once under the full reader prefix and once under the same prefix
 * without "/DistributionServices", so `register` must run first to set `data` before any handler
 * is called. Every handler resolves the caller from the "usertoken" header, answers `tokenExpired`
 * when that gives no user, then reads or writes the string-keyed stores of `ServerData`. Shares go
 * into "collabShares" keyed by ugc id, for `fetchCollab` (receivers) and `fetchCollabShare`
 * (owner); highlight settings go into "highlightSettings" keyed "{user}:{book}", which
 * `fetchBookClasses` merges into the user's own class entry. SCORM records are keyed
 * "{user}:{book}:{sco}:{class}", so a repeat save replaces the old one. Collab and annotation
 * paths take the book and student ids from the segments after "ANDROID", while the SCORM paths use
 * negative segment positions.
 */
public class SyncRoutes implements StubServer.Routes {

    private static final String READER = "/DistributionServices/services/api/reader";

    private ServerData data;

    @Override
    public void register(StubServer server) {
        data = server.data;
        reader(server, "POST", "/collab/*/ANDROID/*/saveCollabData", this::saveCollab);
        reader(server, "GET", "/collab/*/ANDROID/*/*/fetchCollabData", this::fetchCollab);
        reader(server, "GET", "/user/*/ANDROID/*/fetchCollabShareData", this::fetchCollabShare);
        reader(server, "POST", "/collab/*/ANDROID/*/*/saveTeacherAnnotations", this::saveTeacherAnnotations);
        reader(server, "*", "/collab/*/ANDROID/*/fetchTeacherAnnotations", this::fetchTeacherAnnotations);
        reader(server, "GET", "/collab/*/ANDROID/*/submitAnnotations", this::submitAnnotations);
        reader(server, "GET", "/collab/*/ANDROID/*/*/fetchStudentAnnotations", this::fetchStudentAnnotations);
        reader(server, "GET", "/distribution/*/ANDROID/*/fetchBookClassInfo", this::fetchBookClasses);
        reader(server, "POST", "/user/*/ANDROID/*/saveHighlightSetting", this::saveHighlightSetting);
        reader(server, "POST", "/user/*/*/*/saveScormDataForBook", this::saveScorm);
        reader(server, "GET", "/user/*/*/*/fetchScormDataForBook", this::fetchScorm);
        reader(server, "POST", "/analytics/*/ANDROID/saveTrackingData", this::saveTracking);
        reader(server, "GET", "/user/*/ANDROID/fetchFavouriteBooks", this::favouriteBooks);
    }

    private void reader(StubServer server, String method, String path, StubServer.Handler handler) {
        server.route(method, READER + path, handler);
        server.route(method, READER.substring("/DistributionServices".length()) + path, handler);
    }

    private ServerData.User user(StubServer.Request req) {
        return data.userForToken(req.header("usertoken"));
    }

    /** The path segment right after "ANDROID" plus offset (the book id of the collab paths). */
    private static String afterAndroid(StubServer.Request req, int offset) {
        int i = req.segments.indexOf("ANDROID");
        return req.pathSegment(i + 1 + offset);
    }

    // ---- collaboration: the owner of a saved note / highlight shares it with other users

    /**
     * {"collabData":[{"ugcID":..,"receivers":[{"id":..}]}]}: ugc id -> owner, book and receivers. Answers
     * {"collabData":[{"ugcID":..}]}, the ids it stored, whose pending share the client then clears.
     */
    private StubServer.Response saveCollab(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return ServicesRoutes.tokenExpired();
        long bookId = Long.parseLong(afterAndroid(req, 0));
        JsonObject body = ServicesRoutes.parse(req.body());
        JsonArray list = body.has("collabData") ? body.getAsJsonArray("collabData") : new JsonArray();
        Map<String, JsonObject> shares = data.store("collabShares");
        JsonArray saved = new JsonArray();
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            String ugcId = ServicesRoutes.str(item, "ugcID");
            if (ugcId == null || ugcId.isEmpty()) continue;
            JsonArray receivers = new JsonArray();
            if (item.has("receivers")) {
                for (JsonElement r : item.getAsJsonArray("receivers")) {
                    JsonObject receiver = r.getAsJsonObject();
                    if (receiver.has("id")) receivers.add(receiver.get("id").getAsLong());
                }
            }
            JsonObject share = new JsonObject();
            share.addProperty("owner", u.id);
            share.addProperty("bookId", bookId);
            share.add("receivers", receivers);
            shares.put(ugcId, share);
            JsonObject savedItem = new JsonObject();
            savedItem.addProperty("ugcID", Long.parseLong(ugcId));
            saved.add(savedItem);
        }
        JsonObject o = ServicesRoutes.ok();
        o.add("collabData", saved);
        return StubServer.Response.json(o);
    }

    private static boolean contains(JsonArray ids, long id) {
        for (JsonElement e : ids) if (e.getAsLong() == id) return true;
        return false;
    }

    /** The items of the book other users shared with this user ("ugcList"). */
    private StubServer.Response fetchCollab(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return ServicesRoutes.tokenExpired();
        long bookId = Long.parseLong(afterAndroid(req, 0));
        JsonArray items = new JsonArray();
        for (Map.Entry<String, JsonObject> e : data.store("collabShares").entrySet()) {
            JsonObject share = e.getValue();
            if (share.get("bookId").getAsLong() != bookId || !contains(share.getAsJsonArray("receivers"), u.id)) continue;
            ServerData.Ugc ugc;
            try {
                ugc = data.ugc.get(Long.parseLong(e.getKey()));
            } catch (NumberFormatException ex) {
                ugc = null;
            }
            if (ugc == null || ugc.deleted) continue;
            JsonObject item = ugc.json.deepCopy();
            item.addProperty("id", String.valueOf(ugc.id));
            item.addProperty("createdOn", ServicesRoutes.createdOn(ugc));
            item.add("createdBy", AccountRoutes.userJson(data.users.get(share.get("owner").getAsLong())));
            item.addProperty("noteShared", "true");
            if (!item.has("folioID")) item.addProperty("folioID", String.valueOf(bookId));
            items.add(item);
        }
        JsonObject o = ServicesRoutes.ok();
        o.add("ugcList", items);
        return StubServer.Response.json(o);
    }

    /** Whom each of this user's items is shared with ("ugcSharelist"). */
    private StubServer.Response fetchCollabShare(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return ServicesRoutes.tokenExpired();
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonObject> e : data.store("collabShares").entrySet()) {
            if (e.getValue().get("owner").getAsLong() != u.id) continue;
            JsonObject entry = new JsonObject();
            entry.addProperty("ugcID", e.getKey());
            entry.add("shareList", e.getValue().getAsJsonArray("receivers"));
            list.add(entry);
        }
        JsonObject o = ServicesRoutes.ok();
        o.add("ugcSharelist", list);
        return StubServer.Response.json(o);
    }

    // ---- teacher annotations: a teacher marks up a book of a class; its students fetch them

    private StubServer.Response saveTeacherAnnotations(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return ServicesRoutes.tokenExpired();
        String bookId = afterAndroid(req, 0);
        JsonObject body = ServicesRoutes.parse(req.body());
        JsonArray list = body.has("ugcList") ? body.getAsJsonArray("ugcList") : new JsonArray();
        Map<String, JsonObject> store = data.store("teacherAnnotations");
        JsonArray saved = new JsonArray();
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            String id = ServicesRoutes.str(item, "id");
            if (id == null || id.isEmpty() || "0".equals(id)) id = String.valueOf(data.newId());
            item.addProperty("id", id);
            JsonObject createdBy = new JsonObject();
            createdBy.addProperty("id", u.id);
            item.add("createdBy", createdBy);
            item.addProperty("bookId", bookId);
            // the student reviewed ("ANDROID/{book}/{student}/saveTeacherAnnotations"), the one who fetches it
            item.addProperty("studentId", afterAndroid(req, 1));
            if ("DELETE".equalsIgnoreCase(ServicesRoutes.str(item, "status"))) {
                store.remove(id);
            } else {
                store.put(id, item);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("id", id);
            answer.addProperty("localId", ServicesRoutes.str(item, "localId"));
            saved.add(answer);
        }
        JsonObject o = ServicesRoutes.ok();
        o.add("ugcList", saved);
        return StubServer.Response.json(o);
    }

    /** The annotations a teacher made on the book in review of this user's work, by page ("pageUgc":[{"ugcList":[..]}]). */
    private StubServer.Response fetchTeacherAnnotations(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return ServicesRoutes.tokenExpired();
        String bookId = afterAndroid(req, 0);
        Map<String, JsonArray> byFolio = new java.util.LinkedHashMap<>();
        for (JsonObject item : data.store("teacherAnnotations").values()) {
            if (!bookId.equals(ServicesRoutes.str(item, "bookId"))) continue;
            if (item.getAsJsonObject("createdBy").get("id").getAsLong() == u.id) continue;
            if (!String.valueOf(u.id).equals(ServicesRoutes.str(item, "studentId"))) continue;
            String folio = ServicesRoutes.str(item, "folioID");
            byFolio.computeIfAbsent(folio == null ? "" : folio, k -> new JsonArray()).add(item);
        }
        JsonArray pages = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byFolio.entrySet()) {
            JsonObject page = new JsonObject();
            page.addProperty("folioID", e.getKey());
            page.add("ugcList", e.getValue());
            pages.add(page);
        }
        JsonObject o = ServicesRoutes.ok();
        o.addProperty("timeStamp", String.valueOf(System.currentTimeMillis()));
        o.add("pageUgc", pages);
        return StubServer.Response.json(o);
    }

    /** A student hands in the annotations of a book: recorded as submitted. */
    private StubServer.Response submitAnnotations(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return ServicesRoutes.tokenExpired();
        JsonObject submitted = new JsonObject();
        submitted.addProperty("userId", u.id);
        submitted.addProperty("bookId", afterAndroid(req, 0));
        submitted.addProperty("time", System.currentTimeMillis());
        data.store("submittedAnnotations").put(u.id + ":" + afterAndroid(req, 0), submitted);
        return StubServer.Response.json(ServicesRoutes.ok());
    }

    /**
     * The pen strokes and fill-in answers one student ("ANDROID/{book}/{student}") saved in a book, by page
     * ("pageUgc":[{"folioID","ugcList":[{"type":3|5,"createdBy":{"id"},..}]}]), for the teacher who reviews them.
     */
    private StubServer.Response fetchStudentAnnotations(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return ServicesRoutes.tokenExpired();
        long bookId = Long.parseLong(afterAndroid(req, 0));
        long studentId = Long.parseLong(afterAndroid(req, 1));
        Map<String, JsonArray> byFolio = new java.util.LinkedHashMap<>();
        for (ServerData.Ugc ugc : data.ugc.values()) {
            if (ugc.userId != studentId || ugc.bookId != bookId || ugc.deleted) continue;
            String type = ServicesRoutes.str(ugc.json, "type");
            int code = "PEN".equalsIgnoreCase(type) ? 3 : "FIB".equalsIgnoreCase(type) ? 5 : 0;
            if (code == 0) continue;
            JsonObject item = ugc.json.deepCopy();
            item.addProperty("id", String.valueOf(ugc.id));
            item.addProperty("type", code);
            item.addProperty("createdOn", ServicesRoutes.createdOn(ugc));
            JsonObject createdBy = new JsonObject();
            createdBy.addProperty("id", studentId);
            item.add("createdBy", createdBy);
            // the review reads a stroke (LineColor, LineWidth, LineStyle, PathPoints) from the metadata and an
            // answer's field from its "LinkID" there; the app's saveUGC sends the stroke as its "ugcData" and the
            // field as "linkID" in the metadata
            if (code == 3) {
                item.addProperty("metadata", ServicesRoutes.str(item, "ugcData"));
            } else {
                JsonObject metadata = ServicesRoutes.parse(ServicesRoutes.str(item, "metadata"));
                metadata.addProperty("LinkID", ServicesRoutes.str(metadata, "linkID"));
                item.addProperty("metadata", metadata.toString());
            }
            String folio = ServicesRoutes.str(item, "folioID");
            byFolio.computeIfAbsent(folio == null ? "" : folio, k -> new JsonArray()).add(item);
        }
        JsonArray pages = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byFolio.entrySet()) {
            JsonObject page = new JsonObject();
            page.addProperty("folioID", e.getKey());
            page.add("ugcList", e.getValue());
            pages.add(page);
        }
        JsonObject o = ServicesRoutes.ok();
        o.add("pageUgc", pages);
        return StubServer.Response.json(o);
    }

    /**
     * The classes a book is taught in ("bookClassList":[{"classInfo":[{"id","name","sharingSetting",
     * "learners":[{"user":{..}}],"instructors":[..]}]}]), from the "bookClasses" store (book id -> class list),
     * with the user's own entry carrying the highlight setting saved for the book; a book of no class has an empty list.
     */
    private StubServer.Response fetchBookClasses(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return ServicesRoutes.tokenExpired();
        JsonObject classes = data.store("bookClasses").get(afterAndroid(req, 0));
        JsonArray classInfo = classes != null && classes.has("classInfo") ? classes.getAsJsonArray("classInfo").deepCopy() : new JsonArray();
        // the highlight setting the user saved for the book (saveHighlightSetting) is the user's own share and receive lists
        JsonObject setting = data.store("highlightSettings").get(u.id + ":" + afterAndroid(req, 0));
        for (JsonElement c : classInfo) {
            for (String members : new String[]{"learners", "instructors"}) {
                JsonArray list = c.getAsJsonObject().has(members) ? c.getAsJsonObject().getAsJsonArray(members) : new JsonArray();
                for (JsonElement m : list) {
                    JsonObject member = m.getAsJsonObject();
                    if (setting != null && member.has("user") && member.getAsJsonObject("user").get("id").getAsLong() == u.id) {
                        member.add("shareList", setting.getAsJsonArray("shareList"));
                        member.add("recieveList", setting.getAsJsonArray("recieveList"));
                    }
                }
            }
        }
        JsonObject entry = new JsonObject();
        entry.add("classInfo", classInfo);
        JsonArray list = new JsonArray();
        list.add(entry);
        JsonObject o = ServicesRoutes.ok();
        o.add("bookClassList", list);
        return StubServer.Response.json(o);
    }

    /**
     * {"shareList":[user ids],"recieveList":[user ids]}: whom the user shares highlights of the book with and
     * receives them from, kept per user and book in the "highlightSettings" store ("{user}:{book}").
     */
    private StubServer.Response saveHighlightSetting(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return ServicesRoutes.tokenExpired();
        JsonObject body = ServicesRoutes.parse(req.body());
        JsonObject setting = new JsonObject();
        setting.add("shareList", body.has("shareList") ? body.getAsJsonArray("shareList") : new JsonArray());
        setting.add("recieveList", body.has("recieveList") ? body.getAsJsonArray("recieveList") : new JsonArray());
        data.store("highlightSettings").put(u.id + ":" + afterAndroid(req, 0), setting);
        return StubServer.Response.json(ServicesRoutes.ok());
    }

    // ---- SCORM activity data of a book

    /** {"scormDataList":[{"cmi.core":{..},"scoId":..,"classID":..,"pageID":..,"activityName":..}]} */
    private StubServer.Response saveScorm(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return ServicesRoutes.tokenExpired();
        String deviceId = req.pathSegment(-4);
        long bookId = Long.parseLong(req.pathSegment(-2));
        JsonObject body = ServicesRoutes.parse(req.body());
        JsonArray list = body.has("scormDataList") ? body.getAsJsonArray("scormDataList") : new JsonArray();
        Map<String, JsonObject> store = data.store("scorm");
        JsonArray saved = new JsonArray();
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            String scoId = ServicesRoutes.str(item, "scoId");
            String classId = ServicesRoutes.str(item, "classID");
            JsonObject record = new JsonObject();
            record.addProperty("userId", u.id);
            record.addProperty("scoid", scoId == null ? 0 : Long.parseLong(scoId));
            record.addProperty("bookID", bookId);
            record.addProperty("classID", classId == null ? "" : classId);
            record.add("cmi.core", item.has("cmi.core") && item.get("cmi.core").isJsonObject()
                    ? item.getAsJsonObject("cmi.core") : new JsonObject());
            store.put(u.id + ":" + bookId + ":" + scoId + ":" + classId, record);
            JsonObject answer = new JsonObject();
            answer.addProperty("scormID", record.get("scoid").getAsLong());
            answer.addProperty("classID", record.get("classID").getAsString());
            answer.addProperty("bookID", bookId);
            answer.addProperty("deviceID", deviceId);
            answer.addProperty("deviceType", "ANDROID");
            answer.add("cmiCore", record.get("cmi.core"));
            saved.add(answer);
        }
        JsonObject o = ServicesRoutes.ok();
        o.add("bookscormList", saved);
        return StubServer.Response.json(o);
    }

    private StubServer.Response fetchScorm(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return ServicesRoutes.tokenExpired();
        long bookId = Long.parseLong(req.pathSegment(-2));
        String classId = req.param("classID");
        JsonArray list = new JsonArray();
        for (JsonObject record : data.store("scorm").values()) {
            if (record.get("userId").getAsLong() != u.id || record.get("bookID").getAsLong() != bookId) continue;
            if (classId != null && !classId.isEmpty() && !classId.equals(record.get("classID").getAsString())) continue;
            JsonObject item = record.deepCopy();
            item.remove("userId");
            list.add(item);
        }
        JsonObject o = ServicesRoutes.ok();
        o.add("scoList", list);
        return StubServer.Response.json(o);
    }

    // ---- page tracking (reading analytics): kept per user, in arrival order

    private StubServer.Response saveTracking(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return ServicesRoutes.tokenExpired();
        JsonObject record = new JsonObject();
        record.addProperty("userId", u.id);
        record.add("data", ServicesRoutes.parse(req.body()));
        data.store("pageTracking").put(String.valueOf(data.newId()), record);
        return StubServer.Response.json(ServicesRoutes.ok());
    }

    // ---- the user's favourite books ("bookList":[{"encryption":false,"book":{..}}])

    private StubServer.Response favouriteBooks(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return ServicesRoutes.tokenExpired();
        ServicesRoutes books = new ServicesRoutes();
        books.data = data;
        JsonArray list = new JsonArray();
        for (Long id : u.favourites) {
            ServerData.Book b = data.book(id);
            if (b == null || !data.shelf(u).contains(b)) continue;
            JsonObject entry = new JsonObject();
            entry.addProperty("encryption", false);
            entry.addProperty("classAssociation", ServicesRoutes.classAssociation(data, b.id, u));
            entry.add("book", books.bookJson(b, u));
            list.add(entry);
        }
        JsonObject o = ServicesRoutes.ok();
        o.add("bookList", list);
        return StubServer.Response.json(o);
    }
}
