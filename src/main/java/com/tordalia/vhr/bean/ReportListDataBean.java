package com.tordalia.vhr.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The report months, in server order, and each month's report ids by plate.
 */
public class ReportListDataBean {
    public Map<String, List<MonthReportBean.DetailBean.ReportListBean.ListBean>> mapTimeData =
            new HashMap<String, List<MonthReportBean.DetailBean.ReportListBean.ListBean>>();
    public List<String> mTime = new ArrayList<String>();
}
