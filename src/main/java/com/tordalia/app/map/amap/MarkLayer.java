package com.tordalia.app.map.amap;

import com.amap.api.maps.model.Marker;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Marks by id, with the map markers drawn for them.
 */
public class MarkLayer {
	public final Map<String, Mark> marks = new LinkedHashMap<String, Mark>();
	public final Map<Mark, Marker> markers = new LinkedHashMap<Mark, Marker>();

	public void addPoi(String id, Mark mark) {
		marks.put(id, mark);
	}
}
