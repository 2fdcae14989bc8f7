package com.tordalia.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the app's backend (the maker's server, which can't be had here): a JDK HTTP server
 * on 127.0.0.1, a free port, keeping an in-memory store seeded from data files.
 *
 * <h3>How a request is answered</h3>
 * The app (OkHttpNetWork) POSTs the params JSON that PackagePostData builds, e.g.
 * {"method":"appUserSignin","userName":"demo",...}, with the headers "X-Request-Name" (the netPost
 * thread name, e.g. "signin"), "token" and "userId" (the logged user, empty before a login). Any
 * URL path is accepted: every app request comes here through Constants.setServer(baseUrl()).
 * The handler is looked up by the request name, then by the body's "method" (requests whose
 * thread name is not a request name, such as VhrMainActivity's postResponse, use that).
 * The reply is {"result":0,"resultNote":"成功","detail":<what the handler returned>} plus the
 * top-level fields the handler put in {@link StubCall#top}; a handler refuses with
 * {@code throw c.error(code, note)} or {@code throw c.error(code, note, detail)}.
 * A request without a handler answers result 404 and is printed on the console.
 *
 * <h3>Writing a handler class (one per area)</h3>
 * <pre>
 * package com.tordalia.stub.api;
 * public class HomeApi {                        // public, no-arg constructor
 *     public Object firstPageData(StubCall c) { // one public method per request name
 *         JsonObject user = c.requireUser();    // the logged user (error 401 when none)
 *         String objId = c.str("objId");        // a request param
 *         JsonArray cars = c.list("cars");      // a top-level collection of the store
 *         JsonObject d = new JsonObject();
 *         ...                                   // read and write the store (c.data())
 *         return d;                             // becomes "detail" (any Gson-serializable value)
 *     }
 * }
 * </pre>
 * A page the app shows in a WebView is a handler that returns String, named after its .html file;
 * it answers GETs of that file with its query params (no logged user).
 * The classes named in {@link #AREAS} are loaded by name, so a missing one is skipped.
 *
 * <h3>Seed data</h3>
 * Each area's file is stubs/server/data/&lt;area&gt;.json (on the test class path under stubdata/),
 * where area is the class name without "Api", in lower case (HomeApi: home.json). It is one JSON
 * object; its top-level keys are merged into the one store that every handler sees (arrays under
 * the same key are joined, so "users" and "cars" can be shared). Give area-only keys an area
 * prefix. "{base}" in a seed file becomes the server's base URL; image URLs are written as
 * "{base}/img/NAME.png" and the server answers them with a placeholder PNG.
 * Known accounts: users[] {userId, userName, password, mobile, mobileVerified} (start.json).
 */
public class StubServer {
    /** The area handler classes, in com.tordalia.stub.api. */
    public static final String[] AREAS = {"StartApi", "LoginApi", "MainTabApi", "HomeApi", "ServiceApi",
            "TrackApi", "RescueVhrApi", "GlanceApi"};

    private final Map<String, Method> handlers = new HashMap<String, Method>();
    private final Map<Method, Object> owners = new HashMap<Method, Object>();
    /** The store: the merged seed files. Guard with synchronized (store). */
    final JsonObject store = new JsonObject();
    /** Login token to user name. */
    final Map<String, String> sessions = new HashMap<String, String>();
    private HttpServer http;
    private String base;

    public StubServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        for (String area : AREAS) {
            load(area);
        }
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
        System.out.println("[stub] server at " + base + " with " + handlers.size() + " requests");
        return this;
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** The store, for tests that look at what a request wrote. */
    public JsonObject data() {
        return store;
    }

    /** Logs userName in as the app does after "signin"; returns the token the app sends. */
    public String openSession(String userName) {
        String token = "tk-" + userName + "-" + Long.toHexString(System.nanoTime());
        synchronized (store) {
            sessions.put(token, userName);
        }
        return token;
    }

    private void load(String area) {
        Object api;
        try {
            api = Class.forName("com.tordalia.stub.api." + area).newInstance();
        } catch (ClassNotFoundException e) {
            return;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(area, e);
        }
        for (Method m : api.getClass().getDeclaredMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (Modifier.isPublic(m.getModifiers()) && p.length == 1 && p[0] == StubCall.class) {
                if (handlers.containsKey(m.getName())) {
                    System.out.println("[stub] " + m.getName() + " answered by " + area + ", not "
                            + handlers.get(m.getName()).getDeclaringClass().getSimpleName());
                }
                handlers.put(m.getName(), m);
                owners.put(m, api);
            }
        }
        String file = "stubdata/" + area.substring(0, area.length() - 3).toLowerCase() + ".json";
        InputStream in = StubServer.class.getClassLoader().getResourceAsStream(file);
        if (in == null) {
            return;
        }
        try {
            String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", base);
            JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                JsonElement old = store.get(e.getKey());
                if (old != null && old.isJsonArray() && e.getValue().isJsonArray()) {
                    old.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
                } else {
                    store.add(e.getKey(), e.getValue());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(file, e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod())) {
            if (path.endsWith(".apk")) {
                send(ex, "application/vnd.android.package-archive", ("APK " + path).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
                send(ex, "image/png", readAll(StubServer.class.getClassLoader().getResourceAsStream("stubdata/placeholder.png")));
            } else {
                send(ex, "text/html; charset=utf-8", page(path, ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        JsonObject params;
        try {
            params = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            params = new JsonObject();
        }
        String name = ex.getRequestHeaders().getFirst("X-Request-Name");
        Method m = name == null ? null : handlers.get(name);
        if (m == null && params.has("method")) {
            name = params.get("method").getAsString();
            m = handlers.get(name);
        }
        JsonObject reply = new JsonObject();
        if (m == null) {
            System.out.println("[stub] no handler for " + name + " " + body);
            reply.addProperty("result", 404);
            reply.addProperty("resultNote", "no handler for " + name);
        } else {
            StubCall c = new StubCall(this, name, params, ex.getRequestHeaders().getFirst("token"));
            try {
                Object detail;
                synchronized (store) {
                    detail = m.invoke(owners.get(m), c);
                }
                reply.addProperty("result", 0);
                reply.addProperty("resultNote", "成功");
                reply.add("detail", new Gson().toJsonTree(detail));
            } catch (InvocationTargetException e) {
                if (!(e.getCause() instanceof StubCall.ApiError)) {
                    e.getCause().printStackTrace();
                    reply.addProperty("result", 500);
                    reply.addProperty("resultNote", String.valueOf(e.getCause()));
                } else {
                    StubCall.ApiError err = (StubCall.ApiError) e.getCause();
                    reply.addProperty("result", err.result);
                    reply.addProperty("resultNote", err.getMessage());
                    reply.add("detail", err.detail == null ? null : new Gson().toJsonTree(err.detail));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            for (Map.Entry<String, JsonElement> e : c.top.entrySet()) {
                reply.add(e.getKey(), e.getValue());
            }
        }
        send(ex, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A web page: a handler that returns String and is named after the file (drivescore.html:
     * drivescore) writes it from the query params; any other path gets a page naming it.
     */
    private String page(String path, String query) throws IOException {
        Method m = handlers.get(path.substring(path.lastIndexOf('/') + 1).replace(".html", ""));
        if (m == null || m.getReturnType() != String.class) {
            return "<html><body><h3>" + path + "</h3></body></html>";
        }
        JsonObject params = new JsonObject();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        try {
            synchronized (store) {
                return (String) m.invoke(owners.get(m), new StubCall(this, m.getName(), params, null));
            }
        } catch (InvocationTargetException e) {
            return "<html><body><h3>" + e.getCause().getMessage() + "</h3></body></html>";
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** The user record whose userName or mobile is account (null when unknown). */
    public JsonObject findUser(String account) {
        JsonArray users = store.has("users") ? store.getAsJsonArray("users") : new JsonArray();
        for (JsonElement u : users) {
            JsonObject o = u.getAsJsonObject();
            if (account != null && (account.equals(str(o, "userName")) || account.equals(str(o, "mobile")))) {
                return o;
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
