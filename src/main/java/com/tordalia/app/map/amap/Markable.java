package com.tordalia.app.map.amap;

import com.amap.api.maps.model.LatLng;

/**
 * Something that can be pinned on the map: where, with which icon, under which id.
 */
public interface Markable {
    LatLng position();

    int iconRes();

    String ID();
}
