package com.ak.torch.base.bean;

import org.json.JSONObject;

/**
 * 广告点击行为(action)
 */
public final class ActionInfo {
    /**
     * Public mutable fields with no defaults: strings stay null and appVc stays 0 until set.
     */
    public String path;
    public String appPkg;
    public String appName;
    public String appMd5;
    public int appVc;
    public JSONObject json;
}
