package com.ak.base.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ak.base.app.AppUtils;
import com.ak.base.cache.IoUtils;
import com.ak.base.digest.Md5Util;
import com.ak.base.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

public final class DeviceInfo {
    private static String deviceId;
    private static String deviceIdMd5;
    private static String androidId;
    private static String androidIdMd5;
    private static String serialMd5;
    private static String serial;
    private static String uniqueId;
    private static String oaid;

    private static String osVersion;
    private static String brand;
    private static String model;
    private static String manufacturer;

    private static String subscriberId;

    /**
     * 获取存储空间 M
     */
    public static long getDataStorageSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long totalBlocks;
        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
        } else {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
        }

        return totalBlocks * blockSize / 1024 / 1024;
    }

    /**
     * 获取运行内存 M
     */
    public static long getMemorySize() {
        long initialMemory = 0L;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            initialMemory = Long.valueOf(bufferedReader.readLine().split("\\s+")[1]);
            bufferedReader.close();
        } catch (IOException e) {
            // ignore
        }

        return initialMemory / 1024;
    }

    /**
     * 隐藏键盘
     *
     * @param view 输入框
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm =
                (InputMethodManager) AppUtils.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            IBinder iBinder = view.getWindowToken();
            if (iBinder != null) {
                imm.hideSoftInputFromWindow(iBinder, 0);
            }
        }
    }

    @SuppressWarnings("deprecation")
    public static CellLocation getCellLocation() {
        TelephonyManager telephonyManager = AppUtils.getTelephonyManager();
        try {
            if (AppUtils.checkPermissions(
                    "getCellLocation",
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                return telephonyManager.getCellLocation();
            }
        } catch (Exception e) {
            Logger.devErrorTrace(e);
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static List<CellInfo> getAllCellInfo() {
        TelephonyManager telephonyManager = AppUtils.getTelephonyManager();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && AppUtils.checkPermissions("getAllCellInfo", Manifest.permission.ACCESS_COARSE_LOCATION)) {
                return telephonyManager.getAllCellInfo();
            }
        } catch (Exception e) {
            Logger.devErrorTrace(e);
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    public static List<NeighboringCellInfo> getNeighboringCellInfo() {
        TelephonyManager telephonyManager = AppUtils.getTelephonyManager();
        try {
            if (AppUtils.checkPermissions("getNeighboringCellInfo", Manifest.permission.ACCESS_COARSE_LOCATION)) {
                return telephonyManager.getNeighboringCellInfo();
            }
        } catch (Exception e) {
            Logger.devErrorTrace(e);
        }
        return null;
    }

    /**
     * 获取运营商信息
     *
     * @return 46000: 中国移动 OR 46002: 中国移动
     * <p>          46001: 中国联通
     * <p>          46003: 中国电信
     */
    public static String getOperator() {
        String operator = "";
        try {
            TelephonyManager manager = AppUtils.getTelephonyManager();
            if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA
                    && manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                operator = manager.getNetworkOperator();
            } else if (manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                operator = manager.getSimOperator();
            }
        } catch (Throwable e) {
            Logger.devErrorTrace(e);
        }
        return TextUtils.isEmpty(operator) ? "" : operator;
    }

    /**
     * 运营商类型
     * 运营商
     * 0：无 SIM 卡或别的运营商
     * 1：中国移动
     * 2：中国联通
     * 3：中国电信
     */
    public static int getOperatorType() {
        String op = getOperator();
        int nOp;
        try {
            nOp = Integer.valueOf(op);
        } catch (Throwable e) {
            nOp = 0;
        }
        if (nOp == 46000 || nOp == 46002) {
            return 1; // 中国移动
        } else if (nOp == 46001) {
            return 2; // 中国联通
        } else if (nOp == 46003) {
            return 3; // 中国电信
        } else {
            return 0;
        }
    }

    /**
     * 获取SubscriberId
     */
    @SuppressWarnings("deprecation")
    public static String getSubscriberId() {
        if (TextUtils.isEmpty(subscriberId)) {
            if (AppUtils.checkPermissions("getSubscriberId", Manifest.permission.READ_PHONE_STATE)) {
                try {
                    subscriberId = AppUtils.getTelephonyManager().getSubscriberId();
                } catch (Throwable ignore) {
                }
            }
        }
        subscriberId = (subscriberId == null) ? "" : subscriberId;
        return subscriberId;
    }

    /**
     * 获取CellId
     */
    public static int getCellId() {
        TelephonyManager telephonyManager = AppUtils.getTelephonyManager();
        CellLocation cellLocation = null;
        if (AppUtils.checkPermissions("getCellId", Manifest.permission.ACCESS_COARSE_LOCATION)) {
            cellLocation = telephonyManager.getCellLocation();
        }
        if (cellLocation == null) {
            return 0;
        }
        int baseStationId = 0;
        if (cellLocation instanceof GsmCellLocation) {
            baseStationId = ((GsmCellLocation) cellLocation).getCid();
        } else if (cellLocation instanceof CdmaCellLocation) {
            baseStationId = ((CdmaCellLocation) cellLocation).getBaseStationId();
        }
        return baseStationId;
    }

    /**
     * 获取CPU的核心数
     */
    public static int getCpuCount() {
        // Get the number of kernel cores
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuDirFilter());
            return files.length;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * 获取CPU型号
     */
    public static String getCpuModel() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fileReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // 型号行：x86 的 model name，旧 ARM 内核的 Processor（小写 processor 是序号）
                if (line.startsWith("model name") || line.startsWith("Processor")) {
                    return line.split(":\\s+", 2)[1];
                }
            }
            return "";
        } catch (IOException e) {
            return "";
        } finally {
            IoUtils.close(fileReader);
            IoUtils.close(bufferedReader);
        }
    }

    /**
     * 获取CPU特性（/proc/cpuinfo 的 Features 或 flags 行）
     */
    public static String getCpuFeatures() {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.startsWith("Features") || line.startsWith("flags")) {
                    return line.split(":\\s*", 2)[1];
                }
            }
        } catch (Exception e) {
            Logger.devErrorTrace(e);
        } finally {
            IoUtils.close(bufferedReader);
        }
        return "";
    }

    /**
     * 获取CPU最大频率
     */
    public static String getCpuMaxFreq() {
        String result = "";
        InputStream is = null;
        Process process = null;
        try {
            String path = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
            // 启动命令cat
            String[] args = {"/system/bin/cat", path};
            ProcessBuilder cmd = new ProcessBuilder(args);

            process = cmd.start();
            is = process.getInputStream();
            byte[] re = new byte[24];
            while (is.read(re) != -1) {
                result = result + new String(re);
            }
        } catch (IOException ex) {
            result = "N/A";
        } finally {
            if (null != process) {
                process.destroy();
            }
            IoUtils.close(is);
        }
        return result.trim();
    }

    // 获取MMC卡ID
    public static String getMmcCid() {
        String devicePath = getMmcDevicePath();

        try {
            BufferedReader buffreader =
                    new BufferedReader(new FileReader(devicePath + "cid"));
            String line = buffreader.readLine();
            buffreader.close();
            return line;
        } catch (IOException ex) {
            return "";
        }
    }

    // 获取MMC卡名称
    public static String getMmcName() {
        String devicePath = getMmcDevicePath();

        try {
            BufferedReader buffreader =
                    new BufferedReader(new FileReader(devicePath + "name"));
            String line = buffreader.readLine();
            buffreader.close();
            return line;
        } catch (IOException ex) {
            return "";
        }
    }

    private static String mmcDevicePath = "";

    private static String getMmcDevicePath() {
        if (!TextUtils.isEmpty(mmcDevicePath)) {
            return mmcDevicePath;
        }

        String devicePath = "";
        FileReader fileReader = null;

        try {
            fileReader = new FileReader("/sys/block/mmcblk0/device/type");
            if (new BufferedReader(fileReader).readLine().toLowerCase().contentEquals("sd")) {
                devicePath = "/sys/block/mmcblk0/device/";
            }
        } catch (Exception e) {
        } finally {
            IoUtils.close(fileReader);
        }

        try {
            fileReader = new FileReader("/sys/block/mmcblk1/device/type");
            if (new BufferedReader(fileReader).readLine().toLowerCase().contentEquals("sd")) {
                devicePath = "/sys/block/mmcblk1/device/";
            }
        } catch (Exception e) {
        } finally {
            IoUtils.close(fileReader);
        }

        try {
            fileReader = new FileReader("/sys/block/mmcblk2/device/type");
            if (new BufferedReader(fileReader).readLine().toLowerCase().contentEquals("sd")) {
                devicePath = "/sys/block/mmcblk2/device/";
            }
        } catch (Exception e) {
        } finally {
            IoUtils.close(fileReader);
        }

        mmcDevicePath = devicePath;
        return mmcDevicePath;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId() {
        try {
            if (TextUtils.isEmpty(deviceId)) {
                // check 'READ_PHONE_STATE' permission
                if (AppUtils.checkPermissions(
                        "getDeviceId",
                        Manifest.permission.READ_PHONE_STATE)) {
                    deviceId = AppUtils.getTelephonyManager().getDeviceId();
                }
            }
        } catch (Throwable e) {
            Logger.devErrorTrace(e);
        }
        return deviceId == null ? "" : deviceId;
    }

    public static String getDeviceIdMd5() {
        if (TextUtils.isEmpty(deviceIdMd5)) {
            deviceIdMd5 = Md5Util.md5(getDeviceId());
        }
        return deviceIdMd5 == null ? "" : deviceIdMd5;
    }

    public static String getAndroidId() {
        try {
            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.Secure.getString(AppUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Throwable e) {
            Logger.printErrorTrace(e);
        }
        return androidId == null ? "" : androidId;
    }

    public static String getAndroidIdMd5() {
        try {
            if (TextUtils.isEmpty(androidIdMd5)) {
                androidIdMd5 = Md5Util.md5(getAndroidId());
            }
        } catch (Throwable e) {
            Logger.printErrorTrace(e);
        }
        return androidIdMd5 == null ? "" : androidIdMd5;
    }

    public static String getSerialMd5() {
        if (TextUtils.isEmpty(serialMd5)) {
            serialMd5 = Md5Util.md5(getSerial());
        }
        return serialMd5 == null ? "" : serialMd5;
    }

    public static String getSerial() {
        if (TextUtils.isEmpty(serial)) {
            // 优先使用反射
            try {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                serial = (String) systemProperties.getMethod("get", String.class).invoke(systemProperties, "ro.serialno");
            } catch (Throwable e) {
                //ignore
            }
            if (TextUtils.isEmpty(serial)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        Class<?> build = Class.forName("android.os.Build");
                        if (build != null) {
                            Method serial = build.getMethod("getSerial");
                            if (serial != null) {
                                serial.setAccessible(true);
                                DeviceInfo.serial = (String) serial.invoke(null);
                            }
                        }
                    } catch (Throwable e) {
                        //ignore
                    }
                }
            }
        }
        return serial == null ? "" : serial;
    }

    public static String getUniqueId() {
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = Md5Util.md5(getDeviceId() + getAndroidId() + getSerial());
        }
        return uniqueId;
    }

    public static void setUniqueId(String id) {
        uniqueId = id;
    }

    public static void setOaid(String id) {
        Logger.debug("oooaid:" + id);
        oaid = id;
    }

    public static String getOaid() {
        return oaid == null ? "" : oaid;
    }

    /**
     * 获取手机型号
     */
    public static String getModel() {
        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL;
        }
        return model;
    }

    /**
     * 获取手机系统版本
     */
    public static String getOsVersion() {
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = Build.VERSION.RELEASE;
        }
        return TextUtils.isEmpty(osVersion) ? "" : osVersion;
    }

    /**
     * 获取API级别
     */
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取手机品牌
     */
    public static String getBrand() {
        if (TextUtils.isEmpty(brand)) {
            brand = Build.BRAND;
        }
        return TextUtils.isEmpty(brand) ? "" : brand;
    }

    /**
     * 获取手机厂商
     */
    public static String getManufacturer() {
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = Build.MANUFACTURER;
        }
        return TextUtils.isEmpty(manufacturer) ? "" : manufacturer;
    }

    /**
     * 是否是平板
     */
    @SuppressWarnings("deprecation")
    public static boolean isTablet(Context ctx) {
        return (ctx.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 随机生成一个 Uuid
     */
    public static String getRandomUuid() {
        String randomUuid;
        try {
            randomUuid = UUID.randomUUID().toString();
        } catch (Throwable e) {
            randomUuid = String.valueOf(e.hashCode()) + String.valueOf(FallbackIds.generate());
        }
        return randomUuid;
    }

    /**
     * 判断屏幕是否锁屏
     */
    public static boolean isScreenLocked() {
        if (Build.VERSION.SDK_INT >= 23) {
            PowerManager mPowerManager = (PowerManager) AppUtils.getContext()
                    .getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = mPowerManager.isScreenOn();
            KeyguardManager km = (KeyguardManager) AppUtils.getContext()
                    .getSystemService(Context.KEYGUARD_SERVICE);
            boolean isLocked = km.inKeyguardRestrictedInputMode();
            boolean isSecure = km.isDeviceSecure();
            boolean isDeviceLocked = km.isDeviceLocked();
            if (!isSecure && isScreenOn) {
                return false;
            }
            return !isSecure || !isScreenOn || isLocked || isDeviceLocked;
        } else {
            return false;
        }
    }

    /**
     * 判断应用程序是否在后台运行
     */
    @SuppressWarnings("deprecation")
    public static boolean isAppInBackground() {
        Context context = AppUtils.getContext();
        if (context == null)
            return false;

        ActivityManager am;

        try {
            am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        } catch (Throwable e) {
            Logger.printErrorTrace(e);
            return false;
        }

        if (am == null)
            return false;

        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    //前台程序
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String pkg : appProcess.pkgList) {
                            if (pkg.equals(context.getPackageName())) {
                                return false;
                            }
                        }
                    }
                }
            } else {
                //前台程序
                return !am.getRunningTasks(1).get(0).topActivity.getPackageName().equals(context
                        .getPackageName());
            }
        } catch (Throwable e) {
            Logger.printErrorTrace(e);
            return false;
        }
        return true;
    }
}
