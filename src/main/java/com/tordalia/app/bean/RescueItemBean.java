/*
 * Reply bean for the orderable rescue items: detail.list holds one entry per item with its name,
 * price, description and two URLs, all as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.List;

/**
 * Rescue service items that can be ordered.
 */
public class RescueItemBean extends OFBaseBean {
    public DetailBean detail;

    public static class DetailBean {
        public List<ListBean> list;

        public static class ListBean {
            public String itemName;
            public String itemPrice;
            public String itemDesc;
            public String picUrl;
            public String backUrl;
        }
    }
}
