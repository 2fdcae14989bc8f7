package com.tordalia.glance;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.tordalia.StubServerRule;
import com.tordalia.myyAggregation.activity.MyyMapActivity;
import com.tordalia.myyAggregation.app.ModuleManager;
import com.tordalia.myyAggregation.util.LocationConvert;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** What the glance tests do as the host: the location fix, time passing, finger taps and drags. */
class GlanceHost {
    /** The seed data's centre (WGS-84); the fix is its GCJ-02 point, as AMap location gives it. */
    static final LatLng CENTRE = gcj(26.5800, 106.7100);

    static LatLng gcj(double lat, double lng) {
        LocationConvert.GeoPoint p = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(lat, lng));
        return new LatLng(p.lat, p.lng);
    }

    static void giveFix() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(CENTRE.latitude);
        l.setLongitude(CENTRE.longitude);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** Opens the map as home does for the logged user and lets it load its first area. */
    static MyyMapActivity openMap() {
        giveFix();
        Application app = RuntimeEnvironment.getApplication();
        ModuleManager.inModule(app, "u1001");
        MyyMapActivity a = Robolectric.buildActivity(MyyMapActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        pass(2000);
        return a;
    }

    /** Lets ms of clock time pass, waiting for the requests that answer meanwhile. */
    static void pass(long ms) {
        for (long t = 0; t <= ms; t += 100) {
            StubServerRule.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        StubServerRule.settle();
    }

    /** Waits (real time, up to 10 s) for work on other threads, running the main looper. */
    static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            pass(0);
        }
    }

    /** A finger tap on the map at a map point. */
    static void tapAt(MyyMapActivity a, LatLng p) {
        Point s = a.aMap.getProjection().toScreenLocation(p);
        touch(a.mapView, MotionEvent.ACTION_DOWN, s.x, s.y - 5);
        touch(a.mapView, MotionEvent.ACTION_UP, s.x, s.y - 5);
        pass(0);
    }

    /** A one-finger drag across the map by dx, dy pixels. */
    static void drag(MyyMapActivity a, int dx, int dy) {
        int x = a.mapView.getWidth() / 2, y = a.mapView.getHeight() / 2;
        touch(a.mapView, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(a.mapView, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        }
        touch(a.mapView, MotionEvent.ACTION_UP, x + dx, y + dy);
        pass(0);
    }

    /** Two fingers moving apart (scale above 1) or together from the map's centre. */
    static void pinch(MyyMapActivity a, float scale) {
        float x = a.mapView.getWidth() / 2f, y = a.mapView.getHeight() / 2f, d = a.mapView.getWidth() / 4f;
        touch(a.mapView, MotionEvent.ACTION_DOWN, x - d, y);
        pointers(a, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - d, x + d, y);
        for (int i = 1; i <= 10; i++) {
            float di = d * (1 + (scale - 1) * i / 10);
            pointers(a, MotionEvent.ACTION_MOVE, x - di, x + di, y);
        }
        pointers(a, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - d * scale, x + d * scale, y);
        touch(a.mapView, MotionEvent.ACTION_UP, x - d * scale, y);
        pass(0);
    }

    private static void pointers(MyyMapActivity a, int action, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] pp = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        MotionEvent.PointerCoords[] pc = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        for (int i = 0; i < 2; i++) {
            pp[i].id = i;
            pc[i].x = i == 0 ? x0 : x1;
            pc[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
        a.mapView.dispatchTouchEvent(e);
        e.recycle();
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
