package com.tordalia.vhr.event;

import com.tordalia.vhr.bean.ReportListDataBean;

/**
 * The report months, for the run-file page.
 * The one instance keeps the last data, so a page opened later shows it too.
 */
public class ReportListEvent {
    private static ReportListEvent instance;
    private ReportListDataBean data;

    public static synchronized ReportListEvent getInstance() {
        if (instance == null) {
            instance = new ReportListEvent();
        }
        return instance;
    }

    public void setReportListDataBean(ReportListDataBean data) {
        this.data = data;
    }

    public ReportListDataBean getReportListDataBean() {
        return data;
    }
}
