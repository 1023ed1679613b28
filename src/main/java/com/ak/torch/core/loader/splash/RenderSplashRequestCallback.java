/*
 * Handles the response to a render-splash request for RenderSplashAdLoaderImpl. On success it
 * records on the owner whether the ad is linked, and keeps the cache for the ad space in step: a
 * linked response is saved under the ad space id, and any other response removes that entry. It
 * then posts a loaded task through TaskRunner. Errors post a failed task. Both paths post only
 * when the owner has a listener.
 */
package com.ak.torch.core.loader.splash;

import android.app.Activity;

import com.ak.worker.runner.TaskRunner;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.base.listener.TorchAdViewListener;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.cache2.CacheStore;
import com.ak.torch.core.request2.AbstractAdRequest;

import java.io.IOException;

final class RenderSplashRequestCallback extends AbstractAdRequest<TorchNativeSplashAd> {
    final RenderSplashAdLoaderImpl owner;

    RenderSplashRequestCallback(RenderSplashAdLoaderImpl outer, AdRequestParams adRequestParams, Activity activity, TorchAdViewListener renderAdViewListener) {
        super(adRequestParams, activity, renderAdViewListener);
        owner = outer;
    }

    @Override
    public final void onAdLoaded(AdResponseData<TorchNativeSplashAd> requestData) {
        TorchNativeSplashAd splashAd = requestData.data;
        // linked is set before the task is posted, so code run by the task sees the value for this
        // response.
        if (splashAd.isLinked()) {
            owner.linked = true;
            // Saving is skipped when there is no adapter or response bean; a failed write is only
            // printed and the load still goes on.
            if (splashAd.getINativeAdapter() != null && splashAd.getINativeAdapter().getAdBean() != null) {
                TorchAdResponse adResponseBean = splashAd.getINativeAdapter().getAdBean();
                try {
                    CacheStore.saveToFile(owner.adSpace.getmAdSpaceId(), adResponseBean);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            owner.linked = false;
            // A response that is not linked removes any earlier cached response for this ad space.
            CacheStore.remove(owner.adSpace.getmAdSpaceId());
        }
        if (this.owner.listener != null) {
            TaskRunner.post(new RenderSplashLoadedTask(this, splashAd));
        }
    }

    @Override
    public final void onAdError(int code, String errorMsg) {
        if (this.owner.listener != null) {
            TaskRunner.post(new RenderSplashFailedTask(this, code, errorMsg));
        }
    }
}
