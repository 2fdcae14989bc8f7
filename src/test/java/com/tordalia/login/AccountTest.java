package com.tordalia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordalia.StubServerRule;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.activity.CommonLoginActivity;
import com.tordalia.app.ui.activity.ForgetPassActivity;
import com.tordalia.app.ui.activity.HelpServiceActivity;
import com.tordalia.app.ui.activity.QuickRegisterActivity;
import com.tordalia.fitcar.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import android.os.Looper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A6 quick register and A7 forgotten password, handed back to CommonLoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private String code(String mobile) {
        for (JsonElement e : server.stub.data().getAsJsonArray("login_codes")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("mobile").getAsString().equals(mobile)) {
                return o.get("code").getAsString();
            }
        }
        return null;
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        StubServerRule.settle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerNewPhoneThenLogInWithIt() {
        QuickRegisterActivity r = Robolectric.buildActivity(QuickRegisterActivity.class).setup().get();
        TextView svb = r.findViewById(R.id.svb_code);
        click(r, R.id.svb_code);
        assertEquals(r.getString(R.string.hint_input_navi_mobile), toast());
        type(r, R.id.et_phone, "1380000");
        click(r, R.id.svb_code);
        assertEquals(r.getString(R.string.mobile_error), toast());
        assertTrue(svb.isEnabled());

        type(r, R.id.et_phone, "13900000009");
        click(r, R.id.svb_code);
        String code = code("13900000009");
        assertNotNull(code);
        assertFalse(svb.isEnabled());
        assertEquals(r.getString(R.string.resend_after, 60), svb.getText().toString());
        // The countdown outlives the screen: a new one resumes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        QuickRegisterActivity again = Robolectric.buildActivity(QuickRegisterActivity.class).setup().get();
        assertEquals(r.getString(R.string.resend_after, 58), ((TextView) again.findViewById(R.id.svb_code)).getText().toString());

        click(r, R.id.btn_register);
        assertEquals(r.getString(R.string.input_code), toast());
        type(r, R.id.et_code, code);
        click(r, R.id.btn_register);
        assertEquals(r.getString(R.string.input_password), toast());
        type(r, R.id.et_account_pass, "12345");
        click(r, R.id.btn_register);
        assertEquals("密码为6-20个字符串，不包含空格与乱码!", toast());
        type(r, R.id.et_account_pass, "pass123");
        type(r, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
        click(r, R.id.btn_register);
        assertEquals("验证码错误", toast());
        assertNull(shadowOf(r).getNextStartedActivity());

        type(r, R.id.et_code, code);
        click(r, R.id.btn_register);
        assertEquals(LoginTest.HOME, shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13900000009", MyApplication.getPref().username);
        // The countdown was reset: a later visit may send again.
        again = Robolectric.buildActivity(QuickRegisterActivity.class).setup().get();
        assertTrue(again.findViewById(R.id.svb_code).isEnabled());

        CommonLoginActivity l = Robolectric.buildActivity(CommonLoginActivity.class).setup().get();
        type(l, R.id.et_account, "13900000009");
        type(l, R.id.et_account_pass, "pass123");
        click(l, R.id.tv_login);
        assertEquals(LoginTest.HOME, shadowOf(l).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void termsGateRegisterAndBackHandsPhoneToLogin() {
        QuickRegisterActivity r = Robolectric.buildActivity(QuickRegisterActivity.class).setup().get();
        ((CheckBox) r.findViewById(R.id.cb_agree)).setChecked(false);
        assertFalse(r.findViewById(R.id.btn_register).isEnabled());
        ((CheckBox) r.findViewById(R.id.cb_agree)).setChecked(true);
        assertTrue(r.findViewById(R.id.btn_register).isEnabled());
        r.findViewById(R.id.china_privacy_customer_clause_tv).performClick();
        Intent terms = shadowOf(r).getNextStartedActivity();
        assertEquals(HelpServiceActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("3", terms.getStringExtra("requested_page_key"));
        r.findViewById(R.id.user_general_terms_tv).performClick();
        assertEquals("4", shadowOf(r).getNextStartedActivity().getStringExtra("requested_page_key"));

        // Login -> register -> back: the phone comes back and is offered again.
        CommonLoginActivity l = Robolectric.buildActivity(CommonLoginActivity.class).setup().get();
        l.findViewById(R.id.register).performClick();
        ShadowActivity.IntentForResult open = shadowOf(l).getNextStartedActivityForResult();
        r = Robolectric.buildActivity(QuickRegisterActivity.class, open.intent).setup().get();
        type(r, R.id.et_phone, "13900000008");
        r.onBackPressed();
        assertTrue(r.isFinishing());
        shadowOf(l).receiveResult(open.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        l.findViewById(R.id.register).performClick();
        open = shadowOf(l).getNextStartedActivityForResult();
        r = Robolectric.buildActivity(QuickRegisterActivity.class, open.intent).setup().get();
        assertEquals("13900000008", ((EditText) r.findViewById(R.id.et_phone)).getText().toString());
    }

    @Test
    public void forgottenPasswordBothStepsBackToLogin() {
        CommonLoginActivity l = Robolectric.buildActivity(CommonLoginActivity.class).setup().get();
        l.findViewById(R.id.tv_forget_pass).performClick();
        ShadowActivity.IntentForResult open = shadowOf(l).getNextStartedActivityForResult();
        assertEquals(ForgetPassActivity.class.getName(), open.intent.getComponent().getClassName());
        ForgetPassActivity f = Robolectric.buildActivity(ForgetPassActivity.class, open.intent).setup().get();

        click(f, R.id.tv_next);
        assertEquals(f.getString(R.string.hint_empty_account), toast());
        type(f, R.id.et_account, "13800000001");
        click(f, R.id.tv_next);
        // Step 2, with the account filled in.
        assertNotNull(f.findViewById(R.id.svb_code));
        assertEquals("13800000001", ((EditText) f.findViewById(R.id.et_account)).getText().toString());
        type(f, R.id.et_code, "123");
        click(f, R.id.tv_next);
        assertFalse(f.isFinishing());   // no code sent yet: nothing to validate against

        click(f, R.id.svb_code);
        String code = code("13800000001");
        assertEquals("13800000001", f.mMobile);
        assertFalse(f.findViewById(R.id.svb_code).isEnabled());
        type(f, R.id.et_code, "");
        click(f, R.id.tv_next);
        assertEquals(f.getString(R.string.input_code), toast());
        type(f, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
        click(f, R.id.tv_next);
        assertEquals("验证码错误", toast());
        assertFalse(f.isFinishing());
        type(f, R.id.et_code, code);
        click(f, R.id.tv_next);
        assertTrue(f.isFinishing());
        assertEquals(1002, shadowOf(f).getResultCode());
        assertTrue(f.findViewById(R.id.svb_code).isEnabled());

        shadowOf(l).receiveResult(open.intent, 1002, shadowOf(f).getResultIntent());
        l.findViewById(R.id.tv_forget_pass).performClick();
        assertEquals("13800000001", shadowOf(l).getNextStartedActivityForResult().intent.getStringExtra("forget_phone"));
    }

    @Test
    public void forgottenPasswordOfAnAccountNameSendsToItsPhone() {
        Intent i = new Intent(MyApplication.getMInstance(), ForgetPassActivity.class).putExtra("forget_phone", "wx_user");
        ForgetPassActivity f = Robolectric.buildActivity(ForgetPassActivity.class, i).setup().get();
        click(f, R.id.tv_next);
        click(f, R.id.svb_code);
        assertEquals("该账号未绑定手机号", toast());
        assertTrue(f.findViewById(R.id.svb_code).isEnabled());
    }
}
