package com.tordalia.vhr.bean;

import com.tordalia.network.OFBaseBean;

import java.io.Serializable;
import java.util.List;

/** Reply of "queryHisVehicles": the vehicles the user looked up traffic violations for. */
public class QueryHisVehiclesBean extends OFBaseBean {
	private static final long serialVersionUID = 1L;

	public List<DetailBean> detail;

	public static class DetailBean implements Serializable {
		private static final long serialVersionUID = 1L;
		public String lpno;
		/** "1" for the user's default vehicle. */
		public String isDefault;
	}
}
