package com.tordalia.vhr.event;

import com.tordalia.vhr.bean.VehiclePropertyDataList;

/**
 * The car's properties, for the common-info page.
 * The one instance keeps the last data, so a page opened later shows it too.
 */
public class VehiclePropertyEvent {
    private static VehiclePropertyEvent instance;
    private VehiclePropertyDataList data;

    public static synchronized VehiclePropertyEvent getInstance() {
        if (instance == null) {
            instance = new VehiclePropertyEvent();
        }
        return instance;
    }

    public void setVehiclePropertyDataList(VehiclePropertyDataList data) {
        this.data = data;
    }

    public VehiclePropertyDataList getVehiclePropertyDataList() {
        return data;
    }
}
