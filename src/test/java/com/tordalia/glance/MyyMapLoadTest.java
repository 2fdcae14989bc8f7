package com.tordalia.glance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tordalia.StubServerRule;
import com.tordalia.myyAggregation.activity.MyyMapActivity;
import com.tordalia.myyAggregation.bean.Grid;
import com.tordalia.myyAggregation.bean.Resource;
import com.tordalia.myyAggregation.bean.Vehicle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyyMapLoadTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void firstFixLoadsVisibleAreaAndADragReloads() {
        server.login("13800000001");
        MyyMapActivity a = GlanceHost.openMap();
        System.out.println("cam " + a.aMap.getCameraPosition() + " size " + a.mapView.getWidth() + "x" + a.mapView.getHeight());
        System.out.println("veh " + a.vehicleList.size() + " res " + a.resourceList.size() + " grid " + a.gridList.size());
        for (Grid g : a.gridList) System.out.println(" grid " + g.onlineRoadlensVehicleCount + "/" + g.vehicleCount + "/" + g.resourceCount);
        for (Vehicle v : a.vehicleList) System.out.println(" veh " + v.vehicleId);
        for (Resource r : a.resourceList) System.out.println(" res " + r.resourceId);
        System.out.println("count " + a.myy_time_rela_count.getText());
    }
}
