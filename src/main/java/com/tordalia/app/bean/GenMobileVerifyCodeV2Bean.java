package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

/**
 * Reply of "genMobileVerifyCode": the phone the code went to.
 */
public class GenMobileVerifyCodeV2Bean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String mobile;
	}
}
