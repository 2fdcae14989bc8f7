/*
 * Shows a service-market screen with a looping banner pager and a list of service columns, both
 * filled by network requests sent from onCreate. Taps on a column item are debounced, then routed
 * by column type and item type: straight to another activity, to the route switch in goToService,
 * or to a follow-up request. Every request goes through netPost with a thread name, and uiSuccess
 * picks the reply branch by that same name, so a request's name must match a branch there to have
 * any effect. The banner's auto-scroll starts after setup and on resume, and stops on pause and
 * before a banner reload.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.adapter.ServiceAdapter;
import com.tordalia.app.adapter.ServiceMarketPageAdapter;
import com.tordalia.app.bean.CheckDrivingBehaviorCondBean;
import com.tordalia.app.bean.CheckeMobileValidatePassBean;
import com.tordalia.app.bean.CmsInfoBannerListBean;
import com.tordalia.app.bean.DisplayColumnBean;
import com.tordalia.app.bean.VehServiceUrlConfigBean;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.countdown.CountDownActivity;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.shake.ShakeNaviActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.base.CommonWebActivity;
import com.tordalia.app.ui.widget.LoopViewPager;
import com.tordalia.app.ui.widget.MyListView;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.fitcar.R;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.viewpage.RectPageIndicator;
import com.tordalia.vhr.bean.QueryHisVehiclesBean;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ServiceMarketActivity extends BaseActivtiy {

	private LoopViewPager            viewPager;
	private RectPageIndicator        indicator;
	private MyListView               service_listview;
	private ServiceMarketPageAdapter serviceMarketPageAdapter;
	private ServiceAdapter           serviceAdapter;
	/**
	 * The car list adapter is never attached to a view here. The carBind reply fills it, and it is
	 * handed to the next screen through the transfer store.
	 */
	public CarListAdapter            adapter;
	/**
	 * Province id taken from the launching intent's "provinceId" extra. It stays null when the
	 * extra is absent.
	 */
	private String                   provinceId;
	private ImageButton              actionbar_left_btn;
	/**
	 * Category parsed from the last tapped getVehServiceUrlConfig item. It is only compared
	 * locally before the request is sent.
	 */
	private String serviceType;
	/**
	 * elapsedRealtime of the last accepted tap. Starting at 0 lets the first tap through once the
	 * device has been up for over a second.
	 */
	private long mLastClickTime = 0;
	/**
	 * Holds -1 until the checkeMobileValidatePass reply writes the server value. The tap handler
	 * reads the pass value from the app preferences, not from this field.
	 */
	private int pass = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_service_market);
		// initView must run before initData, because cmsInfoBannerList calls
		// viewPager.stopAutoScroll. setListener must come after it too, since it needs
		// serviceAdapter.
		initView();
		initData();
		setListener();

	}

	/**
	 * Stops the banner while new pages are requested. The success branch sets the data and
	 * restarts scrolling at 5000 ms.
	 */
	private void cmsInfoBannerList() {
		viewPager.stopAutoScroll();
		String params = PackagePostData.cmsInfoBannerList();
		showProgressHUD("", "cmsInfoBannerList");
		netPost("cmsInfoBannerList", params, CmsInfoBannerListBean.class);
	}

	/**
	 * On API 19 and above the status bar turns translucent, so content draws under it. The ll_bar
	 * placeholder is then sized to the status bar's height so the layout below starts beneath it.
	 * On older versions the placeholder keeps its layout settings.
	 */
	private void initState() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
			LinearLayout linear_bar = (LinearLayout) ServiceMarketActivity.this.findViewById(R.id.ll_bar);
			linear_bar.setVisibility(View.VISIBLE);
			// 得到通知栏的高度
			int statusHeight = getStatusBarHeight();
			ViewGroup.LayoutParams params = linear_bar.getLayoutParams();
			params.height = statusHeight;
			// 设置占位栏的高度
			linear_bar.setLayoutParams(params);
		}
	}

	/**
	 * Looks up the platform's internal status_bar_height dimen id by reflection and converts it to
	 * pixels. Any failure is printed and 0 is returned, which collapses the placeholder bar to
	 * zero height.
	 */
	private int getStatusBarHeight() {

		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			// The field holds a resource id. Its value is turned into text and parsed back to an
			// int before getDimensionPixelSize.
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	private void initView() {

		if (getIntent() != null) {
			provinceId = getIntent().getStringExtra("provinceId");
		}

		initState();
		viewPager = (LoopViewPager) this.findViewById(R.id.pager);
		serviceMarketPageAdapter = new ServiceMarketPageAdapter(this);
		viewPager.setAdapter(serviceMarketPageAdapter);
		// Keeps up to ten pages on each side of the current one alive, so banner pages are not
		// rebuilt while looping.
		viewPager.setOffscreenPageLimit(10);

		indicator = (RectPageIndicator) this.findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		viewPager.startAutoScroll(5000);

		service_listview = (MyListView) findViewById(R.id.service_listview);
		serviceAdapter = new ServiceAdapter(this);
		service_listview.setAdapter(serviceAdapter);
		adapter = new CarListAdapter(this);

		// This id comes from the vhr module's R, not from the app's own R.
		actionbar_left_btn = (ImageButton) findViewById(com.tordalia.vhr.R.id.actionbar_left_btn);
		actionbar_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Sends three requests without waiting on each other: banner, mobile validation and columns.
	 * Their replies may arrive in any order and are handled by name.
	 */
	private void initData() {
		cmsInfoBannerList();
		netPost("checkeMobileValidatePass", PackagePostData.checkeMobileValidatePass(), CheckeMobileValidatePassBean.class);
		// A non-empty intent province id is passed on. A null or empty one becomes "". In both
		// cases the province name comes from LocManager.
		if (provinceId != null & !"".equals(provinceId)) {
			displayColumn(LocManager.getInstance().getProvince(), provinceId);
		} else {
			displayColumn(LocManager.getInstance().getProvince(), "");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate.
		viewPager.startAutoScroll();
	}

	@Override
	protected void onPause() {
		super.onPause();
		viewPager.stopAutoScroll();
	}

	private void setListener() {
		serviceAdapter.setOnGridViewClickListener(new ServiceAdapter.GridViewListener() {
			
			@Override
			public void onGridViewOnClick(DisplayColumnBean.ColumnData data, final String columnType) {
				// Taps within 1000 ms of the last accepted tap are dropped, and only accepted taps
				// move the mark. For example, after a tap accepted at 5000 ms, a tap at 5800 is
				// ignored and one at 6000 passes, since 6000 − 5000 = 1000 is not below 1000.
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				
				// Column type "0" opens the merchant list with the item id and name. Any other
				// column type branches on the item type: "1" goes to a local route, "2" parses the
				// url, "3" opens a web detail page, and any other type does nothing.
				if ("0".equals(columnType)) {
					addaddFunctionClicks("3", "", data.name);
					Intent intent = new Intent(ServiceMarketActivity.this, MerchantListActivity.class);
					MobclickAgent.onEvent(ServiceMarketActivity.this, "eventid_aroundservice");
					intent.putExtra("id", data.id);
					intent.putExtra("name", data.name);
					startActivity(intent);
					
				} else {
					if ("1".equals(data.type)) {
						goToService(data.url);
					} else if ("2".equals(data.type)) {
						// The category is the text after the first "="; for a url ending in
						// "category=7" it is 7. That text must be an integer, or parseInt throws.
						// The two contains checks are independent, so a url matching both names
						// runs both branches.
						if (data.url.contains("findBusinessList")) {
							String category = data.url.substring(data.url.indexOf("=") + 1);
							Intent intent = new Intent(ServiceMarketActivity.this, ServiceListActivity.class);
							intent.putExtra("category", Integer.parseInt(category));
							intent.putExtra("titleName", data.name);
							startActivity(intent);
						}
						if (data.url.contains("getVehServiceUrlConfig")) {
							// A second tap can overwrite this field before the first response, so the
							// getVehServiceUrlConfig response reads the category from its own item.
							serviceType = data.url.substring(data.url.indexOf("=") + 1);
							// Category 5 has two gates before the request: a user named demo (any
							// case) gets a trial toast, and a pass value of 0 gets a dialog
							// leading to mobile approval. Either gate stops the tap. Categories 2
							// and 4 only log an analytics event before the request is sent.
							if ("5".equals(serviceType)) {
								if ("demo".equalsIgnoreCase(MyApplication.getPref().username)) {
									Toast.makeText(ServiceMarketActivity.this, ServiceMarketActivity.this.getResources().getString(R.string.account_is_trial), Toast.LENGTH_SHORT).show();
									return;
								}
								if (MyApplication.getPref().pass == 0) {
									final OFAlertDialog dialog = new OFAlertDialog(ServiceMarketActivity.this);
									dialog.setTitles(R.string.notice);
									dialog.setMessage(getString(R.string.confirm_phone_number));
									dialog.setPositiveButton(R.string.go_to, new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											startActivity(new Intent(ServiceMarketActivity.this, MobileApproveActivity.class));
										}
									});
									dialog.setNegativeButton(com.tordalia.vhr.R.string.cancel, new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											if (dialog.isShowing()) {
												dialog.dismiss();
											}
											
										}
									});
									if (!dialog.isShowing()) {
										dialog.show();
									}
									return;
								} else {
									MobclickAgent.onEvent(ServiceMarketActivity.this, "eventid_shakenavi", "eventid_fuel");
								}
							}else if("2".equals(serviceType)){
								MobclickAgent.onEvent(ServiceMarketActivity.this, "eventid_shakenavi", "eventid_vehicle");
							}else if("4".equals(serviceType)){
								MobclickAgent.onEvent(ServiceMarketActivity.this, "eventid_shakenavi", "eventid_vmoney");
							}
							// This local provinceId shadows the field, so the request uses the
							// province stored in the app preferences, not the intent extra.
							String provinceId = MyApplication.getPref().provinceId;
							// The tapped item rides along with the request and comes back as
							// msg.object in the reply.
							getVehServiceUrlConfig(provinceId, Integer.parseInt(serviceType), 1, data);
						}
					} else if ("3".equals(data.type)) {
						Intent intent = new Intent(ServiceMarketActivity.this, MarketDetailWebActivity.class);
						
						intent.putExtra("url", data.url);
						intent.putExtra("name", data.name);
						startActivity(intent);
					}
				}
			
			}
		});
	}

	private void displayColumn(String provinceName, String provinceId) {
		String params = PackagePostData.displayColumnService(provinceName, provinceId);
		showProgressHUD("", "displayColumnService");
		netPost("displayColumnService", params, DisplayColumnBean.class);
	}

	/**
	 * Asks for the vehicle list under the name carBind. The reply decides which renewal screen to
	 * open.
	 */
	public void requestInfoData() {
		String param = PackagePostData.getGrantedVehicleList(0);
		netPost("carBind", param, VehicleBean.class);

	}

	/**
	 * Whatever item is passed here is returned unchanged as msg.object in the
	 * getVehServiceUrlConfig reply.
	 */
	public void getVehServiceUrlConfig(String provinceId, int category, int page, DisplayColumnBean.ColumnData item) {
		showProgressHUD("getVehServiceUrlConfig");
		String params = PackagePostData.getVehServiceUrlConfig(category, provinceId, page);
		showProgressHUD("getVehServiceUrlConfig");
		netPost("getVehServiceUrlConfig", params, VehServiceUrlConfigBean.class, item);
	}

	/**
	 * Static, so the list is shared by every instance of this activity and survives after one is
	 * destroyed.
	 */
	public static ArrayList<VehicleBean.Vehicle> carInfoList;

	/**
	 * Sends the vehicleProperty request only when a default car exists and has a non-empty objId.
	 * Otherwise the tap ends silently.
	 */
	public void getVehicleDetail() {
		String objId;
		if (MyApplication.getDefaultCar() == null) {
			objId = "";
		} else {
			objId = MyApplication.getDefaultCar().objId;
		}
		if (!TextUtils.isEmpty(objId)) {
			showProgressHUD("", "vehicleProperty");
			netPost("vehicleProperty", PackagePostData.vehicleProperty(objId), VehiclePropertyBean.class);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("cmsInfoBannerList".equals(msg.threadName)) {
			CmsInfoBannerListBean bean = (CmsInfoBannerListBean) msg.responsebean;
			// A null data list keeps the current banner pages and leaves scrolling stopped.
			// Setting the adapter again makes the pager rebuild its pages from the new data.
			if (bean.detail.dataList != null) {
				serviceMarketPageAdapter.setData(bean.detail.dataList);
				viewPager.setAdapter(serviceMarketPageAdapter);
				viewPager.setCurrentItem(1);
				viewPager.startAutoScroll(5000);
			}
		} else if ("displayColumnService".equals(msg.threadName)) {

			DisplayColumnBean bean = (DisplayColumnBean) msg.responsebean;
			// A null column list keeps whatever columns are already shown.
			if (bean.detail.dataList != null) {
				serviceAdapter.setData(bean.detail.dataList);
				serviceAdapter.notifyDataSetChanged();
			}

		} else if ("carBind".equals(msg.threadName)) {
			VehicleBean vehicleBean = (VehicleBean) msg.responsebean;
			if (vehicleBean != null) {
				// The list is replaced whenever the response has one, also an empty one. A missing
				// list keeps the previous static contents, or an empty list if there were none.
				if (vehicleBean.detail.vehicleList != null) {
					carInfoList = vehicleBean.detail.vehicleList;
				}
			}
			if (carInfoList == null) {
				carInfoList = new ArrayList<VehicleBean.Vehicle>();
			}
			adapter.setDataSource(carInfoList);
			adapter.notifyDataSetChanged();
			Intent intent;
			// With exactly one vehicle, an unbound one ("0") only shows a toast. A bound one opens
			// CarSetHasActivity, with the car and the adapter placed in the transfer store. Zero
			// vehicles, or two or more, open ServiceRenewalActivity instead.
			if (carInfoList != null && carInfoList.size() == 1) {
				String isbind = carInfoList.get(0).isbind;
				if (isbind.equals("0")) {
					Toast.makeText(this, R.string.sffa_isbind_toast_msg, Toast.LENGTH_SHORT).show();
					return;
				}
				intent = new Intent(this, CarSetHasActivity.class);
				MyApplication.putToTransfer("carInfo", adapter.getItem(0));
				MyApplication.putToTransfer("carAdapter", adapter);
			} else {
				intent = new Intent(this, ServiceRenewalActivity.class);
			}
			startActivity(intent);
		} else if ("vehicleProperty".equals(msg.threadName)) {
			VehiclePropertyBean vehiclePropertyBean = (VehiclePropertyBean) msg.responsebean;
			if (vehiclePropertyBean != null) {
				VehiclePropertyBean.BasicProperty basicProperty = vehiclePropertyBean.detail.basicProperty;
				if (basicProperty != null) {
					// The price screen opens only when registTime is not empty and displayDistance
					// is neither empty nor "0.0". Otherwise a toast names what is missing: the
					// registration time alone, both, or the distance alone. A null value counts as
					// present, because "".equals(null) is false.
					if (!"".equals(basicProperty.registTime) && !"".equals(basicProperty.displayDistance) && !"0.0".equals(basicProperty.displayDistance)) {
						MobclickAgent.onEvent(this, "eventid_carprice", "GoCarPrice");
						Intent intent = new Intent(this, DailyVehiclePriceActivity.class);
						startActivity(intent);
					} else {
						if ("".equals(basicProperty.registTime)) {
							if (!"".equals(basicProperty.displayDistance) && !"0.0".equals(basicProperty.displayDistance)) {
								showToast(getString(R.string.notice_no_vehicle_registertime));
							} else {
								showToast(getString(R.string.notice_no_vehicle_registertime_displayDistance));
							}

						} else {
							if ("".equals(basicProperty.displayDistance) || "0.0".equals(basicProperty.displayDistance)) {
								if ("".equals(basicProperty.registTime)) {
									showToast(getString(R.string.notice_no_vehicle_registertime_displayDistance));
								} else {
									showToast(getString(R.string.notice_no_vehicle_displayDistance));
								}

							}
						}
					}

				}
			}
		
		} else if ("getVehServiceUrlConfig".equals(msg.threadName)) {
			VehServiceUrlConfigBean bean = (VehServiceUrlConfigBean) msg.responsebean;
			String multiType = bean.detail.multiType;
			// The item comes from the reply, not from the serviceType field, so each reply uses
			// the item that was actually tapped. A null data list opens nothing.
			DisplayColumnBean.ColumnData item = (DisplayColumnBean.ColumnData) msg.object;
			List<VehServiceUrlConfigBean.VehServiceUrlConfigInfo> list = bean.detail.dataList;
			if (list != null) {
				// multiType "1" opens the first config entry's url in a web page, and nothing
				// without one. Any other value opens the service list for the item's category.
				if ("1".equals(multiType) && !list.isEmpty()) {
					String url = list.get(0).url;
					Intent intent = new Intent(this, CommonWebActivity.class);
					intent.putExtra("title", item.name);
					intent.putExtra("url", url);
					startActivity(intent);
				} else if (!"1".equals(multiType)) {
					Intent intent = new Intent(this, NewServiceListActivity.class);
					// The category is parsed again from the item's url in the same way as at tap
					// time, so the same integer rule applies.
					intent.putExtra("category", Integer.parseInt(item.url.substring(item.url.indexOf("=") + 1)));
					intent.putExtra("titleName", item.name);
					startActivity(intent);
				}
			}
		} else if ("closeNavigateTaskGroup".equals(msg.threadName)) {
			// Each navigation task key is overwritten with null. commit writes synchronously
			// before the branch returns.
			SharedPreferences sharepre = NavigatePrefenrence.getSharedPreferences(this);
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
			QueryHisVehiclesBean beans = (QueryHisVehiclesBean) msg.responsebean;
			Intent intent = new Intent();
			QueryHisVehiclesBean.DetailBean defaultCar = null;
			// The loop does not stop at a match, so the last vehicle flagged "1" wins; for A(0),
			// B(1), C(1) it picks C. With no flagged vehicle the first is used. A null or empty
			// list opens TrafficPeccancyActivity with traffics_status 1 instead.
			if (beans.detail != null && beans.detail.size() > 0) {
				for (QueryHisVehiclesBean.DetailBean carBean : beans.detail) {
					if (carBean.isDefault != null && carBean.isDefault.equals("1")) {
						defaultCar = carBean;
					}
				}
				if (defaultCar == null) {
					defaultCar = beans.detail.get(0);
				}

				intent.setClass(this, TrafficPeccancyHistoryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("carInfo", defaultCar);
				bundle.putString("from", "home");
				intent.putExtras(bundle);

			} else {
				intent.setClass(this, TrafficPeccancyActivity.class);
				intent.putExtra("traffics_status", 1);
			}

			startActivity(intent);
		} else if ("checkDrivingBehaviorCond".equals(msg.threadName)) {
			CheckDrivingBehaviorCondBean bean = (CheckDrivingBehaviorCondBean) msg.responsebean;
			// A checkStatus of "1" opens CarHabitActivity with the returned url. Otherwise
			// checkFlag "1" offers adding a car, "2" offers setting up the default car, and any
			// other non-null flag shows checkResult as a toast. A null flag does nothing.
			if (!"1".equals(bean.detail.checkStatus)) {
				if (bean.detail.checkFlag != null) {
					if ("1".equals(bean.detail.checkFlag)) {
						showHabitDialog(bean.detail.checkResult,false);
					} else if ("2".equals(bean.detail.checkFlag)) {
						showHabitDialog(bean.detail.checkResult,true);
					} else {
						showToast(bean.detail.checkResult);
					}
				}
			} else {
				Intent intent = new Intent(this, CarHabitActivity.class);
				intent.putExtra("url", bean.detail.url);
				startActivity(intent);
			}
		} else if ("checkeMobileValidatePass".equals(msg.threadName)) {
			CheckeMobileValidatePassBean bean = (CheckeMobileValidatePassBean) msg.responsebean;
			// The returned pass value is kept in the field and also written to the user
			// preferences under "pass".
			pass = bean.detail.pass;
			SharedPreferences sharef = UserPrefenrence.getSharedPreferences(this);
			SharedPreferences.Editor editor = sharef.edit();
			editor.putInt("pass",bean.detail.pass);
			editor.commit();
		}else if ("vehicleProperty".equals(msg.threadName)) {
			VehiclePropertyBean vehiclePropertyBean = (VehiclePropertyBean) msg.responsebean;
			if (vehiclePropertyBean != null) {
				VehiclePropertyBean.BasicProperty basicProperty = vehiclePropertyBean.detail.basicProperty;
				if (basicProperty != null) {
					if (!"".equals(basicProperty.registTime) && !"".equals(basicProperty.displayDistance) && !"0.0".equals(basicProperty.displayDistance)) {
						MobclickAgent.onEvent(this, "eventid_carprice", "GoCarPrice");
						Intent intent = new Intent(this, DailyVehiclePriceActivity.class);
						startActivity(intent);
					} else {
						if ("".equals(basicProperty.registTime)) {
							if (!"".equals(basicProperty.displayDistance) && !"0.0".equals(basicProperty.displayDistance)) {
								showToast(getString(R.string.notice_no_vehicle_registertime));
							} else {
								showToast(getString(R.string.notice_no_vehicle_registertime_displayDistance));
							}

						} else {
							if ("".equals(basicProperty.displayDistance) || "0.0".equals(basicProperty.displayDistance)) {
								if ("".equals(basicProperty.registTime)) {
									showToast(getString(R.string.notice_no_vehicle_registertime_displayDistance));
								} else {
									showToast(getString(R.string.notice_no_vehicle_displayDistance));
								}

							}
						}
					}

				}
			}
		
		}
		
		
	}
	
	
	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}

	/**
	 * Each case matches one route string from a type "1" column item. An unknown string is
	 * ignored. A null url makes the String switch throw NullPointerException.
	 */
	private void goToService(String url) {
		switch (url) {
		case "dina://Violation":
			// A non-demo user triggers queryHisVehicles, whose reply picks the history screen or
			// the entry screen. The analytics event is logged for demo users as well.
			if (!"demo".equalsIgnoreCase(MyApplication.getPref().username)) {
				String params = PackagePostData.queryHisVehicles();
				netPost("queryHisVehicles", params, QueryHisVehiclesBean.class);
			} else {
				Toast.makeText(this, R.string.show_car_register_carnet, Toast.LENGTH_SHORT).show();
			}
			MobclickAgent.onEvent(this, "eventid_violation");
			break;
		case "dina://VehicleExam":
			// Opening the detection screen needs three things: a non-empty private car list, a
			// bound default car, and an exam result type of "1". Each failed condition shows its
			// own toast.
			if (MyApplication.getPref().privateCars == null || MyApplication.getPref().privateCars.isEmpty()) {
				Toast.makeText(this, R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
			} else {
				if (!MyApplication.getDefaultCar().isBinded()) {
					Toast.makeText(this, R.string.condition_index_notice_no_bind_vehicle, Toast.LENGTH_SHORT).show();
					return;
				}
				if ("1".equals(MyApplication.getPref().task_examResultType)) {
					Intent intent = new Intent(this, DetectionActivity.class);
					intent.putExtra("scoreValue", MyApplication.getPref().task_examScore);
					startActivity(intent);
				} else {
					Toast.makeText(this, R.string.no_vehicle_data, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case "dina://DrivingBehavior":
			// The request is still sent with an empty objId when there is no default car; the
			// reply's flags decide what the user sees.
			String objId = "";
			if (MyApplication.getDefaultCar() != null) {
				objId = MyApplication.getDefaultCar().objId;
			}
			String params = PackagePostData.checkDrivingBehaviorCond(MyApplication.getPref().userId, objId);
			showProgressHUD("", "checkDrivingBehaviorCond");
			netPost("checkDrivingBehaviorCond", params, CheckDrivingBehaviorCondBean.class);
			break;
		case "dina://ShakeNavigation":
			String taskId = MyApplication.getNavPref().taskId;
			String groupId = MyApplication.getNavPref().groupId;
			// With no saved task or group, a new shake navigation starts. Otherwise, if the saved
			// start time is non-empty and not null, it is parsed as epoch milliseconds. If the
			// start time is empty or null, no screen opens, but the analytics event is still
			// logged.
			if (TextUtils.isEmpty(taskId) || TextUtils.isEmpty(groupId)) {
				Intent intent = new Intent(this, ShakeNaviActivity.class);
				startActivity(intent);
			} else {
				if (!"".equals(MyApplication.getNavPref().startTime) && MyApplication.getNavPref().startTime != null) {
					long tasktime = Long.parseLong(MyApplication.getNavPref().startTime);
					long nowtime = System.currentTimeMillis();
					// The limit is 4 × 60 × 60 × 1000 = 14,400,000 ms. A task started five hours
					// ago (18,000,000 ms) has its group closed on the server and a new navigation
					// opened. A younger task, or a start time of 0, goes to route planning.
					if (nowtime - tasktime > 4 * 60 * 60 * 1000 && tasktime != 0) {
						String params2 = PackagePostData.closeNavigateTaskGroup(groupId, MyApplication.getPref().userId, "0", "");
						netPost("closeNavigateTaskGroup", params2, OFBaseBean.class);
						Intent intent = new Intent(this, ShakeNaviActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(this, DrivingRoutePlanactivity.class);
						startActivity(intent);
					}
				}
			}
			MobclickAgent.onEvent(this, "eventid_shakenavi", "GoShakeNavi");
			break;
		case "dina://Interacting":
			// Demo users get a dialog instead; its confirm button opens login and finishes this
			// screen.
			if(!"demo".equalsIgnoreCase(MyApplication.getPref().username)){
				Intent intent = new Intent(this, CarNetMainActivity.class);
				startActivity(intent);
			}else{
				showDemoDialog(getString(R.string.show_register_carnet));
			}
			break;
		case "dina://CmsActivity":
			Intent marketIntent = new Intent(this, MarketingActivity.class);
			startActivity(marketIntent);
			MobclickAgent.onEvent(getBaseContext(), "eventid_cmsactivity");
			break;
		case "dina://OnlineBooking":
			if (MyApplication.getDefaultCar() != null) {
				Intent intent = new Intent(this, OnlineBooking.class);
				startActivity(intent);
				MobclickAgent.onEvent(getBaseContext(), "eventid_pois", getString(R.string.online_booking));
			} else {
				Toast.makeText(this, R.string.nosupportorder, Toast.LENGTH_SHORT).show();
			}
			break;
		case "dina://StopCounting":
			Intent countDownIntent = new Intent(this, CountDownActivity.class);
			startActivity(countDownIntent);
			MobclickAgent.onEvent(getBaseContext(), "eventid_stopcounting");
			break;
		case "dina://RenewCalculating":
			
			Intent renewalCalculationIntent = new Intent(this,
					RenewalCalculationActivity.class);
			startActivity(renewalCalculationIntent);
			MobclickAgent.onEvent(getBaseContext(), "eventid_renewcalculating");
			break;
		case "dina://VehicleMaintain":
			Intent maintainIntent = new Intent(this, MaintainActivity.class);
			startActivity(maintainIntent);
			MobclickAgent.onEvent(getBaseContext(), "eventid_vehiclemaintain");
			break;
		case "dina://DailyPrice":
			// The default car's properties are fetched, and the vehicleProperty reply decides
			// between the price screen and a toast.
			if (MyApplication.getPref().privateCars == null || MyApplication.getPref().privateCars.isEmpty()) {
				Toast.makeText(this, R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
			} else {
				getVehicleDetail();
				MobclickAgent.onEvent(getBaseContext(), "eventid_fordriving");
			}
			
			break;
		case "dina://VehiclePK":
			if (MyApplication.getPref().privateCars == null || MyApplication.getPref().privateCars.isEmpty()) {
				Toast.makeText(this, R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
			} else {
				if (!MyApplication.getDefaultCar().isBinded()) {
					Toast.makeText(this, R.string.condition_index_notice_no_bind_vehicle, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(this,VehiclePKActivity.class);
				startActivity(intent);
				
			}
			
			break;
		case "dina://ForDriving":
			Intent commonWebIntent = new Intent(this, CommonWebActivity.class);
			commonWebIntent.putExtra("title", getString(R.string.poi_daijia));
			double geoLng = LocManager.getInstance().getMyLongitude();
			double geoLat = LocManager.getInstance().getMyLatitude();
			// daijia_url is formatted with latitude first and longitude second, in that order.
			commonWebIntent.putExtra("url", String.format(MyApplication.daijia_url, (geoLat), (geoLng)));
			startActivity(commonWebIntent);
			break;
		case "dina://VehicleAccount":
			if (MyApplication.getDefaultCar() == null) {
				Toast.makeText(this, R.string.sffa_toast_msg, Toast.LENGTH_SHORT).show();
			} else {
				Intent keepAccountsIntent = new Intent(this,
						KeepAccountsActivity.class);
				startActivity(keepAccountsIntent);
				MobclickAgent.onEvent(getBaseContext(), "eventid_vehicleaccount");
			}
			break;
		case "dina://ServiceRenew":
			if (MyApplication.getDefaultCar() == null) {
				Toast.makeText(this, R.string.sffa_toast_msg, Toast.LENGTH_SHORT).show();
			} else {
				// Opens no screen directly. The carBind reply chooses between CarSetHasActivity
				// and ServiceRenewalActivity.
				requestInfoData();
				MobclickAgent.onEvent(getBaseContext(), "eventid_servicerenew");
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * The confirm button opens the login screen and finishes this activity, so back does not
	 * return here.
	 */
	private void showDemoDialog(String message) {
		OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(R.string.notice);
		dialog.setMessage(message);
		dialog.setPositiveButtonListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServiceMarketActivity.this, CommonLoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		dialog.show();
	}
	
	/**
	 * With addcar false the confirm button opens CarAddActivity. With it true, a Vehicle is built
	 * from the default car's objId, bind flag as text, lpno and idName, put in the transfer store
	 * as "carInfo", and CarSetNoActivity is opened. With no default car, CarAddActivity opens
	 * instead.
	 */
	public void showHabitDialog(String message,final boolean addcar) {
		final OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(R.string.notice);
		dialog.setMessage(message);
		dialog.setPositiveButton(R.string.go_to, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!addcar) {
					startActivity(new Intent(ServiceMarketActivity.this, CarAddActivity.class));
				}else {
					Intent intent = new Intent(ServiceMarketActivity.this,
							CarSetNoActivity.class);
					VehicleBean.Vehicle vehicle = new VehicleBean.Vehicle();
					if (MyApplication.getDefaultCar() == null) {
						startActivity(new Intent(ServiceMarketActivity.this,
								CarAddActivity.class));
					}else {
						CarInfo carinfo = MyApplication.getDefaultCar();
						vehicle.objId = carinfo.objId;
						vehicle.isbind = String.valueOf(carinfo.isBind);
						vehicle.lpno = carinfo.lpno;
						vehicle.idName = carinfo.idName;
						MyApplication.putToTransfer("carInfo", vehicle);
						startActivity(intent);
					}
				}
			}
		});
		dialog.show();
	}
}
