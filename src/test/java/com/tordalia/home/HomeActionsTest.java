/*
 * Drives the home tab of MainTabActivity through user actions and checks where each one lands: the
 * next started intent, the latest dialog or toast, or data changed on the stub server. Each test
 * first calls open from HomeTestBase to log an account in and build the tab, then taps views
 * reached through find. StubServerRule.settle runs after any step that makes a request, so the
 * reply is applied before the test asserts. Started intents come off a queue one at a time, so
 * every test reads them in the order the screen started them. Some tests edit the stub's JSON data
 * mid-test to show that the tab reads it again on the next action.
 */
package com.tordalia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.tordalia.StubServerRule;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.ui.activity.ActivityInfoDetailsActivity;
import com.tordalia.app.ui.activity.ClipPictureActivity;
import com.tordalia.app.ui.activity.CommonLoginActivity;
import com.tordalia.app.ui.activity.GoodsDetailActivity;
import com.tordalia.app.ui.activity.MarketDetailWebActivity;
import com.tordalia.app.ui.activity.MessageTypeActivity;
import com.tordalia.app.ui.activity.ServiceUrlActivity;
import com.tordalia.app.ui.activity.TrafficPeccancyHistoryActivity;
import com.tordalia.app.ui.activity.rescue.CallPoliceActivity;
import com.tordalia.fitcar.R;
import com.tordalia.vhr.bean.QueryHisVehiclesBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/** Home tab jobs C3 and C6 to C11, the guest gates and the overdue contract. */
@RunWith(RobolectricTestRunner.class)
public class HomeActionsTest extends HomeTestBase {

    /**
     * Walks the personal banner through three paths: the camera choice after a permission grant,
     * an album result whose file does not exist, and an album result that resolves through the
     * content resolver to a real image and then returns through ClipPictureActivity to the pager.
     */
    @Test
    public void c3PersonalBannerFromCameraAndAlbum() throws Exception {
        open("13900005001");
        ViewPager pager = find(R.id.view_pager_advertising);
        // Page 1 is the personal banner; tapping it shows a choice list whose item 0 leads to the
        // camera and item 1 to the album.
        page(pager.getAdapter(), 1).performClick(); // no picture yet
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The camera choice first asks for a permission. The request is granted in the shadow and
        // its result is fed back by hand, where 0 is PackageManager.PERMISSION_GRANTED, because
        // Robolectric does not call onRequestPermissionsResult itself.
        ShadowActivity.PermissionsRequest camera = shadowOf(tab).getLastRequestedPermission();
        shadowOf(tab.getApplication()).grantPermissions(camera.requestedPermissions);
        tab.onRequestPermissionsResult(camera.requestCode, camera.requestedPermissions, new int[] {0});
        // Drains the whole started-activity queue, so the count sees any other intent the tap may
        // have started and the album steps begin with an empty queue.
        int cameras = 0;
        for (Intent i = next(); i != null; i = next()) {
            cameras += "android.media.action.IMAGE_CAPTURE".equals(i.getAction()) ? 1 : 0;
        }
        assertEquals(1, cameras);
        page(pager.getAdapter(), 1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // No file is ever written under this name, so the album result points at nothing readable.
        Uri gone = Uri.fromFile(new File(tab.getCacheDir(), "gone.png"));
        shadowOf(tab).receiveResult(next(), Activity.RESULT_OK, new Intent().setData(gone));
        assertNull(next()); // a picture that can't be read opens no clip screen
        page(pager.getAdapter(), 1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Kept so that the album result below can be delivered against the same request intent.
        Intent pick = next(); // the album
        File photo = new File(tab.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 458 by 300 PNG is written so that the path the cursor returns can be decoded.
            Bitmap.createBitmap(458, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.parse("content://album/images/7");
        final String path = photo.getPath();
        // The tab resolves the picked content URI to a file path through a query. This cursor
        // answers with one row whose DATA column, at index 0, holds the PNG path, and with -1 for
        // every other column name.
        shadowOf(tab.getContentResolver()).setCursor(uri, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1; }
            public String getString(int i) { return path; }
            public void close() { }
        });
        shadowOf(tab).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        // Unlike the missing file, the readable picture leads to the clip screen, which is built
        // from the very intent the tab started so that it sees the same extras.
        Intent clipIntent = started(ClipPictureActivity.class);
        ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class, clipIntent).setup().get();
        ((ViewGroup) ((ViewGroup) clip.findViewById(R.id.plain_root)).getChildAt(2)).getChildAt(1).performClick();
        // Hands the clip screen's own result code and intent back to the tab, as if that screen
        // had returned.
        shadowOf(tab).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // Takes the page at the pager's current position inside the pager itself. The open icon on
        // that page being visible shows that the clipped picture reached the banner.
        View page = (View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertEquals(View.VISIBLE, page.findViewById(R.id.imageViewOpen).getVisibility());
    }

    /**
     * Hot goods item 0 opens a goods page, and item 2 opens the violation history for the
     * account's car once its request settles. Item 2 of the home list opens a market web page with
     * a name and a page URL.
     */
    @Test
    public void c6GoodsViolationLookupAndMarket() {
        open("13900005001");
        AdapterView<?> goods = find(R.id.hlv_hot);
        goods.performItemClick(null, 0, 0);
        assertEquals("g101", started(GoodsDetailActivity.class).getStringExtra("id"));
        goods.performItemClick(null, 2, 2);
        // The violation item fetches the car first, so the history screen is started only after
        // that request is settled.
        StubServerRule.settle();
        Intent history = started(TrafficPeccancyHistoryActivity.class);
        // The car travels as a Serializable extra, so its plate is read back from the cast bean.
        assertEquals("贵A50001", ((QueryHisVehiclesBean.DetailBean) history.getSerializableExtra("carInfo")).lpno);
        ((ListView) home.getView().findViewById(R.id.lv_home)).performItemClick(null, 2, 2);
        Intent web = started(MarketDetailWebActivity.class);
        assertEquals("安全驾驶月", web.getStringExtra("name"));
        assertTrue(web.getStringExtra("url").endsWith("/web/market_safe.html"));
    }

    /**
     * A city returned from elsewhere retitles the tab and reloads its goods and service rows. The
     * Guizhou block shows only after the stored support flag is "1" and the city result arrives.
     */
    @Test
    public void c7c8CityChosenElsewhereAndServiceLinks() {
        open("13900005001");
        assertEquals(View.GONE, find(R.id.gui_zhou_ll).getVisibility());
        // Written before the city result, so it is already in place when that result is handled.
        InitPrefenrence.getSharedPreferences(tab).edit().putString("isSupportGuiZhouService", "1").commit();
        // The chosen city arrives as result code 1999 with city and provinceId extras, under
        // request code 0.
        home.onActivityResult(0, 1999, new Intent().putExtra("city", "贵阳市").putExtra("provinceId", "520000"));
        StubServerRule.settle();
        assertEquals("贵阳市", home.getTitlesView().getText().toString());
        ((AdapterView<?>) find(R.id.hlv_hot)).performItemClick(null, 0, 0);
        // g201 replaces the g101 of the first load, which shows the goods list was fetched again
        // for the new province.
        assertEquals("g201", started(GoodsDetailActivity.class).getStringExtra("id"));
        assertEquals(View.VISIBLE, find(R.id.gui_zhou_ll).getVisibility());
        click(R.id.jgfw_rl);
        Intent police = started(ServiceUrlActivity.class);
        assertEquals(tab.getString(R.string.police_service), police.getStringExtra("name"));
        assertTrue(police.getStringExtra("url").endsWith("/web/police_service.html"));
        // The insurance service row; its page is entry 1 of the stub's home_serviceUrls, the entry
        // emptied below.
        click(R.id.bxfw_rl);
        started(ServiceUrlActivity.class);
        // a service without a configured page opens nothing
        server.stub.data().getAsJsonArray("home_serviceUrls").get(1).getAsJsonObject().add("dataList", new JsonArray());
        // Nothing is started once that entry's dataList is empty, even though the tab loaded
        // before the change.
        click(R.id.bxfw_rl);
        assertNull(next());
    }

    /**
     * The SOS button dials the number the stub holds for the account. A long press opens the
     * police screen, and its return with result code 1000 makes the tab fetch the numbers again,
     * so the next dial uses the changed one.
     */
    @Test
    public void c9SosDialsInsurerAndReloadsAfterPolice() {
        open("13900005001");
        click(R.id.cxz_sos_button_insurance);
        assertEquals("tel:95518", next().getDataString());
        find(R.id.cxz_sos_button_insurance).performLongClick();
        Intent police = started(CallPoliceActivity.class);
        // Changed while the police screen is open, so only a reload after its result can pick it
        // up.
        server.stub.data().getAsJsonObject("home_sosPhones").addProperty("u5001", "95500");
        shadowOf(tab).receiveResult(police, 1000, null);
        StubServerRule.settle();
        // The layout around the button is tapped this time, and it dials as well.
        click(R.id.cxz_sos_button_insurance_rl);
        assertEquals("tel:95500", next().getDataString());
    }

    /**
     * The "demo" account is gated. Goods item 2 shows a toast, the SOS button and a tool tile show
     * notice dialogs, and confirming the register notice starts the login screen and finishes the
     * tab.
     */
    @Test
    public void guestGatesAndHisMissingSosPhone() {
        open("demo");
        assertFalse(ShadowToast.showedToast("未配置救援电话")); // his 475 shows nothing
        ((AdapterView<?>) find(R.id.hlv_hot)).performItemClick(null, 2, 2);
        assertEquals(tab.getString(R.string.show_car_register_carnet), ShadowToast.getTextOfLatestToast());
        click(R.id.cxz_sos_button_insurance);
        assertEquals(tab.getString(R.string.account_not_function), dialogText());
        ((AdapterView<?>) find(R.id.gv_common)).performItemClick(null, 1, 1);
        assertEquals(tab.getString(R.string.register_your_account), dialogText());
        // of_alert_ok is the confirm button of the same dialog whose message dialogText read.
        ShadowDialog.getLatestDialog().findViewById(R.id.of_alert_ok).performClick();
        started(CommonLoginActivity.class);
        // Having started the login screen, the tab finishes itself.
        assertTrue(tab.isFinishing());
    }

    /** The article the last banner opens. */
    private String carBanner() {
        // The last page's index is getCount() minus one, for example 3 when the account sees four
        // banners. The intent from the tap is consumed here, so callers get only the article id.
        PagerAdapter banners = ((ViewPager) find(R.id.view_pager_advertising)).getAdapter();
        page(banners, banners.getCount() - 1).performClick();
        return started(ActivityInfoDetailsActivity.class).getStringExtra("newsId");
    }

    /**
     * Switching the default car through the action bar changes the stub user, shows the
     * overdue-contract notice, and reloads the score and the last banner. A message broadcast then
     * lights the bar's badge, and scrolling the home list fades the bar.
     */
    @Test
    public void c10c11CarChangeOverdueContractAndActionBar() {
        open("13900005001");
        assertEquals("n32", carBanner());   // the banner of c5001's provider
        ViewGroup bar = home.mActionBar;
        // Child 2 of the bar opens the car choice, and item 2 picks the car the next assertion
        // finds stored as c5003.
        bar.getChildAt(2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        StubServerRule.settle();
        assertEquals("c5003", server.stub.findUser("13900005001").get("defaultObjId").getAsString());
        // The notice appears as soon as the switch settles, before anything else is tapped.
        assertEquals(tab.getString(R.string.issercontactoutofdate), dialogText());
        assertEquals("72", text(R.id.vhr_score));
        // The last banner moves from n32 to n33 along with the car.
        assertEquals("n33", carBanner());

        // messageCounts is a static map on MyApplication. It is replaced here by one entry, type
        // "1" with 5 unread, before the broadcast that makes the tab read it.
        MyApplication.messageCounts = new HashMap<String, Integer>();
        MyApplication.messageCounts.put("1", 5);
        tab.sendBroadcast(new Intent("com.tordalia.msg.receiver"));
        StubServerRule.settle();
        // Child 1 of the bar's child 4 is the badge, and child 0 is the icon that opens the
        // message types.
        assertEquals(View.VISIBLE, ((ViewGroup) bar.getChildAt(4)).getChildAt(1).getVisibility());
        ((ViewGroup) bar.getChildAt(4)).getChildAt(0).performClick();
        started(MessageTypeActivity.class);

        ListView list = (ListView) home.getView().findViewById(R.id.lv_home);
        // The list is measured and laid out in a 480 by 300 box so that scrollListBy has laid-out
        // rows to move.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
        list.scrollListBy(24);
        // After a 24 pixel scroll, the bar's alpha is expected to be near 0.4, within 0.05 either
        // way.
        assertEquals(0.4f, home.getmAlpha(), 0.05f);
    }
}
