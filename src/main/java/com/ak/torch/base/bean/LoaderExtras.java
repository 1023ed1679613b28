package com.ak.torch.base.bean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 加载器上开发者设置的附加请求参数
 */
public final class LoaderExtras {
    private HashMap<String, String> extras = new HashMap<>();
    private HashSet<String> utags = new HashSet<>();
    private HashSet<String> recomTagIds = new HashSet<>();
    private String recomAppName;
    private String recomAppPkg;
    /**
     * Integer.MIN_VALUE marks "not set", so 0 is a valid count of its own.
     */
    private int reqTimes = Integer.MIN_VALUE;
    /**
     * This class has no setter for reqType or platform, so they stay 0 here.
     */
    private int reqType;
    private int platform;

    /**
     * Returns the live map, not a copy; changes by the caller change what getExtraInfo reports.
     */
    public final HashMap<String, String> getExtras() {
        return extras;
    }

    /**
     * Null is ignored. Keys that already exist are overwritten by the new values.
     */
    public final void addExtras(HashMap<String, String> extras) {
        if (extras != null) {
            this.extras.putAll(extras);
        }
    }

    /**
     * 关键词作为 utag 上报
     */
    public final HashSet<String> getUtags() {
        return utags;
    }

    /**
     * Keywords are stored as utags; duplicates collapse because it is a set.
     */
    public final void addKeyWords(HashSet<String> keywords) {
        if (keywords != null) {
            utags.addAll(keywords);
        }
    }

    public final HashSet<String> getRecomTagIds() {
        return recomTagIds;
    }

    public final void addRecomTagIds(HashSet<String> recomTagIds) {
        if (recomTagIds != null) {
            this.recomTagIds.addAll(recomTagIds);
        }
    }

    public final String getRecomAppName() {
        return recomAppName;
    }

    public final void setRecomAppName(String recomAppName) {
        this.recomAppName = recomAppName;
    }

    public final String getRecomAppPkg() {
        return recomAppPkg;
    }

    public final void setRecomAppPkg(String recomAppPkg) {
        this.recomAppPkg = recomAppPkg;
    }

    /**
     * 请求次数，Integer.MIN_VALUE 表示未设置
     */
    public final int getReqTimes() {
        return reqTimes;
    }

    /**
     * The name says index, but it writes reqTimes.
     */
    public final void setAdIndex(int reqTimes) {
        this.reqTimes = reqTimes;
    }

    public final int getReqType() {
        return reqType;
    }

    public final int getPlatform() {
        return platform;
    }

    /**
     * 附加参数的 json 串，用于上报
     */
    public final String getExtraInfo() {
        // An empty map gives "{}".
        return new JSONObject(extras).toString();
    }

    /**
     * Only the three collections are cleared; recomAppName, recomAppPkg and reqTimes keep their
     * values.
     */
    public final void release() {
        extras.clear();
        utags.clear();
        recomTagIds.clear();
    }
}
