/*
 * Holds the home banner reply: detail.dataList gives each banner's large picture, title and ids.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.List;

/**
 * Reply of "cmsCarouselFigureV1": the home banners.
 */
public class CmsHomePage4ztBean extends OFBaseBean {
	/**
	 * Starts as an empty Detail rather than null; dataList inside it may still be null.
	 */
	public Detail detail = new Detail();

	public static class Detail {
		public List<NewInfo> dataList;
	}

	public static class NewInfo {
		public String newsId;
		public String largeImgUrl;
		public String infoTitle;
		public String infoId;
		public String infoTypeId;
	}
}
