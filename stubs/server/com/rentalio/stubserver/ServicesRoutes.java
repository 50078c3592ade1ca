/*
 * Part of the stand-in for the app's backend (see StubServer): the paths the screens' request layer
 * (com.rentalio.services.kitaboo.requests) calls, answered from ServerData in the JSON shapes its parsers read.
 * Paths are matched with and without the "DistributionServices" root segment. A call that needs a user reads the
 * "usertoken" header (or query parameter) and is refused with 401 and error code 103 when the token is unknown.
 */
package com.rentalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ServicesRoutes implements StubServer.Routes {

    private static final String READER = "/DistributionServices/services/api/reader";

    ServerData data;

    @Override
    public void register(StubServer server) {
        data = server.data;
        // endpoint lookup (FetchServiceURL): the server names itself
        server.route("GET", "/endpoints", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("restEndpoint", data.baseUrl + "/DistributionServices/");
            o.addProperty("microservicesEndpoint", data.baseUrl + "/microservices");
            o.addProperty("downloadBookEndpoint", data.baseUrl + "/download");
            return StubServer.Response.json(o);
        });
        reader(server, "POST", "/user/*/ANDROID/authenticateUser", this::authenticate);
        reader(server, "GET", "/user/*/ANDROID/validateUserToken", this::validateToken);
        reader(server, "GET", "/books/*/ANDROID/books/v2/categories", this::categories);
        reader(server, "GET", "/books/*/ANDROID/books/categories", this::categories);
        reader(server, "GET", "/books/*/ANDROID/books/v2/categoryBookList", this::categoryBookList);
        reader(server, "POST", "/distribution/*/ANDROID/saveUserSettings", this::saveUserSettings);
        reader(server, "GET", "/user/*/ANDROID/fetchUserSetting", this::fetchUserSetting);
        // licence endpoints: always refused
        for (String path : new String[] {"markDeviceConsumed", "releaseDevice", "releaseCollection"}) {
            server.route("*", "/DistributionServices/services/api/reader/*/*/*/" + path, this::licenceRefused);
            server.route("*", "/DistributionServices/services/api/reader/*/*/*/*/" + path, this::licenceRefused);
            server.route("*", "/DistributionServices/services/api/reader/*/*/*/*/*/" + path, this::licenceRefused);
        }
        server.route("GET", "/pages", req -> StubServer.Response.text(200, "Page: " + req.pathSegment(-1)));
        reader(server, "POST", "/user/*/ANDROID/validatePin", this::validatePin);
        for (String root : new String[] {"/DistributionServices", ""}) {
            server.route("GET", root + "/ext/api/user/*/ANDROID/validateUserToken", this::refreshToken);
            server.route("POST", root + "/services/api/readerExt/user/*/ANDROID/registerDevice", this::registerDevice);
            server.route("POST", root + "/services/api/readerExt/user/*/ANDROID/deregisterDevice", this::deregisterDevice);
        }
        reader(server, "POST", "/user/*/ANDROID/changePassword", this::changePassword);
        reader(server, "POST", "/user/*/ANDROID/markAsFavourite", this::markFavourite);
        reader(server, "GET", "/user/*/ANDROID/unMarkAsFavourite", this::unmarkFavourite);
        reader(server, "POST", "/user/*/ANDROID/vote", this::vote);
        reader(server, "POST", "/ugc/*/ANDROID/saveUGC", this::saveUgc);
        reader(server, "GET", "/ugc/*/ANDROID/*/*/fetchUGC", this::fetchUgc);
        // access codes unlock books: like the licences, always refused
        reader(server, "POST", "/license/*/ANDROID/v1/validateAccessCode", req -> fail(403, "Access code not valid", "accesscode", 601));
        // answers the client checks with a "hash" header (md5 of the body : time : user token, Blowfish-sealed)
        reader(server, "GET", "/user/*/ANDROID/smultiCategories", req -> signedAnswer(req, categories(req), "<HASH_KEY_SUFFIX>"));
        reader(server, "GET", "/user/*/ANDROID/smoreInfoViewList", req -> signedAnswer(req, moreInfoViewList(req), "YOUR_HASH_KEY_SUFFIX"));
    }

    /** Registers a path under the reader root, with and without the DistributionServices segment. */
    private void reader(StubServer server, String method, String path, StubServer.Handler handler) {
        server.route(method, READER + path, handler);
        server.route(method, READER.substring("/DistributionServices".length()) + path, handler);
    }

    // ---- helpers

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", "200");
        o.addProperty("responseMsg", "Success");
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    static StubServer.Response fail(int status, String message, String field, int code) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", status);
        o.addProperty("responseMsg", message);
        JsonObject fields = new JsonObject();
        if (field != null) fields.addProperty(field, code);
        o.add("invalidFields", fields);
        return StubServer.Response.json(status, o.toString());
    }

    /** The user of the request's token, or null. */
    ServerData.User user(StubServer.Request req) {
        String token = req.header("usertoken");
        if (token == null) token = req.param("usertoken");
        if (token == null) token = req.header("userToken");
        return data.userForToken(token);
    }

    static StubServer.Response tokenExpired() {
        return fail(401, "Invalid user token", "usertoken", 103);
    }

    static JsonObject parse(String body) {
        JsonElement e = JsonParser.parseString(body == null || body.isEmpty() ? "{}" : body);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** When an item was made, in the app's form of dates ("yyyy-MM-dd HH:mm:ss.SSS", UTC): the date the app gave it, else when it was stored. */
    static String createdOn(ServerData.Ugc ugc) {
        String given = str(ugc.json, "dateTime");
        if (given != null && !given.isEmpty()) return given;
        return appDate(ugc.modified);
    }

    /** A time in the app's form of dates ("yyyy-MM-dd HH:mm:ss.SSS", UTC). */
    static String appDate(long ms) {
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", java.util.Locale.US);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return utc.format(new java.util.Date(ms));
    }

    /**
     * A book list's "timestamp": the app copies it onto every book listed and keeps it as the time the book's sync
     * asks the user's content from and the shelf's refresh asks changes from. So it is when the user was given the
     * books, before any content of theirs: here once their shelf's books all existed (the latest createdTime), in the
     * app's form of dates.
     */
    static String givenOn(ServerData data, ServerData.User u) {
        long given = 0;
        for (ServerData.Book b : data.shelf(u)) given = Math.max(given, b.createdTime);
        return appDate(given);
    }

    JsonObject signedIn(ServerData.User u, String token) {
        JsonObject o = ok();
        o.add("user", AccountRoutes.userJson(u));
        o.addProperty("clientID", String.valueOf(u.clientId));
        o.addProperty("userToken", token);
        o.addProperty("clientAuthToken", token);
        return o;
    }

    // ---- sign-in and token

    StubServer.Response authenticate(StubServer.Request req) {
        JsonObject body = parse(req.body());
        JsonObject user = body.has("user") && body.get("user").isJsonObject() ? body.getAsJsonObject("user") : body;
        ServerData.User u = data.userByName(str(user, "userName"));
        String password = str(user, "password");
        if (u == null || password == null || !password.equals(u.password)) {
            return fail(401, "Invalid user name or password", "password", 101);
        }
        StubServer.Response sessionLimit = AccountRoutes.sessionLimit(data, u, req);
        if (sessionLimit != null) return sessionLimit;
        return StubServer.Response.json(signedIn(u, data.issueToken(u)));
    }

    StubServer.Response validateToken(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return tokenExpired();
        return StubServer.Response.json(signedIn(u, req.param("usertoken") != null ? req.param("usertoken") : req.header("usertoken")));
    }

    // ---- categories and book lists

    StubServer.Response categories(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return tokenExpired();
        JsonArray cats = new JsonArray();
        for (ServerData.Category c : data.categories.values()) {
            if (c.parentId != 0) continue;
            int count = 0;
            for (ServerData.Book b : data.shelf(u)) if (inCategory(b, c.id)) count++;
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("name", c.name);
            o.addProperty("bookCount", String.valueOf(count));
            o.addProperty("collectionCount", "0");
            cats.add(o);
        }
        JsonObject o = ok();
        o.add("categories", cats);
        return StubServer.Response.json(o);
    }

    boolean inCategory(ServerData.Book b, long categoryId) {
        for (long id = b.categoryId; id != 0; ) {
            if (id == categoryId) return true;
            ServerData.Category c = data.categories.get(id);
            id = c == null ? 0 : c.parentId;
        }
        return false;
    }

    /** The class id of a shelf book's one classList entry when none of the user's classes holds the book: no class has it. */
    static final String NO_CLASS = "0";

    /**
     * A book's "classList" on the user's shelf: the classes of the "bookClasses" store (SyncRoutes' fetchBookClassInfo)
     * the user is a learner or instructor of. A book none of them holds comes, as the app reads a shelf book's first
     * class wherever it opens it, with one entry of the user's role and the class id NO_CLASS.
     */
    static JsonArray classList(ServerData data, long bookId, ServerData.User u) {
        JsonArray classList = userClasses(data, bookId, u);
        if (classList.size() == 0) {
            JsonObject entry = new JsonObject();
            entry.addProperty("classID", NO_CLASS);
            entry.addProperty("roleID", u.roleId);
            entry.addProperty("roleName", u.roleName);
            classList.add(entry);
        }
        return classList;
    }

    /** A book's "classAssociation" on the user's shelf: whether one of the user's classes holds it. */
    static boolean classAssociation(ServerData data, long bookId, ServerData.User u) {
        return userClasses(data, bookId, u).size() > 0;
    }

    private static JsonArray userClasses(ServerData data, long bookId, ServerData.User u) {
        JsonArray classList = new JsonArray();
        JsonObject classes = data.store("bookClasses").get(String.valueOf(bookId));
        for (JsonElement e : classes != null && classes.has("classInfo") ? classes.getAsJsonArray("classInfo") : new JsonArray()) {
            for (String role : new String[] {"learners", "instructors"}) {
                JsonObject cls = e.getAsJsonObject();
                for (JsonElement member : cls.has(role) ? cls.getAsJsonArray(role) : new JsonArray()) {
                    JsonObject user = member.getAsJsonObject().getAsJsonObject("user");
                    if (user == null || !user.has("id") || user.get("id").getAsLong() != u.id) continue;
                    JsonObject entry = new JsonObject();
                    entry.addProperty("classID", cls.get("id").getAsString());
                    entry.addProperty("roleID", role.equals("learners") ? "1" : "2");
                    entry.addProperty("roleName", role.equals("learners") ? "LEARNER" : "INSTRUCTOR");
                    classList.add(entry);
                }
            }
        }
        return classList;
    }

    JsonObject bookJson(ServerData.Book b, ServerData.User u) {
        JsonObject book = new JsonObject();
        book.addProperty("id", b.id);
        book.addProperty("isbn", b.isbn);
        book.addProperty("title", b.title);
        book.addProperty("author", b.author);
        book.addProperty("description", b.description);
        book.addProperty("thumbURL", data.baseUrl + "/thumbnails/" + b.id + ".png");
        book.addProperty("Pages", b.pageCount);
        book.addProperty("version", String.valueOf(b.version));
        book.addProperty("type", 1);
        ServerData.Category c = data.categories.get(b.categoryId);
        book.addProperty("category", c == null ? "" : c.name);
        book.addProperty("assetType", b.type);
        book.addProperty("reflow", "REFLOWABLE".equals(b.format));
        book.addProperty("favourite", u.favourites.contains(b.id));
        book.addProperty("ebookID", b.id);
        JsonArray formats = new JsonArray();
        JsonObject format = new JsonObject();
        format.addProperty("name", b.formatName != null ? b.formatName : "FIXED".equals(b.format) ? "PORTRAIT" : "EPUB");
        formats.add(format);
        book.add("formats", formats);
        book.add("classList", classList(data, b.id, u));
        return book;
    }

    StubServer.Response categoryBookList(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return tokenExpired();
        String encoded = req.header("category_base64");
        String name = encoded == null ? null
                : new String(java.util.Base64.getDecoder().decode(encoded.trim()), java.nio.charset.StandardCharsets.UTF_8);
        int start = intHeader(req, "startIndex", 0);
        int end = intHeader(req, "endIndex", Integer.MAX_VALUE);
        JsonArray list = new JsonArray();
        int i = 0;
        for (ServerData.Book b : data.shelf(u)) {
            ServerData.Category match = null;
            for (ServerData.Category c : data.categories.values()) {
                if (c.name.equalsIgnoreCase(name) && inCategory(b, c.id)) match = c;
            }
            if (match == null) continue;
            if (i >= start && i < end) {
                JsonObject entry = new JsonObject();
                JsonObject book = bookJson(b, u);
                entry.addProperty("encryption", false);
                entry.addProperty("classAssociation", classAssociation(data, b.id, u));
                entry.add("book", book);
                list.add(entry);
            }
            i++;
        }
        JsonObject category = new JsonObject();
        category.addProperty("name", name);
        category.addProperty("bookList", list.toString());
        JsonObject o = ok();
        o.addProperty("category", category.toString());
        o.addProperty("timestamp", givenOn(data, u));
        return StubServer.Response.json(o);
    }

    static int intHeader(StubServer.Request req, String name, int dflt) {
        String v = req.header(name);
        try {
            return v == null ? dflt : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    // ---- user settings

    StubServer.Response saveUserSettings(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return tokenExpired();
        JsonObject body = parse(req.body());
        for (String key : body.keySet()) u.settings.add(key, body.get(key));
        return StubServer.Response.json(ok());
    }

    StubServer.Response fetchUserSetting(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return tokenExpired();
        JsonObject o = ok();
        for (String key : u.settings.keySet()) o.add(key, u.settings.get(key));
        return StubServer.Response.json(o);
    }

    // ---- pin, token refresh, password, devices

    StubServer.Response validatePin(StubServer.Request req) {
        JsonObject body = parse(req.body());
        String key = str(body, "pinKey");
        String pin = str(body, "pinPair");
        for (ServerData.User u : data.users.values()) {
            boolean named = key != null && (key.equals(String.valueOf(u.id)) || key.equalsIgnoreCase(u.userName));
            if (named && pin != null && pin.equals(u.pin)) {
                return StubServer.Response.json(signedIn(u, data.issueToken(u)));
            }
        }
        return fail(401, "Invalid pin", "pin", 101);
    }

    /** A new token for the user of the token in the query; the old one stops working. */
    StubServer.Response refreshToken(StubServer.Request req) {
        String old = req.param("usertoken");
        ServerData.User u = data.userForToken(old);
        // a token that expired (refused with code 103 elsewhere) may still be refreshed once
        JsonObject expired = old == null ? null : data.store("expiredTokens").remove(old);
        if (u == null && expired != null) u = data.users.get(expired.get("userId").getAsLong());
        if (u == null) return tokenExpired();
        data.tokens.remove(old);
        return StubServer.Response.json(signedIn(u, data.issueToken(u)));
    }

    StubServer.Response changePassword(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return tokenExpired();
        JsonObject body = parse(req.body());
        JsonObject user = body.has("user") && body.get("user").isJsonObject() ? body.getAsJsonObject("user") : body;
        // the apps send {"user":{"userName","password"},"newPassword"} (encryptedPassword / newEncryptedPassword
        // when the SDK sends encrypted passwords)
        String newPassword = str(body, "newPassword") != null ? str(body, "newPassword") : str(body, "newEncryptedPassword");
        if (newPassword == null) newPassword = str(user, "newPassword");
        String oldPassword = str(user, "password") != null ? str(user, "password") : str(user, "encryptedPassword");
        if (!u.password.equals(oldPassword)) return fail(401, "Wrong password", "password", 101);
        if (newPassword == null || newPassword.isEmpty()) return fail(400, "No new password", "newPassword", 106);
        u.password = newPassword;
        return StubServer.Response.json(ok());
    }

    StubServer.Response registerDevice(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return tokenExpired();
        u.devices.put(req.pathSegment(-3), parse(req.body()));
        return StubServer.Response.json(signedIn(u, req.header("usertoken")));
    }

    StubServer.Response deregisterDevice(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return tokenExpired();
        u.devices.remove(req.pathSegment(-3));
        return StubServer.Response.json(signedIn(u, req.header("usertoken")));
    }

    // ---- favourites and likes

    StubServer.Response markFavourite(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return tokenExpired();
        String id = str(parse(req.body()), "bookId");
        if (id == null || data.book(Long.parseLong(id)) == null) return fail(404, "No such book", "bookId", 107);
        if (!u.favourites.contains(Long.parseLong(id))) u.favourites.add(Long.parseLong(id));
        return StubServer.Response.json(ok());
    }

    StubServer.Response unmarkFavourite(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return tokenExpired();
        String id = req.param("bookid");
        if (id != null) u.favourites.remove(Long.valueOf(id));
        return StubServer.Response.json(ok());
    }

    StubServer.Response vote(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return tokenExpired();
        JsonObject body = parse(req.body());
        String id = str(body, "bookId");
        if (id == null || data.book(Long.parseLong(id)) == null) return fail(404, "No such book", "bookId", 107);
        Long bookId = Long.valueOf(id);
        u.likes.remove(bookId);
        if (body.has("like") && body.get("like").getAsBoolean()) u.likes.add(bookId);
        return StubServer.Response.json(ok());
    }

    // ---- user content (highlights, notes, bookmarks ...)

    /** Stores each item of each book; an item with a known "id" replaces that item. Answers the ids given. */
    StubServer.Response saveUgc(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return tokenExpired();
        long now = System.currentTimeMillis();
        JsonArray books = new JsonArray();
        JsonObject body = parse(req.body());
        JsonArray list = body.has("ugcBookList") ? body.getAsJsonArray("ugcBookList") : new JsonArray();
        for (JsonElement be : list) {
            JsonObject book = be.getAsJsonObject();
            long bookId = Long.parseLong(str(book, "bookID"));
            JsonArray saved = new JsonArray();
            JsonArray items = book.has("ugcList") ? book.getAsJsonArray("ugcList") : new JsonArray();
            for (JsonElement ie : items) {
                JsonObject item = ie.getAsJsonObject();
                String given = str(item, "id");
                ServerData.Ugc ugc = null;
                try {
                    ugc = given == null ? null : data.ugc.get(Long.parseLong(given));
                } catch (NumberFormatException e) {
                    ugc = null;
                }
                if (ugc == null || ugc.userId != u.id) {
                    ugc = new ServerData.Ugc();
                    ugc.id = data.newId();
                    ugc.userId = u.id;
                    ugc.bookId = bookId;
                    data.ugc.put(ugc.id, ugc);
                }
                ugc.localId = str(item, "localId");
                ugc.json = item;
                ugc.modified = now;
                ugc.deleted = "DELETE".equalsIgnoreCase(str(item, "status")) || "deleted".equalsIgnoreCase(str(item, "status"));
                JsonObject answer = new JsonObject();
                answer.addProperty("id", String.valueOf(ugc.id));
                answer.addProperty("localId", ugc.localId == null ? "" : ugc.localId);
                answer.addProperty("type", str(item, "type") == null ? "" : str(item, "type"));
                saved.add(answer);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("bookID", bookId);
            entry.add("ugcList", saved);
            books.add(entry);
        }
        JsonObject o = ok();
        o.addProperty("timestamp", String.valueOf(now));
        o.add("bookUgcList", books);
        return StubServer.Response.json(o);
    }

    /**
     * The time a fetch asks from ("timestamp"): milliseconds (the server's own stamps), or the app's UTC date form
     * "yyyy-MM-dd HH:mm:ss[.SSS]" (its last sync time, and "1970-01-01 00:00:01" for never); 0 when unreadable.
     */
    static long since(StubServer.Request req) {
        String t = req.param("timestamp");
        try {
            return Long.parseLong(t);
        } catch (NumberFormatException e) {
            java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat(t != null && t.contains(".") ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
            utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            try {
                return utc.parse(t).getTime();
            } catch (java.text.ParseException | NullPointerException p) {
                return 0;
            }
        }
    }

    /** The user's items of one book changed after "timestamp" (deleted ones too, unless the app never synced). */
    StubServer.Response fetchUgc(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return tokenExpired();
        long bookId = Long.parseLong(req.pathSegment(-3));
        long since = since(req);
        JsonArray items = new JsonArray();
        for (ServerData.Ugc ugc : data.ugc.values()) {
            if (ugc.userId != u.id || ugc.bookId != bookId || ugc.modified <= since) continue;
            if (ugc.deleted && since <= 1000) continue; // "1970-01-01 00:00:01": the app holds none yet
            JsonObject item = ugc.json.deepCopy();
            item.addProperty("id", String.valueOf(ugc.id));
            item.addProperty("createdOn", createdOn(ugc));
            items.add(item);
        }
        JsonObject book = new JsonObject();
        book.addProperty("bookID", bookId);
        book.add("ugcList", items);
        JsonArray books = new JsonArray();
        books.add(book);
        JsonObject o = ok();
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        o.add("bookUgcList", books);
        return StubServer.Response.json(o);
    }

    /**
     * Signs a successful answer the way FetchMultiCategoriesRequest / RecentlyViewdMoreInfoBookListRequest check it:
     * Blowfish, keyed by the body's length and the suffix the request names, of md5(body):time:user token.
     */
    StubServer.Response signedAnswer(StubServer.Request req, StubServer.Response response, String keySuffix) throws Exception {
        return response.status == 200 ? ReaderRoutes.signed(response, req.header("usertoken"), keySuffix) : response;
    }

    /** The books the user looked at, most recent first. */
    StubServer.Response moreInfoViewList(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return tokenExpired();
        java.util.List<Long> ids = new java.util.ArrayList<>(u.visited.keySet());
        ids.sort((a, b) -> Long.compare(u.visited.get(b), u.visited.get(a)));
        JsonArray list = new JsonArray();
        for (Long id : ids) {
            ServerData.Book b = data.book(id);
            if (b == null || !data.shelf(u).contains(b)) continue;
            JsonObject entry = new JsonObject();
            entry.addProperty("encryption", false);
            entry.addProperty("classAssociation", classAssociation(data, b.id, u));
            entry.add("book", bookJson(b, u));
            list.add(entry);
        }
        JsonObject o = ok();
        o.add("bookList", list);
        return StubServer.Response.json(o);
    }

    // ---- licences

    StubServer.Response licenceRefused(StubServer.Request req) {
        return fail(403, "Licence not available", "licence", 104);
    }
}
