package com.tordalia.myyAggregation.search;

import java.util.List;

/** Reply of "findRoadLensVehicleLocationByPoint": the service vehicles near a point. */
public class HxcFindServiceVehicleListByPointBean {
	public Detail detail;

	public static class Detail {
		public List<Vehicle> serviceVehicleList;
	}
}
