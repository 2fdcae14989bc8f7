/*
 * Base for map screens. A subclass sets its layout and then calls initMap, which binds the
 * MapView, its AMap and the map click listener. After onCreate the camera goes to LocManager's
 * position unless setInitMyPos(false) was called. A MarkLayer is drawn step by step, each Mark
 * mapped to the Marker made for it so later draws skip it. A tap on the map hides the info panel,
 * and the MapView follows the activity's lifecycle.
 */
package com.tordalia.app.ui.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.fitcar.R;

/**
 * A screen with an AMap map (view id "map" in the subclass's layout) showing a layer of marks,
 * an info panel ("infoView") for one mark, and navigation to a point.
 */
public class BasePoiMapActivity extends BaseActivtiy implements AMap.OnMapClickListener {

	public static final float ZOOM = 15f;

	protected MapView mapView;
	protected AMap aMap;
	protected UiSettings mUiSettings;
	protected MarkLayer markLayer = new MarkLayer();
	private Bundle savedState;
	private boolean initMyPos = true;
	private boolean animated;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for initMap, which runs later, after the subclass's setContentView, and hands it to
		// mapView.onCreate.
		savedState = savedInstanceState;
	}

	/** Call after setContentView. */
	public void initMap() {
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedState);
		aMap = mapView.getMap();
		mUiSettings = aMap.getUiSettings();
		aMap.setOnMapClickListener(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onPostCreate follows the subclass's onCreate, so a setInitMyPos(false) or an initMap
		// call made there already counts. Without initMap, aMap is null and the camera is left
		// alone.
		if (aMap != null && initMyPos) {
			changeCameraToMyPosition();
		}
	}

	public void setInitMyPos(boolean initMyPos) {
		this.initMyPos = initMyPos;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	public View findView(int id) {
		return findViewById(id);
	}

	public void changeCameraToMyPosition() {
		changeCamera(LocManager.getInstance().getMyLatitude(), LocManager.getInstance().getMyLongitude());
	}

	public void changeCamera(double lat, double lng) {
		// Every move uses ZOOM (15). animated, false by default, chooses a smooth move over a
		// jump.
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), ZOOM);
		if (animated) {
			aMap.animateCamera(update);
		} else {
			aMap.moveCamera(update);
		}
	}

	public void clear(MarkLayer layer) {
		for (Marker marker : layer.markers.values()) {
			marker.remove();
		}
		// Both maps are emptied, so the layer must be filled again before it is printed.
		layer.markers.clear();
		layer.marks.clear();
	}

	/** Draws the layer's marks that have no marker yet. */
	public void printMarkLayer(MarkLayer layer) {
		for (Mark mark : layer.marks.values()) {
			// A mark that already has a marker is skipped, so printing again only adds new marks.
			// A mark removed from marks keeps its marker on the map until clear.
			if (!layer.markers.containsKey(mark)) {
				MarkerOptions options = new MarkerOptions().position(mark.getPosition()).title(mark.getTitle());
				if (mark.getIcon() != null) {
					// Without an icon, AMap's default marker is used.
					options.icon(BitmapDescriptorFactory.fromBitmap(mark.getIcon()));
				}
				layer.markers.put(mark, aMap.addMarker(options));
			}
		}
	}

	public void showInfoView(Mark mark) {
		// The subclass's layout must contain a TextView with id infoView.
		TextView info = (TextView) findViewById(R.id.infoView);
		info.setText(mark.getTitle());
		info.setVisibility(View.VISIBLE);
	}

	/** Starts the navigation app with the point as destination. */
	public void showBaiDduNavi(double lat, double lng) {
		// The doubles use Java's default formatting: 39.9 and 116.4 give location=39.9,116.4.
		// coord_type tells the target app the coordinates are GCJ-02.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/navi?location=" + lat + "," + lng
				+ "&coord_type=gcj02"));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToast(getString(R.string.navi_no_app));
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// A tap on the map outside a marker hides the panel that showInfoView opened.
		findViewById(R.id.infoView).setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mapView is set only by initMap, so subclasses must call it during onCreate, or these
		// lifecycle calls fail.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
