/*
 * Shows one road-camera video or picture in a 16:9 player, with location, altitude, speed, weather
 * and temperature beneath it, and a list of up to five popular places the user can tap to load
 * footage from that spot. Intent extras supply the first clip and its details in initData. A
 * user-resource query stores the remaining view count, which decides whether a tap on a place
 * opens the purchase prompt or searches that place for vehicles. The first vehicle found gets a
 * fresh clip through MyyHelper, and when none is found playHotClick falls back to the place's last
 * stored resource.
 */
package com.tordalia.myyAggregation.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.tordalia.myyAggregation.R;
import com.tordalia.myyAggregation.app.ModuleManager;
import com.tordalia.myyAggregation.bean.RoadlenIndexMapResourceListBean;
import com.tordalia.myyAggregation.business.MyyHelper;
import com.tordalia.myyAggregation.net.NetMessageInfo;
import com.tordalia.myyAggregation.net.NetNameID;
import com.tordalia.myyAggregation.net.PackagePostData;
import com.tordalia.myyAggregation.search.HxcFindServiceVehicleListByPointBean;
import com.tordalia.myyAggregation.search.Vehicle;
import com.tordalia.myyAggregation.util.AddressUtils;
import com.tordalia.myyAggregation.util.ImageLoaderUtil;
import com.tordalia.myyAggregation.util.LocationConvert;
import com.tordalia.myyAggregation.util.ScreenUtil;
import com.tordalia.myyAggregation.widget.MyViewVideo;
import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.GenericVerticalActivity;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.CameraCmd;
import com.tordalia.roadlens.entity.LocationLast;
import com.tordalia.roadlens.entity.Share;
import com.tordalia.roadlens.entity.ShareLocation;
import com.tordalia.roadlens.entity.UserResource;

import java.io.Serializable;
import java.util.ArrayList;

import xcoding.commons.ui.ToastManager;
import xcoding.commons.ui.adapterview.DataHolder;
import xcoding.commons.ui.adapterview.GenericAdapter;
import xcoding.commons.ui.adapterview.ViewHolder;
import xcoding.commons.ui.dialog.DialogManager;

public class MyyActivity extends ThreeShareActivity implements View.OnClickListener {
	 /**
	  * mPlayUrl is the URL currently given to the player; initData, refreshMyy and playHotClick
	  * rewrite it, and onResume and getMyyCount read it. cameraType is sent with the camera
	  * command that share issues when it has no resource id.
	  */
	 private String mPlayUrl, deviceId, userId, cameraType="2";
     /**
      * Result of the last camera command issued by share; its resourceFileId is what the share
      * link is requested for.
      */
     private CameraCmd cameraCmd;
	/** 底部列表 */
	private ListView hotclick_list;
	/** 底部车辆温度 */
	private TextView big_txt_thermometer ;
	/** 底部车辆天气 */
	private TextView big_txt_weather ;
	/** 底部车辆速度 */
	private TextView big_txt_speed ;
	/** 经纬度、海拔、速度信息 */
	private TextView tv_info;
	/** 图片播放的时间 */
	private TextView tv_time;
	/** 视频播放器 */
	private MyViewVideo myViewVideo;
	/** 底下位置 */
	private TextView big_address;
	/**  分享*/
	private Button btn_shareurl;
	private ImageView img_back;
	//分享的图片/视频资源ID
	private String resourceFileId;
	
	/**
	 * Set to true when a place's last stored resource is playing, and to false when the
	 * vehicle-location response lists vehicles.
	 */
	boolean isurl;
	private RoadLensManager roadLensManager;
	private ProgressBar pb_load;
	/**
	 * The place most recently tapped in the list; getHotVehicle reads its coordinates and
	 * playHotClick its locationId, so both can only run after a tap has set it.
	 */
	private ShareLocation msharelocation;
	// 标记是否第一次进来 刷新用户资源
	boolean isFirstRefresh = true;
	// 是否一键点播
	private boolean isMyy;
	// 是否一键点播图片
	private boolean isPic;
	// 点播图片
	private ImageView iv_pic;
	// 保存分享信息
	private ShareShowInfo shareShowInfo;
	// 用户资源对象
	private UserResource userResource;
	/**
	 * Identifies the background task that refreshMyy stops before it starts a new one under the
	 * same id.
	 */
	private String taskId = "myyDescTaskId";
	/**
	 * Set to this in onCreate so that anonymous callbacks and the inner row holder can reach the
	 * activity.
	 */
	private MyyActivity mActivity;
    private Vehicle mvehicle;
    /**
     * Stays null until getShareLocation succeeds; the item-click listener reads rows back through
     * it.
     */
    private GenericAdapter adapter;
    
    /**
     * Created on the main thread with the activity, so delayed runnables posted to it may touch
     * views.
     */
    private Handler handler=new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myy);
		mActivity = this;
		// initView must run first, because initEvent attaches listeners to the views it finds and
		// initData writes into them.
		initView();
		initEvent();
		initData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The player is restarted only once a URL has been set, so an empty player is never
		// started.
		if(null!=myViewVideo){
			if(null!=mPlayUrl&&mPlayUrl.length()>0){
				myViewVideo.start();
			}
			
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (myViewVideo != null) {
			myViewVideo.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(myViewVideo != null){
			// stopPlayback releases the player; after the field is nulled, the checks in onResume
			// and onStop skip it.
			myViewVideo.stopPlayback();
			myViewVideo = null;
		}
		if(roadLensManager != null){
			roadLensManager = null;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Zero for both animation ids removes the closing transition.
		overridePendingTransition(0, 0);
	}

	private void initView() {
		img_back = findView(R.id.img_back);
		big_address = findView(R.id.big_address);
		tv_info = findView(R.id.tv_info);
		tv_time = findView(R.id.tv_time);
		big_txt_thermometer = findView(R.id.big_txt_thermometer);
		big_txt_weather = findView(R.id.big_txt_weather);
		big_txt_speed = findView(R.id.big_txt_speed);
		myViewVideo = findView(R.id.video);
		hotclick_list = findView(R.id.hotclick_list);
		btn_shareurl = findView(R.id.btn_shareurl);
		pb_load =findView(R.id.pb_load);
		iv_pic =  findView(R.id.iv_pic);
		
		// 视频区域按屏幕宽度 16:9 设置大小
		ViewGroup.LayoutParams lp =  myViewVideo.getLayoutParams();
		int mWidth = ScreenUtil.getScreenWidth(this);
		lp.width = mWidth;
		lp.height = mWidth / 16 * 9;
		myViewVideo.setLayoutParams(lp);
		// The picture view gets the same LayoutParams object, so the placeholder covers exactly
		// the video area.
		iv_pic.setLayoutParams(lp);
	}

	private void initEvent() {
		img_back.setOnClickListener(this);
		btn_shareurl.setOnClickListener(this);
		// Restarting on completion makes every clip loop until another one replaces it.
		myViewVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				myViewVideo.start();
			}
		});
		hotclick_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
				// The purchase prompt opens only when the count has loaded and is empty or "0";
				// while userResource is still null, the tap goes on to load the place.
				if(userResource!=null && (TextUtils.isEmpty(userResource.takealookCount)|| "0".equals(userResource.takealookCount)))
				{
					// 购买服务
					myyProgress();
				}
				else
				{
					// Leaving a picture clears the flag, hides the grey share overlay and resets
					// the placeholder, so the next video loads behind the default image.
					if(isPic){
						isPic = false;
						findView(R.id.ll_share_gray).setVisibility(View.GONE);
						iv_pic.setImageResource(R.drawable.zhanweitu_l);
					}
					// Each row's DataHolder wraps the ShareLocation added in initData.
					msharelocation=(ShareLocation)adapter.queryDataHolder(position).getData();
					showLoadVideo();
					getHotVehicle();
				}
			}
			
		});

		// Placeholder and spinner are hidden 500 ms after preparation, through the main-thread
		// handler.
		myViewVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						showVideo();
					}
				},500);
				
			}
		});

		// An error puts the placeholder back and stops the spinner.
		myViewVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showError();
				return false;
			}
		});
	}

	private void initData() {
		// All launch state comes from intent extras: URL, device, resource id, the isMyy and isPic
		// flags, and the display details.
		mPlayUrl = getIntent().getStringExtra("mPlayUrl");
		Log.e("asdasd", ""+mPlayUrl);
		deviceId = getIntent().getStringExtra("deviceId");
		resourceFileId=getIntent().getStringExtra("resourceFileId");
		isMyy = getIntent().getBooleanExtra("isMyy", false);
		isPic = getIntent().getBooleanExtra("isPic", false);
		shareShowInfo = (ShareShowInfo) getIntent().getSerializableExtra("shareShowInfo");
		userId = ModuleManager.userId;
		
		if(null==roadLensManager){
			roadLensManager = RoadLensManager.getInstance(this);
		}
		// The count query is asynchronous; its first success starts the initial video a second
		// time when the clip is not a picture.
		getMyyCount();
		// When isMyy is true nothing is loaded here, and the player stays empty until a place is
		// tapped.
		if (!isMyy) {
			// 点播
			if (isPic) {//图片
				iv_pic.setVisibility(View.VISIBLE);
				// A picture goes into iv_pic with the placeholder as fallback, and the grey
				// overlay over the share area is shown.
				ImageLoaderUtil.loadImage(iv_pic, mPlayUrl, R.drawable.zhanweitu_l);
				findView(R.id.ll_share_gray).setVisibility(View.VISIBLE);
			} else {//视频
				iv_pic.setVisibility(View.VISIBLE);
				iv_pic.setImageResource(R.drawable.zhanweitu_l);
				
				// The video starts with placeholder and spinner visible; the prepared listener
				// hides them.
				if (null != mPlayUrl&&mPlayUrl.length()>0) {
					myViewVideo.setVideoURI(Uri.parse(mPlayUrl));
					myViewVideo.start();
					showLoadVideo();
				}
			}
		}
		
		
		// Fills the place list; the loop stops after five entries (count 0 to 4), so eight places
		// give rows 0 to 4 only.
		roadLensManager.getShareLocation(new RoadlensCmdCallBack() {
			
			@Override
			public void sendSuccess(Object object) {
				ArrayList<ShareLocation> sharelocationlist = (ArrayList<ShareLocation>)object;
				int count = 0;
				if(sharelocationlist != null && sharelocationlist.size() >= 0){
					ArrayList<DataHolder> dataholders = new ArrayList<DataHolder>();
					 // 最多显示前 5 个热门地点
					 for(ShareLocation shareLocation:sharelocationlist){
						 if (count > 4) {
								break;
						 }
						 dataholders.add(new MyDataHolder(shareLocation));
						 count++;
					 }
					 adapter = new GenericAdapter(mActivity, dataholders);
					hotclick_list.setAdapter(adapter);
				}else{
					ToastManager.showShort(mActivity, R.string.toast_hot_msg_null);
				}
			}
			
			@Override
			public void sendFailture(String msg) {
				ToastManager.showShort(mActivity, R.string.toast_hot_msg_null);
			}
		}, mActivity);
		
		// Builds "lng,lat,altitude,speed". Each coordinate is cut to six characters, and altitude
		// and speed are parsed and truncated to whole numbers, with 0 when missing or empty.
		// Longitude "116.397128", latitude "39.916527", altitude "43.8" and speed "" give
		// "116.39,39.916,43,0". Both coordinates must be non-null here.
		if (shareShowInfo != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(shareShowInfo.posLongitude.length() <= 6 ? shareShowInfo.posLongitude : shareShowInfo.posLongitude.substring(0, 6));
			sb.append(",");
			sb.append(shareShowInfo.posLatitude.length() <= 6 ? shareShowInfo.posLatitude : shareShowInfo.posLatitude.substring(0, 6));
			if (shareShowInfo.vehicleAltitude != null) {
				sb.append(",");
				sb.append(!TextUtils.isEmpty(shareShowInfo.vehicleAltitude) ? (int) (Double.parseDouble(shareShowInfo.vehicleAltitude)): 0);
			} else {
				sb.append(",0");
			}
			if (shareShowInfo.speed != null) {
				sb.append(",");
				sb.append(!TextUtils.isEmpty(shareShowInfo.speed) ? (int) (Double.parseDouble(shareShowInfo.speed)) : 0);
			} else {
				sb.append(",0");
			}

			tv_info.setText(sb.toString());

			// With no address, one is looked up from the coordinates, which Double.valueOf
			// requires to be numeric, and written into big_address.
			if (TextUtils.isEmpty(shareShowInfo.address)) {
				// 显示底部地址
				 AddressUtils.getSimpleAddressByLatLonPoint(mActivity,
				 new LatLonPoint(Double.valueOf(shareShowInfo.posLatitude),
				 Double.valueOf(shareShowInfo.posLongitude)), big_address);
			} else {
				big_address.setText(shareShowInfo.address);
			}

			if (null != shareShowInfo.outsideAirTemp && shareShowInfo.outsideAirTemp.length() > 0) {
				big_txt_thermometer.setText(shareShowInfo.outsideAirTemp + "℃");
			}
			if (null != shareShowInfo.speed && shareShowInfo.speed.length() > 0) {
				// Speed is shown as received, without truncation, so "43.8" shows as "43.8km/h".
				big_txt_speed.setText(((!TextUtils.isEmpty(shareShowInfo.speed)) ? shareShowInfo.speed : 0) + "km/h");
			}
			if (null != shareShowInfo.weather && shareShowInfo.weather.length() > 0) {
				big_txt_weather.setText(shareShowInfo.weather);
			}

			if (null != shareShowInfo.fileTime && shareShowInfo.fileTime.length() > 0) {
				tv_time.setText(shareShowInfo.fileTime);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.img_back) {
			finish();
		} else if (viewId == R.id.btn_shareurl) {
			// Sharing runs only for video; a picture ignores the button.
			if (!isPic) {
				share();
			}
		} else if (viewId == R.id.video) {
			finish();
		}
	}
	
	private void share() {
		// Without a resource id a camera command is sent first and its returned resourceFileId is
		// shared; otherwise the stored id is shared directly. An empty URL does nothing, and
		// either failure shows the same toast.
		if(TextUtils.isEmpty(resourceFileId)){
			RoadLensManager.getInstance(this).sendCameraCmd(userId, deviceId, cameraType, new RoadlensCmdCallBack() {

				@Override
				public void sendSuccess(Object object) {
					cameraCmd = (CameraCmd) object;
					RoadLensManager.getInstance(MyyActivity.this).getShareUrl(cameraCmd.resourceFileId, new RoadlensCmdCallBack() {
						
						@Override
						public void sendSuccess(Object object1) {
							Share share = (Share) object1;
							if (!TextUtils.isEmpty(share.url)) {
								shareUrl(mActivity, share.url, share.url, getResources().getString(R.string.share_video), R.drawable.share_miao);
							}
						}

						@Override
						public void sendFailture(String msg) {
							ToastManager.showShort(MyyActivity.this, R.string.toast_share_msg_failture);
						}
					}, MyyActivity.this);
				}
				
				@Override
				public void sendFailture(String msg) {
					ToastManager.showShort(MyyActivity.this, R.string.toast_share_msg_failture);
				}
			}, this);
		}else{
			RoadLensManager.getInstance(this).getShareUrl(resourceFileId, new RoadlensCmdCallBack() {
				
				@Override
				public void sendSuccess(Object object) {
					Share share = (Share) object;
					if (!TextUtils.isEmpty(share.url)) {
						shareUrl(mActivity, share.url, share.url, getResources().getString(R.string.share_video), R.drawable.share_miao);
					}
				}

				@Override
				public void sendFailture(String msg) {
					ToastManager.showShort(MyyActivity.this, R.string.toast_share_msg_failture);
				}
			}, this);
			
		}
	}

	/**
	 * Display details passed between activities as the "shareShowInfo" intent extra, which is why
	 * it is Serializable. All values are kept as strings; initData parses latitude, longitude,
	 * altitude and speed as numbers.
	 */
	public static class ShareShowInfo implements Serializable {
		public ShareShowInfo(String posLatitude, String posLongitude, String vehicleAltitude, String speed, String weather, String outsideAirTemp, String fileTime, String address) {
			this.posLatitude = posLatitude;
			this.posLongitude = posLongitude;
			this.vehicleAltitude = vehicleAltitude;
			this.speed = speed;
			this.weather = weather;
			this.outsideAirTemp = outsideAirTemp;
			this.fileTime = fileTime;
			this.address = address;
		}

		public String posLatitude;
		public String posLongitude;

		public String vehicleAltitude;
		public String speed;

		public String weather;
		public String outsideAirTemp;
		public String fileTime;
		public String address;
	}

	/**
	 * Three display states: loading shows placeholder and spinner, playing hides both, and error
	 * shows the placeholder without the spinner. INVISIBLE keeps their layout space.
	 */
	private void showLoadVideo(){
		iv_pic.setVisibility(View.VISIBLE);
		pb_load.setVisibility(View.VISIBLE);
	}
	
	private void showVideo(){
		iv_pic.setVisibility(View.INVISIBLE);
		pb_load.setVisibility(View.INVISIBLE);
	}
	
	private void showError(){
		iv_pic.setVisibility(View.VISIBLE);
		pb_load.setVisibility(View.INVISIBLE);
	}
	private void getHotVehicle(){
		// Request centred on the tapped place's longitude and latitude, sized to the screen; the
		// response comes back in uiSuccess under roadlenIndexMapResourceList.
		String params=PackagePostData.roadlenIndexMapResourceList4MyyDesc(500,0,msharelocation.longitude,msharelocation.latitude,
				"1",ScreenUtil.getScreenWidth(mActivity)+"",ScreenUtil.getScreenHeight(mActivity)+"",1,0);
		netPost(NetNameID.roadlenIndexMapResourceList, params, RoadlenIndexMapResourceListBean.class);
	}

	/**
	 * 一键点播提醒
	 */
	private void myyProgress() {
		// The confirming button opens the purchase page for the current user; the negative one
		// only dismisses the dialog.
		DialogManager.showAlertDialog(mActivity, R.string.myy_remind, R.string.myy_context, new int[] { R.string.myy_ok, R.string.cancel },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_NEGATIVE:
							dialog.dismiss();
							break;
						case DialogInterface.BUTTON_POSITIVE:
							MyyActivity.startVerticalActivity(mActivity, getString(R.string.isbuy), Constants.TYPE_FRAGMENT_GLANCE_PKG, ModuleManager.userId);
							break;
						}
					}
				}, true, false);
	}
	
    /**
     * NEW_TASK lets this start from a context that is not an activity; DATA is added only when
     * non-null.
     */
    public static void startVerticalActivity(Context context,String title,String type, Serializable data) {
        Intent intent = new Intent(context, GenericVerticalActivity.class);
        intent.putExtra("TITLE",title);
        intent.putExtra("TYPE", type);
        if(data!=null){
            intent.putExtra("DATA", data);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
  
	/**
	 * 一键点播
	 */
	private void refreshMyy() {
		// Stopping the earlier task first means only one request for this id runs at a time.
		// Callers must have loaded userResource already, because its count is read right away.
		MyyHelper.stopMyyBackTaskByTaskId(taskId);
		// 剩余点播次数为空或为 0 时提示充值
		if (!TextUtils.isEmpty(userResource.takealookCount) && !"0".equals(userResource.takealookCount)) {
			myViewVideo.stopPlayback();
			pb_load.setVisibility(View.VISIBLE);
			MyyHelper.myyVideo(taskId,mActivity, userId, deviceId, new MyyHelper.MyyVideoListener() {
				@Override
				public void onSuccess(final String url, String resourceId, final String vehicleAltitude, final String speed, final String fileTime,
						final MyyHelper.Extra extra) {

					// Callbacks may arrive off the main thread, so UI work is posted there and
					// skipped once the activity is finishing; a success also refreshes the
					// remaining count.
					if (!mActivity.isFinishing()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								getMyyCount();
								mPlayUrl = url;
								myViewVideo.setVideoURI(Uri.parse(mPlayUrl));
								myViewVideo.start();
							}
						});
					}

				}

				@Override
				public void onFail(final String errorMsg) {
						if (!mActivity.isFinishing()) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									pb_load.setVisibility(View.GONE);
									ToastManager.showShort(MyyActivity.this, errorMsg);
								}
							});
						}
				}
			});
		} else {
			ToastManager.showShort(this, R.string.toast_myy_recharge);
		}
	}
	
	@Override
	public void uiSuccess(NetMessageInfo msg) {
		// Only the first vehicle is used, and its clip is requested with task id "0". On success
		// the info line is built latitude first, with coordinates cut to six characters and
		// altitude and speed shown untruncated. The address is looked up from those coordinates
		// and the new URL plays. An empty or missing vehicle list falls back to playHotClick.
		if (NetNameID.roadlenIndexMapResourceList.equals(msg.threadName)) {
		   RoadlenIndexMapResourceListBean bean=(RoadlenIndexMapResourceListBean)msg.responsebean;
		   if(bean.detail!=null &&bean.detail.vehicleList!=null && bean.detail.vehicleList.size()>0){
			   com.tordalia.myyAggregation.bean.Vehicle vehicle=bean.detail.vehicleList.get(0);
			   MyyHelper.myyVideo("0",mActivity, userId, vehicle.deviceId, new MyyHelper.MyyVideoListener() {

					@Override
					public void onSuccess( final String url, String resourceId, final String vehicleAltitude,
							final String speed, final String fileTime, final MyyHelper.Extra extra) {
						
					  	mActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								StringBuffer sb = new StringBuffer();
								sb.append(extra.lat.length() <= 6 ? extra.lat : extra.lat.substring(0, 6));
								sb.append(",");
								sb.append(extra.lng.length() <= 6 ? extra.lng : extra.lng.substring(0, 6));
								if (vehicleAltitude != null) {
									sb.append(",");
									sb.append(vehicleAltitude);
								}
								if (speed != null) {
									sb.append(",");
									sb.append(speed);
								}
								tv_info.setText(sb.toString());
								AddressUtils.getSimpleAddressByLatLonPoint(mActivity,new LatLonPoint(Double.valueOf(extra.lat), Double.valueOf(extra.lng)), big_address);
								if (null != extra.outsideAirTemp && extra.outsideAirTemp.length() > 0) {
									big_txt_thermometer.setText(extra.outsideAirTemp + "℃");
								}
								if (null != speed && speed.length() > 0) {
									big_txt_speed.setText(speed + "km/h");
								}
								if (null != extra.weather && extra.weather.length() > 0) {
									big_txt_weather.setText(extra.weather);
								}
								if (null != fileTime && fileTime.length() > 0) {
									tv_time.setText(fileTime);
								}
								myViewVideo.setVideoURI(Uri.parse(url));
								myViewVideo.start();
							}
						});
						
					
					}

					@Override
					public void onFail( final String errorMsg) {
						mActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
								showError();
							}
						});

					}
				   
			   });
		   }else{
			   playHotClick();
		   }
			
			
		}
		// Vehicle-location response: the loop leaves mvehicle at the list's last element, whose
		// position is converted from WGS84 to GCJ-02. An empty list falls back to playHotClick.
		if ("findRoadLensVehicleLocationByPoint".equals(msg.threadName)) {
			HxcFindServiceVehicleListByPointBean bean = (HxcFindServiceVehicleListByPointBean) msg.responsebean;
			if (bean.detail.serviceVehicleList != null && !bean.detail.serviceVehicleList.isEmpty()) {
				isurl = false;
				mvehicle = null;
				for (Vehicle v : bean.detail.serviceVehicleList) {
					mvehicle = v;
				}

				// WGS84 坐标转换为 GCJ02 坐标
				int offset = mActivity.getResources().getDimensionPixelOffset(R.dimen.roadlens_padding);
				LocationConvert.GeoPoint resGeo = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(mvehicle.getLat(), mvehicle.getLng()));
				LatLng res = new LatLng(resGeo.lat, resGeo.lng);
			} else {
				playHotClick();
			}
		}
	}
	
	private void playHotClick() {
		// 没有车辆数据，看看是否有点播数据

		final ProgressDialog progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage(getString(R.string.dialog_getting));
		progressDialog.show();
		roadLensManager.getLocationLastResource(msharelocation.locationId,new RoadlensCmdCallBack() {
			
			@Override
			public void sendSuccess(Object object) {
				progressDialog.dismiss();
				
				LocationLast loactionlast = (LocationLast) object;
				
				// The old clip is paused before the URL is switched, and resourceFileId is
				// replaced so that sharing covers this clip.
				myViewVideo.pause();
				isurl = true;
				mPlayUrl = loactionlast.playUrl;
				myViewVideo.setVideoURI(Uri.parse(mPlayUrl));
				myViewVideo.start();
				resourceFileId = loactionlast.resourceFileId;

				big_address.setText(loactionlast.location);
				tv_time.setText(loactionlast.resourceTime);

				// Missing values show defaults: speed as "0Km/h", weather and temperature as the
				// unknown string.
				if (!TextUtils.isEmpty(loactionlast.speed)) {
					big_txt_speed.setText(loactionlast.speed + "Km/h");
				} else {
					big_txt_speed.setText("0Km/h");
				}

				if (!TextUtils.isEmpty(loactionlast.weather)) {
					big_txt_weather.setText(loactionlast.weather);
				} else {
					big_txt_weather.setText(R.string.myy_unknow);
				}

				if (!TextUtils.isEmpty(loactionlast.outsideAirTemp)) {
					big_txt_thermometer.setText(loactionlast.outsideAirTemp + "℃");
				} else {
					big_txt_thermometer.setText(R.string.myy_unknow);
				}

			
				if (!TextUtils.isEmpty(loactionlast.posDirection)) {
					float posDirection = Float.parseFloat(loactionlast.posDirection) + 45;
				}

				// Missing coordinates and altitude show as "N/A".
				String posLatitude = "";
				if (!TextUtils.isEmpty(loactionlast.posLatitude)) {
					posLatitude = loactionlast.posLatitude;
				} else {
					posLatitude = "N/A";
				}

				String posLongitude = "";
				if (!TextUtils.isEmpty(loactionlast.posLongitude)) {
					posLongitude = loactionlast.posLongitude;
				} else {
					posLongitude = "N/A";
				}

				String vehicleAltitude = "";
				if (!TextUtils.isEmpty(loactionlast.vehicleAltitude)) {
					vehicleAltitude = loactionlast.vehicleAltitude;
				} else {
					vehicleAltitude = "N/A";
				}
				
				// Latitude comes first here, while initData builds its string longitude first. A
				// missing speed prints as "N/A" like the other values.
				tv_info.setText(posLatitude + "," + posLongitude + "," + vehicleAltitude + "," + (TextUtils.isEmpty(loactionlast.speed) ? "N/A" : loactionlast.speed));

			}
			
			@Override
			public void sendFailture(String msg) {
				progressDialog.dismiss();
				ToastManager.showShort(mActivity, getString(R.string.toast_myy_getresource_failure));
			}
		}, mActivity);
		
	}
	
	/**
	 * Stores userResource, which the list tap and refreshMyy read. isFirstRefresh makes the
	 * initial video start happen only on the first success; later calls only update the count.
	 */
	public void getMyyCount() {
		roadLensManager.getUserResource(userId, new RoadlensCmdCallBack() {
			
			@Override
			public void sendSuccess(Object object) {
				userResource = (UserResource) object;
				if(isFirstRefresh){
					isFirstRefresh = false;
					if(!isPic){//视频 并且初始化路径不为空
						if(null != mPlayUrl && mPlayUrl.length() > 0){
							myViewVideo.setVideoURI(Uri.parse(mPlayUrl));
							myViewVideo.start();
							showLoadVideo();
						}
					}
				}
			}
			
			@Override
			public void sendFailture(String msg) {
				ToastManager.showShort(MyyActivity.this, getString(R.string.toast_myy_getCount_failure));
			}
		}, this);
	}
	
	/**
	 * Unchecked cast: a view of the wrong type fails with ClassCastException at the assignment,
	 * not here.
	 */
	private <T extends View> T findView(int viewId) {
		return (T) findViewById(viewId);
	}
	

/**
 * Inner class, so it can inflate through mActivity. onCreateView puts the row's five views into
 * the ViewHolder in the order image, address, count, title, line, and onUpdateView reads them back
 * by that index, so the two orders must match. Rows 0 to 2 show rank images, rows 3 and 4 show "4"
 * and "5" as text, and row 4, the last possible row, hides its separator line.
 */
public class MyDataHolder extends DataHolder{

		public MyDataHolder(Object data) {
			super(data);
		}
		
		@Override
		public View onCreateView(Context context, int position, Object data) {
			ShareLocation share=(ShareLocation)data;
		  
	    	View view = LayoutInflater.from(mActivity).inflate(R.layout.listitem_hotclick_top, null);
	    	ImageView image_title = (ImageView) view.findViewById(R.id.img_title);
		    TextView txt_address = (TextView) view.findViewById(R.id.txt_address);
			TextView txt_count = (TextView) view.findViewById(R.id.count);
			TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
			View line=view.findViewById(R.id.line);
			
			if(position ==0){
				image_title.setBackgroundResource(R.drawable.myytitle1);
				image_title.setVisibility(View.VISIBLE);
				txt_title.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);
			}
			if(position ==1){
				image_title.setBackgroundResource(R.drawable.myytitle2);
				image_title.setVisibility(View.VISIBLE);
				txt_title.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);
			}
			if(position ==2){
				image_title.setBackgroundResource(R.drawable.myytitle3);
				image_title.setVisibility(View.VISIBLE);
				txt_title.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);
				
				
			}
			if(position == 3){
				image_title.setVisibility(View.GONE);
				txt_title.setText(String.valueOf(position+1));
				txt_title.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				
			}
			if(position == 4){
				image_title.setVisibility(View.GONE);
				txt_title.setText(String.valueOf(position+1));
				txt_title.setVisibility(View.VISIBLE);
				line.setVisibility(View.GONE);
			}
			txt_address.setText(share.location);
			txt_count.setText(share.clickCount);
	    	
	    	ViewHolder viewholder = new ViewHolder(image_title,txt_address,txt_count,txt_title,line);
			view.setTag(viewholder);  
			return view;
		}

		@Override
		public void onUpdateView(Context context, int position, View view, Object data) {
			ShareLocation share=(ShareLocation)data;
			
			ViewHolder viewholder = (ViewHolder)view.getTag();
			View[] views = viewholder.getParams();
			
			ImageView image_title =(ImageView)views[0];
			TextView txt_address = (TextView) views[1];
			TextView txt_count = (TextView) views[2];
			TextView txt_title = (TextView) views[3];
			View line=views[4];
			if(position ==0){
				image_title.setBackgroundResource(R.drawable.myytitle1);
				image_title.setVisibility(View.VISIBLE);
				txt_title.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);
			}
			if(position ==1){
				image_title.setBackgroundResource(R.drawable.myytitle2);
				image_title.setVisibility(View.VISIBLE);
				txt_title.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);
			}
			if(position ==2){
				image_title.setBackgroundResource(R.drawable.myytitle3);
				image_title.setVisibility(View.VISIBLE);
				txt_title.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);

				
			}
			if(position == 3){
				image_title.setVisibility(View.GONE);
				txt_title.setText(String.valueOf(position+1));
				txt_title.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				
			}
			if(position == 4){
				image_title.setVisibility(View.GONE);
				txt_title.setText(String.valueOf(position+1));
				txt_title.setVisibility(View.VISIBLE);
				line.setVisibility(View.GONE);
			}
			txt_address.setText(share.location);
			txt_count.setText(share.clickCount);
		}
	}

}
