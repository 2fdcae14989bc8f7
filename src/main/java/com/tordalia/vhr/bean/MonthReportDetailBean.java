package com.tordalia.vhr.bean;

import com.tordalia.network.OFBaseBean;

import java.util.List;

/**
 * One car's report of one month: a page of rows for each drawer item, in drawer order, and the
 * car's price and salvage value that month.
 */
public class MonthReportDetailBean extends OFBaseBean {
    public DetailBean detail;

    public static class DetailBean {
        public String reportMonth;
        public String licensePlateNo;
        public List<List<CarInfoBean>> pages;
        public List<CarInfoBean> carPrice;
        public List<CarInfoBean> salvageValue;
    }
}
