/*
 * Checks LocationConvert's WGS-84 and GCJ-02 conversion: a Beijing point shifts by a bounded
 * offset, converts back to within 1e-7 degrees and matches the second LocationConvert exactly,
 * while a Paris point comes back unchanged both ways.
 */
package com.tordalia.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tordalia.oxygen.util.LocationConvert;
import com.tordalia.oxygen.util.LocationConvert.GeoPoint;

import org.junit.Test;

public class LocationConvertTest {

	@Test
	public void chinaShiftsAndRoundTrips() {
		// Beijing: GCJ-02 lies about 130 m north and 600 m east of WGS-84.
		GeoPoint wgs = new GeoPoint(39.9042, 116.4074);
		GeoPoint gcj = LocationConvert.wgs84ToGcj02(wgs);
		assertTrue(gcj.lat - wgs.lat > 0.0010 && gcj.lat - wgs.lat < 0.0020);
		assertTrue(gcj.lng - wgs.lng > 0.0050 && gcj.lng - wgs.lng < 0.0070);
		GeoPoint back = LocationConvert.gcj02ToWgs84(gcj);
		// 1e-7 degrees is about a centimetre, so the reverse conversion need not be exact.
		assertEquals(wgs.lat, back.lat, 1e-7);
		assertEquals(wgs.lng, back.lng, 1e-7);

		// the glance module's converter gives the same
		com.tordalia.myyAggregation.util.LocationConvert.GeoPoint m = com.tordalia.myyAggregation.util.LocationConvert
				.wgs84ToGcj02(new com.tordalia.myyAggregation.util.LocationConvert.GeoPoint(39.9042, 116.4074));
		// A delta of 0 requires both converters to agree bit for bit.
		assertEquals(gcj.lat, m.lat, 0);
		assertEquals(gcj.lng, m.lng, 0);
	}

	@Test
	public void outsideChinaUnchanged() {
		GeoPoint paris = LocationConvert.wgs84ToGcj02(new GeoPoint(48.8566, 2.3522));
		// A delta of 0 again: points outside China are returned unchanged in both directions.
		assertEquals(48.8566, paris.lat, 0);
		assertEquals(2.3522, paris.lng, 0);
		GeoPoint back = LocationConvert.gcj02ToWgs84(paris);
		assertEquals(48.8566, back.lat, 0);
	}
}
