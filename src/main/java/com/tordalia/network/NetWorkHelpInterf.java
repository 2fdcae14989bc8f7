package com.tordalia.network;

/** Receiver of a request's outcome; every call comes on the main thread. */
public interface NetWorkHelpInterf {
    void uiSuccess(OFNetMessage msg);

    void uiFailure(OFNetMessage msg);

    void uiError(OFNetMessage msg);

    void uiFinish(OFNetMessage msg);

    void InterruptNet(String threadName);
}
