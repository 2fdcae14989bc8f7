package com.tordalia.oxygen.interf;

import com.tordalia.oxygen.bean.CarInfo;

/**
 * State the modules share with the app: the car the user is looking at.
 */
public class ApplicationCallBack {
    private static ApplicationCallBack instance;

    public CarInfo mCarInfo;

    public static synchronized ApplicationCallBack getInstance() {
        if (instance == null) {
            instance = new ApplicationCallBack();
        }
        return instance;
    }
}
