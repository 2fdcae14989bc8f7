package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.List;

/**
 * Reply of "cityTreeByCurrentCity": the cities grouped by the first letter of their pinyin.
 */
public class CityTreeByCurrentCityBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<ProvinceInfo> letterList;
	}

	public static class ProvinceInfo {
		public String letter;
		public List<CityInfo> cityList;
	}

	public static class CityInfo {
		public String cityName;
		public String cityId;
		public String provinceId;
	}
}
