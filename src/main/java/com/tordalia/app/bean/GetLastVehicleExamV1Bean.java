package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

/**
 * Reply of "getLastVehicleExamV1"; detail is also read on an error reply, so it is never null.
 */
public class GetLastVehicleExamV1Bean extends OFBaseBean {
	public FirstPageDataBean.GetLastVehicleExamV1 detail = new FirstPageDataBean.GetLastVehicleExamV1();
}
