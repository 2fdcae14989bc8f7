package com.tordalia.myyAggregation.bean;

import com.tordalia.network.OFBaseBean;

import java.util.List;

/** Reply of "roadlenIndexMapResourceList": the vehicles, resources and grids of an area. */
public class RoadlenIndexMapResourceListBean extends OFBaseBean {
	public int pageNo;
	public Detail detail;

	public static class Detail {
		public List<Vehicle> vehicleList;
		public List<Resource> resourceList;
		public List<Grid> gridList;
	}
}
