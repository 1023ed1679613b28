package com.ak.torch.base.strategy;

import com.ak.base.log.Logger;
import com.ak.base.utils.JsonUtils;
import com.ak.torch.base.config.SdkConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求广告位的策略：使用 TorchAd.setMockStrategy 设置的策略，没有时回调 null
 */
public final class StrategyRequester {

    /**
     * 策略结果回调，data 为 null 表示没有策略
     */
    public interface Callback {
        void onStrategy(StrategyData data);
    }

    private String spaceId;
    /**
     * Only logged; it does not affect which strategy is chosen.
     */
    private int displayType;

    public StrategyRequester(String spaceId) {
        this.spaceId = spaceId;
    }

    public final void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    /**
     * Runs synchronously and calls back exactly once, with null when nothing matches.
     */
    public final void request(Callback callback) {
        JSONObject json = SdkConfig.adConfigs.get(spaceId);
        JSONArray array = SdkConfig.cachedArray;
        // 旧接口: 策略数组，按 adspaceid 找到当前广告位的策略
        for (int i = 0; json == null && array != null && i < array.length(); i++) {
            JSONObject item = JsonUtils.getJsonObject(array, i);
            // Null items and items with another adspaceid are skipped.
            if (item != null && spaceId.equals(item.optString("adspaceid"))) {
                json = item;
            }
        }
        Logger.debug("StrategyRequester spaceId: " + spaceId + " displayType: " + displayType + " strategy: " + json);
        callback.onStrategy(json == null ? null : new StrategyData(json));
    }
}
