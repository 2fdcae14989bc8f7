/*
 * Lists the road segments recorded for one vehicle on one day and offers a bind-device button.
 * onCreate reads the objId and time extras, posts "TrackSegmentListWithTime" for that whole day,
 * and uses the cached privateCars list to show the bind button only for a vehicle whose isBind is
 * not 1. uiSuccess fills the adapter, while failures and errors show the empty view. A result code
 * 1000 from BindDeviceActivity hides the bind button.
 */
package com.tordalia.app.ui.activity.ubi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.UbiRoadHistoryAdapter;
import com.tordalia.app.bean.RoadSegItem;
import com.tordalia.app.bean.TrackSegmentListWithTimeBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;
import com.tordalia.network.OFNetMessage;

import java.util.ArrayList;

public class UbiCarHistoryActivity extends BaseActivtiy{
	private ListView lvHistory;
	private UbiRoadHistoryAdapter adapter;
	private ArrayList<RoadSegItem> list = new ArrayList<RoadSegItem>();
	private String objId;
	/**
	 * A day string with no time part. It is padded with start and end times to cover that whole
	 * day.
	 */
	private String time;
	private RelativeLayout rlEmpty;
	private View footView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ubi_car_history);
		setTitles(getString(R.string.driving_record));
		setRightBtn(getString(R.string.bind_vehicle), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UbiCarHistoryActivity.this,BindDeviceActivity.class);
				intent.putExtra("objId", objId);
				// Sends the objId and waits under request code 1000. onActivityResult looks for
				// the same code.
				startActivityForResult(intent,1000);
			}
		});
		rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
		lvHistory = (ListView) findViewById(R.id.lv_history);
		//底部
				footView=getLayoutInflater().inflate(R.layout.view_ubi_foot, null);
				lvHistory.addFooterView(footView);
				footView.setVisibility(View.GONE);
		adapter = new UbiRoadHistoryAdapter(this);
		lvHistory.setAdapter(adapter);
		objId = getIntent().getStringExtra("objId");
		time = getIntent().getStringExtra("time");
		// The query needs both extras. If either is missing, no request is made and the empty view
		// shows straight away.
		if (!TextUtils.isEmpty(objId) && !TextUtils.isEmpty(time)) {
			getHistory(objId, time + " 00:00:00", time + " 23:59:59");
		}else {
			rlEmpty.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(objId)) {
			getCars(objId);
		}
	}
	
	private void getHistory(String objId, String startTime, String endTime)
	{
		showProgressHUD(null, "TrackSegmentListWithTime");
		String params = PackagePostData.trackSegmentListWithTime(objId, startTime, endTime);
		netPost("TrackSegmentListWithTime", params, TrackSegmentListWithTimeBean.class);
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("TrackSegmentListWithTime".equals(msg.threadName)) {
			// The adapter and the list are cleared first, so a repeated response replaces the rows
			// instead of adding to them.
			adapter.clear();
			TrackSegmentListWithTimeBean  bean = (TrackSegmentListWithTimeBean ) msg.responsebean;
			list.clear();
			if(bean.detail.segList.size()>0){
				rlEmpty.setVisibility(View.GONE);
				footView.setVisibility(View.VISIBLE);
			} else {
				rlEmpty.setVisibility(View.VISIBLE);
				footView.setVisibility(View.GONE);
			}
			for (RoadSegItem roadSegItem : bean.detail.segList) {
				// Every segment's used field is set to 0 before the list goes to the adapter.
				roadSegItem.used=0;
				list.add(roadSegItem);
			}
			adapter.setData(list);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
		// The empty view covers the list on a failure, after the base class has handled the
		// message.
		rlEmpty.setVisibility(View.VISIBLE);
	}	
	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
		rlEmpty.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	/**
	 * Scans all cached cars without stopping at a match, so if several share the objId the last
	 * one decides. isBind 1 hides the right button; any other value shows it.
	 */
	private void getCars(String objId) {
		for (int i = 0; i < MyApplication.getPref().privateCars.size(); i++) {
			if (MyApplication.getPref().privateCars.get(i).objId.equals(objId)) {
				if (MyApplication.getPref().privateCars.get(i).isBind == 1) {
					mActionBar.getRightButton().setVisibility(View.GONE);
				} else {
					mActionBar.getRightButton().setVisibility(View.VISIBLE);
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both values must be 1000: the request code from the right button and the result that
		// BindDeviceActivity sets before finishing.
		if (requestCode == 1000 && resultCode == 1000) {
			mActionBar.getRightButton().setVisibility(View.GONE);
		}
	}


}
