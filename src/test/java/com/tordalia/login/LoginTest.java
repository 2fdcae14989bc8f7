package com.tordalia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.tordalia.StubServerRule;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.activity.BindAccountActivity;
import com.tordalia.app.ui.activity.CommonLoginActivity;
import com.tordalia.app.ui.activity.VerificationAccountActivity;
import com.tordalia.fitcar.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import android.os.Looper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A4 password login, A5 guest login, A8 double back and the pending update, on CommonLoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    static final String HOME = "com.tordalia.app.ui.activity.MainTabActivity";

    @Rule
    public StubServerRule server = new StubServerRule();

    private CommonLoginActivity login(String account, String password) {
        CommonLoginActivity a = Robolectric.buildActivity(CommonLoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_account)).setText(account);
        ((EditText) a.findViewById(R.id.et_account_pass)).setText(password);
        a.findViewById(R.id.tv_login).performClick();
        StubServerRule.settle();
        return a;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void assertHome(CommonLoginActivity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HOME, next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void passwordLoginChecksFieldsThenGoesHome() {
        CommonLoginActivity a = login(" ", "");
        assertEquals(a.getString(R.string.hint_empty_account_and_pass), toast());
        login("", "123456");
        assertEquals(a.getString(R.string.hint_empty_account), toast());
        login("13800000001", " ");
        assertEquals(a.getString(R.string.input_password), toast());
        assertNull(shadowOf(a).getNextStartedActivity());

        a = login("13800000001", "123456");
        assertHome(a);
        assertEquals("13800000001", MyApplication.getPref().username);
        assertEquals("u1001", MyApplication.getPref().userId);
    }

    @Test
    public void wrongPasswordShowsServerNoteAndStays() {
        CommonLoginActivity a = login("13800000001", "654321");
        assertEquals("用户名或密码错误", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void guestLoginGoesHomeAsDemo() {
        CommonLoginActivity a = Robolectric.buildActivity(CommonLoginActivity.class).setup().get();
        a.findViewById(R.id.tv_guest).performClick();
        StubServerRule.settle();
        assertHome(a);
        assertEquals("demo", MyApplication.getPref().username);
    }

    @Test
    public void unverifiedAccountsGetTheVerificationDialog() {
        // Not a phone number: skip or verify with isPhone "3".
        CommonLoginActivity a = login("zhangwei", "abc123");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        TextView right = d.findViewById(R.id.btn_dialog_right);
        assertEquals(a.getString(R.string.verifying_accounts), right.getText().toString());
        right.performClick();
        Intent verify = shadowOf(a).getNextStartedActivity();
        assertEquals(VerificationAccountActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("3", verify.getStringExtra("isPhone"));
        assertEquals("zhangwei", verify.getStringExtra("username"));
        d.findViewById(R.id.btn_dialog_left).performClick();
        assertFalse(d.isShowing());
        assertHome(a);

        // A phone number: check ("1") or change ("2") the phone; closing logs in.
        a = login("13800000005", "123456");
        d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.check_phone_account),
                ((TextView) d.findViewById(R.id.btn_dialog_left)).getText().toString());
        d.findViewById(R.id.btn_dialog_left).performClick();
        assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("isPhone"));
        d.findViewById(R.id.btn_dialog_right).performClick();
        Intent change = shadowOf(a).getNextStartedActivity();
        assertEquals("2", change.getStringExtra("isPhone"));
        assertEquals("13800000005", change.getStringExtra("phone"));
        d.findViewById(R.id.iv_dialog_close).performClick();
        assertHome(a);
    }

    @Test
    public void result772OpensBindPageAnd774OffersCustomerService() {
        CommonLoginActivity a = login("wx_user", "123456");
        Intent bind = shadowOf(a).getNextStartedActivity();
        assertEquals(BindAccountActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("", bind.getStringExtra("openid"));

        a = login("13800000003", "123456");
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("账号已被冻结，请联系客服", ((TextView) d.findViewById(R.id.tv_message)).getText().toString());
        d.findViewById(R.id.btn_dialog_right).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-6666", dial.getDataString());
        d.findViewById(R.id.btn_dialog_left).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void doubleBackExitsUnlessOpenedWithIsBack() {
        CommonLoginActivity a = Robolectric.buildActivity(CommonLoginActivity.class).setup().get();
        a.onBackPressed();
        assertEquals(a.getString(R.string.double_back_exit), toast());
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        Intent back = new Intent(MyApplication.getMInstance(), CommonLoginActivity.class).putExtra("isBack", true);
        a = Robolectric.buildActivity(CommonLoginActivity.class, back).setup().get();
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void downloadedUpdateIsInstalledOnResumeOnce() {
        ActivityController<CommonLoginActivity> c = Robolectric.buildActivity(CommonLoginActivity.class).setup();
        c.pause();
        c.get().getSharedPreferences("download_new_apk", 0).edit()
                .putString("is_show_up", "1").putString("is_show_up_path", "/sdcard/updata.apk").commit();
        c.resume();
        Intent install = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("0", c.get().getSharedPreferences("download_new_apk", 0).getString("is_show_up", ""));
        c.pause().resume();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }
}
