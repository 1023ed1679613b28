package com.ak.torch.base.util;

import com.ak.base.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 构造平台广告位配置(StrategyData.SpaceConfig)的 json
 */
public final class SpaceConfigUtils {

    /**
     * Only spaceid and appkey are set; SpaceConfig defaults cover everything else.
     */
    public static JSONObject create(String spaceId, String appKey) {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "spaceid", spaceId);
        JsonUtils.put(json, "appkey", appKey);
        return json;
    }
}
