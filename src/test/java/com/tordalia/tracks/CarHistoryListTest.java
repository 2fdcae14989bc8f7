package com.tordalia.tracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tordalia.StubServerRule;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GrantedVehicleListBean;
import com.tordalia.app.bean.RoadSegItem;
import com.tordalia.app.ui.activity.CarHistoryListActivity;
import com.tordalia.app.ui.activity.RoadRecodeMapActivity;
import com.tordalia.client.aidl.MessageWrapper;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.fitcar.R;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.widget.OFAlertDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** E1-E3: a car's day of track segments, day and time-window choices, the map, delete and mark. */
@RunWith(RobolectricTestRunner.class)
public class CarHistoryListTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    private final String today = day(0);
    private CarHistoryListActivity a;

    @Before
    public void setUp() {
        server.login("13800000001");
        CarInfo car = new CarInfo();
        car.objId = "c1001";
        car.lpno = "粤B12345";
        MyApplication.setDefaultCar(car);
    }

    private void open(Intent intent) {
        a = Robolectric.buildActivity(CarHistoryListActivity.class, intent).setup().get();
        StubServerRule.settle();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        StubServerRule.settle();
    }

    private ListView list() {
        return (ListView) a.findViewById(R.id.listview);
    }

    private RoadSegItem item(int i) {
        return (RoadSegItem) list().getAdapter().getItem(i);
    }

    private void clickRow(int i, int id) {
        list().getAdapter().getView(i, null, list()).findViewById(id).performClick();
        StubServerRule.settle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static void pick(int hour, int minute) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((TimePicker) shadowOf(d).getView()).setCurrentHour(hour);
        ((TimePicker) shadowOf(d).getView()).setCurrentMinute(minute);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StubServerRule.settle();
    }

    @Test
    public void dayWithThreeSegmentsShowsTotalsPhotosAndRows() {
        open(new Intent());
        assertEquals("粤B12345 " + today, text(R.id.car_lpno) + " " + text(R.id.date));
        assertEquals("4.00 47.6 8.4 29.40", text(R.id.txt_oilcount) + " " + text(R.id.txt_roadmile) + " "
                + text(R.id.txt_avgoil) + " " + text(R.id.txt_referenceoil));
        assertEquals(3, list().getAdapter().getCount());
        assertEquals(server.stub.baseUrl() + "/img/park_0832.jpg", item(0).thumbImageUrl);
        assertNull(item(2).thumbImageUrl);
        View row = list().getAdapter().getView(0, null, list());
        assertEquals("07:50 08:32 18.6Km 停留3小时37分钟", text(row, R.id.starttime) + " " + text(row, R.id.endtime)
                + " " + text(row, R.id.mile) + " " + text(row, R.id.staytime));
        assertEquals("金阳南路", text(list().getAdapter().getView(1, null, list()), R.id.endaddress));
    }

    @Test
    public void daysAndTimeWindowsAreCheckedBeforeLoading() {
        open(new Intent());
        click(R.id.preMonth);
        assertEquals(day(-1) + " 1", text(R.id.date) + " " + list().getAdapter().getCount());
        click(R.id.nextMonth);
        click(R.id.nextMonth);
        assertEquals(a.getString(R.string.date_out), ShadowToast.getTextOfLatestToast());
        assertEquals(today + " 3", text(R.id.date) + " " + list().getAdapter().getCount());

        if (day(1).startsWith(today.substring(0, 4))) {
            ShadowToast.reset();
            click(R.id.curMonth);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            String[] next = day(1).split("-");
            ((DatePicker) shadowOf(d).getView()).updateDate(Integer.parseInt(next[0]), Integer.parseInt(next[1]) - 1, Integer.parseInt(next[2]));
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            StubServerRule.settle();
            assertEquals(a.getString(R.string.date_out), ShadowToast.getTextOfLatestToast());
            assertEquals(today, text(R.id.date));
        }

        click(R.id.txt_timestart);
        pick(12, 0);
        assertEquals("12:00 2", text(R.id.txt_timestart) + " " + list().getAdapter().getCount());
        click(R.id.txt_timeend);
        pick(11, 0);
        assertEquals(a.getString(R.string.time_out), ShadowToast.getTextOfLatestToast());
        assertEquals("23:59 2", text(R.id.txt_timeend) + " " + list().getAdapter().getCount());
        click(R.id.btn_reset);
        assertEquals("00:00 3", text(R.id.txt_timestart) + " " + list().getAdapter().getCount());
    }

    @Test
    public void segmentAndWholeDayOpenOnTheMap() {
        open(new Intent());
        clickRow(0, R.id.main_item);
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(RoadRecodeMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("粤B12345", map.getStringExtra("title"));
        assertEquals(today + " 08:32:40", map.getStringExtra("mEndTime"));
        assertEquals(4, MyApplication.getFromTransfer("json").toString().split("lng").length - 1);
        Activity m = Robolectric.buildActivity(RoadRecodeMapActivity.class, map).setup().get();
        assertEquals(today + " 07:50:12 至 " + today + " 08:32:40", text(m.getWindow().getDecorView(), R.id.tv_track_time));

        click(R.id.ll_headview);
        map = shadowOf(a).getNextStartedActivity();
        assertEquals(today + " 00:00:00", map.getStringExtra("mStartTime"));
        assertEquals(10, MyApplication.getFromTransfer("json").toString().split("lng").length - 1);
    }

    @Test
    public void pickModeHandsTheSegmentBackToChat() {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        chat.findViewById(R.id.btn_chat_track).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        open(pick);
        clickRow(1, R.id.main_item);
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        MessageWrapper mw = result.getParcelableExtra("messageWrapper");
        assertEquals("R1001-03 c1001", mw.getRecUid() + " " + mw.getVechileObjId());
        shadowOf(chat).receiveResult(pick, shadowOf(a).getResultCode(), result);
        assertEquals(today + " 12:10:05 至 " + today + " 12:36:50", text(chat.getWindow().getDecorView(), R.id.tv_chat_messages).trim());
    }

    @Test
    public void deleteAndMarkAreAppliedButLiveTracksAreRefused() {
        open(new Intent());
        clickRow(1, R.id.img_mark);
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("0", item(1).mark);
        assertEquals("0", segment(2).get("mark").getAsString());

        Dialog before = ShadowDialog.getLatestDialog();
        clickRow(2, R.id.delete_img);
        assertEquals("实时轨迹不能操作！", ShadowToast.getTextOfLatestToast());
        clickRow(2, R.id.img_mark);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(before, ShadowDialog.getLatestDialog());

        clickRow(0, R.id.delete_img);
        ((OFAlertDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        StubServerRule.settle();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("2 R1001-03", list().getAdapter().getCount() + " " + item(0).recUid);
        assertTrue(segment(1).has("deleted"));
    }

    private com.google.gson.JsonObject segment(int i) {
        return server.stub.data().getAsJsonObject("track_vehicles").getAsJsonObject("c1001")
                .getAsJsonArray("segments").get(i).getAsJsonObject();
    }

    @Test
    public void emptyDayMissingCarAndGrantedCar() {
        open(new Intent());
        click(R.id.preMonth);
        click(R.id.preMonth);
        assertEquals("-- 0", text(R.id.txt_roadmile) + " " + (list().getAdapter().getCount() - 1));
        click(R.id.ll_headview);
        assertEquals(a.getString(R.string.novehicletrack), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        MyApplication.setDefaultCar(null);
        open(new Intent());
        assertNull(list().getAdapter());

        GrantedVehicleListBean.GrantedVehicle v = new GrantedVehicleListBean.GrantedVehicle();
        v.objId = "c1001";
        v.lpno = "贵B55555";
        MyApplication.putToTransfer(CarHistoryListActivity.CAR_INTENT, v);
        open(new Intent());
        assertEquals("贵B55555 3", text(R.id.car_lpno) + " " + list().getAdapter().getCount());
    }
}
