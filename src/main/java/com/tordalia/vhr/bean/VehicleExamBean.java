package com.tordalia.vhr.bean;

import com.tordalia.network.OFBaseBean;

import java.util.List;

/**
 * The car's last health exam: its score and the result of each checked item.
 */
public class VehicleExamBean extends OFBaseBean {
    public DetailBean detail;

    public static class DetailBean {
        public String score;
        public String examTime;
        public List<CarInfoBean> items;
    }
}
