package com.ak.torch.plak.request;

import com.ak.torch.base.bean.AdResult;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.base.request.ResultCallback;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.request2.AdRequest;

import java.util.List;

import org.json.JSONObject;

// 开屏请求的结果：取第一条可用的广告交给回调
final class OnlineSplashCallback implements ResultCallback {
    private NativeSplashRequestAdapter adapter;

    OnlineSplashCallback(NativeSplashRequestAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onAdsLoaded(List<TorchAdResponse> responses) {
        // buildSplashResult decides the outcome; any status other than SUCCESS becomes onAdError
        // with its code and message.
        AdResult<TorchNativeSplashAd> result = NativeSplashRequestAdapter.buildSplashResult(adapter, responses);
        if (result.status == AdResult.Status.SUCCESS) {
            adapter.callback.onAdLoaded(new AdRequest.AdResponseData<>(result.data));
        } else {
            adapter.callback.onAdError(result.code, result.message);
        }
    }

    /**
     * Experiment data is ignored for splash requests.
     */
    @Override
    public final void onExperimentLoaded(JSONObject experiments) {
    }

    @Override
    public final void onRequestFailed(int errCode, String msg) {
        // Request failures are passed on unchanged.
        adapter.callback.onAdError(errCode, msg);
    }
}
