/*
 * Reply bean of getUserBannerImg; detail.bannerImgs holds the banner images as one string.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

/**
 * Reply of "getUserBannerImg".
 */
public class UserBanner extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String bannerImgs;
	}
}
