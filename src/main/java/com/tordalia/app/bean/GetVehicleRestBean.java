package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

/**
 * Reply of "getVehicleRest": today's plate restriction.
 */
public class GetVehicleRestBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String restLicense;
	}
}
