/*
 * Holds one reply field, isSupportGuiZhouService, kept as text.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

/**
 * Reply of "isSupportGuiZhouService".
 */
public class IsSupportServiceBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String isSupportGuiZhouService;
	}
}
