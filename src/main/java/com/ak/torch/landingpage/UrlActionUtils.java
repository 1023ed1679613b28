/*
 * Decides how a landing-page URL is handled and starts the matching action for the ad cached under
 * a key. APK links start a CoreManager download and tel: links place a phone call. http(s) and
 * file URLs stay in the WebView, and any other scheme is opened as a deeplink. Each action sends
 * an AdErrorReport whose action argument is 0 for a download, 2 for a call and 1 for a deeplink.
 */
package com.ak.torch.landingpage;

import android.text.TextUtils;

import com.ak.base.log.Logger;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.base.util.PhoneUtil;
import com.ak.torch.core.download.CoreManager;
import com.ak.torch.core.cache2.CacheStore;
import com.ak.torch.core.report.AdErrorReport;

import org.json.JSONException;
import org.json.JSONObject;

public final class UrlActionUtils {
    public static boolean shouldOverrideUrl(String key, String url) {
        // Checked before the scheme, so a web URL whose path ends in app.apk or contains
        // app.apk?v=2 is downloaded, not loaded as a page.
        if (isApkUrl(url)) {
            downloadApk(key, url);
            return true;
        } else if (url.startsWith("tel:")) {
            // replaceFirst strips only the leading scheme; a bare "tel:" leaves an empty number,
            // and false lets the WebView keep the URL.
            String tel = url.replaceFirst("tel:", "");
            if (TextUtils.isEmpty(tel)) {
                return false;
            }
            TorchAdResponse adInfo = CacheStore.get(key);
            if (adInfo == null) {
                Logger.debug("");
                return false;
            }
            // The ad is marked and persisted before the report and the call; PhoneUtil.call's
            // boolean then decides whether the WebView still handles the URL.
            adInfo.getRequestMeta().markDlSource();
            CacheStore.persist(adInfo);
            new AdErrorReport(adInfo.getInfo(), 91, 0, 0).withAction(tel, 2).send();
            adInfo.getData().reportFailure(0);
            return PhoneUtil.call(tel);
        } else if (url.startsWith("file:")) {
            return false;
        } else if (url.startsWith("https:") || url.startsWith("http:")) {
            return false;
        } else {
            TorchAdResponse adInfo = CacheStore.get(key);
            if (adInfo != null) {
                new CoreManager().openDeeplink(key, url, null, 3, true);
                new AdErrorReport(adInfo.getInfo(), 91, 0, 0).withAction(url, 1).send();
                adInfo.getData().reportFailure(1);
            }
            // Other schemes are always consumed, even when no ad is cached, so the WebView never
            // loads them; the deeplink is tried only when the ad exists.
            return true;
        }
    }

    private static boolean isApkUrl(String url) {
        // Matches on text only: a name ending in .apk, or .apk followed by a query string.
        return url.endsWith(".apk") || url.contains(".apk?");
    }

    public static boolean isApkDownload(String url, String contentDisposition, String mimeType) {
        // && binds tighter than ||, so Content-Disposition is tested only when non-empty, with its
        // quotes removed so filename="app.apk" ends in .apk.
        return !TextUtils.isEmpty(url) && (isApkUrl(url) || mimeType.contains("application/vnd.android.package-archive") || !TextUtils.isEmpty(contentDisposition) && isApkUrl(contentDisposition.replace("\"", "")));
    }

    public static void downloadApk(String key, String url) {
        if (TextUtils.isEmpty(url)) return;
        try {
            TorchAdResponse adInfo = CacheStore.get(key);
            if (adInfo == null) {
                Logger.debug("");
                return;
            }
            // The download request carries the URL under "path".
            JSONObject object = new JSONObject();
            object.put("path", url);
            adInfo.getRequestMeta().markDlSource();
            CacheStore.persist(adInfo);
            new CoreManager().startDownload(key, object);
            new AdErrorReport(adInfo.getInfo(), 91, 0, 0).withAction(url, 0).send();
            adInfo.getData().reportFailure(0);
        } catch (JSONException e) {
            Logger.printErrorTrace(e);
        }
    }
}
