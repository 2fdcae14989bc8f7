/*
 * Adapts the oxygen coordinate converter to this module's GeoPoint type: each call passes the
 * point through and copies the result into a new module GeoPoint.
 */
package com.tordalia.myyAggregation.util;

/** The glance module's view of {@link com.tordalia.oxygen.util.LocationConvert}. */
public class LocationConvert {

	public static class GeoPoint extends com.tordalia.oxygen.util.LocationConvert.GeoPoint {
		public GeoPoint(double lat, double lng) {
			super(lat, lng);
		}
	}

	public static GeoPoint wgs84ToGcj02(GeoPoint p) {
		return of(com.tordalia.oxygen.util.LocationConvert.wgs84ToGcj02(p));
	}

	public static GeoPoint gcj02ToWgs84(GeoPoint p) {
		return of(com.tordalia.oxygen.util.LocationConvert.gcj02ToWgs84(p));
	}

	/**
	 * Copies lat and lng so callers get this module's subclass rather than the base type.
	 */
	private static GeoPoint of(com.tordalia.oxygen.util.LocationConvert.GeoPoint p) {
		return new GeoPoint(p.lat, p.lng);
	}
}
