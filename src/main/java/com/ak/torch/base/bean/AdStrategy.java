package com.ak.torch.base.bean;

/**
 * 本次请求所用平台的广告位信息
 */
public final class AdStrategy {
    private String appKey;
    // 平台id
    private int placeId;
    // 平台的广告位id
    private String spaceId;
    private int adCount;

    public final String getAppKey() {
        return appKey;
    }

    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * The getter name differs from the field: this returns placeId, the platform id.
     */
    public final int getStrategyType() {
        return placeId;
    }

    public final void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    public final String getSpaceId() {
        return spaceId;
    }

    public final void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    /**
     * Reads adCount, written by setAdCount.
     */
    public final int getAdNum() {
        return adCount;
    }

    public final void setAdCount(int adCount) {
        this.adCount = adCount;
    }
}
