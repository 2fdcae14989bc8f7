/*
 * Drives VhrMainActivity under Robolectric, with a logged-in account and a default car set before
 * the activity is built. Each test then reads the screen back as text from the fl_main container
 * to check the report, the drawer list, car-change events and recreation. open() logs in, sets car
 * 粤B12345/c1001, sets up the activity and settles, and close() destroys it. The helpers share the
 * activity field: open(int) clicks a shortcut view and returns the new text, clickItem picks a
 * drawer row, runFile returns the fragment in fl_main and page returns the pager position.
 */
package com.tordalia.rescuevhr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.StubServerRule;
import com.tordalia.app.MyApplication;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.event.UpdateCarInfoFirstEvent;
import com.tordalia.vhr.R;
import com.tordalia.vhr.bean.SelectItemBean;
import com.tordalia.vhr.ui.activity.VhrMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

/** H1 the vehicle health report screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VhrMainTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    /**
     * Kept so that close() can destroy the same activity and the recreation test can recreate it;
     * after recreate() the activity field must be read from it again.
     */
    private ActivityController<VhrMainActivity> controller;
    private VhrMainActivity activity;

    /**
     * Builds a CarInfo with only the plate and object id set, the two fields these tests need.
     */
    private static CarInfo car(String lpno, String objId) {
        CarInfo car = new CarInfo();
        car.lpno = lpno;
        car.objId = objId;
        return car;
    }

    @Before
    public void open() {
        server.login("13800000001");
        // The default car must be set before setup(), so that the activity's first load is for
        // c1001.
        MyApplication.setDefaultCar(car("粤B12345", "c1001"));
        controller = Robolectric.buildActivity(VhrMainActivity.class).setup();
        activity = controller.get();
        // Settled after setup so that the first assertions see the loaded report rather than an
        // empty page.
        StubServerRule.settle();
    }

    @After
    public void close() {
        controller.destroy();
    }

    /** The texts of the page in fl_main. */
    private String shown() {
        return text(activity.findViewById(R.id.fl_main));
    }

    /**
     * Depth-first walk: a TextView adds its text and a newline, then a ViewGroup's children follow
     * in child order, so a label and its value read as adjacent lines, as in "行车数据 (2026-11)\n里程:
     * 1320 km".
     */
    private static String text(View v) {
        String s = v instanceof TextView ? ((TextView) v).getText() + "\n" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += text(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    private String open(int entry) {
        activity.findViewById(entry).performClick();
        StubServerRule.settle();
        return shown();
    }

    /**
     * The fragment object now in fl_main, compared by identity to tell whether a click replaced
     * it.
     */
    private Object runFile() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_main);
    }

    private void clickItem(int position) {
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        // performItemClick needs a row view, so one is built from the adapter with no convert
        // view, and the position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        StubServerRule.settle();
    }

    private int page() {
        return ((ViewPager) activity.findViewById(R.id.vhr_pager)).getCurrentItem();
    }

    @Test
    public void reportLoadsAndReachesItsPages() {
        // The title shows the default car's plate.
        assertEquals("粤B12345", activity.mActionBar.getTitlesView().getText().toString());
        String runFile = shown();
        assertTrue(runFile, runFile.contains("2026-11, 2026-10"));
        assertTrue(runFile, runFile.contains("行车数据 (2026-11)\n里程: 1320 km"));

        String common = open(R.id.tv_common_data);
        assertTrue(common, common.contains("车架号: LVGBE40K8FG012345") && common.contains("保险公司: 中国人保"));
        assertTrue(open(R.id.car_health_tv).contains("体检92分（2026-12-16 08:30）\n发动机: 正常"));
        assertTrue(open(R.id.car_price_tv).contains("指导价: ¥ 107,800"));
        assertTrue(open(R.id.tv_salvage).contains("残值: ¥ 66,300"));
    }

    @Test
    public void eachDrawerItemShowsItsPageAndAloneIsSelected() {
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        // Seven drawer items; both loops below rely on that count.
        assertEquals(7, list.getAdapter().getCount());
        Object first = runFile();
        // For each item the fragment must stay the same object, the pager must move to that item's
        // index, and isSelect must be 1 for that item and 0 for the other six.
        for (int i = 0; i < 7; i++) {
            clickItem(i);
            assertEquals(first, runFile());
            assertEquals(i, page());
            for (int j = 0; j < 7; j++) {
                assertEquals(i == j ? 1 : 0, ((SelectItemBean) list.getAdapter().getItem(j)).isSelect);
            }
        }
        // after a shortcut page no item is selected; an item then opens a new run file at its page
        open(R.id.car_health_tv);
        // Item 6 was the last one the loop selected, so its flag being 0 shows the shortcut
        // cleared it.
        assertEquals(0, ((SelectItemBean) list.getAdapter().getItem(6)).isSelect);
        clickItem(3);
        // != compares identity, so this asserts a new fragment instance.
        assertTrue(runFile() != first);
        assertEquals(3, page());
        assertTrue(shown(), shown().contains("违章: 1"));
    }

    @Test
    public void carChangeReloadsTheReport() {
        MyApplication.setDefaultCar(car("粤B67890", "c1002"));
        // true marks a changed car: the report reloads for c1002, so the title, mileage and health
        // score all switch to that car.
        EventBus.getDefault().post(new UpdateCarInfoFirstEvent(true));
        StubServerRule.settle();
        assertEquals("粤B67890", activity.mActionBar.getTitlesView().getText().toString());
        assertTrue(shown(), shown().contains("里程: 860 km"));
        assertTrue(open(R.id.car_health_tv).contains("体检71分"));

        // an event without a change renames the title only
        MyApplication.setDefaultCar(car("粤B12345", "c1001"));
        // Checks that the title is read back from the default car, while the 71-point score and
        // c1002's frame number stay on screen.
        EventBus.getDefault().post(new UpdateCarInfoFirstEvent(false));
        StubServerRule.settle();
        assertEquals("粤B12345", activity.mActionBar.getTitlesView().getText().toString());
        assertTrue(shown().contains("71分"));
        assertTrue(open(R.id.tv_common_data).contains("车架号: LHGFC1658N8067890"));
    }

    @Test
    public void drawerWorksAfterTheScreenIsRecreated() {
        // recreate() yields a new activity instance, so the field is reassigned before the drawer
        // is used on it.
        controller.recreate();
        activity = controller.get();
        StubServerRule.settle();
        assertTrue(open(R.id.car_health_tv).contains("体检92分"));
        clickItem(3);
        assertEquals(3, page());
    }
}
