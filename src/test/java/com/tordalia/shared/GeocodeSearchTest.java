package com.tordalia.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeocodeSearchTest {

	private final List<RegeocodeResult> results = new ArrayList<>();
	private final List<Integer> codes = new ArrayList<>();

	private void ask(double lat, double lng) {
		GeocodeSearch search = new GeocodeSearch(RuntimeEnvironment.getApplication());
		search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				results.add(result);
				codes.add(rCode);
			}

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
			}
		});
		search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(lat, lng), 200, GeocodeSearch.AMAP));
	}

	@Test
	public void nearestPlaceAnswersOnTheMainLooper() {
		// 30 km north-east of Guiyang's place, much farther from Zunyi's
		ask(26.80, 106.90);
		assertEquals(0, results.size());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Integer.valueOf(1000), codes.get(0));
		assertEquals("贵州省贵阳市南明区翠微巷甲秀楼", results.get(0).getRegeocodeAddress().getFormatAddress());
		assertEquals("贵阳市", results.get(0).getRegeocodeAddress().getCity());

		// a municipality's city is not repeated
		ask(39.91, 116.40);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("北京市东城区东长安街天安门广场", results.get(1).getRegeocodeAddress().getFormatAddress());
	}

	@Test
	public void outsideChinaEmptyAndBadPointRefused() {
		ask(48.8566, 2.3522);
		ask(95, 10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Integer.valueOf(1000), codes.get(0));
		assertEquals("", results.get(0).getRegeocodeAddress().getFormatAddress());
		assertEquals(Integer.valueOf(1901), codes.get(1));
		assertNull(results.get(1));
	}
}
