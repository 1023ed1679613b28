/*
 * Describes one ad request. It keeps each value both as a field and in a JSONObject mirror that
 * uses the same keys, so the mirror can be embedded in a response and later read back by the JSON
 * constructor. One constructor parses the mirror with defaults for missing keys. The other builds
 * it from arguments. markCached and markDlSource change a field and its mirror key together, so
 * the two stay in step.
 */
package com.ak.torch.base.bean;

import com.ak.base.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdRequestMeta {

    private String appKey;
    private String torchSpaceId;
    private String adSpaceId;
    private String reqId;
    private long createTime;
    private int index;
    private JSONArray testIds;
    private long loadTime;
    private int adType;
    private int cacheType;
    private int displayType;
    private int dlSourceFrom;
    private JSONObject json;

    /**
     * With a null argument every field keeps its Java default: adType and displayType are 0 and
     * json is null. With a non-null object that lacks those keys, they default to 3 and 4.
     */
    public AdRequestMeta(JSONObject json) {
        if (json != null) {
            this.appKey = json.optString("appkey", "");
            this.torchSpaceId = json.optString("torchspaceid", "");
            this.adSpaceId = json.optString("adspaceid", "");
            this.reqId = json.optString("reqid", "");
            this.createTime = json.optLong("createtime", 0);
            this.loadTime = json.optLong("loadtime", 0);
            this.index = json.optInt("index", 0);
            // Null when the key is absent or does not hold an array.
            this.testIds = json.optJSONArray("testId");
            this.adType = json.optInt("adtype", 3);
            this.displayType = json.optInt("displaytype", 4);
            this.cacheType = json.optInt("cacheType", 0);
            this.dlSourceFrom = json.optInt("dl_source_from", 0);
            // The caller's object is kept, not copied, so markCached and markDlSource write into
            // it.
            this.json = json;
        }
    }

    /**
     * Note that loadTime comes before createTime in the argument order. cacheType starts at 0, and
     * dlSourceFrom stays 0 because no argument sets it. Every key read by the JSON constructor is
     * written to the new mirror.
     */
    public AdRequestMeta(String appKey, String torchSpaceId, String adSpaceId, String reqId, long loadTime, long createTime, int index,
                         int adType, int displayType, JSONArray testIds) {
        this.appKey = appKey;
        this.torchSpaceId = torchSpaceId;
        this.adSpaceId = adSpaceId;
        this.reqId = reqId;
        this.loadTime = loadTime;
        this.createTime = createTime;
        this.adType = adType;
        this.index = index;
        this.cacheType = 0;
        this.displayType = displayType;
        this.testIds = testIds;

        this.json = new JSONObject();
        JsonUtils.put(this.json, "appkey", this.appKey);
        JsonUtils.put(this.json, "torchspaceid", this.torchSpaceId);
        JsonUtils.put(this.json, "adspaceid", this.adSpaceId);
        JsonUtils.put(this.json, "reqid", this.reqId);
        JsonUtils.put(this.json, "createtime", this.createTime);
        JsonUtils.put(this.json, "loadtime", this.loadTime);
        JsonUtils.put(this.json, "index", this.index);
        JsonUtils.put(this.json, "adtype", this.adType);
        JsonUtils.put(this.json, "testId", this.testIds);
        JsonUtils.put(this.json, "displaytype", this.displayType);
        JsonUtils.put(this.json, "cacheType", this.cacheType);
        JsonUtils.put(this.json, "dl_source_from", this.dlSourceFrom);
    }

    public final String getAppKey() {
        return appKey;
    }

    public final String getTorchSpaceId() {
        return torchSpaceId;
    }

    public final String getReqId() {
        return reqId;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final int getIndex() {
        return index;
    }

    public final String getAdSpaceId() {
        return adSpaceId;
    }

    public final JSONArray getTestIds() {
       return testIds;
    }

    public final int getAdType() {
        return adType;
    }

    public final int getCacheType() {
        return cacheType;
    }

    /**
     * Updates the mirror too, so a meta rebuilt from getJson reports cacheType 1.
     */
    public final void markCached() {
        this.cacheType = 1;
        JsonUtils.put(this.json, "cacheType", this.cacheType);
    }

    public final long getLoadTime() {
        return loadTime;
    }

    public final int getDisplayType() {
        return displayType;
    }

    public final int getDlSourceFrom() {
        return dlSourceFrom;
    }

    /**
     * Writes 1 to both the field and the mirror key, as markCached does.
     */
    public final void markDlSource() {
        this.dlSourceFrom = 1;
        JsonUtils.put(this.json, "dl_source_from", this.dlSourceFrom);
    }

    /**
     * When json is null a fresh empty object is returned each time and not stored, so writes to it
     * are lost.
     */
    public final JSONObject getJson() {
        return json == null ? new JSONObject() : json;
    }
}
