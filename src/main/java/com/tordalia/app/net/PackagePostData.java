/*
 * Builds every request body as a JSON string. Each public method names one server method and
 * passes its parameters to build as alternating name and value arguments. build puts "method" and
 * then each pair into one object. Null values become empty strings and List values become JSON
 * arrays, so callers can pass missing fields and lists directly. The methods keep no state.
 */
package com.tordalia.app.net;

import android.content.Context;

import com.tordalia.app.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Builds the params of each request: a JSON object {"method": name, <param>: value, ...}. The
 * server reads the params by these names.
 */
public class PackagePostData {

    /**
     * kv must alternate a String name and a value. A trailing name without a value is skipped
     * because the loop needs i + 1 < kv.length, so five arguments give two pairs. A non-String
     * name throws ClassCastException.
     */
    private static String build(String method, Object... kv) {
        JSONObject o = new JSONObject();
        try {
            o.put("method", method);
            for (int i = 0; i + 1 < kv.length; i += 2) {
                Object v = kv[i + 1];
                // Wrapping in JSONArray makes a list, such as the segment end times, go out as a
                // JSON array.
                if (v instanceof List) {
                    v = new JSONArray((List<?>) v);
                }
                // Null is sent as "" so every named key appears in the body; JSONObject.put with a
                // null value would remove the key instead.
                o.put((String) kv[i], v == null ? "" : v);
            }
        } catch (JSONException e) {
            // A JSONException, e.g. from a non-finite double, is rethrown unchecked, so callers
            // need no try block.
            throw new IllegalArgumentException(e);
        }
        return o.toString();
    }

    // start and account

    /** The city and the app's version, by which the server tells whether an update is due. */
    public static String init(String currentCity) {
        // Any failure reading the package info leaves versionCode 0, which is still sent.
        int versionCode = 0;
        try {
            Context ctx = MyApplication.getMInstance();
            versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            versionCode = 0;
        }
        // Gives an object with method "init", currentCity, os "android" and the app's versionCode
        // as a number.
        return build("init", "currentCity", currentCity, "os", "android", "versionCode", versionCode);
    }

    /**
     * os and resolution come from the caller here, unlike init, which fixes os to "android".
     */
    public static String checkLoadingConfigNeedUpdate(String pushTime, String os, String resolution) {
        return build("checkLoadingConfigNeedUpdate", "pushTime", pushTime, "os", os, "resolution", resolution);
    }

    public static String getLoadingConfigListForApp(String os, String resolution) {
        return build("getLoadingConfigListForApp", "os", os, "resolution", resolution);
    }

    /**
     * All seven keys are always sent; fields of an unused login route go out as empty strings when
     * passed null.
     */
    public static String appUserSignin(String userName, String password, String verifyCode, String thirdPlatform,
                                       String openId, String accessToken, String loginToken) {
        return build("appUserSignin", "userName", userName, "password", password, "verifyCode", verifyCode,
                "thirdPlatform", thirdPlatform, "openId", openId, "accessToken", accessToken, "loginToken", loginToken);
    }

    /**
     * type is sent as a JSON number, not a string.
     */
    public static String genMobileVerifyCodeV2(String mobile, int type) {
        return build("genMobileVerifyCodeV2", "mobile", mobile, "type", type);
    }

    public static String mobileValidateV2(String code, String mobile, int type) {
        return build("mobileValidateV2", "code", code, "mobile", mobile, "type", type);
    }

    /** The new password of the account of mobile, with the forgotten-password code sent to it. */
    public static String resetPassword(String mobile, String code, String password) {
        return build("resetPassword", "mobile", mobile, "code", code, "password", password);
    }

    public static String appUserRegister(String userName, String password, String mobile, String email,
                                         String loginName, String dynamicCode) {
        return build("appUserRegister", "userName", userName, "password", password, "mobile", mobile,
                "email", email, "loginName", loginName, "dynamicCode", dynamicCode);
    }

    /** Reports the device (push id) of the logged user. */
    public static String syncPushId(String userId, String pushId) {
        // os is fixed to "android" here, as in init.
        return build("syncPushId", "userId", userId, "pushId", pushId, "os", "android");
    }

    // main tabs

    public static String availableObjList() {
        // Sends only the method name: {"method":"availableObjList"}.
        return build("availableObjList");
    }

    public static String getNewMsgCount(String userId) {
        return build("getNewMsgCount", "userId", userId);
    }

    /**
     * content is the scanned text as read; the reply is ScanQRCodeBean.
     */
    public static String scanQRCode(String content) {
        return build("scanQRCode", "content", content);
    }

    // home

    public static String setDefaultServiceObj(String objId) {
        return build("setDefaultServiceObj", "objId", objId);
    }

    public static String closeNavigateTaskGroup(String groupId, String userId, String status, String note) {
        return build("closeNavigateTaskGroup", "groupId", groupId, "userId", userId, "status", status, "note", note);
    }

    public static String queryHisVehicles() {
        return build("queryHisVehicles");
    }

    public static String getVehServiceUrlConfig(String objId, String category) {
        return build("getVehServiceUrlConfig", "objId", objId, "category", category);
    }

    /**
     * This overload turns category into a string but sends page as a number; the other overload
     * sends objId and category instead.
     */
    public static String getVehServiceUrlConfig(int category, String provinceId, int page) {
        return build("getVehServiceUrlConfig", "category", String.valueOf(category), "provinceId", provinceId,
                "page", page);
    }

    public static String getSelectMobilePhone() {
        return build("getSelectMobilePhone");
    }

    /**
     * This method and displayColumnService take the same two values in opposite argument order;
     * the keys, not the order, decide what the server reads.
     */
    public static String appDynamicDisplayColumn(String provinceId, String provinceName) {
        return build("appDynamicDisplayColumn", "provinceId", provinceId, "provinceName", provinceName);
    }

    public static String cmsCarouselFigureV1(String vspId, String authId, String brandId, String productLineId) {
        return build("cmsCarouselFigureV1", "vspId", vspId, "authId", authId, "brandId", brandId,
                "productLineId", productLineId);
    }

    /**
     * Each of the four strings is sent as "" when null, so a missing objId still yields an objId
     * key.
     */
    public static String firstPageData(String mobileId, String cityName, String userId, String objId) {
        return build("firstPageData", "mobileId", mobileId, "cityName", cityName, "userId", userId, "objId", objId);
    }

    public static String getWeatherAndWashIndex(String cityId, String cityName) {
        return build("getWeatherAndWashIndex", "cityId", cityId, "cityName", cityName);
    }

    public static String getVehicleRest(String cityId, String cityName) {
        return build("getVehicleRest", "cityId", cityId, "cityName", cityName);
    }

    public static String getLastVehicleExamV1(String objId) {
        return build("getLastVehicleExamV1", "objId", objId);
    }

    public static String getVehicleDrivingBehaviorScore(String objId, String userId) {
        return build("getVehicleDrivingBehaviorScore", "objId", objId, "userId", userId);
    }

    public static String checkDrivingBehaviorCond(String userId, String objId) {
        return build("checkDrivingBehaviorCond", "userId", userId, "objId", objId);
    }

    public static String isSupportGuiZhouService(String cityId) {
        return build("isSupportGuiZhouService", "cityId", cityId);
    }

    public static String getUserBannerImg() {
        return build("getUserBannerImg");
    }

    public static String isSerContactOutOfDate(String objId) {
        return build("isSerContactOutOfDate", "objId", objId);
    }

    /**
     * Coordinates are sent as strings, not numbers.
     */
    public static String cityTreeByCurrentCity(String longitude, String latitude, String cityName) {
        return build("cityTreeByCurrentCity", "longitude", longitude, "latitude", latitude, "cityName", cityName);
    }

    // services

    public static String cmsInfoBannerList() {
        return build("cmsInfoBannerList");
    }

    /** Whether the logged user's phone is verified (detail.pass 1). */
    public static String checkeMobileValidatePass() {
        return build("checkeMobileValidatePass");
    }

    public static String displayColumnService(String provinceName, String provinceId) {
        return build("displayColumnService", "provinceName", provinceName, "provinceId", provinceId);
    }

    public static String getGrantedVehicleList(int type) {
        return build("getGrantedVehicleList", "type", type);
    }

    public static String vehicleProperty(String objId) {
        return build("vehicleProperty", "objId", objId);
    }

    /**
     * pageNo and pageSize go as numbers; the reply's pageNo and pages tell which page came back.
     */
    public static String webPointsRecord(String userId, int pageNo, int pageSize) {
        return build("webPointsRecord", "userId", userId, "pageNo", pageNo, "pageSize", pageSize);
    }

    public static String serviceDeptDetail(String deptId, String source) {
        return build("serviceDeptDetail", "deptId", deptId, "source", source);
    }

    public static String monthStatistics(String objId, String month) {
        return build("monthStatistics", "objId", objId, "month", month);
    }

    // tracks and driving score

    public static String trackSegListWithTimeNew(String objId, String startTime, String endTime) {
        // Same parameters as trackSegmentListWithTime; only the method name differs.
        return build("trackSegListWithTimeNew", "objId", objId, "startTime", startTime, "endTime", endTime);
    }

    public static String trackSegmentListWithTime(String objId, String startTime, String endTime) {
        return build("trackSegmentListWithTime", "objId", objId, "startTime", startTime, "endTime", endTime);
    }

    /**
     * The key here is beginTime, where the track list requests use startTime; the server reads
     * each key by its exact name.
     */
    public static String delTrackSegment(String objId, String isDelete, String recUid, String beginTime, String endTime) {
        return build("delTrackSegment", "objId", objId, "isDelete", isDelete, "recUid", recUid,
                "beginTime", beginTime, "endTime", endTime);
    }

    /**
     * Same keys as delTrackSegment, with mark in place of isDelete.
     */
    public static String markTrackSegment(String objId, String mark, String recUid, String beginTime, String endTime) {
        return build("markTrackSegment", "objId", objId, "mark", mark, "recUid", recUid,
                "beginTime", beginTime, "endTime", endTime);
    }

    /**
     * recUid comes first in the arguments, unlike the other track requests; the JSON keys do not
     * depend on argument order.
     */
    public static String segTrackPressData(String recUid, String objId, String startTime, String endTime) {
        return build("segTrackPressData", "recUid", recUid, "objId", objId, "startTime", startTime, "endTime", endTime);
    }

    /**
     * times goes out as a JSON array, one entry per segment end time, and the reply lists its
     * photos in the same order.
     */
    public static String getRoadlenTrackSegmentParkEventPhotos(List<String> times, String objId) {
        return build("getRoadlenTrackSegmentParkEventPhotos", "times", times, "objId", objId);
    }

    public static String getUBIChart(String objId) {
        return build("getUBIChart", "objId", objId);
    }
}
