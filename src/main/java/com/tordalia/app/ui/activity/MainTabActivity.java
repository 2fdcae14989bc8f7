/*
 * Runs the app's four-tab main screen: a pager with an icon tab indicator whose adapter creates
 * the four fragments in the shared datas array, which the page listener, focus handling and
 * network callbacks then cast by index. On creation it registers a connectivity receiver and a
 * car-refresh receiver, subscribes to the event bus, starts or stops the chat service depending on
 * whether the user is "demo", and requests the car list and the unread message count. The car-list
 * response picks and saves the default car, retitles tab 1 and posts update events, while a failed
 * request clears the cars. onDestroy undoes the registrations.
 */
package com.tordalia.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.AvailableObjListBean;
import com.tordalia.app.bean.GetNewMsgCountBean;
import com.tordalia.app.bean.ScanQRCodeBean;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.event.NoticeRefreshDataEvent;
import com.tordalia.app.event.UpdateDataPoints;
import com.tordalia.app.event.UpdateWeekPoints;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.message.DNAMessageType;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.CarDataFragment;
import com.tordalia.app.ui.fragment.MainHomeFragment;
import com.tordalia.app.ui.fragment.MineFragment;
import com.tordalia.app.ui.fragment.MyCarMapFragment;
import com.tordalia.app.ui.widget.CustomViewPager;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.StatusBarUtil;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.app.utils.Utils;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.MyCardManager;
import com.tordalia.fitcar.R;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.event.UpdateCarChangeEvent;
import com.tordalia.oxygen.event.UpdateCarInfoFirstEvent;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.viewpage.IconPagerAdapter;
import com.tordalia.oxygen.xthird.viewpage.TabFixedPageIndicator;
import com.tordalia.roadlens.fragment.RoadLensHomeFragment;
import com.iapppay.sdk.main.IAppPay;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MainTabActivity extends BaseActivtiy
{

	/**
	 * Uses GONE rather than INVISIBLE, so a hidden indicator also takes no space in the layout.
	 */
	public void setmIndicatorShow(boolean show) {
		if (show)
			mIndicator.setVisibility(View.VISIBLE);
		else
			mIndicator.setVisibility(View.GONE);
	}

	private LinearLayout llMain;

	/**
	 * The platform broadcasts this action when network connectivity changes; the receiver for it
	 * is registered in onCreate and unregistered in onDestroy.
	 */
	private final String ACTION_CONNECTIVITY_CHANG = "android.net.conn.CONNECTIVITY_CHANGE";
	private BroadcastReceiver mBroadcastReceiver;

	TabFixedPageIndicator mIndicator = null;
	CustomViewPager mPager = null;

	FragmentPagerAdapter adapter;

	/**
	 * Filled once by the TabAdapter constructor: index 0 MainHomeFragment, 1 MyCarMapFragment, 2
	 * CarDataFragment, 3 MineFragment. Every cast of an entry elsewhere in this class depends on
	 * that order.
	 */
	private Fragment[] datas = new Fragment[4];
	/**
	 * Makes the launch handling in onWindowFocusChanged run only on the first focus gain, not on
	 * every return to this window.
	 */
	private boolean isFirst = true;

	RereshMyCarsReciver mRereshCarsReceiver;
	OFAlertDialog dialog;
	ChatConfiguration mConfig;
	/**
	 * Set by the first back press and cleared by a delayed task 2000 ms later; a second press
	 * while it is still true exits the app.
	 */
	private boolean doubleBackToExit = false;

	private void resetLocal() {
		// Only the language codes are compared. If the JVM default and the resource configuration
		// disagree, for example default "en" and resources "zh", the JVM default becomes
		// simplified Chinese; the resource configuration itself is not changed.
		Locale locale = Locale.getDefault();
		Locale resourceLocal = MainTabActivity.this.getResources()
				.getConfiguration().locale;
		if (!locale.getLanguage().equals(resourceLocal.getLanguage())) {
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resetLocal();
		setContentView(R.layout.main_tabs);
		IAppPay.init(this, 1, "YOUR_IAPPPAY_APP_ID");
		
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (!"demo".equalsIgnoreCase(MyApplication.getPref().username)) {
				}
			}
		};

		llMain = (LinearLayout) findViewById(R.id.ll_main);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_CONNECTIVITY_CHANG);
		registerReceiver(mBroadcastReceiver, intentFilter);

		// The TabAdapter constructor fills datas, so the page listener, uiFinish and
		// onWindowFocusChanged may index it only after this point.
		adapter = new TabAdapter(getSupportFragmentManager());

		mPager = (CustomViewPager) findViewById(R.id.pager);
		mIndicator = (TabFixedPageIndicator) findViewById(R.id.indicator);
		mPager.setAdapter(adapter);

		// With four pages, a limit of 3 keeps every page within reach of the current one, so once
		// created the fragment views are not torn down when the user switches tabs.
		mPager.setOffscreenPageLimit(3);

		// The indicator takes over the pager's page-change callbacks, so the listener is set on
		// the indicator, not on the pager.
		mIndicator.setViewPager(mPager);// 必须在viewpager设置后
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The translucent status-bar view that StatusBarUtil adds is expected as the
				// second child of the content frame. Its id is checked before recoloring, so a
				// different view at that index is left alone.
				ViewGroup decorViews = (ViewGroup) findViewById(android.R.id.content);
				int white = getResources().getColor(R.color.white);
				// Tab 0 tints the status bar white with the alpha the home fragment reports, so it
				// follows that fragment's own fade; tabs 1 to 3 use alpha 0, a fully transparent
				// bar. Each branch also logs a click with the tab's title.
				if (position == 0) {
					if (decorViews != null) {
						View decorView = decorViews.getChildAt(1);
						if (decorView != null
								&& decorView.getId() == R.id.statusbarutil_translucent_view) {
							decorView
									.setBackgroundColor(
											Utils.getColorWithAlpha(
													((MainHomeFragment) datas[0])
															.getmAlpha(),
													white));
						}

					}

					addaddFunctionClicks("1", "",
							getString(R.string.menu_firstpage));
				} else if (position == 1) {

					addaddFunctionClicks("1", "",
							getString(R.string.roadlens_mycar));
					if (decorViews != null) {
						View decorView = decorViews.getChildAt(1);
						if (decorView != null
								&& decorView.getId() == R.id.statusbarutil_translucent_view) {
							decorView.setBackgroundColor(Utils
									.getColorWithAlpha(0.0F, white));
						}
					}
				} else if (position == 2) {
					addaddFunctionClicks("1", "",
							getString(R.string.statistics));
					if (decorViews != null) {
						View decorView = decorViews.getChildAt(1);
						if (decorView != null
								&& decorView.getId() == R.id.statusbarutil_translucent_view) {
							decorView.setBackgroundColor(Utils
									.getColorWithAlpha(0.0F, white));
						}
					}

				} else if (position == 3) {
					addaddFunctionClicks("1", "",
							getString(R.string.main_mine));
					if (decorViews != null) {
						View decorView = decorViews.getChildAt(1);
						if (decorView != null
								&& decorView.getId() == R.id.statusbarutil_translucent_view) {
							decorView.setBackgroundColor(Utils
									.getColorWithAlpha(0.0F, white));
						}
					}
				}
				((MainHomeFragment) datas[0]).setClose();

				// Entering tab 1 sets the static showPlay flag, which onKeyUp reads, and starts
				// the map task and road-lens playback. Moving to any other tab clears the flag and
				// pauses playback if that fragment exists.
				if (position == 1) {
					if (datas == null)
						return;
					if (datas[position] != null) {
						RoadLensHomeFragment.showPlay = true;
						((MyCarMapFragment) datas[position]).startTask();
						((MyCarMapFragment) datas[position]).roadlensPlay();
					}
				} else {
					RoadLensHomeFragment.showPlay = false;
					if (datas[1] != null)
						((MyCarMapFragment) datas[1]).roadlensPause();
				}

				// On the data tab, the inner pager's current page picks the refresh event: page 0
				// posts UpdateDataPoints and page 1 posts UpdateWeekPoints. Either event is posted
				// only when a default car exists and is bound.
				if (position == 2 && datas != null) {
					if (datas[position] != null) {
						if (((CarDataFragment) datas[position]).getViewPager() != null) {
							int curItem = ((CarDataFragment) datas[position])
									.getViewPager().getCurrentItem();
									if (curItem == 0
											&& MyApplication.getDefaultCar() != null
											&& MyApplication.getDefaultCar()
											.isBinded())
										EventBus.getDefault().post(new UpdateDataPoints());
								if (curItem == 1
										&& MyApplication.getDefaultCar() != null
										&& MyApplication.getDefaultCar()
										.isBinded())
									EventBus.getDefault().post(new UpdateWeekPoints());
						}
					}
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int pos) {
			}
		});
		// The user name read from default shared preferences decides whether the chat service
		// runs; onNewIntent repeats the same check with this same object.
		mConfig = new ChatConfiguration(
				PreferenceManager.getDefaultSharedPreferences(this));
		MyApplication app = (MyApplication) getApplication();
		if (!"demo".equalsIgnoreCase(mConfig.userName)) {
			app.startXmppService();
		} else {
			app.stopXmppService();
		}
		// The card manager is flagged with the user name before getCard loads the card.
		MyCardManager.setMyCardFlag(mConfig.userName);
		MyCardManager.getInstance().getCard(this);

		registerReciver();

		// Needed for onEventMainThread(NoticeRefreshDataEvent) to be delivered; onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);

		getIntent().getBooleanExtra("fromRegister", false);
		// Only this first load passes true and shows a progress HUD; receiver and event-driven
		// reloads pass false.
		getMyCar(true);
		
		// This inserts the translucent status-bar view that onPageSelected later looks up and
		// recolors.
		StatusBarUtil.setTranslucentForImageViewAndFragment(this, 0);
		
		// The reply is handled in uiSuccess under the thread name "getNewMsgCount".
		getMessageCount();
		
	}

	@Override
	public void onResume() {
		super.onResume();

		// A downloaded update is pending when "is_show_up" is "1" and a path is saved. The install
		// is launched and both keys are reset, so it is offered only once. If the flag is "1" but
		// the path is empty, nothing is reset and the check repeats on every resume.
		SharedPreferences preferences = getSharedPreferences(
				"download_new_apk", MODE_PRIVATE);
		String showData = preferences.getString("is_show_up", "0");
		if (showData.equals("1")) {
			String savedPath = preferences.getString("is_show_up_path", "");
			if (!TextUtils.isEmpty(savedPath)) {
				AndroidUtils.update(getApplicationContext(), savedPath);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("is_show_up", "0");
				editor.putString("is_show_up_path", "");
				editor.commit();
			}
		}

	}

	// 获取当前TAB 索引
	public int getCurTabSelectIndex() {
		// Returns 0 before the pager has been looked up in onCreate.
		return (null == mPager) ? 0 : mPager.getCurrentItem();
	}

	public boolean isSelectMyCar() {
		return 1 == getCurTabSelectIndex();
	}

	/**
	 * Reloads the car list without a progress dialog each time another component sends the
	 * "com.tordalia.cars.receiver" broadcast.
	 */
	private class RereshMyCarsReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			Logs.d(TAG, "onReceive RereshMyCarsReciver----");
			getMyCar(false);
		}

	}

	/**
	 * Called from onCreate while the field is still null, so a new receiver is created and
	 * registered for "com.tordalia.cars.receiver".
	 */
	private void registerReciver() {
		if (mRereshCarsReceiver == null) {
			mRereshCarsReceiver = new RereshMyCarsReciver();
		} else {
			unregisterReceiver(mRereshCarsReceiver);
			mRereshCarsReceiver = null;
		}

		registerReceiver(mRereshCarsReceiver, new IntentFilter(
				"com.tordalia.cars.receiver"));

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	/**
	 * EventBus delivers each NoticeRefreshDataEvent here on the main thread; the car list is
	 * reloaded silently.
	 */
	public void onEventMainThread(NoticeRefreshDataEvent event) {
		getMyCar(false);
	}

	/**
	 * The thread name "availableObjList" tags the request so that uiSuccess, uiError and uiFinish
	 * can route its reply. showDialog is passed to netPost, and uiFinish later casts msg.object to
	 * Boolean for the home fragment.
	 */
	private void getMyCar(boolean showDialog) {
		String strGetPackageData = null;
		if (showDialog) {
			showProgressHUD("", "availableObjList");
		}
		strGetPackageData = PackagePostData.availableObjList();
		netPost("availableObjList", strGetPackageData,
				AvailableObjListBean.class, showDialog);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases location updates, the bus subscription and both receivers; the null checks
		// cover receivers that were never created.
		LocManager.getInstance().destroyLocation();
		EventBus.getDefault().unregister(this);
		if (mRereshCarsReceiver != null) {
			unregisterReceiver(mRereshCarsReceiver);
			mRereshCarsReceiver = null;
		}
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Cars whose lpno equals "" are dropped, and the rest go to the card manager and to
		// preferences as JSON under "mycars". The default car is the first car when no id is
		// saved; otherwise it is the car whose objId matches the saved id, falling back to the
		// first car when none matches.
		if ("availableObjList".equals(msg.threadName)) {
			AvailableObjListBean response = (AvailableObjListBean) msg.responsebean;
			ArrayList<CarInfo> carlist = null;
			carlist = response.detail.privateList;
			ArrayList<CarInfo> newCarList = new ArrayList<CarInfo>();
			SharedPreferences sharepre = UserPrefenrence
					.getSharedPreferences(this);
			SharedPreferences.Editor editor = sharepre.edit();
			if (null != carlist && carlist.size() > 0) {
				newCarList.clear();
				for (int k = 0; k < carlist.size(); k++) {
					CarInfo carInfo = carlist.get(k);
					// Only an empty string is compared, so a car with a null lpno is kept.
					if (!"".equals(carInfo.lpno))
						newCarList.add(carInfo);
				}

			}
			if (newCarList != null && newCarList.size() > 0) {

				MyCardManager.getInstance().putCarInfo(this, newCarList);

				editor.putString("mycars",
						OFJsonUtil.getJsonFromObject(newCarList));
				editor.commit();
				int defaultIndex = 0;
				CarInfo defaultCarInfo = null;
				if (TextUtils.isEmpty(MyApplication.getPref().defaultPrivObjId)) {
					defaultCarInfo = newCarList.get(0);
					defaultIndex = 0;
				} else {
					// The loop does not break, so with duplicate objIds the last match wins. For
					// example, with cars [A, B, C] and B's id saved, the default index becomes 1.
					for (int i = 0; i < newCarList.size(); i++) {
						CarInfo cInfo = newCarList.get(i);
						if (MyApplication.getPref().defaultPrivObjId
								.equals(cInfo.objId)) {
							defaultCarInfo = cInfo;
							defaultIndex = i;
						}
					}

				}
				if (defaultCarInfo == null) {
					// the saved default car is no longer in the list
					defaultCarInfo = newCarList.get(0);
					defaultIndex = 0;
				}
				MyApplication.setDefaultCar(defaultCarInfo);
				editor.putInt("defaultPrivIndex", defaultIndex);
				// A null objId is stored as "" so that the preference is always written.
				editor.putString("defaultPrivObjId",
						defaultCarInfo.objId == null ? "" : defaultCarInfo.objId);
				editor.commit();
			} else {
				// An empty or missing list clears the cached cars, the stored JSON and the default
				// car.
				MyCardManager.getInstance().putCarInfo(this, null);
				editor.putString("mycars", null);
				editor.commit();

				MyApplication.setDefaultCar(null);
			}

			CarInfo crInfo = MyApplication.getDefaultCar();

			if (!"demo".equalsIgnoreCase(MyApplication.getPref().username)) {
				// Because && binds tighter than ||, being on the road Wi-Fi alone picks the
				// road-lens title even when there is no default car. Demo users always get the
				// plain title.
				if (crInfo != null && crInfo.isBindedRoadlens() || RoadLensHomeFragment.isRoadWifi(this))
					setTabText("路眼");
				else
					setTabText("我的车辆");
			} else {
				setTabText("我的车辆");
			}

			// Both events are posted after the default car has been set, so subscribers read the
			// new state.
			EventBus.getDefault().post(new UpdateCarInfoFirstEvent(false));
			EventBus.getDefault().post(new UpdateCarChangeEvent());

		} else if ("getNewMsgCount".equals(msg.threadName)) {
			// msgTypes and count are parallel lists paired by index into the app-wide
			// messageCounts map, and Integer.valueOf throws on a non-numeric count. Entries from
			// earlier replies stay in the map. The counts for the known type codes, used as string
			// keys, are then summed; for example, types {1, 2} with map {"1":3, "5":2} sum to 3.
			// Only a positive sum sends the "com.tordalia.msg.receiver" broadcast.
			Integer[] mType = DNAMessageType.getTypes();
			GetNewMsgCountBean responseBean = (GetNewMsgCountBean) msg.responsebean;
			List<String> msgtypes = responseBean.detail.msgTypes;
			List<String> count = responseBean.detail.count;
			if (MyApplication.messageCounts == null)
				MyApplication.messageCounts = new HashMap<String, Integer>();
			for (int i = 0; i < msgtypes.size(); i++) {
				MyApplication.messageCounts.put(msgtypes.get(i),
						Integer.valueOf(count.get(i)));
			}
			int numcount = 0;
			for (int j = 0; j < mType.length; j++) {
				String temp = String.valueOf(mType[j]);
				if (null != MyApplication.messageCounts.get(temp)) {
					int num = MyApplication.messageCounts.get(temp);
					numcount += num;
				}
			}
			if (numcount > 0) {
				Intent intentnum = new Intent("com.tordalia.msg.receiver");
				sendBroadcast(intentnum);
			}

		}
		// The base class handles every reply after this class's own routing, including thread
		// names not matched here.
		super.uiSuccess(msg);
	}

	@Override
	public void uiError(OFNetMessage msg) {
		if ("availableObjList".equals(msg.threadName)) {
			// On failure the card manager gets an empty list rather than null, unlike the
			// empty-success path. The same two events are posted, so the screens show that there
			// is no car.
			MyCardManager.getInstance().putCarInfo(this,
					new ArrayList<CarInfo>());
			SharedPreferences sharepre = UserPrefenrence
					.getSharedPreferences(this);
			SharedPreferences.Editor editor = sharepre.edit();
			editor.putString("mycars", null);
			editor.commit();

			MyApplication.setDefaultCar(null);

			EventBus.getDefault().post(new UpdateCarInfoFirstEvent(false));
			EventBus.getDefault().post(new UpdateCarChangeEvent());
		}
	}

	/**
	 * 修改tab中的文本
	 *
	 * @param title
	 */
	public void setTabText(String title) {
		// The child at index 1 of the container from getIcs must be a TextView, or the cast fails;
		// this is the tab 1 label.
		View view = mIndicator.getIcs().getChildAt(1);
		TextView tv = (TextView) view;
		tv.setText(title);
	}

	/**
	 * The page count follows the length of the tab_name array, while ICONS and datas hold four
	 * entries, so that array must not have more than four names.
	 */
	class TabAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

		private String[] CONTENT = getResources().getStringArray(R.array.tab_name);

		private final int[] ICONS = new int[] {
				R.drawable.home_page_icon_selector,
				R.drawable.mycar_icon_indicator_selector,
				R.drawable.data__icon_indicator_selector,
				R.drawable.person_center_icon_indicator_selector };

		public TabAdapter(FragmentManager fm) {
			super(fm);
			// Each new adapter replaces all four fragments in the shared array.
			datas[0] = new MainHomeFragment();
			datas[1] = new MyCarMapFragment();
			datas[2] = new CarDataFragment();
			datas[3] = new MineFragment();

		}

		@Override
		public int getIconResId(int index) {
			return ICONS[index];
		}

		@Override
		public String getPageTitle(int position) {

			return CONTENT[position];
		}

		@Override
		public Fragment getItem(int postion) {

			return datas[postion];
		}

		@Override
		public int getCount() {

			return CONTENT.length;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
			// so pages are rebuilt instead of kept.
			return POSITION_NONE;
		}
	}

	public void onClick4S(View view) {
		Intent myIntent = new Intent(this, ServiceFor4SActivity.class);
		this.startActivity(myIntent);
	}

	public void onClickBox(View view) {
		Intent myIntent = new Intent(this, ServiceForFriendActivity.class);
		this.startActivity(myIntent);
	}

	public void onClickMsg(View view) {
		Intent myIntent = new Intent(this, MessageTypeActivity.class);
		this.startActivity(myIntent);
	}

	public void onClickRescue(View view) {
		// The rescue click is logged with its function code before the SOS list opens.
		addaddFunctionClicks("1", "YJYJ", "sos一键救援");
		Intent myIntent = new Intent(this, SosPositionListActivity.class);
		this.startActivity(myIntent);
	}

	private int getScreenOri() {
		return this.getResources().getConfiguration().orientation;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While road-lens playback is showing in landscape, the first back press only
			// broadcasts a request to return to portrait and is consumed.
			if (RoadLensHomeFragment.showPlay
					&& getScreenOri() == Configuration.ORIENTATION_LANDSCAPE) {

				sendBroadcast(new Intent("change_orientation_filter")
						.putExtra("change_orientation", false));
				return true;
			}

			// The first back press arms the flag, shows a toast and returns false; a second press
			// within 2000 ms exits through the activity stack and is consumed.
			if (doubleBackToExit) {
				ActivityStack.getActivityManager().AppExit();
			} else {
				doubleBackToExit = true;
				Toast.makeText(this, getString(R.string.double_back_exit),
						Toast.LENGTH_SHORT).show();

				// The Handler posts to this thread's looper, here the main thread, so the flag is
				// cleared on the UI thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						doubleBackToExit = false;
					}
				}, 2000);
				return false;
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public void showSkipDialog(int messageId, final boolean vehicleEdit,
							   final Object object) {
		// A new dialog is built on each call, and this local shadows the cached dialog field.
		OFAlertDialog dialog = new OFAlertDialog(MainTabActivity.this);
		dialog.setTitles(R.string.notice);
		dialog.setMessage(messageId);
		dialog.setPositiveButton(R.string.go_to, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without vehicle edit, the no-vehicle message opens the add-car screen. Any other
				// message copies the default car into a Vehicle, stores it in the app transfer
				// store under "carInfo" and opens the plate screen, falling back to add car when
				// there is no default car.
				if (!vehicleEdit) {
					if (messageId == R.string.notice_no_vehicle) {
						startActivity(new Intent(MainTabActivity.this,
								CarAddActivity.class));
					} else {
						Intent intent = new Intent(MainTabActivity.this,
								CarSetNoActivity.class);
						VehicleBean.Vehicle vehicle = new VehicleBean.Vehicle();
						if (MyApplication.getDefaultCar() == null) {
							startActivity(new Intent(MainTabActivity.this,
									CarAddActivity.class));
						} else {
							CarInfo carinfo = MyApplication.getDefaultCar();
							vehicle.objId = carinfo.objId;
							vehicle.isbind = String.valueOf(carinfo.isBind);
							vehicle.lpno = carinfo.lpno;
							vehicle.idName = carinfo.idName;
							MyApplication.putToTransfer("carInfo", vehicle);
							startActivity(intent);
						}
					}
				} else if (object != null) {
					VehiclePropertyBean.BasicProperty vehicleBasicInfo = (VehiclePropertyBean.BasicProperty) object;
					String json = OFJsonUtil
							.getJsonFromObject(vehicleBasicInfo);

					Intent it = new Intent(MainTabActivity.this,
							MyVehcileBasicEdit.class);
					it.putExtra("json", json);
					startActivity(it);
				}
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
	}

	public void showHabitDialog(String message, final boolean addcar) {
		// Like showSkipDialog: a false addcar opens the add-car screen, and true opens the plate
		// screen with the default car, falling back to add car when there is none.
		OFAlertDialog dialog = new OFAlertDialog(MainTabActivity.this);
		dialog.setTitles(R.string.notice);
		dialog.setMessage(message);
		dialog.setPositiveButton(R.string.go_to, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!addcar) {
					startActivity(new Intent(MainTabActivity.this,
							CarAddActivity.class));
				} else {
					Intent intent = new Intent(MainTabActivity.this,
							CarSetNoActivity.class);
					VehicleBean.Vehicle vehicle = new VehicleBean.Vehicle();
					if (MyApplication.getDefaultCar() == null) {
						startActivity(new Intent(MainTabActivity.this,
								CarAddActivity.class));
					} else {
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
	}

	public void showSerContactOutofdateDialog() {
		// The dialog is built once and cached in the field, so its message and buttons are set
		// only on the first call and later calls just reshow it.
		if (dialog == null) {
			dialog = new OFAlertDialog(this);
			dialog.setTitles(R.string.notice);
			dialog.setMessage(R.string.issercontactoutofdate);
			dialog.setPositiveButton(getString(R.string.outofdate_msg1));
			dialog.setNegativeButton(getString(R.string.outofdate_msg2));
			dialog.setPositiveButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The default car's objId and lpno are read when the button is clicked, not
					// when the dialog is built.
					Intent newIntent = new Intent(MainTabActivity.this,PaymentPackageListActivity.class);
					newIntent.putExtra("vehicleId", MyApplication.getDefaultCar().objId);
					newIntent.putExtra("lpno", MyApplication.getDefaultCar().lpno);
					startActivity(newIntent);
				}
			});

		}
		if (!dialog.isShowing()) {
			dialog.show();
		}

	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		// The Boolean that getMyCar passed in comes back as msg.object and tells the home fragment
		// how to initialise its data.
		if ("availableObjList".equals(msg.threadName) && datas[0] != null)
			((MainHomeFragment) datas[0]).initData((Boolean) msg.object);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && isFirst) {
			Log.d("launch app time",
					"launch app time " + Utils.getNowTime());
			isFirst = false;
			Intent intent = getIntent();
			int index = intent.getIntExtra("index", -1);
			// An "index" extra selects a tab. A "Data" extra of 0 or 1 also selects that page
			// inside the data tab and posts the matching refresh event.
			if (index != -1) {
				mIndicator.setCurrentItem(index);
				int dataPage = intent.getIntExtra("Data", -1);
				if (dataPage == 1) {
					((CarDataFragment) datas[2]).getIndicator().setCurrentItem(1);
					EventBus.getDefault().post(new UpdateWeekPoints());
				}
				if (dataPage == 0) {
					((CarDataFragment) datas[2]).getIndicator().setCurrentItem(0);
					EventBus.getDefault().post(new UpdateDataPoints());
				}
			} else {
				// When the user has not checked in today, a marker is written under userId plus
				// today's midnight in milliseconds, with that same string as its value.
				if (!"true".equals(MyApplication.getPref().hasDailyAttendence)) {
					SharedPreferences sharep = UserPrefenrence
							.getSharedPreferences(this);
					SimpleDateFormat formater = new SimpleDateFormat(
							"yyyy-MM-dd");
					// If parsing fails, time stays 0, so the key becomes the userId followed by
					// "0".
					long time = 0;
					try {
						time = formater.parse(
								TimeUtil.getNowTime("yyyy-MM-dd")).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					String t = sharep.getString(
							MyApplication.getPref().userId
									+ String.valueOf(time), "0");
					if ("0".equals(t)) {
					}
					SharedPreferences.Editor editor = sharep.edit();
					editor.putString(
							MyApplication.getPref().userId + String.valueOf(time),
							MyApplication.getPref().userId + String.valueOf(time));
					editor.commit();
				}
			}

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MyApplication app = (MyApplication) getApplication();
		// Re-evaluates the chat service with the configuration read in onCreate; preferences are
		// not read again here.
		if (!"demo".equalsIgnoreCase(mConfig.userName)) {
			app.startXmppService();
		} else {
			app.stopXmppService();
		}
	}

	public void getMessageCount() {
		UserPrefenrence up = MyApplication.getPref();
		String params = null;
		// Tagged "getNewMsgCount" so that uiSuccess routes the reply to the counting branch.
		params = PackagePostData.getNewMsgCount(up.userId);
		netPost("getNewMsgCount", params, GetNewMsgCountBean.class);
	}

	public void setTabInVisible() {
		if (mIndicator != null) {
			// new Handler() binds to the calling thread's looper, so these methods must be called
			// from a thread that has one. The change happens on a later turn of that loop, not
			// right away.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					mIndicator.setVisibility(View.GONE);
				}
			});
		}
	}
	
	public void setTabVisible() {
		if (mIndicator != null) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					mIndicator.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	//开始扫描二维码
		public void startCaptureActivity()
		{
			Intent intent = new Intent(this, ScanActivity.class);
			// The request code 1000 is matched in onActivityResult.
			this.startActivityForResult(intent, 1000);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only a successful scan with request code 1000 is handled; its text is forwarded in
			// the "scan" extra.
			if (requestCode == 1000 && resultCode == RESULT_OK) {
				String content = data.getStringExtra("SCAN_RESULT");
				Intent intent = new  Intent(this,LoginLuYanActivity.class);
				intent.putExtra("scan", content);
				startActivity(intent);
			}
		}
		
		public  void handlerScanCode(String content) {
			// Content that is not a URL is posted to the server as "scanQRCode", whose reply is
			// not matched in uiSuccess and so goes only to the base class. A URL opens the same
			// login screen as a camera scan.
			if (!AndroidUtils.isUrl(content)) {
				String params = PackagePostData.scanQRCode(content);
				netPost("scanQRCode", params, ScanQRCodeBean.class);
			}
			else{
				Intent intent = new  Intent(this,LoginLuYanActivity.class);
				intent.putExtra("scan", content);
				startActivity(intent);
			}
		}
		

}
