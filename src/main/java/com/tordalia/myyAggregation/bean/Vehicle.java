package com.tordalia.myyAggregation.bean;

/** A camera vehicle on the glance map; positions arrive in WGS-84. */
public class Vehicle extends MyMarker {
	public String vehicleId;
	public String deviceId;
	public String posLatitude;
	public String posLongitude;
	public String posDirection;
	/** "1" online, "0" offline. */
	public String deviceOnline;
	/** "1" when its owner lets others take a look. */
	public String allowTakelook;
	public String thumbUrl;
}
