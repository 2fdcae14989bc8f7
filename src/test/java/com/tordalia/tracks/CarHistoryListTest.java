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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.tordalia.StubServerRule;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GrantedVehicleListBean;
import com.tordalia.app.bean.RoadSegItem;
import com.tordalia.app.ui.activity.CarHistoryListActivity;
import com.tordalia.app.ui.activity.RoadRecodeMapActivity;
import com.tordalia.app.utils.TimeUtil;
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

/** E1-E3: a car's day of track segments, its day and time-window choices, the map, delete and mark. */
@RunWith(RobolectricTestRunner.class)
public class CarHistoryListTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    private final String today = TimeUtil.getNowTime("yyyy-MM-dd");

    @Before
    public void setUp() {
        server.login("13800000001");
        CarInfo car = new CarInfo();
        car.objId = "c1001";
        car.lpno = "粤B12345";
        MyApplication.setDefaultCar(car);
    }

    private CarHistoryListActivity open(Intent intent) {
        CarHistoryListActivity a = Robolectric.buildActivity(CarHistoryListActivity.class, intent).setup().get();
        StubServerRule.settle();
        return a;
    }

    private static ListAdapter rows(Activity a) {
        return ((ListView) a.findViewById(R.id.listview)).getAdapter();
    }

    private static View row(Activity a, int i) {
        return rows(a).getView(i, null, (ListView) a.findViewById(R.id.listview));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static void pickTime(int hour, int minute) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker p = (TimePicker) shadowOf(d).getView();
        p.setCurrentHour(hour);
        p.setCurrentMinute(minute);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StubServerRule.settle();
    }

    @Test
    public void dayWithThreeSegmentsShowsTotalsPhotosAndRows() {
        CarHistoryListActivity a = open(new Intent());
        assertEquals("粤B12345", text(a, R.id.car_lpno));
        assertEquals(today, text(a, R.id.date));
        assertEquals("47.6", text(a, R.id.txt_roadmile));
        assertEquals("4.00", text(a, R.id.txt_oilcount));
        assertEquals("8.4", text(a, R.id.txt_avgoil));
        assertEquals("29.40", text(a, R.id.txt_referenceoil));
        assertEquals(3, rows(a).getCount());
        assertEquals(server.stub.baseUrl() + "/img/park_0832.jpg", ((RoadSegItem) rows(a).getItem(0)).thumbImageUrl);
        assertNull(((RoadSegItem) rows(a).getItem(2)).thumbImageUrl);
        View first = row(a, 0);
        assertEquals("07:50", text(first, R.id.starttime));
        assertEquals("08:32", text(first, R.id.endtime));
        assertEquals("18.6Km", text(first, R.id.mile));
        assertEquals("停留3小时37分钟", text(first, R.id.staytime));
        assertEquals("金阳南路", text(row(a, 1), R.id.endaddress));
        assertEquals("", text(row(a, 2), R.id.staytime));
    }

    @Test
    public void daysAndTimeWindowsAreCheckedBeforeLoading() {
        CarHistoryListActivity a = open(new Intent());
        a.findViewById(R.id.preMonth).performClick();
        StubServerRule.settle();
        assertEquals(day(-1), text(a, R.id.date));
        assertEquals(1, rows(a).getCount());
        a.findViewById(R.id.nextMonth).performClick();
        StubServerRule.settle();
        a.findViewById(R.id.nextMonth).performClick();
        assertEquals(today, text(a, R.id.date));
        assertEquals(a.getString(R.string.date_out), ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows(a).getCount());

        if (day(1).startsWith(today.substring(0, 4))) {
            ShadowToast.reset();
            a.findViewById(R.id.curMonth).performClick();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, 1);
            ((DatePicker) shadowOf(d).getView()).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            StubServerRule.settle();
            assertEquals(a.getString(R.string.date_out), ShadowToast.getTextOfLatestToast());
            assertEquals(today, text(a, R.id.date));
        }

        a.findViewById(R.id.txt_timestart).performClick();
        pickTime(12, 0);
        assertEquals("12:00", text(a, R.id.txt_timestart));
        assertEquals(2, rows(a).getCount());
        a.findViewById(R.id.txt_timeend).performClick();
        pickTime(11, 0);
        assertEquals(a.getString(R.string.time_out), ShadowToast.getTextOfLatestToast());
        assertEquals("23:59", text(a, R.id.txt_timeend));
        assertEquals(2, rows(a).getCount());

        a.findViewById(R.id.btn_reset).performClick();
        StubServerRule.settle();
        assertEquals("00:00", text(a, R.id.txt_timestart));
        assertEquals(3, rows(a).getCount());
    }

    @Test
    public void segmentAndWholeDayOpenOnTheMap() {
        CarHistoryListActivity a = open(new Intent());
        row(a, 0).findViewById(R.id.main_item).performClick();
        StubServerRule.settle();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(RoadRecodeMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("粤B12345", map.getStringExtra("title"));
        assertEquals(today + " 07:50:12", map.getStringExtra("mStartTime"));
        assertEquals(today + " 08:32:40", map.getStringExtra("mEndTime"));
        assertEquals(4, MyApplication.getFromTransfer("json").toString().split("lng").length - 1);
        RoadRecodeMapActivity m = Robolectric.buildActivity(RoadRecodeMapActivity.class, map).setup().get();
        assertEquals(today + " 07:50:12 至 " + today + " 08:32:40", text(m, R.id.tv_track_time));

        a.findViewById(R.id.ll_headview).performClick();
        StubServerRule.settle();
        map = shadowOf(a).getNextStartedActivity();
        assertEquals(today + " 00:00:00", map.getStringExtra("mStartTime"));
        assertEquals(10, MyApplication.getFromTransfer("json").toString().split("lng").length - 1);
    }

    @Test
    public void pickModeHandsTheSegmentBackToChat() {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        chat.findViewById(R.id.btn_chat_track).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        CarHistoryListActivity a = open(pick);
        row(a, 1).findViewById(R.id.main_item).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        MessageWrapper mw = shadowOf(a).getResultIntent().getParcelableExtra("messageWrapper");
        assertEquals("R1001-03", mw.getRecUid());
        assertEquals("c1001", mw.getVechileObjId());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        assertTrue(text(chat, R.id.tv_chat_messages).contains(today + " 12:10:05 至 " + today + " 12:36:50"));
    }

    @Test
    public void deleteAndMarkAreAppliedButLiveTracksAreRefused() {
        CarHistoryListActivity a = open(new Intent());
        row(a, 1).findViewById(R.id.img_mark).performClick();
        StubServerRule.settle();
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("0", ((RoadSegItem) rows(a).getItem(1)).mark);
        assertEquals("0", segment(2).get("mark").getAsString());

        Dialog before = ShadowDialog.getLatestDialog();
        row(a, 2).findViewById(R.id.delete_img).performClick();
        assertEquals("实时轨迹不能操作！", ShadowToast.getTextOfLatestToast());
        row(a, 2).findViewById(R.id.img_mark).performClick();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(before, ShadowDialog.getLatestDialog());

        row(a, 0).findViewById(R.id.delete_img).performClick();
        OFAlertDialog dialog = (OFAlertDialog) ShadowDialog.getLatestDialog();
        dialog.getOkButton().performClick();
        StubServerRule.settle();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(a).getCount());
        assertEquals("R1001-03", ((RoadSegItem) rows(a).getItem(0)).recUid);
        assertTrue(segment(1).has("deleted"));
    }

    private JsonObject segment(int i) {
        return server.stub.data().getAsJsonObject("track_vehicles").getAsJsonObject("c1001")
                .getAsJsonArray("segments").get(i).getAsJsonObject();
    }

    @Test
    public void emptyDayAndMissingCarShowNoTrack() {
        CarHistoryListActivity a = open(new Intent());
        a.findViewById(R.id.preMonth).performClick();
        StubServerRule.settle();
        a.findViewById(R.id.preMonth).performClick();
        StubServerRule.settle();
        assertEquals("--", text(a, R.id.txt_roadmile));
        assertEquals(0, rows(a).getCount() - 1);
        a.findViewById(R.id.ll_headview).performClick();
        assertEquals(a.getString(R.string.novehicletrack), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        MyApplication.setDefaultCar(null);
        a = open(new Intent());
        assertEquals("", text(a, R.id.car_lpno));
        assertEquals("--", text(a, R.id.txt_roadmile));
    }

    @Test
    public void grantedVehicleIsShownInsteadOfTheDefaultCar() {
        GrantedVehicleListBean.GrantedVehicle v = new GrantedVehicleListBean.GrantedVehicle();
        v.objId = "c1001";
        v.lpno = "贵B55555";
        MyApplication.putToTransfer(CarHistoryListActivity.CAR_INTENT, v);
        CarHistoryListActivity a = open(new Intent());
        assertEquals("贵B55555", text(a, R.id.car_lpno));
        assertEquals(3, rows(a).getCount());
    }
}
