package com.tordalia.stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordalia.stub.StubCall;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the backend's glance (RoadLens) requests, seeded from glance.json: camera vehicles and
 * their photos/videos (WGS-84), grouped into grids by the asked zoom; each user's look count
 * (glance_looks, 0 for one who bought none); camera commands whose clip is ready at the first
 * status check; share pages; hot spots and their last clip.
 */
public class GlanceApi {
    /** A grid cell is this many screen pixels wide at the asked zoom (256 px tiles). */
    private static final double CELL_PX = 120;
    private int nextId = 1;

    /** The vehicles and resources inside the area (or within radius metres of a point). */
    public Object roadlenIndexMapResourceList(StubCall c) {
        boolean viewableOnly = c.integer("vehicleTakelook", 0) == 1;
        boolean onlineOnly = "1".equals(c.str("deviceOnline"));
        List<JsonObject> vehicles = new ArrayList<JsonObject>();
        for (JsonElement e : c.list("glance_vehicles")) {
            JsonObject v = e.getAsJsonObject();
            if (inside(c, v) && (!viewableOnly || "1".equals(s(v, "allowTakelook"))) && (!onlineOnly || "1".equals(s(v, "deviceOnline")))) {
                vehicles.add(v);
            }
        }
        List<JsonObject> resources = new ArrayList<JsonObject>();
        if (c.str("radius").isEmpty()) {
            for (JsonElement e : c.list("glance_resources")) {
                if (inside(c, e.getAsJsonObject())) {
                    resources.add(e.getAsJsonObject());
                }
            }
        }
        JsonObject d = new JsonObject();
        JsonArray vehicleList = new JsonArray(), resourceList = new JsonArray(), gridList = new JsonArray();
        double zoom = c.str("mapZoomLevel").isEmpty() ? 15 : Double.parseDouble(c.str("mapZoomLevel"));
        double cell = CELL_PX / (256 * Math.pow(2, zoom)) * 360;
        Map<String, List<JsonObject>> cells = new LinkedHashMap<String, List<JsonObject>>();
        for (JsonObject v : vehicles) {
            group(c.integer("converge", 0) == 1, cells, v, cell, vehicleList);
        }
        for (JsonObject r : resources) {
            group(c.integer("convergeResource", 0) == 1, cells, r, cell, resourceList);
        }
        for (List<JsonObject> members : cells.values()) {
            if (members.size() == 1) {
                (members.get(0).has("vehicleId") ? vehicleList : resourceList).add(members.get(0));
            } else {
                gridList.add(grid(members, cell));
            }
        }
        d.add("vehicleList", vehicleList);
        d.add("resourceList", resourceList);
        d.add("gridList", gridList);
        c.top.addProperty("pageNo", c.integer("pageNo", 0));
        return d;
    }

    private static void group(boolean converge, Map<String, List<JsonObject>> cells, JsonObject item, double cell, JsonArray single) {
        if (!converge) {
            single.add(item);
            return;
        }
        String key = (int) Math.floor(d(item, "posLatitude") / cell) + ":" + (int) Math.floor(d(item, "posLongitude") / cell);
        if (!cells.containsKey(key)) {
            cells.put(key, new ArrayList<JsonObject>());
        }
        cells.get(key).add(item);
    }

    /** A grid: its cell's bounds, the members' centre, counts and member lists. */
    private static JsonObject grid(List<JsonObject> members, double cell) {
        double lat = 0, lng = 0;
        int vehicles = 0, online = 0, resources = 0;
        JsonArray vehicleList = new JsonArray(), resourceList = new JsonArray();
        for (JsonObject m : members) {
            lat += d(m, "posLatitude") / members.size();
            lng += d(m, "posLongitude") / members.size();
            if (m.has("vehicleId")) {
                vehicles++;
                online += "1".equals(s(m, "deviceOnline")) && "1".equals(s(m, "allowTakelook")) ? 1 : 0;
                vehicleList.add(m);
            } else {
                resources++;
                resourceList.add(m);
            }
        }
        double south = Math.floor(d(members.get(0), "posLatitude") / cell) * cell;
        double west = Math.floor(d(members.get(0), "posLongitude") / cell) * cell;
        JsonObject g = new JsonObject();
        g.addProperty("centerLatitude", lat + "");
        g.addProperty("centerLongitude", lng + "");
        g.addProperty("topRightLatitude", (south + cell) + "");
        g.addProperty("topRightLongitude", (west + cell) + "");
        g.addProperty("bottomLeftLatitude", south + "");
        g.addProperty("bottomLeftLongitude", west + "");
        g.addProperty("onlineRoadlensVehicleCount", online + "");
        g.addProperty("vehicleCount", vehicles + "");
        g.addProperty("resourceCount", resources + "");
        g.add("vehicleList", vehicleList);
        g.add("resourceList", resourceList);
        return g;
    }

    private static boolean inside(StubCall c, JsonObject item) {
        double lat = d(item, "posLatitude"), lng = d(item, "posLongitude");
        if (!c.str("radius").isEmpty()) {
            return metres(lat, lng, Double.parseDouble(c.str("latitude")), Double.parseDouble(c.str("longitude"))) <= c.integer("radius", 0);
        }
        return lat <= Double.parseDouble(c.str("areaTopRightLatitude")) && lat >= Double.parseDouble(c.str("areaBottomLeftLatitude"))
                && lng <= Double.parseDouble(c.str("areaTopRightLongitude")) && lng >= Double.parseDouble(c.str("areaBottomLeftLongitude"));
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        return 6371000 * Math.sqrt(dLat * dLat + dLng * dLng);
    }

    /** The user's remaining looks. */
    public Object roadlenUserResource(StubCall c) {
        JsonObject d = new JsonObject();
        d.addProperty("takealookCount", looks(c, userId(c)) + "");
        return d;
    }

    /**
     * A live clip from a vehicle camera: refused without looks or for a vehicle that is offline
     * or not open to looks. A clip finished within glance_clipSeconds is answered at once
     * (status 6); otherwise a request starts (status 1) for the status checks.
     */
    public Object roadlenDeviceCameraCmd(StubCall c) {
        String userId = userId(c);
        if (looks(c, userId) < 1) {
            throw c.error(2001, "一览次数不足");
        }
        JsonObject v = c.find("glance_vehicles", "deviceId", c.str("deviceId"));
        if (v == null || !"1".equals(s(v, "deviceOnline")) || !"1".equals(s(v, "allowTakelook"))) {
            throw c.error(2002, "该车辆不在线");
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : c.list("glance_tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (s(t, "deviceId").equals(s(v, "deviceId")) && "6".equals(s(t, "status"))
                    && now - t.get("doneAt").getAsLong() < c.data().get("glance_clipSeconds").getAsLong() * 1000) {
                return t.getAsJsonObject("clip");
            }
        }
        JsonObject task = new JsonObject();
        task.addProperty("requestId", "q" + nextId++);
        task.addProperty("deviceId", s(v, "deviceId"));
        task.addProperty("status", "1");
        c.list("glance_tasks").add(task);
        JsonObject d = new JsonObject();
        d.addProperty("status", "1");
        d.addProperty("requestId", s(task, "requestId"));
        return d;
    }

    /** The camera uploads the clip by the first status check: the task is done (6). */
    public Object roadlenDeviceResourceRequestTaskStatus(StubCall c) {
        JsonObject t = c.find("glance_tasks", "requestId", c.str("requestId"));
        if (t == null) {
            throw c.error(2003, "请求不存在");
        }
        if (!"6".equals(s(t, "status"))) {
            JsonObject v = c.find("glance_vehicles", "deviceId", s(t, "deviceId"));
            String id = "rf" + nextId++;
            JsonObject clip = new JsonObject();
            clip.addProperty("status", "6");
            clip.addProperty("resourceFileId", id);
            clip.addProperty("playUrl", c.url("/video/" + id + ".mp4"));
            for (String f : new String[] { "posLatitude", "posLongitude", "speed", "weather", "outsideAirTemp", "vehicleAltitude", "location" }) {
                clip.addProperty(f, s(v, f));
            }
            clip.addProperty("fileTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            t.addProperty("status", "6");
            t.addProperty("doneAt", System.currentTimeMillis());
            t.add("clip", clip);
        }
        return t.getAsJsonObject("clip");
    }

    /** One look spent on a clip; a clip is charged once however often it is replayed. */
    public Object roadlenGlanceConsume(StubCall c) {
        String userId = userId(c);
        String key = userId + "/" + c.str("resourceFileId");
        JsonArray charged = c.list("glance_charged");
        for (JsonElement e : charged) {
            if (e.getAsString().equals(key)) {
                return roadlenUserResource(c);
            }
        }
        charged.add(key);
        c.data().getAsJsonObject("glance_looks").addProperty(userId, Math.max(0, looks(c, userId) - 1));
        return roadlenUserResource(c);
    }

    /** The share page of a clip or a stored resource. */
    public Object roadlenShareUrl(StubCall c) {
        String id = c.str("resourceFileId");
        boolean known = c.find("glance_resources", "resourceId", id) != null;
        for (JsonElement e : c.list("glance_tasks")) {
            JsonObject clip = e.getAsJsonObject().getAsJsonObject("clip");
            known |= clip != null && id.equals(s(clip, "resourceFileId"));
        }
        if (!known) {
            throw c.error(2004, "资源不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("url", c.url("/share/" + id + ".html"));
        return d;
    }

    /** The hot spots, most looked-at first. */
    public Object roadlenShareLocationList(StubCall c) {
        List<JsonObject> spots = new ArrayList<JsonObject>();
        for (JsonElement e : c.list("glance_hotspots")) {
            spots.add(e.getAsJsonObject());
        }
        spots.sort((a, b) -> Integer.parseInt(s(b, "clickCount")) - Integer.parseInt(s(a, "clickCount")));
        JsonArray list = new JsonArray();
        for (JsonObject o : spots) {
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("shareLocationList", list);
        return d;
    }

    /** The last clip taken at a hot spot; the look counts as a click on it. */
    public Object roadlenLocationLastResource(StubCall c) {
        JsonObject spot = c.find("glance_hotspots", "locationId", c.str("locationId"));
        JsonObject r = spot == null ? null : c.find("glance_resources", "resourceId", s(spot, "lastResourceId"));
        if (r == null) {
            throw c.error(2005, "该地点暂无视频");
        }
        spot.addProperty("clickCount", (Integer.parseInt(s(spot, "clickCount")) + 1) + "");
        JsonObject d = new JsonObject();
        String[] from = { "resourceId", "playUrl", "location", "createTime", "vehicleSpeed", "vehicleWeather", "outsideAirTemp", "posDirection",
                "posLatitude", "posLongitude", "vehicleAltitude" };
        String[] to = { "resourceFileId", "playUrl", "location", "resourceTime", "speed", "weather", "outsideAirTemp", "posDirection",
                "posLatitude", "posLongitude", "vehicleAltitude" };
        for (int i = 0; i < from.length; i++) {
            d.addProperty(to[i], s(r, from[i]));
        }
        return d;
    }

    /** A paid look package: its looks are added to the user's. */
    public Object roadlenGlancePkgBuy(StubCall c) {
        String userId = userId(c);
        c.data().getAsJsonObject("glance_looks").addProperty(userId, looks(c, userId) + c.data().get("glance_pkgLooks").getAsInt());
        return roadlenUserResource(c);
    }

    /** The userId param, else the logged user's. */
    private static String userId(StubCall c) {
        return c.str("userId").isEmpty() ? s(c.requireUser(), "userId") : c.str("userId");
    }

    private static int looks(StubCall c, String userId) {
        JsonElement n = c.data().getAsJsonObject("glance_looks").get(userId);
        return n == null ? 0 : n.getAsInt();
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double d(JsonObject o, String key) {
        return Double.parseDouble(s(o, key));
    }
}
