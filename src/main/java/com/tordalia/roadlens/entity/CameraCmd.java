package com.tordalia.roadlens.entity;

/** Reply to a camera command: status "6" means the clip is ready, else requestId is polled. */
public class CameraCmd {
	public String status;
	public String requestId;
	public String resourceFileId;
	public String playUrl;
	public String posLatitude;
	public String posLongitude;
	public String vehicleAltitude;
	public String speed;
	public String weather;
	public String outsideAirTemp;
	public String fileTime;
	public String location;
}
