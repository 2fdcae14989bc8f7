package com.tordalia.oxygen.util;

import com.google.gson.Gson;

/** JSON text of the app's beans. */
public class OFJsonUtil {

	private static final Gson GSON = new Gson();

	public static String getJsonFromObject(Object object) {
		return GSON.toJson(object);
	}
}
