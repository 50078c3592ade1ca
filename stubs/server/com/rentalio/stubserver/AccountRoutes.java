/*
 * Part of the stand-in for the app's backend (see StubServer): the account paths of the screens' request layer
 * (com.rentalio.services.kitaboo.requests): registration, password reset, the institutes of a user and the switch
 * between them, and the sessions of a user (a user may be signed in on SESSION_LIMIT devices at once; a sign-in
 * from one more device is refused with responseCode 409 and a user token that lets the user end a session).
 * Answers come from ServerData; sample users of this part are added on registration of the routes:
 *   multi@example.com  (password "secret1") belongs to both sample institutes,
 *   busy@example.com   (password "secret1") is already signed in on SESSION_LIMIT other devices.
 * Sent mails (the password reset) are kept in the "mails" store, keyed "reset:" + user name.
 * The shelf's help state (bookshelfStateData: whether the user has seen the shelf's and the reader's help) is kept
 * in the "shelfState" store, keyed by user id; a user with none has seen neither ("BookShelfFalse", "ReaderFalse").
 */
package com.rentalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AccountRoutes implements StubServer.Routes {

    /** How many devices one user may be signed in on at once. */
    public static final int SESSION_LIMIT = 2;

    private static final String READER = "/DistributionServices/services/api/reader";

    private ServerData data;

    @Override
    public void register(StubServer server) {
        data = server.data;
        addSampleUsers(data);
        reader(server, "POST", "/user/*/ANDROID/registerUser", this::register);
        reader(server, "POST", "/user/*/ANDROID/resetPassword", this::resetPassword);
        reader(server, "GET", "/user/*/Android/fetchSession", this::fetchSession);
        reader(server, "DELETE", "/user/deleteSession", this::deleteSession);
        reader(server, "DELETE", "/user/all/deleteSession", this::deleteAllSessions);
        reader(server, "GET", "/distribution/*/ANDROID/bookshelfStateData", this::shelfState);
        reader(server, "POST", "/distribution/*/ANDROID/bookshelfStateData", this::saveShelfState);
        for (String root : new String[] {"/microservices", ""}) {
            server.route("GET", root + "/v1/partner/auth/partner/details", this::institutes);
            server.route("GET", root + "/v1/sprint/partner/auth/partner/details", this::institutes);
            server.route("GET", root + "/v1/userManagment/auth/user/partner/switch", this::switchInstitute);
            server.route("GET", root + "/v1/sprint/userManagment/auth/user/partner/switch", this::switchInstitute);
        }
    }

    private void reader(StubServer server, String method, String path, StubServer.Handler handler) {
        server.route(method, READER + path, handler);
        server.route(method, READER.substring("/DistributionServices".length()) + path, handler);
    }

    static void addSampleUsers(ServerData d) {
        if (d.userByName("multi@example.com") == null) {
            ServerData.User multi = SampleData.addUser(d, 4L, "multi@example.com", "secret1", "2222", "Mia", "Multi", 1L, "LEARNER", "1");
            institutesOf(d, multi).add(2L);
        }
        if (d.userByName("busy@example.com") == null) {
            ServerData.User busy = SampleData.addUser(d, 5L, "busy@example.com", "secret1", "3333", "Ben", "Busy", 1L, "LEARNER", "1");
            for (int i = 1; i <= SESSION_LIMIT; i++) {
                addSession(d, busy, "other-device-" + i, i % 2 == 0 ? "IOS" : "WINDOWS");
            }
        }
    }

    /** The institute ids of a user (its own institute first), kept in the "userInstitutes" store. */
    public static List<Long> institutesOf(ServerData d, ServerData.User u) {
        Map<String, JsonObject> store = d.store("userInstitutes");
        JsonObject entry = store.get(String.valueOf(u.id));
        if (entry == null) {
            entry = new JsonObject();
            JsonArray ids = new JsonArray();
            ids.add(u.clientId);
            entry.add("ids", ids);
            store.put(String.valueOf(u.id), entry);
        }
        final JsonArray ids = entry.getAsJsonArray("ids");
        return new java.util.AbstractList<Long>() {
            @Override
            public Long get(int i) {
                return ids.get(i).getAsLong();
            }

            @Override
            public int size() {
                return ids.size();
            }

            @Override
            public boolean add(Long id) {
                ids.add(id);
                return true;
            }
        };
    }

    // ---- sessions

    static JsonObject addSession(ServerData d, ServerData.User u, String deviceId, String osType) {
        JsonObject s = new JsonObject();
        s.addProperty("userId", u.id);
        s.addProperty("deviceId", deviceId);
        s.addProperty("osType", osType);
        s.addProperty("registertDate", String.valueOf(System.currentTimeMillis()));
        d.sessions.put(u.id + ":" + deviceId, s);
        return s;
    }

    static List<JsonObject> sessionsOf(ServerData d, ServerData.User u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : d.sessions.values()) {
            if (s.get("userId").getAsLong() == u.id) out.add(s);
        }
        return out;
    }

    /**
     * Called by the sign-in (ServicesRoutes.authenticate) once the password is right: a device that sends its id
     * (the "uuId" header) gets a session, unless the user is signed in on SESSION_LIMIT other devices already;
     * then the refusal (409) carries a user token for ending sessions. Returns null when the sign-in may go on.
     */
    static StubServer.Response sessionLimit(ServerData d, ServerData.User u, StubServer.Request req) {
        String deviceId = req.header("uuId");
        if (deviceId == null || deviceId.isEmpty()) return null;
        if (d.sessions.containsKey(u.id + ":" + deviceId)) return null;
        if (sessionsOf(d, u).size() >= SESSION_LIMIT) {
            JsonObject o = new JsonObject();
            o.addProperty("responseCode", 409);
            o.addProperty("responseMsg", "Session limit reached");
            o.addProperty("userToken", d.issueToken(u));
            JsonObject fields = new JsonObject();
            fields.addProperty("session", 409);
            o.add("invalidFields", fields);
            return StubServer.Response.json(409, o.toString());
        }
        addSession(d, u, deviceId, "ANDROID");
        return null;
    }

    StubServer.Response fetchSession(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return ServicesRoutes.tokenExpired();
        JsonArray list = new JsonArray();
        for (JsonObject s : sessionsOf(data, u)) list.add(s);
        JsonObject o = ServicesRoutes.ok();
        o.add("sessionList", list);
        return StubServer.Response.json(o);
    }

    StubServer.Response deleteSession(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return ServicesRoutes.tokenExpired();
        String deviceId = req.header("uuId");
        if (data.sessions.remove(u.id + ":" + deviceId) == null) {
            return ServicesRoutes.fail(404, "Data Already Deleted", "session", 404);
        }
        return StubServer.Response.json(ServicesRoutes.ok());
    }

    StubServer.Response deleteAllSessions(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return ServicesRoutes.tokenExpired();
        boolean removed = false;
        for (Iterator<JsonObject> it = data.sessions.values().iterator(); it.hasNext(); ) {
            if (it.next().get("userId").getAsLong() == u.id) {
                it.remove();
                removed = true;
            }
        }
        if (!removed) return ServicesRoutes.fail(404, "Data Already Deleted", "session", 404);
        return StubServer.Response.json(ServicesRoutes.ok());
    }

    // ---- help state of the shelf

    StubServer.Response shelfState(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return ServicesRoutes.tokenExpired();
        JsonObject state = data.store("shelfState").get(String.valueOf(u.id));
        if (state == null) {
            state = ServicesRoutes.parse("{\"user1\":{\"State\":\"BookShelfFalse\"},\"user2\":{\"State\":\"ReaderFalse\"},"
                    + "\"currentUserEmail\":{}}");
            state.getAsJsonObject("currentUserEmail").addProperty("name", u.email);
        }
        JsonObject o = ServicesRoutes.ok();
        o.add("user", state);
        return StubServer.Response.json(o);
    }

    StubServer.Response saveShelfState(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return ServicesRoutes.tokenExpired();
        JsonObject body = ServicesRoutes.parse(req.body());
        if (!body.has("user") || !body.get("user").isJsonObject()) {
            return ServicesRoutes.fail(400, "Required field missing", "user", 100);
        }
        data.store("shelfState").put(String.valueOf(u.id), body.getAsJsonObject("user"));
        return StubServer.Response.json(ServicesRoutes.ok());
    }

    ServerData.User user(StubServer.Request req) {
        String token = req.header("userToken");
        if (token == null) token = req.header("usertoken");
        return data.userForToken(token);
    }

    // ---- registration and password reset

    StubServer.Response register(StubServer.Request req) {
        JsonObject body = ServicesRoutes.parse(req.body());
        JsonObject user = body.has("user") && body.get("user").isJsonObject() ? body.getAsJsonObject("user") : body;
        String email = ServicesRoutes.str(user, "email");
        String userName = ServicesRoutes.str(user, "userName");
        String password = ServicesRoutes.str(user, "password");
        String firstName = ServicesRoutes.str(user, "firstName");
        String lastName = ServicesRoutes.str(user, "lastName");
        if (userName == null || userName.isEmpty()) userName = email;
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()
                || firstName == null || firstName.isEmpty()) {
            return ServicesRoutes.fail(400, "Required field missing", "user", 100);
        }
        if (data.userByName(userName) != null || (email != null && data.userByName(email) != null)) {
            return ServicesRoutes.fail(400, "Email already registered", "email", 106);
        }
        long clientId = 1L;
        String clientParam = req.param("clientID");
        if (clientParam != null) {
            try {
                long id = Long.parseLong(clientParam.trim());
                if (data.institutes.containsKey(id)) clientId = id;
            } catch (NumberFormatException ignored) {
            }
        }
        ServerData.User u = SampleData.addUser(data, data.newId(), userName, password, null, firstName,
                lastName == null ? "" : lastName, clientId, "LEARNER", "1");
        u.email = email == null ? userName : email;
        String accessCode = ServicesRoutes.str(body, "accessCode");
        if (accessCode != null && !accessCode.isEmpty()) {
            JsonObject used = new JsonObject();
            used.addProperty("userId", u.id);
            data.store("accessCodesUsed").put(accessCode, used);
        }
        String token = data.issueToken(u);
        JsonObject o = ServicesRoutes.ok();
        o.add("user", userJson(u));
        o.addProperty("clientID", String.valueOf(u.clientId));
        o.addProperty("userToken", token);
        o.addProperty("clientAuthToken", token);
        return StubServer.Response.json(o);
    }

    static JsonObject userJson(ServerData.User u) {
        JsonObject user = new JsonObject();
        user.addProperty("id", u.id);
        user.addProperty("userName", u.userName);
        user.addProperty("firstName", u.firstName);
        user.addProperty("lastName", u.lastName);
        user.addProperty("email", u.email);
        user.addProperty("profilePicURL", u.profilePicUrl);
        JsonArray roles = new JsonArray();
        JsonObject role = new JsonObject();
        role.addProperty("id", u.roleId);
        role.addProperty("name", u.roleName);
        role.addProperty("desc", u.roleName.toLowerCase());
        roles.add(role);
        user.add("roles", roles);
        return user;
    }

    StubServer.Response resetPassword(StubServer.Request req) {
        JsonObject body = ServicesRoutes.parse(req.body());
        JsonObject user = body.has("user") && body.get("user").isJsonObject() ? body.getAsJsonObject("user") : body;
        ServerData.User u = data.userByName(ServicesRoutes.str(user, "userName"));
        if (u == null) {
            return ServicesRoutes.fail(400, "No such user", "userName", 101);
        }
        JsonObject mail = new JsonObject();
        mail.addProperty("to", u.email);
        mail.addProperty("subject", "Reset your password");
        mail.addProperty("link", data.baseUrl + "/reset/" + java.util.UUID.randomUUID());
        mail.addProperty("sent", System.currentTimeMillis());
        data.store("mails").put("reset:" + u.userName, mail);
        return StubServer.Response.json(ServicesRoutes.ok());
    }

    // ---- institutes

    JsonObject instituteJson(ServerData.Institute inst, ServerData.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("partnerName", inst.name);
        o.addProperty("partnerReferenceId", String.valueOf(inst.id));
        o.addProperty("street", "");
        o.addProperty("email", "");
        o.addProperty("disabled", false);
        o.addProperty("type", false);
        o.addProperty("firstName", u.firstName);
        o.addProperty("lastName", u.lastName);
        o.addProperty("city", "");
        o.addProperty("logoUrl", "");
        o.addProperty("zip", "");
        o.addProperty("country", "");
        o.addProperty("contact", "");
        o.addProperty("districtId", "");
        o.addProperty("username", u.userName);
        o.addProperty("districtName", "");
        o.addProperty("userReferenceId", String.valueOf(u.id));
        o.addProperty("ssoType", "");
        o.addProperty("createdOn", "");
        o.addProperty("isAssign", true);
        return o;
    }

    StubServer.Response institutes(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return ServicesRoutes.tokenExpired();
        List<Long> ids = institutesOf(data, u);
        int start = ServicesRoutes.intHeader(req, "startIndex", 0);
        int end = ServicesRoutes.intHeader(req, "endIndex", Integer.MAX_VALUE);
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, start); i < ids.size() && i < end; i++) {
            ServerData.Institute inst = data.institutes.get(ids.get(i));
            if (inst != null) list.add(instituteJson(inst, u));
        }
        JsonObject o = ServicesRoutes.ok();
        o.addProperty("records", String.valueOf(ids.size()));
        o.add("data", list);
        return StubServer.Response.json(o);
    }

    StubServer.Response switchInstitute(StubServer.Request req) {
        ServerData.User u = user(req);
        if (u == null) return ServicesRoutes.tokenExpired();
        String ref = req.header("partnerReferenceId");
        long id;
        try {
            id = Long.parseLong(ref == null ? "" : ref.trim());
        } catch (NumberFormatException e) {
            return ServicesRoutes.fail(400, "Unknown institute", "partnerReferenceId", 101);
        }
        if (!institutesOf(data, u).contains(id)) {
            return ServicesRoutes.fail(400, "Not a member of this institute", "partnerReferenceId", 101);
        }
        u.clientId = id;
        JsonObject o = ServicesRoutes.ok();
        o.addProperty("userToken", data.issueToken(u));
        return StubServer.Response.json(o);
    }
}
