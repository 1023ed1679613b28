/*
 * Turns the base request's result and error callbacks into notifier tasks posted to TaskRunner,
 * each built with this request so it can reach the loader's listener.
 */
package com.ak.torch.core.loader.express;

import android.app.Activity;

import com.ak.worker.runner.TaskRunner;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.request2.AbstractAdRequest;
import com.ak.torch.core.request2.AdRequest.AdResponseData;

import java.util.List;

final class ExpressAdRequest extends AbstractAdRequest<List<TorchExpressAd>> {

    final ExpressAdLoaderImpl loader;

    ExpressAdRequest(ExpressAdLoaderImpl loader, AdRequestParams adParams, Activity activity) {
        super(adParams, activity);
        this.loader = loader;
    }

    @Override
    public final void onAdLoaded(AdResponseData<List<TorchExpressAd>> data) {
        // With no listener set, results and errors are dropped and nothing is posted.
        if (loader.listener != null) {
            TaskRunner.post(new AdLoadedNotifier(this, data));
        }
    }

    @Override
    public final void onAdError(int errorCode, String errorMsg) {
        if (loader.listener != null) {
            TaskRunner.post(new AdFailedNotifier(this, errorCode, errorMsg));
        }
    }
}
