package com.tordalia.roadlens;

import android.content.Context;

import com.google.gson.Gson;
import com.tordalia.app.Constants;
import com.tordalia.network.NetWorkHelpInterf;
import com.tordalia.network.OFNetMessage;
import com.tordalia.network.OkHttpNetWork;
import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.MapIcon;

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
        OkHttpNetWork.getInstance().postResponse("getMapIcon", Constants.SERVER_URL, "{\"method\":\"getMapIcon\"}",
                new NetWorkHelpInterf() {
                    @Override
                    public void uiSuccess(OFNetMessage msg) {
                        cb.sendSuccess(new Gson().fromJson(String.valueOf(msg.rjson.detail), MapIcon.class));
                    }

                    @Override
                    public void uiFailure(OFNetMessage msg) {
                        cb.sendFailture(msg.errors);
                    }

                    @Override
                    public void uiError(OFNetMessage msg) {
                        cb.sendFailture(msg.rjson.resultNote);
                    }

                    @Override
                    public void uiFinish(OFNetMessage msg) {
                    }

                    @Override
                    public void InterruptNet(String threadName) {
                    }
                }, null, null);
    }
}
