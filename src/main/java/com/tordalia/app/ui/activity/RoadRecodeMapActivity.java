/*
 * Reads a recorded track from the JSON returned by MyApplication.getFromTransfer("json") and turns
 * each point into a LatLng. It draws the track on an AMap MapView as a line, with markers at the
 * first and last point. onCreate fills the points list through readPoints before drawing, and the
 * activity passes its resume, pause and destroy events on to the MapView.
 */
package com.tordalia.app.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a track on the map: the segTrackPressData reply handed over under "json" (detail.points
 * of lng/lat), with extras title, objId, mStartTime and mEndTime.
 */
public class RoadRecodeMapActivity extends BaseActivtiy {
    private MapView mapView;
    /**
     * Stays empty when there is no JSON or the first point fails to parse, and then nothing is
     * drawn.
     */
    List<LatLng> points = new ArrayList<LatLng>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_recode_map);
        setTitles(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_track_time)).setText(getString(R.string.chat_track_message,
                getIntent().getStringExtra("mStartTime"), getIntent().getStringExtra("mEndTime")));
        mapView = (MapView) findViewById(R.id.track_map);
        // The MapView needs onCreate with the saved state before getMap is used below.
        mapView.onCreate(savedInstanceState);
        readPoints((String) MyApplication.getFromTransfer("json"));
        // With no points, the map keeps its default camera and shows no overlay.
        if (!points.isEmpty()) {
            AMap map = mapView.getMap();
            // Line width 10 with the colour built from the three RGB components given.
            map.addPolyline(new PolylineOptions().addAll(points).width(10).color(Color.rgb(0x1E, 0x88, 0xE5)));
            map.addMarker(new MarkerOptions().position(points.get(0)));
            map.addMarker(new MarkerOptions().position(points.get(points.size() - 1)));
            // Centres the camera on the start point at zoom level 14 without animation.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 14));
        }
    }

    private void readPoints(String json) {
        if (json == null) {
            return;
        }
        try {
            // Expects an object shaped like {"detail":{"points":[{"lat":..,"lng":..}, ...]}}; a
            // missing key throws JSONException.
            JSONArray array = new JSONObject(json).getJSONObject("detail").getJSONArray("points");
            for (int i = 0; i < array.length(); i++) {
                JSONObject p = array.getJSONObject(i);
                // LatLng takes latitude first, so "lat" is read before "lng" whatever their order
                // in the JSON.
                points.add(new LatLng(p.getDouble("lat"), p.getDouble("lng")));
            }
        } catch (JSONException e) {
            // A parse error stops the loop, but the points read before it stay in the list and are
            // still drawn.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
