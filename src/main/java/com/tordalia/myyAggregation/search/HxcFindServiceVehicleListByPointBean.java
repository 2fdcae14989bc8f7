package com.tordalia.myyAggregation.search;

import com.tordalia.network.OFBaseBean;

import java.util.List;

/** Reply of "findRoadLensVehicleLocationByPoint": the service vehicles near a point. */
public class HxcFindServiceVehicleListByPointBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<Vehicle> serviceVehicleList;
	}
}
