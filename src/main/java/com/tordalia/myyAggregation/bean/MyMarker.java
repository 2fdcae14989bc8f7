package com.tordalia.myyAggregation.bean;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.Marker;

/**
 * Something drawn on the glance map (vehicle, photo/video resource or grid). The marker and its
 * two icons are client-only, so they are transient and left out of the JSON.
 */
public class MyMarker {
	private transient Marker marker;
	private transient BitmapDescriptor bitmapNormal;
	private transient BitmapDescriptor bitmapFocus;

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	public BitmapDescriptor getBitmapNormal() {
		return bitmapNormal;
	}

	public void setBitmapNormal(BitmapDescriptor bitmapNormal) {
		this.bitmapNormal = bitmapNormal;
	}

	public BitmapDescriptor getBitmapFocus() {
		return bitmapFocus;
	}

	public void setBitmapFocus(BitmapDescriptor bitmapFocus) {
		this.bitmapFocus = bitmapFocus;
	}
}
