/*
 * Reads named arrays of tracking and media URLs from the ad JSON held by JsonAdInfo and exposes
 * them through getters. Each getter fills its list once through readStringList and caches it, so
 * repeated calls return the same list instance and any change a caller makes to it persists.
 * getComponentList builds AdResource objects instead of strings. The constructor sets every cache
 * to null, so nothing is parsed until a getter asks for it.
 */
package com.ak.torch.plak.response;

import com.ak.base.utils.JsonUtils;
import com.ak.torch.base.bean.AdResource;
import com.ak.torch.core.cache.JsonAdInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdTagLists extends JsonAdInfo {
    /**
     * Each list is null until its getter first runs; after that it is non-null even when empty, so
     * the array is read only once.
     */
    private List<String> clickUrls;
    private List<String> closeUrls;
    private List<AdResource> componentList;
    private List<String> deeplinkUrls;
    private List<String> downloadUrls;
    private List<String> errorUrls;
    private List<String> exposeUrls;
    private List<String> extraUrls;
    private List<String> failUrls;
    private List<String> finishUrls;
    private List<String> imageUrls;
    private List<String> impressionUrls;
    private List<String> installUrls;
    private List<String> openUrls;
    private List<String> pauseUrls;
    private List<String> reportUrls;
    private List<String> resumeUrls;
    private List<String> startUrls;
    private List<String> successUrls;
    private List<String> trackUrls;
    private List<String> videoUrls;
    private List<String> viewUrls;

    public AdTagLists(JSONObject adInfo) {
        super(adInfo);
        this.imageUrls = null;
        this.videoUrls = null;
        this.clickUrls = null;
        this.impressionUrls = null;
        this.downloadUrls = null;
        this.trackUrls = null;
        this.deeplinkUrls = null;
        this.reportUrls = null;
        this.closeUrls = null;
        this.startUrls = null;
        this.finishUrls = null;
        this.installUrls = null;
        this.componentList = null;
        this.extraUrls = null;
        this.pauseUrls = null;
        this.resumeUrls = null;
        this.openUrls = null;
        this.errorUrls = null;
        this.successUrls = null;
        this.failUrls = null;
        this.viewUrls = null;
        this.exposeUrls = null;
    }

    /**
     * Copies each element of the named array as a string, so numbers come back in their string
     * form, e.g. ["a", 5] gives ["a", "5"]. arr is used without a null check, so this relies on
     * JsonUtils.getJsonArray returning an array even when the field is missing.
     */
    private List<String> readStringList(String field) {
        List<String> result = new ArrayList<String>();
        JSONArray arr = JsonUtils.getJsonArray(this.json, field);
        for (int i = 0; i < arr.length(); i++) {
            result.add(arr.optString(i));
        }
        return result;
    }

    @Override
    public final List<String> getSuccessUrls() {
        if (this.successUrls == null) {
            this.successUrls = readStringList("");
        }
        return this.successUrls;
    }

    @Override
    public final List<String> getFailUrls() {
        if (this.failUrls == null) {
            this.failUrls = readStringList("");
        }
        return this.failUrls;
    }

    @Override
    public final List<String> getImageUrls() {
        if (this.imageUrls == null) {
            this.imageUrls = readStringList("");
        }
        return this.imageUrls;
    }

    @Override
    public final List<String> getVideoUrls() {
        if (this.videoUrls == null) {
            this.videoUrls = readStringList("");
        }
        return this.videoUrls;
    }

    @Override
    public final List<String> getClickUrls() {
        if (this.clickUrls == null) {
            // click_urls is parsed on first request and the same list is returned afterwards.
            this.clickUrls = readStringList("click_urls");
        }
        return this.clickUrls;
    }

    @Override
    public final List<String> getImpressionUrls() {
        if (this.impressionUrls == null) {
            // Impression URLs come from imp_urls and are cached like the other lists.
            this.impressionUrls = readStringList("imp_urls");
        }
        return this.impressionUrls;
    }

    @Override
    public final List<String> getDownloadUrls() {
        if (this.downloadUrls == null) {
            this.downloadUrls = readStringList("");
        }
        return this.downloadUrls;
    }

    @Override
    public final List<String> getTrackUrls() {
        if (this.trackUrls == null) {
            this.trackUrls = readStringList("");
        }
        return this.trackUrls;
    }

    @Override
    public final List<String> getDeeplinkUrls() {
        if (this.deeplinkUrls == null) {
            this.deeplinkUrls = readStringList("");
        }
        return this.deeplinkUrls;
    }

    @Override
    public final List<String> getReportUrls() {
        if (this.reportUrls == null) {
            this.reportUrls = readStringList("");
        }
        return this.reportUrls;
    }

    @Override
    public final List<String> getCloseUrls() {
        if (this.closeUrls == null) {
            // close_urls feeds the close tracking list; an absent field yields an empty list from
            // readStringList, provided getJsonArray returns an empty array.
            this.closeUrls = readStringList("close_urls");
        }
        return this.closeUrls;
    }

    @Override
    public final List<String> getExtraUrls() {
        if (this.extraUrls == null) {
            this.extraUrls = readStringList("");
        }
        return this.extraUrls;
    }

    @Override
    public final List<String> getStartUrls() {
        if (this.startUrls == null) {
            this.startUrls = readStringList("");
        }
        return this.startUrls;
    }

    @Override
    public final List<String> getFinishUrls() {
        if (this.finishUrls == null) {
            this.finishUrls = readStringList("");
        }
        return this.finishUrls;
    }

    @Override
    public final List<String> getInstallUrls() {
        if (this.installUrls == null) {
            this.installUrls = readStringList("");
        }
        return this.installUrls;
    }

    @Override
    public final List<String> getPauseUrls() {
        if (this.pauseUrls == null) {
            this.pauseUrls = readStringList("");
        }
        return this.pauseUrls;
    }

    @Override
    public final List<String> getResumeUrls() {
        if (this.resumeUrls == null) {
            this.resumeUrls = readStringList("");
        }
        return this.resumeUrls;
    }

    @Override
    public final List<String> getOpenUrls() {
        if (this.openUrls == null) {
            this.openUrls = readStringList("");
        }
        return this.openUrls;
    }

    @Override
    public final List<String> getErrorUrls() {
        if (this.errorUrls == null) {
            this.errorUrls = readStringList("");
        }
        return this.errorUrls;
    }

    @Override
    public final List<AdResource> getComponentList() {
        if (this.componentList == null) {
            this.componentList = new ArrayList<AdResource>();
            JSONArray originJsonArray = JsonUtils.getJsonArray(this.json, "");
            for (int i = 0; i < originJsonArray.length(); i++) {
                this.componentList.add(new AdResource(JsonUtils.getJsonObject(originJsonArray, i)));
            }
        }
        return this.componentList;
    }

    @Override
    public final List<String> getViewUrls() {
        if (this.viewUrls == null) {
            this.viewUrls = readStringList("");
        }
        return this.viewUrls;
    }

    @Override
    public final List<String> getExposeUrls() {
        if (this.exposeUrls == null) {
            this.exposeUrls = readStringList("");
        }
        return this.exposeUrls;
    }
}
