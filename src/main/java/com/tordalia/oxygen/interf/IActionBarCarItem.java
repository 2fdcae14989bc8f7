package com.tordalia.oxygen.interf;

import com.tordalia.oxygen.bean.CarInfo;

/** Told which car the user picked in the action bar's car picker. */
public interface IActionBarCarItem {
    void actionCarItem(CarInfo car);
}
