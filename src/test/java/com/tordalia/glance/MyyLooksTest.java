/*
 * Tests how the look count gates live clips on the glance map. openWithLooks logs in, optionally
 * stores a look count for u1001, and opens the map around the seed centre. With no looks, the map
 * shows " X 0" and a purchase prompt that leads to GenericVerticalActivity. An unpaid purchase
 * adds no looks, and the live clip is refused without creating a server task. With two looks, the
 * camera clip plays and opens the player, and after a refresh the count shows one.
 */
package com.tordalia.glance;

import static com.tordalia.glance.GlanceHost.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.tordalia.StubServerRule;
import com.tordalia.myyAggregation.R;
import com.tordalia.myyAggregation.activity.MyyActivity;
import com.tordalia.myyAggregation.activity.MyyMapActivity;
import com.tordalia.roadlens.GenericVerticalActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** G3, G4: the look count, the purchase prompt and page, and the live clip it gates. */
@RunWith(RobolectricTestRunner.class)
public class MyyLooksTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private MyyMapActivity openWithLooks(int looks) {
        server.login("13800000001");
        if (looks > 0) {
            server.stub.data().getAsJsonObject("glance_looks").addProperty("u1001", looks);
        }
        return GlanceHost.openMap();
    }

    /** Taps the big grid and then the first member of its big pager (a vehicle). */
    private static void openFirstVehicleOfBigGrid(MyyMapActivity a) {
        // At zoom 15 the first grid is the big group. Its tap opens the big pager, whose first
        // child here is a vehicle.
        GlanceHost.tap(a, a.gridList.get(0));
        ((ViewPager) a.findViewById(R.id.myy_viewpager_6)).getChildAt(0).performClick();
    }

    @Test
    public void noLooksPromptsThePurchaseWhichStaysUnpaidAndBlocksTheLiveClip() {
        MyyMapActivity a = openWithLooks(0);
        // The label has the form " X n", with n the stored look count.
        assertEquals(" X 0", a.myy_time_rela_count.getText().toString());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.myy_context), shadowOf(prompt).getMessage().toString());
        // The positive button is expected to start the purchase page with the glance package type
        // and the user id.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(0);
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals(GenericVerticalActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("TYPE_FRAGMENT_GLANCE_PKG", buy.getStringExtra("TYPE"));
        assertEquals("u1001", buy.getSerializableExtra("DATA"));

        // The purchase page is built from that intent so its buy button can be tried.
        GenericVerticalActivity page = Robolectric.buildActivity(GenericVerticalActivity.class, buy).setup().get();
        page.findViewById(R.id.btn_pkg_buy).performClick();
        pass(0);
        assertEquals(page.getString(R.string.myy_pay_unpaid), ShadowToast.getTextOfLatestToast());
        // Still no entry for u1001: an unpaid purchase leaves the look count untouched.
        assertNull(server.stub.data().getAsJsonObject("glance_looks").get("u1001"));

        openFirstVehicleOfBigGrid(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.myy_video_recharge_rela).getVisibility());
        a.findViewById(R.id.myy_myviewvideo_start).performClick();
        pass(0);
        assertEquals(a.getString(R.string.toast_myy_recharge), ShadowToast.getTextOfLatestToast());
        // The server has no glance_tasks array until a task is made, so a missing array counts as
        // zero tasks.
        assertEquals(0, server.stub.data().has("glance_tasks") ? server.stub.data().getAsJsonArray("glance_tasks").size() : 0);
        assertEquals(View.VISIBLE, vehiclePage(a).findViewById(R.id.rl_myy_recharge).getVisibility());
        a.findViewById(R.id.myy_video_recharge_btn).performClick();
        // The recharge button leads to the same purchase page as the prompt.
        assertEquals(GenericVerticalActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withLooksTheCameraClipPlaysAndOpensThePlayer() throws Exception {
        final MyyMapActivity a = openWithLooks(2);
        assertEquals(" X 2", a.myy_time_rela_count.getText().toString());
        // With looks stored, the map opens without a purchase prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        openFirstVehicleOfBigGrid(a);
        assertEquals(View.GONE, a.findViewById(R.id.myy_video_recharge_rela).getVisibility());
        a.findViewById(R.id.myy_myviewvideo_start).performClick();
        // The clip request answers on other threads, so until polls the latest toast while running
        // the main looper.
        GlanceHost.until(() -> a.getString(R.string.toast_myy_success).equals(ShadowToast.getTextOfLatestToast()));
        pass(0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.myy_myviewvideo).getVisibility());
        a.findViewById(R.id.myy_myviewvideo).performClick();
        Intent player = shadowOf(a).getNextStartedActivity();
        assertEquals(MyyActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the isMyy flag and an mp4 URL.
        assertTrue(player.getBooleanExtra("isMyy", false));
        assertTrue(player.getStringExtra("mPlayUrl").endsWith(".mp4"));

        vehiclePage(a).findViewById(R.id.iv_refresh).performClick();
        // Waits until the label shows one look left after the page refresh.
        GlanceHost.until(() -> " X 1".equals(a.myy_time_rela_count.getText().toString()));
        // The info text is the myy_count string with its {0} placeholder set to 1.
        assertEquals(a.getString(R.string.myy_count).replace("{0}", "1"), a.myy_info_rela_myy.getText().toString());
    }

    /** The content page of the one viewable vehicle standing alone (v6), opened by its marker. */
    private static View vehiclePage(MyyMapActivity a) {
        GlanceHost.tap(a, a.vehicleList.get(1));
        // Looks through the content pager's children until one shows the online caption.
        for (int i = 0;; i++) {
            View page = a.vp_content_list.getChildAt(i);
            if (a.getString(R.string.myy_online).equals(((TextView) page.findViewById(R.id.tv_real_time)).getText().toString())) {
                return page;
            }
        }
    }
}
