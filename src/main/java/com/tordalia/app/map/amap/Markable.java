package com.tordalia.app.map.amap;

import com.amap.api.maps.model.LatLng;

/**
 * A point that a map can pin with a drawable icon.
 */
public interface Markable {
	LatLng position();

	int iconRes();

	String ID();
}
