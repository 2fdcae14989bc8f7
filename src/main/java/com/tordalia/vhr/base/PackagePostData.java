/*
 * Builds the JSON body of each report request; each public method is one request type. pack always
 * writes the method name, adds the stored userId once intContext has set a context, then copies
 * the alternating key and value arguments. Only the application context is kept, so the static
 * field holds no activity.
 */
package com.tordalia.vhr.base;

import android.content.Context;

import com.tordalia.app.pref.UserPrefenrence;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request params of the report module: JSON naming the method, the user and the method's values.
 */
public class PackagePostData {
    private static Context mContext;

    public static void intContext(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * keyValues alternate key and value, e.g. monthReportList(2, 10) gives method, userId, page 2
     * and pageSize 10, with the ints staying JSON numbers. A JSONException stops the filling, but
     * the partial JSON is still returned.
     */
    private static String pack(String method, Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            json.put("method", method);
            if (mContext != null) {
                json.put("userId", UserPrefenrence.getSharedPreferences(mContext).getString("userId", ""));
            }
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String vehicleProperty(String objId) {
        return pack("vehicleProperty", "objId", objId);
    }

    public static String monthReportList(int page, int pageSize) {
        return pack("monthReportList", "page", page, "pageSize", pageSize);
    }

    public static String getMonthReportDetail(String recId) {
        return pack("getMonthReportDetail", "recId", recId);
    }

    public static String getVehicleExamEvent(String objId) {
        return pack("getVehicleExamEvent", "objId", objId);
    }
}
