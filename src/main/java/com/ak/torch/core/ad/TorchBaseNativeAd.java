package com.ak.torch.core.ad;

import android.graphics.Point;
import android.view.View;

import com.ak.base.log.Logger;
import com.ak.torch.base.ad.AdData;

import org.json.JSONObject;

/**
 * 原生广告的公共部分：持有广告适配器
 */
public abstract class TorchBaseNativeAd {

    protected AdData mNativeAdapter;

    public TorchBaseNativeAd(AdData nativeAdapter) {
        this.mNativeAdapter = nativeAdapter;
    }

    /**
     * Only logs and never throws, so the click goes ahead even with a null view or missing points.
     */
    protected void checkArgs(View view, Point downPoint, Point upPoint) {
        if (view == null) {
            Logger.info("广告点击：传入的view不能为空");
        }
        if (downPoint == null || upPoint == null) {
            Logger.debug("广告点击：未传入点击坐标");
        }
    }

    /**
     * Falls back to def only on null, e.g. check(null, "") gives "".
     */
    protected static <T> T check(T value, T def) {
        return value == null ? def : value;
    }

    public String getKey() {
        // Every getter goes through the adapter, so a null adapter from the constructor throws
        // NullPointerException here.
        return mNativeAdapter.getKey();
    }

    public JSONObject getAPPInfo() {
        return mNativeAdapter.getAPPInfo();
    }

    public int getAPPStatus() {
        return mNativeAdapter.getAPPStatus();
    }

    public int getActionType() {
        return mNativeAdapter.getActionType();
    }

    /**
     * 平台的广告位id
     */
    public String getAdSourceSpaceId() {
        return mNativeAdapter.getAdSpaceId();
    }

    /**
     * torch 广告位id
     */
    public String getTorchAdSpaceId() {
        // Goes through getTkBean(), so it also needs the adapter's tk bean to be non-null.
        return mNativeAdapter.getTkBean().getSpaceId();
    }
}
