/*
 * Copies the logged user's settings from the private prefs file "user_pref" into public fields,
 * refreshed by the inherited listener after any edit to the file. Most values are strings
 * defaulting to ""; three are ints, and hasDailyAttendence defaults to the text "false". The car
 * list is stored as one JSON string under "mycars" and parsed with Gson on every reload.
 */
package com.tordalia.app.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tordalia.oxygen.bean.CarInfo;

import java.util.ArrayList;

/** The logged user's settings; the fields follow the prefs file whenever it changes. */
public class UserPrefenrence extends BasePrefenrence {
    public static final String NAME = "user_pref";

    public String username;
    public String password;
    public String userId;
    public String login_token;
    public String third_platform;
    public String open_id;
    public String access_token;
    public String defaultPrivObjId;
    public int defaultPrivIndex;
    public String hasDailyAttendence;
    public String operatorCorpId;
    public String operatorDeptId;
    public String provinceId;
    public String cityName;
    public String task_examScore;
    public String task_examResultType;
    public int firstOpen;
    public int pass;
    /** The user's cars, from the JSON kept under "mycars" (empty when none). */
    public ArrayList<CarInfo> privateCars = new ArrayList<CarInfo>();

    public static SharedPreferences getSharedPreferences(Context ctx) {
        return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public UserPrefenrence(Context ctx) {
        super(ctx, NAME);
        loadPres();
    }

    @Override
    public void loadPres() {
        username = sp.getString("username", "");
        password = sp.getString("password", "");
        userId = sp.getString("userId", "");
        login_token = sp.getString("login_token", "");
        third_platform = sp.getString("third_platform", "");
        open_id = sp.getString("open_id", "");
        access_token = sp.getString("access_token", "");
        defaultPrivObjId = sp.getString("defaultPrivObjId", "");
        // Absent index reads as 0.
        defaultPrivIndex = sp.getInt("defaultPrivIndex", 0);
        operatorCorpId = sp.getString("operatorCorpId", "");
        operatorDeptId = sp.getString("operatorDeptId", "");
        provinceId = sp.getString("provinceId", "");
        cityName = sp.getString("cityName", "");
        task_examScore = sp.getString("task_examScore", "");
        task_examResultType = sp.getString("task_examResultType", "");
        // firstOpen reads 1 until some value is stored under the key; pass reads 0.
        firstOpen = sp.getInt("firstOpen", 1);
        pass = sp.getInt("pass", 0);
        hasDailyAttendence = sp.getString("hasDailyAttendence", "false");
        // A null default lets TextUtils.isEmpty treat an absent key and an empty string alike, as
        // no cars.
        String cars = sp.getString("mycars", null);
        ArrayList<CarInfo> list = null;
        if (!TextUtils.isEmpty(cars)) {
            try {
                // The TypeToken carries the generic element type, so Gson builds CarInfo objects
                // rather than maps.
                list = new Gson().fromJson(cars, new TypeToken<ArrayList<CarInfo>>() {
                }.getType());
            } catch (RuntimeException e) {
                // Malformed JSON makes Gson throw a RuntimeException; catching it turns a bad
                // stored value into an empty list instead of a crash in the listener.
                list = null;
            }
        }
        // privateCars is never null after a load: Gson also returns null for the JSON text null.
        // Each reload assigns a new list, so a list reference held elsewhere stops following the
        // file.
        privateCars = list == null ? new ArrayList<CarInfo>() : list;
    }
}
