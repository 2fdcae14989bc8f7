/*
 * Tests of MyyMapActivity: which markers an area load yields at each zoom, and what tapping each
 * kind of marker opens. Each test logs in and opens the map at the seed centre at zoom 15. ids()
 * flattens the vehicle, resource and grid lists into one list of strings, so a whole load can be
 * compared at once. reloadAt changes the zoom and presses the my-location button, which reloads
 * the area around the fix. Search tests drive MyySearchActivity and feed its result back to the
 * map.
 */
package com.tordalia.glance;

import static com.tordalia.glance.GlanceHost.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.amap.api.maps.CameraUpdateFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tordalia.StubServerRule;
import com.tordalia.myyAggregation.R;
import com.tordalia.myyAggregation.activity.MyyMapActivity;
import com.tordalia.myyAggregation.activity.MyySearchActivity;
import com.tordalia.myyAggregation.adapter.MyyNoAggregationContentVPAdapter;
import com.tordalia.myyAggregation.bean.Grid;
import com.tordalia.myyAggregation.bean.MyMarker;
import com.tordalia.myyAggregation.bean.Resource;
import com.tordalia.myyAggregation.bean.Vehicle;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** G1, G2: the glance map's area loads and its marker taps by kind and zoom. */
@RunWith(RobolectricTestRunner.class)
public class MyyMapTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    private MyyMapActivity a;

    @Before
    public void open() {
        server.login("13800000001");
        a = GlanceHost.openMap();
    }

    /**
     * The order is vehicles, then resources, then grids. A grid shows as its three counts:
     * "grid4/5/3" means online count 4, vehicle count 5 and resource count 3.
     */
    private static List<String> ids(MyyMapActivity a) {
        List<String> ids = new ArrayList<String>();
        for (Vehicle v : a.vehicleList) {
            ids.add(v.vehicleId);
        }
        for (Resource r : a.resourceList) {
            ids.add(r.resourceId);
        }
        for (Grid g : a.gridList) {
            ids.add("grid" + g.onlineRoadlensVehicleCount + "/" + g.vehicleCount + "/" + g.resourceCount);
        }
        return ids;
    }

    private int visible(int id) {
        return a.findViewById(id).getVisibility();
    }

    /** The map at zoom z around the fix, reloaded as the my-location button does. */
    private void reloadAt(float z) {
        // The camera moves first so that the reload triggered by the button uses the new zoom.
        // pass(2000) lets the area request answer.
        a.aMap.moveCamera(CameraUpdateFactory.zoomTo(z));
        a.findViewById(R.id.iv_location).performClick();
        pass(2000);
    }

    @Test
    public void firstFixLoadsTheAreaAndDragPinchAndMyLocationReload() {
        assertEquals(15f, a.aMap.getCameraPosition().zoom, 0.01);
        // zoom 15: the big group stays one grid, the small one opens into its members
        assertEquals("[v7, v6, r4, r5, grid4/5/3]", ids(a).toString());
        assertEquals(3, a.vp_content_list.getAdapter().getCount());

        // A drag of nine tenths of the width to the right moves the target more than 0.01 west of
        // the fix, into an area with no markers.
        GlanceHost.drag(a, a.mapView.getWidth() * 9 / 10);
        assertTrue(a.aMap.getCameraPosition().target.longitude < GlanceHost.CENTRE.lng - 0.01);
        assertEquals("[]", ids(a).toString());

        // The my-location button returns to the fix and reloads the same five items.
        a.findViewById(R.id.iv_location).performClick();
        pass(2000);
        assertEquals("[v7, v6, r4, r5, grid4/5/3]", ids(a).toString());

        // Fingers moving together to 0.4 of their gap zoom out below 14, where the expected load
        // is a single grid of 5/7/5.
        GlanceHost.pinch(a, 0.4f);
        assertTrue(a.aMap.getCameraPosition().zoom < 14);
        assertEquals("[grid5/7/5]", ids(a).toString());
    }

    @Test
    public void highZoomTapsOpenVehiclesResourcesAndTheBigPager() {
        // The first vehicle (v7) is expected to be offline: its tap shows a toast and leaves the
        // content list hidden.
        GlanceHost.tap(a, a.vehicleList.get(0));
        assertEquals(a.getString(R.string.myy_car_offline), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visible(R.id.fl_content_list));

        // A resource tap opens the content pager on that resource once its data has loaded.
        GlanceHost.tap(a, a.resourceList.get(0));
        pass(1000);
        assertEquals(View.VISIBLE, visible(R.id.fl_content_list));
        assertEquals("r4", ((Resource) contentItem()).resourceId);

        // The big grid's tap opens the big pager with seven members.
        GlanceHost.tap(a, a.gridList.get(0));
        assertEquals(View.VISIBLE, visible(R.id.myy_viewpager_lin_big));
        assertEquals(7, ((ViewPager) a.findViewById(R.id.myy_viewpager_6)).getAdapter().getCount());
    }

    @Test
    public void gridWithoutAVehicleListOpensAtHighZoom() {
        Grid grid = a.gridList.get(0);
        // Without a vehicle list, the big pager holds only the grid's three resources.
        grid.vehicleList = null;
        GlanceHost.tap(a, grid); // six or more: the big pager of its resources
        assertEquals(View.VISIBLE, visible(R.id.myy_viewpager_lin_big));
        assertEquals(3, ((ViewPager) a.findViewById(R.id.myy_viewpager_6)).getAdapter().getCount());
        grid.onlineRoadlensVehicleCount = "0";
        GlanceHost.tap(a, grid); // fewer than six: opened into its resources
        assertFalse(a.gridList.contains(grid));
        // The two resources already on the map plus the grid's three give five.
        assertEquals(2 + 3, a.resourceList.size());
    }

    /** The content page showing this caption (the kind of its item). */
    private View contentPage(int caption) {
        // Looks through the content pager's children until one shows the given caption.
        for (int i = 0;; i++) {
            View page = a.vp_content_list.getChildAt(i);
            if (a.getString(caption).equals(((TextView) page.findViewById(R.id.tv_real_time)).getText().toString())) {
                return page;
            }
        }
    }

    @Test
    public void videoPageSharesNothingBeforePlayingAndRecoversFromErrorsAndStops() {
        GlanceHost.tap(a, a.resourceList.get(0));
        pass(1000);
        // the picture r4 leaves the list: the video r5 takes its page
        MyyNoAggregationContentVPAdapter pages = (MyyNoAggregationContentVPAdapter) a.vp_content_list.getAdapter();
        pages.getDatas().remove(1);
        // notifyDataSetChanged makes the pager rebuild its pages from the shortened list.
        pages.notifyDataSetChanged();
        View video = contentPage(R.string.myy_video);
        video.findViewById(R.id.view_show_share).performClick();
        // Before the video has played, the share button starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());

        video.findViewById(R.id.iv_refresh).performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.pb_load).getVisibility());
        // The error is fired through the VideoView's listener: loading stops and the refresh
        // button returns.
        shadowOf((VideoView) video.findViewById(R.id.vv_video)).getOnErrorListener().onError(null, 1, 0);
        assertEquals(View.GONE, video.findViewById(R.id.pb_load).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_refresh).getVisibility());

        // Loading starts again, so the tap that follows is checked while a load is running.
        video.findViewById(R.id.iv_refresh).performClick();
        GlanceHost.tap(a, a.vehicleList.get(0)); // hides the content and stops its video
        assertEquals(View.GONE, video.findViewById(R.id.pb_load).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_content).getVisibility());
    }

    private MyMarker contentItem() {
        // The item the content pager currently shows, taken from its adapter's data at the current
        // index.
        return ((MyyNoAggregationContentVPAdapter) a.vp_content_list.getAdapter()).getDatas().get(a.vp_content_list.getCurrentItem());
    }

    @Test
    public void middleZoomGridOpensTheSmallPagerAndLowZoomGridZoomsIn() {
        reloadAt(12);
        // At zoom 12 both groups come back as one grid.
        assertEquals("[grid5/7/5]", ids(a).toString());
        GlanceHost.tap(a, a.gridList.get(0));
        assertEquals(View.VISIBLE, visible(R.id.myy_viewpager_lin));
        assertEquals(View.VISIBLE, visible(R.id.rl_four_list_location));
        ViewPager small = a.findViewById(R.id.myy_viewpager);
        // The small pager holds the grid's five vehicles and five resources, and its first page
        // opens v1 in the content list.
        assertEquals(5 + 5, small.getAdapter().getCount());
        small.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, visible(R.id.fl_content_list));
        assertEquals("v1", ((Vehicle) contentItem()).vehicleId);

        reloadAt(9);
        Grid low = a.gridList.get(0);
        GlanceHost.tap(a, low);
        pass(2000);
        // Tapping a grid at zoom 9 zooms in past 9.5 and reloads, so the first grid is a new
        // object.
        assertTrue(a.aMap.getCameraPosition().zoom > 9.5);
        assertTrue(a.gridList.get(0) != low);
    }

    @Test
    public void searchedVehicleInASmallGridBelowZoom15OpensItsGrid() {
        JsonArray vehicles = server.stub.data().getAsJsonArray("glance_vehicles");
        for (String id : new String[]{"v8", "v9"}) {
            // v8 and v9 copy the first seed vehicle at longitudes 106.7500 and 106.7505, which
            // form their own 2/2/0 grid at zoom 12.
            JsonObject v = vehicles.get(0).getAsJsonObject().deepCopy();
            v.addProperty("vehicleId", id);
            v.addProperty("posLongitude", "v8".equals(id) ? "106.7500" : "106.7505");
            vehicles.add(v);
        }
        reloadAt(12);
        assertEquals("[grid5/7/5, grid2/2/0]", ids(a).toString());
        a.findViewById(R.id.myy_search_ib).performClick();
        // a result without coordinates: the map stays and the reload opens the vehicle's grid
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("vehicleId", "v8"));
        pass(1000);
        assertEquals("[v8, v9, grid5/7/5]", ids(a).toString());
    }

    @Test
    public void searchReturnsAViewableVehicleAndTheMapJumpsToIt() {
        a.findViewById(R.id.myy_search_ib).performClick();
        Intent asked = shadowOf(a).getNextStartedActivity();
        // The search screen is asked with the map's current zoom, 15.
        assertEquals(15, asked.getIntExtra("zoom", 0));
        MyySearchActivity search = Robolectric.buildActivity(MyySearchActivity.class, asked).setup().get();
        pass(500);
        LinearLayout rows = (LinearLayout) search.findViewById(R.id.ll_search_result);
        assertEquals(5, rows.getChildCount());
        rows.getChildAt(0).performClick();
        // Picking the first row returns RESULT_OK with that vehicle's id.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("v1", result.getStringExtra("vehicleId"));

        // Fed back to the map, the result moves the camera to zoom 17 and opens v1 in the content
        // list.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, result);
        pass(1000);
        assertEquals(17f, a.aMap.getCameraPosition().zoom, 0.01);
        assertEquals(View.VISIBLE, visible(R.id.fl_content_list));
        assertEquals("v1", ((Vehicle) contentItem()).vehicleId);
    }
}
