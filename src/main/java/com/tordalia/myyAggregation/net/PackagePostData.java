package com.tordalia.myyAggregation.net;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the JSON params of the glance map requests; null values are left out. */
public class PackagePostData {

	/** The vehicles, resources and grids inside an area (WGS-84 corners) at a zoom level. */
	public static String roadlenIndexMapResourceList(String pageNo, String pageSize, String longitude, String latitude, String mapZoomLevel,
			String screenWidth, String screenHeight, String areaTopRightLongitude, String areaTopRightLatitude, String areaBottomLeftLongitude,
			String areaBottomLeftLatitude, int vehicleTakelook, int converge, int convergeResource) {
		JSONObject o = new JSONObject();
		try {
			o.put("pageNo", pageNo);
			o.put("pageSize", pageSize);
			o.put("longitude", longitude);
			o.put("latitude", latitude);
			o.put("mapZoomLevel", mapZoomLevel);
			o.put("screenWidth", screenWidth);
			o.put("screenHeight", screenHeight);
			o.put("areaTopRightLongitude", areaTopRightLongitude);
			o.put("areaTopRightLatitude", areaTopRightLatitude);
			o.put("areaBottomLeftLongitude", areaBottomLeftLongitude);
			o.put("areaBottomLeftLatitude", areaBottomLeftLatitude);
			o.put("vehicleTakelook", vehicleTakelook);
			o.put("converge", converge);
			o.put("convergeResource", convergeResource);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o.toString();
	}

	/** The vehicles within radius metres of a hot spot (WGS-84), for its live clip. */
	public static String roadlenIndexMapResourceList4MyyDesc(int radius, int pageNo, String longitude, String latitude, String deviceOnline,
			String screenWidth, String screenHeight, int vehicleTakelook, int converge) {
		JSONObject o = new JSONObject();
		try {
			o.put("radius", radius);
			o.put("pageNo", pageNo);
			o.put("longitude", longitude);
			o.put("latitude", latitude);
			o.put("deviceOnline", deviceOnline);
			o.put("screenWidth", screenWidth);
			o.put("screenHeight", screenHeight);
			o.put("vehicleTakelook", vehicleTakelook);
			o.put("converge", converge);
			o.put("convergeResource", converge);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o.toString();
	}
}
