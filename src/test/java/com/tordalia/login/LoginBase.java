/*
 * Shared helpers for the login-area Robolectric tests, which extend this class. Each test gets its
 * own StubServerRule. The static helpers start an activity through its full lifecycle, type into
 * and click views, and read the latest dialog, toast or started activity. click settles the server
 * after each tap, so replies are handled before a test asserts. code reads a login code the server
 * has recorded.
 */
package com.tordalia.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.tordalia.StubServerRule;

import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The server stand-in and view actions for the login area's tests. */
public abstract class LoginBase {
    static final String U = "13800000001";
    static final String HOME = "com.tordalia.app.ui.activity.MainTabActivity";

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * setup() runs create, start, resume and visible, so the returned activity is laid out and its
     * views can be found at once.
     */
    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Settling after every click lets any request the click sent get its reply before the
        // caller checks toasts, dialogs or started activities.
        StubServerRule.settle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Pops the next started activity off the shadow's queue, fails unless its component class is
     * cls, and returns the intent so callers can read its extras.
     */
    static Intent next(Activity a, String cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls, i.getComponent().getClassName());
        return i;
    }

    /**
     * Walks the server data's login_codes array and returns the code of the first entry whose
     * mobile matches; null when no entry matches.
     */
    String code(String mobile) {
        for (com.google.gson.JsonElement e : server.stub.data().getAsJsonArray("login_codes")) {
            if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return e.getAsJsonObject().get("code").getAsString();
            }
        }
        return null;
    }
}
