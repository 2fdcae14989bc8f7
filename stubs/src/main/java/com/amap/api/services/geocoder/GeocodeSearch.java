// Stand-in for AMap search (its server can't be reached): reverse geocoding from the table of
// places in amap/places.tsv (resources). The nearest place answers for a point in China; a point
// outside China gets an empty address. Answers come on the main looper, as AMap's do.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

	public static final String AMAP = "autonavi";

	/** AMap's codes: success, and an invalid request. */
	static final int CODE_OK = 1000;
	static final int CODE_BAD_REQUEST = 1901;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private static List<String[]> places;

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				LatLonPoint p = query == null ? null : query.getPoint();
				if (p == null || Math.abs(p.getLatitude()) > 90 || Math.abs(p.getLongitude()) > 180) {
					listener.onRegeocodeSearched(null, CODE_BAD_REQUEST);
					return;
				}
				listener.onRegeocodeSearched(new RegeocodeResult(addressAt(p.getLatitude(), p.getLongitude())), CODE_OK);
			}
		});
	}

	/** The address of a GCJ-02 point; the location stand-in (AMapLocation) also reads it. */
	public static RegeocodeAddress addressAt(double lat, double lng) {
		if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new RegeocodeAddress("", "", "", "");
		}
		String[] best = null;
		double bestDistance = Double.MAX_VALUE;
		for (String[] place : places()) {
			double d = distance(lat, lng, Double.parseDouble(place[4]), Double.parseDouble(place[5]));
			if (d < bestDistance) {
				bestDistance = d;
				best = place;
			}
		}
		return new RegeocodeAddress(best[0], best[1], best[2], best[3]);
	}

	/** Great-circle distance in metres. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static synchronized List<String[]> places() {
		if (places == null) {
			List<String[]> list = new ArrayList<>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					GeocodeSearch.class.getClassLoader().getResourceAsStream("amap/places.tsv"), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					if (!line.isEmpty() && !line.startsWith("#")) {
						list.add(line.split("\t"));
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException("amap/places.tsv unreadable", e);
			}
			places = list;
		}
		return places;
	}
}
