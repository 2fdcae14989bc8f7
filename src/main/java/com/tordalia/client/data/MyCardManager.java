package com.tordalia.client.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.util.OFJsonUtil;

import java.util.ArrayList;

/**
 * Keeps the cars of the logged user, in memory and in a prefs file keyed by the user name.
 */
public class MyCardManager {
	private static final String PREF_NAME = "my_cards";
	private static MyCardManager instance;
	private static String cardFlag = "";
	private ArrayList<CarInfo> cars = new ArrayList<CarInfo>();

	public static void setMyCardFlag(String userName) {
		cardFlag = userName == null ? "" : userName;
	}

	public static synchronized MyCardManager getInstance() {
		if (instance == null) {
			instance = new MyCardManager();
		}
		return instance;
	}

	/** Loads the cached cars of the current user. */
	public void getCard(Context context) {
		String json = prefs(context).getString(cardFlag, null);
		ArrayList<CarInfo> list = null;
		if (json != null) {
			list = new Gson().fromJson(json, new TypeToken<ArrayList<CarInfo>>() {
			}.getType());
		}
		cars = list == null ? new ArrayList<CarInfo>() : list;
	}

	/** Replaces the cached cars of the current user; null clears them. */
	public void putCarInfo(Context context, ArrayList<CarInfo> list) {
		cars = list == null ? new ArrayList<CarInfo>() : new ArrayList<CarInfo>(list);
		prefs(context).edit().putString(cardFlag, OFJsonUtil.getJsonFromObject(cars)).commit();
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
