/*
 * Lists process names, or service package names on newer SDKs, from ActivityManager, and maps a
 * pid to its process name.
 */
package com.ak.base.cache;

import android.app.ActivityManager;

import com.ak.base.app.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class ProcessUtils {

    /**
     * sdk 23 以下获取正在运行的进程名，否则改为获取正在运行的 Service 的包名
     */
    public static List<String> getRunningProcessNames() {
        // The list from getRunningServiceNames is returned as is, so callers get package names
        // rather than process names on these versions.
        if (AppUtils.isSdkAtLeast(23)) {
            return getRunningServiceNames();
        }
        // A null list from the system yields an empty result.
        List<ActivityManager.RunningAppProcessInfo> infos = AppUtils.getActivityManager().getRunningAppProcesses();
        ArrayList<String> pnameList = new ArrayList<>();

        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                pnameList.add(info.processName);
            }
        }

        return pnameList;
    }

    /**
     * 获取所有正在运行的 Service 的包名
     */
    public static List<String> getRunningServiceNames() {
        List<String> pnameList = new ArrayList<>();
        List<ActivityManager.RunningServiceInfo> infos = AppUtils.getActivityManager()
                .getRunningServices(9999);

        for (ActivityManager.RunningServiceInfo info : infos) {
            // Each package name is kept once, in first-seen order.
            if (!pnameList.contains(info.service.getPackageName())) {
                pnameList.add(info.service.getPackageName());
            }
        }

        return pnameList;
    }

    public static String getProcessNameByPid(int pid) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = AppUtils
                .getActivityManager().getRunningAppProcesses();
        // Returns null both when the system gives no list and when no process matches the pid.
        if (runningAppProcesses == null) return null;

        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            if (runningAppProcessInfo.pid == pid) {
                return runningAppProcessInfo.processName;
            }
        }

        return null;
    }

}
