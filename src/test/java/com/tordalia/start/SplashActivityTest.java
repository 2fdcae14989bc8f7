/*
 * Drives the splash screen under Robolectric against a stub server from StubServerRule, covering
 * the permission prompt, the located init call with its update offer, and auto-login. Each test
 * first seeds state: granted permissions, a simulated location fix, stub update data or a saved
 * account. It then launches the activity through launch(), which sets it up and calls
 * StubServerRule.settle() before returning. Outcomes are read from the next started activity or
 * service, the latest dialog, the application's preferences and the stub server's data. next()
 * skips the permission-request intents that Robolectric records as started activities, so only
 * real navigation is compared.
 */
package com.tordalia.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tordalia.StubServerRule;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.service.UpdateAPKService;
import com.tordalia.app.ui.activity.CommonLoginActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.SplashActivity;
import com.tordalia.app.utils.Utils;
import com.tordalia.fitcar.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A1 permissions, A2 located "init" and its update offer, A3 auto-login. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The three permissions the splash screen is expected to request; the refusal test sets the
     * rationale flag on each one of them.
     */
    private static final String[] PERMS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Rule
    public StubServerRule server = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    private SplashActivity launch() {
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StubServerRule.settle();
        return a;
    }

    /** The next activity the screen started, past Android's permission prompts. */
    private static Intent next(SplashActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Drops permission-request intents one after another; a null result means no other
        // activity was started.
        while (i != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) {
            i = shadowOf(a).getNextStartedActivity();
        }
        return i;
    }

    /**
     * Class name of the next real started activity, or null when there is none, so a test can
     * assert a destination or its absence with one equals.
     */
    private static String started(SplashActivity a) {
        Intent i = next(a);
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The location manager's fix, at a place of the geocoder's table. */
    private void locateAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * Answers the last permission request with the same result for every permission it asked for.
     * On a grant it first grants them to the application, so permission checks made inside
     * onRequestPermissionsResult already pass. It returns the request for callers that need it.
     */
    private ShadowActivity.PermissionsRequest answer(SplashActivity a, int result) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        int[] results = new int[r.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(r.requestedPermissions);
        }
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        StubServerRule.settle();
        return r;
    }

    @Test
    public void a1_grantedAtPromptStoresDeviceIdsAndGoesOn() {
        SplashActivity a = launch();
        // The first launch must ask for all three permissions and must start nothing until the
        // prompt is answered.
        assertEquals(3, shadowOf(a).getLastRequestedPermission().requestedPermissions.length);
        assertNull(started(a));
        answer(a, PackageManager.PERMISSION_GRANTED);
        assertTrue(MyApplication.getIMIPreference().contains("imei"));
        assertTrue(MyApplication.getIMIPreference().contains("mac"));
        assertEquals(CommonLoginActivity.class.getName(), started(a));
    }

    @Test
    public void a1_grantedAtPromptWithStoredCityStartsOneLogin() {
        // A city already stored in the location preferences must still lead to exactly one login
        // start; the second started() returning null shows there was no duplicate navigation.
        app.getSharedPreferences(Utils.LOCATION_PREFS, Context.MODE_PRIVATE).edit().putString("city", "深圳市").commit();
        SplashActivity a = launch();
        answer(a, PackageManager.PERMISSION_GRANTED);
        assertEquals(CommonLoginActivity.class.getName(), started(a));
        assertNull(started(a));
    }

    @Test
    public void a1_refusedExitsOrOffersSettings() {
        SplashActivity a = launch();
        // With the rationale flag true for every permission, a denial is a plain refusal, and the
        // screen finishes.
        for (String p : PERMS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        answer(a, PackageManager.PERMISSION_DENIED);
        assertTrue(a.isFinishing());

        // Refused with "don't ask again": the settings dialog; its cancel exits.
        for (String p : PERMS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, false);
        }
        SplashActivity b = launch();
        answer(b, PackageManager.PERMISSION_DENIED);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertFalse(b.isFinishing());
        // The positive button opens the app's details settings screen while the dialog stays in
        // place, so its negative button can be clicked afterwards and finish the activity.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServerRule.settle();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                next(b).getAction());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StubServerRule.settle();
        assertTrue(b.isFinishing());
    }

    @Test
    public void a2_initPostedWithLocatedCityStoresConfig() {
        shadowOf(app).grantPermissions(PERMS);
        // These coordinates are expected to resolve to the city name asserted below, which the
        // init request sends to the stub server.
        locateAt(26.58, 106.71);
        launch();
        // The server supports the Guizhou service for the city it was sent.
        assertEquals("1", MyApplication.getInitPref().isSupportGuiZhouService);
        assertEquals(server.stub.baseUrl() + "/img/vehicle/", MyApplication.getInitPref().vehicle_picUrl);
        assertEquals(server.stub.baseUrl() + "/img/pk_banner.png", MyApplication.getInitPref().PKPicUrl);
        assertEquals("贵阳市", com.tordalia.app.utils.Utils.getCurrentCityName(app));
    }

    /**
     * Edits the stub server's start_update entry so it reports version code 2 with the given force
     * flag; the tests expect this to count as newer than the installed app.
     */
    private void updateDue(int isForce) {
        JsonObject u = server.stub.data().getAsJsonObject("start_update");
        u.addProperty("versionCode", 2);
        u.addProperty("isForce", isForce);
    }

    @Test
    public void a2_updateForcedOnMobileNetwork() {
        shadowOf(app).grantPermissions(PERMS);
        // Unlike the Wi-Fi test, this one sets no network info; with a forced update, the dialog
        // shows the force message and no next screen starts.
        updateDue(1);
        SplashActivity a = launch();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(a.getString(R.string.update_force_version),
                ((TextView) d.findViewById(R.id.of_alert_message)).getText().toString());
        assertNull(started(a));
    }

    @Test
    public void a2_updateDownloadedInBackgroundOnWifi() {
        shadowOf(app).grantPermissions(PERMS);
        // Marks Wi-Fi as the active network, which turns an optional update into a background
        // download through UpdateAPKService while the flow goes on to login.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        updateDue(0);
        SplashActivity a = launch();
        Intent s = shadowOf(app).getNextStartedService();
        assertEquals(UpdateAPKService.class.getName(), s.getComponent().getClassName());
        assertEquals(server.stub.baseUrl() + "/apk/fitcar-1.1.apk", s.getStringExtra("file_path"));
        assertEquals(CommonLoginActivity.class.getName(), started(a));

        // The service downloads the APK; the next start offers to install it on the next screen.
        Robolectric.buildService(UpdateAPKService.class, s).create().startCommand(0, 1);
        SharedPreferences apk = app.getSharedPreferences("download_new_apk", Context.MODE_PRIVATE);
        // Polls up to 500 times with 10 ms real sleeps, about five seconds in all, until
        // is_download reads "1", because the download runs on the app's own background thread.
        for (int n = 0; n < 500 && !"1".equals(apk.getString("is_download", "")); n++) {
            nap();
        }
        assertEquals(1, apk.getInt("download_time", 0));
        // The second launch finds the downloaded APK and offers to install it; confirming stores
        // is_show_up together with the same path, and the flow still reaches login.
        SplashActivity b = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.of_alert_ok).performClick();
        StubServerRule.settle();
        assertEquals("1", apk.getString("is_show_up", ""));
        assertEquals(apk.getString("path", "-"), apk.getString("is_show_up_path", ""));
        assertEquals(CommonLoginActivity.class.getName(), started(b));
    }

    @Test
    public void a2_optionalUpdateDownloadsAndOpensInstaller() {
        shadowOf(app).grantPermissions(PERMS);
        updateDue(0);
        SplashActivity a = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.of_alert_ok).performClick();
        Intent i = null;
        // Polls until a started activity carries a MIME type, idling the main looper each round so
        // results posted back from the background download get delivered; gives up after 500
        // rounds.
        for (int n = 0; n < 500 && (i == null || i.getType() == null); n++) {
            nap();
            shadowOf(Looper.getMainLooper()).idle();
            i = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", i.getType());
        assertTrue(new java.io.File(i.getData().getPath()).exists());
    }

    @Test
    public void a2_unreachableServerShowsErrorWhoseButtonExits() {
        shadowOf(app).grantPermissions(PERMS);
        // Stopping the stub server makes the init request fail, so the screen shows a dialog
        // titled with the remind string whose OK button finishes the activity without starting
        // another.
        server.stub.stop();
        SplashActivity a = launch();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.remind),
                ((TextView) d.findViewById(R.id.of_alert_title)).getText().toString());
        d.findViewById(R.id.of_alert_ok).performClick();
        assertTrue(a.isFinishing());
        assertNull(started(a));
    }

    /** A real pause, for the app's own background threads. */
    private static void nap() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Rethrown as an AssertionError so that an interrupt fails the test instead of being
            // ignored.
            throw new AssertionError(e);
        }
    }

    /**
     * Writes the account pair into the user preferences, where the splash screen reads it at
     * launch for auto-login.
     */
    private void saveAccount(String name, String password) {
        UserPrefenrence.getSharedPreferences(app).edit().putString("username", name)
                .putString("password", password).commit();
    }

    @Test
    public void a3_savedAccountSignsInToMainTabs() {
        shadowOf(app).grantPermissions(PERMS);
        saveAccount("13800000001", "123456");
        SplashActivity a = launch();
        assertEquals(MainTabActivity.class.getName(), started(a));
        assertTrue(a.isFinishing());
        assertEquals("u1001", MyApplication.getPref().userId);
        // The new token is known to the server: "syncPushId" reached the user.
        assertTrue(server.user("13800000001").has("pushId"));
    }

    @Test
    public void a3_noGuestOrRefusedAccountOpensLogin() {
        shadowOf(app).grantPermissions(PERMS);
        // Three cases: an empty account, the demo account and a wrong password. Each must land on
        // the login screen with an empty token, and the account name serves as the assertion
        // message to show which case failed.
        for (String[] acc : new String[][]{{"", ""}, {"demo", "000000"}, {"13800000001", "wrong"}}) {
            saveAccount(acc[0], acc[1]);
            SplashActivity a = launch();
            assertEquals(acc[0], CommonLoginActivity.class.getName(),
                    started(a));
            assertEquals("", MyApplication.getPref().login_token);
        }
    }
}
