/*
 * Loads one reward video ad for a single ad space and reports what happens to a listener through
 * tasks queued on TaskRunner. The constructor adds two ad sizes to the space and records once
 * whether the space is ready. loadAds then checks in turn that Core is initialized, that a space
 * is present and that it was ready. If all three pass, it builds a RewardAdCallback request with
 * the test settings and runs a RewardLoadTask. Outcomes come back through dispatchResult,
 * dispatchError and onAdCached.
 */
package com.ak.torch.core.loader.view.reward;

import android.app.Activity;

import com.ak.worker.runner.TaskRunner;
import com.ak.base.log.Logger;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.listener.RewordCachedListener;
import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.ad.TorchRewardVideoAd;
import com.ak.torch.core.request2.AbstractAdRequest;
import com.ak.torch.shell.base.TorchAdSpace;

/**
 * RewardVideo loader
 */
public final class RewardVideoLoader implements RewordCachedListener, TorchRewardVideoAdLoader {

    private Activity activity;
    private TorchAdSpace adSpace;
    TorchAdRewordLoaderListener<TorchRewardVideoAd> listener;
    /**
     * Set only by the constructor's checkSpaceReady call, so a space that becomes ready later
     * still fails loadAds.
     */
    private boolean spaceReady = false;
    private int testAdNum;
    private int testAdType;
    private String testAdSize;

    private AdRequestParams adBean;
    AbstractAdRequest request;

    public RewardVideoLoader(Activity activity, TorchAdSpace adSpace, TorchAdRewordLoaderListener<TorchRewardVideoAd> listener) {
        this.activity = activity;
        this.adSpace = adSpace;
        this.listener = listener;

        if (this.adSpace != null) {
            this.adSpace.addAdSize(720, 405);
            this.adSpace.addAdSize(720, 1080);
        }
        // Every loadAds call reuses this one params object, and setScreenOrientation writes into
        // it as well.
        this.adBean = new AdRequestParams(8);
        checkSpaceReady(adSpace);
    }

    /**
     * Lets the helper tasks of this package report an error through the private reportError.
     */
    static void dispatchError(RewardVideoLoader loader, int code, String msg) {
        loader.reportError(code, msg);
    }

    @Override
    public void onAdCached(Object bean) {
        // Throws ClassCastException before any task is posted if the cached bean is not a
        // TorchRewardVideoAd.
        TorchRewardVideoAd rewardVideoAd = (TorchRewardVideoAd) bean;
        TaskRunner.post(new RewardCachedTask(this, rewardVideoAd));
    }

    private void reportError(int code, String msg) {
        TaskRunner.post(new RewardFailTask(this, code, msg));
    }

    private void checkSpaceReady(TorchAdSpace... spaces) {
        // Only index 0 is read, so the first space alone decides the flag; a null space or one
        // that is not ready sets it false.
        for (int i = 0; i <= 0; i++) {
            if (spaces[i] == null || !spaces[i].isReady()) {
                spaceReady = false;
                return;
            }
        }
        spaceReady = true;
    }

    @Override
    public void loadAds() {
        // Each failed check posts a RewardFailTask and returns before a request is built. After
        // destroy, the null space fails the second check, unless Core is not initialized.
        if (!Core.getInstance().isInitialized()) {
            Logger.info("初始化失败，AppKey为空");
            reportError(11000018, "初始化失败，AppKey为空");
            return;
        }
        if (adSpace == null) {
            reportError(11000016, "请添加广告位ID");
            return;
        }
        if (!spaceReady) {
            Logger.info("请求失败，TorchAdSpace不合法");
            reportError(11000017, "TorchAdSpace不合法");
            return;
        }
        // Index 3 is the value AdRequester sends down its reward branch.
        adBean.setAdSpace(adSpace).setAdIndex(3);
        // The request is kept in a field for RewardLoadTask to use. Test settings that were never
        // set pass through as 0, 0 and null.
        request = new RewardAdCallback(this, adBean, activity)
                .setAdNum(testAdNum)
                .setAdType(testAdType)
                .setAdSize(testAdSize);

        TaskRunner.execute(new RewardLoadTask(this));
    }

    @Override
    public void destroy() {
        activity = null;
        listener = null;
        adSpace = null;
        request = null;
    }

    @Override
    public void setTestAdNum(int adNum) {
        testAdNum = adNum;
    }

    @Override
    public void setTestAdType(int adType) {
        testAdType = adType;
    }

    @Override
    public void setTestAdSize(String adSize) {
        testAdSize = adSize;
    }

    @Override
    public void setScreenOrientation(int orientation) {
        adBean.setShowCount(orientation);
    }

    /**
     * Posts the loaded result; statuses other than 1 and 2 are handed straight to the listener.
     */
    static void dispatchResult(RewardVideoLoader loader, RewardAdData result) {
        // RewardLoadedTask is posted for every status, ahead of any status-specific task. The
        // final deliverTo runs on the caller's thread and reads listener, which is null after
        // destroy.
        TaskRunner.post(new RewardLoadedTask(loader, result));
        if (result.getStatus() == 1) {
            TaskRunner.post(new RewardVideoReadyTask(loader, result));
            return;
        }
        if (result.getStatus() == 2) {
            TaskRunner.post(new RewardVideoErrorTask(loader, result));
            return;
        }
        result.deliverTo(loader.listener);
    }
}
