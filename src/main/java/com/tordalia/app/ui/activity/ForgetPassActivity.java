package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tordalia.app.bean.GenMobileVerifyCodeV2Bean;
import com.tordalia.app.event.SendCodeEvent;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.ForgetPassCodeFragment;
import com.tordalia.app.ui.fragment.ForgetPassFragment;
import com.tordalia.fitcar.R;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;

import de.greenrobot.event.EventBus;

/**
 * Forgotten password: step 1 takes the account, step 2 sends the SMS code to the account's phone
 * and validates it, step 3 sets the new password. The phone then goes back to the login screen
 * (result 1002, "forget_phone").
 */
public class ForgetPassActivity extends BaseActivtiy {
	/** The phone the code was sent to; step 2 validates the code against it. */
	public String mMobile;
	private ForgetPassCodeFragment codeFragment;
	/** The validated SMS code; the reset request sends it again. */
	private String mCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pass);
		setTitles(getString(R.string.forget_pass_title));
		ForgetPassFragment passFragment = new ForgetPassFragment();
		passFragment.setOnNextClickListener(new ForgetPassFragment.nextClickListener() {
			@Override
			public void nextClick(String account) {
				// Step 2 pre-fills its account from this extra.
				getIntent().putExtra("forget_phone", account);
				showCodeStep();
			}
		});
		getSupportFragmentManager().beginTransaction().add(R.id.fl_forget_pass, passFragment).commit();
		findViewById(R.id.btn_reset_pass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The register screen's rule: 6 to 20 characters after trimming.
				String pass = ((EditText) findViewById(R.id.et_new_pass)).getText().toString().trim();
				if (pass.equals("")) {
					Toast.makeText(ForgetPassActivity.this, R.string.input_password, Toast.LENGTH_LONG).show();
				} else if (pass.length() < 6 || pass.length() > 20) {
					Toast.makeText(ForgetPassActivity.this, "密码为6-20个字符串，不包含空格与乱码!", Toast.LENGTH_LONG).show();
				} else {
					netPost("resetPassword", PackagePostData.resetPassword(mMobile, mCode, pass), OFBaseBean.class);
				}
			}
		});
	}

	private void showCodeStep() {
		codeFragment = new ForgetPassCodeFragment();
		codeFragment.setSvbClickListener(new ForgetPassCodeFragment.SvbClickListener() {
			@Override
			public void svbClick(String account) {
				mMobile = account;
				netPost("genMobileVerifyCode", PackagePostData.genMobileVerifyCodeV2(account, 3), GenMobileVerifyCodeV2Bean.class);
			}
		});
		codeFragment.setOnNextClickListener(new ForgetPassCodeFragment.nextClickListener() {
			@Override
			public void nextClick() {
				mCode = ((EditText) findViewById(R.id.et_code)).getText().toString().trim();
				findViewById(R.id.fl_forget_pass).setVisibility(View.GONE);
				findViewById(R.id.ll_new_pass).setVisibility(View.VISIBLE);
			}
		});
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_forget_pass, codeFragment)
				.addToBackStack(null).commit();
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("genMobileVerifyCode".equals(msg.threadName)) {
			GenMobileVerifyCodeV2Bean bean = (GenMobileVerifyCodeV2Bean) msg.responsebean;
			// An account name is answered with the phone of that account.
			if (bean.detail != null && !TextUtils.isEmpty(bean.detail.mobile)) {
				mMobile = bean.detail.mobile;
			}
			EventBus.getDefault().post(new SendCodeEvent());
		} else if ("resetPassword".equals(msg.threadName)) {
			Intent data = new Intent();
			data.putExtra("forget_phone", mMobile);
			setResult(1002, data);
			finish();
		}
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		if ("genMobileVerifyCode".equals(msg.threadName) && codeFragment != null) {
			codeFragment.isSend = false;
		}
	}
}
