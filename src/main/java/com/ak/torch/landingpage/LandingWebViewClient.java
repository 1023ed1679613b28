/*
 * Forwards WebView load events to a LandingPageView. It keeps the view's current and previous
 * URLs, shows the progress bar while a page loads and hides it afterwards, refreshes navigation,
 * and reports main-frame failures through onLoadError. It also advances the view's LoadState,
 * whose waitingForFinish flag lets a finish callback wait until the page finishes. Link clicks are
 * reported through the view and then decided by UrlActionUtils, so the same APK, phone, deeplink
 * and web rules apply here.
 */
package com.ak.torch.landingpage;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ak.base.log.Logger;
import com.ak.base.utils.DeviceInfo;

final class LandingWebViewClient extends WebViewClient {

    final LandingPageView pageView;

    LandingWebViewClient(LandingPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Wrapped so that an exception from the view or from the finish callback is logged instead
        // of escaping the WebView callback.
        try {
            super.onPageFinished(view, url);
            pageView.onPageLoaded();
            if (pageView.progressBar != null) {
                pageView.progressBar.setVisibility(View.GONE);
            }
            // Injected script sets the body margin to zero after every finished page, so content
            // reaches the edges of the view.
            view.loadUrl("javascript:document.body.style.margin=0");
            pageView.updateNavigation();
            LandingPageView.LoadState loadState = pageView.loadState;
            // Built on every finish but run only when a caller set waitingForFinish.
            LandingPageView.OnFinishListener listener = new LandingPageFinishCallback(this);
            // Unless in state 4, mark as finished and run a pending finish callback once
            if (loadState.state != 4) {
                loadState.state = 3;
                if (loadState.waitingForFinish) {
                    loadState.waitingForFinish = false;
                    listener.onFinish();
                }
            }
        } catch (Exception e) {
            Logger.printErrorTrace(e);
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        try {
            super.onPageStarted(view, url, favicon);
            // Shift before overwriting, so previousUrl is the page being left.
            pageView.previousUrl = pageView.currentUrl;
            pageView.currentUrl = url;
            if (pageView.progressBar != null) {
                pageView.progressBar.setVisibility(View.VISIBLE);
            }
            pageView.updateNavigation();
            LandingPageView.LoadState loadState = pageView.loadState;
            // A start in any state other than 2 moves to state 6 and clears a pending finish
            // request, so a callback waiting on the earlier page is not run when this one
            // finishes.
            if (loadState.state != 2) {
                loadState.state = 6;
                loadState.waitingForFinish = false;
            }
        } catch (Exception e) {
            Logger.printErrorTrace(e);
        }
    }

    @Override
    public final void onReceivedHttpError(final WebView view, final WebResourceRequest request, final WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Only main-frame failures count; errors on subresources such as images leave the page
        // alone.
        if (request.isForMainFrame()) {
            pageView.onLoadError();
        }
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame()) {
            pageView.onLoadError();
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // This older callback carries no request, so every error it reports is treated as a page
        // load failure.
        pageView.onLoadError();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.devDebug("shouldOverrideUrlLoading==> old");
        pageView.reportUrlEvent(url, -1, -1);
        // Returning true stops the WebView from loading the URL itself, as happens for APK links
        // and non-web schemes.
        return UrlActionUtils.shouldOverrideUrl(pageView.adKey, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Logger.devDebug("shouldOverrideUrlLoading==> new");
        // isRedirect exists only from API 24 (N); older devices pass -1 for the redirect flag.
        if (DeviceInfo.getSdkInt() < Build.VERSION_CODES.N) {
            pageView.reportUrlEvent(request.getUrl().toString(), request.hasGesture() ? 1 : 0, -1);
        } else {
            pageView.reportUrlEvent(request.getUrl().toString(), request.hasGesture() ? 1 : 0, request.isRedirect() ? 1 : 0);
        }
        return UrlActionUtils.shouldOverrideUrl(pageView.adKey, request.getUrl().toString());
    }
}
