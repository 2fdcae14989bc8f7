/*
 * Tests four driving-score screens against the stub server: the day's driving record, the
 * drive-score web page, the improvement page's four progress bars and the device-binding chooser.
 * setUp logs in and stores two cars in user preferences, c1001 bound and c1002 not. It then points
 * the init domain at the stub server and sets c1001 as the default car. open() adds the objId and
 * time extras only when objId is given, so a null objId tests a screen with no car; started()
 * asserts the class of the next started activity and returns its intent.
 */
package com.tordalia.tracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.StubServerRule;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.CarSetNoActivity;
import com.tordalia.app.ui.activity.MyVehcileBasicEdit;
import com.tordalia.app.ui.activity.MyVehicleInsurEdit;
import com.tordalia.app.ui.activity.ServiceShopActivity;
import com.tordalia.app.ui.activity.UserInfoSetActivity;
import com.tordalia.app.ui.activity.ubi.BindDeviceActivity;
import com.tordalia.app.ui.activity.ubi.ImporveDriverLevelActivity;
import com.tordalia.app.ui.activity.ubi.UbiCarHistoryActivity;
import com.tordalia.app.ui.activity.ubi.UbiChartActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.numberprogressbar.NumberProgressBar;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.fitcar.R;
import com.tordalia.oxygen.bean.CarInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Scanner;

/** E5-E8: the driving record, the drive-score page, the four completion bars and the binding chooser. */
@RunWith(RobolectricTestRunner.class)
public class UbiScreensTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        server.login("13800000001");
        Context ctx = RuntimeEnvironment.getApplication();
        UserPrefenrence.getSharedPreferences(ctx).edit().putString("mycars",
                "[{\"objId\":\"c1001\",\"lpno\":\"粤B12345\",\"isBind\":1},{\"objId\":\"c1002\",\"lpno\":\"粤B67890\",\"isBind\":0}]").commit();
        // Pointing domain_Url at the stub makes the score page URL start with the stub's base URL,
        // as the drive-score test asserts.
        InitPrefenrence.getSharedPreferences(ctx).edit().putString("domain_Url", server.stub.baseUrl()).commit();
        CarInfo car = new CarInfo();
        car.objId = "c1001";
        MyApplication.setDefaultCar(car);
    }

    private static <T extends Activity> T open(Class<T> type, String objId, String time) {
        Intent intent = new Intent();
        if (objId != null) {
            intent.putExtra("objId", objId);
            intent.putExtra("time", time);
        }
        T a = Robolectric.buildActivity(type, intent).setup().get();
        StubServerRule.settle();
        return a;
    }

    private static Intent started(Activity a, Class<?> type) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void drivingRecordListsTheDayAndOffersBindingWhileUnbound() {
        String today = TimeUtil.getNowTime("yyyy-MM-dd");
        UbiCarHistoryActivity a = open(UbiCarHistoryActivity.class, "c1001", today);
        assertEquals(4, ((ListView) a.findViewById(R.id.lv_history)).getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.rl_empty).getVisibility());
        // Car c1001 is bound, so the action bar's bind button stays hidden.
        assertEquals(View.GONE, ((BaseActivtiy) a).mActionBar.getRightButton().getVisibility());

        a = open(UbiCarHistoryActivity.class, "c1002", today);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_empty).getVisibility());
        View bind = a.mActionBar.getRightButton();
        assertEquals(View.VISIBLE, bind.getVisibility());
        bind.performClick();
        Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("c1002", next.getStringExtra("objId"));
        // Result code 1000 from the binding screen is expected to hide the bind button again.
        shadowOf(a).receiveResult(next, 1000, null);
        assertEquals(View.GONE, bind.getVisibility());

        // Without extras, the screen shows its empty view.
        a = open(UbiCarHistoryActivity.class, null, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_empty).getVisibility());
    }

    @Test
    public void driveScorePageLoadsAndItsScriptOpensTheImprovement() throws Exception {
        UbiChartActivity a = open(UbiChartActivity.class, "c1001", null);
        WebView web = (WebView) a.findViewById(com.tordalia.vhr.R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.stub.baseUrl() + "/qp/app/module/view/drivescore.html?objId=c1001", url);
        // The activity itself is registered as the JavaScript interface cpsmobile, which the page
        // calls through upDriveScore; calling that method directly here does what the page script
        // would do.
        assertEquals(a, shadowOf(web).getJavascriptInterface("cpsmobile"));
        // Fetches the loaded URL from the stub server; the \A delimiter makes Scanner return the
        // whole body as one token.
        String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains(">86<"));
        assertTrue(page.contains("cpsmobile.upDriveScore('c1001')"));
        a.upDriveScore("c1001");
        assertEquals("c1001", started(a, ImporveDriverLevelActivity.class).getStringExtra("objId"));
        // another car than the default one shows its own score
        a = open(UbiChartActivity.class, "c1002", null);
        assertTrue(shadowOf((WebView) a.findViewById(com.tordalia.vhr.R.id.webview)).getLastLoadedUrl().endsWith("?objId=c1002"));
    }

    /**
     * Polls the four progress bars every 20 ms, up to 500 times (about ten seconds), idling the
     * main looper each round so the fills advance. It returns the last reading, which equals want
     * on success, so a mismatch shows the actual values.
     */
    private static String bars(Activity a, String want) throws InterruptedException {
        int[] ids = {R.id.person_bar, R.id.car_bar, R.id.bao_bar, R.id.obd_bar};
        String now = "";
        for (int t = 0; t < 500 && !now.equals(want); t++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            int[] p = new int[4];
            for (int i = 0; i < 4; i++) {
                p[i] = ((NumberProgressBar) a.findViewById(ids[i])).getProgress();
            }
            now = java.util.Arrays.toString(p);
        }
        return now;
    }

    @Test
    public void fourBarsFillToTheirPercentAndRowsOpenTheirScreens() throws Exception {
        // For the unbound car c1002 the OBD bar reads 0 and its row opens binding; for the bound
        // car c1001 it reads 100 and the row opens nothing.
        ImporveDriverLevelActivity a = open(ImporveDriverLevelActivity.class, "c1002", null);
        assertEquals("[60, 80, 45, 0]", bars(a, "[60, 80, 45, 0]"));
        tap(a, R.id.ll_person);
        started(a, UserInfoSetActivity.class);
        tap(a, R.id.ll_car);
        assertEquals("c1002", started(a, MyVehcileBasicEdit.class).getStringExtra("objId"));
        tap(a, R.id.ll_bao);
        assertEquals("c1002", started(a, MyVehicleInsurEdit.class).getStringExtra("objId"));
        tap(a, R.id.ll_obd);
        started(a, BindDeviceActivity.class);
        TextView buy = (TextView) a.findViewById(R.id.tv_buy);
        ((Spanned) buy.getText()).getSpans(0, buy.length(), ClickableSpan.class)[0].onClick(buy);
        started(a, ServiceShopActivity.class);

        a = open(ImporveDriverLevelActivity.class, "c1001", null);
        assertEquals("[60, 100, 45, 100]", bars(a, "[60, 100, 45, 100]"));
        tap(a, R.id.ll_obd);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void bindingChooserHandsTheCarOverOrClosesAfterABind() {
        BindDeviceActivity a = open(BindDeviceActivity.class, "c1002", null);
        tap(a, R.id.rl_OBD);
        started(a, CarSetNoActivity.class);
        // The chosen car is handed to CarSetNoActivity through the application's transfer under
        // carInfo, with the plate taken from the stored car list.
        assertEquals("粤B67890", ((VehicleBean.Vehicle) MyApplication.getFromTransfer("carInfo")).lpno);
        tap(a, R.id.rl_road);
        started(a, CarSetNoActivity.class);

        // An id that is not in the stored car list starts nothing.
        a = open(BindDeviceActivity.class, "c9999", null);
        tap(a, R.id.rl_OBD);
        assertNull(shadowOf(a).getNextStartedActivity());

        // With isRefresh set to 1, the chooser finishes at once with result code 1000 and resets
        // the flag to 0.
        MyApplication.isRefresh = 1;
        a = open(BindDeviceActivity.class, "c1002", null);
        assertTrue(a.isFinishing());
        assertEquals(1000, shadowOf(a).getResultCode());
        assertEquals(0, MyApplication.isRefresh);
    }
}
