package com.ak.torch.core.loader.express;

import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.request2.AdRequest.AdResponseData;

import java.util.List;

final class AdLoadedNotifier implements Runnable {
    private ExpressAdRequest request;
    private AdResponseData<List<TorchExpressAd>> data;

    AdLoadedNotifier(ExpressAdRequest request, AdResponseData<List<TorchExpressAd>> data) {
        this.request = request;
        this.data = data;
    }

    @Override
    public void run() {
        if (request.loader.listener != null) {
            // Hands over data.data, so data must be non-null.
            request.loader.listener.onAdLoadSuccess(data.data);
        }
    }
}
