/*
 * Collects an account and a verification code for password recovery, and lets the hosting activity
 * request and confirm the code. A press on the send button hands the trimmed account to
 * svbClickListener and sets isSend, so further presses are ignored until a genMobileVerifyCode
 * message finishes. A SendCodeEvent from EventBus then starts the button's countdown. A press on
 * next checks both fields, then posts mobileValidateV2 with the code and the mobile held by
 * ForgetPassActivity. On success it cancels the top task of the shared ForgetPasswordCountDown and
 * resets it before calling listener.nextClick().
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tordalia.app.bean.GenMobileVerifyCodeV2Bean;
import com.tordalia.app.event.SendCodeEvent;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.ForgetPassActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.SendValidateButton;
import com.tordalia.app.utils.CountDown.ForgetPasswordCountDown;
import com.tordalia.fitcar.R;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;

import de.greenrobot.event.EventBus;

import java.util.TimerTask;

public class ForgetPassCodeFragment extends BaseFragment {
	private EditText etCode;
	private SendValidateButton svbCode;
	private Button btnNext;
	
	public EditText etAccount;
	public String account;
	private String mMobile;
	private String mCode;
	
	public nextClickListener listener;
	public SvbClickListener svbClickListener;
	/**
	 * Guards against duplicate code requests: set just before svbClick and cleared in uiFinish for
	 * genMobileVerifyCode. If no svbClickListener is set it stays false and the press does
	 * nothing.
	 */
	public boolean isSend = false;

	public static interface nextClickListener {
		void nextClick();
	}

	public void setOnNextClickListener(nextClickListener listener) {
		this.listener = listener;
	}
	
	public static interface SvbClickListener {
		void svbClick(String account);
	}
	
	public void setSvbClickListener(SvbClickListener svbClickListener) {
		this.svbClickListener = svbClickListener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy, so EventBus delivers SendCodeEvent to
		// onEventMainThread for as long as the fragment exists.
		EventBus.getDefault().register(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_forget_pass_code, container, false);

		etAccount = (EditText) v.findViewById(R.id.et_account);
		etCode = (EditText) v.findViewById(R.id.et_code);
		svbCode = (SendValidateButton) v.findViewById(R.id.svb_code);
		btnNext = (Button) v.findViewById(R.id.tv_next);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Prefills the account from the "forget_phone" intent extra when present, as
		// ForgetPassFragment does.
		String mobile = getActivity().getIntent().getStringExtra("forget_phone");
		if(!TextUtils.isEmpty(mobile)){
			etAccount.setText(mobile);
		}
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account is checked before the code, so only one toast shows even when both
				// fields are empty.
				account = etAccount.getText().toString().trim();
				if (TextUtils.isEmpty(account)) {
					Toast.makeText(getActivity(), R.string.hint_empty_account, Toast.LENGTH_LONG).show();
				} else {
					mCode = etCode.getText().toString().trim();
					// The code is trimmed first, so a code made only of spaces is rejected the
					// same as an empty one.
					if (mCode.equals("")) {
						Toast.makeText(getActivity(), R.string.input_code, Toast.LENGTH_LONG).show();
					} else {
						mobileValidate();
					}
				}
			}
		});
		
		svbCode.setmListener(new SendValidateButton.SendValidateButtonListener() {

			@Override
			public void onTick() {
			}

			@Override
			public void onClickSendValidateButton() {
				if(!isSend){
					account = etAccount.getText().toString().trim();
					if (TextUtils.isEmpty(account)) {
						Toast.makeText(getActivity(), R.string.hint_input_navi_mobile, Toast.LENGTH_LONG).show();
					} else {
						if (svbClickListener != null) {
							isSend = true;
							svbClickListener.svbClick(account);
						}
					}
				}
			}

		});
	}

	private void mobileValidate() {
		// The mobile sent for validation is the activity's mMobile, not the text in etAccount. If
		// it is empty, nothing is posted and no message is shown. This cast requires the host to
		// be ForgetPassActivity.
		mMobile = ((ForgetPassActivity)getActivity()).mMobile;
		if (!TextUtils.isEmpty(mMobile)) {
			String params = PackagePostData.mobileValidateV2(mCode, mMobile, 3);
			netPost("mobileValidateV2", params, OFBaseBean.class);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// threadName is the tag given to netPost, and it routes each response to its branch.
		if(TextUtils.equals("mobileValidateV2", msg.threadName)){
			if (listener != null) {
				// Cancels and pops the top task of the shared countdown, then sets its time to 60,
				// so the next code request does not continue the old tick. This runs only when a
				// next listener is set.
				ForgetPasswordCountDown timerTaskList = ForgetPasswordCountDown.getInstance();
				if (!timerTaskList.empty()) {
					TimerTask mTask = timerTaskList.peek();
					if (mTask != null) {
						mTask.cancel();
					}
					timerTaskList.pop();
					timerTaskList.setTime(60);
				}
				
				listener.nextClick();
			}
		}
		if(TextUtils.equals("genMobileVerifyCode", msg.threadName)){
			GenMobileVerifyCodeV2Bean bean = (GenMobileVerifyCodeV2Bean) msg.responsebean;
			// Records the mobile returned by the genMobileVerifyCode response in mMobile.
			mMobile = bean.detail.mobile;
		}
	}
	
	/**
	 * EventBus calls this on the main thread for each SendCodeEvent. It binds the button to the
	 * same ForgetPasswordCountDown singleton that uiSuccess cancels and resets.
	 */
	public void onEventMainThread(SendCodeEvent event) {
		ForgetPasswordCountDown forgetPasswordCountDown = ForgetPasswordCountDown.getInstance();
		svbCode.setCountDownTimerInterface(forgetPasswordCountDown);
		svbCode.startTickWork();
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		if (TextUtils.equals("genMobileVerifyCode", msg.threadName)) {
			// Clearing isSend here lets the send button accept the next press.
			isSend = false;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
