package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

/**
 * Reply of "getSelectMobilePhone": the insurer's SOS phone.
 */
public class GetSelectMobilePhoneBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String mobilePhone;
	}
}
