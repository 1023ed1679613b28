package com.ak.torch.base.util;

import android.webkit.WebResourceRequest;

/**
 * 媒体自己的 WebView 打开广告落地页时使用：在 WebViewClient / WebChromeClient / Activity 的对应回调里调用，
 * SDK 处理落地页内的行为（下载、拨号、deeplink）并上报页面事件
 */
public interface InnerActionUtil {

    /**
     * @param needReturned true 时只上报，不处理这个地址
     * @return true 表示 SDK 已处理，WebView 不需再加载
     */
    boolean shouldOverrideUrlLoading(String url, boolean needReturned);

    /**
     * Same contract as the String overload, for the WebResourceRequest callback.
     */
    boolean shouldOverrideUrlLoading(WebResourceRequest request, boolean needReturned);

    void onPageStarted(String url);

    void onPageFinished();

    void onDownloadStart(String url, String contentDisposition, String mimeType);

    /**
     * WebView 加载落地页地址时调用
     */
    void loadUrl(String url);

    void onResume();

    void onPause();

    /**
     * Call from the host's onDestroy so the SDK stops handling this page.
     */
    void onDestroy();
}
