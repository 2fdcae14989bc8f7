/*
 * Shows recommended goods as pictures, each sized to the width and height given to the constructor
 * and loaded from its pictureUrl through the shared ImageLoader.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordalia.app.bean.DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean;
import com.tordalia.fitcar.R;

import java.util.List;

/**
 * Recommended goods strip: one picture of the given size per item.
 */
public class HomeHotListAdapter extends ColumnDataListAdapter {
	/**
	 * Pixel size applied to every picture; it is set once, in the constructor.
	 */
	private int mImgWidth;
	private int mImgHeight;

	public HomeHotListAdapter(Context context, List<ColumnDataBean> list, int imgWidth, int imgHeight) {
		super(context, list);
		mImgWidth = imgWidth;
		mImgHeight = imgHeight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_hot, parent, false);
		}
		ColumnDataBean item = getItem(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.hot_img);
		// The size is applied on every bind, to fresh and recycled rows alike, so each picture
		// takes the constructor's size.
		img.setLayoutParams(new LinearLayout.LayoutParams(mImgWidth, mImgHeight));
		// Loading uses the ImageLoader set up in MyApplication, which passes each address through
		// OkHttpNetWork.resolve.
		ImageLoader.getInstance().displayImage(item.pictureUrl, img);
		return convertView;
	}
}
