package com.tordalia.glance;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.maps.model.LatLng;
import com.tordalia.StubServerRule;
import com.tordalia.myyAggregation.activity.MyyMapActivity;
import com.tordalia.myyAggregation.app.ModuleManager;
import com.tordalia.myyAggregation.bean.MyMarker;
import com.tordalia.myyAggregation.util.LocationConvert;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The host's part in the glance tests: the location fix, time passing, finger taps, drags, pinches. */
class GlanceHost {
    /** The fix: the seed data's centre (WGS-84 26.58, 106.71) in GCJ-02, as AMap location gives it. */
    static final LocationConvert.GeoPoint CENTRE = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(26.58, 106.71));

    /** Opens the map as home does for the logged user and lets it load its first area. */
    static MyyMapActivity openMap() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(CENTRE.lat);
        l.setLongitude(CENTRE.lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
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

    /** Waits (up to 10 s) for work on other threads, running the main looper. */
    static void until(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); pass(0)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** A finger tap on a marker. */
    static void tap(MyyMapActivity a, MyMarker m) {
        Point s = a.aMap.getProjection().toScreenLocation(m.getMarker().getPosition());
        touch(a, MotionEvent.ACTION_DOWN, 1, s.x, s.x, s.y - 5);
        touch(a, MotionEvent.ACTION_UP, 1, s.x, s.x, s.y - 5);
        pass(0);
    }

    /** A one-finger drag from the centre by dx pixels. */
    static void drag(MyyMapActivity a, int dx) {
        int x = a.mapView.getWidth() / 2, y = a.mapView.getHeight() / 2;
        touch(a, MotionEvent.ACTION_DOWN, 1, x, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(a, MotionEvent.ACTION_MOVE, 1, x + dx * i / 10, x, y);
        }
        touch(a, MotionEvent.ACTION_UP, 1, x + dx, x, y);
        pass(0);
    }

    /** Two fingers moving apart (scale above 1) or together about the centre. */
    static void pinch(MyyMapActivity a, float scale) {
        float x = a.mapView.getWidth() / 2f, y = a.mapView.getHeight() / 2f, d = x / 2, e = d * scale;
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(a, MotionEvent.ACTION_DOWN, 1, x - d, x, y);
        touch(a, MotionEvent.ACTION_POINTER_DOWN | second, 2, x - d, x + d, y);
        for (int i = 1; i <= 10; i++) {
            touch(a, MotionEvent.ACTION_MOVE, 2, x - d - (e - d) * i / 10, x + d + (e - d) * i / 10, y);
        }
        touch(a, MotionEvent.ACTION_POINTER_UP | second, 2, x - e, x + e, y);
        touch(a, MotionEvent.ACTION_UP, 1, x - e, x, y);
        pass(0);
    }

    private static void touch(MyyMapActivity a, int action, int n, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = i == 0 ? x0 : x1;
            pc[i].y = y;
        }
        MotionEvent ev = MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
        a.mapView.dispatchTouchEvent(ev);
        ev.recycle();
    }
}
