package com.ak.base.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ak.base.app.AppUtils;
import com.ak.base.cache.FileUtils;
import com.ak.base.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public final class DeviceFingerprint {
    private static String cachedFingerprint;

    public static void initFingerprint() {
        String fpSp = readSettingsFp();
        String fp = readFingerprintFile();
        if (!TextUtils.isEmpty(fpSp) && TextUtils.isEmpty(fp)) {
            cachedFingerprint = fpSp;
            saveFingerprintFile(fpSp);
        } else if (TextUtils.isEmpty(fpSp) && !TextUtils.isEmpty(fp)) {
            cachedFingerprint = fp;
            writeSettingsFp(fp);
        } else if (TextUtils.isEmpty(fpSp) && TextUtils.isEmpty(fp)) {
            fp = DeviceInfo.getUniqueId() + "_" + UUID.randomUUID().toString() + "_" + System.currentTimeMillis();
            cachedFingerprint = fp;
            saveFingerprintFile(cachedFingerprint);
            writeSettingsFp(cachedFingerprint);
        }
    }

    public static String getFingerprint() {
        if (cachedFingerprint != null) {
            return cachedFingerprint;
        }
        String fpSp = readSettingsFp();
        String fp = readFingerprintFile();
        if (!TextUtils.isEmpty(fpSp)) {
            cachedFingerprint = fpSp;
        } else if (!TextUtils.isEmpty(fp)) {
            cachedFingerprint = fp;
        } else {
            cachedFingerprint = "";
        }

        return cachedFingerprint;
    }

    // system settings
    private static String readSettingsFp() {
        try {
            ContentResolver cr = AppUtils.getContext().getContentResolver();
            return Settings.System.getString(cr, "sfp");
        } catch (Throwable ignore) {

        }
        return "";
    }

    private static void writeSettingsFp(String fp) {
        try {
            if (AppUtils.checkPermissions("saveSettingsFp", Manifest.permission.WRITE_SETTINGS) &&
                    DeviceInfo.getSdkInt() < Build.VERSION_CODES.M) {
                ContentResolver cr = AppUtils.getContext().getContentResolver();
                Settings.System.putString(cr, "sfp", fp);
            }
        } catch (Throwable e) {
            Logger.devErrorTrace(e);
        }
    }

    // file
    // 在外部存储根路径下创建隐藏文件夹文件 .sfp/.sfp
    private static void saveFingerprintFile(String fp) {
        File folder = new File(PathUtils.getExternalRootPath() + ".sfp/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(PathUtils.getExternalRootPath() + ".sfp/.sfp");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Logger.devErrorTrace(e);
            }
        }
        try {
            FileUtils.write(file, fp);
        } catch (IOException e) {
            Logger.devErrorTrace(e);
        }
    }

    // read fp file
    private static String readFingerprintFile() {
        String fp;
        try {
            File fingerprintFile = new File(PathUtils.getExternalRootPath() + ".sfp/.sfp");
            fp = FileUtils.readString(fingerprintFile);
        } catch (IOException e) {
            Logger.devErrorTrace(e);
            fp = "";
        }

        return fp;
    }

}
