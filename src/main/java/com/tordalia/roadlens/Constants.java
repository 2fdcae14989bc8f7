package com.tordalia.roadlens;

/** Values shared by the RoadLens (glance) screens. */
public class Constants {
	/** GenericVerticalActivity TYPE of the look-package purchase page. */
	public static final String TYPE_FRAGMENT_GLANCE_PKG = "TYPE_FRAGMENT_GLANCE_PKG";
}
