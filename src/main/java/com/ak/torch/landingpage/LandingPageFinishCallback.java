package com.ak.torch.landingpage;

/**
 * load() 发起的加载完成后清掉 WebView 的历史：返回键不再回到之前的页面或跳转前的地址
 */
final class LandingPageFinishCallback implements LandingPageView.OnFinishListener {
    private final LandingWebViewClient client;

    LandingPageFinishCallback(LandingWebViewClient client) {
        this.client = client;
    }

    @Override
    public final void onFinish() {
        // Clearing once the load has finished leaves the loaded page as the only history entry.
        client.pageView.webView.clearHistory();
    }
}
