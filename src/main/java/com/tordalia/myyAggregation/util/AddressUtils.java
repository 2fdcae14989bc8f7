/*
 * Turns a map point into readable address text asynchronously. Both public methods go through
 * query, which starts an AMap reverse-geocode request. Only when a usable address arrives does it
 * set that address on the TextView, so on failure the view keeps its old text. The simple variant
 * also strips the province-and-city prefix.
 */
package com.tordalia.myyAggregation.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/** Reverse-geocodes a GCJ-02 point and writes the address into a TextView when it arrives. */
public class AddressUtils {

	/** The full address, province first. */
	public static void getAddressByLatLonPoint(Context context, LatLonPoint point, TextView textView) {
		query(context, point, textView, false);
	}

	/** The address without its province and city. */
	public static void getSimpleAddressByLatLonPoint(Context context, LatLonPoint point, TextView textView) {
		query(context, point, textView, true);
	}

	/**
	 * Each call makes its own GeocodeSearch, so replies set the text in the order they arrive;
	 * with several calls on one TextView, the last reply to arrive wins.
	 */
	private static void query(Context context, LatLonPoint point, final TextView textView, final boolean simple) {
		GeocodeSearch search = new GeocodeSearch(context);
		search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				// A code other than 1000, a null result or a missing address leaves the TextView
				// untouched.
				if (rCode != 1000 || result == null || result.getRegeocodeAddress() == null) {
					return;
				}
				RegeocodeAddress address = result.getRegeocodeAddress();
				String text = address.getFormatAddress();
				if (TextUtils.isEmpty(text)) {
					return;
				}
				if (simple) {
					String prefix = nonNull(address.getProvince()) + nonNull(address.getCity());
					// Province "P" and city "C" turn "PCDistrict Road" into "District Road"; if
					// the text lacks the prefix, or nothing would be left, the full address is
					// kept.
					if (prefix.length() > 0 && text.startsWith(prefix) && text.length() > prefix.length()) {
						text = text.substring(prefix.length());
					}
				}
				textView.setText(text);
			}

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
			}
		});
		// The radius is 200 metres, and GeocodeSearch.AMAP says the point is already in AMap's
		// coordinate system.
		search.getFromLocationAsyn(new RegeocodeQuery(point, 200, GeocodeSearch.AMAP));
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
