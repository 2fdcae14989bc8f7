package com.tordalia.home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.tordalia.StubServerRule;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.fragment.MainHomeFragment;
import com.tordalia.fitcar.R;

import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Logs a user in, opens the main tabs against the server stand-in and finds the home tab. */
public abstract class HomeTestBase {
    @Rule
    public StubServerRule server = new StubServerRule();
    MainTabActivity tab;
    MainHomeFragment home;
    View head;

    /** A fix at lat/lng that LocManager turns into a city (the geocoder's places table). */
    static void locate(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class))
                .simulateLocation(fix);
        LocManager.getInstance().intLocationOption();
        LocManager.getInstance().startLocation();
        shadowOf((LocationManager) app.getSystemService(LocationManager.class))
                .simulateLocation(fix);
        StubServerRule.settle();
    }

    void open(String account) {
        server.login(account);
        tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        StubServerRule.settle();
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainHomeFragment) {
                home = (MainHomeFragment) f;
            }
        }
        ListView list = (ListView) home.getView().findViewById(R.id.lv_home);
        head = list.getAdapter().getView(0, null, list);
    }

    <T extends View> T find(int id) {
        View v = head.findViewById(id);
        return (T) (v != null ? v : home.getView().findViewById(id));
    }

    void click(int id) {
        find(id).performClick();
        StubServerRule.settle();
    }

    Intent next() {
        return shadowOf(tab).getNextStartedActivity();
    }
}
