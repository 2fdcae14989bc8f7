/*
 * Lets the user pick a map point by panning the map under a fixed tag image. Each time the camera
 * stops, the point under the tag's bottom center is stored and looked up as an address, showing a
 * spinner and then the address. The title bar's right button converts the stored point from GCJ-02
 * to WGS-84 and returns it, with the address, as the activity result under CHOISE_LAT, CHOISE_LON
 * and CHOISE_ADR. When the launching intent has SHOW_TOUR set to true, the tag and status views
 * are hidden. The map then pins a marker at the position given by MapUtils.getPosBy(SHOW_TOUR) and
 * centers on it. The activity and its fragment share state through the static fields.
 */
package com.tordalia.app.countdown;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tordalia.app.map.amap.Markable;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.AMapFragment;
import com.tordalia.fitcar.R;
import com.tordalia.oxygen.util.LocationConvert;

public class TagInMapActivity extends BaseActivtiy
{
    public static final  String SHOW_TOUR="SHOW_TOUR";
    public static final  String CHOISE_LAT="CHOISE_LAT";
    public static final  String CHOISE_LON="CHOISE_LON";
    public static final  String CHOISE_ADR="CHOISE_ADR";
    /**
     * The selected point in AMap (GCJ-02) coordinates. It is reassigned in onCreateMapContainer
     * and after every camera stop while the tag is visible.
     */
    private static LatLng resPos;
    private static String mAddress;//解析出来的地址
    /**
     * Read from the launching intent in onCreateMapContainer, then used by onMapLoaded to choose
     * between pinning a marker and free picking.
     */
    private static boolean isShowTour;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taginmap);
        // The fields are static and outlive the previous activity, so the address is cleared here
        // and an earlier instance's address cannot be returned.
        mAddress = null;
        setTitles(R.string.navi_map_select);
        setRightBtn(R.string.motorcade_taginmap_choose, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Until the map reports its first camera no point is picked yet.
                if (resPos == null) return;
                Intent intent = new Intent();
                // The map and the geocoder work in GCJ-02; the caller receives WGS-84 values.
                LocationConvert.GeoPoint point = LocationConvert.gcj02ToWgs84(new LocationConvert.GeoPoint(resPos.latitude, resPos.longitude));
                intent.putExtra(CHOISE_LAT, point.lat);
                intent.putExtra(CHOISE_LON, point.lng);
                // mAddress is set only when the lookup of the current position succeeds; it is
                // null while that lookup is pending or after it failed.
                intent.putExtra(CHOISE_ADR, mAddress);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        // The fragment builds the map and the picking views inside the contentMap container.
        fm.beginTransaction().replace(R.id.contentMap, new TagInMapFragment()).commit();
    }

    /**
     * It reads and writes the activity's resPos, mAddress and isShowTour directly; they are static
     * because the support FragmentManager takes only a public static fragment class.
     */
    @SuppressLint("ValidFragment")
    public static class TagInMapFragment extends AMapFragment implements TextWatcher
    {

        private ImageView mTag;
        private TextView mStatusView;
        private ProgressBar mProgressBar;
        private RelativeLayout mStatusLayout;
        private GeocodeSearch geocoderSearch;

        @Override
        public void onMapLoaded()
        {
            super.onMapLoaded();
            showMyLocation(false);
            // In tour mode the marker's position() reads resPos when it is called, so it follows
            // whatever resPos holds at that time.
            if (isShowTour )
            {
                nail(new Markable()
                {
                    @Override
                    public LatLng position()
                    {
                        return resPos;
                    }

                    @Override
                    public int iconRes()
                    {
                        return R.drawable.v360_tools_map_button_view_location;
                    }

                    @Override
                    public String ID()
                    {
                        return "tag";
                    }
                });
                centerTo(resPos, getDefaultZoomLevel());
            }	
            else if(resPos!=null)
            {
            	// In picking mode the map only centers on the starting position if there is one;
            	// no marker is placed, because the fixed tag image marks the point.
            	centerTo(resPos, getDefaultZoomLevel());
            }
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cp)
        {
            super.onCameraChangeFinish(cp);
            // The tag is hidden only in tour mode (see onCreateMapContainer), so panning in tour
            // mode changes neither resPos nor the address.
            if (mTag.getVisibility() == View.VISIBLE)
            {
                // The bottom center is the tip of the tag image, so the chosen point is exactly
                // where the tag points.
                resPos = getViewBottomCenterPosition(mTag);
                // Cleared before the new lookup so that pressing the choose button meanwhile does
                // not return the previous point's address.
                mAddress = null;
                LatLonPoint point = new LatLonPoint(resPos.latitude,resPos.longitude);
                // The radius of 200 is in meters, and GeocodeSearch.AMAP declares the point as
                // AMap coordinates, matching resPos.
                RegeocodeQuery query = new RegeocodeQuery(point, 200,GeocodeSearch.AMAP);
                // The result comes back in the listener installed in onActivityCreated, so
                // geocoderSearch must exist before the first camera stop.
                geocoderSearch.getFromLocationAsyn(query);
                progressing();
            }
        }

        @Override
        protected View onCreateMapContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // This runs while the view is built, before onMapLoaded, so the mode is known when the
            // map finishes loading.
            isShowTour = getActivity().getIntent().getBooleanExtra(SHOW_TOUR, false);

            View view = inflater.inflate(R.layout.motorcade_tag_in_map, null);
            mTag = (ImageView) view.findViewById(R.id.tagView);
            mStatusView = (TextView) view.findViewById(R.id.statusView);
            mStatusLayout = (RelativeLayout) view.findViewById(R.id.statusLayout);
            mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            // Set here for both modes; in picking mode it stays the starting position until the
            // first camera stop replaces it.
            resPos = MapUtils.getPosBy(SHOW_TOUR);
            if (isShowTour )
            {
                // Hiding the tag also switches off picking in onCameraChangeFinish, and hiding the
                // status views means no address is ever shown.
                mTag.setVisibility(View.GONE);
                mStatusView.setVisibility(View.GONE);
                mStatusLayout.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            final String newText = s.toString().trim();
            if (!TextUtils.isEmpty(newText))
            {
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }

        /**
         * INVISIBLE, rather than GONE, keeps the text's space, so the status bar does not change
         * size between spinner and result.
         */
        private void progressing()
        {
            mStatusLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mStatusView.setVisibility(View.INVISIBLE);
        }

        private void showResult(String res)
        {
            mStatusLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mStatusView.setVisibility(View.VISIBLE);
            mStatusView.setText(res);
        }

		@Override
		public void onActivityCreated(Bundle savedInstanceState)
		{
			super.onActivityCreated(savedInstanceState);
			// Created here, after the activity exists, because GeocodeSearch needs its context.
			geocoderSearch = new GeocodeSearch(getActivity());
		    geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
				@Override
				public void onGeocodeSearched(GeocodeResult result, int rCode) {}
				
				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
					// 1000 is AMap's search success code. Any other code shows the failure; with
					// no formatted address mAddress stays null and the progress bar keeps showing.
					if (rCode == 1000) {
						if (result != null && result.getRegeocodeAddress() != null
								&& result.getRegeocodeAddress().getFormatAddress() != null) {
							String address =  result.getRegeocodeAddress().getFormatAddress();
							mAddress = address;
							showResult(address);
						}
					} else {
						showResult(getString(R.string.net_failure));
					}
				}
			});
		}
    }
}
