// Stand-in for the AMap location SDK (it needs a device): a fix with its address, or an error code.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;

public class AMapLocation extends Location {
    /** No location permission. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** No fix from any provider. */
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;

    private int errorCode;
    private String province = "";
    private String city = "";

    /** A failed fix. */
    AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
    }

    /** A fix; its address comes from the places table of the AMap search stand-in. */
    AMapLocation(Location fix) {
        super(fix);
        RegeocodeAddress a = GeocodeSearch.addressAt(fix.getLatitude(), fix.getLongitude());
        province = a.getProvince();
        city = a.getCity();
    }

    /** 0 for a fix. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
