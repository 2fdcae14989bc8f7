/*
 * Shows the car's property rows kept by VehiclePropertyEvent with no header line, and reads them
 * again whenever that event arrives.
 */
package com.tordalia.vhr.ui.fragment;

import android.os.Bundle;

import com.tordalia.vhr.R;
import com.tordalia.vhr.bean.VehiclePropertyDataList;
import com.tordalia.vhr.event.VehiclePropertyEvent;

/**
 * The car's common data: model, VIN, registration, insurance and seller.
 */
public class CarCommonInfoFragment extends InfoFragment {

    /**
     * Both values go into the arguments bundle, which Android restores when it recreates the
     * fragment.
     */
    public static CarCommonInfoFragment newInstance(String param, int page) {
        CarCommonInfoFragment fragment = new CarCommonInfoFragment();
        Bundle args = new Bundle();
        args.putString("param", param);
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitle() {
        return R.string.vhr_common_data;
    }

    @Override
    protected void showLast() {
        VehiclePropertyDataList data = VehiclePropertyEvent.getInstance().getVehiclePropertyDataList();
        // Before any data is stored, nothing is passed to show.
        if (data != null) {
            show(null, data.carInfoBeanList);
        }
    }

    /**
     * The event's own fields are not read; the stored singleton is reread.
     */
    public void onEventMainThread(VehiclePropertyEvent event) {
        showLast();
    }
}
