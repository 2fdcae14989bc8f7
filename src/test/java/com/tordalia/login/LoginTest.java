/*
 * Drives CommonLoginActivity against the stub server. Each login() call starts a fresh activity,
 * fills the account and password fields and taps login; the test then reads the latest toast, the
 * latest dialog or the next started activity. The tests cover empty-field hints, password and
 * guest login into MainTabActivity, verification-dialog routing by the isPhone extra, server error
 * replies, the double-back exit and a downloaded update offered once on resume.
 */
package com.tordalia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.activity.CommonLoginActivity;
import com.tordalia.fitcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** A4 password login, A5 guest login, A8 double back and the pending update, on CommonLoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends LoginBase {
    static final String VERIFY = "com.tordalia.app.ui.activity.VerificationAccountActivity";

    /**
     * A new activity is started on every call, so several logins in one test never share field
     * contents or pending intents.
     */
    private CommonLoginActivity login(String account, String password) {
        CommonLoginActivity a = start(CommonLoginActivity.class, null);
        type(a, R.id.et_account, account);
        type(a, R.id.et_account_pass, password);
        click(a, R.id.tv_login);
        return a;
    }

    /**
     * Home counts as reached only if MainTabActivity is the next started activity and the login
     * screen is finishing.
     */
    private static void assertHome(CommonLoginActivity a) {
        next(a, HOME);
        assertTrue(a.isFinishing());
    }

    @Test
    public void passwordLoginChecksFieldsThenGoesHome() {
        // A space-only account with an empty password gets the combined hint. Only the latest
        // toast is readable, so each case is checked right after its own login.
        CommonLoginActivity a = login(" ", "");
        assertEquals(a.getString(R.string.hint_empty_account_and_pass), toast());
        login("", "123456");
        assertEquals(a.getString(R.string.hint_empty_account), toast());
        // A password of one space is treated as missing and gets the input_password prompt, not a
        // server reply.
        login(U, " ");
        assertEquals(a.getString(R.string.input_password), toast());

        assertHome(login(U, "123456"));
        assertEquals("u1001", MyApplication.getPref().userId);
    }

    @Test
    public void guestLoginGoesHomeAsDemo() {
        CommonLoginActivity a = start(CommonLoginActivity.class, null);
        click(a, R.id.tv_guest);
        assertHome(a);
        assertEquals("demo", MyApplication.getPref().username);
    }

    @Test
    public void unverifiedAccountsGetTheVerificationDialog() {
        // Not a phone number: verify with isPhone "3", or skip and go home.
        CommonLoginActivity a = login("zhangwei", "abc123");
        Dialog d = dialog();
        d.findViewById(R.id.btn_dialog_right).performClick();
        // The right and left buttons of one dialog are pressed in turn. The first press opens
        // verification, and only the second press closes the dialog and goes home.
        assertEquals("3", next(a, VERIFY).getStringExtra("isPhone"));
        d.findViewById(R.id.btn_dialog_left).performClick();
        assertFalse(d.isShowing());
        assertHome(a);

        // A phone number: check ("1") or change ("2") it; closing logs in.
        a = login("13800000005", "123456");
        d = dialog();
        d.findViewById(R.id.btn_dialog_left).performClick();
        assertEquals("1", next(a, VERIFY).getStringExtra("isPhone"));
        d.findViewById(R.id.btn_dialog_right).performClick();
        assertEquals("2", next(a, VERIFY).getStringExtra("isPhone"));
        // The close icon also ends in home, like the left button for a non-phone account.
        d.findViewById(R.id.iv_dialog_close).performClick();
        assertHome(a);
    }

    @Test
    public void loginErrors() {
        CommonLoginActivity a = login(U, "654321");
        assertEquals("用户名或密码错误", toast());
        // A wrong password only toasts the server's message and starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());

        a = login("wx_user", "123456");   // 772
        // The openid extra passed on to BindAccountActivity is an empty string, not null.
        assertEquals("", next(a, "com.tordalia.app.ui.activity.BindAccountActivity").getStringExtra("openid"));

        a = login("13800000003", "123456");   // 774
        Dialog d = dialog();
        assertEquals("账号已被冻结，请联系客服", ((TextView) d.findViewById(R.id.tv_message)).getText().toString());
        d.findViewById(R.id.btn_dialog_right).performClick();
        // The right button of the frozen-account dialog opens the dialer on the service number
        // given below.
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-6666", dial.getDataString());
        d.findViewById(R.id.btn_dialog_left).performClick();
        // The left button only dismisses the dialog; the login screen stays open.
        assertFalse(d.isShowing() || a.isFinishing());
    }

    @Test
    public void doubleBackExitsUnlessOpenedWithIsBack() {
        CommonLoginActivity a = start(CommonLoginActivity.class, null);
        a.onBackPressed();
        assertEquals(a.getString(R.string.double_back_exit), toast());
        // Idling 2100 ms lets the double-back window lapse. The next press then counts as a first
        // press again and does not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        a.onBackPressed();
        assertFalse(a.isFinishing());
        // A second press inside the window finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // With isBack set, one back press finishes at once, with no toast round.
        a = start(CommonLoginActivity.class, new Intent().putExtra("isBack", true));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void downloadedUpdateIsInstalledOnResumeOnce() {
        // The activity is paused before the update flags are written, so the resume below is the
        // first one to see them.
        ActivityController<CommonLoginActivity> c = Robolectric.buildActivity(CommonLoginActivity.class).setup().pause();
        c.get().getSharedPreferences("download_new_apk", 0).edit()
                .putString("is_show_up", "1").putString("is_show_up_path", "/sdcard/updata.apk").commit();
        c.resume();
        // The started intent's MIME type is the APK package type.
        assertEquals("application/vnd.android.package-archive", shadowOf(c.get()).getNextStartedActivity().getType());
        // A second pause and resume starts nothing, so the same saved update is offered only once.
        c.pause().resume();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }
}
