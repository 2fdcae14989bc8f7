/*
 * Binds a list of rescue service items to list rows, each showing a name, a price with a currency
 * suffix, an optional remark and two remotely loaded images. A row is inflated once and its child
 * views are cached in a holder kept in the view's tag, so a recycled row is only rebound. Both
 * images go through the ImageLoader singleton, using placeholder options built once in the
 * constructor.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalia.app.bean.RescueItemBean;
import com.tordalia.fitcar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class RescueItemListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * May be null; getCount then reports zero rows, so the list shows nothing.
	 */
	private List<RescueItemBean.DetailBean.ListBean> datas;
	private DisplayImageOptions options;
	private DisplayImageOptions bgOptions;
	
	
	
	public RescueItemListAdapter(Context context, List<RescueItemBean.DetailBean.ListBean> datas) {
		super();
		this.mContext = context;
		this.datas = datas;
		inflater = LayoutInflater.from(mContext);
		// Icon options: the same placeholder drawable is shown while loading, on failure and for
		// an empty URL, and bitmaps are cached in memory and on disk. A corner radius of zero
		// leaves the corners square.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.showImageOnLoading(R.drawable.sos_rescue_zhanwei_icon).showImageOnFail(R.drawable.sos_rescue_zhanwei_icon)
				.showImageForEmptyUri(R.drawable.sos_rescue_zhanwei_icon).displayer(new RoundedBitmapDisplayer(0)).build();
		// Same setup for the background image, with its own placeholder drawable.
		bgOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.showImageOnLoading(R.drawable.sos_rescue_zhanwei_bg).showImageOnFail(R.drawable.sos_rescue_zhanwei_bg)
				.showImageForEmptyUri(R.drawable.sos_rescue_zhanwei_bg).displayer(new RoundedBitmapDisplayer(0)).build();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public RescueItemBean.DetailBean.ListBean getItem(int position) {
		return datas == null ? null: datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Child views are looked up only when a new row is inflated; a recycled row takes its
		// holder back from the tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_rescue_item, parent, false);
			holder.tvName=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tvPrice=(TextView) convertView.findViewById(R.id.tv_price);
			holder.tvMark=(TextView) convertView.findViewById(R.id.tv_remark);
			holder.rlItem=(RelativeLayout) convertView.findViewById(R.id.rl_item);
			holder.llRemark=(LinearLayout) convertView.findViewById(R.id.ll_remark);
			holder.imgIcon =(ImageView) convertView.findViewById(R.id.img_icon);
			holder.imgBg=(ImageView) convertView.findViewById(R.id.img_bg);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		RescueItemBean.DetailBean.ListBean data=datas.get(position);
		if (data!=null) {
			holder.tvName.setText(data.itemName==null?"":data.itemName);
			// A null price shows only the currency suffix; a price of 50 shows 50 followed by the
			// suffix.
			holder.tvPrice.setText(data.itemPrice==null?mContext.getString(R.string.buycar_yuan):data.itemPrice+mContext.getString(R.string.buycar_yuan));
			// TextUtils.isEmpty covers both null and empty text, so the remark row is shown only
			// when there is text. The GONE branch also resets a recycled row that showed a remark
			// before.
			if (!TextUtils.isEmpty(data.itemDesc)) {
				holder.llRemark.setVisibility(View.VISIBLE);
				holder.tvMark.setText(data.itemDesc==null?"":""+ data.itemDesc);
			}else {
				holder.llRemark.setVisibility(View.GONE);
			}

			// Runs on every bind, so a recycled row is pointed at this row's URLs, with the
			// placeholders from the options shown until the images are ready.
			ImageLoader.getInstance().displayImage(data.picUrl, holder.imgIcon, options);
			ImageLoader.getInstance().displayImage(data.backUrl, holder.imgBg, bgOptions);
		}
	
		return convertView;
	}

	class ViewHolder{
		TextView tvName,tvPrice,tvMark;
		RelativeLayout rlItem;
		LinearLayout llRemark;
		ImageView imgIcon, imgBg;
	}
}
