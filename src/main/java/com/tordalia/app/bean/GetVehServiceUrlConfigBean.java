package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.List;

/**
 * Reply of "getVehServiceUrlConfig": the pages of a vehicle service (101 police, 102 insurance).
 */
public class GetVehServiceUrlConfigBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<UrlConfig> dataList;
	}

	public static class UrlConfig {
		public String url;
	}
}
