/*
 * Vehicle report screen that swaps pages in the fl_main container from a slide-out drawer and
 * fetches the current car's data for those pages. The drawer holds a seven-entry list, whose
 * clicks pick a page inside the driving-data fragment, and four text views that each replace the
 * container with another fragment. The current car is read from the ApplicationCallBack singleton.
 * On start, and on a car-change event, the activity sends three requests, and the report-list
 * request chains a fourth for one month's detail. Results go to subscribers as property,
 * report-list, month-report and exam events on the default EventBus, and the activity stays
 * registered on that bus from onCreate to onDestroy.
 */
package com.tordalia.vhr.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.network.NetWorkHelpInterf;
import com.tordalia.network.OFNetMessage;
import com.tordalia.network.OkHttpNetWork;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.event.UpdateCarInfoFirstEvent;
import com.tordalia.oxygen.interf.ApplicationCallBack;
import com.tordalia.oxygen.interf.IActionBarCarItem;
import com.tordalia.oxygen.widget.ToolActionBar;
import com.tordalia.vhr.Constants;
import com.tordalia.vhr.R;
import com.tordalia.vhr.base.BaseActivity;
import com.tordalia.vhr.base.PackagePostData;
import com.tordalia.vhr.bean.CarInfoBean;
import com.tordalia.vhr.bean.MonthReportBean;
import com.tordalia.vhr.bean.MonthReportDetailBean;
import com.tordalia.vhr.bean.ReportListDataBean;
import com.tordalia.vhr.bean.SelectItemBean;
import com.tordalia.vhr.bean.VehicleExamBean;
import com.tordalia.vhr.bean.VehiclePropertyBean;
import com.tordalia.vhr.bean.VehiclePropertyDataList;
import com.tordalia.vhr.event.MonthReportEvent;
import com.tordalia.vhr.event.ReportListEvent;
import com.tordalia.vhr.event.VehicleExamEvent;
import com.tordalia.vhr.event.VehiclePropertyEvent;
import com.tordalia.vhr.ui.adapter.SelectItemInfoAdapter;
import com.tordalia.vhr.ui.fragment.CarCommonInfoFragment;
import com.tordalia.vhr.ui.fragment.CarHealthFragment;
import com.tordalia.vhr.ui.fragment.CarPriceFragment;
import com.tordalia.vhr.ui.fragment.RunFileFragment;
import com.tordalia.vhr.ui.fragment.SalvageValueFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VhrMainActivity extends BaseActivity implements IActionBarCarItem {

    /**
     * Its first child is the page content that onDrawerSlide moves and scales, and mLinearLayout
     * is the drawer panel opened and closed by the right action-bar button.
     */
    private DrawerLayout mDrawerLayout;
    private ListView mListView;
    /**
     * Driving-data page, shown first on a fresh start; selectItem either turns its pager or
     * replaces it with a new instance.
     */
    private RunFileFragment mRunFileFragment;
    private FragmentManager mFragmentManager = getSupportFragmentManager();
    private FragmentTransaction mFragmentTransaction;
    private LinearLayout mLinearLayout;
    public ToolActionBar mActionBar;
    private CarInfo mCurrentCarInfo;
    private TextView car_health_tv, tvSalvage, tvCommonData ,car_price_tv;// 车辆健康随车工具
    private CarHealthFragment carHealthFragment;
    private SalvageValueFragment mSalvageValueFragment;
    private CarCommonInfoFragment  carCommonInfoFragment;
    private CarPriceFragment carPriceFragment;
    /**
     * Drawer entries in display order, where isSelect 1 marks the highlighted entry and 0 the
     * rest; the list index doubles as the page index passed to the driving-data fragment.
     */
    private List<SelectItemBean> datas = new ArrayList<SelectItemBean>();
    private SelectItemInfoAdapter selectItemInfoAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views are built so a car-change event posted during start-up
        // already reaches onEventMainThread; onDestroy undoes this.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_vhr_main);
        intView(savedInstanceState);
        // Must run after intView, because the click handlers use the text views and the fragments
        // that intView and initFragment create.
        setListener();
    }

    private void intView(Bundle savedInstanceState) {
        mActionBar = (ToolActionBar) findViewById(R.id.toolbar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll);
        initDrawerLayout();
        setActionBar();

        mListView = (ListView) findViewById(R.id.list_view);
        car_health_tv = (TextView) findViewById(R.id.car_health_tv);
        tvSalvage = (TextView) findViewById(R.id.tv_salvage);
        tvCommonData = (TextView) findViewById(R.id.tv_common_data);
        car_price_tv = (TextView) findViewById(R.id.car_price_tv);
        // The first entry starts selected (1) to match the driving-data fragment that initFragment
        // shows on a fresh start, which opens at page 0.
        SelectItemBean selectItemBean = new SelectItemBean(getString(R.string.vhr_driving_data), 1);
        datas.add(selectItemBean);
        selectItemBean = new SelectItemBean(getString(R.string.vhr_pk_information), 0);
        datas.add(selectItemBean);
        selectItemBean = new SelectItemBean(getString(R.string.vhr_suspected_crash_photos_video), 0);
        datas.add(selectItemBean);
        selectItemBean = new SelectItemBean(getString(R.string.vhr_violation_information), 0);
        datas.add(selectItemBean);
        selectItemBean = new SelectItemBean(getString(R.string.vhr_driving_behavior_statistics), 0);
        datas.add(selectItemBean);
        selectItemBean = new SelectItemBean(getString(R.string.vhr_maintenance_record), 0);
        datas.add(selectItemBean);
        selectItemBean = new SelectItemBean(getString(R.string.vhr_care_reminder), 0);
        datas.add(selectItemBean);
        selectItemInfoAdapter = new SelectItemInfoAdapter(this, datas);
        mListView.setAdapter(selectItemInfoAdapter);
        mListView.setOnItemClickListener(new DrawerItemClickListener());
        initFragment(savedInstanceState);

        // The car is taken from the shared ApplicationCallBack instance at creation; later changes
        // reach this field only through onEventMainThread.
        mCurrentCarInfo = ApplicationCallBack.getInstance().mCarInfo;
        mActionBar.setTitles(mCurrentCarInfo.lpno);
        // The three loads are independent requests; each reports back only by posting an event,
        // and getMsgList in turn triggers getMonthData.
        getCarData();
        getMsgList();
        getVehicleExamEvent();
    }

    private void setActionBar() {
        mActionBar.getTitlesView().setTextColor(getResources().getColor(R.color.white));
        mActionBar.showCar(this);
        mActionBar.setCarBtnIcon();
        mActionBar.setRightImageBackground();
        mActionBar.setmCarBtnBackground();
        mActionBar.setCarImage(R.drawable.home_nav_btn_car_change_light);
        mActionBar.setnoBackground();
        mActionBar.setLeftBtnBackground();
        // The left button behaves like the system back key.
        mActionBar.setLeftBtn(R.drawable.common_nav_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mActionBar.setRightImageBtn(R.drawable.vhr_right_button_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the drawer panel: closes it when it is open, otherwise opens it.
                if (mDrawerLayout.isDrawerOpen(mLinearLayout)) {
                    mDrawerLayout.closeDrawers();
                } else {
                    mDrawerLayout.openDrawer(mLinearLayout);
                }

            }
        });
    }

    private void setListener() {
        car_health_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the list highlight, since the chosen page is reached from a text view,
                // not from a list entry.
                setListNoBackageGround();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                // Replaces the container with the same carHealthFragment instance on every click,
                // so repeated clicks do not build new fragments.
                mFragmentTransaction.replace(R.id.fl_main, carHealthFragment);
                mFragmentTransaction.commit();
                mDrawerLayout.closeDrawers();
            }
        });

        tvCommonData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListNoBackageGround();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.fl_main, carCommonInfoFragment);
                mFragmentTransaction.commit();
                mDrawerLayout.closeDrawers();
            }
        });

        tvSalvage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListNoBackageGround();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.fl_main, mSalvageValueFragment);
                mFragmentTransaction.commit();
                mDrawerLayout.closeDrawers();
            }
        });


        car_price_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListNoBackageGround();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.fl_main, carPriceFragment);
                mFragmentTransaction.commit();
                mDrawerLayout.closeDrawers();
            }
        });
    }


    /**
     * Each handler in setListener replaces the container with one of the instances built here, so
     * they must exist before any click.
     */
    private void initFragment(Bundle savedInstanceState) {
        // Fragments are built on every start, but the driving-data page is shown only on a fresh
        // start; on a restore the fragment manager re-adds the fragments it saved.
        mRunFileFragment = new RunFileFragment();
        carHealthFragment = new CarHealthFragment();
        carPriceFragment = new CarPriceFragment();
        // Only the common-info page is built through a factory, with an empty string and 1 as its
        // arguments.
        carCommonInfoFragment = CarCommonInfoFragment.newInstance("",1);
        mSalvageValueFragment = new SalvageValueFragment();
        if (savedInstanceState == null) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.fl_main, mRunFileFragment);
            mFragmentTransaction.commit();
        }
    }


    private void initDrawerLayout() {
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Index 0 is the main content view; the drawer panel is a later child.
                View mContent = mDrawerLayout.getChildAt(0);
                float scale = 1 - slideOffset;
                // slideOffset runs from 0 (closed) to 1 (open), so rightScale goes from 1.0 down
                // to 0.8; halfway open, scale is 0.5 and rightScale is 0.8 + 0.1 = 0.9.
                float rightScale = 0.8f + scale * 0.2f;

                drawerView.setAlpha(1);
                // With a transparent scrim the moved content is not dimmed while the drawer is
                // out.
                mDrawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));

                // Push the content aside and shrink it around its right-middle edge as the menu opens
                mContent.setTranslationX(-drawerView.getMeasuredWidth() * slideOffset);

                // Scaling about the right edge at mid-height keeps that edge next to the sliding
                // drawer while the content shrinks toward it.
                mContent.setPivotX(mContent.getMeasuredWidth());
                mContent.setPivotY(mContent.getMeasuredHeight() / 2);
                mContent.invalidate();
                mContent.setScaleX(rightScale);
                mContent.setScaleY(rightScale);
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Does nothing here; this activity picks up the current car only in intView and
     * onEventMainThread.
     */
    @Override
    public void actionCarItem(CarInfo car) {

    }


    /**
     * Keeps exactly one entry highlighted and then switches the driving-data page to the clicked
     * position.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SelectItemBean selectItemBean = datas.get(position);
            selectItemBean.isSelect = 1;
            // The loop first clears any selected entry and then sets only the clicked one, so
            // after it exactly one entry has isSelect 1, whatever the earlier state.
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).isSelect == 1) {
                    datas.get(i).isSelect = 0;
                }
                if (i == position) {
                    datas.get(i).isSelect = 1;
                }
            }
            // Redraws the list so the new highlight shows before the page changes.
            selectItemInfoAdapter.notifyDataSetChanged();
            selectItem(position);
        }
    }


    /**
     * The list position is passed straight through as the page index, e.g. tapping the third entry
     * (position 2) shows page 2.
     */
    private void selectItem(int position) {
        if (mRunFileFragment != null) {
            // While the driving-data fragment is in the container, only its pager moves; after a
            // text-view page has replaced it, a new instance opened at this position is put back.
            if (mRunFileFragment.isAdded()) {
                mRunFileFragment.setViewPagerItem(position);
            } else {
                mRunFileFragment = RunFileFragment.newInstance("", position);
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.fl_main, mRunFileFragment);
                mFragmentTransaction.commit();
            }
        }
        // The drawer closes in both cases so the chosen page is visible.
        mDrawerLayout.closeDrawers();
    }

    /**
     * Called by EventBus on the main thread. The title is refreshed on every event, but data is
     * reloaded only when the event reports that the car changed.
     */
    public void onEventMainThread(UpdateCarInfoFirstEvent event) {
        mCurrentCarInfo = ApplicationCallBack.getInstance().mCarInfo;
        mActionBar.setTitles(mCurrentCarInfo.lpno);
        if (event.isCarHasChange) {
            getCarData();
            getMsgList();
            getVehicleExamEvent();
        }

    }


    private void getCarData() {
        // Without a car or its objId there is nothing to ask for, so no request is sent and no
        // event is posted.
        if (mCurrentCarInfo == null || TextUtils.isEmpty(mCurrentCarInfo.objId)) {
            return;
        }

        String params = PackagePostData.vehicleProperty(mCurrentCarInfo.objId);
        OFNetMessage message = new OFNetMessage();
        message.beanType = VehiclePropertyBean.class;
        // The response is parsed into VehiclePropertyBean, the type set on the message; the tag
        // passed first is this class's simple name.
        OkHttpNetWork.getInstance().postResponse(getClass().getSimpleName(), "https://saas.example/saasapi/saasapi", params, new NetWorkHelpInterf() {
            @Override
            public void uiSuccess(OFNetMessage msg) {
                VehiclePropertyBean vehiclePropertyBean = (VehiclePropertyBean) msg.responsebean;
                // Maps each label string to a value; labels are the keys, so two labels with the
                // same text keep only the value put last.
                Map<String, String> strings = new HashMap<>();
                strings.put(getString(R.string.vhr_brand_car_model), vehiclePropertyBean.detail.basicProperty.productName);
                strings.put(getString(R.string.vhr_car), vehiclePropertyBean.detail.basicProperty.styleName);
                strings.put(getString(R.string.vhr_frame_number), vehiclePropertyBean.detail.basicProperty.vin);
                strings.put(getString(R.string.vhr_date_on_board), vehiclePropertyBean.detail.basicProperty.registTime);
                // The insurance company entry takes a fixed string resource, not a value from the
                // response.
                strings.put(getString(R.string.vhr_insurance_company), getString(R.string.vhr_picc));
                strings.put(getString(R.string.vhr_policy_number), vehiclePropertyBean.detail.insurProperty.policyDetail);
                strings.put(getString(R.string.vhr_sales_company), vehiclePropertyBean.detail.salesProperty.salerVendor);
                strings.put(getString(R.string.vhr_sales_manager), vehiclePropertyBean.detail.salesProperty.salerStaff);
                strings.put(getString(R.string.vhr_sales_manager_tel), vehiclePropertyBean.detail.salesProperty.salerStaffPhone);
                List<CarInfoBean> lists = new ArrayList<CarInfoBean>();
                // Entries are copied in HashMap iteration order, which need not match the order of
                // the put calls above.
                for (Map.Entry<String, String> entry : strings.entrySet()) {
                    CarInfoBean carInfo = new CarInfoBean();
                    carInfo.name = entry.getKey();
                    carInfo.value = entry.getValue();
                    lists.add(carInfo);
                }
                VehiclePropertyDataList dataList = new VehiclePropertyDataList();
                dataList.carInfoBeanList.addAll(lists);
                VehiclePropertyEvent event = VehiclePropertyEvent.getInstance();
                event.setVehiclePropertyDataList(dataList);
                // Subscribers receive the label and value list through the event from
                // VehiclePropertyEvent.getInstance.
                EventBus.getDefault().post(event);
            }

            // On failure, error, finish or interruption nothing is posted and no state in this
            // activity changes.
            @Override
            public void uiFailure(OFNetMessage msg) {
            }

            @Override
            public void uiError(OFNetMessage msg) {
            }

            @Override
            public void uiFinish(OFNetMessage msg) {
            }

            @Override
            public void InterruptNet(String threadName) {

            }
        }, message, null);
    }

    private void getMsgList() {
        // Unlike the other loads, this request does not depend on mCurrentCarInfo; the current car
        // is applied later, in getMonthData.
        String params = PackagePostData.monthReportList(1, 1000);
        OFNetMessage message = new OFNetMessage();
        message.beanType = MonthReportBean.class;
        OkHttpNetWork.getInstance().postResponse(getClass().getSimpleName(), Constants.APP_ROADLENS_ENVIRONMENT.getPlantRoot(), params, new NetWorkHelpInterf() {
            @Override
            public void uiSuccess(OFNetMessage msg) {
                MonthReportBean monthReportBean = (MonthReportBean) msg.responsebean;
                List<MonthReportBean.DetailBean.ReportListBean> reportList = monthReportBean.detail.reportList;
                ReportListDataBean reportListDataBean = new ReportListDataBean();
                // The bean's map and month list and the shared mapTimeData are emptied before
                // refilling, so each response replaces the earlier one.
                reportListDataBean.mapTimeData.clear();
                reportListDataBean.mTime.clear();
                mapTimeData.clear();
                for (MonthReportBean.DetailBean.ReportListBean reportListBean : reportList) {
                    // Each report month becomes a key in both maps; a repeated month keeps only
                    // its last list in the map while the month list holds every occurrence.
                    reportListDataBean.mapTimeData.put(reportListBean.reportMonth, reportListBean.list);
                    mapTimeData.put(reportListBean.reportMonth, reportListBean.list);
                    reportListDataBean.mTime.add(reportListBean.reportMonth);
                }
                String mYear = "";
                String mMonth = "";
                try {
                    // Only the first month in the response is used. Text before the first dash
                    // becomes the year and the part after it is padded, e.g. a month part of 7
                    // becomes "07".
                    if (reportListDataBean.mTime != null && reportListDataBean.mTime.size() > 0) {
                        String t = reportListDataBean.mTime.get(0);
                        if (t.contains("-")) {
                            mYear = t.split("-")[0];
                            mMonth = formatNum(Integer.parseInt(t.split("-")[1]));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called after mapTimeData has been filled, because getMonthData looks the month
                // up there.
                getMonthData(mYear, mMonth);
                ReportListEvent event = ReportListEvent.getInstance();
                event.setReportListDataBean(reportListDataBean);
                EventBus.getDefault().post(event);
            }

            @Override
            public void uiFailure(OFNetMessage msg) {
            }

            @Override
            public void uiError(OFNetMessage msg) {
            }

            @Override
            public void uiFinish(OFNetMessage msg) {
            }

            @Override
            public void InterruptNet(String threadName) {

            }
        }, message, null);
    }

    /**
     * Report entries by month key, rebuilt by getMsgList and read by getMonthData to find this
     * car's record id.
     */
    public Map<String, List<MonthReportBean.DetailBean.ReportListBean.ListBean>> mapTimeData = new HashMap<>();

    private void getMonthData(String year, String month) {
        if (mCurrentCarInfo == null || TextUtils.isEmpty(mCurrentCarInfo.objId)) {
            return;
        }
        String recId = "";
        String lpno = mCurrentCarInfo.lpno;

        // Walks every month and, for the key equal to year-month, takes the recId of the first
        // entry whose plate equals the current car's lpno.
        if (mapTimeData != null && mapTimeData.size() > 0) {
            Iterator<Map.Entry<String, List<MonthReportBean.DetailBean.ReportListBean.ListBean>>> iterator = mapTimeData.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<MonthReportBean.DetailBean.ReportListBean.ListBean>> entry = iterator.next();
                List<MonthReportBean.DetailBean.ReportListBean.ListBean> entryValue = entry.getValue();
                if (entry.getKey().equals(year + "-" + month)) {
                    for (MonthReportBean.DetailBean.ReportListBean.ListBean bean : entryValue) {
                        if (!TextUtils.isEmpty(bean.licensePlateNo) && bean.licensePlateNo.equals(lpno)) {
                            recId = bean.recId;
                            // This break leaves only the inner loop; the outer loop keeps scanning
                            // the other months.
                            break;
                        }
                    }
                }
            }
        }

        // If no month matched or no entry had this plate, recId keeps its initial value and the
        // request is still sent with it.
        String params = PackagePostData.getMonthReportDetail(recId);
        OFNetMessage message = new OFNetMessage();
        message.beanType = MonthReportDetailBean.class;
        OkHttpNetWork.getInstance().postResponse(getClass().getSimpleName(), Constants.APP_ROADLENS_ENVIRONMENT.getPlantRoot(), params, new NetWorkHelpInterf() {
            @Override
            public void uiSuccess(OFNetMessage msg) {
                MonthReportDetailBean monthReportDetailBean = (MonthReportDetailBean) msg.responsebean;
                MonthReportEvent event = MonthReportEvent.getInstance();
                event.setMonthReportDetailBean(monthReportDetailBean);
                // The parsed detail is passed on through MonthReportEvent.getInstance; nothing
                // else in this activity uses it.
                EventBus.getDefault().post(event);

            }

            @Override
            public void uiFailure(OFNetMessage msg) {
            }

            @Override
            public void uiError(OFNetMessage msg) {
            }

            @Override
            public void uiFinish(OFNetMessage msg) {
            }

            @Override
            public void InterruptNet(String threadName) {

            }
        }, message, null);
    }


    private void getVehicleExamEvent() {
        // Same guard as getCarData: no request without a car objId.
        if (mCurrentCarInfo == null || TextUtils.isEmpty(mCurrentCarInfo.objId)) {
            return;
        }
        String params = PackagePostData.getVehicleExamEvent(mCurrentCarInfo.objId);
        OFNetMessage message = new OFNetMessage();
        message.beanType = VehicleExamBean.class;
        OkHttpNetWork.getInstance().postResponse(getClass().getSimpleName(), Constants.APP_ROADLENS_ENVIRONMENT.getPlantRoot(), params, new NetWorkHelpInterf() {
            @Override
            public void uiSuccess(OFNetMessage msg) {
                VehicleExamBean bean = (VehicleExamBean) msg.responsebean;
                VehicleExamEvent event = VehicleExamEvent.getInstance();
                event.setVehicleExamBean(bean);
                // The exam result goes to subscribers only through VehicleExamEvent.getInstance.
                EventBus.getDefault().post(event);

            }

            @Override
            public void uiFailure(OFNetMessage msg) {
            }

            @Override
            public void uiError(OFNetMessage msg) {
            }

            @Override
            public void uiFinish(OFNetMessage msg) {
            }

            @Override
            public void InterruptNet(String threadName) {

            }
        }, message, null);

    }


    /**
     * Sets every entry to 0, so no list item is highlighted while a text-view page is shown.
     */
    private void setListNoBackageGround() {
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).isSelect = 0;
        }
        selectItemInfoAdapter.notifyDataSetChanged();
    }


    /**
     * Pads to at least two digits: 3 gives "03", 12 stays "12", 123 stays "123".
     */
    private String formatNum(int num) {
        return String.format("%02d", num);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus from delivering car-change events to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
