package com.tordalia.vhr.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The car's properties as rows of the common-info page.
 */
public class VehiclePropertyDataList {
    public List<CarInfoBean> carInfoBeanList = new ArrayList<CarInfoBean>();
}
