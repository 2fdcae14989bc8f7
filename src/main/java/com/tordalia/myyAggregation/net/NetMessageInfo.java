package com.tordalia.myyAggregation.net;

/** A finished request as BaseActivity.uiSuccess receives it. */
public class NetMessageInfo {
	public String threadName;
	public Object responsebean;
}
