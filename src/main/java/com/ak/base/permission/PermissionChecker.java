/*
 * Reports whether the running app holds a given permission, using the check that fits the device
 * API level and the app's target SDK. hasPermission chooses the path, getTargetSdkVersion reads
 * and caches the target SDK through AppUtils' context, and checkPermissionOp combines the plain
 * permission check with the permission's app-op mode. Any exception makes hasPermission return
 * false.
 */
package com.ak.base.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;

/**
 * 动态权限
 */
public final class PermissionChecker {
    /**
     * 0 means "not read yet". A failed lookup leaves it at 0, so the next call tries again.
     */
    private static int cachedTargetSdk = 0;

    /**
     * Returns 0 when granted, -1 when the permission is denied or the uid has no package, and -2
     * when the app-op mode is not MODE_ALLOWED. Permissions without an app op, and every
     * permission below API 23, are decided by the plain check alone.
     */
    private static int checkPermissionOp(Context ctx, String permission, int pid, int uid, String packageName) {
        if (ctx.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return -1;
        } else {
            String op = Build.VERSION.SDK_INT >= 23 ? AppOpsManager.permissionToOp(permission) : null;
            if (op == null) {
                return 0;
            } else {
                if (packageName == null) {
                    String[] packages;
                    try {
                        PackageManager pm = ctx.getPackageManager();
                        packages = pm.getPackagesForUid(uid);
                    } catch (Throwable e) {
                        packages = null;
                        Logger.printErrorTrace(e);
                    }
                    // The app-op mode needs a package name, so a uid with no packages is treated
                    // as denied.
                    if (packages == null || packages.length <= 0) {
                        return -1;
                    }
                    packageName = packages[0];
                }

                int mode;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mode = ctx.getSystemService(AppOpsManager.class).noteProxyOp(op, packageName);
                } else {
                    mode = AppOpsManager.MODE_IGNORED;
                }

                if (mode != AppOpsManager.MODE_ALLOWED) {
                    return -2;
                } else {
                    return 0;
                }
            }
        }
    }

    public static int getTargetSdkVersion() {
        if (cachedTargetSdk != 0) {
            return cachedTargetSdk;
        } else {
            try {
                cachedTargetSdk = AppUtils.getContext().getPackageManager().getPackageInfo(AppUtils.getContext().getPackageName(), 0).applicationInfo.targetSdkVersion;
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return cachedTargetSdk;
        }
    }

    public static boolean hasPermission(String permission) {
        try {
            boolean granted = true;
            if (Build.VERSION.SDK_INT >= 23) {
                // Apps targeting API 23 or higher are decided by checkSelfPermission alone. Older
                // targets go through the app-op check, and so does a failed target lookup, which
                // returns 0.
                if (getTargetSdkVersion() >= Build.VERSION_CODES.M) {
                    if (AppUtils.getContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                    }
                } else {
                    Context context = AppUtils.getContext();
                    if (checkPermissionOp(context, permission, Process.myPid(), Process.myUid(), context.getPackageName()) != 0) {
                        granted = false;
                    }
                }

                return granted;
            } else {
                PackageManager pm = AppUtils.getContext().getPackageManager();
                String packageName = AppUtils.getContext().getPackageName();
                // -1 is PackageManager.PERMISSION_DENIED, so any other result counts as granted.
                return -1 != pm.checkPermission(permission, packageName);
            }
        } catch (Throwable e) {
            Logger.printErrorTrace(e);
            return false;
        }
    }
}
