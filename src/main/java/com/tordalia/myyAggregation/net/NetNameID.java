package com.tordalia.myyAggregation.net;

/** Request names of the glance map. */
public class NetNameID {
	public static final String roadlenIndexMapResourceList = "roadlenIndexMapResourceList";
}
