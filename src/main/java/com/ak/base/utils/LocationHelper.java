package com.ak.base.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

public final class LocationHelper {
    static LocationManager locationManager;
    private static LocationHelper instance = new LocationHelper();
    private static ArrayList<String> enabledProviders = new ArrayList<>();
    private HandlerThread locationThread = null;
    private Handler handler = null;
    String latitude = "0.0";
    String longitude = "0.0";
    private float accuracy = 0;
    private float speed = 0;// Default unit m/s
    private long time = 0;
    private double altitude = 0;
    private LocationListener listener;

    public static LocationHelper getInstance() {
        return instance;
    }

    private LocationHelper() {
        listener = new LocationForwarder(this);
        LocationHelper.getLocationManager();
        initThread();
        handler.sendMessage(handler.obtainMessage(0));
    }

    static LocationManager getLocationManager() {
        if (locationManager == null) {
            locationManager = AppUtils.getLocationManager();
        }
        return locationManager;
    }

    public static void addProvider(String... providers) {
        for (String provider : providers) {
            if (!enabledProviders.contains(provider)) {
                enabledProviders.add(provider);
            }
        }
    }

    private void initThread() {
        locationThread = new HandlerThread("locationThread");
        locationThread.setUncaughtExceptionHandler(new ThreadExceptionHandler());
        locationThread.start();
        handler = new Handler(locationThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                requestAllUpdates();
            }
        };
    }

    // 依次请求 GPS、基站和被动定位的位置更新
    private void requestAllUpdates() {
        requestUpdates("gps", true);
        requestUpdates("network", false);
        requestUpdates("passive", true);
    }

    @SuppressLint("MissingPermission")
    private void requestUpdates(String providerName, boolean isFineGranularity) {
        try {
            if (!enabledProviders.contains(providerName)) return;

            if (getLocationManager() == null) return;

            List<String> providers = locationManager.getProviders(true);
            if (providers != null && providers.contains(providerName)) {
                // 启用新定位
                if (isFineGranularity) {
                    if (!checkFinePermission("requestLocationUpdates " + providerName)) {
                        return;
                    }
                } else if (!checkLocationPermission("requestLocationUpdates " + providerName)) {
                    return;
                }

                locationManager.requestLocationUpdates(providerName, 10000, 1, listener,
                        locationThread.getLooper());
            }
        } catch (Throwable e) {
            Logger.devErrorTrace(e);
        }
    }

    public final String getLatitude() {
        Location loc = getLastLocation();
        if (loc != null) {
            latitude = "" + loc.getLatitude();
        }
        return latitude;
    }

    public final String getLongitude() {
        Location loc = getLastLocation();
        if (loc != null) {
            longitude = "" + loc.getLongitude();
        }
        return longitude;
    }

    public final float getAccuracy() {
        Location loc = getLastLocation();
        if (loc != null) {
            if (loc.hasAccuracy()) {
                accuracy = loc.getAccuracy();
            }
        }
        return accuracy;
    }

    public final float getSpeed() {
        Location loc = getLastLocation();
        if (loc != null) {
            if (loc.hasSpeed()) {
                speed = loc.getSpeed();
            }
        }
        return speed;
    }

    public final long getTime() {
        Location loc = getLastLocation();
        if (loc != null) {
            time = loc.getTime();
        }
        return time;
    }

    public final double getAltitude() {
        Location loc = getLastLocation();
        if (loc != null) {
            if (loc.hasAltitude()) {
                altitude = loc.getAltitude();
            }
        }
        return altitude;
    }

    /**
     * 获取最后一次定位的位置
     */
    private Location getLastLocation() {
        // 定位方式（可以是 GPS_PROVIDER、NETWORK_PROVIDER、PASSIVE_PROVIDER），
        // 如果有多个则遵循这个准确性顺序：GPS_PROVIDER > NETWORK_PROVIDER > PASSIVE_PROVIDER，
        // 如果三个都没有，则重新发起定位请求
        Location loc = null;
        try {
            if (enabledProviders.size() == 0) {
                Logger.devDebug("Are you set any location provider? Return null.");
                return loc;
            }
            if (enabledProviders.contains("gps")) {
                loc = getLastKnownLocation("gps");
            }
            if (loc == null && enabledProviders.contains("network")) {
                loc = getLastKnownLocation("network");
            }
            if (loc == null && enabledProviders.contains("passive")) {
                loc = getLastKnownLocation("passive");
            }
            // 当定位等于 null 时，重新发起定位请求
            if (loc == null) {
                if (handler == null) {
                    initThread();
                } else {
                    handler.sendMessage(handler.obtainMessage(0));
                }
            }
        } catch (Throwable e) {
            Logger.devErrorTrace(e);
        }
        return loc;
    }

    @SuppressLint("MissingPermission")
    private static Location getLastKnownLocation(String providerName) {
        Location loc = null;
        try {
            if (getLocationManager() != null) {
                if ("gps".equals(providerName) || "passive".equals(providerName)) {
                    if (checkFinePermission("getLastKnownLocation")) {
                        loc = locationManager.getLastKnownLocation(providerName);
                    }
                } else if ("network".equals(providerName) && checkLocationPermission("getLastKnownLocation")) {
                    loc = locationManager.getLastKnownLocation(providerName);
                }
            }
        } catch (Throwable e) {
            Logger.devErrorTrace(e);
        }
        return loc;
    }

    private static boolean checkFinePermission(String perm) {
        return AppUtils.checkPermissions(perm, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static boolean checkLocationPermission(String perm) {
        return (AppUtils.checkPermissions(perm, Manifest.permission.ACCESS_FINE_LOCATION)
                || AppUtils.checkPermissions(perm, Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    static void removeUpdates(LocationListener listener) {
        try {
            if (checkLocationPermission("removeUpdates") && getLocationManager() != null) {
                locationManager.removeUpdates(listener);
            }
        } catch (Throwable e) {
            Logger.devErrorTrace(e);
        }
    }
}
