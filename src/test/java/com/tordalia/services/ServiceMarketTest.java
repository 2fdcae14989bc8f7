/*
 * Exercises ServiceMarketActivity under Robolectric. Each test logs in a user and writes that
 * user's cars from the rule's data into preferences and the default car. It then builds the market
 * with an optional province and taps services by name, checking which activity was started, which
 * toast appeared or which dialog came up. tap() advances the main looper first, finds the service
 * by name across the ServiceAdapter's columns, clicks its grid cell and returns the next started
 * Intent or null. opens() and refuses() wrap tap() for those two outcomes, and clickOk() confirms
 * the latest dialog.
 */
package com.tordalia.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.tordalia.StubServerRule;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.ServiceAdapter;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.countdown.CountDownActivity;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.*;
import com.tordalia.app.ui.activity.shake.ShakeNaviActivity;
import com.tordalia.app.ui.base.CommonWebActivity;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.fitcar.R;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.vhr.bean.QueryHisVehiclesBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** D1-D3: the service market started as the home tab's tool starts it, its items and dina:// routes. */
@RunWith(RobolectricTestRunner.class)
public class ServiceMarketTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** Logs in with these cars of the store as the car list, the first one default. */
    private void user(String account, String... objIds) {
        server.login(account);
        ArrayList<CarInfo> cars = new ArrayList<CarInfo>();
        // Cars are copied by objId from the data's "cars" array in the order of objIds, so the
        // first id given becomes the default and ids absent from the data are skipped. With no
        // ids, as in user("zhangwei"), mycars is stored as null and the default car is set to
        // null.
        for (String id : objIds) {
            for (JsonElement e : server.stub.data().getAsJsonArray("cars")) {
                if (id.equals(e.getAsJsonObject().get("objId").getAsString())) {
                    cars.add(new Gson().fromJson(e, CarInfo.class));
                }
            }
        }
        // commit() writes synchronously, so the activity built next reads this car list.
        UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("mycars", cars.isEmpty() ? null : new Gson().toJson(cars)).commit();
        MyApplication.setDefaultCar(cars.isEmpty() ? null : cars.get(0));
    }

    private ServiceMarketActivity market(String provinceId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ServiceMarketActivity.class);
        // provinceId is added only when given: with 520000 the market shows four columns, without
        // it three.
        if (provinceId != null) {
            i.putExtra("provinceId", provinceId);
        }
        ServiceMarketActivity a = Robolectric.buildActivity(ServiceMarketActivity.class, i).setup().get();
        StubServerRule.settle();
        return a;
    }

    private static Intent tap(ServiceMarketActivity a, String name) {
        // 1100 ms exceeds the one second within which a repeat tap is dropped, so successive
        // default taps each count.
        return tap(a, name, 1100);
    }

    /** Taps the service of that name waitMs after the previous tap; returns the screen it opened. */
    private static Intent tap(ServiceMarketActivity a, String name, long waitMs) {
        // Advances the main looper clock before tapping; a wait of 500 ms keeps the tap within a
        // second of the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs));
        ListView list = (ListView) a.findViewById(R.id.service_listview);
        ServiceAdapter columns = (ServiceAdapter) list.getAdapter();
        for (int c = 0; c < columns.getCount(); c++) {
            for (int i = 0; i < columns.getItem(c).columnList.size(); i++) {
                if (name.equals(columns.getItem(c).columnList.get(i).name)) {
                    // The grid comes from a freshly built column view rather than the one on
                    // screen, and is clicked with a null view and the item index as both position
                    // and id.
                    GridView grid = (GridView) columns.getView(c, null, list).findViewById(R.id.column_grid);
                    grid.performItemClick(null, i, i);
                    StubServerRule.settle();
                    // Null when the tap started nothing, which the refusal and dialog cases
                    // assert.
                    return shadowOf(a).getNextStartedActivity();
                }
            }
        }
        // A misspelled or missing name fails here instead of passing as a refusal.
        throw new AssertionError("no service " + name);
    }

    private static Intent opens(ServiceMarketActivity a, String name, Class<? extends Activity> screen) {
        Intent next = tap(a, name);
        // A null Intent is compared as null, with the service name as the message, so a failure
        // shows which service opened nothing.
        assertEquals(name, screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    private static void refuses(ServiceMarketActivity a, String name, int toast) {
        assertNull(name, tap(a, name));
        // Only the latest toast is read, so each refusal is checked right after its own tap.
        assertEquals(name, a.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    private static String started(Activity a) {
        // getNextStartedActivity returns null when nothing was started, which makes this throw
        // NullPointerException.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static void clickOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.of_alert_ok).performClick();
    }

    @Test
    public void marketShowsBannersAndTheColumnsOfItsProvince() {
        user("13800000001", "c1001");
        ServiceMarketActivity a = market("520000");
        // Three banner pages, then four columns for province 520000 against three for the default
        // list.
        assertEquals(3, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(4, ((ListView) a.findViewById(R.id.service_listview)).getAdapter().getCount());
        assertEquals(3, ((ListView) market(null).findViewById(R.id.service_listview)).getAdapter().getCount());
    }

    @Test
    public void serviceItemsOpenTheirScreensAndQuickRepeatsAreDropped() {
        user("13800000001", "c1001");   // a verified phone: the market asks, the fuel card opens
        ServiceMarketActivity a = market("520000");
        // Checks each Intent's extra: id s101, category 7, the inspect page under baseUrl, and
        // category 5.
        assertEquals("s101", opens(a, "洗车", MerchantListActivity.class).getStringExtra("id"));
        assertEquals(7, opens(a, "汽车美容", ServiceListActivity.class).getIntExtra("category", 0));
        assertEquals(server.stub.baseUrl() + "/web/inspect.html",
                opens(a, "车辆年检", CommonWebActivity.class).getStringExtra("url"));
        assertEquals(5, opens(a, "油卡充值", NewServiceListActivity.class).getIntExtra("category", 0));
        opens(a, "新车资讯", MarketDetailWebActivity.class);
        // a second tap within a second does nothing
        assertNull(tap(a, "洗车", 500));
    }

    @Test
    public void webServiceWithoutAConfiguredPageOpensNothing() {
        user("13800000001", "c1001");
        // Empties dataList in every home_serviceUrls entry of category "2"; the market is built
        // only afterwards, so it loads the emptied list.
        for (JsonElement e : server.stub.data().getAsJsonArray("home_serviceUrls")) {
            if ("2".equals(e.getAsJsonObject().get("category").getAsString())) {
                e.getAsJsonObject().add("dataList", new JsonArray());
            }
        }
        assertNull(tap(market(null), "车辆年检"));
    }

    @Test
    public void fuelCardNeedsARealAccountAndAVerifiedPhone() {
        user("demo", "c1000");
        // demo is refused with account_is_trial before any phone check is reached.
        refuses(market(null), "油卡充值", R.string.account_is_trial);
        user("zhangwei");   // not verified
        ServiceMarketActivity a = market(null);
        // zhangwei gets no Intent but a confirm dialog with confirm_phone_number, whose OK leads
        // to MobileApproveActivity.
        assertNull(tap(a, "油卡充值"));
        assertEquals(a.getString(R.string.confirm_phone_number), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.of_alert_message)).getText().toString());
        clickOk();
        assertEquals(MobileApproveActivity.class.getName(), started(a));
    }

    @Test
    public void guestIsKeptFromViolationsAndInteraction() {
        user("demo", "c1000");
        ServiceMarketActivity a = market(null);
        refuses(a, "违章查询", R.string.show_car_register_carnet);
        // For the guest, 车友互动 opens a dialog whose OK starts CommonLoginActivity and finishes the
        // market.
        assertNull(tap(a, "车友互动"));
        clickOk();
        assertEquals(CommonLoginActivity.class.getName(), started(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void routesNeedACarAndSomeABoundCar() {
        // Without cars each route below is refused with a toast: three with has_not_add_car,
        // booking with nosupportorder, and accounting and renewal with sffa_toast_msg.
        user("zhangwei");
        ServiceMarketActivity a = market(null);
        refuses(a, "车辆体检", R.string.has_not_add_car);
        refuses(a, "每日车价", R.string.has_not_add_car);
        refuses(a, "车辆PK", R.string.has_not_add_car);
        refuses(a, "在线预约", R.string.nosupportorder);
        refuses(a, "车辆记账", R.string.sffa_toast_msg);
        refuses(a, "服务续费", R.string.sffa_toast_msg);
        user("13800000001", "c1002");
        // With only c1002 the same routes give other toasts:
        // condition_index_notice_no_bind_vehicle for health and PK, and
        // notice_no_vehicle_registertime_displayDistance for daily price.
        a = market(null);
        refuses(a, "车辆体检", R.string.condition_index_notice_no_bind_vehicle);
        refuses(a, "车辆PK", R.string.condition_index_notice_no_bind_vehicle);
        refuses(a, "每日车价", R.string.notice_no_vehicle_registertime_displayDistance);
        // driving behaviour of an unbound car: the dialog leads to its setup
        assertNull(tap(a, "驾驶行为"));
        clickOk();
        assertEquals(CarSetNoActivity.class.getName(), started(a));
        // The car handed over through MyApplication's transfer store is c1002, the unbound one.
        assertEquals("c1002", ((VehicleBean.Vehicle) MyApplication.getFromTransfer("carInfo")).objId);
    }

    @Test
    public void routesOpenTheirScreensWhenTheirChecksPass() {
        user("13800000001", "c1001", "c1002");
        // A stored exam result type of "1" and score of "86" make 车辆体检 pass the score on as
        // scoreValue.
        UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("task_examResultType", "1").putString("task_examScore", "86").commit();
        ServiceMarketActivity a = market(null);
        assertEquals("86", tap(a, "车辆体检").getStringExtra("scoreValue"));
        Intent v = opens(a, "违章查询", TrafficPeccancyHistoryActivity.class);
        // The Intent carries the default car as a DetailBean whose isDefault is "1".
        assertEquals("1", ((QueryHisVehiclesBean.DetailBean) v.getSerializableExtra("carInfo")).isDefault);
        assertEquals(server.stub.baseUrl() + "/web/ubi.html", tap(a, "驾驶行为").getStringExtra("url"));
        opens(a, "每日车价", DailyVehiclePriceActivity.class);
        opens(a, "车辆PK", VehiclePKActivity.class);
        opens(a, "车友互动", CarNetMainActivity.class);
        opens(a, "精彩活动", MarketingActivity.class);
        opens(a, "在线预约", OnlineBooking.class);
        opens(a, "停车计时", CountDownActivity.class);
        opens(a, "续保计算", RenewalCalculationActivity.class);
        opens(a, "车辆保养", MaintainActivity.class);
        opens(a, "车辆记账", KeepAccountsActivity.class);
        opens(a, "服务续费", ServiceRenewalActivity.class);
        // The url is daijia_url formatted with LocManager's latitude and then longitude.
        assertEquals(String.format(MyApplication.daijia_url, LocManager.getInstance().getMyLatitude(),
                LocManager.getInstance().getMyLongitude()), tap(a, "代驾").getStringExtra("url"));
    }

    @Test
    public void serviceRenewalOfTheOnlyCarDependsOnItsBinding() {
        user("13800000001", "c1001");
        JsonArray cars = server.stub.data().getAsJsonArray("cars");
        // Removes c1002 walking backwards, so a removal never shifts an index that is still to be
        // read.
        for (int i = cars.size() - 1; i >= 0; i--) {
            if ("c1002".equals(cars.get(i).getAsJsonObject().get("objId").getAsString())) {
                cars.remove(i);
            }
        }
        ServiceMarketActivity a = market(null);
        // With c1001 the only car, renewal opens CarSetHasActivity and hands c1001 over through
        // the transfer store.
        opens(a, "服务续费", CarSetHasActivity.class);
        assertEquals("c1001", ((VehicleBean.Vehicle) MyApplication.getFromTransfer("carInfo")).objId);
        // Once every car has isBind 0, the same tap is refused with sffa_isbind_toast_msg.
        server.stub.data().getAsJsonArray("cars").forEach(e -> e.getAsJsonObject().addProperty("isBind", 0));
        refuses(a, "服务续费", R.string.sffa_isbind_toast_msg);
    }

    @Test
    public void shakeNavigationClosesATaskOlderThanFourHours() {
        user("13800000001", "c1001");
        ServiceMarketActivity a = market(null);
        opens(a, "摇一摇导航", ShakeNaviActivity.class);
        // A task whose startTime is one hour back resumes into route planning.
        NavigatePrefenrence.getSharedPreferences(a).edit().putString("taskId", "t1").putString("groupId", "g1")
                .putString("startTime", String.valueOf(System.currentTimeMillis() - 3600000L)).commit();
        opens(a, "摇一摇导航", DrivingRoutePlanactivity.class);
        NavigatePrefenrence.getSharedPreferences(a).edit()
                .putString("startTime", String.valueOf(System.currentTimeMillis() - 5 * 3600000L)).commit();
        // At five hours back the tap closes the task: g1 goes into home_closedNavGroups, groupId
        // is removed, and shake navigation opens again.
        opens(a, "摇一摇导航", ShakeNaviActivity.class);
        assertEquals("g1", server.stub.data().getAsJsonArray("home_closedNavGroups").get(0).getAsString());
        assertFalse(NavigatePrefenrence.getSharedPreferences(a).contains("groupId"));
    }
}
