package com.ak.torch.base.bean;

import com.ak.base.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按播放进度上报的监测: 播放到 offsetSec 秒时上报 trackUrls
 */
public final class AdResource {
    public int offsetSec;
    public List<String> trackUrls = new ArrayList<>();

    public AdResource(JSONObject json) {
        // optInt gives 0 when "offset" is absent or not a number, so such urls belong to offset 0.
        offsetSec = json.optInt("offset");
        JSONArray urls = JsonUtils.getJsonArray(json, "urls");
        for (int i = 0; i < urls.length(); i++) {
            // Urls keep the order of the array, and duplicates are kept.
            trackUrls.add(urls.optString(i));
        }
    }
}
