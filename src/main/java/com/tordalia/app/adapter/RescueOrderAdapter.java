/*
 * Shows rescue orders as list rows, and uses the numeric order status to choose which amount rows
 * are visible and which status text appears. Callers fill the list through setDataSource, which
 * appends to the held list, and empty it with clear; both refresh the list. getView inflates a row
 * once, keeps a ViewHolder in its tag and has the holder bind the order. The holder reads the
 * adapter's context for strings and calls getItemOrderType to turn the status string into a code.
 */
package com.tordalia.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.app.bean.RescueOrderListBean;
import com.tordalia.fitcar.R;

import java.util.ArrayList;
import java.util.List;

public class RescueOrderAdapter extends BaseAdapter {
	public Activity context;
	/**
	 * Starts empty; the adapter's own methods only append to it or clear it.
	 */
	public List<RescueOrderListBean.RescueOrder> rescueOrders= new ArrayList<RescueOrderListBean.RescueOrder>();
	LayoutInflater inflater;
	public RescueOrderAdapter(Activity _context) {
		context=_context;
		inflater=LayoutInflater.from(context);
	}
	/**
	 * Appends rather than replaces, so two calls with two pages show both pages in order. A null
	 * argument adds nothing but still refreshes the list. Call clear first to replace the
	 * contents.
	 */
	public void setDataSource( List<RescueOrderListBean.RescueOrder> _rescueOrders){
		if (_rescueOrders == null) {
			_rescueOrders = new ArrayList<RescueOrderListBean.RescueOrder>();
		}
		rescueOrders.addAll(_rescueOrders);	
		notifyDataSetChanged();
	}
	public void clear() {
		rescueOrders.clear();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return rescueOrders == null ? 0 : rescueOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return rescueOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated with no parent, so the layout attributes on the row's root element are not
			// turned into layout params.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_order_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setData(rescueOrders.get(position));
		return convertView;
	}


	/**
	 * Caches every text and container view of a row once per inflation; setData then only rewrites
	 * their text and visibility.
	 */
	class ViewHolder {
		TextView			text_order_id, text_order_time, text_car_id, text_order_sta, text_rescue_locus, text_destination,
				text_rescue_pro, text_rescue_expenses, text_non_occupancy_surcharge, text_amount_money, text_refund_amount;
	    LinearLayout layout_destination, layout_non_occupancy_surcharge, layout_amount_money, layout_refund_amount, layout_Content,layout_text_rescue_expenses;

		public ViewHolder(View convertView ) {
			text_order_id = (TextView) convertView.findViewById(R.id.text_order_id);
			text_order_time = (TextView) convertView.findViewById(R.id.text_order_time);
			text_car_id = (TextView) convertView.findViewById(R.id.text_car_id);
			text_order_sta = (TextView) convertView.findViewById(R.id.text_order_sta);
			text_rescue_locus = (TextView) convertView.findViewById(R.id.text_rescue_locus);
			text_destination = (TextView) convertView.findViewById(R.id.text_destination);
			text_rescue_pro = (TextView) convertView.findViewById(R.id.text_rescue_pro);
			text_rescue_expenses = (TextView) convertView.findViewById(R.id.text_rescue_expenses);
			text_non_occupancy_surcharge = (TextView) convertView.findViewById(R.id.text_non_occupancy_surcharge);
			text_amount_money = (TextView) convertView.findViewById(R.id.text_amount_money);
			text_refund_amount = (TextView) convertView.findViewById(R.id.text_refund_amount);

			layout_destination = (LinearLayout) convertView.findViewById(R.id.layout_destination);
			layout_non_occupancy_surcharge = (LinearLayout) convertView.findViewById(R.id.layout_non_occupancy);
			layout_amount_money = (LinearLayout) convertView.findViewById(R.id.layout_amount_money);
			layout_refund_amount = (LinearLayout) convertView.findViewById(R.id.layout_refund_amount);
			layout_Content = (LinearLayout) convertView.findViewById(R.id.layout_content);
			layout_text_rescue_expenses = (LinearLayout) convertView.findViewById(R.id.layout_text_rescue_expenses);
		}
		/**
		 * The switch runs before the fields are filled because it sets the default visibility of
		 * each section for the status, and the trailer check below can then hide the destination
		 * again. Codes 100 to 103 show the destination and the rescue fee and hide every refund
		 * section, differing only in status text. Codes 200, 201, 202 and 300 hide the rescue fee
		 * and show different mixes of the surcharge, amount and refund rows. Other codes change no
		 * visibility or status text.
		 */
		public void setData(RescueOrderListBean.RescueOrder bean) {
			int type = getItemOrderType(bean);
			switch (type) {
				case 100:
					layout_destination.setVisibility(View.VISIBLE);
					layout_non_occupancy_surcharge.setVisibility(View.GONE);
					layout_amount_money.setVisibility(View.GONE);
					layout_refund_amount.setVisibility(View.GONE);
					layout_text_rescue_expenses.setVisibility(View.VISIBLE);
					text_order_sta.setText(context.getString(R.string.tobepaid));
					break;
				case 101:
					layout_destination.setVisibility(View.VISIBLE);
					layout_non_occupancy_surcharge.setVisibility(View.GONE);
					layout_amount_money.setVisibility(View.GONE);
					layout_refund_amount.setVisibility(View.GONE);
					layout_text_rescue_expenses.setVisibility(View.VISIBLE);
					text_order_sta.setText(context.getString(R.string.have_in_hand));
					break;
				case 102:
					layout_destination.setVisibility(View.VISIBLE);
					layout_non_occupancy_surcharge.setVisibility(View.GONE);
					layout_amount_money.setVisibility(View.GONE);
					layout_refund_amount.setVisibility(View.GONE);
					layout_text_rescue_expenses.setVisibility(View.VISIBLE);
					text_order_sta.setText(context.getString(R.string.already_completed));
					break;
				case 103:
					layout_destination.setVisibility(View.VISIBLE);
					layout_non_occupancy_surcharge.setVisibility(View.GONE);
					layout_amount_money.setVisibility(View.GONE);
					layout_refund_amount.setVisibility(View.GONE);
					layout_text_rescue_expenses.setVisibility(View.VISIBLE);
					text_order_sta.setText(context.getString(R.string.paidfailure));
					break;
				// 200 shows both the surcharge and amount rows; 201 and 300 show only the amount
				// row, with the same status text.
				case 200:
					layout_destination.setVisibility(View.VISIBLE);
					layout_non_occupancy_surcharge.setVisibility(View.VISIBLE);
					layout_amount_money.setVisibility(View.VISIBLE);
					layout_refund_amount.setVisibility(View.GONE);
					layout_text_rescue_expenses.setVisibility(View.GONE);
					text_order_sta.setText(context.getString(R.string.pending_refund));
					break;
				case 201:
					layout_destination.setVisibility(View.VISIBLE);
					layout_non_occupancy_surcharge.setVisibility(View.GONE);
					layout_amount_money.setVisibility(View.VISIBLE);
					layout_refund_amount.setVisibility(View.GONE);
					layout_text_rescue_expenses.setVisibility(View.GONE);
					text_order_sta.setText(context.getString(R.string.pending_refund));
					break;
				// 202 is the only case that shows the refund-amount row, together with the
				// surcharge row.
				case 202:
					layout_destination.setVisibility(View.VISIBLE);
					layout_non_occupancy_surcharge.setVisibility(View.VISIBLE);
					layout_amount_money.setVisibility(View.GONE);
					layout_refund_amount.setVisibility(View.VISIBLE);
					layout_text_rescue_expenses.setVisibility(View.GONE);
					text_order_sta.setText(context.getString(R.string.refunded));
					break;
				case 300:
					layout_destination.setVisibility(View.VISIBLE);
					layout_non_occupancy_surcharge.setVisibility(View.GONE);
					layout_amount_money.setVisibility(View.VISIBLE);
					layout_refund_amount.setVisibility(View.GONE);
					layout_text_rescue_expenses.setVisibility(View.GONE);
					text_order_sta.setText(context.getString(R.string.pending_refund));
					break;
			}
			text_order_id.setText(bean.recId);
			text_order_time.setText(bean.updateAt);
			text_car_id.setText(bean.lpo);
			text_rescue_locus.setText(bean.rescueAddress);
			// Runs after the switch, so it overrides it: the destination row stays visible only
			// when the rescue name equals the trailer string, and otherwise it is hidden whatever
			// the status.
			if (!context.getString(R.string.trailer).equals(bean.rescueName)) {
				layout_destination.setVisibility(View.GONE);
			} else {
				text_destination.setText(bean.destination);
			}
			text_rescue_pro.setText(bean.rescueName);
            // An empty amount is shown as zero: an empty orderMoney gives the currency sign, a
            // space and 0, and 120 gives the sign, a space and 120.
            if (bean.orderMoney.isEmpty()){
                text_rescue_expenses.setText("¥"+ " " +"0");
            }else {
                text_rescue_expenses.setText("¥"+ " " +bean.orderMoney);
            }
            if (bean.emptyingFee.isEmpty()){
                text_non_occupancy_surcharge.setText("¥"+ " " +"0");
            }else {
                text_non_occupancy_surcharge.setText("¥"+ " " +bean.emptyingFee);
            }
            // The amount row and the refund row are both filled from refundMoney; the status cases
            // above decide which of them is visible.
            if (bean.refundMoney.isEmpty()){
                text_amount_money.setText("¥"+ " " +"0");
            }else {
                text_amount_money.setText("¥"+ " " +bean.refundMoney);
            }
            if (bean.refundMoney.isEmpty()){
                text_refund_amount.setText("¥"+ " " +"0");
            }else {
                text_refund_amount.setText("¥"+ " " +bean.refundMoney);
            }
		}

	}
	/**
	 * Integer.parseInt turns the status string into the switch code, so "201" becomes 201. A
	 * non-numeric or null status throws NumberFormatException while the row is being bound.
	 */
	public int getItemOrderType(RescueOrderListBean.RescueOrder bean) {
		return Integer.parseInt(bean.orderStatus);
	}
}
