/* Stand-in for the app's backend (the API at Api.API_BASE_URL, the OA API and the H5 pages), which can't be had here:
 * a small HTTP server on 127.0.0.1 that keeps its data in memory, seeded from stubs/server/data/*.json, and computes
 * each answer from the request. Each part of the app registers its endpoints in a Routes class beside this one. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class StubServer {
    /** The app's API base path (Api.API_BASE_URL without its host). */
    public static final String API = "/v2/api/";

    public interface Route { Object handle(Req req) throws Exception; }

    /** A raw answer: status, content type and body. */
    public static class Raw {
        final int status; final String type; final byte[] body;
        /** Extra response headers (e.g. an object store's ETag). */
        public final Map<String, String> headers = new LinkedHashMap<>();
        public Raw(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    /** One request: its path (below API), query and form fields, JSON body and bearer token. */
    public static class Req {
        public String method, path, token;
        public final Map<String, String> params = new LinkedHashMap<>();
        public JsonElement json;
        /** The request headers and the raw body (for routes that read more than fields, e.g. an object store). */
        public com.sun.net.httpserver.Headers headers;
        public byte[] body;
        public String get(String k) { return params.get(k); }
        public String get(String k, String def) { String v = params.get(k); return v == null || v.isEmpty() ? def : v; }
        public int getInt(String k, int def) {
            try { return Integer.parseInt(get(k, String.valueOf(def))); } catch (NumberFormatException e) { return def; }
        }
    }

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    /** The data: a table name to its rows, each a JSON object as a map. */
    public final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<>();
    /** Issued tokens: access token to user id. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** refresh token to user id. */
    public final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    public final List<Req> log = new CopyOnWriteArrayList<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Route> prefixRoutes = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private HttpServer http;

    /** Starts a server on the port of the "api.host" setting (a free port when it is unset). */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        s.seed(new File("stubs/server/data"));
        s.register();
        String host = System.getProperty("api.host", "");
        int port = host.matches("http://127\\.0\\.0\\.1:\\d+") ? Integer.parseInt(host.substring(host.lastIndexOf(':') + 1)) : 0;
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (java.net.BindException e) {
            // another Robolectric sandbox of this JVM already serves that port (its app classes talk to it)
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        }
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newCachedThreadPool());
        s.http.start();
        return s;
    }

    private static StubServer shared;

    /**
     * Starts the server once for this class loader and points the app's base URLs at it (Api reads the "api.host"
     * setting when it is first used, and keeps it).
     */
    public static synchronized StubServer startForApp() throws IOException {
        if (shared == null) {
            shared = start();
            System.setProperty("api.host", shared.host());
        }
        // The app's network settings (XApi's provider with the DataInterceptor) are registered by the splash screen
        // at every start, before any request; Api keeps the service it builds first, so register them first here too.
        if (cn.droidlover.xdroidmvp.net.XApi.getCommonProvider() == null) {
            org.robolectric.Robolectric.buildActivity(com.elritia.cloud.beijing.ui.activity.WelComeActivity.class).setup();
        }
        return shared;
    }

    /** Each part's endpoints: every stubs/server/stubserver/*Routes.java has a static register(StubServer). */
    private boolean registered;

    private void register() {
        String[] names = new File("stubs/server/stubserver").list((d, n) -> n.endsWith("Routes.java"));
        for (String n : names == null ? new String[0] : names) {
            try {
                Class.forName("stubserver." + n.substring(0, n.length() - 5))
                        .getDeclaredMethod("register", StubServer.class).invoke(null, this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(n, e);
            }
        }
        registered = true;
    }

    /** Registers the answer to a path; each path has one owner (a test may replace it, then put it back). */
    public void on(String path, Route r) {
        if (routes.put(path, r) != null && !registered) throw new IllegalStateException("registered twice: " + path);
    }

    public Route route(String path) { return routes.get(path); }

    /** A route for every path (below API, or the raw path without its leading slash) that starts with prefix, any method. */
    public void onPrefix(String prefix, Route r) { prefixRoutes.put(prefix, r); }

    public String host() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public long nextId() { return ids.incrementAndGet(); }

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
    }

    /** Reads every data/*.json file: an object whose members are tables (arrays of objects). */
    private void seed(File dir) throws IOException {
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) return;
        for (File f : files) {
            Map<String, List<Map<String, Object>>> t = gson.fromJson(new String(Files.readAllBytes(f.toPath()),
                    StandardCharsets.UTF_8), new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
            for (Map.Entry<String, List<Map<String, Object>>> e : t.entrySet()) table(e.getKey()).addAll(e.getValue());
        }
    }

    /** The user id of the request's bearer token, or null. */
    public String user(Req req) { return req.token == null ? null : sessions.get(req.token); }

    // ---- the answers, in the shapes AppBaseResult / IndexModel / ResListModel parse
    public static Map<String, Object> ok(Object data) { return result("0", "操作成功", data); }

    public static Map<String, Object> fail(String code, String msg) { return result(code, msg, null); }

    public static Map<String, Object> result(String code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    /** One page of rows (pageNum / pageSize from the request), with the total. */
    public static Map<String, Object> page(Req req, List<Map<String, Object>> rows) {
        int num = Math.max(1, req.getInt("pageNum", req.getInt("page", 1)));
        int size = Math.max(1, req.getInt("pageSize", req.getInt("limit", 10)));
        int from = Math.min(rows.size(), (num - 1) * size);
        List<Map<String, Object>> slice = new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
        Map<String, Object> m = ok(slice);
        m.put("rows", slice);
        m.put("total", rows.size());
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        Req req = new Req();
        try {
            req.method = ex.getRequestMethod();
            String raw = ex.getRequestURI().getRawPath();
            req.path = raw.startsWith(API) ? raw.substring(API.length()) : raw.replaceFirst("^/", "");
            parse(ex.getRequestURI().getRawQuery(), req.params);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) req.token = auth.substring(7);
            byte[] body = readAll(ex.getRequestBody());
            req.headers = ex.getRequestHeaders();
            req.body = body;
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8);
                if (ct.contains("json")) {
                    req.json = JsonParser.parseString(text);
                    if (req.json.isJsonObject()) {
                        req.json.getAsJsonObject().entrySet().forEach(e -> req.params.putIfAbsent(e.getKey(),
                                e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
                    }
                } else if (ct.contains("form-urlencoded")) {
                    parse(text, req.params);
                }
            }
            log.add(req);
            Route r = routes.get(req.path);
            for (Map.Entry<String, Route> p : prefixRoutes.entrySet()) if (r == null && req.path.startsWith(p.getKey())) r = p.getValue();
            Object answer;
            if (r != null) answer = r.handle(req);
            else if (raw.startsWith("/files/")) answer = StartRoutes.file(raw.substring(7));
            else if (!raw.startsWith(API) && "GET".equals(req.method)) answer = page(raw);
            else answer = new Raw(404, "application/json", gson.toJson(fail("404", "no such endpoint: " + req.path)).getBytes(StandardCharsets.UTF_8));
            Raw out = answer instanceof Raw ? (Raw) answer
                    : new Raw(200, "application/json;charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", out.type);
            out.headers.forEach(ex.getResponseHeaders()::set);
            ex.sendResponseHeaders(out.status, out.body.length == 0 || "HEAD".equals(req.method) ? -1 : out.body.length);
            try (OutputStream os = ex.getResponseBody()) { if (!"HEAD".equals(req.method)) os.write(out.body); }
        } catch (Exception e) {
            byte[] b = gson.toJson(fail("500", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, b.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        }
    }

    /** An H5 page of the web front end: a plain page naming its path, so the web views have something to load. */
    private static Raw page(String path) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h3>"
                + path + "</h3></body></html>";
        return new Raw(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void parse(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }
}
