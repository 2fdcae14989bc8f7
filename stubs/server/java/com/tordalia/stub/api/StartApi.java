package com.tordalia.stub.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordalia.stub.StubCall;

/** Stands in for the backend's start requests: "init" (server config, update check), "signin", "syncPushId", "getMapIcon". Seed: start.json. */
public class StartApi {

    /** The config the app keeps; result 511 with detail.update when start_update is newer than the app. */
    public Object init(StubCall c) {
        JsonObject d = new JsonObject();
        d.add("sysConfig", c.data().get("start_sysConfig"));
        d.add("sysCodeDictList", c.data().get("start_sysCodeDictList"));
        d.addProperty("emailMsg", c.data().get("start_emailMsg").getAsString());
        d.addProperty("smsMsg", c.data().get("start_smsMsg").getAsString());
        boolean guizhou = false;
        for (JsonElement city : c.list("start_guizhouCities")) {
            guizhou |= city.getAsString().equals(c.str("currentCity"));
        }
        d.addProperty("isSupportGuiZhouService", guizhou ? "1" : "0");
        JsonObject update = c.data().getAsJsonObject("start_update");
        if (update != null && update.get("versionCode").getAsInt() > c.integer("versionCode", 0)) {
            JsonObject u = new JsonObject();
            u.add("isForce", update.get("isForce"));
            u.add("filePath", update.get("filePath"));
            u.add("versionName", update.get("versionName"));
            d.add("update", u);
            throw c.error(511, "发现新版本", d);
        }
        return d;
    }

    /** Checks account and password; a locked account answers 774, one marked bindRequired 772. */
    public Object signin(StubCall c) {
        JsonObject user = c.findUser(c.str("userName"));
        if (user == null || !user.get("password").getAsString().equals(c.str("password"))) {
            throw c.error(1001, "用户名或密码错误");
        }
        if (user.has("locked") && user.get("locked").getAsBoolean()) {
            throw c.error(774, "账号已被冻结，请联系客服");
        }
        if (user.has("bindRequired") && user.get("bindRequired").getAsBoolean()) {
            throw c.error(772, "该账号需绑定第三方平台账号");
        }
        JsonObject d = new JsonObject();
        d.add("userId", user.get("userId"));
        d.add("userName", user.get("userName"));
        d.add("mobile", user.get("mobile"));
        d.add("mobileVerified", user.get("mobileVerified"));
        d.addProperty("loginToken", c.openSession(user.get("userName").getAsString()));
        return d;
    }

    /** Icons of the glance map's marker kinds. */
    public Object getMapIcon(StubCall c) {
        return c.data().get("start_mapIcon");
    }

    /** Keeps the logged user's device id. */
    public Object syncPushId(StubCall c) {
        c.requireUser().addProperty("pushId", c.str("pushId"));
        return new JsonObject();
    }
}
