/*
 * Routes the result of one semi-native ad request back to its SemiNativeAdLoaderImpl. Loaded ads
 * are wrapped in a SemiLoadSuccessNotifier posted through TaskRunner. Errors go through the
 * loader's notifyError, which posts a SemiLoadFailNotifier the same way.
 */
package com.ak.torch.core.loader.semi;

import android.app.Activity;

import com.ak.worker.runner.TaskRunner;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.request2.AbstractAdRequest;
import com.ak.torch.core.request2.AdRequest.AdResponseData;

import java.util.List;

final class SemiAdRequest extends AbstractAdRequest<List<TorchSemiNativeAd>> {
    private SemiNativeAdLoaderImpl owner;

    SemiAdRequest(SemiNativeAdLoaderImpl outer, AdRequestParams params, Activity activity, TorchVideoOption videoOption) {
        super(params, activity, videoOption);
        owner = outer;
    }

    @Override
    public void onAdLoaded(AdResponseData<List<TorchSemiNativeAd>> data) {
        TaskRunner.post(new SemiLoadSuccessNotifier(owner, data.data));
    }

    @Override
    public void onAdError(int errorCode, String message) {
        owner.notifyError(errorCode, message);
    }
}
