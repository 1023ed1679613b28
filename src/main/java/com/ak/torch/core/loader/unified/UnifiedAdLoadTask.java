/*
 * Adapts the shared ad request to this loader. AbstractAdRequest drives the request built in
 * loadAds, and its two outcomes are routed back to the owning UnifiedNativeAdLoaderImpl.
 */
package com.ak.torch.core.loader.unified;

import android.app.Activity;

import com.ak.worker.runner.TaskRunner;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.listener.TorchAdUnifiedEventListener;
import com.ak.torch.core.ad.TorchUnifiedNativeAd;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.request2.AbstractAdRequest;
import com.ak.torch.core.request2.AdRequest;

import java.util.List;

final class UnifiedAdLoadTask extends AbstractAdRequest<List<TorchUnifiedNativeAd>> {
    private UnifiedNativeAdLoaderImpl owner;

    UnifiedAdLoadTask(UnifiedNativeAdLoaderImpl owner, AdRequestParams params, Activity activity, TorchVideoOption videoOption, TorchAdUnifiedEventListener listener) {
        super(params, activity, videoOption, listener);
        this.owner = owner;
    }

    @Override
    public final void onAdError(int code, String message) {
        // Errors go through the owner's reportError, the same path loadAds uses for its own
        // checks.
        this.owner.reportError(code, message);
    }

    @Override
    public final void onAdLoaded(AdRequest.AdResponseData<List<TorchUnifiedNativeAd>> response) {
        // Only response.data, the ad list, reaches LoadSuccessTask, which is posted through
        // TaskRunner rather than run here.
        TaskRunner.post(new LoadSuccessTask(this.owner, response.data));
    }
}
