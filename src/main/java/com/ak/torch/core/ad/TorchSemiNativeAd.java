/*
 * Declares the contract for a semi-native ad: binding it to a caller-supplied root layout, click
 * views and media view; reading its creative content and source identifiers; registering typed
 * listeners; and reporting closes. The deprecated bindAdToView overloads are the ones without an
 * Activity parameter.
 */
package com.ak.torch.core.ad;

import android.app.Activity;
import android.view.View;

import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.util.InnerActionUtil;
import com.ak.torch.common.presenter.TorchDownloadListener;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.common.presenter.TorchVideoListener;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;

import java.util.List;

import org.json.JSONObject;

public interface TorchSemiNativeAd {

    /**
     * 绑定视图
     *
     * @param nativeRootView native 广告所需要的根布局
     * @param creativeViews  点击区域,需要跳转的区域。
     */
    @Deprecated
    void bindAdToView(TorchNativeRootView nativeRootView, List<View> creativeViews);

    /**
     * 绑定视图
     *
     * @param nativeRootView native 广告所需要的根布局
     */
    void bindAdToView(Activity act, TorchNativeRootView nativeRootView, List<View> clickViews);

    /**
     * 绑定视图
     *
     * @param nativeRootView native 广告所需要的根布局
     * @param clickViews     点击区域,需要跳转的区域。
     * @param creativeViews  可触发点击视图
     */
    @Deprecated
    void bindAdToView(TorchNativeRootView nativeRootView, List<View> clickViews,
                      List<View> creativeViews);

    /**
     * 绑定视图
     *
     * @param nativeRootView native 广告所需要的根布局
     * @param clickViews     点击区域,需要跳转的区域。
     * @param creativeViews  可触发点击视图
     */
    void bindAdToView(Activity act, TorchNativeRootView nativeRootView,
                      List<View> clickViews, List<View> creativeViews);

    /**
     * 绑定视图
     *
     * @param mediaView native 视频播放view
     */
    void bindMediaView(TorchNativeMediaView mediaView);

    /**
     * 切换下载状态
     */
    void changeDownloadStatus();

    /**
     * Three identifiers are exposed as separate methods: the ad source's name, the Torch ad space
     * id, and the source's own space id below.
     */
    String getAdSourceName();

    String getTorchAdSpaceId();

    /**
     * 广告源的广告位 id
     */
    String getAdSourceSpaceId();

    /**
     * Show mode is returned as an int code, and this interface declares no constants for its
     * values.
     */
    int getShowMode();

    String getContentImg();

    List<String> getImageList();

    int getImageWidth();

    int getImageHeight();

    String getTitle();

    String getDescription();

    /**
     * 是否含有视频类型广告
     */
    boolean hasVideo();

    String getAdLogo();

    String getAdSourceIcon();

    int getAPPStatus();

    /**
     * Each listener type is parameterised with TorchSemiNativeAd, so its callbacks are typed to
     * this interface.
     */
    void setVideoListener(TorchVideoListener<TorchSemiNativeAd> videoListener);

    void setEventListener(TorchEventListener<TorchSemiNativeAd> eventListener);

    void setDownloadListener(TorchDownloadListener<TorchSemiNativeAd> downloadListener);

    void setVideoOption(TorchVideoOption videoOption);

    String getButtonText();

    /**
     * Action type is also a bare int code with no constants declared here.
     */
    int getActionType();

    /**
     * 策略高级属性
     */
    JSONObject getStrategyExt();

    int getZjs();

    AdInfo getTk();

    InnerActionUtil getInnerActionUtil();

    /**
     * 广告源 id
     */
    int getAdSourceId();

    /**
     * 原生模板id
     */
    int getTemplateId();

    /**
     * There are two close reports: one with no reason, and one that carries a close type code and
     * tip text.
     */
    void onAdClosed();

    void onAdClosed(int closeType, String closeTips);
}
