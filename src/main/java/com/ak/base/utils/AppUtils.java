/*
 * Static helpers around the package manager: they check, launch and describe installed packages,
 * read package data from APK files, and install an APK either through a third-party store's
 * content provider or through the system installer. installApk picks the route: it tries the store
 * only when asked, when the store package is installed and its provider answers, and otherwise
 * builds a file or content URI and hands it to startInstallActivity. Most methods catch Throwable
 * and fall back to false, 0, an empty string or an empty list, so callers get a default value
 * instead of an exception. The one cached field records whether the androidx notification builder
 * class can be loaded.
 */
package com.ak.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ak.base.log.Logger;
import com.ak.base.permission.PermissionChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class AppUtils {
    /**
     * Set lazily by isNotificationCompatAvailable; null means not checked yet, after which it
     * holds the cached answer.
     */
    private static Boolean notificationCompatAvailable;

    /**
     * True only when getPackageInfo returns a non-null result; an empty name skips the lookup, and
     * any thrown error, such as the not-found exception for an absent package, is swallowed and
     * leaves false.
     */
    public static boolean isPackageInstalled(String packageName) {
        boolean installed = false;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                if (com.ak.base.app.AppUtils.getPackageManager().getPackageInfo(packageName, 0) != null) {
                    installed = true;
                }
            } catch (Throwable th) {
            }
        }
        return installed;
    }

    public static boolean launchApp(String packageName) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                return false;
            }
            // getLaunchIntentForPackage gives null for a package with no launcher entry, which is
            // reported as false rather than as an error.
            Intent launchIntent = com.ak.base.app.AppUtils.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                startIntent(launchIntent);
                return true;
            }
            return false;
        } catch (Throwable th) {
            Logger.devErrorTrace(th);
            return false;
        }
    }

    public static void startIntent(Intent intent) {
        // NEW_TASK is required because the start goes through the app-level context rather than an
        // Activity; the caller's intent object is changed in place.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        com.ak.base.app.AppUtils.getContext().startActivity(intent);
    }

    // Returns 2 when the 360 app store took over, 1 when the system installer was started, 0 otherwise.
    public static int installApk(File apkFile, String authority, boolean useQihoo, Uri customUri, boolean returnResult) {
        // A null or missing file returns 0 before any store or installer work is attempted.
        if (apkFile == null || !apkFile.exists()) {
            return 0;
        }
        Logger.devDebug("Apk path: " + apkFile);
        // On these two device brands with SDK above 27 the store route is forced off, so they
        // always go to the system installer.
        if ((Build.BRAND.equalsIgnoreCase("Huawei") || Build.BRAND.equalsIgnoreCase("Honor")) && Build.VERSION.SDK_INT > 27) {
            Logger.devDebug("dont use storeApi");
            useQihoo = false;
        }
        // 2 is returned only if the store provider accepted the install call; if not, the code
        // falls through to the system installer.
        if (useQihoo && isQihooStoreReady()) {
            if (installViaQihooStore(apkFile)) {
                return 2;
            }
        }
        Uri apkUri = customUri;
        if (Build.VERSION.SDK_INT < 24 || (Build.VERSION.SDK_INT == 24 && PermissionChecker.getTargetSdkVersion() <= 23)) {
            apkUri = Uri.fromFile(apkFile);
        } else if (apkUri != null) {
            Logger.debug("自定义FileProvider apk uri: " + apkUri);
        } else if (TextUtils.isEmpty(authority)) {
            Logger.debug("未正确配置TorchProvider");
            return 0;
        } else {
            apkUri = Uri.parse("content://" + authority + apkFile.getAbsolutePath());
        }
        return startInstallActivity(apkUri, returnResult);
    }

    /**
     * Ready means the store package is installed and a probe call to its provider's
     * method_download returns a non-null Bundle; any error counts as not ready.
     */
    private static boolean isQihooStoreReady() {
        if (!isPackageInstalled("com.qihoo.appstore")) {
            return false;
        }
        Bundle bundle = null;
        try {
            if (Build.VERSION.SDK_INT >= 11) {
                bundle = com.ak.base.app.AppUtils.getContext().getContentResolver().call(Uri.parse("content://com.qihoo.appstore.provider.GlobalContentProviderAuthorities"), "method_download", "", new Bundle());
            }
        } catch (Throwable th) {
            Logger.printErrorTrace(th);
        }
        return bundle != null;
    }

    /**
     * First brings the store's UI activity forward, then sends a JSON payload with the APK path,
     * its package name, its version code as a string and installType 1 through the provider call;
     * success is judged only by a non-null Bundle reply.
     */
    private static boolean installViaQihooStore(File file) {
        Bundle bundle = null;
        try {
            Context context = com.ak.base.app.AppUtils.getContext();
            if (context != null) {
                Intent intent = new Intent();
                intent.setClassName("com.qihoo.appstore", "com.qihoo.appstore.keepalive.StartActivityForUI");
                // NEW_TASK is added only when the context is not an Activity, since starting from
                // a non-Activity context requires it.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            JSONObject json = new JSONObject();
            String path = file.getPath();
            json.put("apkFile", path);
            json.put("packageName", getArchivePackageName(path));
            json.put("versionCode", String.valueOf(getArchiveVersionCode(path)));
            json.put("installType", 1);
            Bundle extras = new Bundle();
            extras.putString("data", json.toString());
            bundle = com.ak.base.app.AppUtils.getContext().getContentResolver().call(Uri.parse("content://com.qihoo.appstore.provider.GlobalContentProviderAuthorities"), "method_download", "install", extras);
        } catch (Throwable th) {
            Logger.printErrorTrace(th);
        }
        return bundle != null;
    }

    /**
     * Starts the install screen only if at least one activity resolves the intent, returning 1
     * then; no match or any thrown error returns 0.
     */
    private static int startInstallActivity(Uri uri, boolean returnResult) {
        try {
            Logger.debug("Start installing .apk,uri: " + uri);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setType("application/vnd.android.package-archive");
            // Passes the caller's returnResult flag as the RETURN_RESULT extra.
            intent.putExtra("android.intent.extra.RETURN_RESULT", returnResult);
            intent.setData(uri);
            // setData and setType each clear the other field, so this combined call is what leaves
            // both the URI and the APK type on the intent.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            if (Build.VERSION.SDK_INT >= 24) {
                // Lets the installer read the content URI handed over from this app's provider.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            if (com.ak.base.app.AppUtils.getPackageManager().queryIntentActivities(intent, 1).size() > 0) {
                startIntent(intent);
                return 1;
            }
        } catch (Throwable th) {
            Logger.printErrorTrace(th);
        }
        return 0;
    }

    /**
     * True only when the package exists and its ApplicationInfo.enabled is false; a missing
     * package throws inside the try, is logged and gives false.
     */
    public static boolean isPackageDisabled(String packageName) {
        boolean disabled = false;
        try {
            if (!TextUtils.isEmpty(packageName) && !com.ak.base.app.AppUtils.getPackageManager().getApplicationInfo(packageName, 0).enabled) {
                disabled = true;
            }
        } catch (Throwable th) {
            Logger.devErrorTrace(th);
        }
        return disabled;
    }

    /**
     * Scans this app's own declared providers for one whose class name equals providerClassName
     * and whose authority ends with the given suffix; if several match the last one wins, and no
     * match, a null class name or any error gives an empty string.
     */
    public static String getProviderAuthority(String providerClassName, String authority) {
        String torchAuthority = "";
        try {
            ProviderInfo[] providerInfoArr = com.ak.base.app.AppUtils.getPackageManager().getPackageInfo(com.ak.base.app.AppUtils.getContext().getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providerInfoArr != null) {
                for (ProviderInfo providerInfo : providerInfoArr) {
                    if (providerClassName.equals(providerInfo.name)) {
                        if (providerInfo.authority != null && providerInfo.authority.endsWith(authority)) {
                            torchAuthority = providerInfo.authority;
                        }
                    }
                }
            }
        } catch (Throwable th) {
            Logger.devErrorTrace(th);
        }
        return torchAuthority;
    }

    public static String getAppLabel(String packageName) {
        try {
            // Concatenating with an empty string turns the CharSequence label into a String; an
            // unknown package gives an empty string.
            return "" + com.ak.base.app.AppUtils.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.loadLabel(com.ak.base.app.AppUtils.getPackageManager());
        } catch (Throwable th) {
            Logger.printErrorTrace(th);
            return "";
        }
    }

    public static String getVersionName(String packageName) {
        try {
            return com.ak.base.app.AppUtils.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Throwable th) {
            Logger.printErrorTrace(th);
            return "";
        }
    }

    /**
     * An unknown package or any lookup error returns 0.
     */
    public static int getVersionCode(String packageName) {
        try {
            return com.ak.base.app.AppUtils.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Throwable th) {
            Logger.printErrorTrace(th);
            return 0;
        }
    }

    public static List<PackageInfo> getUserPackages() {
        List<PackageInfo> userPackages;
        PackageManager packageManager = null;
        try {
            packageManager = com.ak.base.app.AppUtils.getPackageManager();
        } catch (Throwable th) {
            Logger.printErrorTrace(th);
        }
        // Failing to obtain the package manager gives an empty list; getInstalledPackages itself
        // runs outside the try, so an error there reaches the caller.
        if (packageManager == null) {
            return new ArrayList<>();
        }
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        userPackages = new ArrayList<>();
        for (PackageInfo info : installedPackages) {
            ApplicationInfo applicationInfo = info.applicationInfo;
            boolean userApp = true;
            // System apps are skipped unless they have been updated by the user
            if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                userApp = false;
            }
            if (userApp) {
                userPackages.add(info);
            }
        }
        return userPackages;
    }

    public static String getArchivePackageName(String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                // Parses the APK file without installing it; an empty path, an unparsable file or
                // any error gives an empty string.
                PackageInfo packageInfo = com.ak.base.app.AppUtils.getPackageManager().getPackageArchiveInfo(filePath, 1);
                if (packageInfo != null) {
                    return packageInfo.packageName;
                }
            }
        } catch (Throwable th) {
            Logger.devErrorTrace(th);
        }
        return "";
    }

    /**
     * Returns 0 on the same failures as getArchivePackageName, which installViaQihooStore then
     * sends as the string "0".
     */
    private static int getArchiveVersionCode(String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                PackageInfo packageInfo = com.ak.base.app.AppUtils.getPackageManager().getPackageArchiveInfo(filePath, 1);
                if (packageInfo != null) {
                    return packageInfo.versionCode;
                }
            }
        } catch (Throwable th) {
            Logger.devErrorTrace(th);
        }
        return 0;
    }

    public static boolean isNotificationCompatAvailable() {
        if (notificationCompatAvailable == null) {
            // FALSE is stored before the attempt, so a failed class load is cached too and later
            // calls return the stored answer without another lookup.
            notificationCompatAvailable = Boolean.FALSE;
            try {
                if (Class.forName("androidx.core.app.NotificationCompat$Builder") != null) {
                    notificationCompatAvailable = Boolean.TRUE;
                }
            } catch (Throwable th) {
                Logger.printErrorTrace(th);
            }
        }
        return notificationCompatAvailable;
    }

    /**
     * Not cached, unlike isNotificationCompatAvailable: each call reflects again and reports true
     * only when the builder class has a setChannelId(String) method; a missing class or method
     * throws and gives false.
     */
    public static boolean hasNotificationChannelSupport() {
        try {
            Class<?> notificationBuilderClass = Class.forName("androidx.core.app.NotificationCompat$Builder");
            return (notificationBuilderClass == null || notificationBuilderClass.getMethod("setChannelId", String.class) == null) ? false : true;
        } catch (Throwable th) {
            return false;
        }
    }
}
