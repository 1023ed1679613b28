/*
 * Turns landing-page navigation, lifecycle and download callbacks into AdErrorReport sends for the
 * ad cached under adKey. The ad is looked up once, in the constructor. When it is absent, every
 * report in this class is skipped, but URL overriding and APK downloads still go through
 * UrlActionUtils. onPageStarted records the current and previous URLs that later reports attach.
 * startTime is set when a page finishes and on each resume after the first, and is then sent with
 * the pause and destroy reports.
 */
package com.ak.torch.landingpage;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;

import com.ak.base.utils.DeviceInfo;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.base.util.InnerActionUtil;
import com.ak.torch.core.cache2.CacheStore;
import com.ak.torch.core.report.AdErrorReport;

public final class LandingPageActionHandler implements InnerActionUtil {
    private String currentUrl;
    private String previousUrl;
    private String adKey;
    private long startTime;
    /**
     * True until the first onResume, so that call only clears it and sends nothing.
     */
    private boolean firstResume = true;
    private TorchAdResponse adInfo;

    public LandingPageActionHandler(String adKey) {
        this.adKey = adKey;
        if (!TextUtils.isEmpty(this.adKey)) {
            // Looked up only here; a null or empty key leaves adInfo null, which turns off every
            // report below.
            adInfo = CacheStore.get(this.adKey);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(String url, boolean needReturned) {
        reportUrlEvent(url, -1, -1);
        // With needReturned set, the navigation is still reported but false is returned, so
        // UrlActionUtils makes no decision and starts no action.
        if (!needReturned) return UrlActionUtils.shouldOverrideUrl(adKey, url);
        else return false;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebResourceRequest request, boolean needReturned) {
        // isRedirect only exists from API 24 (N), so older devices send -1 for the redirect flag,
        // as the String overload does for both flags.
        if (DeviceInfo.getSdkInt() < Build.VERSION_CODES.N) {
            reportUrlEvent(request.getUrl().toString(), request.hasGesture() ? 1 : 0, -1);
        } else {
            reportUrlEvent(request.getUrl().toString(), request.hasGesture() ? 1 : 0, request.isRedirect() ? 1 : 0);
        }
        if (!needReturned) return UrlActionUtils.shouldOverrideUrl(adKey, request.getUrl().toString());
        else return false;
    }

    @Override
    public final void onPageFinished() {
        if (adInfo != null) {
            new AdErrorReport(adInfo.getInfo(), 130, 0, 0).withUrls(currentUrl, previousUrl).send();
        }
        // startTime is reset even when adInfo is null; onPause and onDestroy send it together with
        // currentUrl.
        startTime = System.currentTimeMillis();
        if (adInfo == null) return;
        new AdErrorReport(adInfo.getInfo(), 93, 0, 0).send();
        adInfo.getData().reportPause();
    }

    @Override
    public final void onPageStarted(String url) {
        // Shift before overwriting, so after loading A and then B, currentUrl is B and previousUrl
        // is A.
        previousUrl = currentUrl;
        currentUrl = url;
    }

    @Override
    public final void onDownloadStart(String url, String contentDisposition, String mimeType) {
        // Only downloads that UrlActionUtils recognises as APKs, by URL, MIME type or
        // Content-Disposition, are started; anything else is ignored.
        if (TextUtils.isEmpty(url)) return;
        if (UrlActionUtils.isApkDownload(url, contentDisposition, mimeType))
            UrlActionUtils.downloadApk(adKey, url);
    }

    @Override
    public final void loadUrl(String url) {
        if (adInfo == null) return;
        new AdErrorReport(adInfo.getInfo(), 92, 0, 0).send();
        adInfo.getData().reportClose();
    }

    @Override
    public final void onResume() {
        if (!firstResume) {
            // Resumes after the first restart the timer and report currentUrl with -1L in place of
            // a start time.
            startTime = System.currentTimeMillis();
            if (adInfo != null) {
                new AdErrorReport(adInfo.getInfo(), 133, 0, 0).withTime(currentUrl, -1L).send();
            }
        }
        firstResume = false;
    }

    private void reportUrlEvent(String url, int hasGesture, int isRedirect) {
        if (adInfo == null) {
            return;
        }
        // Sends the move from currentUrl to the target url with gesture and redirect flags, each
        // 1, 0 or -1.
        new AdErrorReport(adInfo.getInfo(), 131, 0, 0).withNavigation(currentUrl, url, hasGesture, isRedirect).send();
    }

    @Override
    public final void onPause() {
        if (adInfo != null) {
            new AdErrorReport(adInfo.getInfo(), 132, 0, 0).withTime(currentUrl, startTime).send();
        }
    }

    @Override
    public final void onDestroy() {
        if (adInfo != null) {
            new AdErrorReport(adInfo.getInfo(), 134, 0, 0).withTime(currentUrl, startTime).send();
        }
    }
}
