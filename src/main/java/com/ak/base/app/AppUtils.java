/*
 * Holds one application Context for the process and builds small helpers on it: system-service
 * getters, a permission check, an SDK-level test and a toast trigger. init stores the context
 * once, and getContext falls back to reflection when init has not run, so every getter below
 * depends on one of the two succeeding.
 */
package com.ak.base.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ak.base.log.Logger;
import com.ak.base.permission.PermissionChecker;
import com.ak.core.thread.ThreadPool;

/**
 * app-util
 */
public final class AppUtils {

    /**
     * Set by the first successful init or by the reflective lookup in getContext, and never
     * replaced afterwards.
     */
    private static Context appContext;

    /**
     * Only the first call has effect: later calls, even with a different context, leave the stored
     * application context as is. Passing null while nothing is stored throws.
     */
    public static void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        // Fallback when init was never called: asks the framework's ActivityThread for the current
        // Application. Any failure is swallowed, so the result can still be null.
        if (appContext == null) {
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread")
                        .getDeclaredMethod("currentApplication").invoke(null);
            } catch (Throwable ignore) {
            }
        }
        return appContext;
    }

    /**
     * 当前为主线程时直接执行，否则交给 ThreadPool 的执行器
     *
     * @param runnable Runnable
     */
    public static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            ThreadPool.getExecutor().execute(runnable);
        }
    }

    /**
     * 获取 PackageManager
     *
     * @return PackageManager
     */
    public static PackageManager getPackageManager() {
        // Unlike most service getters, this one and getLocationManager catch failures, including a
        // null context, log them and return null.
        try {
            return getContext().getPackageManager();
        } catch (Throwable throwable) {
            Logger.printErrorTrace(throwable);
            return null;
        }
    }

    /**
     * 获取 ActivityManager
     *
     * @return ActivityManager
     */
    public static ActivityManager getActivityManager() {
        // No guard here: if getContext returns null, this throws a NullPointerException to the
        // caller, as do the WiFi, telephony and connectivity getters.
        return (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * 获取WifiManager
     *
     * @return WifiManager
     */
    public static WifiManager getWifiManager() {
        return (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 获取TelephonyManager
     *
     * @return TelephonyManager
     */
    public static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获取ConnectivityManager
     *
     * @return ConnectivityManager
     */
    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 获取LocationManager
     *
     * @return LocationManager
     */
    public static LocationManager getLocationManager() {
        try {
            return (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        } catch (Throwable throwable) {
            Logger.printErrorTrace(throwable);
            return null;
        }
    }

    /**
     * 检查权限
     *
     * @param method  调用的方法名，用于日志
     * @param strings 需要检查的权限
     * @return 全部权限都已授予时返回 true
     */
    public static boolean checkPermissions(String method, String... strings) {
        // Checks permissions in the order given and returns false at the first denied one, logging
        // only that one. An empty list returns true.
        for (String s : strings) {
            if (!PermissionChecker.hasPermission(s)) {
                Logger.debug("call method:" + method + ",app permission denied:" + s);
                return false;
            }
        }

        return true;
    }

    /**
     * sdk 版本是否不低于指定值
     *
     * @param sdk 指定的 sdk 版本
     * @return 当前版本不低于指定值时返回 true
     */
    public static boolean isSdkAtLeast(int sdk) {
        // The comparison is inclusive: on SDK 23 a call with 23 gives true and a call with 24
        // gives false.
        return Build.VERSION.SDK_INT >= sdk;
    }

    /**
     * 字符串非空时通过 runOnMain 执行 TextTask
     */
    public static void showToast(String text) {
        // Empty or null text is dropped before any task is created.
        if (!TextUtils.isEmpty(text)) {
            runOnMain(new TextTask(text));
        }
    }
}
