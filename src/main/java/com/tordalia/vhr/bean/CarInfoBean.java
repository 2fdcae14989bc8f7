package com.tordalia.vhr.bean;

import java.io.Serializable;

/**
 * One labelled value of a report page, e.g. "Frame number" and the VIN.
 */
public class CarInfoBean implements Serializable {
    public String name;
    public String value;
}
