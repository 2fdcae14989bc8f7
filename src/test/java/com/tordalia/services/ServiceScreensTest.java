/*
 * Builds four service screens under Robolectric and checks what they show from the rule's data:
 * the paged points record, the POI map with its marker and navigation, the dealer details and the
 * monthly fuel-cost chart. Tests that need a user log in before the activity is built. The map
 * tests read the AMap and its marker list through reflection on the fields aMap and markers.
 * scrollToEnd selects the last row to pull the next page, while poi() and chart() build the
 * Intents that their screens read.
 */
package com.tordalia.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonArray;
import com.tordalia.StubServerRule;
import com.tordalia.app.MyApplication;
import com.tordalia.app.chart.BarChart;
import com.tordalia.app.ui.activity.MerchantDescribeActivity;
import com.tordalia.app.ui.activity.PoiSearchResultMapActivity;
import com.tordalia.app.ui.activity.PointsRecordActivity;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.widget.PullListVeiwContainer;
import com.tordalia.fitcar.R;
import com.tordalia.oxygen.bean.CarInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** D4 points record, D5 POI map, D6 dealer details, D7 fuel-cost chart. */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private static Intent intent(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ListView scrollToEnd(ListView list) {
        // Selecting the last row and idling the main looper lets the list ask for its next page;
        // settle() runs before the count is read.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        StubServerRule.settle();
        return list;
    }

    @Test
    public void pointsRecordLoadsTenPerPageUntilTheLastPage() {
        server.login("13800000001");
        PointsRecordActivity a = Robolectric.buildActivity(PointsRecordActivity.class).setup().get();
        StubServerRule.settle();
        ListView list = ((PullListVeiwContainer) a.findViewById(R.id.pullContainer)).getListView();
        // Counts go 10, 20, then 23: pages of ten with three on the last, and a fourth scroll
        // leaves 23.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(20, scrollToEnd(list).getAdapter().getCount());
        assertEquals(23, scrollToEnd(list).getAdapter().getCount());
        // page 3 of 3 was the last
        assertEquals(23, scrollToEnd(list).getAdapter().getCount());
        // Index 22 is the 23rd row, the last record.
        assertEquals("+15 积分", text(list.getAdapter().getView(22, null, list), R.id.point_value));
    }

    @Test
    public void emptyPointsAccountShowsTheEmptyView() {
        server.login("zhangwei");
        PointsRecordActivity a = Robolectric.buildActivity(PointsRecordActivity.class).setup().get();
        StubServerRule.settle();
        ListView list = ((PullListVeiwContainer) a.findViewById(R.id.pullContainer)).getListView();
        assertEquals(0, list.getAdapter().getCount());
        // An empty account leaves no rows, with the empty view visible and showing its text.
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertEquals("暂无数据", ((TextView) list.getEmptyView()).getText().toString());
    }

    @Test
    public void pointsReplyThatDoesNotReadAsRecordsLeavesTheListEmpty() {
        server.login("zhangwei");
        // Stores a records array holding a bare string instead of record objects under the user's
        // id in services_points; the screen must end with no rows.
        JsonArray records = new JsonArray();
        records.add("+15");
        server.stub.data().getAsJsonObject("services_points").add(server.user("zhangwei").get("userId").getAsString(), records);
        PointsRecordActivity a = Robolectric.buildActivity(PointsRecordActivity.class).setup().get();
        StubServerRule.settle();
        assertEquals(0, ((PullListVeiwContainer) a.findViewById(R.id.pullContainer)).getListView().getAdapter().getCount());
    }

    private Intent poi(String type, int vendor) {
        // Holds the extras the map screen reads; isVendor 1 is the case in which the marker later
        // takes the icon at iconUrl.
        return intent(PoiSearchResultMapActivity.class).putExtra("poi_id", "p1").putExtra("poi_name", "众和4S店")
                .putExtra("poi_tele", "0851-85551234").putExtra("poi_address", "金阳北路88号")
                .putExtra("poi_type", type).putExtra("isVendor", vendor).putExtra("iconUrl", server.stub.baseUrl() + "/img/dealer.png")
                .putExtra("latitudeString", "26.64").putExtra("longitudeString", "106.63");
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(AMap map) throws Exception {
        Field f = AMap.class.getDeclaredField("markers");
        f.setAccessible(true);
        return (List<Marker>) f.get(map);
    }

    private static AMap map(PoiSearchResultMapActivity a) throws Exception {
        // aMap is declared on the activity's superclass, and getDeclaredField on the subclass
        // would throw NoSuchFieldException, so the superclass is used.
        Field f = a.getClass().getSuperclass().getDeclaredField("aMap");
        f.setAccessible(true);
        return (AMap) f.get(a);
    }

    @Test
    public void poiIsMarkedWithItsInfoAndNavigationStartsTowardsIt() throws Exception {
        PoiSearchResultMapActivity a = Robolectric.buildActivity(PoiSearchResultMapActivity.class, poi("4S店", 0))
                .setup().get();
        // Two seconds of looper time let the marker and camera be placed before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AMap map = map(a);
        assertEquals(1, markers(map).size());
        LatLng at = markers(map).get(0).getPosition();
        // The marker must sit exactly at the latitudeString and longitudeString values, 26.64 and
        // 106.63, with the camera centred on it.
        assertEquals(26.64, at.latitude, 1e-9);
        assertEquals(106.63, at.longitude, 1e-9);
        assertEquals(at, map.getCameraPosition().target);
        assertEquals("众和4S店\n电话：0851-85551234\n地址：金阳北路88号", text(a.getWindow().getDecorView(), R.id.infoView));
        assertEquals("众和4S店", a.mActionBar.getTitlesView().getText().toString());
        // btn_positionme must be INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_positionme).getVisibility());

        a.mActionBar.getRightButton().performClick();
        // The right button starts a baidumap navi Intent that gives latitude before longitude.
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("baidumap://map/navi?location=26.64,106.63"));
    }

    @Test
    public void rescuePointHasNoNavigationAndVendorGetsItsIconMarker() throws Exception {
        PoiSearchResultMapActivity a = Robolectric.buildActivity(PoiSearchResultMapActivity.class, poi("救援点", 1))
                .setup().get();
        assertTrue(a.mActionBar.getRightButton().getVisibility() != View.VISIBLE);
        // Idling alone does not bring the marker here, so the loop idles and sleeps 10 ms at a
        // time for up to five seconds.
        long end = System.currentTimeMillis() + 5000;
        while (markers(map(a)).isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(!markers(map(a)).isEmpty());
        // the marker of the load's start gives way to the one with the loaded icon
        for (end = System.currentTimeMillis() + 3000; markers(map(a)).size() < 2 && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After up to three more seconds the count is still one, so the icon marker replaced the
        // first rather than being added beside it.
        assertEquals(1, markers(map(a)).size());
        assertEquals(106.63, markers(map(a)).get(0).getPosition().longitude, 1e-9);
        // A rescue point hides the info view entirely.
        assertEquals(View.GONE, a.findViewById(R.id.infoView).getVisibility());
    }

    @Test
    public void dealerDetailsFillTheHostAndAnUnknownDealerIsToasted() {
        // Source "1" resolves d501 to a dealer; the same id with source "9" is unknown and only
        // produces a toast.
        MerchantDescribeActivity a = Robolectric.buildActivity(MerchantDescribeActivity.class,
                intent(MerchantDescribeActivity.class).putExtra("deptId", "d501").putExtra("source", "1")).setup().get();
        StubServerRule.settle();
        View root = a.getWindow().getDecorView();
        assertEquals("贵阳诚信二手车行", text(root, R.id.title));
        assertEquals("贵阳市观山湖区金阳北路88号", text(root, R.id.addr));
        assertEquals("0851-84112233", text(root, R.id.phone));
        assertEquals("品牌二手车", text(root, R.id.type));

        Robolectric.buildActivity(MerchantDescribeActivity.class,
                intent(MerchantDescribeActivity.class).putExtra("deptId", "d501").putExtra("source", "9")).setup();
        StubServerRule.settle();
        assertEquals("商家不存在", ShadowToast.getTextOfLatestToast());
    }

    private StatisticsChartActivity chart(String month) {
        server.login("13800000001");
        // Only objId is set, so the chart is requested for c1001 and the given month.
        CarInfo car = new CarInfo();
        car.objId = "c1001";
        MyApplication.setDefaultCar(car);
        StatisticsChartActivity a = Robolectric.buildActivity(StatisticsChartActivity.class,
                intent(StatisticsChartActivity.class).putExtra("month", month)).setup().get();
        StubServerRule.settle();
        return a;
    }

    @Test
    public void monthFuelChartShowsDailyBarsAndTotal() {
        StatisticsChartActivity a = chart("2026-11");
        // November gives a total of 525.0元 and 30 day bars, whose values are read by zero-based
        // index.
        assertEquals("525.0元", text(a.getWindow().getDecorView(), R.id.month_total_cost));
        LinearLayout box = (LinearLayout) a.findViewById(R.id.fuelCostChartContainer);
        BarChart.BarView bars = (BarChart.BarView) box.getChildAt(0);
        assertEquals(30, bars.days);
        assertEquals(120.0, bars.values[2], 1e-9);
        assertEquals(210.5, bars.values[21], 1e-9);
    }

    @Test
    public void monthWithoutDataKeepsUnknownTotalAndSaysSo() {
        StatisticsChartActivity a = chart("2026-09");
        // With no data the total keeps 未知, a toast says so, and the container still holds one
        // child.
        assertEquals("未知", text(a.getWindow().getDecorView(), R.id.month_total_cost));
        assertEquals("本月暂无数据", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((LinearLayout) a.findViewById(R.id.fuelCostChartContainer)).getChildCount());
    }
}
