/*
 * Part of the stand-in for the app's backend (see StubServer): the paths of the profile screens and of the reading
 * analytics: the profile picture upload (and the picture it keeps), the preferred language, a class's analytics of one
 * book (worked out from the page tracking the app has sent, SyncRoutes' "pageTracking" store, and the user content
 * kept in ServerData), and the user report: the report service takes the report (a JWT whose payload is the report's
 * JSON), makes a PDF of it and answers the address the app then downloads it from.
 */
package com.rentalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProfileRoutes implements StubServer.Routes {

    private static final String READER = "/DistributionServices/services/api/reader";

    private ServerData data;
    /** picture id -> picture bytes; report id -> PDF bytes */
    private final Map<String, byte[]> pictures = new LinkedHashMap<>();
    private final Map<String, byte[]> reports = new LinkedHashMap<>();

    @Override
    public void register(StubServer server) {
        data = server.data;
        reader(server, "POST", "/user/*/ANDROID/uploadProfilePic", this::uploadProfilePic);
        reader(server, "POST", "/user/*/ANDROID/savePreferredLocale", this::savePreferredLocale);
        reader(server, "GET", "/analytics/*/ANDROID/*/*/fetchBookClassAnalytics", this::classAnalytics);
        server.route("GET", "/profilepics/*", req -> file(pictures, req.pathSegment(1), "image/jpeg"));
        server.route("POST", "/signvalidator/live/generatedigipdf", this::signReport);
        server.route("GET", "/reports/*", req -> file(reports, req.pathSegment(1), "application/pdf"));
    }

    private void reader(StubServer server, String method, String path, StubServer.Handler handler) {
        server.route(method, READER + path, handler);
        server.route(method, READER.substring("/DistributionServices".length()) + path, handler);
    }

    private ServerData.User user(StubServer.Request req) {
        return data.userForToken(req.header("usertoken"));
    }

    private static StubServer.Response file(Map<String, byte[]> files, String name, String type) {
        byte[] bytes = name == null ? null : files.get(name);
        return bytes == null ? StubServer.Response.error(404, "not found") : StubServer.Response.bytes(bytes, type);
    }

    /** {"user":{"profilePicData":Base64,"firstName":..,"lastName":..}} -> the user's new picture address and names. */
    private StubServer.Response uploadProfilePic(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return ServicesRoutes.tokenExpired();
        JsonObject body = ServicesRoutes.parse(req.body());
        JsonObject in = body.has("user") ? body.getAsJsonObject("user") : new JsonObject();
        String picture = ServicesRoutes.str(in, "profilePicData");
        if (picture != null && !picture.isEmpty()) {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(picture);
            } catch (IllegalArgumentException e) {
                return ServicesRoutes.fail(400, "Invalid picture", "profilePicData", 400);
            }
            String name = u.id + "-" + data.newId() + ".jpg";
            pictures.put(name, bytes);
            u.profilePicUrl = data.baseUrl + "/profilepics/" + name;
        }
        // the app sends empty names beside a new picture (a picture-only change): the names stay as they are
        boolean pictureOnly = picture != null && !picture.isEmpty();
        String firstName = ServicesRoutes.str(in, "firstName"), lastName = ServicesRoutes.str(in, "lastName");
        if (firstName != null && !(pictureOnly && firstName.isEmpty())) u.firstName = firstName;
        if (lastName != null && !(pictureOnly && lastName.isEmpty())) u.lastName = lastName;
        JsonObject out = new JsonObject();
        out.addProperty("profilePicURL", u.profilePicUrl);
        out.addProperty("firstName", u.firstName);
        out.addProperty("lastName", u.lastName);
        JsonObject o = ServicesRoutes.ok();
        o.add("user", out);
        return StubServer.Response.json(o);
    }

    /** {"locale":"da"} */
    private StubServer.Response savePreferredLocale(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return ServicesRoutes.tokenExpired();
        String locale = ServicesRoutes.str(ServicesRoutes.parse(req.body()), "locale");
        if (locale == null || locale.isEmpty()) return ServicesRoutes.fail(400, "Invalid locale", "locale", 400);
        u.language = locale;
        return StubServer.Response.json(ServicesRoutes.ok());
    }

    /**
     * .../analytics/{device}/ANDROID/{bookId}/{classId}/fetchBookClassAnalytics: the totals of each user who has
     * read the book (sessions, time spent, pages read from the page tracking; highlights and notes from the user
     * content) and of the class.
     */
    private StubServer.Response classAnalytics(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return ServicesRoutes.tokenExpired();
        int i = req.segments.indexOf("ANDROID");
        long bookId = Long.parseLong(req.pathSegment(i + 1));
        String classId = req.pathSegment(i + 2);
        Map<Long, long[]> perUser = new LinkedHashMap<>();   // sessions, seconds, pages, highlights, notes
        Map<Long, Set<String>> pages = new LinkedHashMap<>();
        for (JsonObject record : data.store("pageTracking").values()) {
            long userId = record.get("userId").getAsLong();
            JsonObject sent = record.getAsJsonObject("data");
            if (sent == null || !sent.has("trackings")) continue;
            for (JsonElement t : sent.getAsJsonArray("trackings")) {
                JsonObject tracking = t.getAsJsonObject();
                if (!tracking.has("bookID") || tracking.get("bookID").getAsLong() != bookId) continue;
                long[] totals = perUser.computeIfAbsent(userId, k -> new long[5]);
                totals[0]++;
                if (!tracking.has("pageTracking")) continue;
                for (JsonElement p : tracking.getAsJsonArray("pageTracking")) {
                    JsonObject page = p.getAsJsonObject();
                    if (page.has("timeSpent")) totals[1] += page.get("timeSpent").getAsLong();
                    if (page.has("pageID")) pages.computeIfAbsent(userId, k -> new HashSet<>()).add(page.get("pageID").getAsString());
                }
            }
        }
        for (ServerData.Ugc ugc : data.ugc.values()) {
            if (ugc.bookId != bookId || ugc.deleted || !perUser.containsKey(ugc.userId)) continue;
            String type = ugc.json != null && ugc.json.has("type") ? ugc.json.get("type").getAsString() : "";
            if (type.equalsIgnoreCase("HIGHLIGHT")) perUser.get(ugc.userId)[3]++;
            else if (type.equalsIgnoreCase("NOTE")) perUser.get(ugc.userId)[4]++;
        }
        JsonArray students = new JsonArray();
        long[] cls = new long[5];
        for (Map.Entry<Long, long[]> e : perUser.entrySet()) {
            long[] t = e.getValue();
            t[2] = pages.containsKey(e.getKey()) ? pages.get(e.getKey()).size() : 0;
            ServerData.User student = data.users.get(e.getKey());
            JsonObject s = totals(t);
            s.addProperty("id", String.valueOf(e.getKey()));
            s.addProperty("name", student == null ? String.valueOf(e.getKey()) : student.firstName + " " + student.lastName);
            students.add(s);
            for (int k = 0; k < cls.length; k++) cls[k] += t[k];
        }
        JsonObject classAnalytics = totals(cls);
        classAnalytics.addProperty("id", classId);
        JsonObject bookClasses = data.store("bookClasses").get(String.valueOf(bookId));
        for (JsonElement c : bookClasses != null && bookClasses.has("classInfo") ? bookClasses.getAsJsonArray("classInfo") : new JsonArray()) {
            if (classId.equals(c.getAsJsonObject().get("id").getAsString())) classAnalytics.add("name", c.getAsJsonObject().get("name"));
        }
        classAnalytics.addProperty("bookAssigned", String.valueOf(perUser.size()));
        JsonObject analytics = new JsonObject();
        analytics.add("classAnalytics", classAnalytics);
        analytics.add("studentAnalytics", students);
        JsonObject o = ServicesRoutes.ok();
        o.add("analytics", analytics);
        return StubServer.Response.json(o);
    }

    private static JsonObject totals(long[] t) {
        JsonObject o = new JsonObject();
        o.addProperty("bookOpened", String.valueOf(t[0]));
        o.addProperty("totalSession", String.valueOf(t[0]));
        o.addProperty("totalTime", String.valueOf(t[1]));
        o.addProperty("avgSessionTime", String.valueOf(t[0] == 0 ? 0 : t[1] / t[0]));
        o.addProperty("pagesRead", String.valueOf(t[2]));
        o.addProperty("highLightCreated", String.valueOf(t[3]));
        o.addProperty("noteCreated", String.valueOf(t[4]));
        return o;
    }

    /**
     * The report service: the body is a JWT whose payload holds the report ("paralines", "headers", "datakeys" and
     * the "data" rows); it answers {"responseCode":"200","signed_url":...} where the PDF made from it is served.
     */
    private StubServer.Response signReport(StubServer.Request req) {
        String[] parts = req.body() == null ? new String[0] : req.body().trim().split("\\.");
        if (parts.length != 3) return ServicesRoutes.fail(400, "Invalid report", "data", 400);
        JsonObject report;
        try {
            report = ServicesRoutes.parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return ServicesRoutes.fail(400, "Invalid report", "data", 400);
        }
        if (!report.has("data") || !report.get("data").isJsonArray()) return ServicesRoutes.fail(400, "No data", "data", 400);
        List<String> lines = new ArrayList<>();
        for (String key : new String[]{"paralines"}) {
            if (report.has(key)) for (JsonElement e : report.getAsJsonArray(key)) lines.add(e.getAsString());
        }
        List<String> keys = new ArrayList<>();
        if (report.has("datakeys")) for (JsonElement e : report.getAsJsonArray("datakeys")) keys.add(e.getAsString());
        if (report.has("headers")) {
            List<String> headers = new ArrayList<>();
            for (JsonElement e : report.getAsJsonArray("headers")) headers.add(e.getAsString());
            lines.add(String.join(" | ", headers));
        }
        for (JsonElement row : report.getAsJsonArray("data")) {
            List<String> cells = new ArrayList<>();
            for (String key : keys) {
                JsonObject r = row.getAsJsonObject();
                cells.add(r.has(key) ? r.get(key).getAsString() : "");
            }
            lines.add(String.join(" | ", cells));
        }
        byte[] pdf;
        try {
            pdf = pdf(lines);
        } catch (IOException e) {
            return StubServer.Response.error(500, e.getMessage());
        }
        String name = "report-" + data.newId() + ".pdf";
        reports.put(name, pdf);
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", "200");
        o.addProperty("signed_url", data.baseUrl + "/reports/" + name);
        return StubServer.Response.json(o);
    }

    private static byte[] pdf(List<String> lines) throws IOException {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = null;
            PDPageContentStream text = null;
            float y = 0;
            for (String line : lines) {
                if (page == null || y < 50) {
                    if (text != null) { text.endText(); text.close(); }
                    page = new PDPage();
                    doc.addPage(page);
                    text = new PDPageContentStream(doc, page);
                    text.beginText();
                    text.setFont(PDType1Font.HELVETICA, 9);
                    y = page.getMediaBox().getHeight() - 50;
                    text.newLineAtOffset(40, y);
                }
                text.showText(line.replaceAll("[^\\x20-\\x7E]", "?"));
                text.newLineAtOffset(0, -14);
                y -= 14;
            }
            if (text != null) { text.endText(); text.close(); }
            if (page == null) doc.addPage(new PDPage());
            doc.save(out);
            return out.toByteArray();
        }
    }
}
