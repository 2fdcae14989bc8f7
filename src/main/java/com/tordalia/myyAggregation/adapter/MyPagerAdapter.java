package com.tordalia.myyAggregation.adapter;

import android.content.Context;
import android.view.View;

import com.tordalia.myyAggregation.R;
import com.tordalia.myyAggregation.bean.Grid;

/**
 * The small strip of one grid's members at middle zoom. A tap reports the grid and the member's
 * position (vehicles first, then resources).
 */
public class MyPagerAdapter extends GridPagerAdapter {
	private ItemClickListener itemClickListener;

	public interface ItemClickListener {
		void onItemClick(View v, Grid grid, int position);
	}

	public MyPagerAdapter(Context context) {
		super(context);
	}

	public void setItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public float getPageWidth(int position) {
		return 0.25f;
	}

	@Override
	protected int pageLayout() {
		return R.layout.item_myy_pager_small;
	}

	@Override
	protected void onPageClick(View v, int position) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(v, grid, position);
		}
	}
}
