/*
 * Shows the car price rows of the stored month report under the report month as the header,
 * refreshing whenever a MonthReportEvent arrives.
 */
package com.tordalia.vhr.ui.fragment;

import com.tordalia.vhr.R;
import com.tordalia.vhr.bean.MonthReportDetailBean;
import com.tordalia.vhr.event.MonthReportEvent;

/**
 * The car's price in the report month.
 */
public class CarPriceFragment extends InfoFragment {

    @Override
    protected int getTitle() {
        return R.string.vhr_car_price;
    }

    @Override
    protected void showLast() {
        MonthReportDetailBean bean = MonthReportEvent.getInstance().getMonthReportDetailBean();
        if (bean != null && bean.detail != null) {
            show(bean.detail.reportMonth, bean.detail.carPrice);
        }
    }

    /**
     * Reads the stored singleton, not the event argument, so the refresh and showLast show the
     * same data.
     */
    public void onEventMainThread(MonthReportEvent event) {
        showLast();
    }
}
