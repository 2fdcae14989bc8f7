/*
 * Runs quick registration and password recovery through the LoginBase helpers. Each input rule is
 * checked by the toast it shows, and each success path by the screen it starts or the result it
 * hands back. The login screen starts both screens for a result, and the tests feed that result
 * back by hand, so the phone entered on the child screen returns in the login screen's next
 * request. Both flows end by logging in with the new password and expecting HOME.
 */
package com.tordalia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tordalia.app.ui.activity.CommonLoginActivity;
import com.tordalia.app.ui.activity.ForgetPassActivity;
import com.tordalia.app.ui.activity.QuickRegisterActivity;
import com.tordalia.fitcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

/** A6 quick register and A7 forgotten password, each handing the phone back to CommonLoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends LoginBase {

    /**
     * Checks the rules in the order the screen applies them: phone empty, phone malformed, code
     * empty, password empty, password too short and code wrong. Only then does a correct submit
     * start HOME.
     */
    @Test
    public void registerNewPhoneThenLogInWithIt() {
        QuickRegisterActivity r = start(QuickRegisterActivity.class, null);
        TextView svb = r.findViewById(R.id.svb_code);
        click(r, R.id.svb_code);
        assertEquals(r.getString(R.string.hint_input_navi_mobile), toast());
        // Seven digits fail the phone check that the eleven digits of 13900000009 pass.
        type(r, R.id.et_phone, "1380000");
        click(r, R.id.svb_code);
        assertEquals(r.getString(R.string.mobile_error), toast());

        type(r, R.id.et_phone, "13900000009");
        click(r, R.id.svb_code);
        // Reads back the code this request issued for the phone, so the test never hard-codes it.
        String code = code("13900000009");
        assertFalse(svb.isEnabled());
        // The countdown outlives the screen: a new one resumes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView svb2 = start(QuickRegisterActivity.class, null).findViewById(R.id.svb_code);
        assertEquals(r.getString(R.string.resend_after, 58), svb2.getText().toString());

        click(r, R.id.btn_register);
        assertEquals(r.getString(R.string.input_code), toast());
        type(r, R.id.et_code, code);
        click(r, R.id.btn_register);
        assertEquals(r.getString(R.string.input_password), toast());
        // Five characters, one short of the six the message requires.
        type(r, R.id.et_account_pass, "12345");
        click(r, R.id.btn_register);
        assertEquals("密码为6-20个字符串，不包含空格与乱码!", toast());
        type(r, R.id.et_account_pass, "pass123");
        // A wrong code paired with a valid password shows that the code is checked only after
        // every local rule passes.
        type(r, R.id.et_code, "x");
        click(r, R.id.btn_register);
        assertEquals("验证码错误", toast());
        // No screen is started while any rule fails.
        assertNull(shadowOf(r).getNextStartedActivity());

        type(r, R.id.et_code, code);
        click(r, R.id.btn_register);
        next(r, HOME);
        // The countdown was reset: a later visit may send again.
        assertTrue(start(QuickRegisterActivity.class, null).findViewById(R.id.svb_code).isEnabled());

        // The account just registered logs in with the password chosen above.
        CommonLoginActivity l = start(CommonLoginActivity.class, null);
        type(l, R.id.et_account, "13900000009");
        type(l, R.id.et_account_pass, "pass123");
        click(l, R.id.tv_login);
        next(l, HOME);
    }

    /**
     * Unchecking the agreement disables register, and the two clause links open
     * HelpServiceActivity at pages "3" and "4". Backing out with a phone typed hands that phone to
     * the login screen, which passes it to the next register screen.
     */
    @Test
    public void termsGateRegisterAndBackHandsPhoneToLogin() {
        CommonLoginActivity l = start(CommonLoginActivity.class, null);
        l.findViewById(R.id.register).performClick();
        IntentForResult open = shadowOf(l).getNextStartedActivityForResult();
        QuickRegisterActivity r = start(QuickRegisterActivity.class, open.intent);
        ((CheckBox) r.findViewById(R.id.cb_agree)).setChecked(false);
        assertFalse(r.findViewById(R.id.btn_register).isEnabled());
        r.findViewById(R.id.china_privacy_customer_clause_tv).performClick();
        String help = "com.tordalia.app.ui.activity.HelpServiceActivity";
        assertEquals("3", next(r, help).getStringExtra("requested_page_key"));
        r.findViewById(R.id.user_general_terms_tv).performClick();
        assertEquals("4", next(r, help).getStringExtra("requested_page_key"));

        type(r, R.id.et_phone, "13900000008");
        r.onBackPressed();
        assertTrue(r.isFinishing());
        // The login screen receives the register screen's result as if it had returned from the
        // request the login screen started.
        shadowOf(l).receiveResult(open.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        l.findViewById(R.id.register).performClick();
        r = start(QuickRegisterActivity.class, shadowOf(l).getNextStartedActivityForResult().intent);
        assertEquals("13900000008", ((EditText) r.findViewById(R.id.et_phone)).getText().toString());
    }

    /**
     * Recovery takes three steps on one screen: account, code and new password. A password that is
     * too short keeps the screen open and a valid one finishes it; afterwards a different password
     * fails to log in and the new one starts HOME.
     */
    @Test
    public void forgottenPasswordSetsNewPasswordThenLogsIn() {
        CommonLoginActivity l = start(CommonLoginActivity.class, null);
        l.findViewById(R.id.tv_forget_pass).performClick();
        IntentForResult open = shadowOf(l).getNextStartedActivityForResult();
        ForgetPassActivity f = start(ForgetPassActivity.class, open.intent);
        click(f, R.id.tv_next);
        assertEquals(f.getString(R.string.hint_empty_account), toast());
        type(f, R.id.et_account, U);
        click(f, R.id.tv_next);
        assertEquals(U, ((EditText) f.findViewById(R.id.et_account)).getText().toString());   // step 2

        // Requests a code for U; the button is disabled from then on for the countdown.
        click(f, R.id.svb_code);
        String code = code(U);
        assertFalse(f.findViewById(R.id.svb_code).isEnabled());
        type(f, R.id.et_code, "");
        click(f, R.id.tv_next);
        assertEquals(f.getString(R.string.input_code), toast());
        type(f, R.id.et_code, "x");
        click(f, R.id.tv_next);
        assertEquals("验证码错误", toast());
        type(f, R.id.et_code, code);
        click(f, R.id.tv_next);
        assertTrue(f.findViewById(R.id.et_new_pass).isShown());   // step 3

        type(f, R.id.et_new_pass, "12345");
        click(f, R.id.btn_reset_pass);
        assertEquals("密码为6-20个字符串，不包含空格与乱码!", toast());
        // The rejected password leaves the screen open on step 3.
        assertFalse(f.isFinishing());
        type(f, R.id.et_new_pass, "newpass1");
        click(f, R.id.btn_reset_pass);
        assertTrue(f.isFinishing());

        // Forwarding the result makes the login screen put U as forget_phone on its next recovery
        // intent.
        shadowOf(l).receiveResult(open.intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        l.findViewById(R.id.tv_forget_pass).performClick();
        assertEquals(U, shadowOf(l).getNextStartedActivityForResult().intent.getStringExtra("forget_phone"));
        type(l, R.id.et_account, U);
        // A password other than the new one, here 123456, is refused.
        type(l, R.id.et_account_pass, "123456");
        click(l, R.id.tv_login);
        assertEquals("用户名或密码错误", toast());
        type(l, R.id.et_account_pass, "newpass1");
        click(l, R.id.tv_login);
        next(l, HOME);
    }
}
