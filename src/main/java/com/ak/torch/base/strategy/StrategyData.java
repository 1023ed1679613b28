package com.ak.torch.base.strategy;

import com.ak.base.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告位的请求策略：各平台广告位、结束方式和超时
 */
public final class StrategyData {
    // 未配置时的超时，单位ms
    private static final int DEFAULT_TIMEOUT = 5000;

    public List<SpaceConfig> spaces = new ArrayList<>();
    public JSONArray testIds;
    // 1 先返回先用，2 按优先级，3 按cpm最高
    public int finishSign;
    private int timeOut;

    /**
     * Missing keys fall back to defaults: finish_sign 1, timeout 5000 ms, testids null.
     */
    public StrategyData(JSONObject json) {
        JSONArray array = JsonUtils.getJsonArray(json, "spaces");
        for (int i = 0; i < array.length(); i++) {
            // Each element becomes one platform slot, kept in array order.
            spaces.add(new SpaceConfig(JsonUtils.getJsonObject(array, i)));
        }
        // optJSONArray gives null when "testids" is absent or not an array.
        testIds = json.optJSONArray("testids");
        finishSign = json.optInt("finish_sign", 1);
        timeOut = json.optInt("timeout", DEFAULT_TIMEOUT);
    }

    /**
     * Milliseconds; 5000 when the strategy json has no "timeout".
     */
    public final int getTimeOut() {
        return timeOut;
    }

    /**
     * 一个平台的广告位
     */
    public static final class SpaceConfig {
        // 平台id
        public int placeId;
        public String spaceId;
        public String appKey;
        public int adCount;
        // 请求的位置，同一位置的广告位并发请求
        public int position;
        // 是否按优先级请求
        public boolean enabled;
        public int finishSign;
        // 计算实时cpm所用的广告数
        public int cpmSampleSize;
        // 配置的cpm
        public int configCpm;
        public JSONObject extras;
        private int timeOut;

        /**
         * Absent ints become 0, absent strings "", enabled false, ext null.
         */
        public SpaceConfig(JSONObject json) {
            placeId = json.optInt("plid");
            spaceId = json.optString("spaceid");
            appKey = json.optString("appkey");
            adCount = json.optInt("adnum");
            position = json.optInt("pos");
            enabled = json.optBoolean("enabled");
            // Per-slot values do not inherit the strategy's own finish_sign or timeout; each
            // defaults separately.
            finishSign = json.optInt("finish_sign", 1);
            cpmSampleSize = json.optInt("cpm_sample");
            configCpm = json.optInt("cpm");
            extras = json.optJSONObject("ext");
            // Defaults to 5000 ms, like the strategy-level timeout.
            timeOut = json.optInt("timeout", DEFAULT_TIMEOUT);
        }

        public final int getTimeOut() {
            return timeOut;
        }
    }
}
