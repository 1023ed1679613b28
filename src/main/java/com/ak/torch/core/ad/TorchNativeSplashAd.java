package com.ak.torch.core.ad;

import com.ak.torch.base.ad.AdData;
import com.ak.torch.base.ad.LinkedImgAd;

import org.json.JSONObject;

/**
 * 开屏广告
 */
public class TorchNativeSplashAd extends TorchNativeAd {

    public TorchNativeSplashAd(AdData nativeAdapter) {
        super(nativeAdapter);
    }

    /**
     * 广告素材
     */
    public JSONObject getContent() {
        // Never null: missing content gives a new empty JSONObject on each call, so changes to it
        // are not kept.
        return check(mNativeAdapter.getContent(), new JSONObject());
    }

    /**
     * 是否带关联图
     */
    public boolean isLinked() {
        // Always false for adapters that are not a LinkedImgAd.
        return mNativeAdapter instanceof LinkedImgAd && ((LinkedImgAd) mNativeAdapter).isLinkedImg();
    }

    /**
     * 关联图地址
     */
    public String getLinkedImage() {
        // Other adapters give an empty string, not null.
        return mNativeAdapter instanceof LinkedImgAd ? ((LinkedImgAd) mNativeAdapter).getLinkedImgUrl() : "";
    }
}
