package com.ak.torch.plak.request;

import com.ak.worker.task.BaseTask;

// 在后台请求开屏广告
final class OnlineSplashTask extends BaseTask {
    private NativeSplashRequestAdapter adapter;

    OnlineSplashTask(NativeSplashRequestAdapter adapter, String name) {
        // The name identifies the task in the worker.
        super(name, 0);
        this.adapter = adapter;
    }

    @Override
    public final Object call() {
        // call() always returns null, so callers get no result from it.
        NativeSplashRequestAdapter.loadOnlineAd(adapter);
        return null;
    }
}
