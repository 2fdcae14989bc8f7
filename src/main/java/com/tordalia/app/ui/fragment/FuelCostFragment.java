/*
 * Draws a month's daily fuel cost as a bar chart and shows the month's total. onActivityCreated
 * takes the month string (yyyy-MM) and the StatisticsChartBean from StatisticsChartActivity.
 * showFuelCostChart then turns each dayList entry into a StatisticData and hands the list to
 * BarChart.execute along with the first day of the month. Any exception on that path, such as a
 * missing bean or a day that fails to parse, falls back to drawing an empty chart.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.bean.StatisticsChartBean;
import com.tordalia.app.chart.BarChart;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.fitcar.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FuelCostFragment extends BaseFragment {
	private LinearLayout fuelCostChartContainer;
	View fuelCostChart;
	private ArrayList<StatisticsChartActivity.StatisticData> datas;
	String month;
	private TextView month_total_cost;
	StatisticsChartBean statisticsChartBean;
	double totalCost = 0.0;
	int type;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.statistics_charts4, container, false);
		fuelCostChartContainer = (LinearLayout) v.findViewById(R.id.fuelCostChartContainer);
		month_total_cost = (TextView) v.findViewById(R.id.month_total_cost);
		return v;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (fuelCostChartContainer != null) {
			// Removes a chart left from an earlier pass, so a second onActivityCreated does not
			// stack two charts in the container.
			fuelCostChartContainer.removeView(fuelCostChart);
		}
		StatisticsChartActivity activity = (StatisticsChartActivity) getActivity();
		month = activity.getCurrentMonth();
		statisticsChartBean = activity.getStatisticsChartBean();
		showFuelCostChart();
	}

	public void showFuelCostChart() {
		SimpleDateFormat formater;
		try {
			formater = new SimpleDateFormat("yyyy-MM-dd");
			ArrayList<StatisticsChartBean.StatisticsChart> statisticsChartList = statisticsChartBean.detail.dayList;
			// Keeps one decimal place, for example 123.456 becomes "123.5" and 0 becomes "0.0".
			DecimalFormat decimalFormater = new DecimalFormat("########0.0");
			datas = new ArrayList<StatisticsChartActivity.StatisticData>();
			// Placeholder text that stays when dayList is empty or when an exception skips the
			// total.
			month_total_cost.setText(R.string.unknow);
			try {
				// A throwing getFuelCost is treated as a total of 0.0 rather than aborting the
				// chart.
				totalCost = statisticsChartBean.detail.getFuelCost();
			} catch (Exception e) {
				totalCost = 0.0;
			}
			for (StatisticsChartBean.StatisticsChart statisticsChart : statisticsChartList) {
				StatisticsChartActivity.StatisticData data = new StatisticsChartActivity.StatisticData();
				// A day that fails to parse throws ParseException to the outer catch, which
				// discards every day already read and draws an empty chart.
				data.day = formater.parse(statisticsChart.day);
				try {
					data.fuelCost = statisticsChart.getFuelCost();
				} catch (Exception e) {
					data.fuelCost = 0.0;
				}
				datas.add(data);
			}
			// The total is shown only when the month has at least one day entry; otherwise a
			// no-data toast appears.
			if (statisticsChartList.size() > 0) {
				month_total_cost.setText(decimalFormater.format(totalCost) + getString(R.string.yuan));
			} else {
				Toast.makeText(getActivity(), getActivity().getString(R.string.no_month_data), Toast.LENGTH_SHORT).show();
			}
			BarChart fuelBarChart = new BarChart();
			// Appending "-01" to the yyyy-MM month gives the chart's starting date, the first day
			// of that month.
			fuelCostChart = fuelBarChart.execute(getActivity(), datas, formater.parse(month + "-01"), BarChart.BarType.fuelCost);
			fuelCostChartContainer.addView(fuelCostChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} catch (Exception e) {
			// SimpleDateFormat.parse ignores trailing text, so "yyyy-MM" still reads month + "-01"
			// as the first of the month. If month itself cannot be parsed, date stays null and is
			// passed to BarChart as it is.
			formater = new SimpleDateFormat("yyyy-MM");
			BarChart fuelBarChart = new BarChart();
			datas = new ArrayList<StatisticsChartActivity.StatisticData>();
			Date date = null;
			try {
				date = formater.parse(month + "-01");
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			fuelCostChart = fuelBarChart.execute(getActivity(), datas, date, BarChart.BarType.fuelCost);
			fuelCostChartContainer.addView(fuelCostChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}
}
