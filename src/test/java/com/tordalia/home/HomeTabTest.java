/*
 * Checks what the home tab loads for stub accounts and what its banners, score tiles, hot goods
 * and tool grid open. Each test sets preferences or stub data before open builds the tab, then
 * asserts on views found in the list header or the fragment and on the queue of started intents.
 * Tests that reopen the tab write the new preference in between, and the second build picks it up.
 */
package com.tordalia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.StubServerRule;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.ActivityInfoDetailsActivity;
import com.tordalia.app.ui.activity.CarHabitActivity;
import com.tordalia.app.ui.activity.DetectionActivity;
import com.tordalia.app.ui.activity.DrivingRoutePlanactivity;
import com.tordalia.app.ui.activity.MyPointsActivity;
import com.tordalia.app.ui.activity.ServiceMarketActivity;
import com.tordalia.app.ui.activity.TrafficPeccancyActivity;
import com.tordalia.app.ui.activity.VehiclePKActivity;
import com.tordalia.app.ui.activity.shake.ShakeNaviActivity;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.fitcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Home tab jobs C1, C2, C4, C5 and their rules. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends HomeTestBase {

    /**
     * With a location in Guiyang, the account's scores, banners, city list, Guizhou support flag,
     * hot goods and home list all load from the stub.
     */
    @Test
    public void c1ContentOfACarOwnerInGuiyangLoads() {
        // Located before open, so the city is known by the time the tab starts.
        locate(26.5773, 106.7140);
        open("13900005001");
        assertEquals("86", text(R.id.vhr_score));
        assertEquals("85.50", text(R.id.ubi_score));
        assertEquals(4, ((ViewPager) find(R.id.view_pager_advertising)).getAdapter().getCount());   // 3 for all, 1 of vsp1
        // Only a containment check on the text saved under "key" in the "citylist" preferences;
        // the code 520100 has to appear in it.
        assertTrue(tab.getSharedPreferences("citylist", 0).getString("key", "").contains("520100"));
        assertEquals("1", InitPrefenrence.getSharedPreferences(tab).getString("isSupportGuiZhouService", ""));
        assertEquals(3, ((AdapterView<?>) find(R.id.hlv_hot)).getAdapter().getCount());
        assertEquals(2, ((ListView) home.getView().findViewById(R.id.lv_home)).getAdapter().getCount());
    }

    /**
     * Banner 0 opens the PK screen, banner 1 asks before opening Wi-Fi settings, and banner 3
     * opens article n31.
     */
    @Test
    public void c2BannerTapsOpenPkWifiAndArticle() {
        // A PKPicUrl is stored before open; with it set, the first banner opens the PK screen.
        InitPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("PKPicUrl", "x").commit();
        open("13900005001");
        PagerAdapter banners = ((ViewPager) find(R.id.view_pager_advertising)).getAdapter();
        page(banners, 0).performClick();
        started(VehiclePKActivity.class);
        page(banners, 1).performClick();
        // -1 is DialogInterface.BUTTON_POSITIVE. The Wi-Fi intent shows up only after the confirm
        // step's request is settled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        StubServerRule.settle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, next().getAction());
        page(banners, 3).performClick();
        Intent article = started(ActivityInfoDetailsActivity.class);
        assertEquals("n31", article.getStringExtra("newsId"));
    }

    /**
     * The score tiles open their detail screens. The shake navigation tile goes by the stored
     * task: with none, or one past four hours, it opens shake navigation; with one started under
     * four hours ago it resumes the route plan; with an empty start time it opens nothing.
     */
    @Test
    public void c4ScoreTilesAndTheFourHourTaskCheck() {
        open("13900005001");
        click(R.id.main_home_car_ubi);
        started(CarHabitActivity.class);
        click(R.id.main_home_car_vhr);
        assertEquals("86", started(DetectionActivity.class).getStringExtra("scoreValue"));
        click(R.id.main_home_shake_navi);
        started(ShakeNaviActivity.class);
        SharedPreferences nav = NavigatePrefenrence.getSharedPreferences(tab);
        long now = System.currentTimeMillis();
        // 3600000 ms is one hour, so this task counts as still running.
        nav.edit().putString("taskId", "t1").putString("groupId", "g7").putString("startTime", "" + (now - 3600000)).commit();
        click(R.id.main_home_shake_navi);
        started(DrivingRoutePlanactivity.class);
        // 5 * 3600000 ms is five hours, past the limit. The tab closes group g7 on the server and
        // clears it from the navigation preferences before opening shake navigation.
        nav.edit().putString("startTime", "" + (now - 5 * 3600000)).commit();
        click(R.id.main_home_shake_navi);
        started(ShakeNaviActivity.class);
        assertEquals("g7", server.stub.data().getAsJsonArray("home_closedNavGroups").get(0).getAsString());
        assertNull(nav.getString("groupId", null));
        // With an empty start time the tap starts no screen at all.
        nav.edit().putString("taskId", "t2").putString("groupId", "g8").putString("startTime", "").commit();
        click(R.id.main_home_shake_navi);
        assertNull(next());
    }

    /**
     * Account 13900005002 has no car. The scores show "--", both tiles answer with notice dialogs
     * and no screen, and the violation item opens the query screen with traffics_status 1.
     */
    @Test
    public void withoutCarTilesPromptToAddOne() {
        open("13900005002");
        assertEquals("--", text(R.id.ubi_score));
        click(R.id.main_home_car_ubi);
        assertEquals(tab.getString(R.string.condition_index_notice_no_uib), dialogText());
        click(R.id.main_home_car_vhr);
        assertEquals(tab.getString(R.string.condition_index_notice_no_vehicle), dialogText());
        assertNull(next());
        ((AdapterView<?>) find(R.id.hlv_hot)).performItemClick(null, 2, 2);
        StubServerRule.settle();
        assertEquals(1, started(TrafficPeccancyActivity.class).getIntExtra("traffics_status", 0));
    }

    /**
     * A driving score of "N/A", which is not a number, is shown as "--", the same as having no
     * car.
     */
    @Test
    public void unreadableDrivingScoreShowsAnEmptyWave() {
        server.stub.data().getAsJsonObject("home_cars").getAsJsonObject("c5001").addProperty("ubiScore", "N/A");
        open("13900005001");
        assertEquals("--", text(R.id.ubi_score));
    }

    /**
     * Opening with c5002 as the default gives the unbound-car notice and "--" for both scores.
     * Reopening with c5003, whose exam result type is set to "0", makes the detection tile show a
     * toast instead of opening a screen.
     */
    @Test
    public void unboundCarPromptsAndExamlessCarToasts() {
        UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("defaultPrivObjId", "c5002").commit();
        open("13900005001");
        click(R.id.main_home_car_vhr);
        assertEquals(tab.getString(R.string.condition_index_notice_no_bind_vehicle), dialogText());
        assertEquals("--", text(R.id.vhr_score));
        assertEquals("--", text(R.id.ubi_score));

        // SharedPreferences belong to the application, so writing through the old tab still takes
        // effect for the second open.
        UserPrefenrence.getSharedPreferences(tab).edit().putString("defaultPrivObjId", "c5003").commit();
        server.stub.data().getAsJsonObject("home_cars").getAsJsonObject("c5003").getAsJsonObject("exam")
                .addProperty("examResultType", "0");
        open("13900005001");
        click(R.id.main_home_car_vhr);
        assertEquals(tab.getString(R.string.no_vehicle_data), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Tool 0 opens the service market with a provinceId extra, and tool 1 opens the points page.
     * Tool 0's badge then counts chat rows.
     */
    @Test
    public void c5ToolsAndChatBadge() {
        open("13900005001");
        AdapterView<?> tools = find(R.id.gv_common);
        tools.performItemClick(null, 0, 0);
        assertTrue(started(ServiceMarketActivity.class).hasExtra("provinceId"));
        tools.performItemClick(null, 1, 1);
        started(MyPointsActivity.class);

        // Three rows are inserted: two for 13900005001 and one for "someone". The badge must read
        // 2, so only the first two are counted.
        for (String user : new String[] {"13900005001", "13900005001", "someone"}) {
            ContentValues row = new ContentValues();
            row.put("user", user);
            row.put("pid", "p");
            tab.getContentResolver().insert(ChatProvider.CONTENT_URI, row); // unread, from others
        }
        // Settled so that the inserts reach the tool grid before its badge view is built.
        StubServerRule.settle();
        // A fresh view for position 0 is built from the adapter, so it reflects the current count
        // rather than the view bound at load.
        TextView badge = tools.getAdapter().getView(0, null, tools).findViewById(R.id.tool_badge);
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }
}
