/*
 * Pager adapter base for one grid's members, shared by the small and big strips. setGrid builds
 * the item list. instantiateItem inflates the subclass's layout, binds thumbnail and label, and
 * routes taps with the page position to the subclass's onPageClick. Positions always index into
 * items.
 */
package com.tordalia.myyAggregation.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tordalia.myyAggregation.R;
import com.tordalia.myyAggregation.bean.Grid;
import com.tordalia.myyAggregation.bean.MyMarker;
import com.tordalia.myyAggregation.bean.Resource;
import com.tordalia.myyAggregation.bean.Vehicle;
import com.tordalia.myyAggregation.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of one grid's members: its online, viewable vehicles first, then its resources, each
 * with its thumbnail and a label telling a live vehicle, a photo and a video apart.
 */
public abstract class GridPagerAdapter extends PagerAdapter {
	protected final Context context;
	/**
	 * The order is vehicles, then resources, so a position means the same member in every strip
	 * built from one grid.
	 */
	protected final List<MyMarker> items = new ArrayList<MyMarker>();
	protected Grid grid;
	private final DisplayImageOptions options = ImageLoaderUtil.getOptions(R.drawable.zhanweitu);

	public GridPagerAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Does not notify the pager itself, so callers call notifyDataSetChanged afterwards. A null
	 * grid throws NullPointerException.
	 */
	public void setGrid(Grid grid) {
		this.grid = grid;
		items.clear();
		if (grid.vehicleList != null) {
			for (Vehicle v : grid.vehicleList) {
				if ("1".equals(v.deviceOnline) && "1".equals(v.allowTakelook)) {
					items.add(v);
				}
			}
		}
		if (grid.resourceList != null) {
			items.addAll(grid.resourceList);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
		// so bind runs again, for example to move the focus mark in the big strip.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// attachToRoot is false because the view is added to the container explicitly below and
		// returned as the page key that isViewFromObject compares.
		View view = LayoutInflater.from(context).inflate(pageLayout(), container, false);
		bind(view, position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured when the page is created; recreating every page after each
				// data change keeps it matching items.
				onPageClick(v, position);
			}
		});
		container.addView(view);
		return view;
	}

	protected abstract int pageLayout();

	protected abstract void onPageClick(View v, int position);

	protected void bind(View view, int position) {
		MyMarker item = items.get(position);
		ImageView thumb = (ImageView) view.findViewById(R.id.iv_pager_thumb);
		TextView label = (TextView) view.findViewById(R.id.tv_pager_label);
		if (item instanceof Vehicle) {
			ImageLoaderUtil.loadImageByOptions(options, thumb, ((Vehicle) item).thumbUrl);
			label.setText(R.string.myy_online);
		} else {
			Resource r = (Resource) item;
			ImageLoaderUtil.loadImageByOptions(options, thumb, r.thumbUrl);
			// fileType "1" is labelled as a picture; any other value, including null, is labelled
			// as a video.
			label.setText("1".equals(r.fileType) ? R.string.myy_picture : R.string.myy_video);
		}
	}
}
