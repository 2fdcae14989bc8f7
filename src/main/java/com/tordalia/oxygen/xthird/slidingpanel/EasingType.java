package com.tordalia.oxygen.xthird.slidingpanel;

/** Which end of an easing curve carries the effect. */
public class EasingType {

	public enum Type {
		IN, OUT, INOUT
	}
}
