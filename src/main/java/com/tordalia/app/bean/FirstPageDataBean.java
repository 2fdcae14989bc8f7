package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

/**
 * Reply of "firstPageData"; it may carry the car's last exam.
 */
public class FirstPageDataBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public GetLastVehicleExamV1 getLastVehicleExamV1;
	}

	public static class GetLastVehicleExamV1 {
		public String examResultType;
		public String examScore;
	}
}
