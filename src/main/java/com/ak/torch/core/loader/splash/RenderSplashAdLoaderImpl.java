/*
 * Requests a splash ad that the SDK renders itself into the caller's activity or an optional
 * container. loadAds checks initialization and the ad space, fills in the title, description and
 * container as a render config, and starts a RenderSplashRequestCallback. That callback sets
 * linked and, through its tasks, reaches renderAd, which decides whether to build a
 * NativeSplashAdPresenter. The loader passes itself to that presenter as both its view listener
 * and its render callback, and forwards show, close and click events to the caller's
 * TorchAdViewLoaderListener.
 */
package com.ak.torch.core.loader.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.bean.RenderConfig;
import com.ak.torch.base.listener.TorchAdViewListener;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.request2.AdRequest;
import com.ak.torch.shell.base.TorchAdSpace;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class RenderSplashAdLoaderImpl implements TorchRenderSplashAdLoader, TorchAdViewListener, SplashRenderCallback, AdRequest {
    private Activity activity;
    private WeakReference<Activity> activityRef;
    private ViewGroup adViewGroup;
    private String desc;
    TorchAdViewLoaderListener listener;
    TorchAdSpace adSpace;
    /**
     * Set once in the constructor by checkAdSpaces; false makes every loadAds report an invalid
     * space.
     */
    private boolean ready = false;
    private String title;
    private int testAdNum;
    private int testAdType;
    private String testAdSize;
    /**
     * Written by RenderSplashRequestCallback before it posts its result, so isLinked reflects the
     * latest response.
     */
    boolean linked;

    public RenderSplashAdLoaderImpl(Activity activity, TorchAdSpace adSpace,
                                    TorchAdViewLoaderListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.adSpace = adSpace;
        checkAdSpaces(adSpace);
    }

    @Override
    public final void loadAds() {
        if (!Core.getInstance().isInitialized()) {
            Logger.info("初始化失败，AppKey为空");
            
            AppUtils.runOnMain(new RenderSplashAppKeyErrorTask(this));
            return;
        }
        
        if (!ready) {
            Logger.info("请求失败，TorchAdSpace不合法");
            AppUtils.runOnMain(new RenderSplashInvalidSpaceTask(this));
            return;
        }
        
        AdRequestParams requestParams = new AdRequestParams(3);
        requestParams.setAdSpace(adSpace);
        requestParams.setAdIndex(6);
        // The app label is stored back into title, so later loads reuse it unless setTitle changes
        // it.
        if (TextUtils.isEmpty(title)) {
            title = com.ak.base.utils.AppUtils.getAppLabel(AppUtils.getContext().getPackageName());
        }
        
        // Title, description and container are read at this point, so the setters must be called
        // before loadAds to take effect.
        requestParams.setRenderConfig(new RenderConfig().setTitle(title).setDesc(desc).setAdViewGroup(adViewGroup));
        new RenderSplashRequestCallback(this, requestParams, activity, listener)
                .setAdNum(testAdNum).setAdType(testAdType).setAdSize(testAdSize ).load();
    }
    
    private void checkAdSpaces(final TorchAdSpace... adSpaces) {
        for (TorchAdSpace adSpace : adSpaces) {
            if (adSpace == null || !adSpace.isReady()) {
                ready = false;
                return;
            }
        }
        ready = true;
    }
    
    @Override
    public final void setTestAdNum(final int testAdNum) { this.testAdNum = testAdNum; }

    @Override
    public final void setTestAdType(final int testAdType) { this.testAdType = testAdType; }

    @Override
    public final void setTestAdSize(final String testAdSize) { this.testAdSize = testAdSize; }

    @Override
    public final TorchRenderSplashAdLoader setTitle(String title) {
        this.title = title;
        return this;
    }
    
    @Override
    public final TorchRenderSplashAdLoader setDesc(String desc) {
        this.desc = desc;
        return this;
    }
    
    @Override
    public final TorchRenderSplashAdLoader setAdViewGroup(ViewGroup adViewGroup) {
        this.adViewGroup = adViewGroup;
        return this;
    }


    @Override
    public final void destroy() {

    }

    @Override
    public final boolean isLinked() {
        return linked;
    }
    
    @Override
    public final void onSplashRendered() {
        Logger.debug("TorchRenderSplashViewAdLoaderImpl " + "render splash finish");
    }
    
    @Override
    public final void onAdShow() {
        listener.onAdShow();
    }
    
    @Override
    public final void onAdClose() {
        listener.onAdClose();
    }

    @Override
    public final void onAdClick() {
        listener.onAdClick();
    }

    @Override
    public final void onAdLoaded(AdRequest.AdResponseData result) {

    }

    @Override
    public final void onAdError(int code, String message) {

    }

    public final boolean renderAd(TorchNativeSplashAd nativeSplashAd) {
        // Formats 9, 4 and 6 return true without building a presenter here.
        int sdkType = nativeSplashAd.getINativeAdapter().getTkBean().getAdFormat();
        if (sdkType == 9
                || sdkType == 4
                || sdkType == 6) {
            return true;
        } else {
            try {
                boolean flag = false;
                // Template 122 with no video and a content size of 720x360, 720x405 or 720x480 is
                // refused. For example, w=720 and h=405 sets flag and returns false, while 720x400
                // falls through to the video or image check.
                if (nativeSplashAd.getINativeAdapter().getAdBean().getData().getTemplateType() == 122) {
                    if (!nativeSplashAd.getINativeAdapter().hasVideo()) {
                        JSONObject content = nativeSplashAd.getContent();
                        int w = content.optInt("w");
                        int h = content.optInt("h");
                        if ((w == 720 && h == 360) || (w == 720 && h == 405) || (w == 720 && h == 480)) {
                            flag = true;
                        }
                    }
                }
                
                if (flag) {
                    return false;
                } else {
                    boolean hasVideo = nativeSplashAd.hasVideo();
                    boolean hasImage = !TextUtils.isEmpty(nativeSplashAd.getContentImg());
                    // At least a video or a non-empty content image is required before a presenter
                    // is built.
                    if (!hasVideo && !hasImage) {
                        return false;
                    } else {
                        activityRef = new WeakReference<>(activity);
                        // The presenter is not kept; it posts its own render task, and this loader
                        // receives its events as listener and render callback.
                        new NativeSplashAdPresenter(activityRef, adViewGroup, nativeSplashAd, title, desc, this, this);
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
    

}
