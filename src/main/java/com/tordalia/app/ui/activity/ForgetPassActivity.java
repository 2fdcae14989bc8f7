package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tordalia.app.bean.GenMobileVerifyCodeV2Bean;
import com.tordalia.app.event.SendCodeEvent;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.ForgetPassCodeFragment;
import com.tordalia.app.ui.fragment.ForgetPassFragment;
import com.tordalia.fitcar.R;
import com.tordalia.network.OFNetMessage;

import de.greenrobot.event.EventBus;

/**
 * Forgotten password: step 1 takes the account, step 2 sends the SMS code to the account's phone
 * and validates it. The phone then goes back to the login screen (result 1002, "forget_phone").
 */
public class ForgetPassActivity extends BaseActivtiy {
	/** The phone the code was sent to; step 2 validates the code against it. */
	public String mMobile;
	private ForgetPassCodeFragment codeFragment;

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
				Intent data = new Intent();
				data.putExtra("forget_phone", mMobile);
				setResult(1002, data);
				finish();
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
