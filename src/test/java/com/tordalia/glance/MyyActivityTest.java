/*
 * Robolectric tests of MyyActivity, the clip and picture player. play() logs the test account in,
 * sets the module user, optionally gives u1001 a look count in the server data, starts the player
 * on clip r2 with its share info, and lets 500 ms pass so its requests answer. One test checks the
 * info texts, the five hot spots, the share intent, and the purchase prompt shown when there are
 * no looks. The other plays a hot spot's clip and checks the server's stored click count.
 */
package com.tordalia.glance;

import static com.tordalia.glance.GlanceHost.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.StubServerRule;
import com.tordalia.myyAggregation.R;
import com.tordalia.myyAggregation.activity.MyyActivity;
import com.tordalia.myyAggregation.app.ModuleManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** G6: the clip and picture player with its hot spots and share. */
@RunWith(RobolectricTestRunner.class)
public class MyyActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private MyyActivity play(int looks) {
        server.login("13800000001");
        ModuleManager.userId = "u1001";
        // With zero looks, glance_looks gets no entry for u1001, which is the purchase-prompt
        // case. A positive count is written before the activity starts, so its first requests see
        // it.
        if (looks > 0) {
            server.stub.data().getAsJsonObject("glance_looks").addProperty("u1001", looks);
        }
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MyyActivity.class)
                .putExtra("mPlayUrl", server.stub.baseUrl() + "/video/res-r2.mp4").putExtra("deviceId", "d2")
                .putExtra("resourceFileId", "r2").putExtra("shareShowInfo", new MyyActivity.ShareShowInfo("26.582200", "106.713400", "1068.7",
                        "30", "晴", "21", "2026-12-17 09:10:00", "贵阳市南明区遵义路口"));
        MyyActivity a = Robolectric.buildActivity(MyyActivity.class, in).setup().get();
        pass(500);
        return a;
    }

    private static String text(MyyActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void clipInfoHotSpotsShareAndThePurchasePromptWithoutLooks() {
        MyyActivity a = play(0);
        // The info line is expected to shorten the share values: longitude 106.713400 shows as
        // 106.71, latitude 26.582200 as 26.582, altitude 1068.7 as 1068, followed by the speed 30.
        assertEquals("106.71,26.582,1068,30", text(a, R.id.tv_info));
        assertEquals("贵阳市南明区遵义路口", text(a, R.id.big_address));
        assertEquals("30km/h", text(a, R.id.big_txt_speed));
        assertEquals("21℃", text(a, R.id.big_txt_thermometer));
        assertEquals("2026-12-17 09:10:00", text(a, R.id.tv_time));
        ListView hot = (ListView) a.findViewById(R.id.hotclick_list);
        assertEquals(5, hot.getAdapter().getCount());

        a.findViewById(R.id.btn_shareurl).performClick();
        pass(0);
        // The share button starts a chooser wrapping the send intent, whose text must end with the
        // share page of r2.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/r2.html"));

        // Without looks, a hot spot click does not play anything; it shows the purchase prompt
        // instead.
        shadowOf(hot).performItemClick(0);
        assertEquals(a.getString(R.string.myy_context), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aHotSpotWithoutVehiclesNearPlaysItsLastClip() {
        MyyActivity a = play(1);
        ListView hot = (ListView) a.findViewById(R.id.hotclick_list);
        // populateItems builds the row views, so getChildAt can read the second row's count.
        shadowOf(hot).populateItems();
        assertEquals("96", ((TextView) hot.getChildAt(1).findViewById(R.id.count)).getText().toString());
        shadowOf(hot).performItemClick(1);
        // This waits for the hot spot's clip request, after which the player shows that spot's
        // address and time.
        pass(500);
        assertEquals("遵义市红花岗区子尹路", text(a, R.id.big_address));
        assertEquals("2026-12-15 17:20:00", text(a, R.id.tv_time));
        a.findViewById(R.id.btn_shareurl).performClick();
        pass(0);
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/r6.html"));
        // The click raised the stored count of the second hot spot from 96 to 97.
        assertEquals("97", server.stub.data().getAsJsonArray("glance_hotspots").get(1).getAsJsonObject().get("clickCount").getAsString());
    }
}
