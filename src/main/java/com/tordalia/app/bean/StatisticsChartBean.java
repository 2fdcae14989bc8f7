/*
 * Reply bean of monthStatistics: a month's total fuel cost and one entry per day, each kept as a
 * string and parsed to double on each call.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.ArrayList;

/**
 * A car's statistics of one month, day by day ("monthStatistics").
 */
public class StatisticsChartBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String fuelCost;
		public ArrayList<StatisticsChart> dayList;

		public double getFuelCost() {
			// A null or non-numeric fuelCost throws here instead of giving 0.
			return Double.parseDouble(fuelCost);
		}
	}

	public static class StatisticsChart {
		/** "yyyy-MM-dd" */
		public String day;
		public String fuelCost;

		public double getFuelCost() {
			return Double.parseDouble(fuelCost);
		}
	}
}
