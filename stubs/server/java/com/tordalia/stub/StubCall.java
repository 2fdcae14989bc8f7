package com.tordalia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Stand-in for the app's backend (see StubServer): one request as a handler sees it, its params, the logged user, the store and the reply's extras. */
public class StubCall {
    public final StubServer server;
    /** The request name it was routed by. */
    public final String name;
    /** The params JSON the app sent. */
    public final JsonObject params;
    /** Extra top-level fields of the reply (beside result, resultNote and detail). */
    public final JsonObject top = new JsonObject();
    private final String token;

    StubCall(StubServer server, String name, JsonObject params, String token) {
        this.server = server;
        this.name = name;
        this.params = params;
        this.token = token;
    }

    /** A param as text ("" when absent). */
    public String str(String key) {
        String s = StubServer.str(params, key);
        return s == null ? "" : s;
    }

    /** A param as a number (def when absent or not a number). */
    public int integer(String key, int def) {
        try {
            return Integer.parseInt(str(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The whole store (the merged seed files). */
    public JsonObject data() {
        return server.store;
    }

    /** A top-level array of the store, created empty when missing. */
    public JsonArray list(String key) {
        if (!server.store.has(key) || !server.store.get(key).isJsonArray()) {
            server.store.add(key, new JsonArray());
        }
        return server.store.getAsJsonArray(key);
    }

    /** The first object of list(key) whose field equals value (null when none). */
    public JsonObject find(String key, String field, String value) {
        for (JsonElement e : list(key)) {
            if (e.isJsonObject() && value != null && value.equals(StubServer.str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The logged user (null when the request carries no valid token). */
    public JsonObject user() {
        String userName = token == null ? null : server.sessions.get(token);
        return userName == null ? null : server.findUser(userName);
    }

    /** The logged user, or error 401. */
    public JsonObject requireUser() {
        JsonObject u = user();
        if (u == null) {
            throw error(401, "请先登录");
        }
        return u;
    }

    /** A user record by user name or mobile (null when unknown). */
    public JsonObject findUser(String account) {
        return server.findUser(account);
    }

    /** Logs userName in; the returned token goes to the app as its loginToken. */
    public String openSession(String userName) {
        return server.openSession(userName);
    }

    /** URL of something the stand-in serves, e.g. url("/img/car.png"). */
    public String url(String path) {
        return server.baseUrl() + path;
    }

    public ApiError error(int result, String note) {
        return new ApiError(result, note, null);
    }

    /** A refusal whose reply still carries a detail. */
    public ApiError error(int result, String note, Object detail) {
        return new ApiError(result, note, detail);
    }

    /** Thrown by a handler: the reply gets this result code, note and detail. */
    public static class ApiError extends RuntimeException {
        public final int result;
        public final Object detail;

        ApiError(int result, String note, Object detail) {
            super(note);
            this.result = result;
            this.detail = detail;
        }
    }
}
