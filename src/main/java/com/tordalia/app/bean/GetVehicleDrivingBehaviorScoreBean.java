package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

/**
 * Reply of "getVehicleDrivingBehaviorScore"; detail is also read on an error reply.
 */
public class GetVehicleDrivingBehaviorScoreBean extends OFBaseBean {
	public Detail detail = new Detail();

	public static class Detail {
		public String exactScore;
	}
}
