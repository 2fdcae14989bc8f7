/*
 * Lists one day's driving segments. Each row shows the start and end times cut to HH:mm, the start
 * and end places, and the mileage with a Km suffix.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalia.app.bean.RoadSegItem;
import com.tordalia.fitcar.R;

import java.util.ArrayList;

/**
 * Rows of a day's driving record: start and end time (HH:mm) with their places, and the mileage.
 */
public class UbiRoadHistoryAdapter extends BaseAdapter {
	private ArrayList<RoadSegItem> data = new ArrayList<RoadSegItem>();
	/**
	 * Made once from the constructor's context and reused for every row.
	 */
	private final LayoutInflater inflater;

	public UbiRoadHistoryAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/** Keeps the caller's list itself; call notifyDataSetChanged afterwards. */
	public void setData(ArrayList<RoadSegItem> _data) {
		data = _data;
	}

	/**
	 * Empties the list object passed to setData in place, so the caller's own list is emptied too,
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
	public RoadSegItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ubi_road_history, parent, false);
		}
		// Mileage is shown by string concatenation; for example, a mileAge of 12.5 shows as
		// "12.5Km".
		RoadSegItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.ubi_starttime)).setText(hourMinute(item.startTime));
		((TextView) convertView.findViewById(R.id.ubi_startaddress)).setText(item.startLocation);
		((TextView) convertView.findViewById(R.id.ubi_endtime)).setText(hourMinute(item.endTime));
		((TextView) convertView.findViewById(R.id.ubi_endaddress)).setText(item.endLocation);
		((TextView) convertView.findViewById(R.id.ubi_mile)).setText(item.mileAge + "Km");
		return convertView;
	}

	/** "yyyy-MM-dd HH:mm:ss" to "HH:mm"; other text is shown as it is. */
	private static String hourMinute(String time) {
		// For "yyyy-MM-dd HH:mm:ss" the characters at index 11 to 15 are the HH:mm part. Null, or
		// text shorter than 16 characters such as "08:30", is returned unchanged.
		return time != null && time.length() >= 16 ? time.substring(11, 16) : time;
	}
}
