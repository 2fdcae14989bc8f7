/*
 * Shows the salvage value rows under the report month from the latest month report, both when the
 * view is made and again on each MonthReportEvent, through InfoFragment's EventBus registration.
 */
package com.tordalia.vhr.ui.fragment;

import com.tordalia.vhr.R;
import com.tordalia.vhr.bean.MonthReportDetailBean;
import com.tordalia.vhr.event.MonthReportEvent;

/**
 * The car's salvage value in the report month.
 */
public class SalvageValueFragment extends InfoFragment {

    @Override
    protected int getTitle() {
        return R.string.vhr_salvage_value;
    }

    @Override
    protected void showLast() {
        MonthReportDetailBean bean = MonthReportEvent.getInstance().getMonthReportDetailBean();
        // While there is no report, the page keeps its previous content.
        if (bean != null && bean.detail != null) {
            show(bean.detail.reportMonth, bean.detail.salvageValue);
        }
    }

    public void onEventMainThread(MonthReportEvent event) {
        showLast();
    }
}
