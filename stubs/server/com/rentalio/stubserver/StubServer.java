/*
 * Stands in for the app's backend (the content/reader server both request layers talk to:
 * com.rentalio.services.* of the screens and com.rentalio.service.* / app.service.* of the reader side).
 * That backend can't be had; this is a small working replacement: plain Java on the JDK's
 * com.sun.net.httpserver, started in-process on a free loopback port, with all its data in memory
 * (ServerData: users with passwords, institutes, categories, books, book packages built from small
 * sample books, user content, sessions and tokens). It answers from the data it holds and changes.
 *
 * How to use and extend it:
 *   StubServer server = new StubServer();
 *   String baseUrl = server.start();          // e.g. "http://127.0.0.1:41234" (no trailing slash)
 *   ...                                       // point the app at it: System.setProperty(StubServer.URL_PROPERTY, baseUrl)
 *   server.stop();
 *
 *   Adding routes from your own file:
 *     server.route("GET", "/some/path/prefix", req -> Response.json(200, "{...}"));
 *     server.routes(new ReaderRoutes());      // a class implementing StubServer.Routes registers all its routes
 *   A route pattern is a list of path segments; "*" matches any one segment; a path matches when it starts with the
 *   pattern's segments (so a pattern is also a prefix). The most specific match wins (more segments, then more literal
 *   segments); the method "*" matches every method. Handlers get a Request (method, path, query, headers, body,
 *   pathSegment(i), param(name) from query or form body) and return a Response (Response.json / text / bytes / error).
 *   Handlers run one at a time (synchronized on the server's data), so they may change ServerData freely.
 *
 *   Shared data lives in server.data (ServerData, beside this file): every routes class reads and changes the
 *   same users, tokens, books and user content, so a token issued at sign-in is honoured everywhere.
 *
 *   Routes of the screens' layer: ServicesRoutes (registered by the constructor). Other routes classes are registered
 *   in registerDefaultRoutes() below with one line each, so the README start command and the tests serve them all.
 *
 * Start from a shell: java -cp <test classpath> com.rentalio.stubserver.StubServer [port]
 */
package com.rentalio.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class StubServer {

    /** System property the app reads for its base URLs (see com.rentalio.constants.ServiceConstants). */
    public static final String URL_PROPERTY = "rentalio.server.url";

    /** One handler of a route. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** A class registering a group of routes: server.routes(new XRoutes()). */
    public interface Routes {
        void register(StubServer server);
    }

    /** The data every route shares. */
    public final ServerData data = new ServerData();

    private final List<Route> routeList = new ArrayList<>();
    private HttpServer httpServer;
    private String baseUrl;

    public StubServer() {
        registerDefaultRoutes();
    }

    /** The routes classes served by default: one line each. */
    private void registerDefaultRoutes() {
        routes(new ServicesRoutes());
        registerIfPresent("com.rentalio.stubserver.ReaderRoutes");
        registerIfPresent("com.rentalio.stubserver.AccountRoutes");
        registerIfPresent("com.rentalio.stubserver.SyncRoutes");
        registerIfPresent("com.rentalio.stubserver.ProfileRoutes");
    }

    private void registerIfPresent(String className) {
        try {
            Class<?> c = Class.forName(className);
            routes((Routes) c.getDeclaredConstructor().newInstance());
        } catch (ClassNotFoundException e) {
            // not written yet
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds one route; see the comment at the top for the pattern rules. */
    public synchronized StubServer route(String method, String pattern, Handler handler) {
        routeList.add(new Route(method.toUpperCase(Locale.ROOT), pattern, handler));
        return this;
    }

    /** Registers a whole routes class. */
    public StubServer routes(Routes routes) {
        routes.register(this);
        return this;
    }

    /** Starts on a free loopback port; returns the base URL (no trailing slash). */
    public String start() throws IOException {
        return start(0);
    }

    public synchronized String start(int port) throws IOException {
        if (httpServer != null) return baseUrl;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        httpServer = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        httpServer.createContext("/", this::serve);
        httpServer.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        httpServer.start();
        baseUrl = "http://" + loopback.getHostAddress() + ":" + httpServer.getAddress().getPort();
        data.baseUrl = baseUrl;
        return baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public synchronized void stop() {
        if (httpServer != null) {
            httpServer.stop(0);
            httpServer = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            Route route = find(request.method, request.segments);
            if (route == null) {
                response = Response.error(404, "No route for " + request.method + " " + request.path);
            } else {
                synchronized (data) {
                    response = route.handler.handle(request);
                }
            }
        } catch (Exception e) {
            response = Response.error(500, String.valueOf(e));
        }
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        byte[] body = response.body;
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(response.status, -1);
        } else {
            exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(body);
                }
            }
        }
        exchange.close();
    }

    private synchronized Route find(String method, List<String> segments) {
        Route best = null;
        for (Route r : routeList) {
            if (!r.method.equals("*") && !r.method.equals(method)) continue;
            if (!r.matches(segments)) continue;
            if (best == null || r.compareTo(best) > 0) best = r;
        }
        return best;
    }

    static List<String> split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }

    private static final class Route implements Comparable<Route> {
        final String method;
        final List<String> segments;
        final Handler handler;
        final int literals;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
            int l = 0;
            for (String s : segments) if (!s.equals("*")) l++;
            this.literals = l;
        }

        boolean matches(List<String> path) {
            if (path.size() < segments.size()) return false;
            for (int i = 0; i < segments.size(); i++) {
                String s = segments.get(i);
                if (!s.equals("*") && !s.equalsIgnoreCase(path.get(i))) return false;
            }
            return true;
        }

        @Override
        public int compareTo(Route o) {
            if (segments.size() != o.segments.size()) return segments.size() - o.segments.size();
            if (literals != o.literals) return literals - o.literals;
            return method.equals("*") ? (o.method.equals("*") ? 0 : -1) : (o.method.equals("*") ? 1 : 0);
        }
    }

    /** An incoming request. */
    public static final class Request {
        public final String method;
        public final String path;
        public final List<String> segments;
        public final Map<String, String> query;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final byte[] bodyBytes;
        private Map<String, String> form;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            path = exchange.getRequestURI().getRawPath();
            List<String> segs = new ArrayList<>();
            for (String s : split(path)) segs.add(decode(s));
            segments = Collections.unmodifiableList(segs);
            query = parseForm(exchange.getRequestURI().getRawQuery());
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) headers.put(h.getKey(), h.getValue().get(0));
            }
            bodyBytes = readAll(exchange.getRequestBody());
        }

        /** Path segment i (0-based), or null. Negative i counts from the end (-1 = last). */
        public String pathSegment(int i) {
            if (i < 0) i = segments.size() + i;
            return i >= 0 && i < segments.size() ? segments.get(i) : null;
        }

        public String header(String name) {
            return headers.get(name);
        }

        public String body() {
            return new String(bodyBytes, StandardCharsets.UTF_8);
        }

        /** A parameter from the query string or, failing that, a form-encoded body. */
        public String param(String name) {
            String v = query.get(name);
            if (v != null) return v;
            if (form == null) {
                String ct = header("Content-Type");
                form = ct != null && ct.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded")
                        ? parseForm(body()) : Collections.emptyMap();
            }
            return form.get(name);
        }

        @Override
        public String toString() {
            return method + " " + path + (query.isEmpty() ? "" : " " + query);
        }
    }

    /** An answer. */
    public static final class Response {
        public final int status;
        public final byte[] body;
        public final String contentType;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body == null ? new byte[0] : body;
            this.contentType = contentType;
        }

        public static Response json(int status, String json) {
            return new Response(status, json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        public static Response json(Object gsonElementOrString) {
            return json(200, String.valueOf(gsonElementOrString));
        }

        public static Response text(int status, String text) {
            return new Response(status, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        }

        public static Response bytes(byte[] bytes, String contentType) {
            return new Response(200, bytes, contentType);
        }

        /** An error in the shape the app's error parsing reads ({"responseMsg":..,"responseCode":..}). */
        public static Response error(int status, String message) {
            return json(status, ServerData.errorJson(status, message));
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(k), decode(v));
        }
        return out;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Runs the server until killed: java ... com.rentalio.stubserver.StubServer [port] */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer();
        String url = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub server running at " + url + "  (app: -D" + URL_PROPERTY + "=" + url + ")");
        Thread.currentThread().join();
    }
}
