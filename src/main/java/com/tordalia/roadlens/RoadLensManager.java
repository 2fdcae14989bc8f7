package com.tordalia.roadlens;

import android.content.Context;

import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.google.gson.reflect.TypeToken;
import com.tordalia.myyAggregation.business.MyyHelper;
import com.tordalia.roadlens.entity.CameraCmd;
import com.tordalia.roadlens.entity.LocationLast;
import com.tordalia.roadlens.entity.MapIcon;
import com.tordalia.roadlens.entity.Share;
import com.tordalia.roadlens.entity.ShareLocation;
import com.tordalia.roadlens.entity.UserResource;
import com.tordalia.roadlens.manager.NetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The road lens (vehicle camera) service; its answers come to a RoadlensCmdCallBack on the main thread. */
public class RoadLensManager {
    private static RoadLensManager instance;
    private final Context context;

    private RoadLensManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RoadLensManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new RoadLensManager(context);
        }
        return instance;
    }

    /** The icons of the glance map ("getMapIcon"); sendSuccess gets a MapIcon. */
    public void getMapIcon(final RoadlensCmdCallBack cb, Context ctx) {
        NetManager.post("getMapIcon", params("method", "getMapIcon"), MapIcon.class, null, cb);
    }

    /** The user's remaining looks; sendSuccess gets a UserResource. */
    public void getUserResource(String userId, RoadlensCmdCallBack cb, Context ctx) {
        NetManager.post("roadlenUserResource", params("userId", userId), UserResource.class, null, cb);
    }

    /** Asks a vehicle camera for a clip; sendSuccess gets a CameraCmd (status 6 ready, else requestId). */
    public void sendCameraCmd(String userId, String deviceId, String cameraType, RoadlensCmdCallBack cb, Context ctx) {
        Map<String, String> p = params("userId", userId);
        p.put("deviceId", deviceId);
        p.put("cameraType", cameraType);
        NetManager.post(MyyHelper.CAMERA_CMD, p, CameraCmd.class, null, cb);
    }

    /** The hot spots; sendSuccess gets an ArrayList of ShareLocation. */
    public void getShareLocation(RoadlensCmdCallBack cb, Context ctx) {
        NetManager.post("roadlenShareLocationList", new HashMap<String, String>(), new TypeToken<ArrayList<ShareLocation>>() {
        }.getType(), "shareLocationList", cb);
    }

    /** The last clip of a hot spot; sendSuccess gets a LocationLast. */
    public void getLocationLastResource(String locationId, RoadlensCmdCallBack cb, Context ctx) {
        NetManager.post("roadlenLocationLastResource", params("locationId", locationId), LocationLast.class, null, cb);
    }

    /** The share page of a clip; sendSuccess gets a Share. */
    public void getShareUrl(String resourceFileId, RoadlensCmdCallBack cb, Context ctx) {
        NetManager.post("roadlenShareUrl", params("resourceFileId", resourceFileId), Share.class, null, cb);
    }

    /** Adds a paid look package to the user's looks; sendSuccess gets the new UserResource. */
    public void buyGlancePkg(String userId, RoadlensCmdCallBack cb, Context ctx) {
        NetManager.post("roadlenGlancePkgBuy", params("userId", userId), UserResource.class, null, cb);
    }

    /** Leaves the glance module: its background clip requests stop. */
    public void exitRoadLens() {
        MyyHelper.stopAllMyyBackTasks();
    }

    private static Map<String, String> params(String key, String value) {
        Map<String, String> p = new HashMap<String, String>();
        if (value != null) {
            p.put(key, value);
        }
        return p;
    }
}
