/*
 * Holds the banner reply that ServiceMarketPageAdapter shows: a picture, a title used as the
 * description, and an optional link opened as a web page.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.List;

/**
 * Banners of the service market ("cmsInfoBannerList").
 */
public class CmsInfoBannerListBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<CmsInfoBanner> dataList;
	}

	public static class CmsInfoBanner {
		public String id;
		public String title;
		public String picUrl;
		public String linkUrl;
	}
}
