package com.ak.torch.landingpage;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ak.base.utils.DimenUtils;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.core.cache2.CacheStore;
import com.ak.torch.core.report.AdErrorReport;

/**
 * 落地页：标题栏（返回、关闭、标题）、进度条和 WebView，页面事件上报 92、93、130–134
 */
final class LandingPageView extends LinearLayout implements View.OnClickListener, DownloadListener {

    /**
     * 加载状态 state：2 load() 发起的加载，3 加载完成，4 加载出错，6 页面内跳转加载中；
     * waitingForFinish：load() 发起的加载完成时要执行一次 LandingPageFinishCallback
     */
    static final class LoadState {
        int state;
        boolean waitingForFinish;
    }

    interface OnFinishListener {
        void onFinish();
    }

    ProgressBar progressBar;
    final LoadState loadState = new LoadState();
    String currentUrl;
    String previousUrl;
    // 广告缓存的 key
    String adKey;
    final WebView webView;

    private final Activity activity;
    private final TextView backView;
    private final TextView closeView;
    private final TextView titleView;
    private final TextView errorView;
    private long startTime;
    private boolean firstResume = true;

    LandingPageView(Activity activity, String key) {
        super(activity);
        this.activity = activity;
        this.adKey = key;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(activity);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        backView = newTitleButton("返回");
        closeView = newTitleButton("关闭");
        // Hidden until the WebView has history; updateNavigation toggles it.
        closeView.setVisibility(GONE);
        titleView = new TextView(activity);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.BLACK);
        titleBar.addView(backView);
        titleBar.addView(closeView);
        titleBar.addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(titleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(48)));

        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(2)));

        FrameLayout content = new FrameLayout(activity);
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new LandingWebViewClient(this));
        webView.setWebChromeClient(new LandingChromeClient(this));
        webView.setDownloadListener(this);
        content.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        errorView = new TextView(activity);
        errorView.setText("网页加载失败，点击重试");
        errorView.setGravity(Gravity.CENTER);
        errorView.setBackgroundColor(Color.WHITE);
        // Covers the WebView only after onLoadError; a click on it hides it and reloads.
        errorView.setVisibility(GONE);
        errorView.setOnClickListener(this);
        content.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the content all the space left under the title bar and
        // progress bar.
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    private TextView newTitleButton(String text) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(Color.DKGRAY);
        button.setGravity(Gravity.CENTER);
        int padding = DimenUtils.dpToPx(12);
        button.setPadding(padding, 0, padding, 0);
        button.setOnClickListener(this);
        button.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return button;
    }

    private TorchAdResponse getAd() {
        return CacheStore.get(adKey);
    }

    /**
     * 加载落地页地址，加载完成后清掉之前的历史
     */
    void load(String url) {
        // Null or empty urls are ignored, leaving the load state and history unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Set before loadUrl so callbacks for this load already see state 2 and the pending
        // history clear.
        loadState.state = 2;
        loadState.waitingForFinish = true;
        errorView.setVisibility(GONE);
        webView.loadUrl(url);
        TorchAdResponse ad = getAd();
        // Reports are skipped when the ad is no longer in CacheStore; the page still loads.
        if (ad != null) {
            new AdErrorReport(ad.getInfo(), 92, 0, 0).send();
            ad.getData().reportClose();
        }
    }

    void onPageLoaded() {
        // Starts the time window that 132 and 134 send.
        startTime = System.currentTimeMillis();
        TorchAdResponse ad = getAd();
        if (ad == null) {
            return;
        }
        new AdErrorReport(ad.getInfo(), 130, 0, 0).withUrls(currentUrl, previousUrl).send();
        new AdErrorReport(ad.getInfo(), 93, 0, 0).send();
        ad.getData().reportPause();
    }

    void reportUrlEvent(String url, int hasGesture, int isRedirect) {
        TorchAdResponse ad = getAd();
        if (ad != null) {
            new AdErrorReport(ad.getInfo(), 131, 0, 0).withNavigation(currentUrl, url, hasGesture, isRedirect).send();
        }
    }

    /**
     * 有上一页时显示关闭按钮，标题取网页标题
     */
    void updateNavigation() {
        // Close appears only when there is a page to go back to, because otherwise back already
        // closes the page.
        closeView.setVisibility(webView.canGoBack() ? VISIBLE : GONE);
        String title = webView.getTitle();
        titleView.setText(title == null ? "" : title);
    }

    void onLoadError() {
        loadState.state = 4;
        progressBar.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
    }

    /**
     * 返回键和返回按钮：网页能后退则后退，否则关闭页面
     */
    void handleBack() {
        if (webView.canGoBack()) {
            // The error overlay is hidden so the previous page is visible after going back.
            errorView.setVisibility(GONE);
            webView.goBack();
        } else {
            activity.finish();
        }
    }

    void onResumed() {
        webView.onResume();
        // The first resume is the page opening and is not reported; later resumes restart the
        // window and send 133 with -1 as the time.
        if (!firstResume) {
            startTime = System.currentTimeMillis();
            TorchAdResponse ad = getAd();
            if (ad != null) {
                new AdErrorReport(ad.getInfo(), 133, 0, 0).withTime(currentUrl, -1L).send();
            }
        }
        firstResume = false;
    }

    void onPaused() {
        webView.onPause();
        TorchAdResponse ad = getAd();
        if (ad != null) {
            new AdErrorReport(ad.getInfo(), 132, 0, 0).withTime(currentUrl, startTime).send();
        }
    }

    void release() {
        TorchAdResponse ad = getAd();
        if (ad != null) {
            // 134 is sent while currentUrl and startTime are still set; the WebView is then
            // stopped and detached before destroy.
            new AdErrorReport(ad.getInfo(), 134, 0, 0).withTime(currentUrl, startTime).send();
        }
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            handleBack();
        } else if (v == closeView) {
            activity.finish();
        } else if (v == errorView) {
            errorView.setVisibility(GONE);
            webView.reload();
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only apk downloads are handled; any other download started by the page is ignored.
        if (UrlActionUtils.isApkDownload(url, contentDisposition, mimetype)) {
            UrlActionUtils.downloadApk(adKey, url);
        }
    }
}
