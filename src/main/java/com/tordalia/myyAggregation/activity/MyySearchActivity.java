/*
 * onCreate posts one area request built from the intent extras. uiSuccess turns the reply into one
 * row for each online vehicle that allows a look. Each row shows the vehicle's heading and an
 * address looked up from its position after converting it from WGS-84 to GCJ-02. filter hides rows
 * whose address text lacks the typed keyword; it runs on every edit and again after the rows are
 * built. Tapping a row returns that vehicle's result and closes the screen.
 */
package com.tordalia.myyAggregation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.tordalia.myyAggregation.R;
import com.tordalia.myyAggregation.base.BaseActivity;
import com.tordalia.myyAggregation.bean.RoadlenIndexMapResourceListBean;
import com.tordalia.myyAggregation.bean.Vehicle;
import com.tordalia.myyAggregation.business.MyyHelper;
import com.tordalia.myyAggregation.net.NetMessageInfo;
import com.tordalia.myyAggregation.net.NetNameID;
import com.tordalia.myyAggregation.net.PackagePostData;
import com.tordalia.myyAggregation.util.AddressUtils;
import com.tordalia.myyAggregation.util.LocationConvert;

/**
 * Lists the online vehicles one may look through inside the area it is given (WGS-84 corners),
 * with their addresses; the keyword filters by address. A tap returns that vehicle's id and its
 * GCJ-02 position as "vehicleId", "lat" and "lng".
 */
public class MyySearchActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_search_result;
	private TextView tv_search_empty;
	private EditText et_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myy_search);
		ll_search_result = (LinearLayout) findViewById(R.id.ll_search_result);
		tv_search_empty = (TextView) findViewById(R.id.tv_search_empty);
		et_search = (EditText) findViewById(R.id.et_search);
		findViewById(R.id.iv_search_back).setOnClickListener(this);
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter();
			}
		});
		Intent in = getIntent();
		// zoom defaults to 15 and is sent as text. The screen size and corner coordinates are
		// forwarded as the strings the caller put in, so an absent extra is passed as null.
		netPost(NetNameID.roadlenIndexMapResourceList, PackagePostData.roadlenIndexMapResourceList(null, null, null, null,
				in.getIntExtra("zoom", 15) + "", in.getStringExtra("screenWidth"), in.getStringExtra("screenHeight"),
				in.getStringExtra("areaTopRightLongitude"), in.getStringExtra("areaTopRightLatitude"), in.getStringExtra("areaBottomLeftLongitude"),
				in.getStringExtra("areaBottomLeftLatitude"), 1, 0, 0), RoadlenIndexMapResourceListBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		RoadlenIndexMapResourceListBean bean = (RoadlenIndexMapResourceListBean) msg.responsebean;
		// Clearing first means each reply replaces the previous rows instead of adding to them.
		ll_search_result.removeAllViews();
		if (bean != null && bean.detail != null && bean.detail.vehicleList != null) {
			for (final Vehicle v : bean.detail.vehicleList) {
				// Both flags must be the string "1"; null or any other value skips the vehicle.
				if (!"1".equals(v.deviceOnline) || !"1".equals(v.allowTakelook)) {
					continue;
				}
				// The converted point is computed once per vehicle and shared by the address
				// lookup and the tap result, so both use the same GCJ-02 coordinates.
				final LocationConvert.GeoPoint p = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(Double.parseDouble(v.posLatitude),
						Double.parseDouble(v.posLongitude)));
				View row = LayoutInflater.from(this).inflate(R.layout.item_myy_search, ll_search_result, false);
				((TextView) row.findViewById(R.id.tv_search_direction)).setText(MyyHelper.directionStringWithDirection(this,
						Double.parseDouble(v.posDirection)));
				// The address goes into the row's own TextView, which filter later reads; while
				// that view holds no text, the row matches only an empty keyword.
				AddressUtils.getAddressByLatLonPoint(this, new LatLonPoint(p.lat, p.lng), (TextView) row.findViewById(R.id.tv_search_address));
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent data = new Intent();
						data.putExtra("vehicleId", v.vehicleId);
						// Coordinates are returned as strings made by concatenation with "".
						data.putExtra("lat", p.lat + "");
						data.putExtra("lng", p.lng + "");
						setResult(RESULT_OK, data);
						finish();
					}
				});
				ll_search_result.addView(row);
			}
		}
		// Applies the current keyword to the new rows and updates the empty text, which shows when
		// no vehicle passed the checks.
		filter();
	}

	/** Shows the rows whose address holds the keyword, or the empty text when none does. */
	private void filter() {
		String key = et_search.getText().toString().trim();
		int shown = 0;
		for (int i = 0; i < ll_search_result.getChildCount(); i++) {
			View row = ll_search_result.getChildAt(i);
			String address = ((TextView) row.findViewById(R.id.tv_search_address)).getText().toString();
			// A blank keyword, trimmed to "", shows every row; otherwise the match is a
			// case-sensitive substring test. Example: key "Road" against the addresses "Main Road"
			// and "Lake St" leaves one row visible, so shown is 1 and the empty text is hidden.
			boolean match = key.length() == 0 || address.contains(key);
			row.setVisibility(match ? View.VISIBLE : View.GONE);
			shown += match ? 1 : 0;
		}
		tv_search_empty.setVisibility(shown == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_search_back) {
			finish();
		}
	}
}
