package com.ak.torch.click.request;

import com.ak.base.http.HttpCallback;
import com.ak.base.http.HttpExecutor;
import com.ak.base.http.HttpGetTask;
import com.ak.base.http.HttpRequest;
import com.ak.base.log.Logger;
import com.ak.torch.base.bean.TorchAdResponse;

import java.util.List;

/**
 * 点击请求：请求广告的点击地址，结果交给回调
 */
public final class ClickRequest {
    /**
     * Used only for logging the ad id.
     */
    private final TorchAdResponse response;
    private final List<String> urls;
    private HttpCallback callback;

    public ClickRequest(TorchAdResponse response, List<String> urls) {
        this.response = response;
        this.urls = urls;
    }

    public void setCallback(HttpCallback callback) {
        this.callback = callback;
    }

    /**
     * Each URL gets its own GET with no body; the callback may fire once per URL.
     */
    public void start() {
        for (String url : urls) {
            Logger.debug("click request: " + response.getData().getAdId() + " " + url);
            // All tasks share the callback set before start; setting it later has no effect.
            HttpExecutor.getInstance().execute(new HttpGetTask(new HttpRequest(url, (byte[]) null)).setCallback(callback));
        }
    }
}
