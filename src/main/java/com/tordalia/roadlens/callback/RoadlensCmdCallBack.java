package com.tordalia.roadlens.callback;

/** Outcome of a RoadLensManager call, on the main thread. */
public interface RoadlensCmdCallBack {
    void sendSuccess(Object object);

    void sendFailture(String msg);
}
