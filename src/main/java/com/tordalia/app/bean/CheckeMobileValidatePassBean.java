package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

/**
 * Phone validation state of the user ("checkeMobileValidatePass").
 */
public class CheckeMobileValidatePassBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public int pass;
	}
}
