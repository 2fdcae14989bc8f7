/*
 * Lists points records; each row shows the record's name, its creation time and its points
 * formatted through the points_value string. Callers fill the list returned by getData and then
 * notify, or empty it with clear.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalia.app.bean.WebPointsRecordBean;
import com.tordalia.fitcar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the points record: what the points were for, when, and how many.
 */
public class MyPointAdapter extends BaseAdapter {

	private Context context;
	private List<WebPointsRecordBean.RecordList> data = new ArrayList<WebPointsRecordBean.RecordList>();

	public MyPointAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns the live list, not a copy; changes to it show after notifyDataSetChanged.
	 */
	public List<WebPointsRecordBean.RecordList> getData() {
		return data;
	}

	/**
	 * Empties the same list object in place, so a list got earlier from getData is emptied too,
	 * then redraws.
	 */
	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_point, parent, false);
		}
		// Records are read by position, and the points value reaches the screen as the argument of
		// the points_value string.
		WebPointsRecordBean.RecordList record = data.get(position);
		((TextView) convertView.findViewById(R.id.point_name)).setText(record.pointsName);
		((TextView) convertView.findViewById(R.id.point_time)).setText(record.createTime);
		((TextView) convertView.findViewById(R.id.point_value)).setText(context.getString(R.string.points_value, record.points));
		return convertView;
	}
}
