package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.io.Serializable;

/** Reply of "vehicleProperty": the basic properties of one vehicle. */
public class VehiclePropertyBean extends OFBaseBean {
	private static final long serialVersionUID = 1L;

	public Detail detail;

	public static class Detail implements Serializable {
		private static final long serialVersionUID = 1L;
		public BasicProperty basicProperty;
	}

	public static class BasicProperty implements Serializable {
		private static final long serialVersionUID = 1L;
		/** Registration date, "" when unknown. */
		public String registTime;
		/** Odometer reading in km, "" or "0.0" when unknown. */
		public String displayDistance;
	}
}
