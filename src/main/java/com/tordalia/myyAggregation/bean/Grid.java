package com.tordalia.myyAggregation.bean;

import java.util.List;

/** A group of vehicles and resources in one cell of the map, with its centre and bounds. */
public class Grid extends MyMarker {
	public String centerLatitude;
	public String centerLongitude;
	public String topRightLatitude;
	public String topRightLongitude;
	public String bottomLeftLatitude;
	public String bottomLeftLongitude;
	public String onlineRoadlensVehicleCount;
	public String vehicleCount;
	public String resourceCount;
	public List<Vehicle> vehicleList;
	public List<Resource> resourceList;
}
