package com.tordalia.myyAggregation.search;

/** A service vehicle found near a point (WGS-84). */
public class Vehicle {
	private double lat;
	private double lng;

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
