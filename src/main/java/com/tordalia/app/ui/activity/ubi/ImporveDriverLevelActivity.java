/*
 * Shows four completion progress bars for a vehicle's profile, and each row opens the screen that
 * fills in that part. Each onResume posts a "UBIChart" request for the objId extra. uiSuccess maps
 * each returned info label to its percentage, picks the four values by localized string keys, and
 * starts one Timer per bar that, on the UI thread, steps the bar by 1 every 20 ms until it reaches
 * its value. onPause and onDestroy cancel the timers. The bind row uses the loaded percentage and
 * the cached privateCars list to decide whether to open BindDeviceActivity.
 */
package com.tordalia.app.ui.activity.ubi;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.UBIChartBean;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.MyVehcileBasicEdit;
import com.tordalia.app.ui.activity.MyVehicleInsurEdit;
import com.tordalia.app.ui.activity.ServiceShopActivity;
import com.tordalia.app.ui.activity.UserInfoSetActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.numberprogressbar.NumberProgressBar;
import com.tordalia.fitcar.R;
import com.tordalia.network.OFNetMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ImporveDriverLevelActivity extends BaseActivtiy {
   private LinearLayout llPerson,llCar,llBao,llObd;
   private NumberProgressBar person_bar,car_bar,bao_bar,obd_bar;
   private TextView tvBuy ;
   private Timer person_timer,car_timer,bao_timer,obd_timer;
   /**
    * Maps each server info label to its percentage. Labels are looked up with localized resource
    * strings, so a label that differs from the resource text leaves that percent null.
    */
   private Map<String,String> maps = new HashMap<String, String>();
   /**
    * uiSuccess appends each response's rows here and then walks the whole list, so for a repeated
    * label the row read last sets the value in maps.
    */
   private List<UBIChartBean.DetailBean.InfoListBean> mInfoList = new ArrayList<UBIChartBean.DetailBean.InfoListBean>();
   private String objId;
   /**
    * Percentages are kept as the strings received. A null or empty value means that bar's Timer is
    * created but never scheduled.
    */
   private String personPercent;
   private String carPercent;
   private String baoPercent;
   private String obdPercent;
   private VehicleBean.Vehicle vehicle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_improve_driver_level);
		setTitles(getString(R.string.improve_driving_fingerprints));
		initView();
	}
	private void initView(){
		objId = getIntent().getStringExtra("objId");
		tvBuy = (TextView) findViewById(R.id.tv_buy);
		person_bar = (NumberProgressBar) findViewById(R.id.person_bar);
		car_bar = (NumberProgressBar) findViewById(R.id.car_bar);
		bao_bar = (NumberProgressBar) findViewById(R.id.bao_bar);
		obd_bar = (NumberProgressBar) findViewById(R.id.obd_bar);
		llPerson = (LinearLayout)findViewById(R.id.ll_person);
		llCar = (LinearLayout)findViewById(R.id.ll_car);
		llBao = (LinearLayout)findViewById(R.id.ll_bao);
		llObd = (LinearLayout)findViewById(R.id.ll_obd);
		
		llPerson.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ImporveDriverLevelActivity.this,UserInfoSetActivity.class);
				startActivity(intent);
			}
		});
		
		llCar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without an objId there is no vehicle to edit, so the tap does nothing.
				if (!TextUtils.isEmpty(objId)) {
					Intent intent = new Intent(ImporveDriverLevelActivity.this,MyVehcileBasicEdit.class);
					intent.putExtra("objId", objId);
					startActivity(intent);
				}
				
			}
		});
		
		llBao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(objId)) {
					Intent intent = new Intent(ImporveDriverLevelActivity.this,MyVehicleInsurEdit.class);
					intent.putExtra("objId", objId);
					startActivity(intent);
				}
				
			}
		});
		llObd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acts only once a percentage has loaded and, truncated to int, is not 100. For
				// example, "99.5" truncates to 99 and passes, while "100.0" blocks.
				// Float.parseFloat throws NumberFormatException on text that is not numeric.
				if (!TextUtils.isEmpty(objId) && !TextUtils.isEmpty(obdPercent) && (int)Float.parseFloat(obdPercent) != 100) {
					getCars(objId);
					// getCars refreshes the vehicle field first. The bind screen opens when no
					// cached car has matched or when its isbind string is not "1".
					if (vehicle == null || !vehicle.isbind.equals("1")) {
						Intent intent = new Intent(ImporveDriverLevelActivity.this,BindDeviceActivity.class);
						intent.putExtra("objId", objId);
						// Request code 1000 matches the result BindDeviceActivity sets when it
						// finishes on the refresh flag. Coming back triggers onResume, which
						// reloads the chart.
						startActivityForResult(intent,1000);
					}
					
				}
				
				
			}
		});
		
	// 第一行字设置点击事件
		SpannableStringBuilder buyText = new SpannableStringBuilder(
			getString(R.string.go_buy));
		buyText.setSpan(new ClickableSpan() {
			@Override
			public void onClick(final View widget) {
				Intent intent = new Intent(ImporveDriverLevelActivity.this,ServiceShopActivity.class);
				startActivity(intent);
			}
		
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(true); // 设置下划线
				ds.clearShadowLayer();
				ds.setColor(getResources().getColor(R.color.title_color));
				}
			}, 0, buyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// A transparent highlight removes the pressed-link background, and LinkMovementMethod
			// routes taps to the span.
			tvBuy.setHighlightColor(getResources().getColor(R.color.transparent)); 
			tvBuy.setMovementMethod(LinkMovementMethod.getInstance());
			tvBuy.setText(buyText);
	}
	
  @Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return so the bars reflect edits made in the screens opened from the
		// rows.
		getUbiChart();
	}
  
  @Override
	protected void onDestroy() {
		super.onDestroy();
		cancelTimers();
	}
  @Override
	protected void onPause() {
		super.onPause();
		// Cancelling here stops the timer threads from posting bar updates while the screen is
		// hidden. A cancelled Timer cannot be scheduled again, so the next response creates new
		// ones.
		cancelTimers();
	}

	// 计时器在请求成功后才创建，之前可能为空
	private void cancelTimers() {
		if (person_timer != null) person_timer.cancel();
		if (car_timer != null) car_timer.cancel();
		if (bao_timer != null) bao_timer.cancel();
		if (obd_timer != null) obd_timer.cancel();
	}
	/**
	 * Animates a ClipDrawable's level from start to end over 2000 ms, passing each interpolated
	 * int to setLevel. Android drawable levels run from 0 to 10000.
	 */
	private void startAnim(int start, int end, final ClipDrawable clipDrawable) {
	ValueAnimator va = ValueAnimator.ofInt(start, end).setDuration(2000);
	va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			int value = (Integer) animation.getAnimatedValue();
			clipDrawable.setLevel(value);
		}
	});
	va.start();
	}
	
	
	private void getUbiChart()
	{
		// "UBIChart" tags both the progress HUD and the request; uiSuccess routes the response by
		// comparing msg.threadName with it.
		showProgressHUD(null, "UBIChart");
		String params = PackagePostData.getUBIChart(objId);
		netPost("UBIChart", params, UBIChartBean.class);
	}
	
	@Override
	public void uiSuccess(final OFNetMessage msg) {
		if ("UBIChart".equals(msg.threadName)) 
		{
			final UBIChartBean bean = (UBIChartBean) msg.responsebean;
			mInfoList.addAll(bean.detail.infoList);
			for (UBIChartBean.DetailBean.InfoListBean infoListBean : mInfoList) {
				maps.put(infoListBean.info, infoListBean.percentage);
			}
			personPercent = maps.get(getString(R.string.person_info));
			carPercent = maps.get(getString(R.string.vehicle_info));
			baoPercent = maps.get(getString(R.string.insurance_info));
			obdPercent = maps.get(getString(R.string.bind_obd));
			
			// New Timers are needed on each response because earlier ones may already be
			// cancelled. Each Timer runs its tasks on its own background thread.
			person_timer = new Timer(); 
			car_timer = new Timer(); 
			bao_timer = new Timer(); 
			obd_timer = new Timer(); 
			// Bars restart from 0 so the fill plays again on each load.
			person_bar.setProgress(0);
			car_bar.setProgress(0);
			bao_bar.setProgress(0);
			obd_bar.setProgress(0);
			// 每隔20毫秒进度加1，达到对应百分比时停止计时器
			if (!TextUtils.isEmpty(personPercent)) {
				// First run after 100 ms, then every 20 ms. Each tick posts to the UI thread
				// because views may only be touched there. A value of 45 takes 45 ticks, about 0.9
				// s after the delay.
				person_timer.schedule(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(person_bar.getProgress()<Float.parseFloat(personPercent)) person_bar.incrementProgressBy(1);
								// Progress is an int compared with the parsed float, so the timer
								// stops when the bar reaches that value (a fraction rounds up).
								if(person_bar.getProgress()>=Float.parseFloat(personPercent)){
						        	person_timer.cancel();
						        }
							}
						});
					}
				}, 100, 20);
			}
			if (!TextUtils.isEmpty(carPercent)) {
				car_timer.schedule(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 一次增加1%
								if(car_bar.getProgress()<Float.parseFloat(carPercent)) car_bar.incrementProgressBy(1);
								// The Timer is cancelled from inside its own task once the bar
								// reaches the value. Compared with a float, an int progress stops
								// at the first whole number at or above it.
								if(car_bar.getProgress()>=Float.parseFloat(carPercent)){
						        	car_timer.cancel();
						        }
							}
						});
					}
				}, 100, 20);
			}
		
			if (!TextUtils.isEmpty(baoPercent)) {
				bao_timer.schedule(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(bao_bar.getProgress()<Float.parseFloat(baoPercent)) bao_bar.incrementProgressBy(1);
								if(bao_bar.getProgress()>=Float.parseFloat(baoPercent)){
						        	bao_timer.cancel();
						        }
							}
						});
					}
				}, 100, 20);
			}
			if (!TextUtils.isEmpty(obdPercent)) {
				obd_timer.schedule(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The obd bar follows the same stepping rule. Its loaded value is
								// also what the bind row checks against 100.
								if(obd_bar.getProgress()<Float.parseFloat(obdPercent)) obd_bar.incrementProgressBy(1);
								if(obd_bar.getProgress()>=Float.parseFloat(obdPercent)){
						        	obd_timer.cancel();
						        }
							}
						});
					}
				}, 100, 20);
			}
		}
	}
	/**
	 * Same lookup as in BindDeviceActivity. When no car matches, the vehicle field is left as it
	 * was.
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
