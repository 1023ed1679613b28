package com.ak.base.utils;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * 位置更新写回 LocationHelper
 */
final class LocationForwarder implements LocationListener {

    private final LocationHelper helper;

    LocationForwarder(LocationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null updates are ignored, and the last known values stay.
        if (location != null) {
            // Stored as decimal strings, so 39.9 becomes "39.9".
            helper.latitude = "" + location.getLatitude();
            helper.longitude = "" + location.getLongitude();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
