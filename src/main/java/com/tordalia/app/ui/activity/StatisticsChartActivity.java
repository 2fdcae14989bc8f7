/*
 * Requests one month's statistics for the default car and shows them in a FuelCostFragment placed
 * in chart_container once the reply arrives. onCreate settles the month, shows it and posts the
 * "monthStatistics" request. uiSuccess stores the reply bean and only then adds the fragment. The
 * two getters expose the month and the stored bean to other code such as that fragment.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.StatisticsChartBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.FuelCostFragment;
import com.tordalia.fitcar.R;
import com.tordalia.network.OFNetMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Statistics of the default car for one month (extra "month", "yyyy-MM"; this month without it),
 * drawn by FuelCostFragment.
 */
public class StatisticsChartActivity extends BaseActivtiy {

	/** One day of the chart. */
	public static class StatisticData {
		public Date day;
		public double fuelCost;
	}

	private String currentMonth;
	private StatisticsChartBean statisticsChartBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_chart);
		setTitles(R.string.statistics_chart);
		currentMonth = getIntent().getStringExtra("month");
		if (TextUtils.isEmpty(currentMonth)) {
			// Without the extra, the device's current month is used, in the same yyyy-MM form the
			// extra uses.
			currentMonth = new SimpleDateFormat("yyyy-MM").format(new Date());
		}
		((TextView) findViewById(R.id.chart_month)).setText(currentMonth);
		// With no default car, the request still goes out, carrying an empty objId.
		String objId = MyApplication.getDefaultCar() == null ? "" : MyApplication.getDefaultCar().objId;
		// The HUD tag equals the request's thread name, so NetDispatcher's uiFinish closes this
		// HUD when the reply is done.
		showProgressHUD("", "monthStatistics");
		netPost("monthStatistics", PackagePostData.monthStatistics(objId, currentMonth), StatisticsChartBean.class);
	}

	public String getCurrentMonth() {
		return currentMonth;
	}

	/**
	 * Null until the monthStatistics reply has succeeded; on error or failure it stays null and no
	 * fragment is added.
	 */
	public StatisticsChartBean getStatisticsChartBean() {
		return statisticsChartBean;
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("monthStatistics".equals(msg.threadName)) {
			statisticsChartBean = (StatisticsChartBean) msg.responsebean;
			// commitAllowingStateLoss lets the fragment be added even when the reply arrives after
			// the activity has saved its state.
			getSupportFragmentManager().beginTransaction().replace(R.id.chart_container, new FuelCostFragment())
					.commitAllowingStateLoss();
		}
	}
}
