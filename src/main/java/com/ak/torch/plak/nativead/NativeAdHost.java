package com.ak.torch.plak.nativead;

import android.app.Activity;

import com.ak.worker.runner.TaskRunner;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.listener.TorchExpressInteractionListener;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.view.TorchNativeRootView;

import java.lang.ref.WeakReference;

/**
 * 模版广告：一条原生广告和它的半原生包装，由 RenderNativeAdTask 渲染
 */
public final class NativeAdHost implements TorchExpressAd {

    /**
     * Package-level fields so RenderNativeAdTask can read them.
     */
    TorchNativeAd adapter;
    TorchSemiNativeAd semiNativeAd;
    /**
     * Weak so the ad does not keep the Activity alive.
     */
    WeakReference<Activity> activityRef;
    ExpressAdSize adSize;
    TorchExpressInteractionListener<TorchExpressAd> listener;
    TorchNativeRootView rootView;

    public NativeAdHost(WeakReference<Activity> activityRef, TorchNativeAd adapter, TorchSemiNativeAd semiNativeAd, ExpressAdSize adSize) {
        this.activityRef = activityRef;
        this.adapter = adapter;
        this.semiNativeAd = semiNativeAd;
        this.adSize = adSize;
    }

    @Override
    public void setInteractionListener(TorchExpressInteractionListener<TorchExpressAd> listener) {
        this.listener = listener;
    }

    @Override
    public void render() {
        // Rendering is posted through TaskRunner, so render returns before the view exists.
        TaskRunner.post(new RenderNativeAdTask(this));
    }

    @Override
    public int getZjs() {
        // Both getters delegate to semiNativeAd.
        return semiNativeAd.getZjs();
    }

    @Override
    public AdInfo getTk() {
        return semiNativeAd.getTk();
    }
}
