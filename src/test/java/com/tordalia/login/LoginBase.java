package com.tordalia.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.tordalia.StubServerRule;

import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The stand-in server and the view actions the login area's tests share. */
public abstract class LoginBase {
    static final String HOME = "com.tordalia.app.ui.activity.MainTabActivity";

    @Rule
    public StubServerRule server = new StubServerRule();

    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view and waits for the requests it made. */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        StubServerRule.settle();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next screen a started, which must be cls. */
    static Intent next(Activity a, String cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls, i.getComponent().getClassName());
        return i;
    }

    /** The SMS code the server issued to mobile. */
    String code(String mobile) {
        for (com.google.gson.JsonElement e : server.stub.data().getAsJsonArray("login_codes")) {
            if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return e.getAsJsonObject().get("code").getAsString();
            }
        }
        return null;
    }
}
