package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.List;

/**
 * Configured vehicle service of a category ("getVehServiceUrlConfig").
 */
public class VehServiceUrlConfigBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		/** "1": one web page serves the category; otherwise a list of providers. */
		public String multiType;
		public List<VehServiceUrlConfigInfo> dataList;
	}

	public static class VehServiceUrlConfigInfo {
		public String name;
		public String url;
	}
}
