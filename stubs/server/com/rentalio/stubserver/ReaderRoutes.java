/*
 * Part of the stand-in for the app's backend (see StubServer): the paths the reader-side request layer
 * (app.service.request, sent by com.rentalio.service.adapter.KitabooServiceAdapter for kitaboocloud's
 * ServiceHandler) calls and ServicesRoutes does not serve, answered from ServerData in the JSON shapes those
 * request classes parse. Registered by StubServer.registerDefaultRoutes().
 * The book licence calls (markDeviceConsumed, releaseDevice) always refuse.
 * Answers the client checks carry the "hash" header those request classes verify (see signed()).
 */
package com.rentalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ReaderRoutes implements StubServer.Routes {

    /** Every reader-side path starts with the root constants.ServiceConstants.SERVICE_SERVER_ROOT names. */
    static final String ROOT = "/DistributionServices/services/api/reader";

    private ServerData data;

    @Override
    public void register(StubServer server) {
        data = server.data;
        // books/{distribution}/ANDROID/{bookId}/saveLastPageAccessed?folioId=..&clientID=..
        server.route("POST", ROOT + "/books/*/ANDROID/*/saveLastPageAccessed", this::saveLastPage);
        // books/{distribution}/ANDROID/{bookId}/getLastPageAccessed
        server.route("GET", ROOT + "/books/*/ANDROID/*/getLastPageAccessed", this::lastPage);
        // books/{distribution}/ANDROID/books/v2/fetchCatBookList (category in the category_base64 header)
        server.route("GET", ROOT + "/books/*/ANDROID/books/v2/fetchCatBookList", this::categoryBookList);
        // distribution/{distribution}/{user}/{bookId}/downloadBook?state=online and .../package?state=offline
        server.route("GET", ROOT + "/distribution/*/*/*/downloadBook", this::downloadBook);
        server.route("GET", ROOT + "/distribution/*/*/*/package", this::downloadBook);
        // user/{distribution}/ANDROID/getFavouriteBookList and fetchRecentlyViewedBooks (?clientID=..)
        server.route("GET", ROOT + "/user/*/ANDROID/getFavouriteBookList", this::favouriteBooks);
        server.route("GET", ROOT + "/user/*/ANDROID/fetchRecentlyViewedBooks", this::recentlyViewedBooks);
        // the package itself, at the address downloadBook hands out
        server.route("GET", ROOT + "/packages/*", this::bookPackage);
        // book licences: never granted nor released by this replacement
        server.route("*", ROOT + "/license/*/*/*/markDeviceConsumed", r -> refuse("Licence can't be consumed"));
        server.route("*", ROOT + "/license/*/*/*/releaseDevice", r -> refuse("Licence can't be released"));
        // the rest of the bookshelf's paths
        server.routes(new ShelfRoutes());
    }

    private ServerData.User user(StubServer.Request request) {
        return data.userForToken(request.header("usertoken"));
    }

    private static StubServer.Response invalidToken() {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", 401);
        o.addProperty("responseMsg", "Invalid user token");
        JsonObject fields = new JsonObject();
        fields.addProperty("usertoken", 103);
        o.add("invalidFields", fields);
        return StubServer.Response.json(401, o.toString());
    }

    private static StubServer.Response refuse(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", 403);
        o.addProperty("responseMsg", message);
        JsonObject fields = new JsonObject();
        fields.addProperty("license", 403);
        o.add("invalidFields", fields);
        return StubServer.Response.json(403, o.toString());
    }

    /**
     * Adds the "hash" header: Blowfish/ECB/PKCS5 (Base64) of "md5 of the trimmed body : time in ms : user token",
     * keyed by the body's length followed by the salt the request class names (its constant for that call).
     */
    static StubServer.Response signed(StubServer.Response response, String userToken, String salt) throws Exception {
        String body = new String(response.body, StandardCharsets.UTF_8).trim();
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(body.getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b & 0xff));
        }
        String plain = md5 + ":" + System.currentTimeMillis() + ":" + userToken;
        Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
        byte[] key = (response.body.length + salt).getBytes(StandardCharsets.UTF_8);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "Blowfish"));
        String hash = Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        return response.header("hash", hash);
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", 200);
        return o;
    }

    private StubServer.Response saveLastPage(StubServer.Request request) {
        ServerData.User user = user(request);
        if (user == null) return invalidToken();
        long bookId = Long.parseLong(request.pathSegment(-2));
        String folio = request.param("folioId");
        if (folio == null || data.book(bookId) == null) return StubServer.Response.error(400, "Unknown book or no folioId");
        // the app escapes the folio (a JSON text) before the request encodes it as a parameter;
        // it is kept as the plain text the last-page fetch hands back
        folio = URLDecoder.decode(folio, StandardCharsets.UTF_8);
        user.lastPage.put(bookId, folio);
        JsonObject o = ok();
        o.addProperty("LastPageFolio", folio);
        return StubServer.Response.json(o);
    }

    private StubServer.Response lastPage(StubServer.Request request) {
        ServerData.User user = user(request);
        if (user == null) return invalidToken();
        long bookId = Long.parseLong(request.pathSegment(-2));
        String folio = user.lastPage.get(bookId);
        if (folio == null) return StubServer.Response.error(404, "No page read yet");
        JsonObject o = ok();
        o.addProperty("LastPageFolio", folio);
        return StubServer.Response.json(o);
    }

    private StubServer.Response categoryBookList(StubServer.Request request) throws Exception {
        ServerData.User user = user(request);
        if (user == null) return invalidToken();
        String encoded = request.header("category_base64");
        String category = encoded == null ? "" : new String(java.util.Base64.getDecoder().decode(encoded), "UTF-8");
        int start = parseInt(request.header("startIndex"), 0);
        int end = parseInt(request.header("endIndex"), Integer.MAX_VALUE);
        JsonArray list = new JsonArray();
        int index = 0;
        int total = 0;
        for (ServerData.Book book : data.shelf(user)) {
            ServerData.Category c = data.categories.get(book.categoryId);
            if (c == null || !inCategory(c, category)) continue;
            total++;
            if (index++ < start || list.size() >= end - start) continue;
            JsonObject entry = new JsonObject();
            entry.addProperty("encryption", false);
            JsonObject b = bookJson(user, book, c);
            entry.addProperty("classAssociation", ServicesRoutes.classAssociation(data, book.id, user));
            entry.add("book", b);
            list.add(entry);
        }
        JsonObject o = ok();
        o.addProperty("totalBooks", total);
        o.addProperty("timestamp", ServicesRoutes.givenOn(data, user));
        // the page of books comes as category.bookList
        JsonObject page = new JsonObject();
        page.add("bookList", list);
        o.add("category", page);
        return signed(StubServer.Response.json(o), request.header("usertoken"), "E+DL{c9P");
    }

    private StubServer.Response favouriteBooks(StubServer.Request request) throws Exception {
        ServerData.User user = user(request);
        if (user == null) return invalidToken();
        JsonObject o = bookList(user, user.favourites);
        return signed(StubServer.Response.json(o), request.header("usertoken"), "<HASH_SALT>");
    }

    /** The books the user opened, the latest first. */
    private StubServer.Response recentlyViewedBooks(StubServer.Request request) throws Exception {
        ServerData.User user = user(request);
        if (user == null) return invalidToken();
        java.util.List<Long> ids = new java.util.ArrayList<>(user.visited.keySet());
        ids.sort((a, b) -> Long.compare(user.visited.get(b), user.visited.get(a)));
        JsonObject o = bookList(user, ids);
        return signed(StubServer.Response.json(o), request.header("usertoken"), "SALT_PLACEHOLDER");
    }

    private JsonObject bookList(ServerData.User user, java.util.List<Long> ids) {
        JsonArray list = new JsonArray();
        for (Long id : ids) {
            ServerData.Book book = data.book(id);
            ServerData.Category category = book == null ? null : data.categories.get(book.categoryId);
            if (category == null || !data.shelf(user).contains(book)) continue;
            JsonObject entry = new JsonObject();
            JsonObject b = bookJson(user, book, category);
            entry.addProperty("classAssociation", ServicesRoutes.classAssociation(data, book.id, user));
            entry.add("book", b);
            list.add(entry);
        }
        JsonObject o = ok();
        o.addProperty("totalBooks", list.size());
        o.addProperty("timestamp", ServicesRoutes.givenOn(data, user));
        o.add("bookList", list);
        return o;
    }

    /** Whether the category, or one it lies under, has the name (a category's list holds its sub-categories' books). */
    private boolean inCategory(ServerData.Category c, String name) {
        for (ServerData.Category at = c; at != null; at = at.parentId == 0 ? null : data.categories.get(at.parentId)) {
            if (at.name.equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    /** The book as the user's lists give it, with the user's classes of it. */
    private JsonObject bookJson(ServerData.User user, ServerData.Book book, ServerData.Category category) {
        JsonObject b = new JsonObject();
        b.addProperty("id", book.id);
        b.addProperty("ebookID", book.id);
        b.addProperty("isbn", book.isbn);
        b.addProperty("title", book.title);
        b.addProperty("author", book.author);
        b.addProperty("description", book.description);
        b.addProperty("category", category.name);
        b.addProperty("categoryId", category.id);
        // type: 1 a book the reader downloads, 2 a prepacked one; the file's kind is in formats
        b.addProperty("type", 1);
        JsonArray formats = new JsonArray();
        JsonObject format = new JsonObject();
        format.addProperty("name", book.formatName != null ? book.formatName : "EPUB".equals(book.type) ? "EPUB" : "DEFAULT");
        formats.add(format);
        b.add("formats", formats);
        b.addProperty("reflow", !"FIXED".equals(book.format));
        b.addProperty("version", String.valueOf(book.version));
        b.addProperty("assetType", book.type);
        b.addProperty("collectionType", "");
        b.addProperty("thumbURL", data.baseUrl + "/thumbnails/" + book.id + ".png");
        // the published date the shelf's date sort compares (as text, so in an order that sorts)
        b.addProperty("archiveDate", java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                .withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.ofEpochMilli(book.createdTime)));
        b.addProperty("bookActive", true);
        b.addProperty("favourite", user.favourites.contains(book.id) ? "1" : "0");
        // read per book only by the recently viewed list: when the user looked at the book
        if (user.visited.containsKey(book.id)) b.addProperty("timestamp", ServicesRoutes.appDate(user.visited.get(book.id)));
        b.add("classList", ServicesRoutes.classList(data, book.id, user));
        return b;
    }

    private StubServer.Response downloadBook(StubServer.Request request) throws Exception {
        ServerData.User user = user(request);
        if (user == null) return invalidToken();
        long bookId;
        try {
            bookId = Long.parseLong(request.pathSegment(-2));
        } catch (NumberFormatException e) {
            return StubServer.Response.error(400, "Bad book id");
        }
        ServerData.Book book = data.book(bookId);
        if (book == null || !data.shelf(user).contains(book)) return StubServer.Response.error(404, "Book not on the user's shelf");
        JsonObject o = ok();
        o.addProperty("responseMsg", data.baseUrl + ROOT + "/packages/" + book.id + ".zip");
        o.addProperty("fileSize", String.format(java.util.Locale.ROOT, "%.2f", book.packageBytes.length / (1024.0 * 1024.0)));
        return signed(StubServer.Response.json(o), request.header("usertoken"), "SALT_PLACEHOLDER");
    }

    private StubServer.Response bookPackage(StubServer.Request request) {
        String name = request.pathSegment(-1);
        long bookId;
        try {
            bookId = Long.parseLong(name.replace(".zip", ""));
        } catch (NumberFormatException e) {
            return StubServer.Response.error(404, "No such package");
        }
        ServerData.Book book = data.book(bookId);
        if (book == null) return StubServer.Response.error(404, "No such package");
        return ShelfRoutes.ranged(request, book.packageBytes, "application/zip");
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
