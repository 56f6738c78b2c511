/*
 * Returns the last fix the system already holds, with GPS tried before network, and tags it with a
 * city name from the Geocoder; it never asks for a fresh location. A lazily created singleton
 * keeps the application context and one Geocoder, so only the Context from the first call is ever
 * used. Errors about permission, provider or geocoding are logged and turned into null, either for
 * the whole result or just for the city.
 */
package com.galvano.kaolakids.android.sd.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 取最近一次定位（GPS，其次网络）及其所在城市
 */
public class LocationUtil {

    private static LocationUtil sInstance;
    private final Context mContext;
    private final Geocoder mGeocoder;

    private LocationUtil(Context context) {
        // The application context is used so the static instance does not hold on to an Activity.
        mContext = context.getApplicationContext();
        mGeocoder = new Geocoder(mContext, Locale.getDefault());
    }

    public static LocationUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationUtil(context);
        }
        return sInstance;
    }

    /**
     * @return 定位结果，没有权限或没有位置时为 null
     */
    public CityLocation getLocation() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location location = null;
        try {
            // Throws SecurityException when location permission is missing and
            // IllegalArgumentException for an unknown provider; the catch below handles both.
            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                // The network provider is tried only when GPS has no cached fix.
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtil.d("定位失败：" + e.getMessage());
        }
        if (location == null) {
            return null;
        }
        // The city can be null even when coordinates are present.
        return new CityLocation(getCity(location), location.getLongitude(), location.getLatitude());
    }

    private String getCity(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            // Asks for at most one address. The call is synchronous and may do network I/O.
            List<Address> list = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                // getLocality itself can be null for an address that has no city.
                return list.get(0).getLocality();
            }
        } catch (IOException | IllegalArgumentException e) {
            LogUtil.d("城市解析失败：" + e.getMessage());
        }
        return null;
    }

    /**
     * Immutable value holding a city name plus longitude and latitude in degrees; note that the
     * constructor takes longitude before latitude.
     */
    public static class CityLocation {
        private final String city;
        private final double longitude;
        private final double latitude;

        public CityLocation(String city, double longitude, double latitude) {
            this.city = city;
            this.longitude = longitude;
            this.latitude = latitude;
        }

        public String getCity() {
            return city;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }
    }
}
