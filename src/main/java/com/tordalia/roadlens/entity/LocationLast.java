package com.tordalia.roadlens.entity;

/** The last clip taken at a hot spot. */
public class LocationLast {
	public String resourceFileId;
	public String playUrl;
	public String location;
	public String resourceTime;
	public String speed;
	public String weather;
	public String outsideAirTemp;
	public String posDirection;
	public String posLatitude;
	public String posLongitude;
	public String vehicleAltitude;
}
