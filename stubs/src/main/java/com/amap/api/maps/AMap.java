/*
 * Keeps the camera, markers and lines in plain Java fields, and turns LatLng into view pixels and
 * back with Web Mercator math around the camera target. It draws nothing itself but invalidates
 * its MapView, which paints from these lists. Tilt and bearing are stored but play no part in the
 * projection here, unlike the SDK.
 */
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap 3D map SDK, whose native engine does not run under Robolectric: the map
 * of one MapView, with its camera (Web Mercator, 256 px tiles at zoom 0), its markers and its
 * listeners. Camera moves take effect at once; animated ones after their duration.
 */
public class AMap implements Marker.Host {
    public static final int LOCATION_TYPE_SHOW = 0;
    public static final int LOCATION_TYPE_LOCATE = 1;
    public static final int LOCATION_TYPE_FOLLOW = 2;
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;
    static final double TILE = 256;
    static final float MIN_ZOOM = 3, MAX_ZOOM = 20;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    final List<Marker> markers = new ArrayList<Marker>();
    final List<Polyline> polylines = new ArrayList<Polyline>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private float topZ;
    private Runnable pendingAnimation;
    private CancelableCallback pendingCallback;
    OnMapLoadedListener mapLoadedListener;
    OnMarkerClickListener markerClickListener;
    OnMapTouchListener mapTouchListener;
    OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private boolean myLocationEnabled;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener l) {
        mapLoadedListener = l;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public void setOnMapTouchListener(OnMapTouchListener l) {
        mapTouchListener = l;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        mapClickListener = l;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener l) {
        cameraChangeListener = l;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        // The adapter is only stored; this stub never shows an info window, while the SDK uses it
        // when a marker's window is shown.
        infoWindowAdapter = adapter;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only a flag here: no location dot is drawn and no location is started, as the SDK's
        // location layer would.
        myLocationEnabled = enabled;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        setCamera(update.change.apply(camera, view.getWidth(), view.getHeight()), true);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 250, null);
    }

    /** The camera reaches the new position when the duration is over; then the callback runs. */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        cancelAnimation();
        final CameraPosition to = update.change.apply(camera, view.getWidth(), view.getHeight());
        pendingCallback = callback;
        pendingAnimation = new Runnable() {
            @Override
            public void run() {
                pendingAnimation = null;
                pendingCallback = null;
                setCamera(to, true);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        // The camera jumps to the target when the delay ends, with no steps between, so
        // onCameraChange runs once rather than along the way as in the SDK.
        handler.postDelayed(pendingAnimation, durationMs);
    }

    private void cancelAnimation() {
        if (pendingAnimation != null) {
            handler.removeCallbacks(pendingAnimation);
            pendingAnimation = null;
            CancelableCallback cb = pendingCallback;
            pendingCallback = null;
            if (cb != null) {
                cb.onCancel();
            }
        }
    }

    /** Sets the camera (zoom kept within 3..20); finished tells the listener the move is over. */
    void setCamera(CameraPosition p, boolean finished) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, p.zoom));
        camera = new CameraPosition(p.target, zoom, p.tilt, uiSettings.rotateGestures ? p.bearing : 0);
        view.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            if (finished) {
                cameraChangeListener.onCameraChangeFinish(camera);
            }
        }
    }

    void cameraMoveFinished() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options, nextZ());
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        polylines.add(line);
        view.invalidate();
        return line;
    }

    /** Removes every marker and line. */
    public void clear() {
        markers.clear();
        polylines.clear();
        view.invalidate();
    }

    @Override
    public void markerChanged(Marker marker) {
        view.invalidate();
    }

    @Override
    public void markerRemoved(Marker marker) {
        markers.remove(marker);
        view.invalidate();
    }

    @Override
    public float nextZ() {
        return ++topZ;
    }

    static double mercatorX(double lng) {
        return (lng + 180) / 360;
    }

    static double mercatorY(double lat) {
        double r = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
    }

    static double longitudeOf(double x) {
        return x * 360 - 180;
    }

    static double latitudeOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    double worldSize() {
        return TILE * Math.pow(2, camera.zoom);
    }

    LatLng fromScreen(double x, double y) {
        double world = worldSize();
        double mx = mercatorX(camera.target.longitude) + (x - view.getWidth() / 2.0) / world;
        double my = mercatorY(camera.target.latitude) + (y - view.getHeight() / 2.0) / world;
        return new LatLng(latitudeOf(my), longitudeOf(mx));
    }

    double[] toScreen(LatLng p) {
        double world = worldSize();
        return new double[] { (mercatorX(p.longitude) - mercatorX(camera.target.longitude)) * world + view.getWidth() / 2.0,
                (mercatorY(p.latitude) - mercatorY(camera.target.latitude)) * world + view.getHeight() / 2.0 };
    }

    /** Moves the map with a finger drag of dx, dy pixels. */
    void panBy(float dx, float dy) {
        setCamera(new CameraPosition(fromScreen(view.getWidth() / 2.0 - dx, view.getHeight() / 2.0 - dy), camera.zoom, camera.tilt, camera.bearing),
                false);
    }
}
