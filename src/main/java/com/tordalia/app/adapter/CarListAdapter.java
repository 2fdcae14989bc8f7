/*
 * Binds the user's vehicles to list rows, showing each vehicle's plate number and name from
 * VehicleBean.Vehicle; setDataSource swaps in the list.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalia.app.bean.VehicleBean;
import com.tordalia.fitcar.R;

import java.util.ArrayList;

/**
 * The user's vehicles: plate number and model.
 */
public class CarListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<VehicleBean.Vehicle> data = new ArrayList<VehicleBean.Vehicle>();

	public CarListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself and does not call notifyDataSetChanged. The list must not be
	 * null, since getCount reads its size.
	 */
	public void setDataSource(ArrayList<VehicleBean.Vehicle> data) {
		this.data = data;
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
		// A row is inflated only when there is no recycled view; a recycled row has both texts
		// overwritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_car_list, parent, false);
		}
		VehicleBean.Vehicle car = data.get(position);
		((TextView) convertView.findViewById(R.id.car_lpno)).setText(car.lpno);
		((TextView) convertView.findViewById(R.id.car_name)).setText(car.idName);
		return convertView;
	}
}
