package com.tordalia.stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordalia.stub.StubCall;

/**
 * Stands in for the backend's vehicle health report requests. VhrMainActivity posts all four
 * under its own name ("VhrMainActivity"); the body's "method" tells them apart. Seed: rescuevhr.json, keyed by the
 * car's objId (vhr_vehicleProps, vhr_exams), the report id (vhr_reportDetails), and the user
 * (vhr_monthReports, newest month first).
 */
public class RescueVhrApi {

    public Object VhrMainActivity(StubCall c) {
        String method = c.str("method");
        if ("vehicleProperty".equals(method)) {
            return byKey(c, "vhr_vehicleProps", c.str("objId"), "车辆不存在");
        } else if ("monthReportList".equals(method)) {
            return monthReportList(c);
        } else if ("getMonthReportDetail".equals(method)) {
            c.requireUser();
            return byKey(c, "vhr_reportDetails", c.str("recId"), "报告不存在");
        } else if ("getVehicleExamEvent".equals(method)) {
            c.requireUser();
            return byKey(c, "vhr_exams", c.str("objId"), "暂无体检记录");
        }
        throw c.error(404, "no method " + method);
    }

    private static JsonElement byKey(StubCall c, String table, String key, String missing) {
        JsonObject all = c.data().getAsJsonObject(table);
        if (all == null || !all.has(key)) {
            throw c.error(1, missing);
        }
        return all.get(key);
    }

    /** The logged user's report months, one page of them (page from 1). */
    private static Object monthReportList(StubCall c) {
        String userId = c.requireUser().get("userId").getAsString();
        int size = Math.max(1, c.integer("pageSize", 10));
        int skip = (Math.max(1, c.integer("page", 1)) - 1) * size;
        JsonArray months = new JsonArray();
        for (JsonElement e : c.list("vhr_monthReports")) {
            JsonObject month = e.getAsJsonObject();
            if (userId.equals(month.get("userId").getAsString()) && skip-- <= 0 && months.size() < size) {
                JsonObject m = new JsonObject();
                m.add("reportMonth", month.get("reportMonth"));
                m.add("list", month.get("list"));
                months.add(m);
            }
        }
        JsonObject d = new JsonObject();
        d.add("reportList", months);
        return d;
    }
}
