/*
 * Shows the service market as a list of columns: each row is a column title over a MyGridView of
 * that column's services, with icons loaded through ImageLoader. Each bind gives the row's grid a
 * fresh inner GridAdapter and a click listener. A tap reports the service, together with its
 * column's columnType, to the GridViewListener the caller set.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordalia.app.bean.DisplayColumnBean;
import com.tordalia.app.ui.widget.MyGridView;
import com.tordalia.fitcar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the service market: one column each, with its services in a grid. A tap on a service
 * reports the service together with its column's type.
 */
public class ServiceAdapter extends BaseAdapter {

	/**
	 * Called when a service is tapped; the column type lets the receiver tell a column of type "0"
	 * from the rest.
	 */
	public interface GridViewListener {
		void onGridViewOnClick(DisplayColumnBean.ColumnData data, String columnType);
	}

	private Context context;
	private List<DisplayColumnBean.Column> data = new ArrayList<DisplayColumnBean.Column>();
	/**
	 * May stay null, in which case taps are ignored.
	 */
	private GridViewListener listener;

	public ServiceAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list and does not notify. The list must not be null, since getCount reads
	 * its size.
	 */
	public void setData(List<DisplayColumnBean.Column> data) {
		this.data = data;
	}

	public void setOnGridViewClickListener(GridViewListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public DisplayColumnBean.Column getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_service_column, parent, false);
		}
		final DisplayColumnBean.Column column = getItem(position);
		((TextView) convertView.findViewById(R.id.column_name)).setText(column.columnName);
		MyGridView grid = (MyGridView) convertView.findViewById(R.id.column_grid);
		// A column with no service list gets an empty list rather than null, because
		// GridAdapter.getCount reads its size.
		final List<DisplayColumnBean.ColumnData> items = column.columnList != null ? column.columnList
				: new ArrayList<DisplayColumnBean.ColumnData>();
		// Adapter and listener are replaced on every bind, so a recycled row never keeps the
		// previous column's services or type.
		grid.setAdapter(new GridAdapter(items));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// items and column are the locals captured in this bind, so the grid position
					// maps to this column's service.
					listener.onGridViewOnClick(items.get(position), column.columnType);
				}
			}
		});
		return convertView;
	}

	/**
	 * Grid cells for one column, showing the service name and icon and recycling cell views the
	 * same way as the outer rows.
	 */
	private class GridAdapter extends BaseAdapter {
		private List<DisplayColumnBean.ColumnData> items;

		GridAdapter(List<DisplayColumnBean.ColumnData> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_service_grid, parent, false);
			}
			DisplayColumnBean.ColumnData item = items.get(position);
			((TextView) convertView.findViewById(R.id.service_name)).setText(item.name);
			ImageLoader.getInstance().displayImage(item.iconUrl, (ImageView) convertView.findViewById(R.id.service_icon));
			return convertView;
		}
	}
}
