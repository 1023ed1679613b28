package com.ak.torch.core.cache2;

import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.plak.response.NativeAdItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从缓存的 json 还原广告（json 中的 torchext 为请求信息）
 */
final class AdResponseParser {

    private AdResponseParser() {
    }

    /**
     * The ad is built from json alone; a JSONException from NativeAdItem reaches the caller.
     */
    static TorchAdResponse parse(String adKey, JSONObject json) throws JSONException {
        return new NativeAdItem(json);
    }
}
