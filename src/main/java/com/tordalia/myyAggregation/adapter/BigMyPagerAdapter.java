package com.tordalia.myyAggregation.adapter;

import android.content.Context;
import android.view.View;

import com.tordalia.myyAggregation.R;
import com.tordalia.myyAggregation.bean.MyMarker;
import com.tordalia.myyAggregation.bean.Resource;

/**
 * The big list of a grid's members at high zoom, in the same order as the small strip. A tap
 * reports the member and its kind (0 resource, 1 vehicle) and focuses it.
 */
public class BigMyPagerAdapter extends GridPagerAdapter {
	private ItemClickListener itemClickListener;
	private int focusPosition = -1;

	public interface ItemClickListener {
		void onItemClick(View v, MyMarker myMarker, int type);
	}

	public BigMyPagerAdapter(Context context) {
		super(context);
	}

	public void setItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setFocusPosition(int position) {
		focusPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public float getPageWidth(int position) {
		return 0.4f;
	}

	@Override
	protected int pageLayout() {
		return R.layout.item_myy_pager_big;
	}

	@Override
	protected void bind(View view, int position) {
		super.bind(view, position);
		view.findViewById(R.id.v_pager_focus).setVisibility(position == focusPosition ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onPageClick(View v, int position) {
		MyMarker item = items.get(position);
		focusPosition = position;
		notifyDataSetChanged();
		if (itemClickListener != null) {
			itemClickListener.onItemClick(v, item, item instanceof Resource ? 0 : 1);
		}
	}
}
