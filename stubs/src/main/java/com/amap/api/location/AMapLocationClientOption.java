// Stand-in for the AMap location SDK (it needs a device): the options of AMapLocationClient.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    /** Device_Sensors uses GPS alone; the other modes also the network provider. */
    boolean usesNetwork() {
        return mode != AMapLocationMode.Device_Sensors;
    }
}
