package com.tordalia.roadlens.entity;

/** A hot spot: a place whose clips were looked at most (WGS-84). */
public class ShareLocation {
	public String locationId;
	public String location;
	public String clickCount;
	public String longitude;
	public String latitude;
}
