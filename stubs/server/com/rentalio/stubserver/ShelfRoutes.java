/*
 * Part of the stand-in for the app's backend (see StubServer): what the bookshelf and download side needs beyond
 * the other routes classes, answered from ServerData. Book packages are served with HTTP byte ranges, as a real
 * file server does, so the app's DownloadManager can resume a partial download ("Range: bytes=N-" answered with
 * 206 and Content-Range); ReaderRoutes serves the package paths through ranged() and registers these routes.
 * - refreshBooks (app.service RefreshBookListRequest2, the shelf's pull to refresh): each book id the app holds comes
 *   back with its operation: DELETE when it is no longer on the user's shelf, UPDATE when it changed after the
 *   app's time, NON otherwise; a book on the shelf comes with the user's classes of it (ServicesRoutes.classList), as the other
 *   book lists give them, since an UPDATE replaces the app's stored book. Signed with the "hash" header that
 *   request checks.
 * - subcategoryBookList (BookListPerSubCategoryRequest): the user's books of a sub-category (its name in the
 *   "subcategory" header, its parent category's Base64 in "category_base64"), each with the user's classes of it.
 * - bulkDownloadBooks (DownloadAllBooksRequest2, "download all"): the package address and size of each asked book
 *   on the user's shelf, as downloadBook hands out one; signed like the other answers that request checks.
 * - moreInfoView: marks and unmarks the books the user looked at (read back by smoreInfoViewList).
 * - book covers: a small PNG of one colour per book at the thumbURL the book lists name.
 * - redeem-isbn: like access codes and licences, an ISBN never unlocks a book here: always refused.
 */
package com.rentalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

public final class ShelfRoutes implements StubServer.Routes {

    private static final String READER = "/DistributionServices/services/api/reader";

    private ServerData data;

    @Override
    public void register(StubServer server) {
        data = server.data;
        reader(server, "POST", "/distribution/*/Android/v1/refreshBooks", this::refreshBooks);
        reader(server, "GET", "/books/*/ANDROID/books/v1/subcategoryBookList", this::subCategoryBooks);
        reader(server, "POST", "/distribution/*/ANDROID/bulkDownloadBooks", this::bulkDownload);
        reader(server, "POST", "/user/*/ANDROID/moreInfoView", this::markVisited);
        reader(server, "DELETE", "/user/*/ANDROID/*/moreInfoView", this::unmarkVisited);
        server.route("GET", "/thumbnails/*", this::cover);
        for (String root : new String[] {"/microservices", ""}) {
            server.route("GET", root + "/tg/user/redeem-isbn", req -> data.userForToken(req.header("usertoken")) == null
                    ? ServicesRoutes.tokenExpired() : ServicesRoutes.fail(403, "ISBN can't be redeemed", "isbn", 105));
        }
    }

    private void reader(StubServer server, String method, String path, StubServer.Handler handler) {
        server.route(method, READER + path, handler);
        server.route(method, READER.substring("/DistributionServices".length()) + path, handler);
    }

    private StubServer.Response refreshBooks(StubServer.Request req) throws Exception {
        String token = req.header("usertoken");
        ServerData.User user = data.userForToken(token);
        if (user == null) return ServicesRoutes.tokenExpired();
        long since;
        try {
            since = Long.parseLong(req.param("t")) * 1000L;
        } catch (NumberFormatException e) {
            since = 0;
        }
        JsonObject body = ServicesRoutes.parse(req.body());
        JsonArray ids = body.has("bookids") && body.get("bookids").isJsonArray() ? body.getAsJsonArray("bookids") : new JsonArray();
        List<ServerData.Book> shelf = data.shelf(user);
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            ServerData.Book book = data.book(id.getAsLong());
            JsonObject b = new JsonObject();
            b.addProperty("id", id.getAsLong());
            if (book == null || !shelf.contains(book)) {
                b.addProperty("operation", "DELETE");
            } else {
                ServerData.Category c = data.categories.get(book.categoryId);
                b.addProperty("isbn", book.isbn);
                b.addProperty("title", book.title);
                b.addProperty("author", book.author);
                b.addProperty("description", book.description);
                b.addProperty("thumbURL", data.baseUrl + "/thumbnails/" + book.id + ".png");
                b.addProperty("pages", book.pageCount);
                b.addProperty("version", String.valueOf(book.version));
                b.addProperty("type", 1);
                b.addProperty("category", c == null ? "" : c.name);
                b.addProperty("assetType", book.type);
                b.addProperty("reflow", String.valueOf("REFLOWABLE".equals(book.format)));
                b.addProperty("favourite", user.favourites.contains(book.id) ? "1" : "0");
                b.addProperty("ebookID", String.valueOf(book.id));
                JsonArray formats = new JsonArray();
                JsonObject format = new JsonObject();
                format.addProperty("name", book.formatName != null ? book.formatName : "FIXED".equals(book.format) ? "PORTRAIT" : "EPUB");
                formats.add(format);
                b.add("formats", formats);
                // the refresh parser reads the book's classes and class association from the book itself
                b.add("classList", ServicesRoutes.classList(data, book.id, user));
                b.addProperty("classAssociation", ServicesRoutes.classAssociation(data, book.id, user));
                b.addProperty("operation", book.createdTime > since ? "UPDATE" : "NON");
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("encryption", false);
            entry.add("book", b);
            list.add(entry);
        }
        JsonObject o = ServicesRoutes.ok();
        o.add("bookList", list);
        o.add("collectionList", new JsonArray());
        o.addProperty("timestamp", ServicesRoutes.givenOn(data, user));
        return ReaderRoutes.signed(StubServer.Response.json(o), token, "HASH_SALT_PLACEHOLDER");
    }

    private StubServer.Response subCategoryBooks(StubServer.Request req) {
        ServerData.User user = data.userForToken(req.header("usertoken"));
        if (user == null) return ServicesRoutes.tokenExpired();
        String encoded = req.header("category_base64");
        String parent = encoded == null ? "" : new String(java.util.Base64.getDecoder().decode(encoded.trim()), java.nio.charset.StandardCharsets.UTF_8);
        String name = req.header("subcategory");
        JsonArray list = new JsonArray();
        for (ServerData.Book book : data.shelf(user)) {
            ServerData.Category c = data.categories.get(book.categoryId);
            ServerData.Category up = c == null ? null : data.categories.get(c.parentId);
            if (c == null || up == null || !c.name.equalsIgnoreCase(name) || !up.name.equalsIgnoreCase(parent)) continue;
            JsonObject b = new JsonObject();
            b.addProperty("id", book.id);
            b.addProperty("isbn", book.isbn);
            b.addProperty("title", book.title);
            b.addProperty("author", book.author);
            b.addProperty("description", book.description);
            b.addProperty("thumbURL", data.baseUrl + "/thumbnails/" + book.id + ".png");
            b.addProperty("pages", book.pageCount);
            b.addProperty("version", String.valueOf(book.version));
            b.addProperty("type", 1);
            b.addProperty("category", up.name);
            b.addProperty("assetType", book.type);
            b.addProperty("ebookID", String.valueOf(book.id));
            // BookListPerSubCategoryRequest reads the classes and class association from the book itself
            b.add("classList", ServicesRoutes.classList(data, book.id, user));
            b.addProperty("classAssociation", ServicesRoutes.classAssociation(data, book.id, user));
            JsonObject entry = new JsonObject();
            entry.addProperty("encryption", false);
            entry.add("book", b);
            list.add(entry);
        }
        JsonObject sub = new JsonObject();
        sub.addProperty("name", name);
        sub.addProperty("bookList", list.toString());
        JsonObject o = ServicesRoutes.ok();
        o.addProperty("sub_category", sub.toString());
        o.addProperty("timestamp", ServicesRoutes.givenOn(data, user));
        return StubServer.Response.json(o);
    }

    private StubServer.Response bulkDownload(StubServer.Request req) throws Exception {
        String token = req.header("usertoken");
        ServerData.User user = data.userForToken(token);
        if (user == null) return ServicesRoutes.tokenExpired();
        JsonObject body = ServicesRoutes.parse(req.body());
        JsonArray ids = body.has("bookIds") && body.get("bookIds").isJsonArray() ? body.getAsJsonArray("bookIds") : new JsonArray();
        JsonArray details = new JsonArray();
        for (JsonElement id : ids) {
            ServerData.Book book = data.book(id.getAsLong());
            if (book == null || !data.shelf(user).contains(book)) continue;
            JsonObject row = new JsonObject();
            row.addProperty("bookid", book.id);
            row.addProperty("responseMsg", data.baseUrl + ReaderRoutes.ROOT + "/packages/" + book.id + ".zip");
            row.addProperty("fileSize", String.format(Locale.ROOT, "%.2f", book.packageBytes.length / (1024.0 * 1024.0)));
            details.add(row);
        }
        JsonObject o = ServicesRoutes.ok();
        o.add("downloadDetails", details);
        return ReaderRoutes.signed(StubServer.Response.json(o), token, "<HASH_SALT>");
    }

    /** The body is the JSON array of the book ids looked at. */
    private StubServer.Response markVisited(StubServer.Request req) {
        ServerData.User user = data.userForToken(req.header("usertoken"));
        if (user == null) return ServicesRoutes.tokenExpired();
        JsonElement body = com.google.gson.JsonParser.parseString(req.body() == null || req.body().isEmpty() ? "[]" : req.body());
        JsonArray ids = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
        for (JsonElement id : ids) {
            ServerData.Book book = data.book(id.getAsLong());
            if (book == null) return ServicesRoutes.fail(404, "No such book", "bookId", 107);
            user.visited.put(book.id, System.currentTimeMillis());
        }
        return StubServer.Response.json(ServicesRoutes.ok());
    }

    private StubServer.Response unmarkVisited(StubServer.Request req) {
        ServerData.User user = data.userForToken(req.header("usertoken"));
        if (user == null) return ServicesRoutes.tokenExpired();
        try {
            user.visited.remove(Long.parseLong(req.pathSegment(-2)));
        } catch (NumberFormatException e) {
            return ServicesRoutes.fail(404, "No such book", "bookId", 107);
        }
        return StubServer.Response.json(ServicesRoutes.ok());
    }

    /** A 60x80 cover of one colour, told apart by the book id. */
    private StubServer.Response cover(StubServer.Request req) throws Exception {
        long id;
        try {
            id = Long.parseLong(req.pathSegment(-1).replace(".png", ""));
        } catch (NumberFormatException e) {
            return StubServer.Response.error(404, "No such cover");
        }
        if (data.book(id) == null) return StubServer.Response.error(404, "No such cover");
        BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        // hues a golden-ratio step apart, so the colours of neighbouring ids (101, 201 ...) differ
        int rgb = Color.HSBtoRGB((id * 0.618034f) % 1f, 0.6f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return StubServer.Response.bytes(png.toByteArray(), "image/png");
    }

    /**
     * The bytes of a file for a GET that may carry "Range: bytes=start-[end]": the whole file with 200 without a
     * range, the asked part with 206 and Content-Range, or 416 when the range starts past the end.
     */
    static StubServer.Response ranged(StubServer.Request request, byte[] bytes, String contentType) {
        String range = request.header("Range");
        if (range == null || !range.trim().toLowerCase(Locale.ROOT).startsWith("bytes=")) {
            return StubServer.Response.bytes(bytes, contentType).header("Accept-Ranges", "bytes");
        }
        String spec = range.trim().substring("bytes=".length());
        int dash = spec.indexOf('-');
        long start;
        long end;
        try {
            // A suffix range such as "Range: bytes=-500" leaves nothing before the dash, so
            // parsing fails and the whole file comes back with 200, where common file servers
            // following the HTTP range rules send the last 500 bytes with 206; a list of ranges
            // such as "bytes=0-99,200-299" likewise fails on its end part and gets the whole file.
            start = Long.parseLong(spec.substring(0, dash).trim());
            String last = spec.substring(dash + 1).trim();
            end = last.isEmpty() ? bytes.length - 1 : Math.min(Long.parseLong(last), bytes.length - 1);
        } catch (RuntimeException e) {
            return StubServer.Response.bytes(bytes, contentType).header("Accept-Ranges", "bytes");
        }
        if (start >= bytes.length || start > end) {
            return new StubServer.Response(416, new byte[0], contentType)
                    .header("Content-Range", "bytes */" + bytes.length);
        }
        byte[] part = Arrays.copyOfRange(bytes, (int) start, (int) end + 1);
        return new StubServer.Response(206, part, contentType)
                .header("Accept-Ranges", "bytes")
                .header("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
    }
}
