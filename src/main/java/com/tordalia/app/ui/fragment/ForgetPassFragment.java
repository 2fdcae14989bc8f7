/*
 * First step of password recovery. It prefills the account from the "forget_phone" intent extra.
 * On next, it passes the trimmed account to nextClickListener, or shows a toast when the account
 * is empty. What happens after that is left entirely to the listener.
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

import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.fitcar.R;

public class ForgetPassFragment extends BaseFragment {
	private Button btnNext;
	public nextClickListener listener;
	public EditText etAccount;

	public static interface nextClickListener {
		void nextClick(String account);
	}

	public void setOnNextClickListener(nextClickListener listener) {
		this.listener = listener;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_forget_pass, container, false);

		btnNext = (Button) v.findViewById(R.id.tv_next);
		etAccount = (EditText) v.findViewById(R.id.et_account);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		String mobile = getActivity().getIntent().getStringExtra("forget_phone");
		if(!TextUtils.isEmpty(mobile)){
			etAccount.setText(mobile);
		}
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means an account of only spaces counts as empty and is never handed on.
				String account = etAccount.getText().toString().trim();
				if (TextUtils.isEmpty(account)) {
					Toast.makeText(getActivity(), R.string.hint_empty_account, Toast.LENGTH_LONG).show();
				} else {
					// Without a listener, a valid account is dropped silently.
					if (listener != null) {
						listener.nextClick(account);
					}
				}
			}
		});
	}
}
