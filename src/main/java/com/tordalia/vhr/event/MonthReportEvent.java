package com.tordalia.vhr.event;

import com.tordalia.vhr.bean.MonthReportDetailBean;

/**
 * The first month's report, for the run-file, price and salvage pages.
 * The one instance keeps the last data, so a page opened later shows it too.
 */
public class MonthReportEvent {
    private static MonthReportEvent instance;
    private MonthReportDetailBean data;

    public static synchronized MonthReportEvent getInstance() {
        if (instance == null) {
            instance = new MonthReportEvent();
        }
        return instance;
    }

    public void setMonthReportDetailBean(MonthReportDetailBean data) {
        this.data = data;
    }

    public MonthReportDetailBean getMonthReportDetailBean() {
        return data;
    }
}
