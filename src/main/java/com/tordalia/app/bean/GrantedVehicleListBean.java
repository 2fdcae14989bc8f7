package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Vehicles other owners have granted to the user; one of them is handed to the track list
 * under "car_intent".
 */
public class GrantedVehicleListBean extends OFBaseBean {
    public List<GrantedVehicle> detail;

    public static class GrantedVehicle implements Serializable {
        public String objId;
        public String lpno;
        public String picture;
        public String idName;
    }
}
