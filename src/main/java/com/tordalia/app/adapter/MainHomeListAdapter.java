/*
 * Binds home market articles to rows: the picture comes from pictureUrl through the shared
 * ImageLoader, and the name and note go to two text views.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordalia.app.bean.DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean;
import com.tordalia.fitcar.R;

import java.util.List;

/**
 * Home market list: picture, name and note of each market article.
 */
public class MainHomeListAdapter extends ColumnDataListAdapter {

	public MainHomeListAdapter(Context context, List<ColumnDataBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is nothing to recycle; a recycled row gets a new
		// picture request and has both texts rewritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_market, parent, false);
		}
		ColumnDataBean item = getItem(position);
		// This is the ImageLoader configured in MyApplication, so picture addresses pass through
		// OkHttpNetWork.resolve.
		ImageLoader.getInstance().displayImage(item.pictureUrl,
				(ImageView) convertView.findViewById(R.id.market_img));
		((TextView) convertView.findViewById(R.id.market_name)).setText(item.name);
		((TextView) convertView.findViewById(R.id.market_note)).setText(item.note);
		return convertView;
	}
}
