/*
 * Hosts an AMap map in a full-size frame, with an optional overlay view on top. The map's load and
 * camera callbacks go to empty hooks that subclasses override, and the fragment lifecycle is
 * forwarded to the MapView. Markers added through nail are kept by item ID, so pinning the same ID
 * again replaces its marker. aMap is set only in onCreateView, so every map method here needs the
 * view to exist first.
 */
package com.tordalia.app.ui.fragment;

import android.graphics.Point;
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
 * kept north up and flat.
 */
public class AMapFragment extends Fragment implements AMap.OnMapLoadedListener, AMap.OnCameraChangeListener {
    private static final float DEFAULT_ZOOM = 16f;

    protected MapView mapView;
    protected AMap aMap;
    /**
     * Markers by item ID, kept so that a later nail for the same ID can take the old marker off
     * the map.
     */
    private Map<String, Marker> nails = new HashMap<String, Marker>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        mapView = new MapView(getActivity());
        // The MapView gets the fragment's saved state here, and onSaveInstanceState feeds it back
        // on the way out.
        mapView.onCreate(savedInstanceState);
        root.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The overlay is added after the map, so it draws above the map and is offered touches
        // before the map.
        View over = onCreateMapContainer(inflater, root, savedInstanceState);
        if (over != null) {
            root.addView(over, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        aMap = mapView.getMap();
        // Rotate and tilt gestures are off, so the user can't turn the map away from north up or
        // tip it.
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
     * The map position under the bottom centre of a view laid over the map.
     */
    public LatLng getViewBottomCenterPosition(View view) {
        // Both positions are window coordinates, and subtracting the map's offset gives a point in
        // the map view's own pixels. For example, a view at (100, 300) of size 40 × 60 over a map
        // at (0, 200) gives (100 + 20 − 0, 300 + 60 − 200) = (120, 160).
        int[] viewAt = new int[2];
        int[] mapAt = new int[2];
        view.getLocationInWindow(viewAt);
        mapView.getLocationInWindow(mapAt);
        return aMap.getProjection().fromScreenLocation(new Point(viewAt[0] + view.getWidth() / 2 - mapAt[0],
                viewAt[1] + view.getHeight() - mapAt[1]));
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
        // State can be saved before onCreateView has made the map, so mapView may still be null
        // here.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map view ends with the fragment's view, and a new one is made if onCreateView runs
        // again.
        mapView.onDestroy();
    }
}
