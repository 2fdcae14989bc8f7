/*
 * Phone registration screen: the user enters a phone number, SMS code and password, and the
 * register button works only while the agreement box is ticked. Sending a code posts
 * genMobileVerifyCode and, on success, starts the send button's countdown. The isSend flag blocks
 * another send until that request finishes. Register checks the fields locally, posts
 * appUserRegister, and on success cancels the pending countdown task, stores the login info and
 * goes home. Countdown state lives in the RegisterCountDown singleton, so a task still held there
 * restarts the button's tick work when the screen opens again.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.Constants;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.SendValidateButton;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.CountDown.RegisterCountDown;
import com.tordalia.fitcar.R;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;

import java.util.TimerTask;

public class QuickRegisterActivity extends BaseActivtiy{
	private EditText etPhone, etCode,etPass;
	private TextView tvRegister,china_privacy_customer_clause_tv,user_general_terms_tv;
	private SendValidateButton svbCode;
	private CheckBox imgEye,cbAgree;
	/**
	 * Set to true when a send passes the phone checks and cleared in uiFinish for
	 * genMobileVerifyCode; taps in between do nothing.
	 */
	private boolean isSend = false;
	/**
	 * phone, dynamicCode and pass hold trimmed field text, refreshed on each register tap, send
	 * tap or back press.
	 */
	private String phone,dynamicCode,pass,phoneNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_register);
		initView();
	}
	private void initView() {
		setTitles(getString(R.string.phone_quick_register));
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCode = (EditText) findViewById(R.id.et_code);
		etPass=(EditText)findViewById(R.id.et_account_pass);
		tvRegister = (TextView) findViewById(R.id.btn_register);
		svbCode = (SendValidateButton) findViewById(R.id.svb_code);
		imgEye = (CheckBox)findViewById(R.id.img_eye);
		cbAgree = (CheckBox)findViewById(R.id.cb_agree);
		china_privacy_customer_clause_tv = (TextView)findViewById(R.id.china_privacy_customer_clause_tv);
		user_general_terms_tv = (TextView)findViewById(R.id.user_general_terms_tv);
		phoneNumber = Constants.CompanyPhone;
		china_privacy_customer_clause_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(QuickRegisterActivity.this, HelpServiceActivity.class);
				intent.putExtra("requested_page_key", "3");
				startActivity(intent);
			}
		});

		user_general_terms_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(QuickRegisterActivity.this, HelpServiceActivity.class);
				intent.putExtra("requested_page_key", "4");
				startActivity(intent);
			}
		});

		imgEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if(isChecked){
					// Checked shows the password as plain text and unchecked masks it; the cursor
					// is then moved after the last character.
					etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				etPass.setSelection(etPass.length());
			}
		});
		cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

				if(isChecked){
					// Register is clickable only while the agreement box is checked; unchecking
					// greys it out and disables it again.
					tvRegister.setBackgroundResource(R.drawable.bg_common_select);
					tvRegister.setEnabled(true);
				}else{
					tvRegister.setBackgroundResource(R.color.ltgray);
					tvRegister.setEnabled(false);
				}
			}
		});

		tvRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = etPhone.getText().toString().trim();
				dynamicCode = etCode.getText().toString().trim();
				pass=etPass.getText().toString().trim();

				// Checks run in order, and only the first failure shows its toast. Length is
				// counted after trimming: "abcde" (5) is rejected, 6 to 20 characters pass, and 21
				// is rejected.
				if(phone.equals("")){
					Toast.makeText(QuickRegisterActivity.this, R.string.hint_input_navi_mobile, Toast.LENGTH_LONG).show();
				}else if(!CheckUtil.checkPhone(phone)){
					Toast.makeText(QuickRegisterActivity.this, R.string.mobile_error, Toast.LENGTH_LONG).show();
				}else if(dynamicCode.equals("")){
					Toast.makeText(QuickRegisterActivity.this, R.string.input_code, Toast.LENGTH_LONG).show();
				}else if(pass.equals("")){
					Toast.makeText(QuickRegisterActivity.this, R.string.input_password, Toast.LENGTH_LONG).show();
				}else if(pass.length()<6||pass.length()>20){
					Toast.makeText(QuickRegisterActivity.this, "密码为6-20个字符串，不包含空格与乱码!", Toast.LENGTH_LONG).show();
				}else {
					register();
				}
			}
		});

		// The countdown list is a shared singleton; when it still holds a task from an earlier
		// visit, the button resumes ticking right away.
		RegisterCountDown timerTaskList = RegisterCountDown.getInstance();
		svbCode.setCountDownTimerInterface(timerTaskList);
		if (!timerTaskList.empty()) {
			svbCode.startTickWork();
		}
		//发送验证码
		svbCode.setmListener(new SendValidateButton.SendValidateButtonListener() {
			@Override
			public void onClickSendValidateButton() {
				// Phone checks match the register button's, but no code or password is needed to
				// send.
				if (!isSend) {
					phone = etPhone.getText().toString().trim();
					if (phone.equals("")) {
						Toast.makeText(QuickRegisterActivity.this, R.string.hint_input_navi_mobile, Toast.LENGTH_LONG).show();
					} else if (!CheckUtil.checkPhone(phone)) {
						Toast.makeText(QuickRegisterActivity.this, R.string.mobile_error, Toast.LENGTH_LONG).show();
					} else {
						isSend = true;
						sendVerifyCode();
					}
				}

			}
			@Override
			public void onTick() {
			}
		});

		phone = getIntent().getStringExtra("register_phone");
		if (!TextUtils.isEmpty(phone)) {
			etPhone.setText(phone);
		}

		if(!TextUtils.isEmpty(dynamicCode)){
			etCode.setText(dynamicCode);
		}
		if(!TextUtils.isEmpty(pass)){
			etPass.setText(pass);
		}

	}

	private void sendVerifyCode() {
		// Posts the phone with the fixed value 4, the same value mobileValidate sends.
		String params = PackagePostData.genMobileVerifyCodeV2(phone, 4);
		netPost("genMobileVerifyCode", params, OFBaseBean.class);
	}

	//调用此接口完成注册
	private void register() {
		// Sends the password, the phone in two argument positions and the code; the empty strings
		// fill the remaining arguments.
		String params=PackagePostData.appUserRegister("",pass,phone,"",phone,dynamicCode);
		netPost("appUserRegister", params, SigninBean.class);
	}
	//校验手机验证码
	private void mobileValidate() {
		String params  = PackagePostData.mobileValidateV2(dynamicCode,phone,4);
		netPost("mobileValidateV2", params, OFBaseBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("appUserRegister".equals(msg.threadName)) {
			SigninBean callback = (SigninBean) msg.responsebean;
			// Success is a non-null detail. Any running countdown task is cancelled and popped,
			// and the time is reset to 60, so the next countdown starts in full.
			if (callback.detail != null) {

				RegisterCountDown timerTaskList = RegisterCountDown.getInstance();
				if (!timerTaskList.empty()) {
					TimerTask mTask = timerTaskList.peek();
					if (mTask != null) {
						mTask.cancel();
					}
					timerTaskList.pop();
					timerTaskList.setTime(60);
				}
				// Stores the login with the password typed on this screen and the returned user
				// name and token.
				handlerLoginInfo(callback, callback.detail.userName, pass, callback.detail.loginToken, "", "", "");

				AndroidUtils.goHome(this);
			}
		}else if ("genMobileVerifyCode".equals(msg.threadName)) {
			// Starts the countdown only if the screen is not closing.
			if (!isFinishing())
				svbCode.startTickWork();
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		// Clearing the flag when the request finishes lets the button send again.
		if ("genMobileVerifyCode".equals(msg.threadName))
			isSend = false;
	}

	@Override
	public void onBackPressed() {
		phone = etPhone.getText().toString().trim();
		dynamicCode = etCode.getText().toString().trim();
		pass=etPass.getText().toString().trim();
		Intent intent = getIntent();
		// Only the phone goes back in the result intent; the code and password are read but not
		// returned.
		intent.putExtra("register_phone", phone);

		// Returns code 1001 with the activity's own intent, which now carries the typed phone.
		setResult(1001,getIntent());
		finish();
	}
}
