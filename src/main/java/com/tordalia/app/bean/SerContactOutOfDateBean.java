/*
 * Reply bean of isSerContactOutOfDate; detail.contractOverdue carries the overdue flag as a
 * string.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

/**
 * Reply of "isSerContactOutOfDate".
 */
public class SerContactOutOfDateBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String contractOverdue;
	}
}
