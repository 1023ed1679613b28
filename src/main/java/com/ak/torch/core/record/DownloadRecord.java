package com.ak.torch.core.record;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条已下载、等待安装的记录
 */
public final class DownloadRecord {
    public final String packageName;
    public final String adId;
    public final String taskKey;
    public final int id;
    public final long time;

    public DownloadRecord(String packageName, String adId, String taskKey, int id, long time) {
        this.packageName = packageName;
        this.adId = adId;
        this.taskKey = taskKey;
        this.id = id;
        this.time = time;
    }

    JSONObject toJson() throws JSONException {
        // Short key names must stay in step with fromJson.
        return new JSONObject().put("pkg", packageName).put("adid", adId).put("key", taskKey).put("id", id).put("time", time);
    }

    /**
     * Missing fields become empty strings or 0, so a partial record still builds instead of
     * throwing.
     */
    static DownloadRecord fromJson(JSONObject json) {
        return new DownloadRecord(json.optString("pkg"), json.optString("adid"), json.optString("key"),
                json.optInt("id"), json.optLong("time"));
    }
}
