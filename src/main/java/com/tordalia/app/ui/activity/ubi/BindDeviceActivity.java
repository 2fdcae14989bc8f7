/*
 * Shows two vehicle-setup rows and a shop link. Both rows pass the vehicle record to
 * CarSetNoActivity through the application's transfer store, and the link opens
 * ServiceShopActivity. The vehicle is found by the objId intent extra: each onResume looks it up
 * in the cached privateCars list through getCars, and until a match fills the vehicle field, taps
 * on the rows do nothing. onResume also checks the shared MyApplication.isRefresh flag. When
 * another screen has set it to 1, this screen clears it, returns result code 1000 to its caller
 * and finishes.
 */
package com.tordalia.app.ui.activity.ubi;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.ui.activity.CarSetNoActivity;
import com.tordalia.app.ui.activity.ServiceShopActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

public class BindDeviceActivity extends BaseActivtiy{
	private RelativeLayout rlOBD;
	private RelativeLayout rlRoad;
	private TextView tvBuy;
	/**
	 * Vehicle id from the launching intent; when it is null or empty, onResume skips the lookup.
	 */
	private String objId;
	/**
	 * Set only by getCars. It stays null when no cached car matches objId, and while it is null
	 * both row taps are ignored.
	 */
	private VehicleBean.Vehicle vehicle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_device);
		setTitles(getString(R.string.bind_vehicle));
		
		initView();
	}
	
	private void initView(){
		objId = getIntent().getStringExtra("objId");
		tvBuy = (TextView) findViewById(R.id.tv_buy);
		rlOBD = (RelativeLayout) findViewById(R.id.rl_OBD);
		rlRoad = (RelativeLayout) findViewById(R.id.rl_road);
		
		rlOBD.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (vehicle != null) {
					// The vehicle travels through the application-wide transfer map under
					// "carInfo" rather than as an intent extra, so it must be stored before
					// CarSetNoActivity is started.
					MyApplication.putToTransfer("carInfo", vehicle);
					Intent intent = new Intent(BindDeviceActivity.this,CarSetNoActivity.class);
					startActivity(intent);
				}
			}
		});
		
		rlRoad.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (vehicle != null) {
					MyApplication.putToTransfer("carInfo", vehicle);
					Intent intent = new Intent(BindDeviceActivity.this,CarSetNoActivity.class);
					startActivity(intent);
				}
			}
		});
		
		// 第一行字设置点击事件
				SpannableStringBuilder buyText = new SpannableStringBuilder(
						getString(R.string.go_buy));
				// The span covers the whole string, from 0 to its length, so a tap anywhere on the
				// text opens the shop.
				buyText.setSpan(new ClickableSpan() {
					@Override
					public void onClick(final View widget) {
						Intent intent = new Intent(BindDeviceActivity.this,ServiceShopActivity.class);
						startActivity(intent);
					}

					public void updateDrawState(TextPaint ds) {
						ds.setUnderlineText(true); // 设置下划线
						ds.clearShadowLayer();
						ds.setColor(getResources().getColor(R.color.rescue_blue));
					}
				}, 0, buyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// A transparent highlight hides the pressed-link background. LinkMovementMethod is
				// what lets the ClickableSpan receive taps at all.
				tvBuy.setHighlightColor(getResources().getColor(R.color.transparent)); 
				tvBuy.setMovementMethod(LinkMovementMethod.getInstance());
				tvBuy.setText(buyText);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the vehicle reflects any change to the cached list made while
		// other screens were on top.
		if (!TextUtils.isEmpty(objId)) {
			getCars(objId);
		}
		// The flag is reset before finishing so that the next screen reading it does not act on it
		// too. UbiCarHistoryActivity starts this screen with request code 1000 and hides its bind
		// button when it gets this result.
		if (MyApplication.isRefresh == 1) {
			MyApplication.isRefresh = 0;
			setResult(1000);
			finish();
		}
	}
	/**
	 * Scans the cached privateCars in order and copies the first entry whose objId equals the
	 * argument into a new Vehicle. Numeric flags are turned into strings, so an isBind of 1
	 * becomes "1". With no match, the field keeps its earlier value (null on the first call), and
	 * that value is also returned.
	 */
	private VehicleBean.Vehicle getCars(String objId) {
		for (int i = 0; i < MyApplication.getPref().privateCars.size(); i++) {
			if (MyApplication.getPref().privateCars.get(i).objId.equals(objId)) {
				vehicle = new VehicleBean.Vehicle();
				vehicle.objId = MyApplication.getPref().privateCars.get(i).objId;
				vehicle.idName = MyApplication.getPref().privateCars.get(i).idName;
				vehicle.lpno = MyApplication.getPref().privateCars.get(i).lpno;
				vehicle.isbind = String
						.valueOf(MyApplication.getPref().privateCars.get(i).isBind);
				vehicle.ispublic = String
						.valueOf(MyApplication.getPref().privateCars.get(i).ispublic);
				vehicle.invisibleStatus = String
						.valueOf(MyApplication.getPref().privateCars.get(i).invisibleStatus);
				vehicle.serviceTypeDesc = MyApplication.getPref().privateCars.get(i).serviceTypeDesc;
				vehicle.vehiclePhone=MyApplication.getPref().privateCars.get(i).curUserPhone;
				break;
			}
		}
		return vehicle;
	}

}
