/*
 * Wraps one AMap location client for the app, and startLocation builds that client on first use.
 * On each callback onLocationChanged either reports failure to the LocationListeners or stores the
 * fix. After storing it saves a non-empty city and province to the Utils.LOCATION_PREFS
 * preferences and tells every LocationListener. It then fires cityChange when the city moved
 * between two non-empty names. The getters return the last stored fix.
 */
package com.tordalia.app.manager;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tordalia.app.MyApplication;
import com.tordalia.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's location through AMap: the last fix (position, province, city), kept city
 * (Utils.getCurrentCityName), listeners told of each fix or failure, and of a change of city.
 */
public class LocManager implements AMapLocationListener {
    private static LocManager instance;

    public interface LocationListener {
        void onLocation(AMapLocation location);

        void onFail();
    }

    public interface LocationChangeListener {
        void cityChange(String city);
    }

    private final Context context;
    private AMapLocationClient client;
    private final List<LocationListener> listeners = new ArrayList<LocationListener>();
    private final List<LocationChangeListener> changeListeners = new ArrayList<LocationChangeListener>();
    private double latitude;
    private double longitude;
    private String province = "";
    private String cityName = "";

    private LocManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocManager getInstance() {
        // A new manager is made when the stored context is not the current application instance;
        // it starts without client, listeners or fix.
        if (instance == null || instance.context != MyApplication.getMInstance()) {
            instance = new LocManager(MyApplication.getMInstance());
        }
        return instance;
    }

    /** Makes the location client (high accuracy). */
    public void intLocationOption() {
        // Only the first call builds the client, so repeated calls keep one client and one
        // listener registration.
        if (client == null) {
            client = new AMapLocationClient(context);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            client.setLocationOption(option);
            client.setLocationListener(this);
        }
    }

    public void startLocation() {
        intLocationOption();
        client.startLocation();
    }

    public void destroyLocation() {
        if (client != null) {
            client.onDestroy();
            // Clearing client lets a later startLocation build a fresh one.
            client = null;
        }
    }

    public void addLocationListener(LocationListener l) {
        // Duplicates are ignored, so a listener added twice is called once per fix.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeLocationListener(LocationListener l) {
        listeners.remove(l);
    }

    public void addLocationChangeListener(LocationChangeListener l) {
        if (!changeListeners.contains(l)) {
            changeListeners.add(l);
        }
    }

    public void removeLocationChangeListener(LocationChangeListener l) {
        changeListeners.remove(l);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null location or a non-zero error code counts as a failure, and the stored fix is left
        // unchanged.
        if (location == null || location.getErrorCode() != 0) {
            // Iterating over a copy lets a listener remove itself during the callback without a
            // ConcurrentModificationException.
            for (LocationListener l : new ArrayList<LocationListener>(listeners)) {
                l.onFail();
            }
            return;
        }
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        province = location.getProvince();
        String old = cityName;
        cityName = location.getCity();
        // An empty city is not saved, so the previously saved city and province remain.
        if (!TextUtils.isEmpty(cityName)) {
            context.getSharedPreferences(Utils.LOCATION_PREFS, Context.MODE_PRIVATE).edit()
                    .putString("city", cityName).putString("province", province).apply();
        }
        for (LocationListener l : new ArrayList<LocationListener>(listeners)) {
            l.onLocation(location);
        }
        // There is no change event on the first fix (old empty) or when the new city is empty;
        // moving from one non-empty city to another fires cityChange with the new name.
        if (!TextUtils.isEmpty(old) && !TextUtils.isEmpty(cityName) && !old.equals(cityName)) {
            for (LocationChangeListener l : new ArrayList<LocationChangeListener>(changeListeners)) {
                l.cityChange(cityName);
            }
        }
    }

    /** City of the last fix ("" before one). */
    public String getCityName() {
        return cityName;
    }

    public String getProvince() {
        return province;
    }

    public double getMyLatitude() {
        return latitude;
    }

    public double getMyLongitude() {
        return longitude;
    }
}
