/*
 * Reads connection state from the Wi-Fi and connectivity services through the app-level AppUtils
 * helpers, checking the matching permission before each query. Scan results are fetched privately
 * and reshaped into a JSON array, while getNetworkType folds the active network's type and mobile
 * subtype into a small integer code. Failed permission checks or thrown errors give an empty
 * string, 0, false or an empty array, except that getNetworkType and isNetworkAvailable catch
 * nothing.
 */
package com.ak.base.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkUtils {
    /**
     * Empty string when the permission check fails, there is no connection info, the BSSID is
     * empty or anything throws.
     */
    public static String getConnectedBssid() {
        try {
            if (!AppUtils.checkPermissions("getConnectedBssid", "android.permission.ACCESS_WIFI_STATE")) {
                return "";
            }
            WifiInfo info = AppUtils.getWifiManager().getConnectionInfo();
            return (info == null || TextUtils.isEmpty(info.getBSSID())) ? "" : info.getBSSID();
        } catch (Throwable th) {
            return "";
        }
    }

    public static int getConnectedRssi() {
        try {
            if (AppUtils.checkPermissions("getConnectedRssi", "android.permission.ACCESS_WIFI_STATE")) {
                // getConnectionInfo is used without a null check here, so a null result throws and
                // the catch turns it into 0, the same value as a failed permission check.
                return AppUtils.getWifiManager().getConnectionInfo().getRssi();
            }
        } catch (Throwable th) {
        }
        return 0;
    }

    public static String getConnectedSsid() {
        try {
            if (!AppUtils.checkPermissions("getConnectedSsid", "android.permission.ACCESS_WIFI_STATE")) {
                return "";
            }
            WifiInfo info = AppUtils.getWifiManager().getConnectionInfo();
            // Same fallbacks as getConnectedBssid; the SSID is returned exactly as the platform
            // gives it, with no quote stripping.
            return (info == null || TextUtils.isEmpty(info.getSSID())) ? "" : info.getSSID();
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * A failed check or an error gives a new empty list, while the Wi-Fi manager's list is
     * returned as is, and getWifiScanJson still guards it against null.
     */
    private static List<ScanResult> getScanResults() {
        List<ScanResult> emptyList = new ArrayList<>();
        try {
            if (AppUtils.checkPermissions("getWifiList", "android.permission.ACCESS_WIFI_STATE")) {
                return AppUtils.getWifiManager().getScanResults();
            }
        } catch (Throwable th) {
            Logger.printErrorTrace(th);
        }
        return emptyList;
    }

    public static JSONArray getWifiScanJson() {
        JSONArray result = new JSONArray();
        try {
            List<ScanResult> wifiList = getScanResults();
            if (wifiList != null) {
                // Each scan result becomes a one-entry object keyed by its SSID with the BSSID as
                // value, e.g. SSID "home" with BSSID b gives {"home": b}; if put throws, the empty
                // object is still added, so the array keeps one entry per result.
                for (ScanResult scanResult : wifiList) {
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put(scanResult.SSID, scanResult.BSSID);
                    } catch (JSONException e) {
                        Logger.printErrorTrace(e);
                    }
                    result.put(jsonObj);
                }
            }
        } catch (Throwable th) {
            Logger.printErrorTrace(th);
        }
        return result;
    }

    // 0 none, 1 wifi, 2 2G, 3 3G, 4 4G, 5 other mobile, 6 5G
    public static int getNetworkType() {
        // No permission, no manager, no active network or a disconnected one all give 0, as does a
        // connected network that is neither Wi-Fi nor mobile.
        if (AppUtils.checkPermissions("getActiveNetworkInfo", "android.permission.ACCESS_NETWORK_STATE")) {
            NetworkInfo info = null;
            ConnectivityManager manager = AppUtils.getConnectivityManager();
            if (manager != null) {
                info = manager.getActiveNetworkInfo();
            }
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return 1;
                }
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String subTypeName = info.getSubtypeName();
                    // Subtype numbers map straight to the codes above, e.g. subtype 13 returns 4
                    // and subtype 20 returns 6; any subtype not listed falls to the name checks in
                    // default.
                    switch (info.getSubtype()) {
                        case 0:
                            return 5;
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                            return 2;
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 15:
                            return 3;
                        case 13:
                            return 4;
                        case 20:
                            return 6;
                        default:
                            // Unlisted subtypes are classed by subtype name, ignoring case: GSM
                            // gives 2, TD-SCDMA, WCDMA or CDMA2000 give 3, anything else 5.
                            if (subTypeName.equalsIgnoreCase("GSM")) {
                                return 2;
                            }
                            return (subTypeName.equalsIgnoreCase("TD-SCDMA") || subTypeName.equalsIgnoreCase("WCDMA") || subTypeName.equalsIgnoreCase("CDMA2000")) ? 3 : 5;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Reports NetworkInfo.isAvailable rather than the isConnected test that getNetworkType uses,
     * so it can be true for a network not yet connected; false when the manager is missing, the
     * permission is absent or there is no active network.
     */
    public static boolean isNetworkAvailable() {
        boolean available = false;
        ConnectivityManager cm = AppUtils.getConnectivityManager();
        if (cm == null) {
            return false;
        }
        if (AppUtils.checkPermissions("isNetworkConnected", "android.permission.ACCESS_NETWORK_STATE")) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                available = ni.isAvailable();
            }
        }
        return available;
    }
}
