package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

/**
 * A second-hand car offer with the dealer that sells it.
 */
public class SecondHandCarBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String deptId;
		public String source;
	}
}
