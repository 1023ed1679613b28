package com.ak.torch.core.ad;

/**
 * 聚合广告事件回调中带给应用的广告信息
 */
public final class TorchInfo {
    /**
     * 广告源的广告位 id
     */
    public final String adSourceSpaceId;
    /**
     * torch 广告位 id
     */
    public final String torchAdSpaceId;
    /**
     * 广告源 id
     */
    public final int adSourceId;

    /**
     * All fields are final and set only here; the strings are not checked for null.
     */
    public TorchInfo(String adSourceSpaceId, String torchAdSpaceId, int adSourceId) {
        this.adSourceSpaceId = adSourceSpaceId;
        this.torchAdSpaceId = torchAdSpaceId;
        this.adSourceId = adSourceId;
    }
}
