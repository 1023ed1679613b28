/*
 * Loads semi-native ads for one ad space tied to an activity. loadAds rejects an uninitialized
 * SDK, then a missing space, then a space that is not ready, each through notifyError. Otherwise
 * it builds a SemiAdRequest, stores it in adLoader and runs a SemiLoadRunnable on TaskRunner;
 * results come back through SemiAdRequest.
 */
package com.ak.torch.core.loader.semi;

import android.app.Activity;

import com.ak.worker.runner.TaskRunner;
import com.ak.base.log.Logger;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.request2.AbstractAdRequest;
import com.ak.torch.shell.base.TorchAdSpace;

import java.lang.ref.WeakReference;
import java.util.List;

public final class SemiNativeAdLoaderImpl implements TorchSemiNativeAdLoader {
    /**
     * Package-visible; destroy leaves it set and clears only the activity reference.
     */
    TorchAdLoaderListener<List<TorchSemiNativeAd>> listener;
    AbstractAdRequest adLoader;
    private TorchAdSpace adSpace;
    private WeakReference<Activity> activityRef;
    private TorchVideoOption videoOption;
    private boolean spaceReady = false;
    private int testAdNum;
    private int testAdType;
    private String testAdSize;

    public SemiNativeAdLoaderImpl(Activity activity, TorchAdLoaderListener<List<TorchSemiNativeAd>> listener, TorchAdSpace adSpace) {
        activityRef = new WeakReference<>(activity);
        this.listener = listener;
        this.adSpace = adSpace;
        // Checked once here. A null space sets spaceReady to false, but loadAds tests for null
        // first so that case reports its own code.
        checkSpaces(adSpace);
    }

    private void checkSpaces(TorchAdSpace... adSpaces) {
        for (int i = 0; i < adSpaces.length; i++) {
            TorchAdSpace adSpace = adSpaces[i];
            if (adSpace == null || !adSpace.isReady()) {
                spaceReady = false;
                return;
            }
        }
        spaceReady = true;
    }

    @Override
    public void loadAds() {
        if (!Core.getInstance().isInitialized()) {
            Logger.info("初始化失败，AppKey为空");
            notifyError(11000018, "初始化失败，AppKey为空");
            return;
        }

        if (adSpace == null) {
            notifyError(11000016, "请添加广告位ID");
            return;
        }

        if (!spaceReady) {
            Logger.info("请求失败，TorchAdSpace不合法");
            notifyError(11000017, "TorchAdSpace不合法");
            return;
        }

        // The activity may already be null here if it was collected or destroy was called. The
        // test values are those set before this call.
        adLoader = new SemiAdRequest(this, new AdRequestParams(3).setAdSpace(adSpace)
                .setAdIndex(11), activityRef.get(), videoOption)
                .setAdNum(testAdNum).setAdType(testAdType).setAdSize(testAdSize);
        // adLoader is assigned before the runnable, which receives this loader, is submitted.
        TaskRunner.execute(new SemiLoadRunnable(this));
    }

    @Override
    public void destroy() {
        activityRef.clear();
    }

    @Override
    public void setTestAdNum(int testAdNum) {
        this.testAdNum = testAdNum;
    }

    @Override
    public void setTestAdType(int testAdType) {
        this.testAdType = testAdType;
    }

    @Override
    public void setTestAdSize(String testAdSize) {
        this.testAdSize = testAdSize;
    }

    void notifyError(int errorCode, String errorMessage) {
        // Every error path, including each check in loadAds, is delivered through this single
        // post.
        TaskRunner.post(new SemiLoadFailNotifier(this, errorCode, errorMessage));
    }

    @Override
    public TorchSemiNativeAdLoader setVideoOption(TorchVideoOption videoOption) {
        this.videoOption = videoOption;
        return this;
    }
}
