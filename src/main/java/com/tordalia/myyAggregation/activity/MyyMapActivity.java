/*
 * Shows a map screen that asks the server for the vehicles, photo and video resources and
 * clustered grids inside the visible map area, draws them as markers, and lets the user open a
 * detail pager, play a stored clip or request a live clip from a vehicle's camera. Map load starts
 * location updates. The first fix recenters the camera and calls initData, which turns the screen
 * corners into map coordinates and posts the request. uiSuccess converts the returned coordinates,
 * builds each marker icon and redraws through addMarkers. vehicleList, resourceList, gridList and
 * focusMyMarker are shared by the network callback, marker taps, pager taps and touch handling,
 * and addMarkers must run after any of those lists change. Live clips go through
 * roadLensManager.sendCameraCmd; when a command is still pending, a BackgroundThread polls its
 * task status until it gets a play URL, a failure status or the time limit.
 */
package com.tordalia.myyAggregation.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.tordalia.myyAggregation.R;
import com.tordalia.myyAggregation.adapter.BigMyPagerAdapter;
import com.tordalia.myyAggregation.adapter.MyPagerAdapter;
import com.tordalia.myyAggregation.adapter.MyyNoAggregationContentVPAdapter;
import com.tordalia.myyAggregation.app.ModuleManager;
import com.tordalia.myyAggregation.base.BaseActivity;
import com.tordalia.myyAggregation.bean.Grid;
import com.tordalia.myyAggregation.bean.MyMarker;
import com.tordalia.myyAggregation.bean.Resource;
import com.tordalia.myyAggregation.bean.RoadlenIndexMapResourceListBean;
import com.tordalia.myyAggregation.bean.Vehicle;
import com.tordalia.myyAggregation.business.MyyHelper;
import com.tordalia.myyAggregation.net.NetMessageInfo;
import com.tordalia.myyAggregation.net.NetNameID;
import com.tordalia.myyAggregation.net.PackagePostData;
import com.tordalia.myyAggregation.util.AddressUtils;
import com.tordalia.myyAggregation.util.DensityUtil;
import com.tordalia.myyAggregation.util.ImageLoaderUtil;
import com.tordalia.myyAggregation.util.LocationConvert;
import com.tordalia.myyAggregation.util.ScreenUtil;
import com.tordalia.myyAggregation.widget.MyViewVideo;
import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.GenericVerticalActivity;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.CameraCmd;
import com.tordalia.roadlens.entity.TaskStatus;
import com.tordalia.roadlens.entity.TaskStatusEntity;
import com.tordalia.roadlens.entity.UserResource;
import com.tordalia.roadlens.manager.NetManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xcoding.commons.ui.ToastManager;
import xcoding.commons.ui.dialog.DialogManager;
import xcoding.commons.util.LogManager;
import xcoding.commons.util.OptionalExecutorTask;

/**
 * Implements the click, location, marker-tap, map-load, map-touch and both pager item-click
 * listeners, so every one of these callbacks runs on this activity and reads and writes the same
 * fields below.
 */
public class MyyMapActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener,
		AMap.OnMarkerClickListener, AMap.OnMapLoadedListener, AMap.OnMapTouchListener, MyPagerAdapter.ItemClickListener,
		BigMyPagerAdapter.ItemClickListener {

	private ImageButton						btn_back;
	public MapView							mapView;
	private LinearLayout					myy_top_lin;
	private RelativeLayout					myy_search_rela;
	private RelativeLayout					myy_time_rela;
	public TextView							myy_time_rela_count;
	public TextView							myy_info_rela_myy;
	private Button							myy_info_rela_recharge;
	private ImageButton						myy_search_ib;
	private ImageButton						myy_map_zoom_rl_btn1, myy_map_zoom_rl_btn2;
	private LinearLayout					myy_viewpager_lin;
	private LinearLayout					myy_viewpager_lin_big;
	private MyViewVideo						myy_myviewvideo;
	private ImageButton						myy_myviewvideo_start;
	private ImageButton						myy_myviewvideo_close;
	private TextView						myy_video_direction, myy_video_speed2, myy_myviewvideo_text_rela_address, myy_myviewvideo_text_rela_lati,
			myy_myviewvideo_text_rela_long, myy_myviewvideo_text_rela_weather, myy_myviewvideo_text_rela_airTemp;
	private ImageView						myy_video_load_rela_iv, myy_imageView;
	private ViewPager						myy_viewpager, myy_viewpager_6;
	private MyPagerAdapter					myPagerAdapter;
	private BigMyPagerAdapter				bigMyPagerAdapter;
	/**
	 * getData sets this to true and onMarkerClick sets it to false. uiSuccess drops a
	 * resource-list response while it is false, so a reply that arrives after a marker tap cannot
	 * redraw the map under the panel that tap opened.
	 */
	private boolean							isCanRefresh;
	/**
	 * Holds the last accepted resource-list response; refreshMarkerList rebuilds the marker lists
	 * from it.
	 */
	RoadlenIndexMapResourceListBean			bean;
	private RelativeLayout					myy_video_recharge_rela;
	private Button							myy_video_recharge_btn;
	private RoadLensManager					roadLensManager;
	/**
	 * Result of the latest sendCameraCmd call. BackgroundThread writes resourceFileId into it when
	 * polling succeeds, so it must already be set by getMyyVideo before polling starts.
	 */
	private CameraCmd						cameraCmd;
	/**
	 * Copied from cameraCmd.requestId just before a BackgroundThread is started; the poller sends
	 * it with each status request.
	 */
	private String							requestId;
	/**
	 * Sent unchanged as the camera type argument of every sendCameraCmd call in this class.
	 */
	private String							cameraType	= "2";
	/**
	 * Milliseconds between status polls. With TOTALTIME at 60000, a poller makes at most about
	 * 60000 / 2000 = 30 status requests before it reports failure, fewer when each request itself
	 * takes time.
	 */
	private final int						POLLINGTIME	= 2000;
	private final int						TOTALTIME	= 60000;
	/**
	 * At most one poller is kept. stopMyy cancels it and clears this field, and getMyyVideo calls
	 * stopMyy before it can start a new one.
	 */
	private BackgroundThread				mBackground	= null;
	/**
	 * True while a clip should be visible. onPause, stopVideo and the error listener clear it,
	 * which makes the delayed reveal in onPrepared do nothing.
	 */
	private boolean							isplayVideo	= false;
	/**
	 * Id of the clip just obtained. onPrepared reports it once through getGlanceConsume and then
	 * sets it back to null.
	 */
	String									resourceId	= null;
	/**
	 * Stays "-" until getMyyCount succeeds. Code that parses it checks for "-" first, because
	 * Integer.parseInt("-") would throw.
	 */
	private String							myyCount	= "-";
	public UserResource						userResource;
	/**
	 * True until the first resource-list response arrives. Only while it is true does a location
	 * fix recenter the camera and reload the markers.
	 */
	private boolean							refresh		= true;

	public AMap								aMap;
	public ViewPager						vp_content_list;
	private MyyNoAggregationContentVPAdapter	myyNoAggregationContentVPAdapter;
	private ImageView						iv_big;
	private VideoView						vv_big;
	private ProgressBar						pb_big_video;
	private RelativeLayout					rl_four_list_location;
	private TextView						tv_four_list_location;
	private String							fourLocation;

	private ImageView						iv_four_list_location_hide, iv_location;
	
	/**
	 * The marker now drawn with its focus icon. addMarkers sets it to null because aMap.clear
	 * removes the marker it points to.
	 */
	MyMarker								focusMyMarker;
	
	/**
	 * Vehicles drawn as single markers. Entries are already converted and have their icons set,
	 * and addMarkers redraws from this list.
	 */
	public List<Vehicle>					vehicleList	= new ArrayList<Vehicle>();
	/**
	 * Resources drawn as single markers, under the same rules as vehicleList.
	 */
	public List<Resource>					resourceList	= new ArrayList<Resource>();
	/**
	 * Clusters drawn as grid markers. A grid is taken out when its children are expanded into
	 * vehicleList and resourceList.
	 */
	public List<Grid>						gridList		= new ArrayList<Grid>();

	private Handler							handler		= new Handler();
	private DisplayImageOptions				resourceOptions		= ImageLoaderUtil.getOptions(R.drawable.zhanweitu);
	
	/**
	 * Set by onMapLoaded. onResume reloads the count only after this, because onCreate already
	 * requests it for the first showing.
	 */
	private boolean							isMapLoaded	= false;

	/**
	 * Filled from a search result in onActivityResult. uiSuccess then looks for this vehicle and
	 * opens it, and clears the field once it has looked.
	 */
	private String							vehicleId	= null;													// 用于此activity跳转 显示出相应车辆的小长条
	private UiSettings						mUiSettings;
	
	
	// 地图触摸状态
	public static final int					PINCH_MODE_FREE					= 0;
	/**
	 * ACTION_DOWN sets SCROLL. SCALE_WAIT_REFRESH is set when either finger of a two-finger
	 * gesture moved more than a tenth of the screen width. In that mode the next ACTION_UP reloads
	 * without checking how far the drag went.
	 */
	public static final int					PINCH_MODE_SCROLL				= 1;
	public static final int					PINCH_MODE_SCALE_WAIT_REFRESH	= 3;
	/**
	 * Resource icons are created lazily in setMarkerIconView and then shared by every resource
	 * marker of the same file type, so each image is built only once.
	 */
	BitmapDescriptor						resBitmap						= null;
	BitmapDescriptor						resFocusBitmap						= null;
	BitmapDescriptor						resPicBitmap					= null;
	BitmapDescriptor						resPicFocusBitmap					= null;
	/**
	 * Request code passed to startActivityForResult for the search screen; onActivityResult only
	 * handles results that carry it.
	 */
	final int								INTENT_CODE						= 100;
	private int								mPinchMode						= PINCH_MODE_FREE;
	/**
	 * Where the current scroll finger went down. refreshOrNot and refreshOrNotScaleFirst measure
	 * movement from this point.
	 */
	private PointF							mLastMovePoint					= new PointF();
	/**
	 * Where the second finger went down; refreshOrNotScaleSecond measures from it.
	 */
	private PointF							mSecondMovePoint				= new PointF();

	/**
	 * Image options for myy_imageView: a placeholder for loading, empty and failed loads, disk
	 * caching only, and RGB_565 at 2 bytes per pixel instead of 4 for ARGB_8888.
	 */
	DisplayImageOptions		options			= new DisplayImageOptions.Builder()
													.showImageOnLoading(R.drawable.zhanweitu)
													.showImageForEmptyUri(R.drawable.zhanweitu)
													.showImageOnFail(R.drawable.zhanweitu)
													.cacheInMemory(false)
													.cacheOnDisk(true)
													.bitmapConfig(Bitmap.Config.RGB_565)
													.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
													.build();
	
	/**
	 * Makes the zero-count dialog appear at most once per activity instance. It is cleared after
	 * the first successful count, whatever the count was.
	 */
	private boolean isFirstHintRecharge	= true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The manager is fetched before getMyyCount runs. setupMap must come before initData can
		// project screen points, and initView must come before initEvent and initVideo, which use
		// the views it binds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myy_map);

		if (roadLensManager == null) {
			roadLensManager = RoadLensManager.getInstance(this.getApplicationContext());
		}
		// Clears any clip id so that the first onPrepared has nothing to report.
		resourceId = null;
		setupMap(savedInstanceState);

		initView();
		initEvent();
		getMyyCount();
		initVideo();
	}

	/**
	 * Binds every view and creates the three pager adapters. Pager taps come back through the two
	 * onItemClick methods, and page changes come back through the listener set in initEvent.
	 */
	private void initView() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		myy_top_lin = (LinearLayout) findViewById(R.id.myy_top_lin);
		myy_search_rela = (RelativeLayout) findViewById(R.id.myy_search_rela);
		myy_time_rela = (RelativeLayout) findViewById(R.id.myy_time_rela);
		myy_time_rela_count = (TextView) findViewById(R.id.myy_time_rela_count);
		myy_info_rela_myy = (TextView) findViewById(R.id.myy_info_rela_myy);
		myy_info_rela_recharge = (Button) findViewById(R.id.myy_info_rela_recharge);
		myy_search_ib = (ImageButton) findViewById(R.id.myy_search_ib);
		myy_map_zoom_rl_btn1 = (ImageButton) findViewById(R.id.myy_map_zoom_rl_btn1);
		myy_map_zoom_rl_btn2 = (ImageButton) findViewById(R.id.myy_map_zoom_rl_btn2);
		myy_viewpager_lin = (LinearLayout) findViewById(R.id.myy_viewpager_lin);
		myy_viewpager = (ViewPager) findViewById(R.id.myy_viewpager);
		myPagerAdapter = new MyPagerAdapter(this);
		myy_viewpager.setAdapter(myPagerAdapter);
		// Keeps three pages on each side of the current one alive, so swiping back does not
		// rebuild them.
		myy_viewpager.setOffscreenPageLimit(3);
		myy_viewpager.setPageMargin(DensityUtil.dp2px(this, 5));

		myy_viewpager_lin_big = (LinearLayout) findViewById(R.id.myy_viewpager_lin_big);
		myy_viewpager_6 = (ViewPager) findViewById(R.id.myy_viewpager_6);
		bigMyPagerAdapter = new BigMyPagerAdapter(this);
		myy_viewpager_6.setAdapter(bigMyPagerAdapter);
		myy_viewpager_6.setOffscreenPageLimit(3);

		myy_imageView = (ImageView) findViewById(R.id.myy_imageView);
		myy_myviewvideo = (MyViewVideo) findViewById(R.id.myy_myviewvideo);
		myy_myviewvideo_start = (ImageButton) findViewById(R.id.myy_myviewvideo_start);
		myy_myviewvideo_close = (ImageButton) findViewById(R.id.myy_myviewvideo_close);
		myy_video_direction = (TextView) findViewById(R.id.myy_video_direction);
		myy_video_speed2 = (TextView) findViewById(R.id.myy_video_speed2);
		myy_myviewvideo_text_rela_address = (TextView) findViewById(R.id.myy_myviewvideo_text_rela_address);
		myy_myviewvideo_text_rela_lati = (TextView) findViewById(R.id.myy_myviewvideo_text_rela_lati);
		myy_myviewvideo_text_rela_long = (TextView) findViewById(R.id.myy_myviewvideo_text_rela_long);
		myy_myviewvideo_text_rela_weather = (TextView) findViewById(R.id.myy_myviewvideo_text_rela_weather);
		myy_myviewvideo_text_rela_airTemp = (TextView) findViewById(R.id.myy_myviewvideo_text_rela_airTemp);
		myy_video_load_rela_iv = (ImageView) findViewById(R.id.myy_video_load_rela_iv);
		myy_video_recharge_rela = (RelativeLayout) findViewById(R.id.myy_video_recharge_rela);
		myy_video_recharge_btn = (Button) findViewById(R.id.myy_video_recharge_btn);

		// The flat pager for single vehicles and resources. Its data list is rebuilt by
		// refreshVpNoAggregationContent and by the grid onItemClick.
		vp_content_list = (ViewPager) findViewById(R.id.vp_content_list);
		myyNoAggregationContentVPAdapter = new MyyNoAggregationContentVPAdapter(this);
		vp_content_list.setAdapter(myyNoAggregationContentVPAdapter);
		vp_content_list.setOffscreenPageLimit(3);
		vp_content_list.setPageMargin(DensityUtil.dp2px(this, 5));
		
		iv_big = (ImageView) findViewById(R.id.iv_big);
		vv_big = (VideoView) findViewById(R.id.vv_big);
		pb_big_video = (ProgressBar) findViewById(R.id.pb_big_video);
		
		rl_four_list_location = (RelativeLayout) findViewById(R.id.rl_four_list_location);
		tv_four_list_location = (TextView) findViewById(R.id.tv_four_list_location);
		
		iv_four_list_location_hide = (ImageView) findViewById(R.id.iv_four_list_location_hide);
		iv_location = (ImageView) findViewById(R.id.iv_location);
	}

	/**
	 * Registers this activity as the click listener for the buttons and overlays. Each click goes
	 * to onClick, which decides the action by view id.
	 */
	private void initEvent() {
		btn_back.setOnClickListener(this);
		myy_search_rela.setOnClickListener(this);
		myy_time_rela.setOnClickListener(this);
		myy_info_rela_recharge.setOnClickListener(this);
		myy_search_ib.setOnClickListener(this);
		myy_map_zoom_rl_btn1.setOnClickListener(this);
		myy_map_zoom_rl_btn2.setOnClickListener(this);
		myy_video_recharge_btn.setOnClickListener(this);
		myPagerAdapter.setItemClickListener(this);
		bigMyPagerAdapter.setItemClickListener(this);
		
		findViewById(R.id.fl_big_img).setOnClickListener(this);
		findViewById(R.id.fl_big_video).setOnClickListener(this);
		
		vp_content_list.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The page index is an index into the adapter's data list, which holds online,
				// look-allowed vehicles first and then resources, so swiping keeps the focused map
				// marker in step with the page shown.
				MyMarker myMarker = myyNoAggregationContentVPAdapter.getDatas().get(position);
				refreshFocusMarker(myMarker);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		iv_four_list_location_hide.setOnClickListener(this);
		iv_location.setOnClickListener(this);
		// This registration lets onClick return at once for the big pager container, so a tap on
		// it is consumed without stopping the video.
		myy_viewpager_lin_big.setOnClickListener(this);
	}

	/**
	 * Sets up the small clip player once. It is muted, drawn as a media overlay above the map
	 * surface, loops on completion, and falls back to the poster and play button on error.
	 */
	private void initVideo() {
		if (myy_myviewvideo != null) {
			myy_myviewvideo.pause();
		}
		myy_myviewvideo.setZOrderMediaOverlay(true);
		myy_myviewvideo.setVolume(0, 0);
		myy_myviewvideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Fits the video into the screen. Example: a 1080x1920 screen and a 1280x720 video
				// give wRatio 0.84375 and a scaled height of 607.5, which is under 1920, so the
				// width stays 1080. A 720x2560 video gives wRatio 1.5 and a scaled height of 3840,
				// so hRatio is 0.5 and the width becomes 540.
				float width = mp.getVideoWidth();
				float height = mp.getVideoHeight();
				int mWidth = ScreenUtil.getScreenWidth(MyyMapActivity.this);
				int mHeight = ScreenUtil.getScreenHeight(MyyMapActivity.this);
				float wRatio = mWidth / width;
				int mVideoWidth = mWidth;
				if (height * wRatio >= mHeight) {
					float hRatio = mHeight / (height * wRatio);
					mVideoWidth = (int) (mVideoWidth * hRatio + 0.5f);
				} else {
					int mVideoHeight = (int) (height * wRatio + 0.5f);
				}
				// The surface height is always 200dp; only the width depends on the video's shape.
				myy_myviewvideo.getHolder().setFixedSize(mVideoWidth, DensityUtil.dp2px(MyyMapActivity.this, 200));
				// Leaves the loading spinner up for 3000 ms after prepare before showing the
				// video. The check inside the runnable drops the reveal if playback was stopped in
				// the meantime.
				if (isplayVideo) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// Closed or left within the delay: the clip stays hidden.
							if (!isplayVideo) return;
							myy_video_load_rela_iv.setVisibility(View.GONE);
							myy_imageView.setVisibility(View.GONE);
							myy_myviewvideo.setVisibility(View.VISIBLE);
							stopAnimation();
							myy_myviewvideo.start();
						}
					}, 3000);
				}
				// Reports the clip to getGlanceConsume once and then clears the id, so a later
				// prepare of another clip without a new id reports nothing.
				if (!TextUtils.isEmpty(resourceId)) {
					MyyHelper.getGlanceConsume(MyyMapActivity.this, ModuleManager.userId, resourceId);
					resourceId = null;
				}
			}
		});
		myy_myviewvideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Restarting on completion makes every clip loop until stopVideo or onPause.
				myy_myviewvideo.start();
			}
		});

		myy_myviewvideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Puts the panel back to its idle look: the video is hidden, and the poster and
				// play button are shown again.
				isplayVideo = false;
				myy_myviewvideo.setVisibility(View.GONE);
				myy_myviewvideo_start.setVisibility(View.VISIBLE);
				myy_imageView.setVisibility(View.VISIBLE);
				stopAnimation();
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		// MapView needs its lifecycle calls forwarded: onCreate in setupMap, and onResume,
		// onPause, onSaveInstanceState and onDestroy here and below.
		super.onResume();
		mapView.onResume();
		roadLensManager = RoadLensManager.getInstance(this.getApplicationContext());
		if (isMapLoaded) {
			getMyyCount();
		}
		// If the big pager was showing a clip when the activity was paused, shows the spinner
		// again and restarts playback, because onPause paused it and cleared isplayVideo.
		if (myy_viewpager_lin_big.getVisibility() == View.VISIBLE && myy_myviewvideo.getVisibility() == View.VISIBLE) {
			myy_video_load_rela_iv.setVisibility(View.VISIBLE);
			myy_imageView.setImageResource(R.drawable.zhanweitu_l);
			myy_imageView.setVisibility(View.VISIBLE);
			startAnimation(myy_video_load_rela_iv);
			myy_myviewvideo.start();
			isplayVideo = true;
		}
	}

	/**
	 * Finds the map coordinates of the top-right and bottom-left screen corners, converts them
	 * with gcj02ToWgs84, and requests every marker inside that box at the given zoom. The corner
	 * screen points are computed on the first call and reused for every later request.
	 */
	private void initData(String zoom) {

		String areaTopRightLongitude = null;
		String areaTopRightLatitude = null;
		String areaBottomLeftLongitude = null;
		String areaBottomLeftLatitude = null;

		if (aMap != null) {
			if (pointRightTop == null) {
				pointRightTop = new Point();
				pointRightTop.x = mapView.getLeft() + mapView.getWidth();
				pointRightTop.y = mapView.getTop();
			}
			LatLng topRightLatLng = aMap.getProjection().fromScreenLocation(pointRightTop);
			areaTopRightLongitude = topRightLatLng.longitude + "";
			areaTopRightLatitude = topRightLatLng.latitude + "";
		}
		if (aMap != null) {
			if (pointLeftBottom == null) {
				pointLeftBottom = new Point();
				pointLeftBottom.x = mapView.getLeft();
				pointLeftBottom.y = mapView.getTop() + mapView.getHeight();
			}
			LatLng bottomLeftLatLng = aMap.getProjection().fromScreenLocation(pointLeftBottom);
			areaBottomLeftLongitude = bottomLeftLatLng.longitude + "";
			areaBottomLeftLatitude = bottomLeftLatLng.latitude + "";
		}
		// wgs84
		LocationConvert.GeoPoint geoPointTopRight = LocationConvert.gcj02ToWgs84(new LocationConvert.GeoPoint(Double.valueOf(areaTopRightLatitude), Double.valueOf(areaTopRightLongitude)));
		areaTopRightLatitude = geoPointTopRight.lat + "";
		areaTopRightLongitude = geoPointTopRight.lng + "";
		LocationConvert.GeoPoint geoPointBottomLeft = LocationConvert.gcj02ToWgs84(new LocationConvert.GeoPoint(Double.valueOf(areaBottomLeftLatitude), Double.valueOf(areaBottomLeftLongitude)));
		areaBottomLeftLatitude = geoPointBottomLeft.lat + "";
		areaBottomLeftLongitude = geoPointBottomLeft.lng + "";

		// Sends the map size in pixels together with the corners. vehicleTakelook is 0, and
		// converge and convergeResource are 1; these are passed through unchanged.
		getData(zoom, mapView.getWidth() + "", mapView.getHeight() + "", areaTopRightLongitude, areaTopRightLatitude, areaBottomLeftLongitude, areaBottomLeftLatitude, 0, 1,
				1);
	}

	/**
	 * Sets isCanRefresh so that the answer is accepted, then posts the request. The response comes
	 * back in uiSuccess, matched by the NetNameID.roadlenIndexMapResourceList thread name.
	 */
	private void getData(String mapZoomLevel, String screenWidth, String screenHeight, String areaTopRightLongitude, String areaTopRightLatitude,
			String areaBottomLeftLongitude, String areaBottomLeftLatitude, int vehicleTakelook, int converge, int convergeResource) {
		isCanRefresh = true;
		String params = PackagePostData.roadlenIndexMapResourceList(null, null, null, null, mapZoomLevel, screenWidth,
				screenHeight, areaTopRightLongitude, areaTopRightLatitude, areaBottomLeftLongitude, areaBottomLeftLatitude, vehicleTakelook, converge, convergeResource);
		netPost(NetNameID.roadlenIndexMapResourceList, params, RoadlenIndexMapResourceListBean.class);
	}

	/**
	 * mapView.onCreate must run before getMap. Rotation gestures and the built-in zoom buttons are
	 * turned off, and this activity receives map-load, marker-tap and touch events.
	 */
	private void setupMap(Bundle savedInstanceState) {
		if (mapView == null) {
			mapView = (MapView) findViewById(R.id.mapView);
		}
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();

		mUiSettings = aMap.getUiSettings();
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setZoomControlsEnabled(false);

		aMap.setOnMapLoadedListener(this);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

		aMap.setOnMarkerClickListener(this);

		aMap.setOnMapTouchListener(this);

	}

	protected void changeCameraZoomTo(float zoom) {
		// Zoom levels outside 3 to 19 are ignored, not clamped; a call with 20 leaves the camera
		// where it is.
		if (zoom >= 3 && zoom <= 19) {
			changeCamera(CameraUpdateFactory.zoomTo(zoom), true, null);
		}
	}

	protected void changeCameraZoomToNoAnim(float zoom) {
		if (zoom >= 3 && zoom <= 19) {
			changeCamera(CameraUpdateFactory.zoomTo(zoom), false, null);
		}
	}

	/**
	 * 移动地图镜头，isAnimated 为 true 时使用动画
	 */
	protected void changeCamera(CameraUpdate update, boolean isAnimated, AMap.CancelableCallback callback) {

		if (isAnimated) {
			// Animated moves take 1000 ms. onClick waits the same 1000 ms after an animated
			// recenter before it reloads markers.
			aMap.animateCamera(update, 1000, callback);
		} else {
			aMap.moveCamera(update);
		}
	}

	/**
	 * 将镜头移到当前位置
	 */
	protected void changeCameraToMyPosition(boolean isAnimated) {
		// A latitude of exactly 0 is taken to mean that no fix has been received yet. The move
		// keeps the current zoom.
		if (0 != ModuleManager.curlat) {
			changeCameraToPoint(new LatLng(ModuleManager.curlat, ModuleManager.curlng), aMap.getCameraPosition().zoom, isAnimated);

		}
	}

	protected void changeCameraToPoint(LatLng point, float zoom, boolean isAnimated) {
		// Resets tilt and bearing to 0 while it moves to the point.
		changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(point, zoom, 0, 0)), isAnimated, null);
	}

	/**
	 * 生成marker
	 * 
	 * @param latLng
	 *            坐标点
	 * @param bitmapDescriptor
	 *            marker图
	 * @return
	 */
	public MarkerOptions getMarkerOptions(LatLng latLng, BitmapDescriptor bitmapDescriptor) {
		// Title and snippet are set to empty strings.
		MarkerOptions markeroption = new MarkerOptions();
		markeroption.position(latLng);
		markeroption.title("").snippet("");
		markeroption.icon(bitmapDescriptor);
		return markeroption;
	}

	/**
	 * Adds one map marker for the item and links the two ways: the marker's object is the item,
	 * which onMarkerClick reads, and the item keeps the marker for icon changes. Coordinates must
	 * already be converted and icons set by setMarkerIconView. A grid is placed at its center
	 * point.
	 */
	public void setMarker(MyMarker myMarker, int i) {
		if (myMarker instanceof Vehicle) {
			LatLng latLng = new LatLng(Double.parseDouble(((Vehicle) myMarker).posLatitude), Double.parseDouble(((Vehicle) myMarker).posLongitude));

			MarkerOptions markerOptions = getMarkerOptions(latLng, myMarker.getBitmapNormal());
			Marker marker = aMap.addMarker(markerOptions);
			marker.setObject(myMarker);
			myMarker.setMarker(marker);
		}

		if (myMarker instanceof Resource) {
			LatLng latLng = new LatLng(Double.parseDouble(((Resource) myMarker).posLatitude), Double.parseDouble(((Resource) myMarker).posLongitude));

			MarkerOptions markerOptions = getMarkerOptions(latLng, myMarker.getBitmapNormal());
			Marker marker = aMap.addMarker(markerOptions);
			marker.setObject(myMarker);

			myMarker.setMarker(marker);
		}

		if (myMarker instanceof Grid) {
			LatLng latLng = new LatLng(Double.parseDouble(((Grid) myMarker).centerLatitude), Double.parseDouble(((Grid) myMarker).centerLongitude));

			MarkerOptions markerOptions = getMarkerOptions(latLng, myMarker.getBitmapNormal());
			Marker marker = aMap.addMarker(markerOptions);
			marker.setObject(myMarker);
			myMarker.setMarker(marker);
		}
	}

	/**
	 * This marker is given no object, so onMarkerClick passes over it; it is drawn again on every
	 * addMarkers because aMap.clear removes it.
	 */
	private void addMyLocationMarker(){
		LatLng latLng = new LatLng(ModuleManager.curlat, ModuleManager.curlng);
		MarkerOptions markerOptions = getMarkerOptions(latLng, BitmapDescriptorFactory.fromResource(R.drawable.my_location));
		aMap.addMarker(markerOptions);
		
	}
	
	/**
	 * Redraws the whole map from the three lists: the location marker first, then vehicles,
	 * resources and grids. Any list change is visible only after this runs.
	 */
	public void addMarkers() {
		aMap.clear();
		focusMyMarker = null;
		
		addMyLocationMarker();
		
		for (Vehicle vehicle : vehicleList) {
			setMarker(vehicle, 0);
		}

		for (int i = 0; i < resourceList.size(); i++) {
			Resource resource = resourceList.get(i);
			setMarker(resource, i);
		}
		
		for (Grid grid : gridList) {
			setMarker(grid, 0);
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the MapView save its own state into the same bundle.
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * Hides the clip, shows the poster and play button, and stops playback. Clearing isplayVideo
	 * also cancels any pending delayed reveal.
	 */
	private void stopVideo() {
		isplayVideo = false;
		myy_myviewvideo.setVisibility(View.GONE);
		myy_myviewvideo_start.setVisibility(View.VISIBLE);
		myy_imageView.setVisibility(View.VISIBLE);
		if (myy_myviewvideo != null) {
			myy_myviewvideo.pause();
			myy_myviewvideo.stopPlayback();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Clearing the flag keeps a pending onPrepared reveal from showing the clip while the
		// activity is paused.
		isplayVideo = false;
		if (myy_myviewvideo != null) {
			myy_myviewvideo.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the poller and stops the clip before the map and location client are torn down.
		stopMyy();
		stopVideo();
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mapView.onDestroy();
		// A location start still pending from onMapLoaded is dropped.
		handler.removeCallbacksAndMessages(null);

		if (mlocationClient != null) {
			mlocationClient.onDestroy();
		}

		if (roadLensManager != null) {
			// Leaves the RoadLens session and drops the reference, so nothing here sends commands
			// on it again.
			roadLensManager.exitRoadLens();
			roadLensManager = null;
		}

	}

	// --------------------------------高德定位↓---------------------------------
	AMapLocationClient					mlocationClient;
	AMapLocationClientOption			mLocationOption;

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null && amapLocation.getErrorCode() == 0) {
			ModuleManager.curlng = amapLocation.getLongitude();
			ModuleManager.curlat = amapLocation.getLatitude();
			// Until the first list response arrives, each fix recenters without animation and then
			// waits 500 ms before loading, so the projection in initData sees the new camera. The
			// zoom is truncated, so 15.7 is sent as "15".
			if (refresh) {
				changeCameraToMyPosition(false);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						initData((int) aMap.getCameraPosition().zoom + "");
					}
				}, 500);
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Marks any list request still in flight as stale, so its response cannot redraw over what
		// this tap shows.
		isCanRefresh = false;
		if (marker.getObject() != null && marker.getObject() instanceof MyMarker) {
			myy_viewpager_lin.setVisibility(View.GONE);
			myy_viewpager_lin_big.setVisibility(View.GONE);
			myy_top_lin.setVisibility(View.GONE);
			hideNoAggregationContent();
			stopVideo();
			stopMyy();
			if (marker.getObject() instanceof Vehicle) {
				changeCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(((Vehicle) marker.getObject()).posLatitude), Double
						.parseDouble(((Vehicle) marker.getObject()).posLongitude)), aMap.getCameraPosition().zoom), true, null);
				Vehicle vehicle = (Vehicle) marker.getObject();
				// Only a vehicle with allowTakelook and deviceOnline both equal to "1" opens the
				// pager; any other vehicle only shows the offline toast.
				if (vehicle.allowTakelook.equals("1") && vehicle.deviceOnline.equals("1")) {
					showNoAggregationContent((Vehicle)marker.getObject());
				}else{
					Toast.makeText(this, R.string.myy_car_offline, Toast.LENGTH_SHORT).show();
				}
			}
			if (marker.getObject() instanceof Resource) {
				changeCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(((Resource) marker.getObject()).posLatitude), Double
						.parseDouble(((Resource) marker.getObject()).posLongitude)), aMap.getCameraPosition().zoom), true, null);
				showNoAggregationContent((Resource) marker.getObject());
			}
			// Grids are handled in three zoom bands: under 10.5, from 10.5 to under 15, and 15 and
			// above. In each band, an online-vehicle count plus resource count of 6 or more keeps
			// the cluster, and anything less expands it in place. Empty count strings count as 0.
			if (marker.getObject() instanceof Grid) {

				Grid grid = (Grid) marker.getObject();
				int ovCount = 0, vehCount = 0, resCount = 0;
				if (!TextUtils.isEmpty(grid.onlineRoadlensVehicleCount)) {
					ovCount = Integer.parseInt(grid.onlineRoadlensVehicleCount);
				}
				if (!TextUtils.isEmpty(grid.vehicleCount)) {
					vehCount = Integer.parseInt(grid.vehicleCount);
				}
				if (!TextUtils.isEmpty(grid.resourceCount)) {
					resCount = Integer.parseInt(grid.resourceCount);
				}
				if (aMap.getCameraPosition().zoom < 10.5) {
					// Example: at zoom 9, a grid with 4 online vehicles and 3 resources (7 in all)
					// animates the camera to fit the grid's bounds with 5 px padding, then reloads
					// 500 ms later at the new zoom.
					if (resCount + ovCount >= 6) {
						LatLng topRightLatLng = new LatLng(Double.parseDouble(grid.topRightLatitude), Double.parseDouble(grid.topRightLongitude));
						LatLng bottomLeftLatLng = new LatLng(Double.parseDouble(grid.bottomLeftLatitude), Double.parseDouble(grid.bottomLeftLongitude));

						LatLngBounds bounds = new LatLngBounds.Builder().include(topRightLatLng).include(bottomLeftLatLng).build();

						changeCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5), true, null);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								initData((int) aMap.getCameraPosition().zoom + "");
							}
						}, 500);
					} else {
						LatLng topRightLatLng = new LatLng(Double.parseDouble(grid.topRightLatitude), Double.parseDouble(grid.topRightLongitude));
						LatLng bottomLeftLatLng = new LatLng(Double.parseDouble(grid.bottomLeftLatitude), Double.parseDouble(grid.bottomLeftLongitude));

						LatLngBounds bounds = new LatLngBounds.Builder().include(topRightLatLng).include(bottomLeftLatLng).build();
						// Example: at zoom 9 with 2 online vehicles and 1 resource (3 in all), the
						// camera snaps to the grid's bounds and the grid's children are added as
						// single markers.
						changeCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5), false, null);
						// When the grid has no online vehicles and no resources, every vehicle is
						// listed, offline ones included. Otherwise only online, look-allowed
						// vehicles are added, along with all resources.
						if (ovCount == 0 && resCount == 0) {
							if (grid.vehicleList != null) {
								for (Vehicle vehicle : grid.vehicleList) {
									castLatLngFromWgs84ToGcj02(vehicle);
									setMarkerIconView(vehicle);
									vehicleList.add(vehicle);
									// The grid is taken out of gridList the first time one of its
									// children is added, so addMarkers draws the children in place
									// of the cluster. A grid with no qualifying children keeps its
									// cluster marker.
									if (gridList.contains(grid)) {
										gridList.remove(grid);
									}
								}
							}
						} else {
							if (grid.vehicleList != null) {
								for (Vehicle vehicle : grid.vehicleList) {
									if (vehicle.deviceOnline.equals("1") && vehicle.allowTakelook.equals("1")) {
										castLatLngFromWgs84ToGcj02(vehicle);
										setMarkerIconView(vehicle);
										vehicleList.add(vehicle);
										if (gridList.contains(grid)) {
											gridList.remove(grid);
										}
									}
								}
							}
							if (grid.resourceList != null) {
								for (Resource resource : grid.resourceList) {
									castLatLngFromWgs84ToGcj02(resource);
									setMarkerIconView(resource);
									resourceList.add(resource);
									if (gridList.contains(grid)) {
										gridList.remove(grid);
									}
								}
							}
						}
						// Redraws the markers and rebuilds the flat pager so that they match the
						// expanded lists.
						addMarkers();
						refreshVpNoAggregationContent();
					}
				} else if (aMap.getCameraPosition().zoom < 15) {
					// In the middle band, a large grid keeps its cluster: the camera centers on it
					// at the same zoom, and the small pager plus the location strip show the
					// grid's contents.
					if (resCount + ovCount >= 6) {
						LatLng latlng = new LatLng(Double.parseDouble(((Grid) marker.getObject()).centerLatitude), Double.parseDouble(((Grid) marker.getObject()).centerLongitude));
						changeCamera(CameraUpdateFactory.newLatLngZoom(latlng, aMap.getCameraPosition().zoom), false, null);

						myy_viewpager_lin.setVisibility(View.VISIBLE);
						myy_viewpager_lin_big.setVisibility(View.GONE);
						myy_top_lin.setVisibility(View.VISIBLE);
						myPagerAdapter.setGrid(grid);
						myPagerAdapter.notifyDataSetChanged();
						rl_four_list_location.setVisibility(View.VISIBLE);
					} else {
						LatLng topRightLatLng = new LatLng(Double.parseDouble(grid.topRightLatitude), Double.parseDouble(grid.topRightLongitude));
						LatLng bottomLeftLatLng = new LatLng(Double.parseDouble(grid.bottomLeftLatitude), Double.parseDouble(grid.bottomLeftLongitude));

						LatLngBounds bounds = new LatLngBounds.Builder().include(topRightLatLng).include(bottomLeftLatLng).build();
						changeCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5), false, null);
						if (ovCount == 0 && resCount == 0) {
							if (grid.vehicleList != null) {
								for (Vehicle vehicle : grid.vehicleList) {
									castLatLngFromWgs84ToGcj02(vehicle);
									setMarkerIconView(vehicle);
									vehicleList.add(vehicle);
									if (gridList.contains(grid)) {
										gridList.remove(grid);
									}
								}
							}
						} else {
							if (grid.vehicleList != null) {
								for (Vehicle vehicle : grid.vehicleList) {
									if (vehicle.deviceOnline.equals("1") && vehicle.allowTakelook.equals("1")) {
										castLatLngFromWgs84ToGcj02(vehicle);
										setMarkerIconView(vehicle);
										vehicleList.add(vehicle);
										if (gridList.contains(grid)) {
											gridList.remove(grid);
										}
									}
								}
							}
							if (grid.resourceList != null) {
								for (Resource resource : grid.resourceList) {
									castLatLngFromWgs84ToGcj02(resource);
									setMarkerIconView(resource);
									resourceList.add(resource);
									if (gridList.contains(grid)) {
										gridList.remove(grid);
									}
								}
							}
						}
						addMarkers();
						refreshVpNoAggregationContent();
					}
				} else {
					if (resCount + ovCount >= 6) {
						double latOri = Double.parseDouble(((Grid) marker.getObject()).centerLatitude);
						double lngOri = Double.parseDouble(((Grid) marker.getObject()).centerLongitude);
						double latChange = 0.0;
						if (aMap != null) {
							Point pRT = new Point();
							pRT.x = mapView.getLeft() + mapView.getWidth();
							pRT.y = mapView.getTop();
							LatLng topRightLatLng = aMap.getProjection().fromScreenLocation(pRT);

							Point pLB = new Point();
							pLB.x = mapView.getLeft();
							pLB.y = mapView.getTop() + mapView.getHeight();
							LatLng bottomLeftLatLng = aMap.getProjection().fromScreenLocation(pLB);
							latChange = Math.abs(bottomLeftLatLng.latitude - topRightLatLng.latitude);
						}
						LatLng latlng = new LatLng(latOri - latChange / 4, lngOri);
						changeCamera(CameraUpdateFactory.newLatLngZoom(latlng, aMap.getCameraPosition().zoom), false, null);

						myy_viewpager_lin.setVisibility(View.GONE);
						myy_viewpager_lin_big.setVisibility(View.VISIBLE);
						myy_top_lin.setVisibility(View.VISIBLE);
						bigMyPagerAdapter.setGrid(grid);
						bigMyPagerAdapter.notifyDataSetChanged();
						// Counts only online, look-allowed vehicles ahead of the searched one, so
						// the focus index skips the others. The call passes a Vehicle, so it goes
						// to the MyMarker overload, where type 1 means vehicle.
						int position = 0;
						for (int i = 0; grid.vehicleList != null && i < grid.vehicleList.size(); i++) {
							if (grid.vehicleList.get(i).vehicleId.equals(vehicleId)) {
								onItemClick(null, grid.vehicleList.get(i),1);
								bigMyPagerAdapter.setFocusPosition(position);
								break;
							} else if (grid.vehicleList.get(i).deviceOnline.equals("1") && grid.vehicleList.get(i).allowTakelook.equals("1")){
								position ++;
							}
						}

					} else {
						LatLng topRightLatLng = new LatLng(Double.parseDouble(grid.topRightLatitude), Double.parseDouble(grid.topRightLongitude));
						LatLng bottomLeftLatLng = new LatLng(Double.parseDouble(grid.bottomLeftLatitude), Double.parseDouble(grid.bottomLeftLongitude));

						LatLngBounds bounds = new LatLngBounds.Builder().include(topRightLatLng).include(bottomLeftLatLng).build();
						changeCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5), false, null);
						if (ovCount == 0 && resCount == 0) {
							if (grid.vehicleList != null) {
								for (Vehicle vehicle : grid.vehicleList) {
									castLatLngFromWgs84ToGcj02(vehicle);
									setMarkerIconView(vehicle);
									vehicleList.add(vehicle);
									if (gridList.contains(grid)) {
										gridList.remove(grid);
									}
								}
							}
						} else {
							if (grid.vehicleList != null) {
								for (Vehicle vehicle : grid.vehicleList) {
									if (vehicle.deviceOnline.equals("1") && vehicle.allowTakelook.equals("1")) {
										castLatLngFromWgs84ToGcj02(vehicle);
										setMarkerIconView(vehicle);
										vehicleList.add(vehicle);
										if (gridList.contains(grid)) {
											gridList.remove(grid);
										}
									}
								}
							}
							if (grid.resourceList != null) {
								for (Resource resource : grid.resourceList) {
									castLatLngFromWgs84ToGcj02(resource);
									setMarkerIconView(resource);
									resourceList.add(resource);
									if (gridList.contains(grid)) {
										gridList.remove(grid);
									}
								}
							}
						}
						
						addMarkers();
						refreshVpNoAggregationContent();
						
						// After expanding, opens the panel for the vehicle the search asked for,
						// if this grid holds it.
						if (grid.vehicleList != null) {
							for (Vehicle vehicle : grid.vehicleList) {
								if (vehicle.vehicleId.equals(vehicleId)) {
									onItemClick(null, vehicle,1);
								}
							}
						}
					}
				}
			}

			// Restores the icon of the previously focused item, gives the tapped item its focus
			// icon and raises it above the other markers.
			refreshFocusMarker((MyMarker)marker.getObject());
		}
		return true;
	}
	
	/**
	 * Builds a new Grid with the same coordinates and counts. Its resource list holds every
	 * resource, and its vehicle list keeps only vehicles whose deviceOnline and allowTakelook are
	 * both "1". The Vehicle and Resource objects are shared with the source grid, and the copy has
	 * no marker or icons. The "1".equals form is safe when a field is null.
	 */
	private Grid getOnlineGrid(Grid grid){
	  	Grid copyGrid = new Grid();
	  	
	  	copyGrid.centerLongitude = grid.centerLongitude;
  		copyGrid.centerLatitude = grid.centerLatitude;
  		copyGrid.topRightLongitude = grid.topRightLongitude;
  		copyGrid.topRightLatitude = grid.topRightLatitude;
  		copyGrid.bottomLeftLongitude = grid.bottomLeftLongitude;
  		copyGrid.bottomLeftLatitude = grid.bottomLeftLatitude;
  		copyGrid.onlineRoadlensVehicleCount = grid.onlineRoadlensVehicleCount;
  		copyGrid.vehicleCount = grid.vehicleCount;
  		copyGrid.resourceCount = grid.resourceCount;
  		copyGrid.resourceList = new ArrayList<Resource>();
  		if (grid.resourceList != null && grid.resourceList.size() > 0) {
  			copyGrid.resourceList.addAll(grid.resourceList);
		}
  		copyGrid.vehicleList = new ArrayList<Vehicle>();
  		if (grid.vehicleList != null && grid.vehicleList.size() > 0) {
  			for (Vehicle v : grid.vehicleList)
				if ("1".equals(v.deviceOnline) && "1".equals(v.allowTakelook)) {
					copyGrid.vehicleList.add(v);
				}
		}
		return copyGrid;
	}

	/**
	 * The item must already be on the map, since setMarker is what links its marker. The previous
	 * focus gets its normal icon back before this one is raised.
	 */
	public void refreshFocusMarker(MyMarker myMarker) {
		if (focusMyMarker != null) {
			focusMyMarker.getMarker().setIcon(focusMyMarker.getBitmapNormal());
		}
		focusMyMarker = myMarker;
		myMarker.getMarker().setIcon(myMarker.getBitmapFocus());
		myMarker.getMarker().setToTop();
	}

	/**
	 * 请求服务器后的回调
	 */
	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		if (NetNameID.roadlenIndexMapResourceList.equals(msg.threadName)) {
			// Any list response ends the start-up phase, so later location fixes only update the
			// stored position.
			refresh = false;
			if (isCanRefresh) {
				bean = (RoadlenIndexMapResourceListBean) msg.responsebean;
				if (bean.detail != null) {
					// Page 0 starts a fresh set of lists; any other page number appends to the
					// lists already held.
					if (bean.pageNo == 0) {
						vehicleList.clear();
						resourceList.clear();
						gridList.clear();
					}
					if (bean.detail.vehicleList != null) {
						for (Vehicle vehicle : bean.detail.vehicleList) {
							castLatLngFromWgs84ToGcj02(vehicle);
							setMarkerIconView(vehicle);
							vehicleList.add(vehicle);
						}
					}
					if (bean.detail.resourceList != null) {
						for (Resource resource : bean.detail.resourceList) {
							castLatLngFromWgs84ToGcj02(resource);
							setMarkerIconView(resource);
							resourceList.add(resource);
						}
					}
					if (bean.detail.gridList != null) {
						
						// Reverse-geocodes the center of the first grid, as it came in before
						// conversion, into the location strip's text.
						if(bean.detail.gridList.size() > 0) {
							double tempLat = Double.parseDouble(bean.detail.gridList.get(0).centerLatitude);
							double tempLng = Double.parseDouble(bean.detail.gridList.get(0).centerLongitude);
							AddressUtils.getAddressByLatLonPoint(this,new LatLonPoint(tempLat,tempLng),tv_four_list_location);
						}
						
						for (Grid grid : bean.detail.gridList) {
							// At zoom 15 and above, a grid with fewer than 6 online vehicles and
							// resources is replaced by its children, all vehicles included.
							// Example: 3 + 2 = 5 expands the grid; 4 + 2 = 6 keeps it as a
							// cluster. Below zoom 15 every grid stays a cluster. A null count
							// counts as 0.
							if (aMap.getCameraPosition().zoom >= 15) {
								int onlineRoadlensVehicleCount = 0;
								if (grid.onlineRoadlensVehicleCount == null) {
									onlineRoadlensVehicleCount = 0;
								} else {
									onlineRoadlensVehicleCount = Integer.parseInt(grid.onlineRoadlensVehicleCount);
								}
								int resourceCount = 0;
								if (grid.resourceCount == null) {
									resourceCount = 0;
								} else {
									resourceCount = Integer.parseInt(grid.resourceCount);
								}
								// grid内车辆+图片视频总数小于6
								if (onlineRoadlensVehicleCount + resourceCount < 6) {
									if (grid.vehicleList != null) {
										for (Vehicle vehicle : grid.vehicleList) {
											castLatLngFromWgs84ToGcj02(vehicle);
											setMarkerIconView(vehicle);
											vehicleList.add(vehicle);
										}
									}
									if (grid.resourceList != null) {
										for (Resource resource : grid.resourceList) {
											castLatLngFromWgs84ToGcj02(resource);
											setMarkerIconView(resource);
											resourceList.add(resource);
										}
									}
								} else {
									castLatLngFromWgs84ToGcj02(grid);
									setMarkerIconView(grid);
									gridList.add(grid);
								}
							} else {
								castLatLngFromWgs84ToGcj02(grid);
								setMarkerIconView(grid);
								gridList.add(grid);
							}
						}
					}

					// Redraws only after every list is filled, so one response causes one full
					// redraw.
					addMarkers();
					refreshVpNoAggregationContent();
					
					// When a search result is pending, looks first for the vehicle among the
					// single markers in the flat pager, then inside the grids. A match is opened
					// by calling onMarkerClick as if the user had tapped it.
					if (!TextUtils.isEmpty(vehicleId)) {// 当前页寻找相应车辆
						for (int i = 0; i < myyNoAggregationContentVPAdapter.getDatas().size(); i++) {
							MyMarker tempMarker = myyNoAggregationContentVPAdapter.getDatas().get(i);
							if (tempMarker instanceof Vehicle) {
								Vehicle tempVehicle = (Vehicle)tempMarker;
								if (tempVehicle.vehicleId.equals(vehicleId)) {
									if (tempMarker.getMarker() != null) {
										onMarkerClick(tempMarker.getMarker());
									}
								}
							}
						}
						
						// The tap can take its grid out of gridList, so the search ends with it.
						search: for (int i = 0; i < gridList.size(); i++) {
							if (gridList.get(i).vehicleList != null) {
								for (int j = 0; j < gridList.get(i).vehicleList.size(); j++) {
									if (gridList.get(i).vehicleList.get(j).vehicleId.equals(vehicleId)) {
										if (gridList.get(i).getMarker() != null) {
											onMarkerClick(gridList.get(i).getMarker());
											break search;
										}
									}
								}
							}
						}
						// Clearing the id stops later responses, for example those after a drag,
						// from reopening the same vehicle.
						vehicleId = null;
					}

				}
			}
		} 
	}
	
	/**
	 * Rebuilds the flat pager: online, look-allowed vehicles first, then every resource. A page
	 * index equals the position in this list, which the page-change listener and
	 * showNoAggregationContent both rely on.
	 */
	private void refreshVpNoAggregationContent(){
		myyNoAggregationContentVPAdapter.getDatas().clear();
		if (vehicleList != null && vehicleList.size() > 0) {
			for (Vehicle vehicle : vehicleList) {
				if("1".equals(vehicle.allowTakelook)&&"1".equals(vehicle.deviceOnline)){
					myyNoAggregationContentVPAdapter.getDatas().add(vehicle);
				}
			}
		}
		
		if(resourceList != null && resourceList.size() > 0){
			for (Resource resource : resourceList) {
				myyNoAggregationContentVPAdapter.getDatas().add(resource);
			}
		}
		myyNoAggregationContentVPAdapter.notifyDataSetChanged();
	}

	/**
	 * Converts the string coordinates with wgs84ToGcj02 and writes them back into the same object,
	 * three corner points for a grid. The conversion is applied again on every call, so each
	 * object should go through here only once, before setMarker reads its position.
	 */
	private void castLatLngFromWgs84ToGcj02(MyMarker myMarker) {
		if (myMarker instanceof Vehicle) {
			LocationConvert.GeoPoint geoPoint = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(Double.parseDouble(((Vehicle) myMarker).posLatitude), Double.parseDouble(((Vehicle) myMarker).posLongitude)));
			((Vehicle) myMarker).posLatitude = geoPoint.lat + "";
			((Vehicle) myMarker).posLongitude = geoPoint.lng + "";
		} else if (myMarker instanceof Resource) {
			LocationConvert.GeoPoint geoPoint = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(Double.parseDouble(((Resource) myMarker).posLatitude), Double.parseDouble(((Resource) myMarker).posLongitude)));
			((Resource) myMarker).posLatitude = geoPoint.lat + "";
			((Resource) myMarker).posLongitude = geoPoint.lng + "";
		} else if (myMarker instanceof Grid) {
			LocationConvert.GeoPoint centerPoint = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(Double.parseDouble(((Grid) myMarker).centerLatitude), Double.parseDouble(((Grid) myMarker).centerLongitude)));
			((Grid) myMarker).centerLatitude = centerPoint.lat + "";
			((Grid) myMarker).centerLongitude = centerPoint.lng + "";

			LocationConvert.GeoPoint topRightPoint = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(Double.parseDouble(((Grid) myMarker).topRightLatitude), Double.parseDouble(((Grid) myMarker).topRightLongitude)));
			((Grid) myMarker).topRightLatitude = topRightPoint.lat + "";
			((Grid) myMarker).topRightLongitude = topRightPoint.lng + "";

			LocationConvert.GeoPoint bottomLeftPoint = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(Double.parseDouble(((Grid) myMarker).bottomLeftLatitude), Double.parseDouble(((Grid) myMarker).bottomLeftLongitude)));
			((Grid) myMarker).bottomLeftLatitude = bottomLeftPoint.lat + "";
			((Grid) myMarker).bottomLeftLongitude = bottomLeftPoint.lng + "";
		}
	}

	/**
	 * Builds a normal and a focused icon for the item and stores both on it. setMarker uses the
	 * normal one, and refreshFocusMarker swaps between the two.
	 */
	private void setMarkerIconView(MyMarker myMarker) {
		if (myMarker instanceof Vehicle) {
			View viewVehicleNormal = LayoutInflater.from(this).inflate(R.layout.item_marker_car, null);
			viewVehicleNormal.findViewById(R.id.marker_cat_normal).setVisibility(View.VISIBLE);
			// A vehicle whose deviceOnline is "0" gets the disabled car image in both its normal
			// and focused views.
			if ("0".equals(((Vehicle)myMarker).deviceOnline)) {
				ImageView iv_car_icon = (ImageView)viewVehicleNormal.findViewById(R.id.iv_car_icon);
				iv_car_icon.setImageResource(R.drawable.cxz_common_map_car_disable);
			}
			myMarker.setBitmapNormal(BitmapDescriptorFactory.fromView(viewVehicleNormal));

			View viewVehicleFocus = LayoutInflater.from(this).inflate(R.layout.item_marker_car, null);
			viewVehicleFocus.findViewById(R.id.marker_cat_focus).setVisibility(View.VISIBLE);
			if ("0".equals(((Vehicle)myMarker).deviceOnline)) {
				ImageView iv_car_icon = (ImageView)viewVehicleFocus.findViewById(R.id.iv_car_icon_focus);
				iv_car_icon.setImageResource(R.drawable.cxz_common_map_car_disable);
			}
			myMarker.setBitmapFocus(BitmapDescriptorFactory.fromView(viewVehicleFocus));
		}

		if (myMarker instanceof Resource) {
			// A fileType of "1" gets the photo icons; every other value gets the video icons.
			if (((Resource) myMarker).fileType.equals("1")) {
				if (resPicBitmap == null) {
					resPicBitmap = BitmapDescriptorFactory.fromResource(R.drawable.myy_photo);
				}
				myMarker.setBitmapNormal(resPicBitmap);
			} else {
				if (resBitmap == null) {
					resBitmap = BitmapDescriptorFactory.fromResource(R.drawable.myy_video);
				}
				myMarker.setBitmapNormal(resBitmap);
			}

			if (((Resource) myMarker).fileType.equals("1")) {
				if (resPicFocusBitmap == null) {
					resPicFocusBitmap = BitmapDescriptorFactory.fromResource(R.drawable.myy_photo_selected);
				}
				myMarker.setBitmapFocus(resPicFocusBitmap);
			} else {
				if (resFocusBitmap == null) {
					resFocusBitmap = BitmapDescriptorFactory.fromResource(R.drawable.myy_video_selected);
				}
				myMarker.setBitmapFocus(resFocusBitmap);
			}
		}

		if (myMarker instanceof Grid) {
			int ovCount = 0, vehCount = 0, resCount = 0;
			if (!TextUtils.isEmpty(((Grid) myMarker).onlineRoadlensVehicleCount)) {
				ovCount = Integer.parseInt(((Grid) myMarker).onlineRoadlensVehicleCount);
			}
			if (!TextUtils.isEmpty(((Grid) myMarker).vehicleCount)) {
				vehCount = Integer.parseInt(((Grid) myMarker).vehicleCount);
			}
			if (!TextUtils.isEmpty(((Grid) myMarker).resourceCount)) {
				resCount = Integer.parseInt(((Grid) myMarker).resourceCount);
			}

			View viewGridNormal = LayoutInflater.from(this).inflate(R.layout.item_marker_grid, null);
			viewGridNormal.findViewById(R.id.marker_grid_normal).setVisibility(View.VISIBLE);
			TextView gridNormalText = (TextView) viewGridNormal.findViewById(R.id.marker_grid_normal_txt);
			gridNormalText.setBackgroundResource(R.drawable.myy_text_bg);
			// Grid label rules. With no online vehicles and some resources, the grid shows the
			// photo image and the total. Example: vehCount 2 and resCount 5 show "7" on
			// myy_text_bg2, because vehicles are present. Any total over 99 shows "···".
			if (ovCount < 1 && resCount > 0) {
				((ImageView) viewGridNormal.findViewById(R.id.marker_grid_normal_iv)).setImageResource(R.drawable.myy_polymerization_photo);
				int markerCount = vehCount + resCount;
				if (markerCount > 99) {
					gridNormalText.setText("···");
				} else {
					gridNormalText.setText(markerCount + "");
				}
				if (vehCount == 0) {
					gridNormalText.setBackgroundResource(R.drawable.myy_text_bg);
				} else {
					gridNormalText.setBackgroundResource(R.drawable.myy_text_bg2);
				}
			} else {
				((ImageView) viewGridNormal.findViewById(R.id.marker_grid_normal_iv)).setImageResource(R.drawable.myy_polymerization_car);
				// With no online vehicles and no resources, the label is the raw vehicleCount
				// string on myy_text_bg2.
				if (ovCount < 1) {
					if (vehCount > 99) {
						gridNormalText.setText("···");
					} else {
						gridNormalText.setText(((Grid) myMarker).vehicleCount);
					}
					gridNormalText.setBackgroundResource(R.drawable.myy_text_bg2);
				} else {
					// Online vehicles and no resources: if some vehicles are offline, the label is
					// online over total, for example ovCount 3 and vehCount 10 give "3/10" on
					// myy_text_bg3. If every vehicle is online, only the online count shows on
					// myy_text_bg.
					if (resCount < 1) {
						if (ovCount < vehCount) {
							int markerCount = vehCount + resCount;
							if (markerCount > 99) {
								gridNormalText.setText(ovCount + "/" + "···");
							} else {
								gridNormalText.setText(ovCount + "/" + markerCount);
							}
							gridNormalText.setBackgroundResource(R.drawable.myy_text_bg3);
						} else {
							if (ovCount > 99) {
								gridNormalText.setText("···");
							} else {
								gridNormalText.setText(ovCount + "");
							}
							gridNormalText.setBackgroundResource(R.drawable.myy_text_bg);
						}
					} else {
						// Online vehicles and resources: the label is online over vehicles plus
						// resources. Example: ovCount 2, vehCount 5 and resCount 4 give "2/9" on
						// myy_text_bg3.
						int markerCount = vehCount + resCount;
						if (markerCount > 99) {
							gridNormalText.setText(ovCount + "/" + "···");
						} else {
							gridNormalText.setText(ovCount + "/" + markerCount);
						}
						gridNormalText.setBackgroundResource(R.drawable.myy_text_bg3);
					}
				}
			}

			myMarker.setBitmapNormal(BitmapDescriptorFactory.fromView(viewGridNormal));

			// The focused icon follows the same label rules, drawn in the layout's focus views
			// with the enlarged images.
			View viewGridFocus = LayoutInflater.from(this).inflate(R.layout.item_marker_grid, null);
			viewGridFocus.findViewById(R.id.marker_grid_focus).setVisibility(View.VISIBLE);
			TextView gridFocusText = (TextView) viewGridFocus.findViewById(R.id.marker_grid_focus_txt);
			gridFocusText.setBackgroundResource(R.drawable.myy_text_bg);
			if (ovCount < 1 && resCount > 0) {
				((ImageView) viewGridFocus.findViewById(R.id.marker_grid_focus_iv)).setImageResource(R.drawable.myy_polymerization_photo_enlarge);
				int markerCount = vehCount + resCount;
				if (markerCount > 99) {
					gridFocusText.setText("···");
				} else {
					gridFocusText.setText(markerCount + "");
				}
				if (vehCount == 0) {
					gridFocusText.setBackgroundResource(R.drawable.myy_text_bg);
				} else {
					gridFocusText.setBackgroundResource(R.drawable.myy_text_bg2);
				}
			} else {
				((ImageView) viewGridFocus.findViewById(R.id.marker_grid_focus_iv)).setImageResource(R.drawable.myy_polymerization_car_enlarge);
				if (ovCount < 1) {
					if (vehCount > 99) {
						gridFocusText.setText("···");
					} else {
						gridFocusText.setText(((Grid) myMarker).vehicleCount);
					}
					gridFocusText.setBackgroundResource(R.drawable.myy_text_bg2);
				} else {
					if (resCount < 1) {
						if (ovCount < vehCount) {
							int markerCount = vehCount + resCount;
							if (markerCount > 99) {
								gridFocusText.setText(ovCount + "/" + "···");
							} else {
								gridFocusText.setText(ovCount + "/" + markerCount);
							}
							gridFocusText.setBackgroundResource(R.drawable.myy_text_bg3);
						} else {
							if (ovCount > 99) {
								gridFocusText.setText("···");
							} else {
								gridFocusText.setText(ovCount + "");
							}
							gridFocusText.setBackgroundResource(R.drawable.myy_text_bg);
						}
					} else {
						int markerCount = vehCount + resCount;
						if (markerCount > 99) {
							gridFocusText.setText(ovCount + "/" + "···");
						} else {
							gridFocusText.setText(ovCount + "/" + markerCount);
						}
						gridFocusText.setBackgroundResource(R.drawable.myy_text_bg3);
					}
				}
			}
			myMarker.setBitmapFocus(BitmapDescriptorFactory.fromView(viewGridFocus));
		}

	}

	/**
	 * 刷新地图marker
	 */
	private void refreshMarkerList(boolean isShow) {
		if (bean != null && bean.detail != null) {
			if (bean.pageNo == 0) {
				vehicleList.clear();
				resourceList.clear();
				gridList.clear();
			}
			if (bean.detail.vehicleList != null) {
				for (Vehicle vehicle : bean.detail.vehicleList) {
					if (isShow) {
						castLatLngFromWgs84ToGcj02(vehicle);
						setMarkerIconView(vehicle);
						vehicleList.add(vehicle);
					} else if (vehicle.deviceOnline.equals("1") && vehicle.allowTakelook.equals("1")) {
						castLatLngFromWgs84ToGcj02(vehicle);
						setMarkerIconView(vehicle);
						vehicleList.add(vehicle);
					}
				}
			}
			if (bean.detail.resourceList != null) {
				for (Resource resource : bean.detail.resourceList) {
					castLatLngFromWgs84ToGcj02(resource);
					setMarkerIconView(resource);
					resourceList.add(resource);
				}
			}
			if (bean.detail.gridList != null) {
				for (Grid grid : bean.detail.gridList) {
					castLatLngFromWgs84ToGcj02(grid);
					setMarkerIconView(grid);
					gridList.add(grid);
				}
			}
			addMarkers();
		}
	}

	@Override
	public void onMapLoaded() {
		// Starts at zoom 15 without animation. The location client is created 500 ms later through
		// the shared handler, so onDestroy can drop the start if it is still pending.
		isMapLoaded = true;
		changeCameraZoomToNoAnim(15);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mlocationClient = new AMapLocationClient(MyyMapActivity.this);
				// 初始化定位参数
				mLocationOption = new AMapLocationClientOption();
				// 设置定位监听
				mlocationClient.setLocationListener(MyyMapActivity.this);
				// 设置定位模式为高精度模式
				mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
				// 设置定位参数
				mlocationClient.setLocationOption(mLocationOption);
				// 启动定位
				mlocationClient.startLocation();
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Returns before anything stops, so a tap on the big pager container keeps its clip
		// playing.
		if (id == R.id.myy_viewpager_lin_big) {
			return;
		}
		// Every other click stops the clip and any poller before its own action runs.
		stopVideo();
		stopMyy();
		if (id == R.id.btn_back) {
			finish();
		}
		if (id == R.id.myy_search_rela) {
			startSearch();
		}
		// The time strip, the info recharge button and the video overlay's recharge button all
		// open the same package screen.
		if (id == R.id.myy_time_rela) {
			recharge();
		}

		if (id == R.id.myy_info_rela_recharge) {
			recharge();
		}
		if (id == R.id.myy_video_recharge_btn) {
			recharge();
		}
		if (id == R.id.myy_search_ib) {
			startSearch();
		}
		
		if (id == R.id.fl_big_img) {
			findViewById(R.id.fl_big_img).setVisibility(View.GONE);
		}
		if (id == R.id.fl_big_video) {
			vv_big.pause();
			vv_big.setVisibility(View.GONE);
			findViewById(R.id.fl_big_video).setVisibility(View.GONE);
		}
		
		// Hides the pagers, the top bar and the location strip, and returns the focused marker to
		// its normal icon. focusMyMarker is not cleared here.
		if (id == R.id.iv_four_list_location_hide) {
			myy_viewpager_lin.setVisibility(View.GONE);
			myy_viewpager_lin_big.setVisibility(View.GONE);
			myy_top_lin.setVisibility(View.GONE);
			if (focusMyMarker != null) {
				focusMyMarker.getMarker().setIcon(focusMyMarker.getBitmapNormal());
			}
			rl_four_list_location.setVisibility(View.GONE);
		}
		
		// The 1000 ms wait matches the length of the animated recenter. Here the zoom is sent as a
		// float string such as "15.3", while the location-fix path sends it truncated to "15".
		if (id == R.id.iv_location) {
			changeCameraToMyPosition(true);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					initData(aMap.getCameraPosition().zoom + "");
				}
			}, 1000);
		}

	}

	/**
	 * Opens GenericVerticalActivity on the package page with the user id as DATA. The NEW_TASK
	 * flag matches startVerticalActivity.
	 */
	private void recharge() {
		Serializable mXiangBaoDataParam = ModuleManager.userId;
		Intent mChildIntent = new Intent(this, GenericVerticalActivity.class);
		mChildIntent.putExtra("TITLE", getString(R.string.myy_bug_mmyCount));
		mChildIntent.putExtra("TYPE", "TYPE_FRAGMENT_GLANCE_PKG");
		if (mXiangBaoDataParam != null) {
			mChildIntent.putExtra("DATA", mXiangBaoDataParam);
		}
		mChildIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(mChildIntent);
	}

	/**
	 * Computes the current screen corners, not the ones cached by initData, converts them with
	 * gcj02ToWgs84, and passes them with the integer zoom and map size to the search screen. The
	 * result comes back in onActivityResult.
	 */
	private void startSearch() {
		int zoom = (int) aMap.getCameraPosition().zoom;

		String areaTopRightLongitude = null;
		String areaTopRightLatitude = null;
		String areaBottomLeftLongitude = null;
		String areaBottomLeftLatitude = null;
		if (aMap != null) {
			Point p = new Point();
			p.x = mapView.getLeft() + mapView.getWidth();
			p.y = mapView.getTop();
			LatLng topRightLatLng = aMap.getProjection().fromScreenLocation(p);
			// wgs84
			LocationConvert.GeoPoint geoPointTopRight = LocationConvert.gcj02ToWgs84(new LocationConvert.GeoPoint(topRightLatLng.latitude, topRightLatLng.longitude));
			areaTopRightLongitude = geoPointTopRight.lng + "";
			areaTopRightLatitude = geoPointTopRight.lat + "";
		}
		if (aMap != null) {
			Point p = new Point();
			p.x = mapView.getLeft();
			p.y = mapView.getTop() + mapView.getHeight();
			LatLng bottomLeftLatLng = aMap.getProjection().fromScreenLocation(p);
			// wgs84
			LocationConvert.GeoPoint geoPointBottomLeft = LocationConvert.gcj02ToWgs84(new LocationConvert.GeoPoint(bottomLeftLatLng.latitude, bottomLeftLatLng.longitude));
			areaBottomLeftLongitude = geoPointBottomLeft.lng + "";
			areaBottomLeftLatitude = geoPointBottomLeft.lat + "";
		}
		Intent intent = new Intent(this, MyySearchActivity.class);
		intent.putExtra("zoom", zoom);
		intent.putExtra("screenWidth", mapView.getWidth() + "");
		intent.putExtra("screenHeight", mapView.getHeight() + "");
		intent.putExtra("areaTopRightLongitude", areaTopRightLongitude);
		intent.putExtra("areaTopRightLatitude", areaTopRightLatitude);
		intent.putExtra("areaBottomLeftLongitude", areaBottomLeftLongitude);
		intent.putExtra("areaBottomLeftLatitude", areaBottomLeftLatitude);
		startActivityForResult(intent, INTENT_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Handles only a successful search result. It closes every panel and stores vehicleId for
		// uiSuccess to act on when the reload answers.
		if (requestCode == INTENT_CODE && resultCode == RESULT_OK) {
			if (intent != null) {
				myy_viewpager_lin.setVisibility(View.GONE);
				myy_viewpager_lin_big.setVisibility(View.GONE);
				myy_top_lin.setVisibility(View.GONE);

				hideNoAggregationContent();

				if (focusMyMarker != null) {
					focusMyMarker.getMarker().setIcon(focusMyMarker.getBitmapNormal());
				}
				vehicleId = intent.getStringExtra("vehicleId");
				String lat = intent.getStringExtra("lat");
				String lng = intent.getStringExtra("lng");
				if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
					// Jumps to zoom 17 without animation when both coordinates are present. At 17,
					// grids with fewer than 6 items expand and large grids open the big pager, and
					// both paths look for vehicleId.
					changeCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)), 17), false, null);
				}
				// The reload runs whether or not the camera moved, using the zoom the camera has
				// after the jump.
				initData(aMap.getCameraPosition().zoom + "");
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Shows the flat pager and turns it to the page with the same vehicleId or resourceId. If
	 * nothing matches, the pager is visible but stays on its current page.
	 */
	private void showNoAggregationContent(MyMarker showMarker) {
		findViewById(R.id.fl_content_list).setVisibility(View.VISIBLE);
		myy_top_lin.setVisibility(View.VISIBLE);

		for (int i = 0; i < myyNoAggregationContentVPAdapter.getDatas().size(); i++) {
			MyMarker tempMarker = myyNoAggregationContentVPAdapter.getDatas().get(i);
			if (tempMarker instanceof Vehicle && showMarker instanceof Vehicle) {
				Vehicle tempVehicle = (Vehicle) tempMarker;
				Vehicle showVehicle = (Vehicle) showMarker;
				if (tempVehicle.vehicleId.equals(showVehicle.vehicleId)) {
					vp_content_list.setCurrentItem(i);
					return;
				}
			} else if (tempMarker instanceof Resource && showMarker instanceof Resource) {
				Resource tempResource = (Resource) tempMarker;
				Resource showResource = (Resource) showMarker;
				if (tempResource.resourceId.equals(showResource.resourceId)) {
					vp_content_list.setCurrentItem(i);
					return;
				}
			}
		}
	}

	/**
	 * Hides the flat pager, stops background tasks through MyyHelper, and stops any video the
	 * adapter is playing.
	 */
	private void hideNoAggregationContent() {
		findViewById(R.id.fl_content_list).setVisibility(View.GONE);

		MyyHelper.stopAllMyyBackTasks();
		myyNoAggregationContentVPAdapter.reStopVideo();

	}

	/**
	 * Fills and shows the full-screen image overlay; onClick and onBackPressed close it.
	 */
	public void showBigImageView(String imageUrl) {
		ImageLoaderUtil.loadImage(iv_big, imageUrl, R.drawable.zhanweitu);
		findViewById(R.id.fl_big_img).setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the full-screen video overlay above every other surface. The video loops on
	 * completion, and the progress bar stays up until the prepared callback hides it.
	 */
	public void showBigVideoView(String videoUrl) {
		findViewById(R.id.fl_big_video).setVisibility(View.VISIBLE);
		pb_big_video.setVisibility(View.VISIBLE);
		vv_big.setVisibility(View.VISIBLE);
		vv_big.setZOrderOnTop(true);
		vv_big.setVideoURI(Uri.parse(videoUrl));
		vv_big.start();
		vv_big.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				vv_big.start();
			}
		});
		vv_big.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				pb_big_video.setVisibility(View.GONE);
				vv_big.setVisibility(View.VISIBLE);
			}
		});

	}
	
	@Override
	public void onTouch(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mPinchMode = PINCH_MODE_SCROLL;
				mLastMovePoint.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Once a pinch has been judged a scale, further fingers going down do not reset
				// the second-finger anchor.
				if (mPinchMode != PINCH_MODE_SCALE_WAIT_REFRESH) {
					mSecondMovePoint.set(event.getX(1), event.getY(1));
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Either finger moving more than a tenth of the screen width counts as a scale.
				// Example: on a 1080-pixel-wide screen the threshold is 108 px.
				if (refreshOrNotScaleFirst(event.getX(), event.getY()) || refreshOrNotScaleSecond(event.getX(1), event.getY(1))) {// 放大
					mPinchMode = PINCH_MODE_SCALE_WAIT_REFRESH;
				}else{
					mPinchMode = PINCH_MODE_SCROLL;
				}
				// When the first finger lifts, the remaining finger at index 1 becomes the anchor,
				// so a continued drag is measured from where it is now.
				if (event.getActionIndex() == 0) {
					mLastMovePoint.set(event.getX(1), event.getY(1));
				}
				break;
			case MotionEvent.ACTION_MOVE:
				myy_viewpager_lin.setVisibility(View.GONE);
				myy_viewpager_lin_big.setVisibility(View.GONE);
				myy_top_lin.setVisibility(View.GONE);
	
				// Each move event closes the pagers and top bar, stops playback and returns a
				// focused grid to its normal icon.
				stopVideo();
				stopMyy();
				resetAggregationMarker();
				
				break;
			case MotionEvent.ACTION_UP:
				// A one-finger drag reloads only if it moved more than a third of the screen
				// width. Example: from (100,500) to (400,900) the distance is 500 px, which is
				// over 360 on a 1080-pixel screen, so the markers reload.
				if (mPinchMode == PINCH_MODE_SCROLL) {
					if (refreshOrNot(event.getX(), event.getY())) {
						initData(aMap.getCameraPosition().zoom + "");
						hideNoAggregationContent();
					}
				} else if (mPinchMode == PINCH_MODE_SCALE_WAIT_REFRESH) {
					initData(aMap.getCameraPosition().zoom + "");
					hideNoAggregationContent();
				}
				// Each gesture ends in FREE, so the next ACTION_DOWN starts clean.
				mPinchMode = PINCH_MODE_FREE;
				break;
		}
	}


	/**
	 * Only a focused grid is reset. A focused vehicle or resource keeps its focus icon while the
	 * map moves.
	 */
	private void resetAggregationMarker() {
		if (focusMyMarker != null && focusMyMarker instanceof Grid) {
			focusMyMarker.getMarker().setIcon(focusMyMarker.getBitmapNormal());
			focusMyMarker = null;
		}
	}

	/**
	 * Straight-line distance from the anchor. Each axis is truncated to whole pixels before
	 * squaring, and the result is truncated again.
	 */
	private boolean refreshOrNot(float x, float y) {
		int xmove = (int) Math.abs(x - mLastMovePoint.x);
		int ymove = (int) Math.abs(y - mLastMovePoint.y);
		int moveL = (int) Math.sqrt(xmove * xmove + ymove * ymove);
		int screenWidth = getScreenWidth(this);
		if (moveL > screenWidth / 3) {
			return true;
		} else {
			return false;
		}
	}

	private boolean refreshOrNotScaleSecond(float x, float y) {
		int xmove = (int) Math.abs(x - mSecondMovePoint.x);
		int ymove = (int) Math.abs(y - mSecondMovePoint.y);
		int moveL = (int) Math.sqrt(xmove * xmove + ymove * ymove);
		int screenWidth = getScreenWidth(this);
		if (moveL > screenWidth / 10) {
			return true;
		} else {
			return false;
		}
	}

	private boolean refreshOrNotScaleFirst(float x, float y) {
		int xmove = (int) Math.abs(x - mLastMovePoint.x);
		int ymove = (int) Math.abs(y - mLastMovePoint.y);
		int moveL = (int) Math.sqrt(xmove * xmove + ymove * ymove);
		int screenWidth = getScreenWidth(this);
		if (moveL > screenWidth / 10) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取屏幕的宽度
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	@Override
	public void onItemClick(View v, Grid grid,int position) {
		//重绘界面
		myy_viewpager_lin.setVisibility(View.GONE);
		myy_viewpager_lin_big.setVisibility(View.GONE);
		
		vehicleList.clear();
		resourceList.clear();
		gridList.clear();
		if (grid.vehicleList != null) {
			for (Vehicle vehicle : grid.vehicleList) {
				if (vehicle.deviceOnline.equals("1") && vehicle.allowTakelook.equals("1")) {
					castLatLngFromWgs84ToGcj02(vehicle);
					setMarkerIconView(vehicle);
					vehicleList.add(vehicle);
				}
			}
		}
		if (grid.resourceList != null) {
			for (Resource resource : grid.resourceList) {
				castLatLngFromWgs84ToGcj02(resource);
				setMarkerIconView(resource);
				resourceList.add(resource);
			}
		}
		addMarkers();
		myyNoAggregationContentVPAdapter.getDatas().clear();
		myyNoAggregationContentVPAdapter.getDatas().addAll(vehicleList);
		myyNoAggregationContentVPAdapter.getDatas().addAll(resourceList);
		myyNoAggregationContentVPAdapter.notifyDataSetChanged();
		
		MyMarker myMarker = null;
		if (position < vehicleList.size()) {
			myMarker = vehicleList.get(position);
		} else if (position < resourceList.size() + vehicleList.size()) {
			myMarker = resourceList.get(position - vehicleList.size());
		}
		if (myMarker != null ) {
			showNoAggregationContent(myMarker);
		}
	
	}

	ObjectAnimator	animator;
	Point			pointRightTop	= null;
	Point			pointLeftBottom	= null;

	@Override
	public void onItemClick(View v, final MyMarker myMarker, final int type) {
		stopVideo();
		stopMyy();
		// The recharge overlay appears only for vehicles, and only once the count is known and is
		// below 1. A stored resource never needs a live request.
		if (!myyCount.equals("-") && Integer.parseInt(myyCount) < 1) {
			if (type == 0) {
				myy_video_recharge_rela.setVisibility(View.GONE);
			} else {
				myy_video_recharge_rela.setVisibility(View.VISIBLE);
			}
		} else {
			myy_video_recharge_rela.setVisibility(View.GONE);
		}
		if (type == 0) {
			// A photo whose playUrl ends in ".jpg" shows that image. Other photos show the
			// thumbnail, and videos and vehicles show the placeholder.
			if (((Resource) myMarker).fileType.equals("1")) {
				if (((Resource) myMarker).playUrl.endsWith(".jpg")) {
					ImageLoader.getInstance().displayImage(((Resource) myMarker).playUrl, myy_imageView, options);
				} else {
					ImageLoader.getInstance().displayImage(((Resource) myMarker).thumbUrl, myy_imageView, options);
				}
			} else {
				myy_imageView.setImageResource(R.drawable.zhanweitu_l);
			}
		} else {
			myy_imageView.setImageResource(R.drawable.zhanweitu_l);
		}
		// Photos get no play button. For a resource video, play streams playUrl directly; for a
		// vehicle, play asks for a live clip through getMyyVideo.
		if (type == 0 && ((Resource) myMarker).fileType.equals("1")) {
			myy_myviewvideo_start.setVisibility(View.GONE);
		} else {
			myy_myviewvideo_start.setVisibility(View.VISIBLE);
			myy_myviewvideo_start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (type == 0) {
						myy_myviewvideo.setVisibility(View.VISIBLE);
						myy_video_load_rela_iv.setVisibility(View.VISIBLE);
						myy_imageView.setImageResource(R.drawable.zhanweitu_l);
						myy_myviewvideo_start.setVisibility(View.GONE);
						startAnimation(myy_video_load_rela_iv);
						myy_myviewvideo.setVideoURI(Uri.parse(((Resource) myMarker).playUrl));
						myy_myviewvideo.start();
						isplayVideo = true;
					} else {
						getMyyVideo(((Vehicle) myMarker).deviceId);
					}
				}
			});
		}
		myy_imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the image opens sharing only for photos. type == 1 is false on this
				// path, and the .jpg check picks playUrl or thumbUrl as the shared link.
				if (type == 0 && ((Resource) myMarker).fileType.equals("1")) {
					if (((Resource) myMarker).playUrl.endsWith(".jpg")) {
						MyyHelper.inVideoShare(MyyMapActivity.this, ((Resource) myMarker).playUrl, ((Resource) myMarker).deviceId, ((Resource) myMarker).resourceId, type == 1,
								((Resource) myMarker).fileType.equals("1"), new MyyActivity.ShareShowInfo(((Resource) myMarker).posLatitude, ((Resource) myMarker).posLongitude, "0",
										((Resource) myMarker).vehicleSpeed, ((Resource) myMarker).vehicleWeather, ((Resource) myMarker).outsideAirTemp,
										((Resource) myMarker).createTime, ((Resource) myMarker).location));
					} else {
						MyyHelper.inVideoShare(MyyMapActivity.this, ((Resource) myMarker).thumbUrl, ((Resource) myMarker).deviceId, ((Resource) myMarker).resourceId, type == 1,
								((Resource) myMarker).fileType.equals("1"), new MyyActivity.ShareShowInfo(((Resource) myMarker).posLatitude, ((Resource) myMarker).posLongitude, "0",
										((Resource) myMarker).vehicleSpeed, ((Resource) myMarker).vehicleWeather, ((Resource) myMarker).outsideAirTemp,
										((Resource) myMarker).createTime, ((Resource) myMarker).location));

					}

				}
			}
		});
		// For a resource, tapping the playing video shares its playUrl. For a vehicle, the video's
		// tap listener is set later, when a live clip arrives.
		if (type == 0) {
			myy_myviewvideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyyHelper.inVideoShare(MyyMapActivity.this, ((Resource) myMarker).playUrl, ((Resource) myMarker).deviceId, ((Resource) myMarker).resourceId, type == 1,
							((Resource) myMarker).fileType.equals("1"),
							new MyyActivity.ShareShowInfo(((Resource) myMarker).posLatitude, ((Resource) myMarker).posLongitude, "0", ((Resource) myMarker).vehicleSpeed, ((Resource) myMarker).vehicleWeather,
									((Resource) myMarker).outsideAirTemp, ((Resource) myMarker).createTime, ((Resource) myMarker).location));
				}
			});
		}
		myy_myviewvideo_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myy_viewpager_lin.setVisibility(View.GONE);
				myy_viewpager_lin_big.setVisibility(View.GONE);
				myy_top_lin.setVisibility(View.GONE);
				if (focusMyMarker != null) {
					focusMyMarker.getMarker().setIcon(focusMyMarker.getBitmapNormal());
				}
				stopVideo();
				stopMyy();
			}
		});
		// Resources fill the info texts from their own fields. Vehicles show speed 0, an address
		// reverse-geocoded from their position, and fixed no-weather and no-temperature texts
		// until a live clip updates them.
		if (type == 0) {
			myy_video_direction.setText(MyyHelper.directionStringWithDirection(this, Double.parseDouble(((Resource) myMarker).posDirection)));
			myy_video_speed2.setText(((Resource) myMarker).vehicleSpeed + "km/h");
			myy_myviewvideo_text_rela_address.setText(((Resource) myMarker).location);
			myy_myviewvideo_text_rela_lati.setText("N" + ((Resource) myMarker).posLatitude);
			myy_myviewvideo_text_rela_long.setText("E" + ((Resource) myMarker).posLongitude);
			myy_myviewvideo_text_rela_weather.setText(((Resource) myMarker).vehicleWeather);
			myy_myviewvideo_text_rela_airTemp.setText(((Resource) myMarker).outsideAirTemp + "℃");
		} else {
			myy_video_direction.setText(MyyHelper.directionStringWithDirection(this, Double.parseDouble(((Vehicle) myMarker).posDirection)));
			myy_video_speed2.setText("0km/h");
			
			AddressUtils.getSimpleAddressByLatLonPoint(this,new LatLonPoint(Double.parseDouble(((Vehicle) myMarker).posLatitude),
					Double.parseDouble(((Vehicle) myMarker).posLongitude)), myy_myviewvideo_text_rela_address);
			
			myy_myviewvideo_text_rela_lati.setText("N" + ((Vehicle) myMarker).posLatitude);
			myy_myviewvideo_text_rela_long.setText("E" + ((Vehicle) myMarker).posLongitude);
			myy_myviewvideo_text_rela_weather.setText(R.string.myy_no_weather);
			myy_myviewvideo_text_rela_airTemp.setText(R.string.myy_no_airTemp);
		}
	}

	/**
	 * Ends any running spin first, so that only one animator exists. The new one turns 0 to 360
	 * degrees every 500 ms with linear timing, two turns a second, and repeats until
	 * stopAnimation.
	 */
	public void startAnimation(View view) {
		if (animator != null) {
			animator.end();
			animator.cancel();
			animator = null;
		}
		// 顺时针旋转 从0到360 ,逆时针旋转为 从0到-360 ,
		animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
		// 旋转中心默认为控件中点
		animator.setRepeatCount(ObjectAnimator.INFINITE);
		animator.setDuration(500);
		animator.setInterpolator(new LinearInterpolator());
		if (animator != null) {
			animator.start();
		}
	}

	/**
	 * Ends, cancels and forgets the spin animator. Calling it with nothing running does nothing.
	 */
	public void stopAnimation() {
		if (animator != null) {
			animator.end();
			animator.cancel();
			animator = null;
		}
	}

	/**
	 * Hides the spinner and cancels the poller. mFlat is cleared as well as calling cancel(true),
	 * because the loop catches the interrupt from sleep and carries on, and it only exits when it
	 * checks mFlat at the top.
	 */
	private void stopMyy() {
		myy_video_load_rela_iv.setVisibility(View.GONE);
		stopAnimation();
		if (mBackground != null) {
			mBackground.cancel(true);
			mBackground.mFlat = false;
			mBackground = null;
		}
	}

	// 私有类，用来抓后台状态
	private class BackgroundThread extends OptionalExecutorTask<Object, Object, Object> {
		public boolean	mFlat		= true;
		public String	mDeviceId	= "";
		private boolean	mRefresh	= false;

		@Override
		protected Object doInBackground(Object... params) {
			long curTime = System.currentTimeMillis();
			mRefresh = (Boolean) params[0];
			for (;;) {
				if (!mFlat) {
					return null;
				}

				// Example: for a poller started at time t, the first check after t + 60000 ms
				// publishes failure and ends the loop.
				if (System.currentTimeMillis() - curTime > TOTALTIME) {
					publishProgress(false);
					return null;
				}

				try {
					Map<String, String> statusParams = new HashMap<String, String>();
					statusParams.put("requestId", requestId);
					LogManager.logE(MyyMapActivity.class, "requestId===" + requestId);
					TaskStatusEntity statusEntity = NetManager.doPost(MyyHelper.TASK_STATUS, statusParams, TaskStatusEntity.class);
					TaskStatus taskStatus = statusEntity.detail;
					// Statuses "2", "5", "7" and "8" end polling as a failure, and "6" ends it
					// with the status object. "1", "3", "4" and any other value fall through and
					// keep polling.
					if ("2".equals(taskStatus.status) || "5".equals(taskStatus.status) || "8".equals(taskStatus.status) || "7".equals(taskStatus.status)) {
						publishProgress(false);
						return null;
					} else if ("6".equals(taskStatus.status)) {
						publishProgress(taskStatus);
						return null;
					} else if ("1".equals(taskStatus.status) || "3".equals(taskStatus.status) || "4".equals(taskStatus.status)) {
						// 任务进行中，继续轮询
					}

				} catch (Exception e) {
					// A failed or unparseable status request is logged and polling goes on; only
					// the time limit ends a run of errors.
					LogManager.logE(MyyMapActivity.class, "check status load failed");
				}
				try {
					Thread.sleep(POLLINGTIME);
				} catch (InterruptedException e) {
					LogManager.logE(MyyMapActivity.class, "sleep failed", e);
				}
			}
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			Object value = values[0];
			// false shows the failure toasts and returns the panel to its play button, while
			// mRefresh adds the refresh-failure toast.
			if (value instanceof Boolean) {
				if (mRefresh) {
					ToastManager.showShort(MyyMapActivity.this, getString(R.string.toast_myy_refresh_failure));
				}
				Toast.makeText(MyyMapActivity.this, getString(R.string.toast_myy_failure2), Toast.LENGTH_SHORT).show();
				myy_myviewvideo_start.setVisibility(View.VISIBLE);
				myy_video_load_rela_iv.setVisibility(View.GONE);
				stopAnimation();
				myy_myviewvideo.setVisibility(View.GONE);
			} else if (value instanceof String) {
				if ("1".equals(value) && mRefresh) {
					ToastManager.showShort(MyyMapActivity.this, getString(R.string.toast_myy_refresh_failure));
				}
			} else if (value instanceof TaskStatus) {
				final TaskStatus taskStatus = (TaskStatus) value;
				// cameraCmd was set by getMyyVideo before polling started. The ready clip plays at
				// once, and resourceId is stored for onPrepared to report.
				cameraCmd.resourceFileId = taskStatus.resourceFileId;
				final String playUrl = taskStatus.playUrl;
				myy_myviewvideo.setVideoURI(Uri.parse(playUrl));
				myy_myviewvideo.start();
				// A second camera command is sent; its reply, when the status is "6", only
				// installs the share action on the video.
				roadLensManager.sendCameraCmd(ModuleManager.userId, mDeviceId, cameraType, new RoadlensCmdCallBack() {
					@Override
					public void sendSuccess(Object object) {
						cameraCmd = (CameraCmd) object;
						String status = cameraCmd.status;
						if ("6".equals(status)) {
							myy_myviewvideo.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									MyyActivity.ShareShowInfo shareShowInfo = new MyyActivity.ShareShowInfo(cameraCmd.posLatitude, cameraCmd.posLongitude, cameraCmd.vehicleAltitude, cameraCmd.speed,
											cameraCmd.weather, cameraCmd.outsideAirTemp, cameraCmd.fileTime, null);
									MyyHelper.inVideoShare(MyyMapActivity.this, taskStatus.playUrl, mDeviceId, cameraCmd.resourceFileId, true, false, shareShowInfo);
								}
							});
						}

					}

					@Override
					public void sendFailture(String alert) {
					}
				}, MyyMapActivity.this);
				isplayVideo = true;
				Toast.makeText(MyyMapActivity.this, getString(R.string.toast_myy_success), Toast.LENGTH_SHORT).show();
				resourceId = taskStatus.resourceFileId;
			}
		}
	}

	/**
	 * Asks for a live clip from the vehicle's camera. Example: a count of "3" goes ahead, while
	 * "0" or the unloaded "-" only shows the recharge toast.
	 */
	private void getMyyVideo(final String deviceId) {
		if (!myyCount.equals("-") && Integer.parseInt(myyCount) > 0) {
			stopMyy();
			myy_imageView.setImageResource(R.drawable.zhanweitu_l);
			myy_myviewvideo_start.setVisibility(View.GONE);
			myy_video_load_rela_iv.setVisibility(View.VISIBLE);
			startAnimation(myy_video_load_rela_iv);
			myy_myviewvideo.setVisibility(View.VISIBLE);
			roadLensManager.sendCameraCmd(ModuleManager.userId, deviceId, cameraType, new RoadlensCmdCallBack() {
				@Override
				public void sendSuccess(Object object) {
					cameraCmd = (CameraCmd) object;
					String status = cameraCmd.status;
					// Status "6" means the command already carries a play URL: the clip plays and
					// the info texts take the command's speed, location, weather and temperature.
					if ("6".equals(status)) {
						myy_video_load_rela_iv.setVisibility(View.GONE);
						stopAnimation();
						myy_myviewvideo.setVideoURI(Uri.parse(cameraCmd.playUrl));
						myy_myviewvideo.start();
						isplayVideo = true;
						myy_myviewvideo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MyyActivity.ShareShowInfo shareShowInfo = new MyyActivity.ShareShowInfo(cameraCmd.posLatitude, cameraCmd.posLongitude, cameraCmd.vehicleAltitude, cameraCmd.speed, cameraCmd.weather,
										cameraCmd.outsideAirTemp, cameraCmd.fileTime, null);
								MyyHelper.inVideoShare(MyyMapActivity.this, cameraCmd.playUrl, deviceId, cameraCmd.resourceFileId, true, false, shareShowInfo);
							}
						});
						Toast.makeText(MyyMapActivity.this, getString(R.string.toast_myy_success), Toast.LENGTH_SHORT).show();
						// Kept so that onPrepared reports this clip through getGlanceConsume once
						// it is ready.
						resourceId = cameraCmd.resourceFileId;
						myy_video_speed2.setText(cameraCmd.speed + "km/h");
						myy_myviewvideo_text_rela_address.setText(cameraCmd.location);
						myy_myviewvideo_text_rela_weather.setText(cameraCmd.weather);
						myy_myviewvideo_text_rela_airTemp.setText(cameraCmd.outsideAirTemp + "℃");
					} else if (!TextUtils.isEmpty(cameraCmd.requestId)) {
						requestId = cameraCmd.requestId;
						mBackground = new BackgroundThread();
						mBackground.mFlat = true;
						mBackground.mDeviceId = deviceId;
						mBackground.execute(false);
					} else {
						Toast.makeText(MyyMapActivity.this, getString(R.string.toast_myy_failure), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void sendFailture(String alert) {
					Toast.makeText(MyyMapActivity.this, getString(R.string.toast_myy_failure), Toast.LENGTH_SHORT).show();
				}
			}, this);
		} else {
			Toast.makeText(MyyMapActivity.this, getString(R.string.toast_myy_recharge), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Loads the user's remaining count into myyCount, both count texts and the flat pager's
	 * adapter. The first successful load offers the package dialog when the count is exactly "0".
	 */
	public void getMyyCount() {
		roadLensManager.getUserResource(ModuleManager.userId, new RoadlensCmdCallBack() {
			@Override
			public void sendSuccess(Object object) {
				userResource = (UserResource) object;
				myyCount = userResource.takealookCount;
				myy_info_rela_myy.setText(MessageFormat.format(getString(R.string.myy_count), userResource.takealookCount));
				myy_time_rela_count.setText(" X " + userResource.takealookCount);
				myyNoAggregationContentVPAdapter.setMyyCount(myyCount);
				myyNoAggregationContentVPAdapter.notifyDataSetChanged();

				if(isFirstHintRecharge && ("0".equals(userResource.takealookCount))) {
					DialogManager.showAlertDialog(MyyMapActivity.this,
							R.string.myy_remind,
							R.string.myy_context, new int[] { R.string.myy_ok, R.string.cancel }, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
										case DialogInterface.BUTTON_NEGATIVE:
											dialog.dismiss();
											break;
										case DialogInterface.BUTTON_POSITIVE:
											// The positive button opens the package page through
											// startVerticalActivity with the user id; the negative
											// button only dismisses the dialog.
											startVerticalActivity(MyyMapActivity.this, getString(R.string.isbuymyy), Constants.TYPE_FRAGMENT_GLANCE_PKG, ModuleManager.userId);
											break;
										default:
											break;
									}

								}
							}, true ,false);
				}
				isFirstHintRecharge = false;
			}

			@Override
			public void sendFailture(String alert) {
				Toast.makeText(MyyMapActivity.this, getString(R.string.toast_myy_getCount_failure), Toast.LENGTH_SHORT).show();
			}
		}, this);
	}

	/**
	 * 启动GenericVerticalActivity
	 */
	public static void startVerticalActivity(Context context, String title, String type, Serializable mXiangBaoDataParam) {
		Intent mChildIntent = new Intent(context, GenericVerticalActivity.class);
		mChildIntent.putExtra("TITLE", title);
		mChildIntent.putExtra("TYPE", type);
		if (mXiangBaoDataParam != null) {
			mChildIntent.putExtra("DATA", mXiangBaoDataParam);
		}
		mChildIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mChildIntent);
	}

	@Override
	public void onBackPressed() {
		if (findViewById(R.id.fl_big_img).getVisibility() == View.VISIBLE) {
			findViewById(R.id.fl_big_img).setVisibility(View.GONE);
		} else if (findViewById(R.id.fl_big_video).getVisibility() == View.VISIBLE) {
			vv_big.pause();
			vv_big.setVisibility(View.GONE);
			findViewById(R.id.fl_big_video).setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

}
