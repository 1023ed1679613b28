package com.ak.torch.base.bean;

import org.json.JSONObject;

/**
 * 解析后的广告数据，由各平台的响应解析实现
 */
public interface AdData {

    /**
     * 广告缓存的key
     */
    String getKey();

    /**
     * 广告的交互类型（落地页、下载等）
     */
    int getInteractionType();

    /**
     * Where a click leads; setActionInfo replaces it on this ad.
     */
    ActionInfo getActionInfo();

    void setActionInfo(ActionInfo actionInfo);

    NativeAdMaterial getAdInfoBean();

    ComponentInfo getComponentInfo();

    /**
     * 平台id
     */
    int getSourceType();

    String getAdId();

    int getDspId();

    boolean isDetect();

    boolean hasExtraKey();

    String getComponentText();

    /**
     * 有效日期 yyyy-MM-dd
     */
    String getValidDate();

    /**
     * 下载任务的key
     */
    String getDownloadKey();

    int getAdType();

    int getTemplateType();

    boolean isReserved();

    AdNativeFields getNativeFields();

    JSONObject getDspJson();

    String getDeepLink();

    boolean isAutoActivate();

    boolean isAutoInstall();

    // 以下为广告信息（AdInfo）的来源
    boolean isFromCache();

    JSONObject getParams();

    boolean isSkipped();

    /**
     * 点击类型
     */
    int getPriority();

    String getText();

    String getTitle();

    String getTag();

    String getClickUrl();

    /**
     * 推广应用的信息
     */
    ExtInfo getAppInfo();

    /**
     * ecpm
     */
    int getEcpm();

    int getCacheFlag();

    int getPreDownload();

    boolean isStrictExposure();

    boolean isVideoTrackEnabled();

    // 以下为各事件的平台监测上报
    void reportResult(boolean isSuccess, int errCode, String errMsg);

    /**
     * Reports a download event; the status value is passed as given. setDownloadStartState further
     * down takes the same kind of value.
     */
    void reportDownloadStart(int downStatus);

    void reportDownloadFinish(int downStatus);

    void reportInstallStart(int installStatus);

    void reportDisplay();

    void reportClick();

    void reportOpen();

    void reportClose();

    void reportFailure(int errCode);

    void reportPause();

    void reportResume();

    String replaceMacros(String url);

    // 以下为下载类广告的状态
    /**
     * 1 可下载（下载类广告，还没有安装），2 已安装，3 已激活，其余广告为 0
     */
    int getStatus();

    /**
     * Further down: the status goes to 2 once installed and 3 once activated, as getStatus
     * describes.
     */
    void markInstalled();

    void markActivated();

    void setDownloadStartState(int downStatus);

    void setDownloadFinishState(int downStatus);

    /**
     * 1 时下载事件回调开发者设置的 ApkListener
     */
    int getListenerType();

    void setListenerType(int listenerType);
}
