/*
 * Turns service market banners into ViewPager pages. Each page is an ImageView built in code: it
 * loads picUrl, uses title as its content description and, when tapped, opens linkUrl in
 * CommonWebActivity with "title" and "url" extras.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordalia.app.bean.CmsInfoBannerListBean;
import com.tordalia.app.ui.base.CommonWebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pages of the service market; a banner with a link opens it as a web page.
 */
public class ServiceMarketPageAdapter extends PagerAdapter {

	private Context context;
	private List<CmsInfoBannerListBean.CmsInfoBanner> data = new ArrayList<CmsInfoBannerListBean.CmsInfoBanner>();

	public ServiceMarketPageAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the banner list and notifies at once. The list must not be null, since getCount
	 * reads its size.
	 */
	public void setData(List<CmsInfoBannerListBean.CmsInfoBanner> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final CmsInfoBannerListBean.CmsInfoBanner banner = data.get(position);
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setContentDescription(banner.title);
		ImageLoader.getInstance().displayImage(banner.picUrl, image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A banner whose link is null or empty does nothing when tapped.
				if (!TextUtils.isEmpty(banner.linkUrl)) {
					Intent intent = new Intent(context, CommonWebActivity.class);
					intent.putExtra("title", banner.title);
					intent.putExtra("url", banner.linkUrl);
					context.startActivity(intent);
				}
			}
		});
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added; the key object is that same view.
		container.removeView((View) object);
	}
}
