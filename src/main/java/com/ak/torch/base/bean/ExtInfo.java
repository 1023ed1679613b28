package com.ak.torch.base.bean;

import org.json.JSONObject;

/**
 * 广告推广应用的信息
 */
public final class ExtInfo {
    public String packageName;
    public String appName;
    // 落地页或下载地址
    public String path;
    /**
     * May be null; nothing in this class sets it.
     */
    public JSONObject apkInfo;
}
