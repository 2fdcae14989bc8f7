/*
 * Drives TagInMapActivity on an AMap MapView. open() stores SQUARE under SHOW_TOUR through
 * MapUtils, starts the activity with the SHOW_TOUR flag and idles the main looper so the map,
 * camera and address lookup settle. In pick mode a drag moves the camera and the status line shows
 * the looked-up address; the action bar's right button then finishes with that address and the
 * camera target converted to WGS-84. In given-position mode the pin and status are hidden and the
 * stored point is returned. One test checks that the right button does nothing before the map
 * reports a camera.
 */
package com.tordalia.rescuevhr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.tordalia.app.countdown.MapUtils;
import com.tordalia.app.countdown.TagInMapActivity;
import com.tordalia.fitcar.R;
import com.tordalia.oxygen.util.LocationConvert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** F4 tag a point on the map: pick mode and given-position mode. */
@RunWith(RobolectricTestRunner.class)
public class TagInMapTest {
    /** Tiananmen square in AMap's coordinates (GCJ-02), a place of the geocoder's table. */
    private static final LatLng SQUARE = new LatLng(39.9055, 116.3976);

    private static TagInMapActivity open(boolean tour) {
        // The position is stored before the activity is built, so it is already in place when
        // setup runs.
        MapUtils.putPos(TagInMapActivity.SHOW_TOUR, SQUARE);
        Intent start = new Intent().putExtra(TagInMapActivity.SHOW_TOUR, tour);
        TagInMapActivity activity = Robolectric.buildActivity(TagInMapActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // map loaded, camera moved, address looked up
        return activity;
    }

    private static MapView map(TagInMapActivity activity) {
        // The MapView is the first child of the root view of the fragment in contentMap.
        View root = activity.getSupportFragmentManager().findFragmentById(R.id.contentMap).getView();
        return (MapView) ((ViewGroup) root).getChildAt(0);
    }

    /** A finger drags the map down: the map moves north under the pin. */
    private static void dragDown(MapView map, float dy) {
        long t = SystemClock.uptimeMillis();
        // Dragging starts at the map's centre, which is where the camera target sits.
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Idling lets the camera-change callbacks and the new address lookup run before the caller
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The right button must finish the activity with RESULT_OK; the result intent is returned for
     * checking.
     */
    private static Intent choose(TagInMapActivity activity) {
        activity.mActionBar.getRightButton().performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    /**
     * The returned coordinates are taken as WGS-84 and converted back to GCJ-02. Matching the
     * expected point within 5e-5 degrees, about 5 m of latitude, shows the conversion was applied.
     */
    private static void assertWgs84Of(LatLng gcj, Intent result) {
        double lat = result.getDoubleExtra(TagInMapActivity.CHOISE_LAT, 0);
        double lng = result.getDoubleExtra(TagInMapActivity.CHOISE_LON, 0);
        LocationConvert.GeoPoint back = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(lat, lng));
        assertEquals(gcj.latitude, back.lat, 5e-5);
        assertEquals(gcj.longitude, back.lng, 5e-5);
        // WGS-84 lies a few hundred metres off AMap's coordinates in China
        assertTrue(Math.abs(lng - gcj.longitude) > 0.003);
    }

    @Test
    public void pickedPointGivesItsAddressAndWgs84() {
        TagInMapActivity activity = open(false);
        TextView status = (TextView) activity.findViewById(R.id.statusView);
        assertEquals(View.VISIBLE, status.getVisibility());
        // The full status text is the failure message, so a wrong address is shown when the check
        // fails.
        assertTrue(status.getText().toString(), status.getText().toString().contains("天安门"));

        MapView map = map(activity);
        dragDown(map, 300);
        LatLng picked = map.getMap().getCameraPosition().target;
        // A 300 px downward drag must move the target more than 0.002 degrees north of the square.
        assertTrue(picked.latitude > SQUARE.latitude + 0.002);
        Intent result = choose(activity);
        assertEquals(status.getText().toString(), result.getStringExtra(TagInMapActivity.CHOISE_ADR));
        assertWgs84Of(picked, result);
    }

    @Test
    public void chooseWaitsForThePickedPoint() {
        // Clearing the stored position leaves the activity with no given point.
        MapUtils.putPos(TagInMapActivity.SHOW_TOUR, null);
        // The activity is resumed but not made visible, so the map has no size and no camera
        // position yet.
        ActivityController<TagInMapActivity> screen = Robolectric.buildActivity(TagInMapActivity.class, new Intent()).create().start().resume();
        TagInMapActivity activity = screen.get();
        activity.mActionBar.getRightButton().performClick(); // before the map is laid out and reports its camera
        assertFalse(activity.isFinishing());
        // Once the activity is visible and idle, the map reports its camera, and the same button
        // now returns that point. The 0.01-degree tolerance allows for the WGS-84 shift.
        screen.visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(map(activity).getMap().getCameraPosition().target.latitude,
                choose(activity).getDoubleExtra(TagInMapActivity.CHOISE_LAT, 0), 0.01);
    }

    @Test
    public void givenPositionIsShownAndReturned() {
        TagInMapActivity activity = open(true);
        assertEquals(View.GONE, activity.findViewById(R.id.tagView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.statusLayout).getVisibility());
        MapView map = map(activity);
        // The camera sits on the stored point itself.
        assertEquals(SQUARE.latitude, map.getMap().getCameraPosition().target.latitude, 1e-9);

        dragDown(map, 300); // moving the map picks no other point
        assertEquals(View.GONE, activity.findViewById(R.id.statusLayout).getVisibility());
        Intent result = choose(activity);
        // Given-position mode returns no address, only coordinates.
        assertNull(result.getStringExtra(TagInMapActivity.CHOISE_ADR));
        assertWgs84Of(SQUARE, result);
    }
}
