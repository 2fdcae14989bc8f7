/*
 * Mirrors the vehicle property reply: detail splits the car's data into basic, insurance and sales
 * groups, each a holder of string fields filled by name.
 */
package com.tordalia.vhr.bean;

import com.tordalia.network.OFBaseBean;

/**
 * The car's basic, insurance and sales properties.
 */
public class VehiclePropertyBean extends OFBaseBean {
    public DetailBean detail;

    /**
     * A group absent from the reply stays null, so readers must check each one.
     */
    public static class DetailBean {
        public BasicProperty basicProperty;
        public InsurProperty insurProperty;
        public SalesProperty salesProperty;
    }

    public static class BasicProperty {
        public String productName;
        public String styleName;
        public String vin;
        public String registTime;
    }

    public static class InsurProperty {
        public String policyDetail;
    }

    public static class SalesProperty {
        public String salerVendor;
        public String salerStaff;
        public String salerStaffPhone;
    }
}
