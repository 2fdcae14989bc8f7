/*
 * Shifts WGS-84 points to GCJ-02 by adding an offset computed from a polynomial-and-sine model,
 * and shifts back by iterating that same offset. Points outside a fixed latitude/longitude box are
 * copied unchanged, and both directions return a new GeoPoint.
 */
package com.tordalia.oxygen.util;

/**
 * Converts coordinates between WGS-84 (GPS, the server's positions) and GCJ-02 (AMap's map
 * system). Outside China both systems agree and points pass unchanged.
 */
public class LocationConvert {

	/**
	 * Used in delta as the ellipsoid's semi-major axis in metres and its squared eccentricity,
	 * inside the radius-of-curvature formulas.
	 */
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	public static class GeoPoint {
		public double lat;
		public double lng;

		public GeoPoint(double lat, double lng) {
			this.lat = lat;
			this.lng = lng;
		}
	}

	public static GeoPoint wgs84ToGcj02(GeoPoint p) {
		if (outOfChina(p.lat, p.lng)) {
			return new GeoPoint(p.lat, p.lng);
		}
		double[] d = delta(p.lat, p.lng);
		return new GeoPoint(p.lat + d[0], p.lng + d[1]);
	}

	/** Inverts wgs84ToGcj02 by a few fixed-point steps (well under a metre off). */
	public static GeoPoint gcj02ToWgs84(GeoPoint p) {
		if (outOfChina(p.lat, p.lng)) {
			return new GeoPoint(p.lat, p.lng);
		}
		double lat = p.lat;
		double lng = p.lng;
		// Each pass evaluates the offset at the current WGS-84 guess and subtracts it from the
		// GCJ-02 input; the offset changes little over such short distances, so the guess settles
		// within a few passes.
		for (int i = 0; i < 5; i++) {
			double[] d = delta(lat, lng);
			lat = p.lat - d[0];
			lng = p.lng - d[1];
		}
		return new GeoPoint(lat, lng);
	}

	private static boolean outOfChina(double lat, double lng) {
		// A rectangle tested on both axes: a latitude of 0.5 or a longitude of 140 falls outside
		// and passes through unchanged.
		return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	/** The GCJ-02 offset {dLat, dLng} in degrees at a WGS-84 point. */
	private static double[] delta(double lat, double lng) {
		// The offsets are modelled around longitude 105 and latitude 35.
		double x = lng - 105.0;
		double y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ waves(x, y, Math.PI) + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ waves(x, y, Math.PI) + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Turns the metre-scale offsets into degrees by dividing by the meridian and
		// prime-vertical radii of curvature at this latitude, times pi/180; the longitude term
		// also scales with 1/cos(lat).
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { dLat, dLng };
	}

	/**
	 * Shared by both offsets and always driven by x, the longitude difference.
	 */
	private static double waves(double x, double y, double pi) {
		return (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
	}
}
