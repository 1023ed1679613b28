/*
 * Reward video ad built on a native ad request. request() delegates to NativeAdRequestAdapter with
 * a RewardResultCallback. onNativeAdLoaded wraps the loaded TorchNativeAd in a RewardAdWrapper and
 * passes a RewardLoadedTask to handleLoaded, and startCaching saves the ad locally through
 * RewardCacheManager. Player callbacks forward to the wrapped ad and then to the matching
 * base-class hooks, and the ad reports ready only after caching succeeds.
 */
package com.ak.torch.plak.request;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.ak.base.log.Logger;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.download.DownloadConfirmHelper;
import com.ak.torch.core.loader.view.reward.AbstractRewardAd;
import com.ak.torch.core.loader.view.reward.RewardAdData;
import com.ak.torch.core.loader.view.reward.RewardAdListener;
import com.ak.torch.core.loader.view.reward.RewardAdWrapper;
import com.ak.torch.core.loader.view.reward.RewardCacheManager;
import com.ak.torch.core.request2.AdRequest;

import java.lang.ref.WeakReference;

public final class RewardAdRequestAdapter extends AbstractRewardAd implements
        RewardAdListener, RewardCacheManager.CacheListener {

    /**
     * Set in onNativeAdLoaded. The show, click, close and video callbacks dereference it, so they
     * expect loading to have finished first.
     */
    RewardAdWrapper rewardAd;

    private int adNum, adType;

    private String adSize;

    /**
     * Set by onCacheSuccess; a cache error leaves it false.
     */
    private boolean cached = false;

    public RewardAdRequestAdapter(AdRequestParams slot,
                                  Activity activity,
                                  AdRequest<RewardAdData> requestCallback,
                                  int adNum, int adType, String adSize) {
        super(slot, activity, requestCallback);
        // Ad index 3 is set on the request params before any request is made.
        adInfo.setAdIndex(3);
        this.adNum = adNum;
        this.adType = adType;
        this.adSize = adSize;
    }

    @Override
    public final void request() {
        new NativeAdRequestAdapter(adInfo,
                new RewardResultCallback(this), adNum, adType, adSize)
                .request();
    }

    @Override
    public final boolean isReadyImpl() {
        // Ready only when cached, wrapped and not yet shown; each failing condition is logged.
        if (cached) {
            if (rewardAd != null) {
                if (!shown) {
                    return true;
                } else {
                    Logger.debug("ak api rewardAd is shown");
                }
            } else {
                Logger.debug("ak api rewardAd is null");
            }
        } else {
            Logger.debug("ak api isCached: " + false);
        }
        return false;
    }

    @Override
    public final void onReward() {
        onRewarded();
    }

    @Override
    public final void onError(final int code, String msg) {
        dispatchError(code, msg);
    }

    @Override
    public final void onShow(View v) {
        rewardAd.ad.onAdShowed(v);
        onShown();
    }

    @Override
    public final void onClick(Activity ctx,
                              View v,
                              Point downPoint,
                              Point upPoint) {
        WeakReference<Activity> actRef = new WeakReference<>(ctx);
        // The click is not forwarded directly. A download confirmation dialog is shown with the
        // ad's action type, app status and title, and RewardClickHandler receives the click
        // details.
        DownloadConfirmHelper.showDownloadDialog(
                actRef,
                rewardAd.ad.getActionType(),
                rewardAd.ad.getAPPStatus(),
                rewardAd.ad.getTitle(),
                new RewardClickHandler(this, ctx, v, downPoint, upPoint));
    }

    @Override
    public final void onClose() {
        rewardAd.ad.onAdClosed();
        onClosed();
    }

    @Override
    public final void onRelease() {
        onCleanup();
    }

    @Override
    public final void onVideoChanged(View view, int status, int progress) {
        rewardAd.ad.onVideoChanged(view, status, progress);
        // Status 85 also marks the reward video as finished, after the wrapped ad has handled the
        // status.
        if (status == 85) {
            onVideoFinished();
        }
    }

    @Override
    public final void onVideoProgress(int progress) {
        rewardAd.ad.updateVideoProgress(progress);
    }

    static void onNativeAdLoaded(RewardAdRequestAdapter adapter, TorchNativeAd ad) {
        // The wrapper takes the current show count from adInfo and uses this adapter as its
        // listener.
        adapter.rewardAd = new RewardAdWrapper(ad, adapter.adInfo.getShowCount(), adapter);
        adapter.handleLoaded(new RewardLoadedTask(adapter, ad));
    }

    static void startCaching(RewardAdRequestAdapter adapter) {
        new RewardCacheManager(adapter.rewardAd.ad, adapter).saveToLocal();
    }

    @Override
    public final void onCacheSuccess() {
        cached = true;
        rewardData.onVideoCached();
    }

    @Override
    public final void onCacheError(int errorCode, String errorMsg) {
        rewardData.onVideoError(errorCode, errorMsg);
    }

    @Override
    public final boolean buildDefNativeAdapter() {
        return false;
    }
}
