/*
 * Part of the stand-in for the app's backend (see StubServer): the data every route shares, kept in memory.
 * Users with passwords, institutes (clients), categories, books, book packages (zips built from small sample books),
 * user content (highlights, notes, bookmarks), sessions, tokens, settings. Routes read and change it; StubServer runs
 * one handler at a time, synchronized on this object.
 */
package com.rentalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ServerData {

    /** The server's own base URL, set by StubServer.start() (no trailing slash). */
    public String baseUrl;

    public static final class User {
        public long id;
        public String userName;
        public String password;
        public String pin;
        public String firstName;
        public String lastName;
        public String email;
        public String roleId = "1";
        public String roleName = "LEARNER";
        public long clientId;
        public String profilePicUrl = "";
        public String language = "en";
        /** settings saved by the app (highlight colours, reading settings): key -> JSON */
        public final JsonObject settings = new JsonObject();
        public final List<Long> favourites = new ArrayList<>();
        public final List<Long> likes = new ArrayList<>();
        /** book id -> last visited time (ms) */
        public final Map<Long, Long> visited = new LinkedHashMap<>();
        /** book id -> last page accessed */
        public final Map<Long, String> lastPage = new LinkedHashMap<>();
        /** book ids the user has accepted / declined on the bookshelf */
        public final Map<Long, String> bookshelfState = new LinkedHashMap<>();
        /** devices registered: device id -> JSON */
        public final Map<String, JsonObject> devices = new LinkedHashMap<>();
    }

    public static final class Institute {
        public long id;
        public String name;
        public Institute(long id, String name) { this.id = id; this.name = name; }
    }

    public static final class Category {
        public long id;
        public String name;
        public long parentId;
        public Category(long id, String name, long parentId) { this.id = id; this.name = name; this.parentId = parentId; }
    }

    public static final class Book {
        public long id;
        public String title;
        public String author;
        public String isbn;
        public String description;
        public String type = "EPUB";            // the EBookType the book is (EPUB), sent as its assetType
        public String format = "REFLOWABLE";     // REFLOWABLE, FIXED
        /** the format name the book lists give, when set; else one made from type and format */
        public String formatName;
        public long categoryId;
        public int version = 1;
        public long createdTime;
        public int pageCount;
        /** the downloadable package (zip of the book) */
        public byte[] packageBytes;
    }

    /** A user-content item (highlight, note, bookmark...) as the app sent it, with the server's id and times. */
    public static final class Ugc {
        public long id;
        public long userId;
        public long bookId;
        public String localId;
        public JsonObject json;
        public long modified;
        public boolean deleted;
    }

    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<Long, Institute> institutes = new LinkedHashMap<>();
    public final Map<Long, Category> categories = new LinkedHashMap<>();
    public final Map<Long, Book> books = new LinkedHashMap<>();
    /** user id -> book ids on that user's shelf */
    public final Map<Long, List<Long>> shelves = new LinkedHashMap<>();
    public final Map<Long, Ugc> ugc = new LinkedHashMap<>();
    /** user token -> user id */
    public final Map<String, Long> tokens = new LinkedHashMap<>();
    /** session id -> JSON of the session (user id, device, start) */
    public final Map<String, JsonObject> sessions = new LinkedHashMap<>();
    /** free-form stores other route classes may use: name -> (key -> JSON) */
    public final Map<String, Map<String, JsonObject>> stores = new LinkedHashMap<>();

    private long nextId = 1000;

    public ServerData() {
        SampleData.fill(this);
    }

    public synchronized long newId() {
        return ++nextId;
    }

    /** A named key -> JSON store (created on first use). */
    public Map<String, JsonObject> store(String name) {
        return stores.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    public String issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        return token;
    }

    /** The user a token belongs to, or null. */
    public User userForToken(String token) {
        if (token == null) return null;
        Long id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public User userByName(String userName) {
        if (userName == null) return null;
        for (User u : users.values()) {
            if (userName.equalsIgnoreCase(u.userName) || userName.equalsIgnoreCase(u.email)) return u;
        }
        return null;
    }

    public List<Book> shelf(User user) {
        List<Book> out = new ArrayList<>();
        List<Long> ids = shelves.get(user.id);
        if (ids != null) for (Long id : ids) if (books.containsKey(id)) out.add(books.get(id));
        return out;
    }

    public Book book(long id) {
        return books.get(id);
    }

    static String errorJson(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", status);
        o.addProperty("responseMsg", message);
        o.add("invalidFields", new JsonObject());
        return o.toString();
    }

    static JsonArray array() {
        return new JsonArray();
    }
}
