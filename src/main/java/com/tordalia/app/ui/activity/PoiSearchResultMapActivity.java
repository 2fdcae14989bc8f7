/*
 * Shows one search result on the map, built from intent extras, with an optional navigation button
 * and a button that moves the camera to the user's position. onCreate reads the extras, falls back
 * to coordinates "0" when either one is empty, and calls parsePoiOne. For a result whose isVendor
 * is 0, parsePoiOne adds a marker to markLayer and opens its info view. For any other value it
 * loads the icon image, and each loader callback starts a ShowMarkTask whose onPostExecute swaps
 * the single vendorMarker held by the activity. The coordinate strings are shared fields, read by
 * the navigation click, parsePoiOne and the loader callbacks.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.fitcar.R;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class PoiSearchResultMapActivity extends BasePoiMapActivity {

	private SlidingPanel mSlidingPanel;
	/**
	 * Coordinates kept as the extras' strings and parsed with Double.valueOf at each use; if
	 * either extra is empty, both become "0".
	 */
	private String longitudeString,latitudeString;
	/**
	 * Decoded once in onCreate from R.drawable.position and used as the Mark icon on both paths.
	 */
	private Bitmap bm;
	/**
	 * Read from the "isVendor" extra with default 0; 0 takes the markLayer path, any other value
	 * takes the downloaded-icon path.
	 */
	private int isVendor;
	private String iconUrl;
	/**
	 * Latest marker added by a ShowMarkTask, kept so the next task can remove it first; this
	 * leaves at most one such marker on the map.
	 */
	private Marker vendorMarker;
	//生成圆角图用
	private CircleBitmapDisplayer displayer = new CircleBitmapDisplayer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poisearchmap);
		initMap();
		setInitMyPos(false);
		setAnimated(true);
		aMap.setInfoWindowAdapter(null);
		iconUrl=getIntent().getStringExtra("iconUrl");
		mUiSettings.setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示
		Button moveToMyposition = (Button) findView(R.id.positionRoleBtn);
		Button positionMe = (Button) findView(R.id.btn_positionme);
		positionMe.setVisibility(View.INVISIBLE);
		moveToMyposition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCameraToMyPosition();
			}
		});
		mSlidingPanel = (SlidingPanel) this.findViewById(R.id.slidingPanel);
		mSlidingPanel.setVisibility(View.GONE);
		
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.position);
		
		Intent intent = getIntent();
		String poi_id=intent.getStringExtra("poi_id");
		isVendor=intent.getIntExtra("isVendor", 0);
		// Title, navigation button and marker are set up only for a non-null, non-empty poi_id;
		// otherwise the map shows no result.
		if (poi_id!=null&&!poi_id.equals("")) {
			String poi_name=intent.getStringExtra("poi_name");
			String poi_address=intent.getStringExtra("poi_address");
			String poi_tele=intent.getStringExtra("poi_tele");
			String poi_desc=intent.getStringExtra("poi_desc");
			String poi_type=intent.getStringExtra("poi_type");
			String poi_contracter=intent.getStringExtra("poi_contracter");
			longitudeString=intent.getStringExtra("longitudeString");
			latitudeString=intent.getStringExtra("latitudeString");
			setTitles(poi_name);
	
			// One missing coordinate resets both, so the marker and camera go to 0,0 instead of
			// Double.valueOf failing on an empty string.
			if(AndroidUtils.isStringEmpty(longitudeString)||AndroidUtils.isStringEmpty(latitudeString)){
				longitudeString="0";
				latitudeString="0";
			}
			// No navigation button is added when the type text matches the rescuepoint string.
			if(!getText(R.string.rescuepoint).equals(poi_type))
				setRightBtn(R.string.navigation, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads the fields at click time and passes latitude first.
						showBaiDduNavi(Double.valueOf(latitudeString), Double.valueOf(longitudeString));
					}
				});
			parsePoiOne(poi_id, poi_name, poi_address, poi_tele,
					poi_desc,poi_contracter);
		}
	}

	/**
	 * Clears markLayer first, so repeated calls leave only the latest marker there. Position comes
	 * from the shared coordinate fields, not from the parameters, and poiid is the key in the
	 * layer.
	 */
	public synchronized void parsePoiOne(String poiid, String poiName,
			String address, String tele, String note,String poi_contracter) {
		clear(markLayer);
		double longitude =Double.valueOf(longitudeString);
		double latitude = Double.valueOf(latitudeString);

	    POI poi=new POI(poiName, tele, address);
	    poi.contracter=poi_contracter;
		if (isVendor==0) {
            Mark mark;
            mark = Mark.create(bm, latitude, longitude);
            // Three-line title: the name, the phone label followed by tele, then the address label
            // followed by the address.
            mark.setTitle(poiName + "\n" +getString(R.string.adviserphone)+ tele+"\n"+getString(R.string.address)+address);
            mark.setData(poi);
            markLayer.addPoi(poiid, mark);
            printMarkLayer(markLayer);

            // The camera moves before the info view opens, so the view appears over the marker's
            // new position.
            changeCamera(latitude, longitude);
			showInfoView(mark);
		}else {
			Mark mark = Mark.create(bm, latitude, longitude);
			mark.setData(poi);

			// The load's start and its outcome each start a ShowMarkTask; the outcome's marker
			// replaces the start's. Started, failed and cancelled pass no bitmap, so the marker
			// shows the layout's own icon. Only a completed load passes the downloaded image.
			ImageLoader.getInstance().loadImage(iconUrl, new ImageSize(AndroidUtils.dip2px(this, 40), AndroidUtils.dip2px(this, 40)), new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					new ShowMarkTask(Double.valueOf(longitudeString), Double.valueOf(latitudeString)).execute();
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					new ShowMarkTask(Double.valueOf(longitudeString), Double.valueOf(latitudeString)).execute();
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					new ShowMarkTask(Double.valueOf(longitudeString), Double.valueOf(latitudeString)).execute(loadedImage);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					new ShowMarkTask(Double.valueOf(longitudeString), Double.valueOf(latitudeString)).execute();
				}
			});
			
		}
		
	}
	
	@Override
	public void onMapClick(LatLng latLng) {

	}
	
	private class ShowMarkTask extends AsyncTask<Bitmap, Void, View> {

		double latitude, longitude;

		/**
		 * Takes longitude first and latitude second, the reverse of LatLng's order; the loader
		 * callbacks pass the arguments in that order.
		 */
		ShowMarkTask(double _longitude, double _latitude) {
			latitude = _latitude;
			longitude = _longitude;
		}

		@Override
		protected View doInBackground(Bitmap... params) {
			// With no parameter, res stays null. An OutOfMemoryError while rounding the image also
			// sets it to null, so the icon view keeps its layout image instead of the task
			// failing.
			Bitmap res = null;
			if (params.length != 0) {
				res = params[0];
				try {
					res = CircleBitmapDisplayer.getRoundedCornerBitmap(res);
				}catch (OutOfMemoryError e){
					res = null;
				}
			}
			// Inflated with no parent, because the view is only rendered into the marker icon by
			// BitmapDescriptorFactory.fromView.
			View iconView = LayoutInflater.from(PoiSearchResultMapActivity.this).inflate(R.layout.icon_image, null, false);
			ImageView imageView = (ImageView) iconView.findViewById(com.tordalia.vhr.R.id.icon);
			if (res != null) {
				imageView.setImageBitmap(res);
			}
			return iconView;
		}

		@Override
		protected void onPostExecute(View result) {
			super.onPostExecute(result);

			LatLng latlng = new LatLng(latitude, longitude);
			// Added directly to aMap, not to markLayer, in place of the marker of an earlier task.
			if (vendorMarker != null) vendorMarker.remove();
			vendorMarker = aMap.addMarker(new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromView(result)));

			// Runs after every task, so both the start and the outcome of the load re-centre the
			// camera on the point.
			changeCamera(latitude, longitude);
		}
	}
}
