package com.tordalia.app.map.amap;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;

/**
 * A marker to be drawn on the map: bitmap, position, title and the object it stands for.
 */
public class Mark {
	private Bitmap icon;
	private LatLng position;
	private String title;
	private Object data;

	public static Mark create(Bitmap icon, double lat, double lng) {
		Mark mark = new Mark();
		mark.icon = icon;
		mark.position = new LatLng(lat, lng);
		return mark;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
