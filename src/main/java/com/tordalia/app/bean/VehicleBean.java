package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/** Reply of the granted vehicle list: the user's vehicles with their binding state. */
public class VehicleBean extends OFBaseBean {
	private static final long serialVersionUID = 1L;

	public Detail detail;

	public static class Detail implements Serializable {
		private static final long serialVersionUID = 1L;
		public ArrayList<Vehicle> vehicleList;
	}

	public static class Vehicle implements Serializable {
		private static final long serialVersionUID = 1L;
		public String objId;
		public String lpno;
		public String idName;
		/** "1" bound, "0" not bound. */
		public String isbind;
		public String ispublic;
		public String invisibleStatus;
		public String serviceTypeDesc;
		public String vehiclePhone;
	}
}
