package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.ArrayList;
import java.util.List;

/** A vehicle's track segments in a time window, with the window's fuel and mileage totals. */
public class TrackSegmentListWithTimeBean extends OFBaseBean {
    public DetailBean detail;

    public static class DetailBean {
        public String averageFuel;
        public String fuelCost;
        public String totalFuelAge;
        public String totalMileAge;
        public List<RoadSegItem> segList = new ArrayList<RoadSegItem>();
    }
}
