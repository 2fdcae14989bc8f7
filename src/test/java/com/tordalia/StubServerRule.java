package com.tordalia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.tordalia.app.Constants;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.network.OkHttpNetWork;
import com.tordalia.stub.StubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Test base: starts the server stand-in on a free localhost port and points the app at it
 * (Constants.setServer); stops it after the test. Use as {@code @Rule public StubServerRule
 * server = new StubServerRule();} in a Robolectric test.
 */
public class StubServerRule extends ExternalResource {
    public StubServer stub;

    @Override
    protected void before() throws Throwable {
        stub = new StubServer().start();
        Constants.setServer(stub.baseUrl());
    }

    @Override
    protected void after() {
        settle();
        stub.stop();
    }

    /** The store's user record of an account. */
    public JsonObject user(String account) {
        return stub.findUser(account);
    }

    /** Saves a login as a past "signin" left it: the account in the prefs and a server session. */
    public void login(String account) {
        JsonObject u = stub.findUser(account);
        String name = u.get("userName").getAsString();
        Context ctx = RuntimeEnvironment.getApplication();
        UserPrefenrence.getSharedPreferences(ctx).edit()
                .putString("username", name)
                .putString("password", u.get("password").getAsString())
                .putString("userId", u.get("userId").getAsString())
                .putString("login_token", stub.openSession(name))
                .commit();
    }

    /** Runs the main looper until every request has answered and its callbacks ran (10 s at most). */
    public static void settle() {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (OkHttpNetWork.isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (OkHttpNetWork.isIdle()) {
                    return;
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("requests still running after 10 s");
    }
}
