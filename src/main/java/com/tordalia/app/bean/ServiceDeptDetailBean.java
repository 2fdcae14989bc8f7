/*
 * Reply bean of serviceDeptDetail: detail holds the dealer's name, note, address, contact phone
 * and type, all as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

/**
 * Details of a dealer ("serviceDeptDetail").
 */
public class ServiceDeptDetailBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String deptName;
		public String note;
		public String address;
		public String contactPhone;
		public String type;
	}
}
