package com.tordalia.vhr.bean;

import com.tordalia.network.OFBaseBean;

import java.util.List;

/**
 * The months that have reports, each with the report id of every car of the user.
 */
public class MonthReportBean extends OFBaseBean {
    public DetailBean detail;

    public static class DetailBean {
        public List<ReportListBean> reportList;

        public static class ReportListBean {
            /** "yyyy-MM" */
            public String reportMonth;
            public List<ListBean> list;

            public static class ListBean {
                public String licensePlateNo;
                public String recId;
            }
        }
    }
}
