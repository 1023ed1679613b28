/*
 * Public entry for loading unified native ads for one ad space. The constructor keeps a weak
 * activity reference and validates the space. loadAds then checks core initialization and that
 * validation, builds a UnifiedAdLoadTask into loadTask, and submits a LoadAdsCallable that runs
 * it. Errors from these checks or from the request go through reportError, which posts a
 * ReportErrorTask. The video option, test settings and event listener must be set before loadAds
 * to be part of the request.
 */
package com.ak.torch.core.loader.unified;

import android.app.Activity;

import com.ak.base.log.Logger;
import com.ak.worker.runner.TaskRunner;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.listener.TorchAdUnifiedEventListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.ad.TorchInfo;
import com.ak.torch.core.ad.TorchUnifiedNativeAd;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.request2.AbstractAdRequest;
import com.ak.torch.shell.base.TorchAdSpace;

import java.lang.ref.WeakReference;
import java.util.List;

public final class UnifiedNativeAdLoaderImpl implements TorchUnifiedNativeAdLoader {
    AbstractAdRequest loadTask;
    private WeakReference<Activity> activityRef;
    private TorchAdSpace adSpace;
    TorchAdLoaderListener<List<TorchUnifiedNativeAd>> loaderListener;
    private boolean adsReady = false;
    private TorchVideoOption videoOption;
    private int testAdNum;
    private int testAdType;
    private String testAdSize;
    private TorchAdUnifiedEventListener<TorchInfo> unifiedEventListener;

    public UnifiedNativeAdLoaderImpl(Activity activity, TorchAdLoaderListener<List<TorchUnifiedNativeAd>> loaderListener, TorchAdSpace torchAdSpaces) {
        this.adSpace = torchAdSpaces;
        this.activityRef = new WeakReference<>(activity);
        this.loaderListener = loaderListener;
        this.checkAdSpaces(torchAdSpaces);
    }

    /**
     * Sets adsReady from the first element only, because the loop bound admits index 0 alone; this
     * matches the single space the constructor passes. A null space, or one whose isReady is
     * false, leaves adsReady false.
     */
    private void checkAdSpaces(TorchAdSpace... torchAdSpaces) {
        for (int i = 0; i <= 0; ++i) {
            TorchAdSpace adSpace = torchAdSpaces[i];
            if (adSpace == null || !adSpace.isReady()) {
                this.adsReady = false;
                return;
            }
        }
        this.adsReady = true;
    }

    @Override
    public final TorchUnifiedNativeAdLoader setVideoOption(TorchVideoOption videoOption) {
        this.videoOption = videoOption;
        return this;
    }

    @Override
    public final void setTestAdNum(int testAdNum) {
        this.testAdNum = testAdNum;
    }

    @Override
    public final void setTestAdType(int testAdType) {
        this.testAdType = testAdType;
    }

    @Override
    public final void setTestAdSize(String testAdSize) {
        this.testAdSize = testAdSize;
    }

    @Override
    public final TorchUnifiedNativeAdLoader setTorchAdUnifiedEventListener(TorchAdUnifiedEventListener<TorchInfo> unifiedEventListener) {
        this.unifiedEventListener = unifiedEventListener;
        return this;
    }

    @Override
    public final void loadAds() {
        // Initialization is checked before ad-space validity, so when both fail only the
        // initialization error is reported.
        if (!Core.getInstance().isInitialized()) {
            Logger.info("初始化失败，AppKey为空");
            this.reportError(11000018, "初始化失败，AppKey为空");
        } else if (!this.adsReady) {
            Logger.info("请求失败，TorchAdSpace不合法");
            this.reportError(11000017, "TorchAdSpace不合法");
        } else {
            // Test settings stay 0, 0 and null if their setters were never called. The activity
            // may already be null here, because only a weak reference is held and destroy clears
            // it.
            this.loadTask = (new UnifiedAdLoadTask(this, new AdRequestParams(3).setAdSpace(this.adSpace).setAdIndex(15), this.activityRef.get(), this.videoOption, this.unifiedEventListener)).setAdNum(this.testAdNum).setAdType(this.testAdType).setAdSize(this.testAdSize);
            // The callable reads loadTask only when it runs, so a second loadAds before then
            // replaces loadTask and both submissions run the newer request.
            TaskRunner.submit(new LoadAdsCallable(this));
        }
    }

    final void reportError(int code, String message) {
        TaskRunner.post(new ReportErrorTask(this, code, message));
    }

    @Override
    public final void destroy() {
        // Only the weak activity reference is cleared; a later loadAds would hand the request a
        // null activity.
        this.activityRef.clear();
    }
}
