/*
 * Native ad adapter that also exposes a linked image, taken from the "linkedimg" string in the ad
 * content.
 */
package com.ak.torch.plak.nativead;

import android.text.TextUtils;

import com.ak.torch.base.ad.LinkedImgAd;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.base.strategy.StrategyData.SpaceConfig;

import org.json.JSONObject;

public class LinkedImgNativeAdAdapter extends NativeAdAdapter implements LinkedImgAd {


    public LinkedImgNativeAdAdapter(SpaceConfig info, TorchAdResponse adData) {
        super(info, adData);
    }

    @Override
    public final boolean isLinkedImg() {
        JSONObject jsonObject = getContent();
        // A missing key and an empty string both mean no linked image, because optString falls
        // back to the empty default.
        return !TextUtils.isEmpty(jsonObject.optString("linkedimg", ""));
    }

    @Override
    public final String getLinkedImgUrl() {
        return getContent().optString("linkedimg", "");
    }

    @Override
    public JSONObject getContent() {
        return super.getContent();
    }

}
