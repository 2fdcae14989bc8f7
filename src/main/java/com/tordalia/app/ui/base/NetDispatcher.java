package com.tordalia.app.ui.base;

import android.text.TextUtils;

import com.tordalia.app.Constants;
import com.tordalia.network.NetWorkHelpInterf;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.network.OkHttpNetWork;

/** Hands a reply to a screen unless it is gone, closing the screen's HUD for that request first. */
abstract class NetDispatcher implements NetWorkHelpInterf {
    private final NetWorkHelpInterf target;

    NetDispatcher(NetWorkHelpInterf target) {
        this.target = target;
    }

    /** Posts a request to the server; tag comes back as msg.object. */
    void post(String threadName, String params, Class<?> beanClass, Object tag) {
        OFNetMessage msg = new OFNetMessage();
        msg.beanType = beanClass;
        msg.object = tag;
        OkHttpNetWork.getInstance().postResponse(threadName, Constants.SERVER_URL, params, this, msg, null);
    }

    /** The server's note of an error reply ("" when none). */
    static String errorNote(OFNetMessage msg) {
        String note = msg.rjson == null ? null : msg.rjson.resultNote;
        if (TextUtils.isEmpty(note) && msg.responsebean instanceof OFBaseBean) {
            note = msg.responsebean.resultNote;
        }
        return note == null ? "" : note;
    }

    /** False once the screen is destroyed: its replies are dropped. */
    abstract boolean alive();

    abstract void hideHUD(String tag);

    @Override
    public void uiSuccess(OFNetMessage msg) {
        if (alive()) {
            target.uiSuccess(msg);
        }
    }

    @Override
    public void uiFailure(OFNetMessage msg) {
        if (alive()) {
            target.uiFailure(msg);
        }
    }

    @Override
    public void uiError(OFNetMessage msg) {
        if (alive()) {
            target.uiError(msg);
        }
    }

    @Override
    public void uiFinish(OFNetMessage msg) {
        hideHUD(msg.threadName);
        if (alive()) {
            target.uiFinish(msg);
        }
    }

    @Override
    public void InterruptNet(String threadName) {
        hideHUD(threadName);
        if (alive()) {
            target.InterruptNet(threadName);
        }
    }
}
