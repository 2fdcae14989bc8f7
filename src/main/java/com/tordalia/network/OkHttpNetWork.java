/*
 * Runs server calls through one shared client. postResponse builds a POST, records the Call under
 * its request name, counts it in PENDING and enqueues it. OkHttp's thread fills the OFNetMessage
 * from the reply, and deliver posts the outcome to the main thread, where the receiver's callbacks
 * run and the counter drops. cancel looks a call up by name, and forget drops the call once it has
 * finished.
 */
package com.tordalia.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.UserPrefenrence;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a request (JSON params) to the server over OkHttp and hands the reply to a
 * {@link NetWorkHelpInterf} on the main thread: uiSuccess (result 0) or uiError (other result),
 * uiFailure (no reply), then uiFinish. The request name goes in the header "X-Request-Name", the
 * logged user's token and id in "token" and "userId". Every URL is sent to the server address
 * setting ({@link Constants#SERVER_URL}): its scheme and host replace the ones the URL names.
 */
public class OkHttpNetWork {
    /**
     * The JSON body type of every request.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpNetWork instance;
    /** Requests whose callbacks have not all run yet. */
    private static final AtomicInteger PENDING = new AtomicInteger();

    /**
     * Connect timeout is 15 s and read timeout 30 s; a timeout ends in onFailure and so in
     * uiFailure.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by request name and guarded by synchronizing on the map itself; a second request with
     * the same name replaces the first here, so cancel then reaches only the newer one.
     */
    private final Map<String, Call> calls = new HashMap<>();
    private final Gson gson = new Gson();

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized OkHttpNetWork getInstance() {
        if (instance == null) {
            instance = new OkHttpNetWork();
        }
        return instance;
    }

    /** True when no request is running or waiting to deliver its callbacks. */
    public static boolean isIdle() {
        return PENDING.get() == 0;
    }

    /** The URL actually called: the address setting's scheme/host/port with the path of url. */
    public static String resolve(String url) {
        HttpUrl server = HttpUrl.parse(Constants.SERVER_URL);
        HttpUrl u = url == null ? null : HttpUrl.parse(url);
        // If the setting or url is null or cannot be parsed, the setting itself is returned and
        // url's path is lost.
        if (server == null || u == null) {
            return Constants.SERVER_URL;
        }
        // Only scheme, host and port are swapped, while the path, query and fragment of url stay.
        // For example, an http url on host g with /a?b=1, under a setting of https on host h port
        // 8443, resolves to https on h:8443 with /a?b=1.
        return u.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString();
    }

    public void postResponse(final String threadName, String url, final String params,
                             final NetWorkHelpInterf cb, OFNetMessage message, Map<String, String> headers) {
        // The caller may pass a message pre-filled with beanType and object; that same instance is
        // filled in and handed to the callbacks.
        final OFNetMessage msg = message == null ? new OFNetMessage() : message;
        msg.threadName = threadName;
        msg.params = params;
        // Null params are sent as an empty JSON object.
        Request.Builder rb = new Request.Builder().url(resolve(url))
                .post(RequestBody.create(JSON, params == null ? "{}" : params))
                .header("X-Request-Name", threadName == null ? "" : threadName);
        UserPrefenrence pref = MyApplication.getPref();
        if (pref != null) {
            rb.header("token", pref.login_token == null ? "" : pref.login_token);
            rb.header("userId", pref.userId == null ? "" : pref.userId);
        }
        // Caller headers are applied last, so they override the name, token and userId headers of
        // the same name.
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                rb.header(e.getKey(), e.getValue());
            }
        }
        Call call = client.newCall(rb.build());
        synchronized (calls) {
            calls.put(threadName, call);
        }
        // Counted before enqueue, so the decrement in deliver cannot run first.
        PENDING.incrementAndGet();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                forget(threadName, call);
                // A cancelled call arrives here as an IOException and becomes InterruptNet instead
                // of uiFailure.
                if (call.isCanceled()) {
                    deliver(cb, msg, 3);
                } else {
                    msg.errors = e.getMessage() == null ? e.toString() : e.getMessage();
                    deliver(cb, msg, 2);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                forget(threadName, call);
                try {
                    // A non-2xx status is a failure; status 500, for example, gives errors "HTTP
                    // 500".
                    if (!response.isSuccessful()) {
                        msg.errors = "HTTP " + response.code();
                        deliver(cb, msg, 2);
                        return;
                    }
                    msg.results = response.body().string();
                    // Parsing throws on text that is not a JSON object, and the outer catch turns
                    // that into uiFailure; a missing result reads as -1 and goes to uiError.
                    msg.rjson = ResultJson.parse(msg.results);
                    if (msg.beanType != null) {
                        try {
                            Object bean = gson.fromJson(msg.results, msg.beanType);
                            // A reply that does not fit beanType, or a type not extending
                            // OFBaseBean, leaves responsebean null, but the call is still
                            // delivered by its result code.
                            msg.responsebean = bean instanceof OFBaseBean ? (OFBaseBean) bean : null;
                        } catch (RuntimeException e) {
                            msg.responsebean = null;
                        }
                    }
                    deliver(cb, msg, msg.rjson.result == 0 ? 0 : 1);
                } catch (Exception e) {
                    msg.errors = e.getMessage() == null ? e.toString() : e.getMessage();
                    deliver(cb, msg, 2);
                } finally {
                    // Closes the response on every path, including the early return.
                    response.close();
                }
            }
        });
    }

    /** Cancels the running request of that name; the receiver gets InterruptNet. */
    public void cancel(String threadName) {
        Call c;
        synchronized (calls) {
            c = calls.remove(threadName);
        }
        // Unknown or already finished names are ignored.
        if (c != null) {
            c.cancel();
        }
    }

    private void forget(String threadName, Call call) {
        synchronized (calls) {
            // Removes the entry only if it is still this call, so a finishing older call does not
            // evict a newer one with the same name.
            if (calls.get(threadName) == call) {
                calls.remove(threadName);
            }
        }
    }

    /** kind: 0 success, 1 server error, 2 failure, 3 interrupted. */
    private void deliver(final NetWorkHelpInterf cb, final OFNetMessage msg, final int kind) {
        // Runs on the main looper, whatever thread called deliver.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no receiver nothing is called, but the outer finally still lowers
                    // PENDING.
                    if (cb == null) {
                        return;
                    }
                    // An interrupted call gets InterruptNet only, with no uiFinish.
                    if (kind == 3) {
                        cb.InterruptNet(msg.threadName);
                        return;
                    }
                    try {
                        if (kind == 0) {
                            cb.uiSuccess(msg);
                        } else if (kind == 1) {
                            cb.uiError(msg);
                        } else {
                            cb.uiFailure(msg);
                        }
                    } finally {
                        // uiFinish runs even if the chosen ui callback throws.
                        cb.uiFinish(msg);
                    }
                } finally {
                    // Lowered only after the callbacks ran, so isIdle stays false until the
                    // receiver has handled the outcome.
                    PENDING.decrementAndGet();
                }
            }
        });
    }
}
