package com.tordalia.vhr.event;

import com.tordalia.vhr.bean.VehicleExamBean;

/**
 * The car's health exam, for the car-health page.
 * The one instance keeps the last data, so a page opened later shows it too.
 */
public class VehicleExamEvent {
    private static VehicleExamEvent instance;
    private VehicleExamBean data;

    public static synchronized VehicleExamEvent getInstance() {
        if (instance == null) {
            instance = new VehicleExamEvent();
        }
        return instance;
    }

    public void setVehicleExamBean(VehicleExamBean data) {
        this.data = data;
    }

    public VehicleExamBean getVehicleExamBean() {
        return data;
    }
}
