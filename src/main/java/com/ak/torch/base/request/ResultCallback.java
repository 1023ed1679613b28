package com.ak.torch.base.request;

import com.ak.torch.base.bean.TorchAdResponse;

import org.json.JSONObject;

import java.util.List;

/**
 * 广告 http 请求的结果回调
 */
public interface ResultCallback {

    /**
     * Successful path; onRequestFailed is the other outcome of a request.
     */
    void onAdsLoaded(List<TorchAdResponse> responses);

    void onExperimentLoaded(JSONObject experiments);

    /**
     * errCode and msg describe why no ads were delivered.
     */
    void onRequestFailed(int errCode, String msg);
}
