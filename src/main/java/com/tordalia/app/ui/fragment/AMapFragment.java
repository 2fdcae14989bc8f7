package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.tordalia.app.map.amap.Markable;

import java.util.HashMap;
import java.util.Map;

/**
 * A fragment showing an AMap map, with the view of onCreateMapContainer laid over it. The map is
 * kept north up and flat, so a screen point and the camera give its position directly.
 */
public class AMapFragment extends Fragment implements AMap.OnMapLoadedListener, AMap.OnCameraChangeListener {
    private static final float DEFAULT_ZOOM = 16f;
    /** AMap's world is this many dp wide at zoom 0. */
    private static final double TILE_SIZE = 256;

    protected MapView mapView;
    protected AMap aMap;
    private CameraPosition cameraPosition;
    private Map<String, Marker> nails = new HashMap<String, Marker>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        mapView = new MapView(getActivity());
        mapView.onCreate(savedInstanceState);
        root.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View over = onCreateMapContainer(inflater, root, savedInstanceState);
        if (over != null) {
            root.addView(over, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        aMap = mapView.getMap();
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnCameraChangeListener(this);
        return root;
    }

    /**
     * The view laid over the map; none by default.
     */
    protected View onCreateMapContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onCameraChange(CameraPosition cp) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cp) {
        cameraPosition = cp;
    }

    public void showMyLocation(boolean show) {
        aMap.getUiSettings().setMyLocationButtonEnabled(show);
        aMap.setMyLocationEnabled(show);
    }

    /**
     * Pins the item on the map, in place of an earlier one with the same ID.
     */
    public Marker nail(Markable item) {
        Marker old = nails.remove(item.ID());
        if (old != null) {
            old.remove();
        }
        Marker marker = aMap.addMarker(new MarkerOptions().position(item.position())
                .icon(BitmapDescriptorFactory.fromResource(item.iconRes())));
        nails.put(item.ID(), marker);
        return marker;
    }

    public void centerTo(LatLng pos, float zoom) {
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, zoom));
    }

    public float getDefaultZoomLevel() {
        return DEFAULT_ZOOM;
    }

    /**
     * The map position under the bottom centre of a view laid over the map, from the camera where
     * it last stopped (Web Mercator, as the map draws it).
     */
    public LatLng getViewBottomCenterPosition(View view) {
        CameraPosition cp = cameraPosition != null ? cameraPosition : aMap.getCameraPosition();
        int[] viewAt = new int[2];
        int[] mapAt = new int[2];
        view.getLocationInWindow(viewAt);
        mapView.getLocationInWindow(mapAt);
        double dx = viewAt[0] + view.getWidth() / 2.0 - mapAt[0] - mapView.getWidth() / 2.0;
        double dy = viewAt[1] + view.getHeight() - mapAt[1] - mapView.getHeight() / 2.0;

        double world = TILE_SIZE * Math.pow(2, cp.zoom) * getResources().getDisplayMetrics().density;
        double sin = Math.sin(Math.toRadians(cp.target.latitude));
        double x = (cp.target.longitude + 180) / 360 * world + dx;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world + dy;
        double lng = x / world * 360 - 180;
        double lat = 90 - 360 * Math.atan(Math.exp((y / world - 0.5) * 2 * Math.PI)) / Math.PI;
        return new LatLng(lat, lng);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
    }
}
