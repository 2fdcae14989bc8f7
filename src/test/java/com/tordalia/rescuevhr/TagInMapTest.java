package com.tordalia.rescuevhr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.tordalia.app.countdown.MapUtils;
import com.tordalia.app.countdown.TagInMapActivity;
import com.tordalia.app.ui.fragment.AMapFragment;
import com.tordalia.fitcar.R;
import com.tordalia.oxygen.util.LocationConvert;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * F4 tag a point on the map. The map engine draws nothing here, so the test plays its part: it
 * reports the map loaded and the camera stopped, as AMap does on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class TagInMapTest {
    /** Tiananmen square in AMap's coordinates (GCJ-02), a place of the geocoder's table. */
    private static final LatLng SQUARE = new LatLng(39.9055, 116.3976);

    @After
    public void tearDown() {
        MapUtils.putPos(TagInMapActivity.SHOW_TOUR, null);
    }

    private static AMapFragment map(TagInMapActivity activity) {
        return (AMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentMap);
    }

    private static Intent choose(TagInMapActivity activity) {
        activity.mActionBar.getRightButton().performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    private static void assertWgs84Of(LatLng gcj, Intent result) {
        LocationConvert.GeoPoint back = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(
                result.getDoubleExtra(TagInMapActivity.CHOISE_LAT, 0), result.getDoubleExtra(TagInMapActivity.CHOISE_LON, 0)));
        assertEquals(gcj.latitude, back.lat, 1e-5);
        assertEquals(gcj.longitude, back.lng, 1e-5);
        // WGS-84 lies a few hundred metres off AMap's coordinates in China
        assertTrue(Math.abs(result.getDoubleExtra(TagInMapActivity.CHOISE_LON, 0) - gcj.longitude) > 0.003);
    }

    @Test
    public void pickedPointGivesItsAddressAndWgs84() {
        TagInMapActivity activity = Robolectric.buildActivity(TagInMapActivity.class).setup().get();
        assertEquals(activity.getString(R.string.navi_map_select), activity.mActionBar.getTitlesView().getText().toString());
        map(activity).onCameraChangeFinish(new CameraPosition(SQUARE, 16, 0, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        TextView status = (TextView) activity.findViewById(R.id.statusView);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertTrue(status.getText().toString(), status.getText().toString().contains("天安门"));

        Intent result = choose(activity);
        assertEquals(status.getText().toString(), result.getStringExtra(TagInMapActivity.CHOISE_ADR));
        assertWgs84Of(SQUARE, result);
    }

    @Test
    public void givenPositionIsShownAndReturned() {
        MapUtils.putPos(TagInMapActivity.SHOW_TOUR, SQUARE);
        Intent start = new Intent().putExtra(TagInMapActivity.SHOW_TOUR, true);
        TagInMapActivity activity = Robolectric.buildActivity(TagInMapActivity.class, start).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.tagView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.statusLayout).getVisibility());
        AMapFragment map = map(activity);
        map.onMapLoaded();
        // a camera stop does not pick another point
        map.onCameraChangeFinish(new CameraPosition(new LatLng(31.24, 121.49), 16, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.statusLayout).getVisibility());

        Intent result = choose(activity);
        assertNull(result.getStringExtra(TagInMapActivity.CHOISE_ADR));
        assertWgs84Of(SQUARE, result);
    }
}
