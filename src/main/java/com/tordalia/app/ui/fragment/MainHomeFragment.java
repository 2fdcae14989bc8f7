/*
 * Runs the home tab: a list whose header holds a banner carousel, weather and restriction text,
 * two score gauges, a tool grid and a recommended-goods strip, with market entries as the list
 * rows. Each request goes out through netPost under a thread name, and uiSuccess and uiError
 * switch on that name to refill shared lists and maps before notifying the adapters bound to them.
 * The lifecycle order matters: onCreateView finds the list, onActivityCreated wires every header
 * view and fires the first requests, onResume and onPause pair the chat observer and carousel
 * auto-scroll, and onDestroy releases EventBus, receivers and the location listener. A banner
 * picture can be replaced by a camera or gallery image, routed through a clip screen by request
 * codes in onActivityResult and then written back by refreshNews.
 */
package com.tordalia.app.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CommonToolListAdapter;
import com.tordalia.app.adapter.HomeHotListAdapter;
import com.tordalia.app.adapter.MainHomeListAdapter;
import com.tordalia.app.bean.CheckDrivingBehaviorCondBean;
import com.tordalia.app.bean.CityTreeByCurrentCityBean;
import com.tordalia.app.bean.CmsHomePage4ztBean;
import com.tordalia.app.bean.DynamicDisplayColumnBean;
import com.tordalia.app.bean.FirstPageDataBean;
import com.tordalia.app.bean.GetLastVehicleExamV1Bean;
import com.tordalia.app.bean.GetSelectMobilePhoneBean;
import com.tordalia.app.bean.GetVehServiceUrlConfigBean;
import com.tordalia.app.bean.GetVehicleDrivingBehaviorScoreBean;
import com.tordalia.app.bean.GetVehicleRestBean;
import com.tordalia.app.bean.GetWeatherAndWashIndexBean;
import com.tordalia.app.bean.IsSupportServiceBean;
import com.tordalia.app.bean.SerContactOutOfDateBean;
import com.tordalia.app.bean.UserBanner;
import com.tordalia.app.event.UpdateDetectionEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.ActivityInfoDetailsActivity;
import com.tordalia.app.ui.activity.CarAddActivity;
import com.tordalia.app.ui.activity.CarHabitActivity;
import com.tordalia.app.ui.activity.CheXiaoErActivity;
import com.tordalia.app.ui.activity.ClipPictureActivity;
import com.tordalia.app.ui.activity.CommonLoginActivity;
import com.tordalia.app.ui.activity.DetectionActivity;
import com.tordalia.app.ui.activity.DrivingRoutePlanactivity;
import com.tordalia.app.ui.activity.GoodsDetailActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.MarketDetailWebActivity;
import com.tordalia.app.ui.activity.MessageTypeActivity;
import com.tordalia.app.ui.activity.MyPointsActivity;
import com.tordalia.app.ui.activity.ServiceMarketActivity;
import com.tordalia.app.ui.activity.ServiceShopActivity;
import com.tordalia.app.ui.activity.ServiceUrlActivity;
import com.tordalia.app.ui.activity.TrafficPeccancyActivity;
import com.tordalia.app.ui.activity.TrafficPeccancyHistoryActivity;
import com.tordalia.app.ui.activity.VehiclePKActivity;
import com.tordalia.app.ui.activity.rescue.CallPoliceActivity;
import com.tordalia.app.ui.activity.shake.ShakeNaviActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.view.waveview.WaveHelper;
import com.tordalia.app.ui.view.waveview.WaveView;
import com.tordalia.app.ui.widget.LoopViewPager;
import com.tordalia.app.ui.widget.MyGridView;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.StatusBarUtil;
import com.tordalia.app.utils.Utils;
import com.tordalia.app.utils.easypermissions.AfterPermissionGranted;
import com.tordalia.app.utils.easypermissions.AppSettingsDialog;
import com.tordalia.app.utils.easypermissions.EasyPermissions;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.fitcar.R;
import com.tordalia.myyAggregation.app.ModuleManager;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.event.UpdateCarInfoFirstEvent;
import com.tordalia.oxygen.event.UpdateVche;
import com.tordalia.oxygen.interf.IActionBarCarItem;
import com.tordalia.oxygen.interf.IActionCarBtn;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.oxygen.widget.HorizontalListView;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.slidingpanel.BounceInterpolator;
import com.tordalia.oxygen.xthird.slidingpanel.EasingType;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;
import com.tordalia.oxygen.xthird.viewpage.RectPageIndicator;
import com.tordalia.vhr.bean.QueryHisVehiclesBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xcoding.commons.ui.dialog.DialogManager;

public class MainHomeFragment extends BaseFragment implements IActionBarCarItem,
		EasyPermissions.PermissionCallbacks, IActionCarBtn {

	/**
	 * Request code passed when a banner tap opens the system Wi-Fi settings; onActivityResult has
	 * no branch for it.
	 */
	private static final int REQUESTCODE_WIFI_FRAGMENT = 9009;
	/**
	 * City tree from the last "cityList" response; getIdFromName searches it, and it stays null
	 * until that response arrives.
	 */
	public CityTreeByCurrentCityBean.Detail detail;
	/**
	 * Set from LocManager in initPrepareParam and matched against the city tree to find
	 * currentCityId.
	 */
	String currentCity;
	/**
	 * Filled only when the cityList response resolves currentCity; getVehicleRest sends it, or an
	 * empty id while it is still unset.
	 */
	String currentCityId;

	/**
	 * Banners from the latest cmsHomePage4zt response, cleared and refilled in place on each
	 * response or error.
	 */
	private ArrayList<CmsHomePage4ztBean.NewInfo> mNewInfoList = new ArrayList<CmsHomePage4ztBean.NewInfo>();
	/**
	 * The list the carousel actually shows. updateNews rebuilds it as an optional PK entry
	 * followed by mNewInfoList, and refreshNews edits it. NewsPagerAdapter keeps this same list by
	 * reference.
	 */
	private ArrayList<CmsHomePage4ztBean.NewInfo> mNewInfoListSource = new ArrayList<CmsHomePage4ztBean.NewInfo>();
	private UserPrefenrence mPres;
	private RectPageIndicator indicator;
	private MainHomeListAdapter mainHomeListAdapter;
	private ListView mListViewHome;
	private NewsPagerAdapter mNewsPagerAdapter;
	/**
	 * Every banner uses main_banner as the placeholder while loading, for an empty URI and on
	 * failure, and the image is cached in memory and on disk.
	 */
	public DisplayImageOptions mBrandImgOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.main_banner)
			.showImageOnFail(R.drawable.main_banner)
			.showImageOnLoading(R.drawable.main_banner).cacheInMemory(true)
			.cacheOnDisk(true).build();
	/**
	 * Carousel in the list header; auto-scroll starts in onResume and updateNews and stops in
	 * onPause and getNews.
	 */
	private LoopViewPager mViewPager;

	private TextView tvHotMore;
	private HorizontalListView mHorizontalListView;
	private HomeHotListAdapter mHomeHotListAdapter;
	private MyGridView mCommonGridView;
	private CommonToolListAdapter mCommonToolListAdapter;
	private BroadcastReceiver mBroadcastReceiver;

	/**
	 * City name sent with firstPageData and getVehicleRest. It is set by initData from LocManager
	 * or the saved preference, and by the location listener when the city changes.
	 */
	public String mCityName;
	private TextView tvTitle;
	private RelativeLayout home_weather_ll;
	private RelativeLayout hot_more_rl;
	private LinearLayout llCarCondition;
	private RelativeLayout jgfw_rl;
	private RelativeLayout bxfw_rl;
	private ImageView weather_img;
	private TextView weather_num;
	private TextView weather_rest;
	private TextView weather_washcar;
	private LinearLayout gui_zhou_ll;
	private String mobilePhone;
	private LinearLayout main_home_car_ubi;
	private LinearLayout main_home_car_vhr;
	private RelativeLayout main_home_shake_navi;
	private WaveView ubi_progressview;
	private WaveView vhr_progressview;
	private WaveHelper ubi_progressviewHelper;
	private WaveHelper vhr_progressviewHelper;
	private TextView ubi_score;
	private TextView vhr_score;

	/**
	 * Car that the score and exam requests use; refreshed from MyApplication.getDefaultCar in
	 * initData and on car events, and set directly by actionCarItem.
	 */
	private CarInfo curCarInfo;
	/**
	 * Built in onCreate from the default shared preferences; its userName is compared with "demo"
	 * to gate features and selects the unread chat rows.
	 */
	private ChatConfiguration mConfig;

	/**
	 * Registered on ChatProvider.CONTENT_URI in onResume and unregistered in onPause, so
	 * unread-chat badges update only while the fragment is resumed.
	 */
	private ContentObserver mChatObserver = new ChatObserver();
	/**
	 * Column lists keyed by columnType. "toolBar" is filled locally by getToolbarData, and the
	 * other keys come from the dynamicDisplayColumn response. Created in onActivityCreated, so
	 * events that read it must arrive after that.
	 */
	private Map<String, List<DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean>> mMapColumnData;
	/**
	 * The lists in this group are handed to adapters, so they are changed with clear and addAll
	 * and never reassigned; a new list would leave the adapters showing stale rows.
	 */
	private List<DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean> mColorBlockColumnData;
	private List<DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean> mToolBarColumnData;
	private List<DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean> mMarketColumnData;
	private List<DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean> mRecommendGoodColumnData;
	// 省份id
	private String provinceId;
	/**
	 * RC_CAMERA and RC_CAMERA_TAKE_PHOTO are the permission request codes. The settings codes 125
	 * and 126 come back through onActivityResult after the user visits app settings.
	 */
	private static final int RC_CAMERA = 0;
	private static final int RC_CAMERA_TAKE_PHOTO = 1;
	private static final int RC_SETTINGS_CAMERA = 125;
	private static final int RC_SETTINGS_TAKE_PHOTO = 126;
	/**
	 * Records which camera action is pending: RC_CAMERA_TAKE_PHOTO (1) for a banner photo, 2 for
	 * scanning. onPermissionsGranted and onPermissionsDenied use it to pick the follow-up.
	 */
	private int mCameraType;
	/**
	 * Last exam score shown on the vhr gauge, "--" when there is none; it is passed to
	 * DetectionActivity.
	 */
	String examScore;
	/**
	 * Exam result type from setConditionValues; only "1" lets the vhr tile open DetectionActivity.
	 */
	String examResultType;

	MyMsgReciver mMsgReciver;
	/**
	 * Target file for a camera shot or a decoded gallery image; the 101 branch of onActivityResult
	 * reads its path.
	 */
	private File sdcardTempFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConfig = new ChatConfiguration(PreferenceManager
				.getDefaultSharedPreferences(getActivity()));
		EventBus.getDefault().register(this);
	}

	/**
	 * Runs after onActivityCreated, so mSlidingPanel and mViewPager exist. It refreshes both badge
	 * counts on each return, because changes made while paused were not observed.
	 */
	@Override public void onResume() {
		super.onResume();
		isShowMessageCount();
		isShowIMcount();
		getActivity()
				.getContentResolver()
				.registerContentObserver(ChatProvider.CONTENT_URI, true,
						mChatObserver);
		mSlidingPanel.setOpen(false, false);
		mViewPager.startAutoScroll();
	}

	/**
	 * Undoes the observer registration and auto-scroll from onResume.
	 */
	@Override public void onPause() {
		super.onPause();
		getActivity().getContentResolver().unregisterContentObserver(
				mChatObserver);
		mViewPager.stopAutoScroll();
	}

	/**
	 * Releases what onActivityCreated and onCreate registered. mMsgReciver is nulled so
	 * registerReciver can tell it is gone.
	 */
	@Override public void onDestroy() {
		super.onDestroy();
		if (mLocationChangeListener != null) {
			LocManager.getInstance().removeLocationChangeListener(
					mLocationChangeListener);
		}
		EventBus.getDefault().unregister(this);
		if (mMsgReciver != null) {
			getActivity().unregisterReceiver(mMsgReciver);
			mMsgReciver = null;
		}
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * Drops any earlier receiver first, so a repeated call never leaves two receivers registered.
	 * It then listens for the "com.tordalia.msg.receiver" broadcast, which refreshes the message
	 * badge.
	 */
	private void registerReciver() {
		if (mMsgReciver != null) {
			getActivity().unregisterReceiver(mMsgReciver);
			mMsgReciver = null;
		}
		mMsgReciver = new MyMsgReciver();
		getActivity().registerReceiver(mMsgReciver,
				new IntentFilter("com.tordalia.msg.receiver"));
	}

	@Nullable @Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Only the list is looked up here. Header views are built in onActivityCreated, which also
		// needs getView() from initAttribute.
		View view = inflater.inflate(R.layout.fragment_home_page, container,
				false);
		mListViewHome = (ListView) view.findViewById(R.id.lv_home);

		RelativeLayout rlMain = (RelativeLayout) view
				.findViewById(R.id.rl_main);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rlMain
				.getLayoutParams();
		// Adds the status bar height to the top margin so the content begins below the status bar;
		// the other margins are kept.
		layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin
						+ StatusBarUtil.getStatusBarHeight(getActivity()),
				layoutParams.rightMargin, layoutParams.bottomMargin);

		return view;
	}

	/**
	 * Writes a new exam score into the colorBlock column item whose name equals the vhr_message
	 * string. Example: scoreValue "85" sets item.note and examScore to "85", and a "--" value
	 * keeps both at "--". An empty scoreValue is ignored.
	 */
	public void onEventMainThread(UpdateDetectionEvent event) {
		if (!AndroidUtils.isStringEmpty(event.scoreValue)) {
			examScore = event.scoreValue;
			List<DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean> list = mMapColumnData
					.get("colorBlock");
			for (DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean item : list) {
				if (item.name.equals(getString(R.string.vhr_message))) {
					if ("--".equals(examScore) || examScore == null) {
						item.note = "--";
						examScore = "--";
					} else {
						item.note = event.scoreValue;
						examScore = event.scoreValue;
					}
				}
			}
		}
	}

	/**
	 * A vehicle switch only records a function click here; the reload happens in the
	 * UpdateCarInfoFirstEvent handler.
	 */
	public void onEventMainThread(UpdateVche event) {
		addaddFunctionClicks("1","",getString(R.string.switching_vehicle));
	}

	/**
	 * Rebinds the action bar car button. Only when the event flags a changed car does it tell the
	 * server the new default and check the contract. It then reloads the exam, the driving score
	 * and the banners.
	 */
	public void onEventMainThread(UpdateCarInfoFirstEvent event) {
		mActionBar.showCar(this);
		mActionBar.setCarBtnIcon();
		mActionBar.setBarCar(this);
		curCarInfo = MyApplication.getDefaultCar();
		// When the car is unchanged, only the action bar is rebound and no request is made.
		if (event.isCarHasChange) {
			netPost("setDefaultServiceObj",
					PackagePostData.setDefaultServiceObj(MyApplication.getPref().defaultPrivObjId),
							OFBaseBean.class);
			if (curCarInfo != null) {
				checkService();
			}
			showProgressHUD("", "getLastVehicleExamV1");
			getLastVehicleExam();//检测参数请求
			getBehaviorScore();
			getNews();

		}
	}

	@Override public void onClick() {

	}

	/**
	 * Callers must pass a non-null curCarInfo. The dialog appears only for a bound car whose
	 * contractOverdue is "1".
	 */
	private void checkService() {
		if(curCarInfo.isBinded() && "1".equals(curCarInfo.contractOverdue)) {
			((MainTabActivity)getActivity()).showSerContactOutofdateDialog();
		}
	}

	@Override public void onViewCreated(View view,
			@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Order matters: initPrepareParam needs mActionBar, and initAttribute needs getView(), which
	 * exists only after onCreateView. All header views must be wired before the initial requests
	 * near the end, because their responses write into those views.
	 */
	@Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initPrepareParam();
		initAttribute();
		registerReciver();
		// Listens for the connectivity-change action; the receiver is unregistered in onDestroy.
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						MainHomeFragment.this.ACTION_CONNECTIVITY_CHANG)) {

				}

			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_CONNECTIVITY_CHANG);
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
		mActionBar.setRightImageBackground();
		mActionBar.setRightImageBtnGone();
		mActionBar.setmCarBtnBackground();
		mActionBar.setCarImage(R.drawable.home_nav_btn_car_change_light);

		// Fades the action bar and status bar as the header scrolls. Within one action-bar height,
		// alpha = min(0.9, 0.8 * |top| / height). Example: height 144 px and top -72 gives 0.8 *
		// 72 / 144 = 0.4 white alpha.
		mListViewHome.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override public void onScrollStateChanged(AbsListView view,
					int scrollState) {

			}

			@Override public void onScroll(AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Acts only while the header is the first visible child, found by its "headview"
				// tag. Once the header has scrolled away, child 0 is a market row, so the colors
				// keep their last values.
				View viewHead = view.getChildAt(0);
				if (viewHead != null && viewHead.getTag() != null
						&& viewHead.getTag().equals("headview")) {
					int top = viewHead.getTop();
					if (Math.abs(top) <= getResources().getDimension(
							com.tordalia.vhr.R.dimen.actionbar_height)) {
						int baseColor = getResources().getColor(R.color.white);

						mAlpha = Math.min(0.9F, 0.8f * Math.abs(top)
								/ getResources().getDimension(
										com.tordalia.vhr.R.dimen.actionbar_height));

						mActionBar.setnoBackgroundColor(Utils.getColorWithAlpha(
								mAlpha, baseColor));
						ViewGroup contentView = (ViewGroup) getActivity()
								.findViewById(android.R.id.content);
						if (contentView != null) {
							// The translucent status bar view is expected at index 1 of the
							// content root with the statusbarutil id; it is tinted to match the
							// action bar.
							View statusView = contentView.getChildAt(1);
							if (statusView != null
									&& statusView.getId() == R.id.statusbarutil_translucent_view) {
								statusView.setBackgroundColor(Utils.getColorWithAlpha(
										mAlpha, baseColor));
							}
						}

						// 让refresh只显示白色
						mActionBar
								.setRefreshBtn(R.drawable.home_nav_btn_message_light);
						mActionBar
								.setCarImage(R.drawable.home_nav_btn_car_change_light);
					} else {
						mActionBar
								.setRefreshBtn(R.drawable.home_nav_btn_message);
						mActionBar
								.setCarImage(com.tordalia.vhr.R.drawable.home_nav_btn_car_change);
						int baseColor = getResources().getColor(
								R.color.actionbar_separator);
						mAlpha = 1f;
						mActionBar.setnoBackgroundColor(Utils.getColorWithAlpha(
								mAlpha, baseColor));

						ViewGroup contentView = (ViewGroup) getActivity().findViewById(
								android.R.id.content);
						if (contentView != null) {
							View statusView = contentView.getChildAt(1);
							if (statusView != null
									&& statusView.getId() == R.id.statusbarutil_translucent_view) {
								statusView.setBackgroundColor(Utils.getColorWithAlpha(
										mAlpha, baseColor));
							}
						}
					}
				}
			}
		});
		// The lists are created before the adapters below receive them, and mMapColumnData before
		// getToolbarData fills it.
		mMapColumnData = new HashMap<>();
		mColorBlockColumnData = new ArrayList<>();
		mRecommendGoodColumnData = new ArrayList<>();
		mToolBarColumnData = new ArrayList<>();
		mMarketColumnData = new ArrayList<>();
		View headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_fragment_home_page_head, null);
		// The scroll listener compares with this tag to recognise the header.
		headView.setTag("headview");
		home_weather_ll = (RelativeLayout) headView
				.findViewById(R.id.home_weather_ll);
		hot_more_rl = (RelativeLayout) headView.findViewById(R.id.hot_more_rl);
		llCarCondition = (LinearLayout) headView
				.findViewById(R.id.main_home_car_condition);
		weather_img = (ImageView) headView.findViewById(R.id.weather_img);
		weather_num = (TextView) headView.findViewById(R.id.weather_num);
		weather_rest = (TextView) headView.findViewById(R.id.weather_rest);
		weather_washcar = (TextView) headView.findViewById(R.id.weather_washcar);

		main_home_car_ubi = (LinearLayout) headView.findViewById(R.id.main_home_car_ubi);
		main_home_car_vhr = (LinearLayout) headView.findViewById(R.id.main_home_car_vhr);
		main_home_shake_navi = (RelativeLayout) headView.findViewById(R.id.main_home_shake_navi);
		ubi_progressview = (WaveView) headView.findViewById(R.id.ubi_progressview);
		vhr_progressview = (WaveView) headView.findViewById(R.id.vhr_progressview);
		ubi_score = (TextView) headView.findViewById(R.id.ubi_score);
		vhr_score = (TextView) headView.findViewById(R.id.vhr_score);

		// With no private cars a notice dialog is shown; otherwise the habit screen opens.
		main_home_car_ubi.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
                addaddFunctionClicks("1","UBI",getString(R.string.main_ubi));
				if (MyApplication.getPref().privateCars == null || MyApplication.getPref().privateCars.isEmpty()) {
					((MainTabActivity) getActivity()).showSkipDialog(R.string.condition_index_notice_no_uib, false ,null);
				}else{
					Intent intent = new Intent(getActivity(), CarHabitActivity.class);
					startActivity(intent);
					MobclickAgent.onEvent(getActivity(), "eventid_fingerprint");
				}
			}
		});
		// Gates in order: no private cars, then a default car that is not bound, then
		// examResultType "1". Only when all pass does DetectionActivity open with the current
		// examScore.
		main_home_car_vhr.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
                addaddFunctionClicks("1","QCJKDA",getString(R.string.main_vhr));
				if (MyApplication.getPref().privateCars == null || MyApplication.getPref().privateCars.isEmpty()) {
					((MainTabActivity) getActivity()).showSkipDialog(R.string.condition_index_notice_no_vehicle, false ,null);
				}else if (!MyApplication.getDefaultCar().isBinded()) {
					((MainTabActivity) getActivity()).showSkipDialog(R.string.condition_index_notice_no_bind_vehicle, false, null);
				} else {
					if ("1".equals(examResultType)) {
						com.tordalia.vhr.base.PackagePostData.intContext(MyApplication.getMInstance());
						Intent intent = new Intent(getActivity(), DetectionActivity.class);
						intent.putExtra("scoreValue", examScore);
						startActivity(intent);
					}else{
						Toast.makeText(getActivity(), getString(R.string.no_vehicle_data), Toast.LENGTH_SHORT).show();
					}
				}
				MobclickAgent.onEvent(getActivity(), "eventid_vhr");
			}
		});
		// With no saved task or group id, a new shake-navi session starts. A saved task older than
		// 4 h (4 * 60 * 60 * 1000 = 14,400,000 ms) is closed on the server and a new session
		// starts; a younger one resumes route planning. Example: a startTime 5 h ago gives
		// 18,000,000 ms, which is larger, so the group is closed. An empty or null startTime
		// launches nothing.
		main_home_shake_navi.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
                addaddFunctionClicks("1","YYDH",getString(R.string.shake_navi));
				String taskId = MyApplication.getNavPref().taskId;
				String groupId = MyApplication.getNavPref().groupId;
				if (TextUtils.isEmpty(taskId) || TextUtils.isEmpty(groupId)) {
					Intent intent = new Intent(getActivity(), ShakeNaviActivity.class);
					startActivity(intent);
				} else {
					if ("".equals(MyApplication.getNavPref().startTime)
							|| MyApplication.getNavPref().startTime == null) {
                    } else {
						// startTime must hold epoch milliseconds as digits, or parseLong throws.
						long tasktime = Long.parseLong(MyApplication
								.getNavPref().startTime);
						long nowtime = System.currentTimeMillis();
						if (nowtime - tasktime > 4 * 60 * 60 * 1000
								&& tasktime != 0) {
							netPost("closeNavigateTaskGroup",
									PackagePostData.closeNavigateTaskGroup(
											groupId,
											MyApplication.getPref().userId,
											"0", ""), OFBaseBean.class);
							Intent intent = new Intent(getActivity(), ShakeNaviActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(), DrivingRoutePlanactivity.class);
							startActivity(intent);
						}
					}

				}
				MobclickAgent.onEvent(getActivity(),
						"eventid_shakenavi", "GoShakeNavi");
			}
		});
		indicator = (RectPageIndicator) headView.findViewById(R.id.indicator);
		mViewPager = (LoopViewPager) headView
				.findViewById(R.id.view_pager_advertising);
		// Keeps up to 10 pages on each side alive, so scaled neighbours stay laid out during
		// auto-scroll.
		mViewPager.setOffscreenPageLimit(10);
		// 设置缩放动画
		mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
			@Override public void transformPage(View view, float position) {
				if (position < -1) { // [-Infinity,-1)
									 // 页面移除屏幕之外
					view.setScaleY(MIN_SCALE_Y);
				} else if (position <= 1) { // [-1,1]
					if (position < 0) { // [-1,0)
						float scaleFactor = MIN_SCALE_Y + (1 + position)
								* (1 - MIN_SCALE_Y);
						view.setScaleY(scaleFactor);
					} else {// [0,1]
						float scaleFactor = MIN_SCALE_Y + (1 - position)
								* (1 - MIN_SCALE_Y);
						view.setScaleY(scaleFactor);
					}
				} else { // (1,+Infinity]
						 // 页面移除屏幕之外
					view.setScaleY(MIN_SCALE_Y);
				}
			}
		});
		mHorizontalListView = (HorizontalListView) headView
				.findViewById(R.id.hlv_hot);
		mCommonGridView = (MyGridView) headView.findViewById(R.id.gv_common);
		// Dispatch is by grid position, not by item content, so reordering the toolbar entries
		// changes which screen each tile opens.
		mCommonGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 汽车服务
				if (position == 0) {
                    addaddFunctionClicks("1","QCHFW",getString(R.string.car_service_mall));
					Intent intent = new Intent(getActivity(), ServiceMarketActivity.class);
					intent.putExtra("provinceId", provinceId);
					startActivity(intent);
					MobclickAgent.onEvent(getActivity(), "eventid_market");
				} else if (position == 1) {// 会员中心
                    addaddFunctionClicks("1","HYZX",getString(R.string.member_center));
					// A "demo" account, compared case-insensitively, gets a dialog whose positive
					// button opens login and finishes the host activity.
					if (!"demo".equalsIgnoreCase(mConfig.userName)) {
                        Intent intent = new Intent(getActivity(),
                                MyPointsActivity.class);
                        startActivity(intent);
                    }else{
                        OFAlertDialog dialog = new OFAlertDialog(getActivity());
                        dialog.setTitles(R.string.notice);
                        dialog.setMessage(getString(R.string.register_your_account));
                        dialog.setPositiveButtonListener(new View.OnClickListener() {

                            @Override public void onClick(View v) {
                                Intent intent = new Intent(getActivity(),
                                        CommonLoginActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        });
                        dialog.show();
                    }
					MobclickAgent.onEvent(getActivity(), "eventid_memder_center");
				} else if (position == 2) {//一览服务
                    addaddFunctionClicks("1","CKMYY",getString(R.string.a_glance));
					if (!"demo".equalsIgnoreCase(mConfig.userName)) {
                        ModuleManager.inModule(getActivity(),
                                MyApplication.getPref().userId);
                    }else{
                        OFAlertDialog dialog = new OFAlertDialog(getActivity());
                        dialog.setTitles(R.string.notice);
                        dialog.setMessage(getString(R.string.register_your_account));
                        dialog.setPositiveButtonListener(new View.OnClickListener() {

                            @Override public void onClick(View v) {
                                Intent intent = new Intent(getActivity(),
                                        CommonLoginActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        });
                        dialog.show();
                    }

					MobclickAgent.onEvent(getActivity(), "eventid_glance");
                }else if (position == 3) {// 车小二
                    addaddFunctionClicks("1","HYZX",getString(R.string.member_center));
                    Intent intent = new Intent(getActivity(), CheXiaoErActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(getActivity(), "eventid_memder_center");
                }
			}
		});
		tvHotMore = (TextView) headView.findViewById(R.id.tv_hot_more);
		tvHotMore.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
                addaddFunctionClicks("1","RMTJ_GDAN",getString(R.string.recommended_more));
				Intent intent = new Intent(getActivity(),
						ServiceShopActivity.class);
				startActivity(intent);
				MobclickAgent.onEvent(getActivity(),
						"eventid_goods_more");
			}
		});
		// Fits three 4:3 images across the screen. Example: width 1080 with 40 dp = 120 px gives
		// (1080 - 120 - 3.6) / 3 = 318.8 wide and 239.1 high, truncated to 318 by 239. The strip
		// is 1080 - 48 = 1032 wide at that density.
		final float width = AndroidUtils.getScreenInfoWidth(getActivity());
		final float imgWidth = (width
				- AndroidUtils.dip2px(getActivity(), 40) - 3.6000001f) / 3;
		final float imgHeight = imgWidth * 3 / 4;
		final float horizontalListViewHeight = imgHeight;
		final float horizontalListViewWidth = width
				- AndroidUtils.dip2px(getActivity(), 16);
		mHorizontalListView
				.setLayoutParams(new RelativeLayout.LayoutParams((int)horizontalListViewWidth,
						(int)horizontalListViewHeight));
		mHomeHotListAdapter = new HomeHotListAdapter(getActivity(),
				mRecommendGoodColumnData, (int)imgWidth, (int)imgHeight);
		mHorizontalListView.setAdapter(mHomeHotListAdapter);
		// Position 2 does not open a goods page. For non-demo users it requests history vehicles,
		// and uiSuccess "queryHisVehicles" picks the violation screen. Other positions open
		// GoodsDetailActivity with the item's goodsId.
		mHorizontalListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						addaddFunctionClicks("1","RMTJ_SGSP",getString(R.string.popular_recommendation));
						DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean item = (DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean) parent
								.getAdapter().getItem(position);
						if (position == 2) {
                            if (!"demo".equalsIgnoreCase(mConfig.userName)) {
                                String finalParam = PackagePostData
                                        .queryHisVehicles();
                                netPost("queryHisVehicles", finalParam,
                                        QueryHisVehiclesBean.class);
                            }else{
                                Toast.makeText(getActivity(), R.string.show_car_register_carnet, Toast.LENGTH_SHORT).show();
                            }
							MobclickAgent.onEvent(getActivity(),
									"eventid_violation");
						} else {
							Intent intent = new Intent(getActivity(),
									GoodsDetailActivity.class);
							intent.putExtra("id",
									item.goodsId);
							startActivity(intent);
						}
						if (position == 0) {
							MobclickAgent.onEvent(getActivity(),
									"eventid_goods1");
						} else if (position == 1) {
							MobclickAgent.onEvent(getActivity(),
									"eventid_goods2");
						} else if (position == 2) {
							MobclickAgent.onEvent(getActivity(),
									"eventid_goods3");
						}
					}
				});
		mCommonToolListAdapter = new CommonToolListAdapter(getActivity(),
				mToolBarColumnData);
		mCommonGridView.setAdapter(mCommonToolListAdapter);

		// The header is added before setAdapter, which older ListView versions require. The click
		// positions below include the header, and the wrapping adapter's getItem accounts for
		// that.
		mListViewHome.addHeaderView(headView);
		mainHomeListAdapter = new MainHomeListAdapter(getActivity(),
				mMarketColumnData);
		mListViewHome.setAdapter(mainHomeListAdapter);

		mListViewHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				addaddFunctionClicks("1","",getString(R.string.marketing_details));
				DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean item = (DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean) parent
						.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(),
						MarketDetailWebActivity.class);
				intent.putExtra("url", item.linkUrl);
				intent.putExtra("name", item.name);
				startActivity(intent);
			}
		});
		findView(R.id.close_panel).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				mSlidingPanel.setOpen(false, false);
			}
		});

		// Dials the number from getSelectMobilePhone; nothing happens until that response has set
		// mobilePhone.
		findView(R.id.cxz_sos_button_insurance_rl).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
                addaddFunctionClicks("1","YJBJ",getString(R.string.sos_alarm));
                if(!TextUtils.isEmpty(mobilePhone)){
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobilePhone));
					startActivity(intent);
                }
			}
		});

		findView(R.id.cxz_sos_button_insurance).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
                addaddFunctionClicks("1","YJBJ",getString(R.string.sos_alarm));
                if (!"demo".equalsIgnoreCase(mConfig.userName)) {
                    if(!TextUtils.isEmpty(mobilePhone)){
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobilePhone));
                        startActivity(intent);
                    }
                }else{
                    OFAlertDialog dialog = new OFAlertDialog(getActivity());
                    dialog.setTitles(R.string.notice);
                    dialog.setMessage(getString(R.string.account_not_function));
                    dialog.setPositiveButton(R.string.register_now, new View.OnClickListener() {

                        @Override public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),
                                    CommonLoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    });
                    dialog.setNegativeButton(R.string.temporary_registration, new View.OnClickListener() {

                        @Override public void onClick(View v) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }

			}
		});

		// A long press opens CallPoliceActivity with request code 100. onActivityResult tests
		// RESULT_CALLED before the gallery branch that shares code 100, and reloads the phone
		// number in that case.
		findView(R.id.cxz_sos_button_insurance).setOnLongClickListener(new View.OnLongClickListener() {
			@Override public boolean onLongClick(View v) {
                addaddFunctionClicks("1","YJBJ",getString(R.string.sos_alarm));
                if (!"demo".equalsIgnoreCase(mConfig.userName)) {
                    Intent intent = new Intent(getActivity(), CallPoliceActivity.class);
                   startActivityForResult(intent, 100);
                }else{
                    OFAlertDialog dialog = new OFAlertDialog(getActivity());
                    dialog.setTitles(R.string.notice);
                    dialog.setMessage(getString(R.string.account_not_function));
                    dialog.setPositiveButton(R.string.register_now, new View.OnClickListener() {

                        @Override public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),
                                    CommonLoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    });
                    dialog.setNegativeButton(R.string.temporary_registration, new View.OnClickListener() {

                        @Override public void onClick(View v) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
                return true;
			}
		});
		// Initial loads; their responses fill the views wired above.
		getSelectMobilePhone();
		getStorelist();
		getDynamicDisplayColumn("", LocManager.getInstance().getProvince());
		// getToolbarData fills "toolBar" synchronously, so the copy below always finds it at this
		// point.
		getToolbarData();
		if (mToolBarColumnData != null && mMapColumnData.get("toolBar") != null) {
			mToolBarColumnData.clear();
			mToolBarColumnData.addAll(mMapColumnData.get("toolBar"));
			mCommonToolListAdapter.notifyDataSetChanged();
		}
		gui_zhou_ll = (LinearLayout) headView.findViewById(R.id.gui_zhou_ll);
		jgfw_rl = (RelativeLayout) headView.findViewById(R.id.jgfw_rl);
		bxfw_rl = (RelativeLayout) headView.findViewById(R.id.bxfw_rl);
		// serviceName is stored before the request, so the getVehServiceUrlConfig response can
		// title ServiceUrlActivity. The object id falls back to "" when there is no default car or
		// id.
		jgfw_rl.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				String objId = MyApplication.getDefaultCar() == null ? ""
						: MyApplication.getDefaultCar().objId == null ? ""
								: MyApplication.getDefaultCar().objId;
                serviceName = getResources().getString(R.string.police_service);
				String param = PackagePostData.getVehServiceUrlConfig(objId,
						"101");
				netPost("getVehServiceUrlConfig", param,
						GetVehServiceUrlConfigBean.class);
			}
		});
		bxfw_rl.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				String objId = MyApplication.getDefaultCar() == null ? ""
						: (MyApplication.getDefaultCar().objId == null ? ""
								: MyApplication.getDefaultCar().objId);
                serviceName = getResources().getString(R.string.insurance_service);
				String param = PackagePostData.getVehServiceUrlConfig(objId,
						"102");
				netPost("getVehServiceUrlConfig", param,
						GetVehServiceUrlConfigBean.class);
			}
		});
		// Uses the cached flag from a previous isSupportGuiZhouService response; the live response
		// updates it later.
		if (InitPrefenrence.getSharedPreferences(getActivity())
				.getString("isSupportGuiZhouService", "").equals("1")) {
			gui_zhou_ll.setVisibility(View.VISIBLE);
		} else {
            gui_zhou_ll.setVisibility(View.GONE);
		}
		// Outline providers exist only from API 21, hence both version checks.
		if (Build.VERSION.SDK_INT >= 21) {
			hot_more_rl.setOutlineProvider(new CircleOutlineProvider());
		}

		if (Build.VERSION.SDK_INT >= 21) {
			llCarCondition.setOutlineProvider(new CircleOutlineProvider());
		}
		// Removed in onDestroy; city changes reload firstPageData.
		LocManager.getInstance().addLocationChangeListener(mLocationChangeListener);
	}
	/**
	 * Dialog whose positive button opens CarAddActivity; it is not dismissed explicitly.
	 */
	private void showInsureDialog() {
		OFAlertDialog dialog = new OFAlertDialog(getActivity());
		dialog.setTitles(R.string.notice);
		dialog.setMessage(R.string.sosnovehicle);
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CarAddActivity.class);
				startActivity(intent);
			}
		});
		dialog.show();
	}

	private void getSelectMobilePhone() {
		String finalParam = PackagePostData.getSelectMobilePhone();
		netPost("getSelectMobilePhone", finalParam,
				GetSelectMobilePhoneBean.class);
	}

	/**
	 * hideView lives in the activity layout and covers the screen while the panel is open. It eats
	 * every touch and closes the panel, and the panel listener hides it again.
	 */
	private void initAttribute() {
		hideView = getActivity().findViewById(R.id.hideview);
		hideView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mSlidingPanel.setOpen(false, false);
				return true;
			}
		});
		mSlidingPanel = (SlidingPanel) getView().findViewById(R.id.slidingPanel);
		mSlidingPanel.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
		mSlidingPanel.setOnPanelListener(new SlidingPanel.OnPanelListener() {
			@Override public void onPanelClosed(SlidingPanel panel) {
				hideView.setVisibility(View.GONE);
			}

			@Override public void onPanelOpened(SlidingPanel panel) {
				hideView.setVisibility(View.VISIBLE);
				MobclickAgent.onEvent(getActivity(), "eventid_sos");
			}
		});
	}

	/**
	 * Reads the city before getStorelist, which sends nothing while it is empty. It also stores
	 * the screen size in MyApplication's static fields for other screens.
	 */
	private void initPrepareParam() {
		currentCity = LocManager.getInstance().getCityName();
		getStorelist();

		tvTitle = getTitlesView();
		tvTitle.setVisibility(View.INVISIBLE);
		mActionBar.setRefreshBtn(R.drawable.home_nav_btn_message, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                addaddFunctionClicks("1","XXTX",getString(R.string.messagealert));
				Intent intent = new Intent(getActivity(),
						MessageTypeActivity.class);
				startActivity(intent);
				MobclickAgent.onEvent(getActivity(),
						"eventid_news");
			}
		});
		mActionBar.getLeftView().setVisibility(View.INVISIBLE);
		mActionBar.showCar(this);

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		MyApplication.screenHeight = metrics.heightPixels;
		MyApplication.screenWidth = metrics.widthPixels;

	}


	/**
	 * Prompts for registration; the positive button opens login and finishes the host activity.
	 */
	private void showDemoDialog() {
		OFAlertDialog dialog = new OFAlertDialog(getActivity());
		dialog.setTitles(R.string.notice);
		dialog.setMessage(R.string.show_register_carnet);
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						CommonLoginActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});
		dialog.show();
	}

	/**
	 * Either a province id or a province name is sent: the first load uses the located name with
	 * an empty id, and the city-picker result uses the id with an empty name.
	 */
	private void getDynamicDisplayColumn(String provinceId, String province) {
		showProgressHUD("", "dynamicDisplayColumn");
		String finalParam = PackagePostData.appDynamicDisplayColumn(provinceId,
				province);
		netPost("dynamicDisplayColumn", finalParam,
				DynamicDisplayColumnBean.class);
	}

	/**
	 * Stops auto-scroll until updateNews rebuilds the carousel. vspId and authId come from the
	 * default car, falling back to the operator corp and department ids when there is no car or
	 * the value is "".
	 */
	private void getNews() {
		mViewPager.stopAutoScroll();
		String vspId = "";
		if (MyApplication.getDefaultCar() == null) {
			vspId = MyApplication.getPref().operatorCorpId;
		} else {
			vspId = MyApplication.getDefaultCar().vspId;
		}
		if ("".equals(vspId)) {
			vspId = MyApplication.getPref().operatorCorpId;
		}
		String authId = "";
		if (MyApplication.getDefaultCar() != null) {
			authId = MyApplication.getDefaultCar().authId;
		} else {
			authId = MyApplication.getPref().operatorDeptId;
		}
		if ("".equals(authId)) {
			authId = MyApplication.getPref().operatorDeptId;
		}
		String mBrandId = "";
		if (curCarInfo != null) {
			mBrandId = curCarInfo.brandId;
		}
		String mProductLineId = "";
		if (MyApplication.getDefaultCar() != null) {
			mProductLineId = MyApplication.getDefaultCar().objId;
		}
		String finalParam = PackagePostData.cmsCarouselFigureV1(vspId, authId,
				mBrandId, mProductLineId);
		netPost("cmsHomePage4zt", finalParam, CmsHomePage4ztBean.class);
	}

	/**
	 * mobileId is always sent empty; vehicleId is "" without a current car.
	 */
	private void firstPageData() {
		String vehicleId = "";
		if (curCarInfo != null) {
			vehicleId = curCarInfo.objId;
		}
		String mobileId = "";
		String cityName = mCityName;
		String finalParam = PackagePostData.firstPageData(mobileId, cityName,
				MyApplication.getPref().userId, vehicleId);
		netPost("firstPageData", finalParam, FirstPageDataBean.class);
	}

	/**
	 * Sends only the city name; the response sets the weather icon, temperature and wash text.
	 */
	private void getWeatherAndWashIndex() {
		String cityId = "";
		String cityName = mCityName;
		String finalParam = PackagePostData.getWeatherAndWashIndex(cityId,
				cityName);
		netPost("getWeatherAndWashIndex", finalParam,
				GetWeatherAndWashIndexBean.class);
	}

	/**
	 * Sends currentCityId when known, otherwise "", together with mCityName.
	 */
	private void getVehicleRest() {
		// 限行
		String cityId = "";
		if (!TextUtils.isEmpty(currentCityId)) {
			cityId = currentCityId;
		}
		String finalParam = PackagePostData.getVehicleRest(cityId,
				mCityName);
		netPost("getVehicleRest", finalParam, GetVehicleRestBean.class);
	}

	/**
	 * Sends nothing without a current car id, leaving the vhr gauge as it was.
	 */
	private void getLastVehicleExam() {
		String objId = curCarInfo == null ? "" : curCarInfo.objId;
		if (!TextUtils.isEmpty(objId)) {
			String finalParam = PackagePostData.getLastVehicleExamV1(objId);
			netPost("getLastVehicleExamV1", finalParam,
					GetLastVehicleExamV1Bean.class);
		}
	}

	/**
	 * The thread name "getVehicleUBIScore" is the key that uiSuccess and uiError match, not the
	 * method name.
	 */
	private void getBehaviorScore() {
		String objId = curCarInfo == null ? "" : curCarInfo.objId;
		if (!TextUtils.isEmpty(objId)) {
			String finalParam = PackagePostData.getVehicleDrivingBehaviorScore(
					objId, MyApplication.getPref().userId);
			netPost("getVehicleUBIScore", finalParam,
					GetVehicleDrivingBehaviorScoreBean.class);
		}
	}

	/**
	 * Checks whether habit scoring is available for the default car; the uiSuccess branch then
	 * opens the habit screen, a dialog or a toast.
	 */
	private void checkDrivingBehaviorCond() {
		String userId = MyApplication.getPref().userId;
		String objId = "";
		if (MyApplication.getDefaultCar() != null) {
			objId = MyApplication.getDefaultCar().objId;
		}
		String param = PackagePostData.checkDrivingBehaviorCond(userId, objId);
		showProgressHUD("", "checkDrivingBehaviorCond");
		netPost("checkDrivingBehaviorCond", param,
				CheckDrivingBehaviorCondBean.class);
	}

	/**
	 * Pager adapter for the banner carousel; it inflates a new page for each position and shares
	 * its list with mNewInfoListSource.
	 */
	public class NewsPagerAdapter extends PagerAdapter {

		private ArrayList<CmsHomePage4ztBean.NewInfo> newInfos;
		private Context context;

		public NewsPagerAdapter(ArrayList<CmsHomePage4ztBean.NewInfo> infos,
				Context context) {
			this.newInfos = infos;
			this.context = context;
		}

		@Override
		public int getCount() {
			return newInfos != null ? newInfos.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison
			// suffices.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_for_news_pager, null);
			final ImageView imageView = (ImageView) view
					.findViewById(R.id.new_pic);
			ImageView imageViewOpen = (ImageView) view
					.findViewById(R.id.imageViewOpen);
			// The open icon shows only for newsId "2" entries whose largeImgUrl contains "http" or
			// "file"; tapping it starts addBg to pick a new picture.
			if ("2".equals(newInfos.get(position).newsId)) {
				if (newInfos.get(position).largeImgUrl.contains("http")) {
					imageViewOpen.setVisibility(View.VISIBLE);
				} else if (newInfos.get(position).largeImgUrl.contains("file")) {
					imageViewOpen.setVisibility(View.VISIBLE);
				} else {
					imageViewOpen.setVisibility(View.GONE);
				}
			} else {
				imageViewOpen.setVisibility(View.GONE);
			}
			imageViewOpen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addBg();
				}
			});
			ImageLoader.getInstance().displayImage(
					newInfos.get(position).largeImgUrl, imageView,
					mBrandImgOptions);
			// Dispatch by newsId: "0" offers Wi-Fi settings, "1" opens vehicle PK after the car
			// checks, "2" starts addBg, and anything else opens the news details with infoId and
			// infoTypeId. A "2" entry with an http or file URL records only the click.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
                    if ("2".equals(newInfos.get(position).newsId)) {
                        addaddFunctionClicks("1","",getString(R.string.personalized_banner));
                    }else{
                        addaddFunctionClicks("1","",getString(R.string.banner));
                    }
					if ("2".equals(newInfos.get(position).newsId)) {
						if (newInfos.get(position).largeImgUrl.contains("http")
								|| newInfos.get(position).largeImgUrl
										.contains("file")) {
						} else {
							MobclickAgent.onEvent(getActivity(),
									"eventid_banner");
							if ("0".equals(newInfos.get(position).newsId)) {
								DialogManager
										.showAlertDialog(
												getActivity(),
												R.string.alert_title,
												R.string.dialog_content_name_connect_device,
												new int[] { R.string.alert_ok,
														R.string.alert_cancel },
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														if (which == DialogInterface.BUTTON_POSITIVE) {
															startActivityForResult(
																	new Intent(
																			android.provider.Settings.ACTION_WIFI_SETTINGS),
																	REQUESTCODE_WIFI_FRAGMENT);
														}

													}
												}, true, false);
							} else if ("1".equals(newInfos.get(position).newsId)) {

								if (MyApplication.getPref().privateCars == null || MyApplication.getPref().privateCars.isEmpty()) {
									((MainTabActivity) getActivity()).showSkipDialog(R.string.notice_no_vehicle, false ,null);
								}else if (!MyApplication.getDefaultCar().isBinded()) {
									((MainTabActivity) getActivity()).showSkipDialog(R.string.notice_no_bind_vehicle, false ,null);
								}else{
									Intent intent = new Intent(getActivity(),
											VehiclePKActivity.class);
									startActivity(intent);
								}
								MobclickAgent
										.onEvent(getActivity(),
												"eventid_adClick",
												"GoToPk");
							} else if ("2".equals(newInfos.get(position).newsId)) {
								addBg();
							} else {
								Intent intent = new Intent(getActivity(),
										ActivityInfoDetailsActivity.class);
								intent.putExtra("newsId",
										newInfos.get(position).infoId);
								intent.putExtra("menuId",
										newInfos.get(position).infoTypeId);
								intent.putExtra("statistics", 1);
								startActivity(intent);
								MobclickAgent
										.onEvent(getActivity(),
												"eventid_adClick",
												"GoToNews");
							}
						}
					} else {
						MobclickAgent.onEvent(getActivity(),
								"eventid_banner");
						if ("0".equals(newInfos.get(position).newsId)) {
							DialogManager
									.showAlertDialog(
											getActivity(),
											R.string.alert_title,
											R.string.dialog_content_name_connect_device,
											new int[] { R.string.alert_ok,
													R.string.alert_cancel },
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													// BUTTON_POSITIVE is the OK button.
													if (which == DialogInterface.BUTTON_POSITIVE) {
														startActivityForResult(
																new Intent(
																		android.provider.Settings.ACTION_WIFI_SETTINGS),
																REQUESTCODE_WIFI_FRAGMENT);
													}

												}
											}, true, false);
						} else if ("1".equals(newInfos.get(position).newsId)) {
							if (MyApplication.getPref().privateCars == null || MyApplication.getPref().privateCars.isEmpty()) {
								((MainTabActivity) getActivity()).showSkipDialog(R.string.notice_no_vehicle, false ,null);
							}else if (!MyApplication.getDefaultCar()
									.isBinded()) {
								((MainTabActivity) getActivity())
										.showSkipDialog(R.string.notice_no_bind_vehicle, false, null);
							}else{
								Intent intent = new Intent(getActivity(),
										VehiclePKActivity.class);
								startActivity(intent);
							}
							MobclickAgent
									.onEvent(getActivity(),
											"eventid_adClick", "GoToPk");
						} else if ("2".equals(newInfos.get(position).newsId)) {
							addBg();
						} else {
							Intent intent = new Intent(getActivity(),
									ActivityInfoDetailsActivity.class);
							intent.putExtra("newsId",
									newInfos.get(position).infoId);
							intent.putExtra("menuId",
									newInfos.get(position).infoTypeId);
							intent.putExtra("statistics", 1);
							startActivity(intent);
							MobclickAgent.onEvent(getActivity(),
									"eventid_adClick", "GoToNews");
						}
					}

				}
			});
			// The page must be attached here, since destroyItem removes the same view.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	// 更新content
	public void initData(boolean isHint) {
		mPres = MyApplication.getPref();
		curCarInfo = MyApplication.getDefaultCar();
		if (isAdded()) {
			if (curCarInfo != null && isHint) {
			}
			mCityName = TextUtils.isEmpty(LocManager.getInstance().getCityName()) ? mPres.cityName
							: LocManager.getInstance().getCityName();
			firstPageData();
			getBehaviorScore();
			getNews();

		}
	}

	/**
	 * Dispatches each response by the thread name given to netPost; a name with no branch only
	 * reaches the base class.
	 */
	@Override public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("firstPageData".equals(msg.threadName)) {
			FirstPageDataBean bean = (FirstPageDataBean) msg.responsebean;
			// The first-page response can embed the last exam; when it does not, the exam is
			// fetched separately.
			if (bean.detail.getLastVehicleExamV1 == null) {
				getLastVehicleExam();
			} else {
				setConditionValues(bean.detail.getLastVehicleExamV1);
			}
		}else if ("getWeatherAndWashIndex".equals(msg.threadName)) {
			GetWeatherAndWashIndexBean bean = (GetWeatherAndWashIndexBean) msg.responsebean;
			weather_img.setImageResource(getWeatherImageNameHL(bean.detail.today.img));
			weather_num.setText(bean.detail.today.temp);
			// The suffix string_wash_car is appended only when the index equals the suitable or
			// not_suitable string; any other value is shown as is.
			if (bean.detail.today.washIndex != null) {
				if (!bean.detail.today.washIndex
						.equals(getString(R.string.not_suitable))
						&& !bean.detail.today.washIndex
								.equals(getString(R.string.suitable))) {
					weather_washcar.setText(bean.detail.today.washIndex);
				} else {
					weather_washcar
							.setText(bean.detail.today.washIndex
									+ getString(R.string.string_wash_car));
				}
			}
		} else if ("getVehicleRest".equals(msg.threadName)) {
			GetVehicleRestBean bean = (GetVehicleRestBean) msg.responsebean;
			weather_rest.setText(bean.detail.restLicense);
		} else if ("getLastVehicleExamV1".equals(msg.threadName)) {
			GetLastVehicleExamV1Bean bean = (GetLastVehicleExamV1Bean) msg.responsebean;
			setConditionValues(bean.detail);
		} else if ("getVehicleUBIScore".equals(msg.threadName)) {
			GetVehicleDrivingBehaviorScoreBean bean = (GetVehicleDrivingBehaviorScoreBean) msg.responsebean;
			setHabitScore(bean.detail.exactScore);
		} else if ("cityList".equals(msg.threadName)) {
			SharedPreferences sp = getActivity().getSharedPreferences(
					"citylist", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();

			String beanStr = OFJsonUtil.getJsonFromObject(msg.responsebean);
			ed.putString("key", beanStr);
			ed.commit();

			detail = ((CityTreeByCurrentCityBean) msg.responsebean).detail;
			if (detail != null) {
				CityTreeByCurrentCityBean.CityInfo cityInfo = getIdFromName(currentCity);
				if (cityInfo != null && cityInfo.cityId != null) {
					currentCityId = cityInfo.cityId;
					String param = PackagePostData.isSupportGuiZhouService(cityInfo.cityId);
					netPost("isSupportGuiZhouService", param, IsSupportServiceBean.class);
				}
			}

		} else if ("dynamicDisplayColumn".equals(msg.threadName)) {

			// Stores every column by type. Because the copies run inside the loop, recommendGood
			// and market are re-copied after each entry. recommendGood keeps at most three items:
			// 5 items keep indexes 0, 1 and 2.
			DynamicDisplayColumnBean dynamicDisplayColumnBean = (DynamicDisplayColumnBean) msg.responsebean;
			if (dynamicDisplayColumnBean.detail != null && dynamicDisplayColumnBean.detail.dataList != null) {
				for (DynamicDisplayColumnBean.DetailBean.DataListBean dataListBean : dynamicDisplayColumnBean.detail.dataList) {
					if (dataListBean.columnType != null) {
						mMapColumnData.put(dataListBean.columnType, dataListBean.columnData);
						if (mRecommendGoodColumnData != null && mMapColumnData.get("recommendGood") != null) {
							mRecommendGoodColumnData.clear();
							if (mMapColumnData.get("recommendGood").size() <= 3) {
								mRecommendGoodColumnData.addAll(mMapColumnData.get("recommendGood"));
							} else {
                                for (int i = 0; i <  mMapColumnData.get("recommendGood").size(); i++) {
                                    if (i <= 2) {
										DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean item = mMapColumnData.get("recommendGood").get(i);
										mRecommendGoodColumnData.add(item);
                                    }
                                }
                            }
                            mHomeHotListAdapter.notifyDataSetChanged();
                        }
                        if (mMarketColumnData != null && mMapColumnData.get("market") != null) {
                            mMarketColumnData.clear();
                            mMarketColumnData.addAll(mMapColumnData.get("market"));
                            mainHomeListAdapter.notifyDataSetChanged();
                        }
                    }
                }
				if (mRecommendGoodColumnData == null || mRecommendGoodColumnData.size() == 0) {
                    hot_more_rl.setVisibility(View.GONE);
                }else{
                    hot_more_rl.setVisibility(View.GONE);
                }
			}
		} else if ("cmsHomePage4zt".equals(msg.threadName)) {
            // Replaces the banner list and rebuilds the carousel; a missing dataList leaves only
            // the optional PK entry.
            CmsHomePage4ztBean cmsHomePage4ztBean = (CmsHomePage4ztBean) msg.responsebean;
            if (mNewInfoList != null && mNewInfoList.size() > 0) {
                mNewInfoList.clear();
            }
            if (cmsHomePage4ztBean.detail.dataList != null) {
                if (mNewInfoList == null) {
                    mNewInfoList = new ArrayList<>();
                }
                mNewInfoList.addAll(cmsHomePage4ztBean.detail.dataList);
            }
            updateNews("");
        }else if("getUserBannerImgs".equals(msg.threadName)) {
            // Rebuilds the carousel from the current mNewInfoList.
            UserBanner userBanner = (UserBanner) msg.responsebean;
            updateNews(userBanner.detail.bannerImgs);
        }else if ("getSelectMobilePhone".equals(msg.threadName)) {
			GetSelectMobilePhoneBean bean = (GetSelectMobilePhoneBean) msg.responsebean;
			mobilePhone = bean.detail.mobilePhone;
		} else if ("checkDrivingBehaviorCond".equals(msg.threadName)) {
			// checkStatus "1" opens the habit screen. Otherwise checkFlag "1" and "2" show the
			// habit dialog with false and true, any other flag shows checkResult as a toast, and a
			// null flag does nothing.
			CheckDrivingBehaviorCondBean bean = (CheckDrivingBehaviorCondBean) msg.responsebean;
			if (!"1"
					.equals(bean.detail.checkStatus)) {
				if (bean.detail.checkFlag != null) {
					if ("1".equals(bean.detail.checkFlag)) {
						((MainTabActivity)getActivity()).showHabitDialog(bean.detail.checkResult, false);
					} else if ("2".equals(bean.detail.checkFlag)) {
						((MainTabActivity)getActivity()).showHabitDialog(bean.detail.checkResult, true);
					} else {
						showToast(bean.detail.checkResult);
					}
				}
			}else {
				Intent intent = new Intent(getActivity(),
						CarHabitActivity.class);
				startActivity(intent);
			}
		} else if ("isSupportGuiZhouService".equals(msg.threadName)) {

			// Persists "1" or "0" so the next onActivityCreated starts with the right visibility;
			// a null bean or detail changes neither the preference nor the view.
			IsSupportServiceBean beans = (IsSupportServiceBean) msg.responsebean;
			SharedPreferences.Editor editor = InitPrefenrence.getSharedPreferences(getActivity())
					.edit();
			if (beans != null && beans.detail != null) {
				if (beans.detail.isSupportGuiZhouService != null
						&& beans.detail.isSupportGuiZhouService.equals("1")) {
					editor.putString("isSupportGuiZhouService", "1");
					editor.commit();
					gui_zhou_ll.setVisibility(View.VISIBLE);
				} else {
					editor.putString("isSupportGuiZhouService", "0");
					editor.commit();
					gui_zhou_ll.setVisibility(View.GONE);
				}
			}
		} else if ("getVehServiceUrlConfig".equals(msg.threadName)) {
			// Opens only the first configured URL, titled with the serviceName saved by the tapped
			// tile.
			GetVehServiceUrlConfigBean bean = (GetVehServiceUrlConfigBean) msg.responsebean;
			if (bean != null && bean.detail != null
					&& bean.detail.dataList != null && !bean.detail.dataList.isEmpty()
					&& bean.detail.dataList.get(0) != null) {
				String url = bean.detail.dataList.get(0).url;
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("name",serviceName);
				intent.setClass(getActivity(), ServiceUrlActivity.class);
				startActivity(intent);
			}

		} else if ("closeNavigateTaskGroup".equals(msg.threadName)) {
			// Clears the saved navigation task, so the next shake-navi tap sees an empty taskId
			// and starts a fresh session.
			SharedPreferences sharepre = NavigatePrefenrence
					.getSharedPreferences(getActivity());
			SharedPreferences.Editor editor = sharepre.edit();
			editor.putString("groupId", null);
			editor.putString("taskId", null);
			editor.putString("startTime", null);
			editor.putString("splatitude", null);
			editor.putString("splongitude", null);
			editor.putString("eplatitude", null);
			editor.putString("eplongitude", null);
			editor.putString("currentStateWord", null);
			editor.commit();
		} else if ("queryHisVehicles".equals(msg.threadName)) {
			// Picks the last vehicle with isDefault "1", else the first. Example: three vehicles
			// with the second marked default open history for the second. An empty list opens
			// TrafficPeccancyActivity with traffics_status 1.
			QueryHisVehiclesBean beans = (QueryHisVehiclesBean) msg.responsebean;
			QueryHisVehiclesBean.DetailBean defaultCar = null;
			Intent intent = new Intent();
			if (beans.detail != null && beans.detail.size() > 0) {
				for (QueryHisVehiclesBean.DetailBean bean : beans.detail) {
					if (bean.isDefault != null && bean.isDefault.equals("1")) {
						defaultCar = bean;
					}
				}
				if (defaultCar == null) {
					defaultCar = beans.detail.get(0);
				}
				intent.setClass(getActivity(),
						TrafficPeccancyHistoryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("carInfo", defaultCar);
				bundle.putString("from", "home");
				intent.putExtras(bundle);
			} else {
				intent.setClass(getActivity(), TrafficPeccancyActivity.class);
				intent.putExtra("traffics_status", 1);
			}
			startActivity(intent);
		}
	}

	/**
	 * A banner error clears the list so the carousel falls back to the PK entry alone. A
	 * getSelectMobilePhone error whose result is 475 returns before super.uiError runs. Exam and
	 * score errors still read the bean detail to reset the gauges.
	 */
	@Override public void uiError(OFNetMessage msg) {
		if ("cmsHomePage4zt".equals(msg.threadName)) {
			mNewInfoList.clear();
			updateNews("");
		} else if("getUserBannerImgs".equals(msg.threadName)){
            mNewInfoList.clear();
            updateNews("");
        }else if ("getSelectMobilePhone".equals(msg.threadName)) {
			if (msg.responsebean.result == 475) {
				return;
			}
		} else if ("getLastVehicleExamV1".equals(msg.threadName)) {
			GetLastVehicleExamV1Bean bean = (GetLastVehicleExamV1Bean) msg.responsebean;
			setConditionValues(bean.detail);
		} else if ("getVehicleUBIScore".equals(msg.threadName)) {
			GetVehicleDrivingBehaviorScoreBean bean = (GetVehicleDrivingBehaviorScoreBean) msg.responsebean;
			setHabitScore(bean.detail.exactScore);
		}
		super.uiError(msg);
	}

	@Override public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		if ("dynamicDisplayColumn".equals(msg.threadName)) {

		}
	}

	/**
	 * Builds the two local toolbar entries, car service then member center, which the grid's
	 * position-based click handler depends on.
	 */
	private void getToolbarData() {
		List<DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean> toolBarData = new ArrayList<>();
		DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean carService = new DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean("",
                    getString(R.string.car_service), "", "",
                    getString(R.string.main_fragment_msg1), "", R.drawable.home_qchfu_icon,
                    R.drawable.black_border);
			toolBarData.add(carService);

            DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean memberCenter = new DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean("",
                    getString(R.string.member_center), "", "",
                    getString(R.string.main_fragment_msg4), "", R.drawable.home_hyzx_icon,
                    R.drawable.black_border);
            toolBarData.add(memberCenter);

		mMapColumnData.put("toolBar", toolBarData);
	}

    /**
     * Public entry point; its response rebuilds the carousel through updateNews.
     */
    public void getUserBannerImgs() {
        String finalParam = PackagePostData.getUserBannerImg();
        netPost("getUserBannerImgs", finalParam, UserBanner.class);
    }

    /**
     * Rebuilds the shown list as the PK picture, when PKPicUrl is non-empty, followed by the CMS
     * banners, then replaces the adapter and rebinds the indicator. Example: a PK URL and 3
     * banners give 4 pages with PK at 0. Auto-scroll restarts with 5000.
     */
    private void updateNews(String bannerImgUrl) {

        if (mNewInfoListSource == null) {
            mNewInfoListSource = new ArrayList<>();
        } else {
            mNewInfoListSource.clear();
        }
        if (!"".equals(MyApplication.getInitPref().PKPicUrl) && MyApplication.getInitPref().PKPicUrl != null) {
            CmsHomePage4ztBean.NewInfo newInfo = new CmsHomePage4ztBean.NewInfo();
            newInfo.largeImgUrl = MyApplication.getInitPref().PKPicUrl;
            newInfo.newsId = "1";
            newInfo.infoTitle = getString(R.string.vehicle_pk_text);

            mNewInfoListSource.add(newInfo);
        }

        mNewInfoListSource.addAll(mNewInfoList);
        mNewsPagerAdapter = new NewsPagerAdapter(mNewInfoListSource,
                getActivity());
        mViewPager.setAdapter(mNewsPagerAdapter);

        indicator.setViewPager(mViewPager);
        mViewPager.startAutoScroll(5000);
    }

	/**
	 * Car picked in the action bar; it becomes the current car and its contract status is
	 * requested.
	 */
	@Override public void actionCarItem(CarInfo car) {

		this.curCarInfo = car;
		isSerContactOutOfDate();
	}

	/**
	 * Sends nothing without a car id.
	 */
	private void isSerContactOutOfDate() {
		String objId = curCarInfo == null ? "" : curCarInfo.objId;
		if (!TextUtils.isEmpty(objId)) {
			String finalParam = PackagePostData.isSerContactOutOfDate(objId);
			netPost("isSerContactOutOfDate", finalParam,
					SerContactOutOfDateBean.class);
		}
	}

	/**
	 * Needs a non-empty currentCity but sends only the current coordinates; the response is
	 * handled under "cityList".
	 */
	private void getStorelist() {
		if (!CheckUtil.isStringEmpty(currentCity)) {
			String posLongitude = String.valueOf(LocManager.getInstance()
					.getMyLongitude());
			String posLatitude = String.valueOf(LocManager.getInstance()
					.getMyLatitude());
			String finalParam = PackagePostData.cityTreeByCurrentCity(
					posLongitude, posLatitude, "");
			netPost("cityList", finalParam, CityTreeByCurrentCityBean.class);
		}
	}

	/**
	 * 查询相应的名字的id
	 *
	 * @param name 城市名
	 * @return 城市信息
	 */

	public CityTreeByCurrentCityBean.CityInfo getIdFromName(String name) {
		// Narrows the search to the letter group matching Utils.getPinYinHeadChar(name)
		// (case-insensitive), then needs an exact city-name match. A miss or missing tree returns
		// an empty CityInfo rather than null, so callers test cityId.
		String firstName = Utils.getPinYinHeadChar(name);
		CityTreeByCurrentCityBean.CityInfo city = new CityTreeByCurrentCityBean.CityInfo();
		if (detail == null || detail.letterList == null
				|| detail.letterList.size() <= 0) {
			return city;
		}
		for (CityTreeByCurrentCityBean.ProvinceInfo info : detail.letterList) {
			if (info == null || info.letter == null) {
				continue;
			}
			if (firstName.equalsIgnoreCase(info.letter)) {
				if (info.cityList == null || info.cityList.size() <= 0) {
					continue;
				}
				for (CityTreeByCurrentCityBean.CityInfo cityInfo : info.cityList) {
					if (cityInfo != null && cityInfo.cityName != null
							&& cityInfo.cityName.equals(name)) {
						city.cityName = currentCity;
						city.cityId = cityInfo.cityId;
						city.provinceId = cityInfo.provinceId;
						return city;
					}
				}
			}
		}
		return city;
	}

	/**
	 * 根据天气类型获取天气图标
	 *
	 * @param type 天气类型
	 * @return 图标资源id
	 */

	public int getWeatherImageNameHL(String type) {
		// A non-numeric code leaves the transparent colour resource; unlisted numbers map to
		// cxz_weather_yin. Example: "7" gives light rain and "abc" gives trans.
		int weatherType = com.tordalia.vhr.R.color.trans;
		try {
			switch (Integer.parseInt(type)) {
				case 1:
					weatherType = R.drawable.cxz_weather_cloudy;
					break;
				case 0:
					weatherType = R.drawable.cxz_weather_sunny;
					break;
				case 2:
					weatherType = R.drawable.cxz_weather_yin;
					break;
				case 3:
				case 6:
				case 7:
				case 9:
				case 8:
					weatherType = R.drawable.cxz_weather_light_rain;
					break;
				case 5:
					weatherType = R.drawable.cxz_weather_thunderstorm;
					break;
				case 4:
					weatherType = R.drawable.cxz_weather_rainstorm;
					break;
				case 11:
				case 10:
					weatherType = R.drawable.cxz_weather_moderate_rain;
					break;
				case 12:
					weatherType = R.drawable.cxz_weather_heavy_rain;
					break;
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
					weatherType = R.drawable.cxz_weather_light_rain;
					break;
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
					weatherType = R.drawable.cxz_weather_zsnow;
					break;
				case 18:
					weatherType = R.drawable.cxz_weather_yin;
					break;
				case 19:
					weatherType = R.drawable.cxz_weather_snow;
					break;
				case 20:
					weatherType = R.drawable.cxz_weather_snow;
					break;
				case 26:
					weatherType = R.drawable.cxz_weather_dsnow;
					break;
				case 27:
					weatherType = R.drawable.cxz_weather_dsnow;
					break;
				case 28:
					weatherType = R.drawable.cxz_weather_dsnow;
					break;
				default:
					weatherType = R.drawable.cxz_weather_yin;
					break;
			}
		} catch (NumberFormatException e) {

		}
		return weatherType;
	}

	/**
	 * Stops any wave animations, since their helpers refer to views that are being destroyed.
	 */
	@Override public void onDestroyView() {
		super.onDestroyView();
		if (ubi_progressviewHelper != null) {
			ubi_progressviewHelper.cancel();
		}
		if (vhr_progressviewHelper != null) {
			vhr_progressviewHelper.cancel();
		}
	}

	/**
	 * "--", null or empty shows "--" with an empty wave. Otherwise the value is formatted with
	 * ".00": "87.5" becomes "87.50" and "0.5" becomes ".50", since the pattern has no integer
	 * digit. A parse failure falls back to "--" and 0.
	 */
	private void setHabitScore(String exactScore) {
		if ("--".equals(exactScore) || TextUtils.isEmpty(exactScore)) {
			ubi_progressviewHelper = new WaveHelper(ubi_progressview, 0);
			ubi_progressviewHelper.start();
			ubi_score.setText("--");
		} else {
			try {
				float mScore = Float.parseFloat(exactScore);
				DecimalFormat decimalFormat = new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
				String scoreText = decimalFormat.format(mScore);//format 返回的是字符串
				ubi_score.setText(scoreText);
				ubi_progressviewHelper = new WaveHelper(ubi_progressview, mScore);
			} catch (Exception e) {
				ubi_score.setText("--");
				ubi_progressviewHelper = new WaveHelper(ubi_progressview, 0);
			}
			ubi_progressviewHelper.start();
		}
	}

	/**
	 * Only result type "1" shows the score, and its wave starts only when the score is not "--".
	 * Any other type resets to "--" with an empty wave. The score and type are saved under
	 * task_examScore and task_examResultType while the fragment is attached.
	 */
	private void setConditionValues(FirstPageDataBean.GetLastVehicleExamV1 getLastVehicleExamV1) {
		examResultType = getLastVehicleExamV1.examResultType;
		if ("1".equals(examResultType)) {
			vhr_score.setText(getLastVehicleExamV1.examScore);
			examScore = getLastVehicleExamV1.examScore;
			if (!"--".equals(getLastVehicleExamV1.examScore)) {
				vhr_progressviewHelper = new WaveHelper(vhr_progressview, Integer.valueOf(getLastVehicleExamV1.examScore));
				vhr_progressviewHelper.start();
			}
		}else {
			vhr_score.setText("--");
			examScore = "--";
			vhr_progressviewHelper = new WaveHelper(vhr_progressview, 0);
			vhr_progressviewHelper.start();
		}
		if (getActivity() != null) {
			SharedPreferences sharef = UserPrefenrence.getSharedPreferences(getActivity());
			SharedPreferences.Editor editor = sharef.edit();
			editor.putString("task_examScore", examScore);
			editor.putString("task_examResultType", examResultType);
			editor.commit();
		}
	}

	/**
	 * Codes handled: 0 with 1999 from the city picker, 100 for police call or gallery, 125 and 126
	 * after app settings, 101 for camera, and 998 and 999 for clipped results.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode,
										   Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == 1999) {
			if (data != null) {
				// The city picker returns a name and province id; columns reload by that id, and
				// the gui_zhou block follows the cached flag.
				setTitles(data.getStringExtra("city"));
				SharedPreferences sharef = InitPrefenrence
						.getSharedPreferences(getActivity());
				provinceId = data.getStringExtra("provinceId");
				getDynamicDisplayColumn(data.getStringExtra("provinceId"), "");
				if (sharef.getString("isSupportGuiZhouService", "").equals("1")) {
					gui_zhou_ll.setVisibility(View.VISIBLE);
				} else {
                    gui_zhou_ll.setVisibility(View.GONE);
                }
			}
		}else if (requestCode == 100 && resultCode == CallPoliceActivity.RESULT_CALLED) {
			getSelectMobilePhone();
        }else if (requestCode == RC_SETTINGS_CAMERA) {
			toScanActivity();
		}else if (requestCode == RC_SETTINGS_TAKE_PHOTO) {
			toTakePhoto();
        }else if (requestCode == 101) {
			// The camera wrote into sdcardTempFile through the output extra; the photo is clipped
			// at 229 by 100 and returns as 998.
			if (resultCode == Activity.RESULT_OK) {
				//拍完照片用于修改的图像路径
				String path=sdcardTempFile.getPath();
				Constants.clipViewWeight= 229;
				Constants.clipViewHeight=100;
				Intent intent=new Intent(getActivity(), ClipPictureActivity.class);
				intent.putExtra("path", path);
				startActivityForResult(intent, 998);
			}
		}else if (requestCode == 100) {
			// Resolves the gallery URI to a file path through MediaStore's DATA column. When the
			// query gives no cursor, the stream is decoded as RGB_565, passed through
			// AndroidUtils.comp and written as PNG to a new temp file, and any failure abandons
			// the pick. Both paths clip to request 999.
			if (resultCode == Activity.RESULT_OK && data != null) {
				Uri uri=data.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				Cursor cursor = getActivity().getContentResolver().query(uri,
						filePathColumn, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String bgPath = cursor.getString(columnIndex);
					cursor.close();
					Constants.clipViewWeight= 229;
					Constants.clipViewHeight=100;
					Intent intent=new Intent(getActivity(), ClipPictureActivity.class);
					intent.putExtra("path", bgPath);
					startActivityForResult(intent, 999);
				}else {
					InputStream is = null;
					try {
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inPreferredConfig = Bitmap.Config.RGB_565;
						opt.inPurgeable = true;
						opt.inInputShareable = true;
						is = getActivity()
								.getContentResolver().openInputStream(uri);
						Bitmap bitmap;
						sdcardTempFile = new File(ChatActivity.PHOTO_DIR, getPhotoFileName());
						sdcardTempFile.createNewFile();
						bitmap = BitmapFactory.decodeStream(is, null, opt);
						bitmap = AndroidUtils.comp(bitmap);

						try {
							FileOutputStream fos = new FileOutputStream(sdcardTempFile);
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
							fos.flush();
							fos.close();
						} catch (FileNotFoundException e) {
							Log.i(TAG, e.toString());
							return;
						}

					} catch (Exception e) {
						e.printStackTrace();
						return;
					} finally {
						try {
							if (is != null) {
								is.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					Constants.clipViewWeight= 229;
					Constants.clipViewHeight=100;
					Intent intent=new Intent(getActivity(), ClipPictureActivity.class);
					intent.putExtra("path", sdcardTempFile.getPath());
					startActivityForResult(intent, 999);
				}
			}
		}else if (requestCode == 998 ){// 修改或拍照
			// A clipped path replaces the personalised banner picture.
			if (resultCode == ClipPictureActivity.RESULT_CLIPPED && data != null) {

				String filePath = data.getStringExtra("path");

				refreshNews(filePath);

			}
		}
		else if (requestCode == 999) {// 修改或相册
			if (resultCode == ClipPictureActivity.RESULT_CLIPPED && data != null) {

				String filePath = data.getStringExtra("path");


				refreshNews(filePath);
			}
		}

	}

	/**
	 * Points every newsId "2" entry at the new path and shows the last such page. Without one,
	 * page 0 is shown and nothing changes. An empty list returns at once.
	 */
	public void refreshNews(String path) {
		if ( mNewInfoListSource == null || mNewInfoListSource.size() == 0) {
			return;
		}
		int type = 0;
		for (int i = 0; i < mNewInfoListSource.size(); i++) {
			if("2".equals(mNewInfoListSource.get(i).newsId)) {
				mNewInfoListSource.get(i).largeImgUrl = path;
				type = i;
			}
		}
		mNewsPagerAdapter = new NewsPagerAdapter(mNewInfoListSource,
				getActivity());
		if (mViewPager != null) {
			mViewPager.setAdapter(mNewsPagerAdapter);
			mViewPager.setCurrentItem(type);
		}
	}



	/**
	 * The Handler is created when the field initialises, on the main thread, so onChange and the
	 * adapter refresh run there.
	 */
	private class ChatObserver extends ContentObserver {
		public ChatObserver() {
			super(new Handler());
		}

		@Override public void onChange(boolean selfChange) {
			isShowIMcount();
		}
	}

	/**
	 * Shows the global message count as a badge, or hides the badge at zero.
	 */
	private void isShowMessageCount() {
		int count = MyApplication.getMessageAllCount();
		if (count > 0) {
			mActionBar.setMessageCount(count);
		} else {
            mActionBar.setMessageGone();
        }
	}

	/**
	 * Counts unread incoming chat rows for mConfig.userName and writes the badge text into
	 * pictureUrl of the toolbar item named menu_carnet. Example: 42 gives "42", 150 gives "99+",
	 * and 0 clears it. The grid is notified in every case.
	 */
	private void isShowIMcount() {

		String selection = "user = ? AND from_me = 0 AND read = 0";
		Cursor msgcursor = getActivity().getContentResolver().query(ChatProvider.CONTENT_URI
				, new String[] { "count(pid)" }, selection,
				new String[] { String.valueOf(mConfig.userName) }, null);
		msgcursor.moveToFirst();
		int unread = msgcursor.getInt(0);
		msgcursor.close();
		if (unread > 0) {
			String num = unread >= 100 ? "99+" : unread + "";
			if (mToolBarColumnData != null && mMapColumnData.get("toolBar") != null) {
                for (DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean item : mMapColumnData.get("toolBar")) {
                    if (item.name.equals(getString(R.string.menu_carnet))) {
                        item.pictureUrl = num;
                    }
                }
			}

		} else {
			if (mToolBarColumnData != null && mMapColumnData.get("toolBar") != null) {
                for (DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean item : mMapColumnData.get("toolBar")) {
                    if (item.name.equals(getString(R.string.menu_carnet))) {
                        item.pictureUrl = "";
                    }
                }
            }
		}
		mCommonToolListAdapter.notifyDataSetChanged();
	}

	/**
	 * Lets the host close the SOS panel, for example on back.
	 */
	public void setClose(){
		if(mSlidingPanel!=null && mSlidingPanel.isOpen()){
			mSlidingPanel.setOpen(false,false);
		}
	}
	/**
	 * Item 0 takes a photo after the camera permission check; any other item opens the gallery
	 * with request code 100.
	 */
	private void addBg(){
		AlertDialog dialog = null;
		if (dialog == null) {
			dialog = new AlertDialog.Builder(getActivity()).setItems(
					new String[] { getString(R.string.camera), getString(R.string.album) },
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								openCameraAddBg();
							} else {
								Intent photoPickerIntent = new Intent(
										Intent.ACTION_PICK);
								photoPickerIntent.setType("image/*");
								startActivityForResult(photoPickerIntent, 100);
							}
						}
					}).create();
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	// hideView的触摸监听
	View hideView = null;
	/**
	 * Title for ServiceUrlActivity, set by the tile tapped last.
	 */
	String serviceName = "";
	// 一开始创建的时候不用监听，创建后才设置监听
	SlidingPanel mSlidingPanel = null;

	/**
	 * Last action bar alpha set by the scroll listener, from 0 at the top to 1 once the header is
	 * past one action-bar height.
	 */
	public float getmAlpha() {
		return mAlpha;
	}


	/**
	 * Rounded outline inset 4 dp on the left, top and right, with 4 dp corners and a 0.3 alpha
	 * shadow. Example: at density 3 the inset and radius are 12 px.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private class CircleOutlineProvider extends ViewOutlineProvider {
		@Override
		public void getOutline(View view, Outline outline) {
			int dip = AndroidUtils.dip2px(getActivity(),4);
			outline.setRoundRect(dip, dip , view.getWidth() - dip, view.getHeight(), dip);
			outline.setAlpha(0.3F);
		}
	}

	/**
	 * Refreshes the message badge on the app's message broadcast.
	 */
	private class MyMsgReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logs.d(TAG, "onReceive isShowMessageCount----");
			isShowMessageCount();

		}
	}

	/**
	 * Action string for the connectivity receiver registered in onActivityCreated.
	 */
	private final String ACTION_CONNECTIVITY_CHANG = "android.net.conn.CONNECTIVITY_CHANGE";
	private float mAlpha = 0f;

	/**
	 * Each city change reloads only the first-page data for the new city.
	 */
	LocManager.LocationChangeListener mLocationChangeListener = new LocManager.LocationChangeListener() {
        @Override public void cityChange(String city) {
            mCityName = city;
            firstPageData();
        }
    };

    /**
     * Smallest page height scale used by the carousel transformer.
     */
    private final float MIN_SCALE_Y = 0.90f;

	/**
	 * 相机相关功能所需的权限
	 */
	private String[] mPermissions = new String[] { Manifest.permission.CAMERA };

	/**
	 * Marks the pending action as scanning and asks for the camera permission when it is missing;
	 * onPermissionsGranted finishes the action.
	 */
	public void rcCamera() {
		mCameraType = 2;
		if (EasyPermissions.hasPermissions(getActivity(), mPermissions)) {
			toScanActivity();
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.camera_on), RC_CAMERA, mPermissions);
		}
	}

	private void toScanActivity() {
		((MainTabActivity) getActivity()).startCaptureActivity();
	}

	/**
	 * Forwards the result to EasyPermissions, which calls onPermissionsGranted or
	 * onPermissionsDenied.
	 */
	@Override public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	/**
	 * mCameraType, not requestCode, decides which action resumes.
	 */
	@Override public void onPermissionsGranted(int requestCode, List<String> perms) {
		if (mCameraType == RC_CAMERA_TAKE_PHOTO) {
			toTakePhoto();
		} else if (mCameraType == 2) {
			toScanActivity();
		}
	}

	/**
	 * Acts only on permanent denial, offering app settings with a request code that makes
	 * onActivityResult retry the same action; a plain denial does nothing.
	 */
	@Override public void onPermissionsDenied(int requestCode, List<String> perms) {
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			String permissionName =  getString(R.string.camera_on);
			if (mCameraType == RC_CAMERA_TAKE_PHOTO) {
				new AppSettingsDialog.Builder(this, permissionName)
						.setTitle(getString(R.string.setting))
						.setPositiveButton(getString(R.string.setting))
						.setNegativeButton(getString(com.tordalia.vhr.R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.setRequestCode(RC_SETTINGS_TAKE_PHOTO)
						.build()
						.show();
			} else if (mCameraType == 2) {
				new AppSettingsDialog.Builder(this, permissionName)
						.setTitle(getString(R.string.setting))
						.setPositiveButton(getString(R.string.setting))
						.setNegativeButton(getString(com.tordalia.vhr.R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.setRequestCode(RC_SETTINGS_CAMERA)
						.build()
						.show();
			}
		}
	}

	/**
	 * Same flow as rcCamera, but for a banner photo.
	 */
	public void openCameraAddBg() {
		mCameraType = RC_CAMERA_TAKE_PHOTO;
		if (EasyPermissions.hasPermissions(getActivity(), mPermissions)) {
			toTakePhoto();
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.camera_on), RC_CAMERA_TAKE_PHOTO, mPermissions);
		}
	}

	/**
	 * The name is the literal IMG, then date and time fields to the second, then ".jpg". Two calls
	 * within one second give the same name.
	 */
	@SuppressLint("SimpleDateFormat") private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	/**
	 * Passes the file URI as the "output" extra, so the camera writes the full image to
	 * sdcardTempFile; the result returns with request code 101.
	 */
	private void toTakePhoto() {
		sdcardTempFile = new File(ChatActivity.PHOTO_DIR, getPhotoFileName());
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		Uri fromFile = Uri.fromFile(sdcardTempFile);
		String path = fromFile.toString();

		Log.i("gp", path);
		intent.putExtra("output",
				Uri.fromFile(sdcardTempFile));
		startActivityForResult(intent, 101);
	}
}
