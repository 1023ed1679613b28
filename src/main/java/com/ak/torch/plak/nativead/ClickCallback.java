package com.ak.torch.plak.nativead;

import android.app.Activity;

import com.ak.base.http.HttpCallback;
import com.ak.base.http.HttpTask;
import com.ak.base.log.Logger;
import com.ak.torch.common.base.ActionCallBack;
import com.ak.worker.runner.TaskRunner;

/**
 * 点击请求成功后，在主线程执行广告的行为
 */
final class ClickCallback implements HttpCallback, Runnable {
    private final NativeAdAdapter adapter;
    private final Activity activity;
    private final int position;
    private final ActionCallBack callback;

    ClickCallback(NativeAdAdapter adapter, Activity activity, int position, ActionCallBack callback) {
        this.adapter = adapter;
        this.activity = activity;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void onResponse(int statusCode, byte[] data) {
        // Status code and body are ignored: any response triggers the action, which is deferred
        // through TaskRunner instead of running in the HTTP callback.
        TaskRunner.post(this);
    }

    @Override
    public void onStart(HttpTask task) {
    }

    @Override
    public void onStateCode(HttpTask task, int statusCode) {
        // On onStateCode or onError only a log line is written; the ad action is not performed.
        Logger.debug("click request failed: " + statusCode);
    }

    @Override
    public void onError(HttpTask task, Throwable error, String message) {
        Logger.debug("click request error: " + message);
    }

    @Override
    public void run() {
        adapter.performAction(activity, position, callback);
    }
}
