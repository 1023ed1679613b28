package com.ak.torch.base.util;

import android.net.Uri;
import android.os.Bundle;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;

import org.json.JSONObject;

/**
 * 广告安装包交给厂商应用商店安装（商店负责安装后的激活）
 */
public final class AdUtils {
    private static final String STORE_PKG = "com.qihoo.appstore";
    private static final Uri STORE_URI = Uri.parse("content://com.qihoo.appstore.provider.GlobalContentProviderAuthorities");

    /**
     * @return 商店接受了安装时为 true
     */
    public static boolean installByVendor(String adId, String apkPath, String packageName, String autoActivate, String autoInstall) {
        // Without the store app nothing is sent and the caller gets false.
        if (!com.ak.base.utils.AppUtils.isPackageInstalled(STORE_PKG)) {
            return false;
        }
        try {
            // The store reads the whole request as one json string under the "data" key.
            JSONObject json = new JSONObject()
                    .put("adId", adId)
                    .put("apkFile", apkPath)
                    .put("packageName", packageName)
                    .put("autoActivate", autoActivate)
                    .put("autoInstall", autoInstall)
                    .put("installType", 2);
            Bundle extras = new Bundle();
            extras.putString("data", json.toString());
            // A non-null Bundle from ContentResolver.call counts as accepted.
            return AppUtils.getContext().getContentResolver().call(STORE_URI, "method_download", "install", extras) != null;
        } catch (Throwable t) {
            Logger.printErrorTrace(t);
            return false;
        }
    }
}
