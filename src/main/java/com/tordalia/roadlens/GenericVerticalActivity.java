/*
 * Shows a look-package page whose buy button appears only when TYPE is the glance package type. A
 * tap on the button starts an IAppPay payment. Only a success result asks the server to add the
 * looks, and only the server's success closes the screen.
 */
package com.tordalia.roadlens;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iapppay.sdk.main.IAppPay;
import com.iapppay.interfaces.callback.IPayResultCallback;
import com.tordalia.myyAggregation.R;
import com.tordalia.myyAggregation.base.BaseActivity;
import com.tordalia.roadlens.callback.RoadlensCmdCallBack;

/**
 * Hosts the page that TYPE names (TITLE is its title, DATA the user id). For
 * TYPE_FRAGMENT_GLANCE_PKG it is the look-package purchase page: buying goes through the billing
 * SDK and, once paid, the looks are added for the user.
 */
public class GenericVerticalActivity extends BaseActivity implements View.OnClickListener {
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_glance_pkg);
		((TextView) findViewById(R.id.tv_pkg_title)).setText(getIntent().getStringExtra("TITLE"));
		// DATA is read as a Serializable and cast. A non-String extra fails here with
		// ClassCastException, and a missing one leaves userId null.
		userId = (String) getIntent().getSerializableExtra("DATA");
		findViewById(R.id.iv_pkg_back).setOnClickListener(this);
		View buy = findViewById(R.id.btn_pkg_buy);
		buy.setOnClickListener(this);
		buy.setVisibility(Constants.TYPE_FRAGMENT_GLANCE_PKG.equals(getIntent().getStringExtra("TYPE")) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_pkg_back) {
			finish();
		} else if (v.getId() == R.id.btn_pkg_buy) {
			// The order id is glance_pkg_ plus the user id, e.g. glance_pkg_42 for user 42. With
			// no user id it becomes glance_pkg_null.
			IAppPay.startPay(this, "glance_pkg_" + userId, new IPayResultCallback() {
				@Override
				public void onPayResult(int resultCode, String signValue, String resultInfo) {
					// Any other result code only shows the unpaid toast and adds nothing.
					if (resultCode == IAppPay.PAY_SUCCESS) {
						addLooks();
					} else {
						Toast.makeText(GenericVerticalActivity.this, R.string.myy_pay_unpaid, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	private void addLooks() {
		// On failure the screen stays open and shows the server's message. A null userId is left
		// out of the params, so the request then carries no userId.
		RoadLensManager.getInstance(this).buyGlancePkg(userId, new RoadlensCmdCallBack() {
			@Override
			public void sendSuccess(Object object) {
				Toast.makeText(GenericVerticalActivity.this, R.string.myy_pay_success, Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void sendFailture(String alert) {
				Toast.makeText(GenericVerticalActivity.this, alert, Toast.LENGTH_SHORT).show();
			}
		}, this);
	}
}
