package com.tordalia.stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.tordalia.stub.StubCall;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the backend's track and driving-score requests: the day's track segments with
 * fuel and mileage totals, delete and mark (applied to the store), the points of a segment or a
 * whole day, the park photos at segment ends, the profile completion chart and the drive-score
 * page. Seed: track.json, key track_vehicles (objId -> segments, ubiChart, driveScore); a
 * segment's "day" counts from the day the server started (0 today, -1 yesterday).
 */
public class TrackApi {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    public Object trackSegListWithTimeNew(StubCall c) {
        List<JsonObject> segs = segmentsIn(c);
        if (segs.isEmpty()) {
            throw c.error(1, "该时段没有行车轨迹");
        }
        double mile = 0, fuel = 0;
        for (JsonObject s : segs) {
            mile += Double.parseDouble(s.get("mileAge").getAsString());
            fuel += Double.parseDouble(s.get("fuel").getAsString());
        }
        JsonObject d = new JsonObject();
        d.addProperty("totalMileAge", String.format(Locale.US, "%.1f", mile));
        d.addProperty("totalFuelAge", String.format(Locale.US, "%.2f", fuel));
        d.addProperty("averageFuel", String.format(Locale.US, "%.1f", mile > 0 ? fuel * 100 / mile : 0));
        d.addProperty("fuelCost", String.format(Locale.US, "%.2f", fuel * c.data().get("track_fuelPrice").getAsDouble()));
        d.add("segList", rows(segs));
        return d;
    }

    public Object trackSegmentListWithTime(StubCall c) {
        JsonObject d = new JsonObject();
        d.add("segList", rows(segmentsIn(c)));
        return d;
    }

    public Object delTrackSegment(StubCall c) {
        JsonObject seg = changeable(c);
        seg.addProperty("deleted", true);
        return new JsonObject();
    }

    public Object markTrackSegment(StubCall c) {
        JsonObject seg = changeable(c);
        String mark = c.str("mark");
        if (!"0".equals(mark) && !"1".equals(mark)) {
            throw c.error(1, "标记值无效");
        }
        seg.addProperty("mark", mark);
        return new JsonObject();
    }

    /** The points of one segment, or of every segment in the window when recUid is "oneseg". */
    public Object segTrackPressData(StubCall c) {
        List<JsonObject> segs;
        if ("oneseg".equals(c.str("recUid"))) {
            segs = segmentsIn(c);
        } else {
            segs = new ArrayList<JsonObject>();
            JsonObject seg = segment(c, c.str("recUid"));
            if (seg != null) {
                segs.add(seg);
            }
        }
        JsonArray points = new JsonArray();
        for (JsonObject s : segs) {
            for (JsonElement p : s.getAsJsonArray("points")) {
                JsonObject point = new JsonObject();
                point.add("lng", p.getAsJsonArray().get(0));
                point.add("lat", p.getAsJsonArray().get(1));
                points.add(point);
            }
        }
        if (points.size() == 0) {
            throw c.error(1, "没有轨迹数据");
        }
        JsonObject d = new JsonObject();
        d.addProperty("recUid", c.str("recUid"));
        d.addProperty("startTime", c.str("startTime"));
        d.addProperty("endTime", c.str("endTime"));
        d.add("points", points);
        return d;
    }

    /** One photo (or null) per asked end time, in the order asked. */
    public Object getRoadlenTrackSegmentParkEventPhotos(StubCall c) {
        JsonArray photos = new JsonArray();
        JsonArray times = c.params.has("times") ? c.params.getAsJsonArray("times") : new JsonArray();
        for (JsonElement t : times) {
            JsonObject photo = null;
            for (JsonObject s : segments(c)) {
                if (s.get("endTime").getAsString().equals(t.getAsString()) && s.has("photo")) {
                    JsonObject p = s.getAsJsonObject("photo");
                    photo = new JsonObject();
                    for (String key : new String[]{"resourceId", "type", "fileName", "bussinessType", "eventType"}) {
                        photo.add(key, p.get(key));
                    }
                    photo.addProperty("playUrl", "");
                    photo.addProperty("thumbImageUrl", c.url("/img/" + p.get("fileName").getAsString()));
                    photo.addProperty("date", t.getAsString().substring(0, 10));
                    photo.addProperty("time", t.getAsString().substring(11));
                    photo.add("posLongitude", p.get("lng"));
                    photo.add("posLatitude", p.get("lat"));
                }
            }
            photos.add(photo == null ? JsonNull.INSTANCE : photo);
        }
        JsonObject d = new JsonObject();
        d.add("parkEventPhotos", photos);
        return d;
    }

    public Object getUBIChart(StubCall c) {
        c.requireUser();
        JsonObject d = new JsonObject();
        d.add("infoList", vehicle(c, c.str("objId")).get("ubiChart"));
        return d;
    }

    /** The drive-score page of vehicle objId; its button asks the app (cpsmobile) to improve it. */
    public String drivescore(StubCall c) {
        String objId = c.str("objId");
        JsonObject v = vehicle(c, objId);
        return "<html><head><meta charset=\"utf-8\"><title>驾驶指数</title></head><body>"
                + "<h2>驾驶指数 <span id=\"score\">" + v.get("driveScore").getAsInt() + "</span></h2>"
                + "<button id=\"improve\" onclick=\"window.cpsmobile.upDriveScore('" + objId + "')\">提升驾驶指纹</button>"
                + "</body></html>";
    }

    private JsonObject vehicle(StubCall c, String objId) {
        JsonObject vehicles = c.data().getAsJsonObject("track_vehicles");
        if (!vehicles.has(objId)) {
            throw c.error(1, "车辆不存在");
        }
        JsonObject v = vehicles.getAsJsonObject(objId);
        if (!v.has("dated")) {
            dateSegments(v);
        }
        return v;
    }

    /** Turns each segment's day and start/end clock times into startTime and endTime. */
    private static void dateSegments(JsonObject v) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (JsonElement e : v.getAsJsonArray("segments")) {
            JsonObject s = e.getAsJsonObject();
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, s.get("day").getAsInt());
            String date = day.format(cal.getTime());
            s.addProperty("startTime", date + " " + s.get("start").getAsString());
            s.addProperty("endTime", date + " " + s.get("end").getAsString());
        }
        v.addProperty("dated", true);
    }

    /** The vehicle's segments that are not deleted, by start time. */
    private List<JsonObject> segments(StubCall c) {
        c.requireUser();
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : vehicle(c, c.str("objId")).getAsJsonArray("segments")) {
            if (!e.getAsJsonObject().has("deleted")) {
                list.add(e.getAsJsonObject());
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return a.get("startTime").getAsString().compareTo(b.get("startTime").getAsString());
            }
        });
        return list;
    }

    /** Segments that start within startTime..endTime; the window is checked. */
    private List<JsonObject> segmentsIn(StubCall c) {
        String start = c.str("startTime");
        String end = c.str("endTime");
        SimpleDateFormat f = new SimpleDateFormat(TIME, Locale.US);
        f.setLenient(false);
        try {
            if (f.parse(start).after(f.parse(end))) {
                throw c.error(1, "开始时间不能晚于结束时间");
            }
        } catch (ParseException e) {
            throw c.error(1, "时间格式错误");
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject s : segments(c)) {
            String t = s.get("startTime").getAsString();
            if (t.compareTo(start) >= 0 && t.compareTo(end) <= 0) {
                list.add(s);
            }
        }
        return list;
    }

    private JsonObject segment(StubCall c, String recUid) {
        for (JsonObject s : segments(c)) {
            if (s.get("recUid").getAsString().equals(recUid)) {
                return s;
            }
        }
        return null;
    }

    /** The asked segment, which must exist and not be a live track. */
    private JsonObject changeable(StubCall c) {
        JsonObject seg = segment(c, c.str("recUid"));
        if (seg == null) {
            throw c.error(1, "轨迹不存在");
        }
        if ("0".equals(seg.get("fromDb").getAsString())) {
            throw c.error(1, "实时轨迹不能操作");
        }
        return seg;
    }

    private static JsonArray rows(List<JsonObject> segs) {
        JsonArray rows = new JsonArray();
        for (JsonObject s : segs) {
            JsonObject r = new JsonObject();
            for (String key : new String[]{"recUid", "startTime", "endTime", "startLocation", "endLocation", "mileAge", "fromDb", "mark"}) {
                r.add(key, s.get(key));
            }
            rows.add(r);
        }
        return rows;
    }
}
