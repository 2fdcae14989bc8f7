package com.tordalia.myyAggregation.bean;

/** A photo ("1") or video ("2") a vehicle camera took; positions arrive in WGS-84. */
public class Resource extends MyMarker {
	public String resourceId;
	public String deviceId;
	public String fileType;
	public String playUrl;
	public String thumbUrl;
	public String posLatitude;
	public String posLongitude;
	public String posDirection;
	public String vehicleSpeed;
	public String vehicleWeather;
	public String outsideAirTemp;
	public String createTime;
	public String location;
}
