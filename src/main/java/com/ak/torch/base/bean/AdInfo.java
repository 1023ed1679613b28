/*
 * Holds one ad's identity, ranking and creative material, filled either by fromRequest from
 * request parameters or by chaining the fluent setters, each of which returns this. The getters
 * for ExtInfo, ExtraConfig, params and clickUrl lazily store a default, so callers always get a
 * non-null value, and changes to a returned object change this AdInfo. getText derives a digest
 * from the NativeAdMaterial and caches it, so setMaterial must come before the first getText while
 * no text is set.
 */
package com.ak.torch.base.bean;

import android.text.TextUtils;

import com.ak.base.digest.Md5Util;
import com.ak.base.utils.TimeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdInfo {

    private int adFormat;
    private String spaceId;
    private String posId;
    private String reqToken;

    private String title;
    private String reqId;
    private String text;
    private String tag;
    private JSONObject params;

    private ExtInfo extInfo;
    private ExtraConfig extraConfig;
    private NativeAdMaterial material;
    /**
     * Stays -1 until setPriority is called.
     */
    private int priority = -1;
    private int sortOrder = 0;
    private boolean skipped = false;
    private long timestamp;
    private long requestTime;
    private JSONArray testIdArray;
    private int subType = 0;

    private String downloadUrl;

    private int ecpm;
    private String clickUrl;
    private boolean fromCache;
    private int rank;
    private int status;

    /**
     * The last argument is stored as the initial status; markFinished later overwrites it with 6.
     */
    public AdInfo(String posId, String spaceId, String reqToken,
                  int adFormat, int rank, boolean fromCache, int adIndex) {
        this.posId = posId;
        this.spaceId = spaceId;
        this.reqToken = reqToken;
        this.adFormat = adFormat;
        this.rank = rank;
        this.fromCache = fromCache;
        this.status = adIndex;
    }

    public final boolean isFromCache() {
        return fromCache;
    }

    public final int getRank() {
        return rank;
    }

    public final String getPosId() {
        return posId;
    }

    public final String getSpaceId() {
        return spaceId;
    }

    public final String getReqToken() {
        return reqToken;
    }

    public final int getAdFormat() {
        return adFormat;
    }

    public final String getTitle() {
        return title;
    }

    public final AdInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public final String getReqId() {
        return reqId;
    }

    public final AdInfo setReqId(String reqId) {
        this.reqId = reqId;
        return this;
    }

    /**
     * The first call with no text derives it once: the material's title if non-empty, else its
     * content image URL, hashed with Md5Util.md5; if both are empty it stores "" unhashed. For
     * example, title "A" gives md5("A"). The result is cached, so later material changes do not
     * affect it.
     */
    public final String getText() {
        if (text == null) {
            if (!TextUtils.isEmpty(material.getTitle())) {
                text = material.getTitle();
            } else if (!TextUtils.isEmpty(material.getContentImg())) {
                text = material.getContentImg();
            }

            // Reached with null only when both material fields were empty.
            if (text == null) {
                text = "";
            } else {
                text = Md5Util.md5(text);
            }
        }
        return text;
    }

    /**
     * A non-null value is returned by getText as is, without hashing; passing null lets getText
     * derive it again on its next call.
     */
    public final AdInfo setText(String text) {
        this.text = text;
        return this;
    }

    public final String getTag() {
        return tag;
    }

    public final AdInfo setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * True returns the material JSON as received; false returns the working copy, whose media URLs
     * may be replaced by local file paths.
     */
    public final JSONObject getJson(boolean original) {
        return material.getJson(original);
    }

    public final AdInfo setMaterial(NativeAdMaterial material) {
        this.material = material;
        return this;
    }

    /**
     * The new instance is stored, so edits made through the returned object persist.
     */
    public final ExtInfo getExtInfo() {
        if (extInfo == null) {
            extInfo = new ExtInfo();
        }
        return extInfo;
    }

    public final AdInfo setExtInfo(ExtInfo extInfo) {
        this.extInfo = extInfo;
        return this;
    }

    public final int getPriority() {
        return priority;
    }

    public final AdInfo setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public final ExtraConfig getExtraConfig() {
        if (extraConfig == null) {
            extraConfig = new ExtraConfig();
        }
        return extraConfig;
    }

    public final AdInfo setExtraConfig(ExtraConfig extraConfig) {
        this.extraConfig = extraConfig;
        return this;
    }

    /**
     * Same lazy default as getExtInfo: the empty object is stored and later puts are kept.
     */
    public final JSONObject getParams() {
        if (params == null) {
            params = new JSONObject();
        }
        return params;
    }

    public final AdInfo setParams(JSONObject params) {
        this.params = params;
        return this;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }


    public final AdInfo setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public final int getSortOrder() {
        return sortOrder;
    }

    public final AdInfo setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
        return this;
    }

    public final boolean isSkipped() {
        return skipped;
    }

    public final AdInfo setSkipped(boolean skipped) {
        this.skipped = skipped;
        return this;
    }

    /**
     * Replaces the status taken from the constructor's last argument.
     */
    public final void markFinished() {
        status = 6;
    }

    public final int getStatus() {
        return status;
    }

    public final int getSubType() {
        return subType;
    }

    public final AdInfo setSubType(int subType) {
        this.subType = subType;
        return this;
    }

    public final JSONArray getTestIdArray() {
        return testIdArray;
    }

    public final AdInfo setTestIdArray(JSONArray testIdArray) {
        this.testIdArray = testIdArray;
        return this;
    }

    public final int getEcpm() {
        return ecpm;
    }

    public final AdInfo setEcpm(int ecpm) {
        this.ecpm = ecpm;
        return this;
    }

    public final long getRequestTime() {
        return requestTime;
    }

    public final AdInfo setRequestTime(long requestTime) {
        this.requestTime = requestTime;
        return this;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * A null click URL is turned into "" and stored, so callers never get null.
     */
    public final String getClickUrl() {
        if (clickUrl == null) {
            clickUrl = "";
        }
        return clickUrl;
    }

    public final AdInfo setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
        return this;
    }

    /**
     * Maps the strategy's app key to posId, the request's ad space id to spaceId and the
     * strategy's space id to reqToken. Rank is 0 and fromCache is false; the request's ad index
     * becomes the status. getAdSpaceId and getStrategyType read adSpace and strategy directly, so
     * both must be set. The request time is copied and the timestamp is the current time.
     */
    public static AdInfo fromRequest(AdRequestParams requestParams) {
        String adSpace = requestParams.getStrategy().getAppKey();
        String torchSpaceId = requestParams.getAdSpaceId();
        String reqToken = requestParams.getStrategy().getSpaceId();
        AdInfo adInfo = new AdInfo(adSpace, torchSpaceId, reqToken,
                requestParams.getStrategyType(), 0, false, requestParams.getAdIndex());
        adInfo.requestTime = requestParams.getRequestTime();
        adInfo.timestamp = TimeUtils.now();
        return adInfo;
    }
}
