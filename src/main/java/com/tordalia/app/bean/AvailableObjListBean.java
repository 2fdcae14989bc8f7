package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import com.tordalia.oxygen.bean.CarInfo;

import java.util.ArrayList;

/**
 * Reply of "availableObjList": the user's own cars.
 */
public class AvailableObjListBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<CarInfo> privateList;
	}
}
