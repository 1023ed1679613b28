/*
 * Mutable bundle of everything one ad load needs: ad space, loader extras, strategy, space config,
 * render and size settings, plus a random request id created in the constructor. The getters for
 * ad space, config and strategy return a new default object when the field is unset, without
 * storing it. copy and clone share the same referenced objects and the same request id.
 */
package com.ak.torch.base.bean;

import com.ak.base.utils.DeviceInfo;
import com.ak.torch.base.strategy.StrategyData;
import com.ak.torch.shell.base.TorchAdSpace;

import org.json.JSONArray;

public final class AdRequestParams {

    private TorchAdSpace adSpace;
    private LoaderExtras config;
    private AdStrategy strategy;
    private StrategyData.SpaceConfig spaceConfig;
    private int adType = -1;
    private int showCount = 0;
    private int adIndex;

    private JSONArray sourceArray;

    /**
     * 标识此次请求的id
     */
    private String requestId;
    /**
     * 此次请求的时间戳
     */
    private long requestTime;

    private ExpressAdSize expressSize;

    private RenderConfig renderConfig;

    /**
     * Delegates to copy, so it has the same shared references and request id.
     */
    @Override
    public final Object clone() {
        return copy();
    }

    /**
     * Each new instance gets a fresh random request id; copy then overwrites it with the source's
     * id.
     */
    public AdRequestParams(int adType) {
        this.adType = adType;
        this.requestId = DeviceInfo.getRandomUuid();
    }

    public final AdRequestParams setAdSpace(TorchAdSpace adSpace) {
        this.adSpace = adSpace;
        return this;
    }

    public final AdRequestParams setConfig(LoaderExtras config) {
        this.config = config;
        return this;
    }

    public final AdRequestParams setStrategy(AdStrategy strategy) {
        this.strategy = strategy;
        return this;
    }

    public final StrategyData.SpaceConfig getSpaceConfig() {
        return spaceConfig;
    }

    public final void setSpaceConfig(StrategyData.SpaceConfig spaceConfig) {
        this.spaceConfig = spaceConfig;
    }

    public final int getShowCount() {
        return showCount;
    }

    public final void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    /**
     * Reads adSpace directly, unlike getAdSpace, so adSpace must already be set.
     */
    public final String getAdSpaceId() {
        return adSpace.getmAdSpaceId();
    }

    /**
     * The ad space's count wins if positive; otherwise the strategy's count is used if positive,
     * else 1. The result is then capped at maxRequest. For example, space 0, strategy 5 and max 3
     * give 3, and space 0, strategy 0 give 1. strategy is read directly here, so it must be set
     * when the space count is not positive.
     */
    public final int getAdNumLimited(int maxRequest) {
        int requestNum;
        if (adSpace.getmAdNum() > 0) {
            requestNum = adSpace.getmAdNum();
        } else if (strategy.getAdNum() <= 0) {
            requestNum = 1;
        } else {
            requestNum = strategy.getAdNum();
        }

        if (requestNum > maxRequest) {
            requestNum = maxRequest;
        }

        return requestNum;
    }

    public final TorchAdSpace getAdSpace() {
        return adSpace == null ? new TorchAdSpace("") : adSpace;
    }

    /**
     * Unlike getStrategy, this has no fallback, so strategy must be set.
     */
    public final int getStrategyType() {
        return strategy.getStrategyType();
    }

    public final LoaderExtras getConfig() {
        return config == null ? new LoaderExtras() : config;
    }

    public final int getAdType() {
        return adType;
    }

    public final AdStrategy getStrategy() {
        return strategy == null ? new AdStrategy() : strategy;
    }

    public final JSONArray getSourceArray() {
        return sourceArray;
    }

    public final void setSourceArray(JSONArray sourceArray) {
        this.sourceArray = sourceArray;
    }

    public final String getRequestId() {
        return requestId;
    }

    public final long getRequestTime() {
        return requestTime;
    }

    public final void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public final int getAdIndex() {
        return adIndex;
    }

    public final AdRequestParams setAdIndex(int adIndex) {
        this.adIndex = adIndex;
        return this;
    }

    public final ExpressAdSize getExpressSize() {
        return expressSize;
    }

    public final void setExpressSize(ExpressAdSize expressSize) {
        this.expressSize = expressSize;
    }

    public final AdRequestParams setRenderConfig(RenderConfig renderConfig) {
        this.renderConfig = renderConfig;
        return this;
    }


    /**
     * Builds the copy through the constructor and then replaces its generated request id with this
     * one's, so the copy reports the same request. The ad space, config, strategy, size, render
     * config and source array are shared references, not duplicated.
     */
    public final AdRequestParams copy() {
        AdRequestParams copy = new AdRequestParams(adType);
        copy.adSpace = adSpace;
        copy.config = config;
        copy.strategy = strategy;
        copy.requestId = requestId;
        copy.requestTime = requestTime;
        copy.adIndex = adIndex;
        copy.expressSize = expressSize;
        copy.renderConfig = renderConfig;
        copy.showCount = showCount;
        copy.sourceArray = sourceArray;
        return copy;
    }
}
