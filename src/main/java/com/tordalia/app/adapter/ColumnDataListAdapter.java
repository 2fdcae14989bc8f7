/*
 * Shared base for the home column adapters: it holds the context and the caller's ColumnDataBean
 * list and answers count, item and id, leaving getView to the subclasses.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.tordalia.app.bean.DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean;

import java.util.List;

/**
 * Base of the home adapters: a list of column items held by reference.
 */
public abstract class ColumnDataListAdapter extends BaseAdapter {
	protected Context mContext;
	protected List<ColumnDataBean> mList;

	public ColumnDataListAdapter(Context context, List<ColumnDataBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ColumnDataBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
