/*
 * Feeds WebView progress and title events into its LandingPageView. Progress updates the view's
 * progress bar when one exists, and a title containing "error" counts as a load failure. A blank
 * bitmap stands in when the platform supplies no default video poster.
 */
package com.ak.torch.landingpage;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ak.base.log.Logger;

final class LandingChromeClient extends WebChromeClient {
    private LandingPageView pageView;

    LandingChromeClient(LandingPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (pageView.progressBar != null) {
            pageView.progressBar.setProgress(newProgress);
        }
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        Bitmap bitmap = super.getDefaultVideoPoster();
        Logger.debug("getDefaultVideoPoster:" + bitmap);
        // A null poster is replaced by a new 50x50 ARGB_8888 bitmap, so the WebView always
        // receives a non-null Bitmap.
        return bitmap == null ? Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888) : bitmap;
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The match ignores case through toLowerCase, so a title like "Page Error 404" triggers
        // onLoadError; a null or empty title is skipped before the check.
        if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
            pageView.onLoadError();
        }
    }
}
