package com.tordalia.roadlens.entity;

/** State of a camera request: 1/3/4 pending, 6 done, 2/5/7/8 failed. */
public class TaskStatus {
	public String status;
	public String resourceFileId;
	public String playUrl;
	public String posLatitude;
	public String posLongitude;
	public String vehicleAltitude;
	public String speed;
	public String weather;
	public String outsideAirTemp;
	public String fileTime;
}
