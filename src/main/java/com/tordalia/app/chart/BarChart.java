/*
 * Turns a month of daily statistics into a drawable View. execute adds each datum into the slot of
 * its day of month. BarView then draws one bar per day, scaled so the largest value fills the
 * plot, labels some days and prints the maximum. Data outside monthStart's month are dropped.
 */
package com.tordalia.app.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.fitcar.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Builds a bar chart of one month: one bar per day, scaled to the month's highest value.
 */
public class BarChart {

	public enum BarType {
		fuelCost
	}

	/**
	 * @param monthStart first day of the month; null draws 31 empty days.
	 */
	public View execute(Context ctx, ArrayList<StatisticsChartActivity.StatisticData> data, Date monthStart, BarType type) {
		// The array always has 31 slots, so any day of month indexes it; days then narrows how
		// many are drawn, e.g. 28 for a non-leap February.
		int days = 31;
		double[] values = new double[days];
		if (monthStart != null) {
			Calendar month = Calendar.getInstance();
			month.setTime(monthStart);
			days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
			Calendar day = Calendar.getInstance();
			for (StatisticsChartActivity.StatisticData d : data) {
				day.setTime(d.day);
				// Year and month must both match, so the same month of another year is not
				// counted.
				if (day.get(Calendar.YEAR) == month.get(Calendar.YEAR) && day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
					// Entries on the same day add up, e.g. two on the 5th both land in values[4].
					values[day.get(Calendar.DAY_OF_MONTH) - 1] += type == BarType.fuelCost ? d.fuelCost : 0;
				}
			}
		}
		return new BarView(ctx, values, days);
	}

	/** The drawn chart; values[i] is day i+1. */
	public static class BarView extends View {
		public final double[] values;
		public final int days;
		private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

		BarView(Context ctx, double[] values, int days) {
			super(ctx);
			this.values = values;
			this.days = days;
			bar.setColor(ctx.getResources().getColor(R.color.chart_bar));
			text.setColor(Color.DKGRAY);
			text.setTextSize(10 * ctx.getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			double max = 0;
			for (int i = 0; i < days; i++) {
				max = Math.max(max, values[i]);
			}
			float label = text.getTextSize() * 1.5f;
			float top = label, bottom = getHeight() - label;
			float slot = (float) getWidth() / days;
			for (int i = 0; i < days; i++) {
				float left = i * slot + slot * 0.15f;
				if (max > 0 && values[i] > 0) {
					// Height is value over max times plot height, e.g. max 20, value 5 and a
					// 200-pixel plot give a 50-pixel bar; max > 0 keeps an all-zero month from
					// dividing by zero.
					float h = (float) (values[i] / max) * (bottom - top);
					canvas.drawRect(left, bottom - h, left + slot * 0.7f, bottom, bar);
				}
				// Labels day 1 and every fifth day: 5, 10, 15 and so on.
				if (i == 0 || (i + 1) % 5 == 0) {
					text.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(String.valueOf(i + 1), (i + 0.5f) * slot, getHeight() - text.getTextSize() * 0.3f, text);
				}
			}
			canvas.drawLine(0, bottom, getWidth(), bottom, text);
			if (max > 0) {
				text.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(new DecimalFormat("0.0").format(max), 0, text.getTextSize(), text);
			}
		}
	}
}
