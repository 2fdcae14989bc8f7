package com.tordalia.roadlens.fragment;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;

/**
 * The road lens (car camera) home page. showPlay tells whether its player is on screen.
 */
public class RoadLensHomeFragment extends Fragment {
	/** The SSID prefix of a road lens camera's own Wi-Fi. */
	private static final String ROAD_WIFI_PREFIX = "RoadLens";

	public static boolean showPlay = false;

	/**
	 * Whether the phone is connected to a road lens camera's Wi-Fi.
	 */
	public static boolean isRoadWifi(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm == null) {
			return false;
		}
		WifiInfo info = wm.getConnectionInfo();
		if (info == null || info.getSSID() == null) {
			return false;
		}
		return info.getSSID().replace("\"", "").startsWith(ROAD_WIFI_PREFIX);
	}
}
