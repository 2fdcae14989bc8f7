/*
 * Holds today's weather reply: detail.today carries an image reference, the temperature and the
 * car-wash index, all as text.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

/**
 * Reply of "getWeatherAndWashIndex".
 */
public class GetWeatherAndWashIndexBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public Today today;
	}

	public static class Today {
		public String img;
		public String temp;
		public String washIndex;
	}
}
