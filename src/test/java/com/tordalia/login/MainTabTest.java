/*
 * Tests MainTabActivity against the stub server. open() logs the server in as an account (or keeps
 * the current token when null), reloads preferences, starts the activity and settles its start-up
 * requests. Tests then read tab labels from the bottom indicator, the default car, the number of
 * message broadcasts and the home badge. They follow dialogs, a permission result, a QR scan and
 * the back key to the activities these start. While registered on EventBus, the test instance
 * records the simple class names of posted events in events; registration happens inside a test
 * and is undone after each.
 */
package com.tordalia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordalia.StubServerRule;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.ScanActivity;
import com.tordalia.app.ui.fragment.CarDataFragment;
import com.tordalia.app.ui.fragment.MainHomeFragment;
import com.tordalia.fitcar.R;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.viewpage.TabFixedPageIndicator;
import com.tordalia.roadlens.fragment.RoadLensHomeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** B1-B6 on MainTabActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest extends LoginBase {
    static final String ACT = "com.tordalia.app.ui.activity.";
    /**
     * Filled only by onEventMainThread, and only while this instance is registered on EventBus.
     */
    final List<String> events = new ArrayList<String>();

    /**
     * EventBus hands every posted event of any type here. Keeping just the simple class name lets
     * tests check which events fired.
     */
    public void onEventMainThread(Object e) {
        events.add(e.getClass().getSimpleName());
    }

    @After
    public void unregister() {
        // Unregistering after each test stops this instance from collecting events posted by later
        // tests.
        EventBus.getDefault().unregister(this);
    }

    private MainTabActivity open(String account, Intent i) {
        if (account != null) {
            server.login(account);
        }
        // Reloading makes the in-memory preferences match what server.login or the test wrote
        // directly.
        MyApplication.getPref().loadPres();
        MainTabActivity a = start(MainTabActivity.class, i);
        // Settles the requests the activity sends while starting, so cars and unread counts are in
        // place before any assertion.
        StubServerRule.settle();
        return a;
    }

    private static ViewGroup tabs(MainTabActivity a) {
        // The home tab has an "indicator" of its own: take the one beside hideview.
        ViewGroup bar = (ViewGroup) a.findViewById(R.id.hideview).getParent();
        // The indicator's getIcs container holds one TextView per tab, in tab order.
        return ((TabFixedPageIndicator) bar.findViewById(R.id.indicator)).getIcs();
    }

    private static String tab(MainTabActivity a, int i) {
        return ((android.widget.TextView) tabs(a).getChildAt(i)).getText().toString();
    }

    /**
     * Counts every app broadcast so far whose action is com.tordalia.msg.receiver; broadcasts from
     * earlier opens stay in the list unless cleared.
     */
    private static int msgBroadcasts() {
        int n = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            n += "com.tordalia.msg.receiver".equals(i.getAction()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void tabsCarListAndUnreadCount() {
        MainTabActivity a = open(U, null);
        assertEquals("首页 路眼 数据 我的", tab(a, 0) + " " + tab(a, 1) + " " + tab(a, 2) + " " + tab(a, 3));
        assertEquals("c1001", MyApplication.getDefaultCar().objId);   // the road lens car, first
        assertEquals(R.id.statusbarutil_translucent_view,
                ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(1).getId());
        // One open of the screen sends exactly one such broadcast.
        assertEquals(1, msgBroadcasts());
        // The home badge counts the types of DNAMessageType.getTypes() only: 2 + 1, not type 9's 5.
        ViewGroup refresh = (ViewGroup) home(a).mActionBar.getChildAt(4);
        // The badge text is the second child of the fifth child of the home fragment's action bar.
        assertEquals("3", ((TextView) refresh.getChildAt(1)).getText().toString());

        EventBus.getDefault().register(this);
        tabs(a).getChildAt(1).performClick();
        // Selecting tab 1 turns on RoadLensHomeFragment's static showPlay flag and marks the car
        // as selected.
        assertTrue(RoadLensHomeFragment.showPlay && a.isSelectMyCar());
        tabs(a).getChildAt(2).performClick();
        // Moving to tab 2 posts an UpdateDataPoints event and turns showPlay off again.
        assertTrue(events.contains("UpdateDataPoints"));
        assertFalse(RoadLensHomeFragment.showPlay);
    }

    @Test
    public void carListAndCountRules() {
        // A preferred default car id written before open overrides the first-in-list default.
        UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("defaultPrivObjId", "c1002").commit();
        MainTabActivity a = open(U, null);
        assertEquals("c1002", MyApplication.getDefaultCar().objId);
        // c1002 sits at index 1 of the car list, and that index is saved as well.
        assertEquals(1, UserPrefenrence.getSharedPreferences(a).getInt("defaultPrivIndex", 0));
        // With c1002 as the default, the second tab reads 我的车辆 instead of 路眼.
        assertEquals("我的车辆", tab(a, 1));

        open("13800000005", null);   // its only car has no plate
        assertNull(MyApplication.getDefaultCar());
        open(U, null);
        // The stale token is written after a good login. The next open(null) keeps it, so the
        // server rejects the requests.
        UserPrefenrence.getSharedPreferences(a).edit().putString("login_token", "stale").commit();
        open(null, null);   // refused: the list and default car are cleared
        assertNull(MyApplication.getDefaultCar());
        assertNull(UserPrefenrence.getSharedPreferences(a).getString("mycars", null));

        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // Clearing the static counts and the recorded broadcasts keeps earlier opens from
        // affecting the zero count below.
        MyApplication.messageCounts = null;
        open("zhangwei", null);   // unread only of a type the badge does not count
        assertEquals(0, msgBroadcasts());
    }

    @Test
    public void startExtrasPickTabAndDataPage() {
        EventBus.getDefault().register(this);
        // index selects the tab and Data selects the page inside the data fragment.
        MainTabActivity a = open(U, new Intent().putExtra("index", 2).putExtra("Data", 1));
        // Window focus is delivered by hand before the tab and data page chosen from the extras
        // are checked.
        a.onWindowFocusChanged(true);
        assertEquals(2, a.getCurTabSelectIndex());
        CarDataFragment data = (CarDataFragment) a.getSupportFragmentManager().getFragments().get(2);
        assertEquals(1, data.getViewPager().getCurrentItem());
        // Opening the data page on page 1 posts an UpdateWeekPoints event.
        assertTrue(events.contains("UpdateWeekPoints"));
    }

    /**
     * Presses OK on the latest dialog, which must be an OFAlertDialog, and checks which activity
     * of the ui.activity package it starts.
     */
    private static Intent ok(MainTabActivity a, String screen) {
        ((OFAlertDialog) dialog()).getOkButton().performClick();
        return next(a, ACT + screen);
    }

    @Test
    public void fragmentDialogsRouteAsWritten() {
        MainTabActivity a = open(U, null);
        a.showSkipDialog(R.string.notice_no_vehicle, false, null);
        ok(a, "CarAddActivity");
        a.showSkipDialog(R.string.notice_no_bind_vehicle, false, null);
        ok(a, "CarSetNoActivity");
        // With the flag set and a property bean, the no-bind dialog leads to the edit screen with
        // the bean passed as json.
        a.showSkipDialog(R.string.notice_no_bind_vehicle, true, new VehiclePropertyBean.BasicProperty());
        assertTrue(ok(a, "MyVehcileBasicEdit").hasExtra("json"));
        a.showSerContactOutofdateDialog();
        // The lpno extra is the plate of the current default car.
        assertEquals("粤B12345", ok(a, "PaymentPackageListActivity").getStringExtra("lpno"));
        // With no default car, the habit dialog's OK leads to adding a car.
        MyApplication.setDefaultCar(null);
        a.showHabitDialog("x", true);
        ok(a, "CarAddActivity");
    }

    private static MainHomeFragment home(MainTabActivity a) {
        return (MainHomeFragment) a.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void cameraGrantedAtPromptStartsOneScan() {
        MainTabActivity a = open(U, null);
        // rcCamera asks for the camera permission. The grant is recorded on the application shadow
        // before the result is delivered, so permission checks also pass.
        home(a).rcCamera();
        ShadowActivity.PermissionsRequest camera = shadowOf(a).getLastRequestedPermission();
        shadowOf(a.getApplication()).grantPermissions(camera.requestedPermissions);
        // 0 is PackageManager.PERMISSION_GRANTED.
        a.onRequestPermissionsResult(camera.requestCode, camera.requestedPermissions, new int[] {0});
        int scans = 0;
        // Drains every started activity and counts only those aimed at ScanActivity, so a second
        // scan start would make the count 2.
        for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
            scans += i.getComponent() != null && ScanActivity.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, scans);
    }

    @Test
    public void qrScanAndDoubleBack() {
        MainTabActivity a = open(U, null);
        a.startCaptureActivity();
        // The result-request intent is reused to start ScanActivity, and ScanActivity's result is
        // fed back under that same intent.
        IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        ScanActivity s = start(ScanActivity.class, scan.intent);
        type(s, R.id.et_scan_content, "RL-8842");
        click(s, R.id.btn_scan_ok);
        shadowOf(a).receiveResult(scan.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals("RL-8842", next(a, ACT + "LoginLuYanActivity").getStringExtra("scan"));
        // A URL containing luyan also opens LoginLuYanActivity, with no server call.
        a.handlerScanCode("http://127.0.0.1/luyan?c=1");
        next(a, ACT + "LoginLuYanActivity");
        // Any other code is sent to the server, which records it in maintab_scans once the call is
        // settled.
        a.handlerScanCode("CAR-1001-BIND");
        StubServerRule.settle();
        assertEquals(1, server.stub.data().getAsJsonArray("maintab_scans").size());

        // onKeyUp is called with a null event; only the key code is passed.
        a.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        assertEquals(a.getString(R.string.double_back_exit), toast());
        // After 2100 ms the window has lapsed, so the next key press starts a new round instead of
        // exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        a.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        assertFalse(a.isFinishing());
        a.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        assertTrue(a.isFinishing());
    }
}
