package com.ak.torch.base.bean;

import java.util.List;

/**
 * 广告的各类监测地址
 */
public interface AdNativeFields {

    /**
     * Each getter returns that event's tracking urls for this ad.
     */
    List<String> getSuccessUrls();

    List<String> getFailUrls();

    List<String> getImageUrls();

    List<String> getVideoUrls();

    List<String> getClickUrls();

    List<String> getImpressionUrls();

    List<String> getDownloadUrls();

    List<String> getTrackUrls();

    List<String> getDeeplinkUrls();

    List<String> getReportUrls();

    List<String> getCloseUrls();

    List<String> getExtraUrls();

    List<String> getStartUrls();

    List<String> getFinishUrls();

    List<String> getInstallUrls();

    List<String> getPauseUrls();

    List<String> getResumeUrls();

    List<String> getOpenUrls();

    List<String> getErrorUrls();

    List<String> getViewUrls();

    List<String> getExposeUrls();

    /**
     * Entries are AdResource: an offset in seconds plus its track urls, the same type
     * getAdResources returns.
     */
    List<AdResource> getComponentList();

    // 以下为 JsonAdInfo 的通用字段
    List<AdResource> getAdResources();

    /**
     * The StringList getters keep their numbered names.
     */
    List<String> getStringList1();

    List<String> getStringList2();

    List<String> getStringList3();

    List<String> getStringList4();

    List<String> getStringList5();

    List<String> getStringList6();

    List<String> getStringList7();

    List<String> getStringList8();

    List<String> getStringList9();

    List<String> getStringList10();

    List<String> getStringList11();

    List<String> getStringList12();

    List<String> getStringList13();

    List<String> getStringList14();

    List<String> getStringList15();

    List<String> getStringList16();

    List<String> getStringList17();

    List<String> getStringList18();

    /**
     * The numbering goes from 18 straight to 20; there is no getStringList19.
     */
    List<String> getStringList20();

    List<String> getStringList21();

    List<String> getStringList22();

    List<String> getStringList23();
}
