/*
 * Holds the SDK's process-wide settings as mutable static fields that other code reads and assigns
 * directly, plus three accessors. getFingerPrint and getProviderAuthority compute their values
 * lazily on the first call and reuse them afterwards. The fingerprint is also stored in
 * preferences, so it stays the same across launches.
 */
package com.ak.torch.base.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ak.base.utils.AppUtils;
import com.ak.base.utils.DeviceFingerprint;
import com.ak.torch.base.listener.FileProviderAdapter;
import com.ak.torch.base.listener.OnAdProxyUrlListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * sdk 一些配置项
 */
public final class SdkConfig {
    // 连接超时
    public static int connectTimeoutMs = 1500;
    // 读取超时
    public static int readTimeoutMs = 1500;
    // 开屏超时
    public static int splashTimeoutMs = 5000;
    // 插屏超时
    public static int interstitialTimeoutMs = 5000;
    // banner 超时时间
    public static int bannerTimeoutMs = 2000;
    // 当前使用的authorities
    public static String providerAuthority = "";
    public static String appId = "";
    public static String appSecret = "";
    // 是否开启sdk
    public static boolean enabled;
    // 文件 provider 适配器
    public static FileProviderAdapter fileProviderAdapter;
    // 广告监测、点击监测 URL替换
    public static OnAdProxyUrlListener adProxyUrlListener;
    // 指纹信息
    private static String fingerPrint;
    // 所有广告配置
    public static HashMap<String, JSONObject> adConfigs = new HashMap<>();
    public static JSONArray cachedArray;
    public static int accurateShieldLevel = 0;
    // 允许图片下载
    public static boolean allowDownload = true;
    public static boolean testMode = false;
    public static int lockScreenDisplay = -1;
    public static boolean loaded;
    public static boolean testAd;
    public static boolean secure = false;
    // 是否输出日志
    public static boolean debug;

    // 获取指纹信息
    public static String getFingerPrint() {
        // Lookup order is the in-memory field, then the "finger_print" preference, then
        // DeviceFingerprint generation. A newly generated value is written back with commit, which
        // writes synchronously on the calling thread.
        if (fingerPrint == null) {
            SharedPreferences prefs = PreferencesHelper.getPreferences();
            String fp = prefs.getString("finger_print", "");
            if (TextUtils.isEmpty(fp)) {
                DeviceFingerprint.initFingerprint();
                fp = DeviceFingerprint.getFingerprint();
                if (!TextUtils.isEmpty(fp)) {
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("finger_print", fp);
                    edit.commit();
                } else {
                    // Storing "" keeps fingerPrint non-null, so a failed generation is not retried
                    // for the rest of the process.
                    fp = "";
                }
            }
            fingerPrint = fp;
        }
        return fingerPrint;
    }

    /**
     * 获取provider的authorities
     *
     * @return authority
     */
    public static String getProviderAuthority() {
        // Resolved only while empty: the provider class name and the suffix go to AppUtils, and a
        // non-empty result is kept for later calls. An empty result makes the next call try again.
        if (TextUtils.isEmpty(providerAuthority)) {
            providerAuthority = AppUtils.getProviderAuthority("com.ak.torch.shell.provider.TorchProvider", ".torchadsdkprovider");
        }
        return providerAuthority;
    }
    /**
     * 获取sdk版本
     *
     * @return 版本号
     */
    public static String getSdkVersion() {
        return "5.17";
    }
}
