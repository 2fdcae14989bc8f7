package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.ArrayList;
import java.util.List;

/** How complete each part of the driver's profile is (info label and percentage). */
public class UBIChartBean extends OFBaseBean {
    public DetailBean detail;

    public static class DetailBean {
        public List<InfoListBean> infoList = new ArrayList<InfoListBean>();

        public static class InfoListBean {
            public String info;
            public String percentage;
        }
    }
}
