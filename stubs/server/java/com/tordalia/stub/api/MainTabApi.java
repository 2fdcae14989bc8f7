package com.tordalia.stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordalia.stub.StubCall;

import java.util.Map;

/**
 * Stands in for the backend's main-tab requests: "availableObjList" (the logged user's cars from the
 * shared "cars"), "getNewMsgCount" (unread counts per message type) and "scanQRCode" (kept in "maintab_scans").
 * Seed: maintab.json.
 */
public class MainTabApi {

    public Object availableObjList(StubCall c) {
        JsonObject user = c.requireUser();
        JsonArray mine = new JsonArray();
        for (JsonElement e : c.list("cars")) {
            JsonObject car = e.getAsJsonObject();
            if (car.has("userId") && car.get("userId").getAsString().equals(user.get("userId").getAsString())) {
                mine.add(car);
            }
        }
        JsonObject d = new JsonObject();
        d.add("privateList", mine);
        return d;
    }

    /** msgTypes[i] has count[i] unread messages (the user of param userId, else the logged one). */
    public Object getNewMsgCount(StubCall c) {
        String userId = c.str("userId");
        if (userId == null || userId.isEmpty()) {
            userId = c.requireUser().get("userId").getAsString();
        }
        JsonObject counts = c.data().getAsJsonObject("maintab_msgCounts").getAsJsonObject(userId);
        JsonArray types = new JsonArray();
        JsonArray count = new JsonArray();
        if (counts != null) {
            for (Map.Entry<String, JsonElement> e : counts.entrySet()) {
                types.add(e.getKey());
                count.add(e.getValue().getAsString());
            }
        }
        JsonObject d = new JsonObject();
        d.add("msgTypes", types);
        d.add("count", count);
        return d;
    }

    public Object scanQRCode(StubCall c) {
        JsonObject user = c.requireUser();
        JsonObject scan = new JsonObject();
        scan.add("userId", user.get("userId"));
        scan.addProperty("content", c.str("content"));
        c.list("maintab_scans").add(scan);
        return new JsonObject();
    }
}
