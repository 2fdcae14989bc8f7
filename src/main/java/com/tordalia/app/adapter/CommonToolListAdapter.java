/*
 * Fills the home tool grid from ColumnDataBean items that carry local resources: background and
 * icon resource ids, name and note texts, and a badge text kept in pictureUrl.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.app.bean.DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean;
import com.tordalia.fitcar.R;

import java.util.List;

/**
 * Home tool grid: icon, name and subtitle of each tool; pictureUrl holds the unread badge text.
 */
public class CommonToolListAdapter extends ColumnDataListAdapter {

	public CommonToolListAdapter(Context context, List<ColumnDataBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_common_tool, parent, false);
		}
		ColumnDataBean item = getItem(position);
		// A zero id means no resource, so the background stays as the layout or the recycled row
		// left it.
		if (item.bgRes != 0) {
			convertView.setBackgroundResource(item.bgRes);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.tool_icon);
		if (item.iconRes != 0) {
			icon.setImageResource(item.iconRes);
		}
		((TextView) convertView.findViewById(R.id.tool_name)).setText(item.name);
		((TextView) convertView.findViewById(R.id.tool_note)).setText(item.note);
		TextView badge = (TextView) convertView.findViewById(R.id.tool_badge);
		badge.setText(item.pictureUrl);
		// The badge is hidden when its text is null or empty. For example, pictureUrl "3" shows a
		// badge reading 3, while "" hides it.
		badge.setVisibility(TextUtils.isEmpty(item.pictureUrl) ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
