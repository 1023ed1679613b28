/*
 * Adapts load results to the loader. Loaded data is unwrapped from the response and errors are
 * passed through, each to a static helper on RewardVideoLoader along with the loader instance.
 */
package com.ak.torch.core.loader.view.reward;

import android.app.Activity;

import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.core.request2.AbstractAdRequest;
import com.ak.torch.core.request2.AdRequest;

final class RewardAdCallback extends AbstractAdRequest<RewardAdData> {
    private RewardVideoLoader rewardLoader;

    RewardAdCallback(RewardVideoLoader rewardLoader, AdRequestParams adInfo, Activity activity) {
        super(adInfo, activity);
        this.rewardLoader = rewardLoader;
    }

    @Override
    public final void onAdLoaded(AdRequest.AdResponseData<RewardAdData> data) {
        // Only the data field of the response is forwarded.
        RewardVideoLoader.dispatchResult(rewardLoader, data.data);
    }

    @Override
    public final void onAdError(int errCode, String errMsg) {
        RewardVideoLoader.dispatchError(rewardLoader, errCode, errMsg);
    }
}
