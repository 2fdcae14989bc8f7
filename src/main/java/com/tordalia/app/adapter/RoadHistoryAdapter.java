/*
 * Shows road segments as swipeable rows with start and end times, shortened addresses, mileage, a
 * thumbnail, a mark icon and the stay time until the next segment begins. getView binds each row
 * and wires row taps, the delete and mark icons and swipe status changes to listeners set from
 * outside, passing each listener the row's segment. handleAddress trims the end address by the
 * part it shares with the start address, and getTime reduces timestamps to hours and minutes.
 */
package com.tordalia.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.app.bean.RoadSegItem;
import com.tordalia.app.ui.widget.SwipeListLayout;
import com.tordalia.app.utils.Utils;
import com.tordalia.fitcar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RoadHistoryAdapter extends BaseAdapter {

	/**
	 * setData stores the list it is given, not a copy, so clear also empties the caller's list.
	 */
	public ArrayList<RoadSegItem> data = new ArrayList<RoadSegItem>();
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared by every instance: a stub drawable while loading and for an empty URL, caching in
	 * memory and on disk, and a zero corner radius so corners stay square.
	 */
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_location_icon_locus)
			.showImageForEmptyUri(R.drawable.cxz_location_icon_locus).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
	LayoutInflater inflater;
	Context context;
	OnMainItemListener onMainItemListener;
	OnDeleteListener onDeleteListener;
	OnMarkListener onMarkListener;
	OnStatusChangedListener onStatusChangedListener;

	public RoadHistoryAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Does not call notifyDataSetChanged, so the visible rows change only once the caller notifies
	 * the adapter.
	 */
	public void setData(ArrayList<RoadSegItem> _data) {
		data = _data;
	}

	public ArrayList<RoadSegItem> getData() {
		return data;
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RoadSegItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewhHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.roadhistoryitem, null);
			holder = new ViewhHolder();

			holder.txt_starttime = (TextView) convertView.findViewById(R.id.starttime);
			holder.txt_startaddress = (TextView) convertView.findViewById(R.id.startaddress);
			holder.txt_endtime = (TextView) convertView.findViewById(R.id.endtime);
			holder.txtendaddress = (TextView) convertView.findViewById(R.id.endaddress);
			holder.txt_mile = (TextView) convertView.findViewById(R.id.mile);
			holder.txt_staytime = (TextView) convertView.findViewById(R.id.staytime);
			holder.imgPack = (ImageView) convertView.findViewById(R.id.img_park);
			holder.delete_img = (ImageView) convertView.findViewById(R.id.delete_img);
			holder.main_item = (LinearLayout) convertView.findViewById(R.id.main_item);
			holder.sll_main = (SwipeListLayout) convertView.findViewById(R.id.sll_main);
			holder.img_mark = (ImageView) convertView.findViewById(R.id.img_mark);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewhHolder) convertView.getTag();
		}
		final RoadSegItem item = getItem(position);
			String[] locs = handleAddress(item.startLocation, item.endLocation);
			holder.txt_starttime.setText(getTime(item.startTime));
			holder.txt_startaddress.setText(locs[0]);
			holder.txt_endtime.setText(getTime(item.endTime));
			holder.txtendaddress.setText(locs[1]);
			holder.txt_mile.setText(item.mileAge + "Km");
			// The stay time needs the following segment, so it comes from the next item's start
			// time and this item's end time. The last row has no successor and shows an empty
			// string.
			if (position < getCount() - 1) {
				RoadSegItem nextItem = getItem(position + 1);
				String staytime = Utils.timeGap(nextItem.startTime, item.endTime);
				holder.txt_staytime.setText(context.getString(R.string.remain) + staytime);
			} else {
				holder.txt_staytime.setText("");
			}

			imageLoader.displayImage(item.thumbImageUrl, holder.imgPack, options);
			if("0".equals(item.mark)) {
				holder.img_mark.setImageResource(R.drawable.mark_gong);
			}
			if("1".equals(item.mark)) {
				holder.img_mark.setImageResource(R.drawable.mark_si);
			}
			// Copied to a final local because holder is reassigned above, so the anonymous
			// listener cannot capture it directly.
			final ViewhHolder holder1 = holder;
			// Listeners are set again on every bind, so a recycled row reports its current
			// segment, captured in the final item, rather than the one it showed before.
			holder.sll_main.setOnSwipeStatusListener(new SwipeListLayout.OnSwipeStatusListener() {

				@Override
				public void onStatusChanged(SwipeListLayout.Status status) {
					if (onStatusChangedListener != null) {
						onStatusChangedListener.onStatusChanged(holder1.sll_main);
					}
				}

				@Override
				public void onStartCloseAnimation() {
				}

				@Override
				public void onStartOpenAnimation() {
				}
			});

			holder.main_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onMainItemListener != null) {
						onMainItemListener.onClick(item);
					}
				}

			});
			holder.delete_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onDeleteListener != null) {
						onDeleteListener.onClick(item);
					}
				}
			});
			holder.img_mark.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onMarkListener != null) {
						onMarkListener.onClick(item);
					}
					
				}
			});
		return convertView;
	}

	private class ViewhHolder {
		public TextView txt_starttime, txt_startaddress, txt_endtime, txt_mile, txt_staytime;
		public TextView txtendaddress;
		public ImageView imgPack, delete_img, img_mark;
		public LinearLayout main_item;
		public SwipeListLayout sll_main;
	}

	public void setStatusChangedListener(OnStatusChangedListener onStatusChangedListener) {
		this.onStatusChangedListener = onStatusChangedListener;
	}

	public void setOnMainItemListener(OnMainItemListener onMainItemListener) {
		this.onMainItemListener = onMainItemListener;
	}

	public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
		this.onDeleteListener = onDeleteListener;
	}
	public void setOnMarkListener(OnMarkListener onMarkListener) {
		this.onMarkListener = onMarkListener;
	}
	public interface OnStatusChangedListener {
		void onStatusChanged(SwipeListLayout scrollerLayout);
	}

	public interface OnMainItemListener {
		void onClick(RoadSegItem item);
	}

	public interface OnDeleteListener {
		void onClick(RoadSegItem item);
	}
	public interface OnMarkListener {
		void onClick(RoadSegItem item);
	}

	@SuppressLint("SimpleDateFormat")
	private String getTime(String time) {
		String startTime = null;
		SimpleDateFormat format;
		try {
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date parse = format.parse(time);
			format = new SimpleDateFormat("HH:mm");
			startTime = format.format(parse);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return startTime;
	}

	/**
	 * Returns the start and end addresses for display. If either is null or empty, both are
	 * returned unchanged. Otherwise the start address loses its first two characters when it
	 * begins with the china string. The end address is cut after a marker found in the prefix that
	 * both addresses share.
	 */
	public String[] handleAddress(String startAdd, String endAdd) {
		String[] str = null;
		if(!TextUtils.isEmpty(startAdd) && !TextUtils.isEmpty(endAdd)) {
			
			str = new String[2];
			if (startAdd.startsWith(context.getString(R.string.china))) {
				str[0] = startAdd.substring(2);
			} else {
				str[0] = startAdd;
			}
			// index ends up at the first differing character, and only the first length - 1
			// positions are checked. For start AB and end ABC, length is 2 and only position 0 is
			// compared, so index stays 0. Identical addresses take the else branch: ABC and ABC
			// give index 2, so the shared prefix is AB.
			int length = Math.min(startAdd.length(), endAdd.length());
			int index = 0;
			if (!startAdd.equals(endAdd)) {
				for (int i = 0; i < length - 1; i++) {
					String startSub = startAdd.substring(i, i + 1);
					String endSub = endAdd.substring(i, i + 1);
					if (!startSub.equals(endSub)) {
						index = i;
						break;
					}
				}
			} else {
				index = length - 1;
			}
			
			// Shorten the end address by the leading part it shares with the start address
			String startSubAdd = startAdd.substring(0, index);
			// Markers are looked up only inside the shared prefix. The area1 string is preferred,
			// and county is used only when area1 is absent.
			int province = startSubAdd.indexOf(context.getString(R.string.province));
			int city = startSubAdd.indexOf(context.getString(R.string.city));
			int area = 0;
			if (startSubAdd.indexOf(context.getString(R.string.area1)) == -1) {
				area = startSubAdd.indexOf(context.getString(R.string.county));
			} else {
				area =  startSubAdd.indexOf(context.getString(R.string.area1));
			}
			// The most specific marker wins: area or county, then city, then province. The end
			// address keeps the text from one character past the marker's start, so a city string
			// found at index 1 would remove the first two characters of the end address.
			if(area != -1 && area <=  startSubAdd.length() - 1){
				str[1] = endAdd.substring(area+1);
			} 
			else if(city != -1 && city <=  startSubAdd.length() - 1){
				str[1] = endAdd.substring(city+1);
			} 
			else if(province != -1 && province <=  startSubAdd.length() - 1){
				str[1] = endAdd.substring(province+1);
			} 
			else {
				// With no marker, a shared prefix of exactly two characters is dropped from the
				// end address. Any other length leaves the end address whole, as in the AB and ABC
				// case, where the prefix is empty.
				if(startSubAdd.length()==2){
					str[1]=endAdd.substring(2);
				}else{
					str[1]=endAdd;
				}
			}

		}else{
			str = new String[]{startAdd,endAdd};
		}

		return str;
	}
}
