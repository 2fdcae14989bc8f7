/*
 * Shows one vehicle's trip segments for a chosen day and clock range, with fuel and mileage totals
 * in a header, and lets the user open, delete or mark each segment. Every date or time control
 * ends in trackList, which requests the segment list. uiSuccess, uiError and uiFailure then
 * dispatch on the request's threadName. A list response fills the header and the shared list
 * field, then requests park-event media keyed by each segment's end time. The list is handed to
 * the adapter only when that media request finishes, succeeds or fails. Tapping a segment either
 * returns it to the caller as a result or fetches its track and opens RoadRecodeMapActivity.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.RoadHistoryAdapter;
import com.tordalia.app.bean.GrantedVehicleListBean;
import com.tordalia.app.bean.RoadSegItem;
import com.tordalia.app.bean.RoadlenTrackSegmentParkEventPhotos;
import com.tordalia.app.bean.TrackSegmentListWithTimeBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.view.SwipeListListView;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.app.ui.widget.SwipeListLayout;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.client.aidl.MessageWrapper;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.fitcar.R;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.view.OFDatePicker;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the click listener for the two time labels and the four date buttons; onClick tells them
 * apart by comparing the clicked view.
 */
public class CarHistoryListActivity extends BaseActivtiy implements OnClickListener {

    /**
     * The footer view is attached only while a list request is pending and shows progress or the
     * error text.
     */
    SwipeListListView mListview;
    RoadHistoryAdapter mAdapter;
    MyFootView mFootView;

    /**
     * btn_preDay, btn_nextDay and btn_curDay are bound to the preMonth, nextMonth and curMonth
     * ids, but their handlers step or pick a single day.
     */
    View btn_reset, btn_preDay, btn_nextDay, btn_curDay;

    TextView txt_startTime, txt_endTime;
    TextView txt_curDay;
    OFDatePicker mStarttimePicker, mEndtimePicker, mCurDatePicker;

    /**
     * ENDTIME and STARTTIME are the HH:mm label defaults that mean the whole day.
     */
    public static final String ENDTIME = "23:59";
    public static final String STARTTIME = "00:00";
    /**
     * Appended to a "yyyy-MM-dd" day string, so the leading space is required; TIME_START_MIN and
     * TIME_END_MIN give the full-day bounds "<day> 00:00:00" and "<day> 23:59:59".
     */
    public static final String TIME_START_MIN = " 00:00:00";
    public static final String TIME_END_MIN = " 23:59:59";
    /**
     * Key under which a caller puts a GrantedVehicle into MyApplication's transfer store before
     * starting this screen.
     */
    public static final String CAR_INTENT = "car_intent";

    ImageView im_caricon;
    TextView txt_lpno, txt_oilcount, txt_roadmile, txt_avgoil, txt_referenceoil;
    LinearLayout ll_alldaytrack,ll_headview;
    /**
     * Stays null when no vehicle was transferred and MyApplication has no default car; trackList
     * then sends nothing and the header stays empty.
     */
    CarInfo curCarInfo;
    /**
     * When true, tapping a segment hands it back to the caller through setResult instead of
     * opening the map.
     */
    boolean markJumpActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is named "ChatActivity", and its value must also equal "ChatActivity" to
        // switch on result mode.
        String activityName = getIntent().getStringExtra("ChatActivity");
        if (activityName != null) {
            if ("ChatActivity".equals(activityName)) {
                markJumpActivity = true;
            }
        }
        setContentView(R.layout.roadhistorylist);

        // 如果没有传递车辆对象进来，加载默认车辆信息
        GrantedVehicleListBean.GrantedVehicle vehicle = (GrantedVehicleListBean.GrantedVehicle) MyApplication.getFromTransfer(CAR_INTENT);
        // A transferred vehicle wins over the default car; only objId, lpno, picture and idName
        // are copied into a fresh CarInfo.
        if (vehicle == null) {
            curCarInfo = MyApplication.getDefaultCar();
        } else {
            curCarInfo = new CarInfo();
            curCarInfo.objId = vehicle.objId;
            curCarInfo.lpno = vehicle.lpno;
            curCarInfo.picture = vehicle.picture;
            curCarInfo.idName = vehicle.idName;
            mActionBar.showCar(null);
        }

        setTitles(R.string.carhistory);

        im_caricon = (ImageView) findViewById(R.id.img_caricon);
        txt_lpno = (TextView) findViewById(R.id.car_lpno);
        txt_oilcount = (TextView) findViewById(R.id.txt_oilcount);
        txt_roadmile = (TextView) findViewById(R.id.txt_roadmile);
        txt_avgoil = (TextView) findViewById(R.id.txt_avgoil);
        txt_referenceoil = (TextView) findViewById(R.id.txt_referenceoil);
        ll_alldaytrack = (LinearLayout) findViewById(R.id.ll_alldaytrack);
        ll_headview = (LinearLayout) findViewById(R.id.ll_headview);

        mListview = (SwipeListListView) findViewById(R.id.listview);
        txt_startTime = (TextView) findViewById(R.id.txt_timestart);
        txt_endTime = (TextView) findViewById(R.id.txt_timeend);
        btn_reset = findViewById(R.id.btn_reset);
        btn_preDay = findViewById(R.id.preMonth);
        btn_nextDay = findViewById(R.id.nextMonth);
        btn_curDay = findViewById(R.id.curMonth);
        txt_curDay = (TextView) findViewById(R.id.date);
        // Both time labels start at the full-day range, matching the first query made at the end
        // of onCreate.
        txt_startTime.setText(STARTTIME);
        txt_endTime.setText(ENDTIME);
        txt_startTime.setOnClickListener(this);
        txt_endTime.setOnClickListener(this);

        btn_reset.setOnClickListener(this);
        btn_preDay.setOnClickListener(this);
        btn_nextDay.setOnClickListener(this);
        btn_curDay.setOnClickListener(this);

        mAdapter = new RoadHistoryAdapter(this);
        mFootView = new MyFootView(this);
        // When a swiped row is open, the first tap only closes it; mswipeListLayout is the last
        // row reported by the status listener below.
        mAdapter.setOnMainItemListener(new RoadHistoryAdapter.OnMainItemListener() {
            @Override
            public void onClick(RoadSegItem item) {
                if (mswipeListLayout != null) {
                    if (mswipeListLayout.isOpen()) {
                        mswipeListLayout.setStatus(SwipeListLayout.Status.Close, false);
                    } else {
                        // In result mode, the segment's times, recUid and the current car's objId
                        // go back in a MessageWrapper under "messageWrapper", and the screen
                        // closes.
                        if (CarHistoryListActivity.this.markJumpActivity) {
                            Intent intents = new Intent(CarHistoryListActivity.this, ChatActivity.class);
                            MessageWrapper messageWrapper = new MessageWrapper();
                            messageWrapper.setStartTime(item.startTime);
                            messageWrapper.setEndTime(item.endTime);
                            messageWrapper.setRecUid(item.recUid);
                            messageWrapper.setVechileObjId(CarHistoryListActivity.this.curCarInfo.objId);
                            intents.putExtra("messageWrapper", messageWrapper);
                            CarHistoryListActivity.this.setResult(Activity.RESULT_OK, intents);
                            CarHistoryListActivity.this.finish();
                        } else
                            getSegTrackData(item.recUid, curCarInfo.objId, item.startTime, item.endTime);
                    }
                } else {
                    // Same two outcomes as above for the case where no row has changed swipe
                    // status yet, so mswipeListLayout is still null.
                    if (CarHistoryListActivity.this.markJumpActivity) {
                        Intent intents = new Intent(CarHistoryListActivity.this, ChatActivity.class);
                        MessageWrapper messageWrapper = new MessageWrapper();
                        messageWrapper.setStartTime(item.startTime);
                        messageWrapper.setEndTime(item.endTime);
                        messageWrapper.setRecUid(item.recUid);
                        messageWrapper.setVechileObjId(CarHistoryListActivity.this.curCarInfo.objId);
                        intents.putExtra("messageWrapper", messageWrapper);
                        CarHistoryListActivity.this.setResult(Activity.RESULT_OK, intents);
                        CarHistoryListActivity.this.finish();
                    } else
                        getSegTrackData(item.recUid, curCarInfo.objId, item.startTime, item.endTime);
                }

            }
        });
        // Remembers only the most recent row whose swipe status changed, which the item click
        // checks before acting.
        mAdapter.setStatusChangedListener(new RoadHistoryAdapter.OnStatusChangedListener() {

            @Override
            public void onStatusChanged(SwipeListLayout swipeListLayout) {
                mswipeListLayout = swipeListLayout;
            }
        });
        mAdapter.setOnDeleteListener(new RoadHistoryAdapter.OnDeleteListener() {
            @Override
            public void onClick(final RoadSegItem item) {

                // A segment whose fromDb is "0" cannot be deleted; the toast says a live track
                // cannot be changed.
                if ("0".equals(item.fromDb)) // 实时轨迹
                {
                    Toast.makeText(CarHistoryListActivity.this, "实时轨迹不能操作！", Toast.LENGTH_SHORT).show();
                } else {
                    // Deletion runs only from the dialog's positive button; the row is removed
                    // locally once the server answers in uiSuccess.
                    OFAlertDialog dialog = new OFAlertDialog(CarHistoryListActivity.this);
                    dialog.setTitles(R.string.notice);
                    dialog.setMessage("您是否要删除该段轨迹？");
                    dialog.setPositiveButtonListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Sends "0" as the isDelete argument together with the segment's
                            // recUid and time bounds.
                            delTrackSegment(curCarInfo.objId, "0", item.recUid, item.startTime, item.endTime);// 删除
                        }
                    });
                    dialog.show();
                }
            }
        });
        mAdapter.setOnMarkListener(new RoadHistoryAdapter.OnMarkListener() {

            @Override
            public void onClick(final RoadSegItem item) {
                if ("0".equals(item.fromDb)) // 实时轨迹
                {
                    Toast.makeText(CarHistoryListActivity.this, "实时轨迹不能操作！", Toast.LENGTH_SHORT).show();
                } else {
                    // Sends the opposite of the current mark, so "0" requests "1" and "1" requests
                    // "0"; any other mark value sends nothing. The local flag flips only when the
                    // request succeeds.
                    if ("0".equals(item.mark)) {
                        markTrackSegment(curCarInfo.objId, "1", item.recUid, item.startTime, item.endTime);//设置 
                    }
                    if ("1".equals(item.mark)) {
                        markTrackSegment(curCarInfo.objId, "0", item.recUid, item.startTime, item.endTime);//取消
                    }
                }
            }
        });
        // Tapping the header opens the whole selected day as one track with recUid "oneseg". It is
        // allowed only after a list request has succeeded, and it ignores the start and end
        // labels.
        ll_headview.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(trackSegmentListFlag){
                    String curdate = txt_curDay.getText().toString();
                    String beginTime = curdate + TIME_START_MIN;
                    String endTime = curdate + TIME_END_MIN;
                    getSegTrackData("oneseg", curCarInfo.objId, beginTime, endTime);
                }else{
                    Toast.makeText(CarHistoryListActivity.this, R.string.novehicletrack, Toast.LENGTH_LONG).show();
                }
                
            }
        });
        mStarttimePicker = new OFDatePicker(this, OFDatePicker.MODE_TIME);
        mEndtimePicker = new OFDatePicker(this, OFDatePicker.MODE_TIME);
        // The date picker offers years from 2010 through the current year; future days inside the
        // current year are rejected in onClick.
        mCurDatePicker = new OFDatePicker(this, OFDatePicker.MODE_DATE);
        mCurDatePicker.setStartYear(2010);
        mCurDatePicker.setEndYear(Calendar.getInstance().get(Calendar.YEAR));
        // The first query covers all of today; txt_curDay holds the "yyyy-MM-dd" string that later
        // handlers parse back.
        String today = TimeUtil.getNowTime("yyyy-MM-dd");
        txt_curDay.setText(today);
        trackList(today + TIME_START_MIN, today + TIME_END_MIN);
        // The car picture URL is the configured vehicle_picUrl prefix joined with the car's
        // picture value.
        if (curCarInfo != null) {
            ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl + curCarInfo.picture, im_caricon, options);
            txt_lpno.setText(curCarInfo.getLpnoName());
        }
       
    }

    /**
     * Each call replaces any list request still in flight with the same thread name, so a late
     * answer for an old range cannot overwrite the new one. The footer is removed before being
     * added again so it never appears twice, and it is attached before setAdapter.
     */
    private void trackList(String startTime, String endTime) {
        if (curCarInfo != null) {
            cancelNet("trackSegListWithTimeNew");
            mAdapter.clear();
            mListview.removeFooterView(mFootView);
            mListview.addFooterView(mFootView, null, false);
            mListview.setAdapter(mAdapter);
            mFootView.showGetingProgress();
            String params = PackagePostData.trackSegListWithTimeNew(curCarInfo.objId, startTime, endTime);
            netPost("trackSegListWithTimeNew", params, TrackSegmentListWithTimeBean.class);
        }

    }

    /**
     * recUid is passed as the request's extra object; uiSuccess reads it back from msg.object to
     * find the row to remove.
     */
    private void delTrackSegment(String objId, String isDelete, String recUid, String beginTime, String endTime) {
        showProgressHUD("", "delTrackSegment");
        String params = PackagePostData.delTrackSegment(objId, isDelete, recUid, beginTime, endTime);
        netPost("delTrackSegment", params, OFBaseBean.class, recUid);
    }

    /**
     * Like delTrackSegment, recUid travels with the request so the success handler can flip the
     * matching row's mark.
     */
    private void markTrackSegment(String objId, String mark, String recUid, String beginTime, String endTime) {
        showProgressHUD("", "markTrackSegment");
        String params = PackagePostData.markTrackSegment(objId, mark, recUid, beginTime, endTime);
        netPost("markTrackSegment", params, OFBaseBean.class, recUid);
    }

    /**
     * Bounds of the last track requested by getSegTrackData, passed to the map screen when its
     * data arrives.
     */
    private String mEndTime;
    private String mStartTime;

    /**
     * No bean class is given, so the success handler uses the raw response text in msg.results
     * instead of a parsed bean.
     */
    private void getSegTrackData(String recUid, String objId, String sTime, String eTime) {
        mStartTime = sTime;
        mEndTime = eTime;
        showProgressHUD("", "segTrackPressData");
        String params = PackagePostData.segTrackPressData(recUid, objId, sTime, eTime);
        netPost("segTrackPressData", params, null);
    }

    /**
     * The server gets one end time per segment; its answer is matched back to the list by
     * position.
     */
    private void getRoadlenTrackSegmentParkEventPhotos(List<String> times) {
        String params = PackagePostData.getRoadlenTrackSegmentParkEventPhotos(times, curCarInfo.objId);
        netPost("roadlenTrackSegmentParkEventPhotos", params, RoadlenTrackSegmentParkEventPhotos.class);
    }


    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);

        // The footer is removed first, and header totals are copied from the response's detail
        // strings.
        if ("trackSegListWithTimeNew".equals(msg.threadName)) {
            mListview.removeFooterView(mFootView);
            mAdapter.clear();
            TrackSegmentListWithTimeBean bean = (TrackSegmentListWithTimeBean) msg.responsebean;
            txt_avgoil.setText(bean.detail.averageFuel);
            txt_referenceoil.setText(bean.detail.fuelCost);
            txt_oilcount.setText(bean.detail.totalFuelAge);
            txt_roadmile.setText(bean.detail.totalMileAge);

            // Marks the day as having a list, which enables the header click.
            trackSegmentListFlag = true;
            // The shared list is fully replaced, so media from an earlier query never mixes with
            // new segments.
            list.clear();
            list.addAll(bean.detail.segList);
            // Only non-null segments add an end time, in list order. If none remain, no media
            // request is sent.
            List<String> times = new ArrayList<>();
            for (RoadSegItem roadSegItem : bean.detail.segList) {
                if (roadSegItem != null) {
                    times.add(roadSegItem.endTime);
                }
            }
            if (times.size() > 0) {
                getRoadlenTrackSegmentParkEventPhotos(times);
            }
        } else if ("segTrackPressData".equals(msg.threadName)) {
            // The raw track JSON goes through the transfer store under "json" rather than as an
            // extra; title, objId and the saved time bounds go as extras.
            MyApplication.putToTransfer("json", msg.results);
            Intent intent = new Intent(this, RoadRecodeMapActivity.class);
            String title = curCarInfo.getLpnoName();
            String objId = curCarInfo.objId;

            intent.putExtra("title", title);
            intent.putExtra("objId", objId);
            intent.putExtra("mStartTime", mStartTime);
            intent.putExtra("mEndTime", mEndTime);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            startActivity(intent);

        } else if ("roadlenTrackSegmentParkEventPhotos".equals(msg.threadName)) {
            // Media entry i is merged into list entry i, and the loop stops at the shorter of the
            // two lists. For example, 5 segments and 3 entries update only the first 3 rows.
            RoadlenTrackSegmentParkEventPhotos bean = (RoadlenTrackSegmentParkEventPhotos) msg.responsebean;
            List<RoadlenTrackSegmentParkEventPhotos.DetailBean.ParkEventPhotosBean> parkEventPhotosBeen = new ArrayList<RoadlenTrackSegmentParkEventPhotos.DetailBean.ParkEventPhotosBean>();
            parkEventPhotosBeen.addAll(bean.detail.parkEventPhotos);
            if (parkEventPhotosBeen != null && parkEventPhotosBeen.size() > 0) {
                for (int i = 0; i < list.size() && i < parkEventPhotosBeen.size(); i++) {
                    if (parkEventPhotosBeen.get(i) != null) {
                        // Missing text fields become empty strings, so the adapter never sees null
                        // for them; coordinates are copied as they are.
                        list.get(i).resourceId = parkEventPhotosBeen.get(i).resourceId == null ? "" : parkEventPhotosBeen.get(i).resourceId;
                        list.get(i).type = parkEventPhotosBeen.get(i).type == null ? "" : parkEventPhotosBeen.get(i).type;
                        list.get(i).playUrl = parkEventPhotosBeen.get(i).playUrl == null ? "" : parkEventPhotosBeen.get(i).playUrl;
                        list.get(i).thumbImageUrl = parkEventPhotosBeen.get(i).thumbImageUrl == null ? "" : parkEventPhotosBeen.get(i).thumbImageUrl;
                        list.get(i).fileName = parkEventPhotosBeen.get(i).fileName == null ? "" : parkEventPhotosBeen.get(i).fileName;
                        list.get(i).bussinessType = parkEventPhotosBeen.get(i).bussinessType == null ? "" : parkEventPhotosBeen.get(i).bussinessType;
                        list.get(i).eventType = parkEventPhotosBeen.get(i).eventType == null ? "" : parkEventPhotosBeen.get(i).eventType;
                        list.get(i).date = parkEventPhotosBeen.get(i).date == null ? "" : parkEventPhotosBeen.get(i).date;
                        list.get(i).time = parkEventPhotosBeen.get(i).time == null ? "" : parkEventPhotosBeen.get(i).time;
                        list.get(i).posLongitude = parkEventPhotosBeen.get(i).posLongitude;
                        list.get(i).posLatitude = parkEventPhotosBeen.get(i).posLatitude;
                    }
                }
            }
            // The adapter first receives the segments here, or in the media error and failure
            // handlers.
            mAdapter.setData(list);
            mAdapter.notifyDataSetChanged();

        } else if ("delTrackSegment".equals(msg.threadName)) {
            // This local list shadows the field and is the adapter's own data.
            String recUid = (String) msg.object;
            ArrayList<RoadSegItem> list = mAdapter.getData();
            // The break after remove is required, because continuing a for-each over a list
            // changed inside it throws ConcurrentModificationException. Only the first row with
            // that recUid is removed.
            for (RoadSegItem roadSegItem : list) {
                if (roadSegItem.recUid.equals(recUid)) {
                    list.remove(roadSegItem);
                    break;
                }
            }
            mAdapter.setData(list);
            mAdapter.notifyDataSetChanged();
            Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT).show();
        } else if ("markTrackSegment".equals(msg.threadName)) {
            // Mirrors the server change locally. "0" becomes "1", and any other value, including
            // "1", becomes "0".
            String recUid = (String) msg.object;
            ArrayList<RoadSegItem> list = mAdapter.getData();
            for (RoadSegItem roadSegItem : list) {
                if (roadSegItem.recUid.equals(recUid)) {
                    if ("0".equals(roadSegItem.mark)) {
                        roadSegItem.mark = "1";
                    } else {
                        roadSegItem.mark = "0";
                    }
                    break;
                }
            }
            mAdapter.setData(list);
            mAdapter.notifyDataSetChanged();
            Toast.makeText(this, "设置成功！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Resets the header totals to "--" and empties the adapter; it is used when the list request
     * ends in error or failure.
     */
    public void clearData() {
        mAdapter.clear();
        txt_oilcount.setText("--");
        txt_roadmile.setText("--");
        txt_avgoil.setText("--");
        txt_referenceoil.setText("--");
    }
    
    /**
     * Set true by a list success and false only by a list error; uiFailure leaves it unchanged.
     */
    boolean trackSegmentListFlag;
    /**
     * Shared by the list response, which fills it, and the media response, which enriches it in
     * place before display.
     */
    private ArrayList<RoadSegItem> list = new ArrayList<RoadSegItem>();
    private SwipeListLayout mswipeListLayout;
    
    @Override
    public void uiError(OFNetMessage msg) {
        // A list error shows the server's resultNote in the footer and disables the whole-day
        // header click.
        if ("trackSegListWithTimeNew".equals(msg.threadName)) {
            clearData();
            mFootView.showGetOverText(msg.responsebean.resultNote);
            trackSegmentListFlag = false;
        } else if ("segTrackPressData".equals(msg.threadName)) {
            Toast.makeText(this, msg.rjson.resultNote, Toast.LENGTH_LONG).show();
        } else if ("roadlenTrackSegmentParkEventPhotos".equals(msg.threadName)) {
            // If the media request errors, the segments are still shown without media.
            mAdapter.setData(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void uiFailure(OFNetMessage message) {
        // A failure shows message.errors in place of a server note.
        if ("trackSegListWithTimeNew".equals(message.threadName)) {
            clearData();
            mFootView.showGetOverText(message.errors);
        } else if ("segTrackPressData".equals(message.threadName)) {
            Toast.makeText(this, message.errors, Toast.LENGTH_LONG).show();
        } else if ("roadlenTrackSegmentParkEventPhotos".equals(message.threadName)) {
            mAdapter.setData(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void InterruptNet(String threadName) {
        super.InterruptNet(threadName);
    }

    @Override
    public void onClick(View v) {
        // The new start is refused when TimeUtil.compareTime reports it against the current end
        // label in HH:mm. Otherwise the query runs from the chosen minute's :00 to the end
        // minute's :59; for example, 08:30 and 17:45 give "<day> 08:30:00" to "<day> 17:45:59".
        if (v.equals(txt_startTime)) {
            mStarttimePicker.showDate(new OFDatePicker.DateCallBack() {

                @Override
                public void onDateSet(String date) {
                    if (TimeUtil.compareTime(date, txt_endTime.getText().toString(), "HH:mm")) {
                        Toast.makeText(CarHistoryListActivity.this, R.string.time_out, Toast.LENGTH_LONG).show();
                    } else {
                        txt_startTime.setText(date);
                        String curdate = txt_curDay.getText().toString();
                        String etime = txt_endTime.getText().toString();
                        trackList(curdate + " " + date + ":00", curdate + " " + etime + ":59");
                    }
                }
            });
        } else if (v.equals(txt_endTime)) {
            // Mirror of the start picker, checking the current start label against the new end
            // before querying the same way.
            mEndtimePicker.showDate(new OFDatePicker.DateCallBack() {

                @Override
                public void onDateSet(String date) {
                    if (TimeUtil.compareTime(txt_startTime.getText().toString(), date, "HH:mm")) {
                        Toast.makeText(CarHistoryListActivity.this, R.string.time_out, Toast.LENGTH_LONG).show();
                    } else {
                        txt_endTime.setText(date);
                        String curdate = txt_curDay.getText().toString();
                        String stime = txt_startTime.getText().toString();
                        trackList(curdate + " " + stime + ":00", curdate + " " + date + ":59");
                    }
                }
            });
        } else if (v.equals(btn_curDay)) {
            // A day later than today, compared as parsed milliseconds, is refused. A parse error
            // is only logged and the date is still applied. The query covers the full day, but the
            // time labels keep their old values.
            mCurDatePicker.showDate(new OFDatePicker.DateCallBack() {

                @Override
                public void onDateSet(String date) {
                    SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
                    String today = TimeUtil.getNowTime("yyyy-MM-dd");
                    try {
                        if (formater.parse(date).getTime() > formater.parse(today).getTime()) {
                            Toast.makeText(CarHistoryListActivity.this, R.string.date_out, Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    txt_curDay.setText(date);
                    trackList(date + TIME_START_MIN, date + TIME_END_MIN);
                }
            });
        } else if (v.equals(btn_preDay)) {
            // The labels reset before the step back. Calendar.add handles month and year rollover,
            // so the first of a month steps to the last day of the previous month.
            txt_startTime.setText(STARTTIME);
            txt_endTime.setText(ENDTIME);
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(formater.parse(txt_curDay.getText().toString()));
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                String yestedayDate = formater.format(calendar.getTime());
                txt_curDay.setText(yestedayDate);
                trackList(yestedayDate + TIME_START_MIN, yestedayDate + TIME_END_MIN);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (v.equals(btn_nextDay)) {
            // Steps forward one day but refuses to pass today. The return skips the label reset at
            // the end, so a refused step leaves the labels untouched; a parse error still resets
            // them.
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(formater.parse(txt_curDay.getText().toString()));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                String date = formater.format(calendar.getTime());

                String today = TimeUtil.getNowTime("yyyy-MM-dd");
                if (formater.parse(date).getTime() > formater.parse(today).getTime()) {
                    Toast.makeText(this, R.string.date_out, Toast.LENGTH_LONG).show();
                    return;
                }
                txt_curDay.setText(date);
                trackList(date + TIME_START_MIN, date + TIME_END_MIN);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            txt_startTime.setText(STARTTIME);
            txt_endTime.setText(ENDTIME);
        } else if (v.equals(btn_reset)) {
            txt_startTime.setText(STARTTIME);
            txt_endTime.setText(ENDTIME);
            String date = txt_curDay.getText().toString();
            trackList(date + TIME_START_MIN, date + TIME_END_MIN);
        }
    }


    /**
     * Switches to another car, updates the plate and picture, and reloads all of today. The time
     * labels are not reset.
     */
    public void actionCarItem(CarInfo car) {
        curCarInfo = car;
        txt_lpno.setText(curCarInfo.getLpnoName());
        ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl + curCarInfo.picture, im_caricon, options);

        String today = TimeUtil.getNowTime("yyyy-MM-dd");
        txt_curDay.setText(today);
        trackList(today + TIME_START_MIN, today + TIME_END_MIN);
    }

}
