package com.tordalia.stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.tordalia.stub.StubCall;

/**
 * Stands in for the backend's home-tab requests (MainHomeFragment), also those ServiceMarketActivity shares
 * (queryHisVehicles, closeNavigateTaskGroup, checkDrivingBehaviorCond, getVehServiceUrlConfig).
 * Seed: home.json; a car's own data is home_cars[objId], the user's cars are the shared "cars".
 */
public class HomeApi {

    /** The car's last exam when there is one on record and firstPageData carries it. */
    public Object firstPageData(StubCall c) {
        c.requireUser();
        JsonObject car = homeCar(c, c.str("objId"));
        JsonObject d = new JsonObject();
        d.add("getLastVehicleExamV1", car != null && car.has("examInFirstPage") ? car.get("exam") : JsonNull.INSTANCE);
        return d;
    }

    /** The car's last exam; a car without one answers 1 with an empty exam. */
    public Object getLastVehicleExamV1(StubCall c) {
        c.requireUser();
        JsonObject car = homeCar(c, c.str("objId"));
        if (car == null || !car.has("exam")) {
            JsonObject none = new JsonObject();
            none.addProperty("examResultType", "0");
            none.addProperty("examScore", "--");
            throw c.error(1, "暂无体检记录", none);
        }
        return car.get("exam");
    }

    /** The car's driving (UBI) score; a car without one answers 1 with the score "--". */
    public Object getVehicleDrivingBehaviorScore(StubCall c) {
        c.requireUser();
        JsonObject car = homeCar(c, c.str("objId"));
        JsonObject d = new JsonObject();
        d.addProperty("exactScore", car == null || !car.has("ubiScore") ? "--" : car.get("ubiScore").getAsString());
        if (car == null) {
            throw c.error(1, "暂无驾驶评分", d);
        }
        return d;
    }

    public Object checkDrivingBehaviorCond(StubCall c) {
        c.requireUser();
        JsonObject car = homeCar(c, c.str("objId"));
        if (car != null && car.has("behavior")) {
            return car.get("behavior");
        }
        JsonObject d = new JsonObject();
        d.addProperty("checkStatus", "0");
        d.addProperty("checkFlag", "1");
        d.addProperty("checkResult", "请先添加车辆");
        return d;
    }

    /**
     * The banners for all and those of the provider of the request's car (vspId); the personal
     * banner ("2") carries the user's own picture when there is one.
     */
    public Object cmsCarouselFigureV1(StubCall c) {
        String own = userBanner(c);
        JsonArray list = new JsonArray();
        for (JsonElement e : c.list("home_banners")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            if (b.has("vspId") && !b.get("vspId").getAsString().equals(c.str("vspId"))) {
                continue;
            }
            if ("2".equals(b.get("newsId").getAsString()) && own != null) {
                b.addProperty("largeImgUrl", own);
            }
            list.add(b);
        }
        JsonObject d = new JsonObject();
        d.add("dataList", list);
        return d;
    }

    public Object getUserBannerImg(StubCall c) {
        c.requireUser();
        JsonObject d = new JsonObject();
        String own = userBanner(c);
        d.addProperty("bannerImgs", own == null ? "" : own);
        return d;
    }

    /** The columns of the province (by id, else by name), else the country-wide ones. */
    public Object appDynamicDisplayColumn(StubCall c) {
        JsonObject chosen = null;
        for (JsonElement e : c.list("home_columns")) {
            JsonObject p = e.getAsJsonObject();
            String id = p.get("provinceId").getAsString();
            String name = p.get("provinceName").getAsString();
            if (chosen == null && id.isEmpty()
                    || !id.isEmpty() && (id.equals(c.str("provinceId")) || name.equals(c.str("provinceName")))) {
                chosen = p;
            }
        }
        JsonObject d = new JsonObject();
        d.add("dataList", chosen == null ? new JsonArray() : chosen.get("dataList"));
        return d;
    }

    /** The insurer's phone of the user; 475 when none is configured. */
    public Object getSelectMobilePhone(StubCall c) {
        JsonObject user = c.requireUser();
        JsonObject phones = c.data().getAsJsonObject("home_sosPhones");
        String phone = phones.has(user.get("userId").getAsString())
                ? phones.get(user.get("userId").getAsString()).getAsString() : null;
        if (phone == null) {
            throw c.error(475, "未配置救援电话");
        }
        JsonObject d = new JsonObject();
        d.addProperty("mobilePhone", phone);
        return d;
    }

    public Object cityTreeByCurrentCity(StubCall c) {
        JsonObject d = new JsonObject();
        d.add("letterList", c.list("home_cityTree"));
        return d;
    }

    /** "1" when the city is one of the Guizhou cities (start_guizhouCities). */
    public Object isSupportGuiZhouService(StubCall c) {
        String name = null;
        for (JsonElement g : c.list("home_cityTree")) {
            for (JsonElement city : g.getAsJsonObject().getAsJsonArray("cityList")) {
                if (c.str("cityId").equals(city.getAsJsonObject().get("cityId").getAsString())) {
                    name = city.getAsJsonObject().get("cityName").getAsString();
                }
            }
        }
        boolean guizhou = false;
        for (JsonElement city : c.list("start_guizhouCities")) {
            guizhou |= city.getAsString().equals(name);
        }
        JsonObject d = new JsonObject();
        d.addProperty("isSupportGuiZhouService", guizhou ? "1" : "0");
        return d;
    }

    /** The pages of a vehicle service category (101 police, 102 insurance, or a market category). */
    public Object getVehServiceUrlConfig(StubCall c) {
        JsonObject config = c.find("home_serviceUrls", "category", c.str("category"));
        if (config == null) {
            throw c.error(1, "暂无该服务");
        }
        return config;
    }

    /** Makes objId the logged user's default car (also in the shared "cars"). */
    public Object setDefaultServiceObj(StubCall c) {
        JsonObject user = c.requireUser();
        String objId = c.str("objId");
        user.addProperty("defaultObjId", objId);
        for (JsonElement e : c.list("cars")) {
            JsonObject car = e.getAsJsonObject();
            if (car.has("userId") && car.get("userId").getAsString().equals(user.get("userId").getAsString())) {
                car.addProperty("isDefault", objId.equals(car.get("objId").getAsString()) ? "1" : "0");
            }
        }
        return new JsonObject();
    }

    public Object isSerContactOutOfDate(StubCall c) {
        c.requireUser();
        JsonObject car = c.find("cars", "objId", c.str("objId"));
        JsonObject d = new JsonObject();
        d.addProperty("contractOverdue", car != null && car.has("contractOverdue")
                ? car.get("contractOverdue").getAsString() : "0");
        return d;
    }

    /** The vehicles the user looked up violations for. */
    public Object queryHisVehicles(StubCall c) {
        JsonObject user = c.requireUser();
        JsonObject all = c.data().getAsJsonObject("home_hisVehicles");
        JsonElement mine = all.get(user.get("userId").getAsString());
        return mine == null ? new JsonArray() : mine;
    }

    /** Closes the user's shake-navigation task group. */
    public Object closeNavigateTaskGroup(StubCall c) {
        c.requireUser();
        if (c.str("groupId").isEmpty()) {
            throw c.error(1, "导航任务不存在");
        }
        c.list("home_closedNavGroups").add(c.str("groupId"));
        return new JsonObject();
    }

    public Object getWeatherAndWashIndex(StubCall c) {
        JsonObject w = weather(c);
        JsonObject today = new JsonObject();
        today.add("img", w.get("img"));
        today.add("temp", w.get("temp"));
        today.add("washIndex", w.get("washIndex"));
        JsonObject d = new JsonObject();
        d.add("today", today);
        return d;
    }

    public Object getVehicleRest(StubCall c) {
        JsonObject d = new JsonObject();
        d.add("restLicense", weather(c).get("restLicense"));
        return d;
    }

    private JsonObject weather(StubCall c) {
        JsonObject w = c.find("home_weather", "cityName", c.str("cityName"));
        if (w == null) {
            throw c.error(1, "暂无该城市天气");
        }
        return w;
    }

    private static JsonObject homeCar(StubCall c, String objId) {
        JsonObject cars = c.data().getAsJsonObject("home_cars");
        return cars.has(objId) ? cars.getAsJsonObject(objId) : null;
    }

    private static String userBanner(StubCall c) {
        JsonObject user = c.user();
        JsonObject banners = c.data().getAsJsonObject("home_userBanners");
        String id = user == null ? "" : user.get("userId").getAsString();
        return banners.has(id) ? banners.get(id).getAsString() : null;
    }
}
