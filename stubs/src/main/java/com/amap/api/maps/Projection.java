package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

/** Stand-in for the AMap 3D map SDK: screen pixels of the map view to and from LatLng. */
public final class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point p) {
        return map.fromScreen(p.x, p.y);
    }

    public Point toScreenLocation(LatLng latLng) {
        double[] xy = map.toScreen(latLng);
        return new Point((int) Math.round(xy[0]), (int) Math.round(xy[1]));
    }
}
