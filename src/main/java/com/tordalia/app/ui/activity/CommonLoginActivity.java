/*
 * Login screen: it reads an account and password, sends a "signin" request, and routes the
 * response to the home screen, a car-adding screen, an account-verification dialog or an
 * account-binding screen. The click handlers store username, password and the third-party fields
 * in instance fields before calling netLogin. uiSuccess and uiError read those same fields when
 * the response for the "signin" thread name arrives, so they see the values of the last submitted
 * request. The register and forgot-password screens return phone numbers through onActivityResult,
 * and those numbers are passed back to them the next time they are opened. Back either closes the
 * screen or needs a second press within two seconds to exit the app.
 */
package com.tordalia.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.ActivityStack;
import com.tordalia.app.Constants;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.event.NoticeRefreshDataEvent;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.DialogUtils;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.Utils;
import com.tordalia.fitcar.R;
import com.tordalia.network.OFNetMessage;

import de.greenrobot.event.EventBus;

/**
 * The TextWatcher callbacks are registered on both input fields but are empty, so typing triggers
 * no logic here.
 */
public class CommonLoginActivity extends BaseActivtiy implements TextWatcher{
	private EditText etAccount, etAccountPass;
	private Button btLogin;
	private TextView tvForgetPass, tvGuest;
	private CheckBox imgEye;
	private Button register;

	/**
	 * Last submitted credentials; uiSuccess and the dialog buttons read them after the response
	 * arrives, and uiSuccess compares username against "demo".
	 */
	private String username = "";
	private String password = "";
	/**
	 * In this class these three are only ever set to "", but they are still forwarded to
	 * handlerLoginInfo and to BindAccountActivity.
	 */
	private String thirdPlatform = "";//第三方平台代号
	private String access_token = "";//第三方平台登录成功后的令牌
	private String openid = ""; //第三方平台用户id

	/**
	 * Both flags are reset to false in uiFinish, so they only influence the response of a single
	 * request.
	 */
	private boolean isAddCar=false;//判断是否添加车辆
	private boolean isScanLogin=false;//判断是否是扫码登录
	/**
	 * Comes from the "isBack" intent extra and chooses between a normal back and the double-press
	 * exit in onBackPressed.
	 */
	private boolean isBack;
	private ImageView account_name_tv;
	private ImageView account_pass_tv;
	private Dialog verificationDialog;
	/**
	 * Set on the first back press and cleared by a delayed runnable after 2000 ms.
	 */
	private boolean doubleBackToExit = false;//双击返回键结束
	/**
	 * 注册成功后回传手机号
	 */
	private String registerPhone;
	/**
	 * 忘记密码成功后回传手机号
	 */
	private String forgetPhone;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_common_login);
		// With no extra the default is false, so back uses the double-press exit.
		isBack = getIntent().getBooleanExtra("isBack", false);
		initView();
		setListener();
	}

	private void initView() {
		btLogin = (Button) findViewById(R.id.tv_login);
		register = (Button) findViewById(R.id.register);
		etAccount = (EditText) findViewById(R.id.et_account);
		etAccountPass = (EditText) findViewById(R.id.et_account_pass);
		tvGuest = (TextView) findViewById(R.id.tv_guest);
		imgEye = (CheckBox) findViewById(R.id.img_eye);
		tvForgetPass = (TextView) findViewById(R.id.tv_forget_pass);
		account_name_tv = (ImageView)findViewById(R.id.account_name_tv);
		account_pass_tv = (ImageView)findViewById(R.id.account_pass_tv);
	}

	private void setListener() {
		imgEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// 设置EditText文本为可见的
					etAccountPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					// 设置EditText文本为隐藏的
					etAccountPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Puts the caret after the last character, so typing continues at the end after
				// the display mode switches.
				etAccountPass.setSelection(etAccountPass.length());
			}
		});
		btLogin.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Clears the third-party values so that a password login does not pass stale
				// platform data to handlerLoginInfo or to the binding screen on error 772.
				thirdPlatform = "";
				access_token = "";
				openid = "";
				// Input is trimmed, so an entry made only of spaces counts as empty.
				username = etAccount.getText().toString().trim();
				password = etAccountPass.getText().toString().trim();
				// The combined check comes first, so when both fields are empty one message names
				// both instead of only the account.
				if (username.equals("") && password.equals("")) {
					Toast.makeText(CommonLoginActivity.this, R.string.hint_empty_account_and_pass, Toast.LENGTH_LONG).show();
				} else if (username.equals("")) {
					Toast.makeText(CommonLoginActivity.this, R.string.hint_empty_account, Toast.LENGTH_LONG).show();
				} else if (password.equals("")) {
					Toast.makeText(CommonLoginActivity.this, R.string.input_password, Toast.LENGTH_LONG).show();
				} else {
					// The verify code, platform, openid, access token and login token are sent
					// empty for a plain password login.
					netLogin(username, password, "", "", "", "", "");
				}
			}
		});
		Utils.addTouchColor(tvGuest, R.color.markcolor, com.tordalia.vhr.R.color.common_color, this);
		tvGuest.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				onClickGuest();
			}
		});
		Utils.addTouchColor(tvForgetPass, com.tordalia.vhr.R.color.black, R.color.black_secondary, this);
		tvForgetPass.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent(CommonLoginActivity.this, ForgetPassActivity.class);
				// forgetPhone stays null until ForgetPassActivity has returned result code 1002
				// with data.
				intent.putExtra("forget_phone", forgetPhone);
				// Both child screens use request code 1, so onActivityResult tells them apart only
				// by resultCode.
				startActivityForResult(intent, 1);
			}
		});
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommonLoginActivity.this, QuickRegisterActivity.class);
				intent.putExtra("register_phone", registerPhone);
				startActivityForResult(intent, 1);
			}
		});
		etAccount.addTextChangedListener(this);
		etAccountPass.addTextChangedListener(this);
		account_name_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the icon moves focus into the account field and toggles the soft
				// keyboard; the password icon below does the same for the password field.
				hideKeyboard(btLogin);
				etAccount.setFocusable(true);
				etAccount.setFocusableInTouchMode(true);
				etAccount.requestFocus();
				InputMethodManager imm = (InputMethodManager) CommonLoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput switches keyboard visibility rather than forcing it open.
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		account_pass_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideKeyboard(btLogin);
				etAccountPass.setFocusable(true);
				etAccountPass.setFocusableInTouchMode(true);
				etAccountPass.requestFocus();
				InputMethodManager imm = (InputMethodManager) CommonLoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		etAccountPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {

			}
		});
	}

	/**
	 * Shows a progress indicator tagged "signin", builds the post body from all seven values and
	 * posts it under the same "signin" name, which uiSuccess and uiError match on.
	 */
	private void netLogin(String userName, String password, String verifyCode, String thirdPlatform, String openId, String accessToken, String loginToken) {
		showProgressHUD("", "signin");
		String params = PackagePostData.appUserSignin(userName, password, verifyCode, thirdPlatform, openId, accessToken, loginToken);
		netPost("signin", params, SigninBean.class);
	}

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override public void afterTextChanged(Editable s) {

	}

	@Override protected void onResume() {
		super.onResume();
		// A pending update is recorded as is_show_up = "1" plus a non-empty path; both keys are
		// cleared after update is called, so it runs once per stored path. commit writes
		// synchronously, which makes the cleared state durable before the screen continues.
		SharedPreferences sp = getSharedPreferences("download_new_apk", MODE_PRIVATE);
		if (sp.getString("is_show_up", "0").equals("1") && !TextUtils.isEmpty(sp.getString("is_show_up_path", ""))) {
			AndroidUtils.update(getApplicationContext(), sp.getString("is_show_up_path", ""));
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("is_show_up", "0");
			editor.putString("is_show_up_path", "");
			editor.commit();
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Responses are dispatched by thread name; a "syncPushId" response only posts a refresh
		// event.
		if ("signin".equals(msg.threadName)) {
			final SigninBean bean = (SigninBean) msg.responsebean;
			// A response without detail causes no navigation.
			if (bean.detail != null) {
				// The guest account goes straight home without phone verification or scan-login
				// handling.
				if (username.equals("demo")) {
					handlerLoginInfo(bean, bean.detail.userName, password, bean.detail.loginToken, "", "", "");
					AndroidUtils.goHome(this);
				} else {
					// For a scan login the result is saved first; isAddCar then chooses between
					// the car-adding screen (this screen finishes) and home.
					if (isScanLogin) {
						if (isAddCar) {
							handlerLoginInfo(bean, bean.detail.userName, password, bean.detail.loginToken, "", "", "");

							isAddCar = false;
							isScanLogin = false;
							//添加车辆
							Intent intent = new Intent(this, CarAddActivity.class);
							intent.putExtra("from", "login");
							startActivity(intent);
							finish();
						} else {
							isScanLogin = false;
							handlerLoginInfo(bean, bean.detail.userName, password, bean.detail.loginToken, "", "", "");
							AndroidUtils.goHome(this);
						}
					} else {
						// Only mobileVerified values "0" and "1" lead anywhere; "1" saves the
						// login and goes home, and "0" opens a verification dialog.
						if (bean.detail.mobileVerified != null) {//手机账户
							if (bean.detail.mobileVerified.equals("0")) {
								// When the typed username is not a phone number per CheckUtil, the
								// dialog offers skip or verify, and verify passes isPhone "3".
								// Otherwise the choices are isPhone "1" or "2".
								if (!CheckUtil.checkPhone(username)) {
									View verificationView = getLayoutInflater().inflate(R.layout.dialog_content_account_verification, null);
									verificationDialog = DialogUtils.showCustomDialogContent(this, verificationView, getString(R.string.skip_step), new DialogInterface.OnClickListener() {
										@Override public void onClick(DialogInterface dialog, int which) {
											if (verificationDialog != null) {
												if (verificationDialog.isShowing()) {
													verificationDialog.dismiss();
												}
											}
											// The final bean is captured by the button handlers,
											// so skipping later saves the same response that
											// opened the dialog.
											handlerLoginInfo(bean, bean.detail.userName, password, bean.detail.loginToken, thirdPlatform, openid, access_token);
											AndroidUtils.goHome(CommonLoginActivity.this);
										}
									}, getString(R.string.verifying_accounts), new DialogInterface.OnClickListener() {
										@Override public void onClick(DialogInterface dialog, int which) {
											Intent verfiIntent = new Intent(CommonLoginActivity.this, VerificationAccountActivity.class);
											verfiIntent.putExtra("isPhone", "3");
											verfiIntent.putExtra("phone", bean.detail.mobile);
											verfiIntent.putExtra("username", bean.detail.userName);
											verfiIntent.putExtra("password", password);
											Bundle mBundle = new Bundle();
											mBundle.putSerializable("signBean", bean);
											verfiIntent.putExtras(mBundle);
											startActivity(verfiIntent);
										}
									}, 1, false, new View.OnClickListener() {
										@Override public void onClick(View v) {
											if (verificationDialog != null) {
												if (verificationDialog.isShowing()) {
													verificationDialog.dismiss();
													handlerLoginInfo(bean, bean.detail.userName, password, bean.detail.loginToken, thirdPlatform, openid, access_token);
													AndroidUtils.goHome(CommonLoginActivity.this);
												}
											}
										}
									});
									// The new dialog is dismissed if it is already showing, then
									// made non-cancelable and shown, so back cannot close it and
									// only its buttons move on.
									if (verificationDialog != null) {
										if (verificationDialog.isShowing()) {
											verificationDialog.dismiss();
										}
									}
									verificationDialog.setCancelable(false);
									verificationDialog.show();
								} else {
									View verificationView = getLayoutInflater().inflate(R.layout.dialog_content_account_verification, null);
									verificationDialog = DialogUtils.showCustomDialogContent(this, verificationView, getString(R.string.check_phone_account), new DialogInterface.OnClickListener() {
										@Override public void onClick(DialogInterface dialog, int which) {
											Intent verfiIntent = new Intent(CommonLoginActivity.this, VerificationAccountActivity.class);
											verfiIntent.putExtra("isPhone", "1");
											verfiIntent.putExtra("phone", bean.detail.mobile);
											verfiIntent.putExtra("password", password);
											Bundle mBundle = new Bundle();
											mBundle.putSerializable("signBean", bean);
											verfiIntent.putExtras(mBundle);
											startActivity(verfiIntent);
										}
									}, getString(R.string.change_phone_account), new DialogInterface.OnClickListener() {
										@Override public void onClick(DialogInterface dialog, int which) {
											Intent verfiIntent = new Intent(CommonLoginActivity.this, VerificationAccountActivity.class);
											verfiIntent.putExtra("isPhone", "2");
											verfiIntent.putExtra("password", password);
											verfiIntent.putExtra("phone", bean.detail.mobile);
											Bundle mBundle = new Bundle();
											mBundle.putSerializable("signBean", bean);
											verfiIntent.putExtras(mBundle);
											startActivity(verfiIntent);
										}
									}, 0, false, new View.OnClickListener() {
										@Override public void onClick(View v) {
											if (verificationDialog != null) {
												if (verificationDialog.isShowing()) {
													verificationDialog.dismiss();
													handlerLoginInfo(bean, bean.detail.userName, password, bean.detail.loginToken, thirdPlatform, openid, access_token);
													AndroidUtils.goHome(CommonLoginActivity.this);
												}
											}
										}
									});
									if (verificationDialog != null) {
										if (verificationDialog.isShowing()) {
											verificationDialog.dismiss();
										}
									}
									verificationDialog.setCancelable(false);
									verificationDialog.show();
								}
							} else if (bean.detail.mobileVerified.equals("1")) {
								handlerLoginInfo(bean, bean.detail.userName, password, bean.detail.loginToken, thirdPlatform, openid, access_token);
								AndroidUtils.goHome(this);
							}
						}
					}
				}
			}
		} else if ("syncPushId".equals(msg.threadName)) {
			EventBus.getDefault().post(new NoticeRefreshDataEvent());
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// A failed "signin" response is routed by its numeric result code; any other code or
		// thread name goes to the base handler.
		if ("signin".equals(msg.threadName)) {
			SigninBean bean = (SigninBean) msg.responsebean;
			if (bean.result == 772) {
				//跳转账号绑定页面，并传递第三方平台信息
				Intent intent = new Intent(this, BindAccountActivity.class);
				// The binding screen receives the third-party values, which are empty after a
				// plain password or guest login in this class.
				intent.putExtra("access_token", access_token);
				intent.putExtra("openid", openid);
				intent.putExtra("thirdPlatform", thirdPlatform);
				startActivity(intent);
			} else if (bean.result == 774) {
				// The phone number is captured as a final local so the dial button handler can use
				// it.
				final String customPhone = Constants.CompanyPhone;
				View verificationView = getLayoutInflater().inflate(R.layout.dialog_content_account_verification, null);
				final TextView tvMessage = (TextView) verificationView.findViewById(com.iapppay_res.R.id.tv_message);
				// A null resultNote is shown as empty text rather than being passed to setText.
				tvMessage.setText(bean.resultNote == null ? "" : bean.resultNote);
				verificationDialog = DialogUtils.showCustomDialogContent(this, verificationView, getString(R.string.cancle), new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						if (verificationDialog != null) {
							if (verificationDialog.isShowing()) {
								verificationDialog.dismiss();
							}
						}
					}
				}, getString(R.string.contact_customer), new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						AndroidUtils.startDial(CommonLoginActivity.this, customPhone);
					}
				}, 1, false, new View.OnClickListener() {
					@Override public void onClick(View v) {
						if (verificationDialog != null) {
							if (verificationDialog.isShowing()) {
								verificationDialog.dismiss();
							}
						}
					}
				});
				if (verificationDialog != null) {
					if (verificationDialog.isShowing()) {
						verificationDialog.dismiss();
					}
				}
				verificationDialog.setCancelable(false);
				verificationDialog.show();

			} else {
				// Any other error code falls back to the base error handling.
				super.uiError(msg);
			}
		} else {
			super.uiError(msg);
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		// Adds nothing to the base failure handling.
		super.uiFailure(msg);
	}

	@Override public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		// Runs after every request, so a scan or add-car flag never carries over to the next
		// login.
		isScanLogin = false;
		isAddCar = false;
	}

	private void onClickGuest() {
		// Setting the fields before netLogin makes uiSuccess see "demo" and take the guest branch.
		username = "demo";
		password = "000000";
		netLogin(username, password, "", "", "", "", "");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1001 comes from registration and 1002 from password reset; null data keeps the
		// phone number stored before.
		if (resultCode == 1001) {
			if (data != null) {
				registerPhone = data.getStringExtra("register_phone");
			}
		} else if (resultCode == 1002) {
			if (data != null) {
				forgetPhone = data.getStringExtra("forget_phone");
			}
		}
	}

	@Override
	public void onBackPressed() {
		// When opened with isBack true, back just closes this screen.
		if (isBack) {
			super.onBackPressed();
			return;
		} else {
			if (doubleBackToExit) {
				ActivityStack.getActivityManager().AppExit();
			} else {
				// First press arms the flag and shows a hint. For example, a press at 0 s followed
				// by one at 1.5 s exits the app; a second press at 2.5 s finds the flag already
				// cleared and only shows the hint again.
				doubleBackToExit = true;
				Toast.makeText(this, getString(R.string.double_back_exit), Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						doubleBackToExit = false;
					}
				}, 2000);
			}
		}
	}
}
