package com.tordalia.app.countdown;

import com.amap.api.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

/**
 * Positions handed to the map screens by key: the starter puts one, the screen reads it.
 */
public class MapUtils {
    private static final Map<String, LatLng> positions = new HashMap<String, LatLng>();

    public static void putPos(String key, LatLng pos) {
        positions.put(key, pos);
    }

    public static LatLng getPosBy(String key) {
        return positions.get(key);
    }
}
