/*
 * Shows the stored health exam from VehicleExamEvent: a header built from the score and exam time,
 * then one row per checked item.
 */
package com.tordalia.vhr.ui.fragment;

import com.tordalia.vhr.R;
import com.tordalia.vhr.bean.VehicleExamBean;
import com.tordalia.vhr.event.VehicleExamEvent;

/**
 * The car's last health exam: score, time and each item's result.
 */
public class CarHealthFragment extends InfoFragment {

    @Override
    protected int getTitle() {
        return R.string.vhr_car_health;
    }

    @Override
    protected void showLast() {
        VehicleExamBean bean = VehicleExamEvent.getInstance().getVehicleExamBean();
        // An exam reply without detail shows nothing, the same as no reply.
        if (bean != null && bean.detail != null) {
            show(getString(R.string.vhr_exam_score, bean.detail.score, bean.detail.examTime), bean.detail.items);
        }
    }

    /**
     * Rereads the stored singleton instead of the event argument.
     */
    public void onEventMainThread(VehicleExamEvent event) {
        showLast();
    }
}
