/*
 * Builds and drives the on-screen splash ad for one TorchNativeSplashAd. The constructor posts
 * SplashRenderTask to the main thread, which creates the root layout, the optional bottom banner
 * and the content view. The content view calls back onAdShow, which starts the video or loads the
 * image. Image ads start their countdown from onContentImageLoaded, and video ads start it from
 * SplashVideoListener once the video is prepared. The countdown's end, the video's end or a failed
 * image then closes the ad through SplashActivityAdapter. Touch and click on the root layout lead
 * to the download confirmation dialog.
 */
package com.ak.torch.core.loader.splash;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.base.utils.DimenUtils;
import com.ak.torch.base.ad.AdData;
import com.ak.torch.base.listener.OnNativeAdListener;
import com.ak.torch.base.listener.TorchAdViewListener;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.download.DownloadConfirmHelper;
import com.ak.torch.core.loader.view.gesture.ClickGestureListener;
import com.ak.torch.player.RewardVideoListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class NativeSplashAdPresenter implements View.OnClickListener, View.OnTouchListener, OnNativeAdListener, SplashCountdownView.CountdownListener, SplashAdContentView.ContentImageCallback {
    /**
     * Video length in ms, set by SplashVideoListener when the video is prepared and reused in the
     * stop and finish reports.
     */
    int videoDuration = 0;
    TorchNativeSplashAd ad;
    WeakReference<Activity> activityRef;
    ViewGroup container;
    ViewGroup parentContainer;
    RelativeLayout rootLayout;
    SplashAdContentView videoView;
    SplashAppBannerView bottomBar;
    SplashCountdownView countdownView;
    GestureDetector gestureDetector;
    /**
     * Set when the content view is bound, so onAdShow logs how long showing took from that point.
     */
    long startTime = 0L;
    /**
     * Touch coordinates from the last down and up events; they are only stored here, and nothing
     * in this class reads them.
     */
    Point downPoint;
    Point upPoint;
    SplashActivityAdapter adViewHolder;
    TorchAdViewListener viewListener;
    SplashRenderCallback callback;
    RewardVideoListener videoListener = new SplashVideoListener(this);
    
    public NativeSplashAdPresenter(WeakReference<Activity> weakReference, ViewGroup container, TorchNativeSplashAd ad, String title, String desc, TorchAdViewListener adViewListener, SplashRenderCallback callback) {
        this.activityRef = weakReference;
        this.parentContainer = container;
        this.ad = ad;
        this.viewListener = adViewListener;
        // The adapter receives the listener and the ad's native adapter, and is the single path
        // through which the ad is marked ready and closed.
        this.adViewHolder = new SplashActivityAdapter(weakReference.get(), this.viewListener, ad.getINativeAdapter());
        this.callback = callback;
        AppUtils.runOnMain(new SplashRenderTask(this, title, desc, ad));
    }
    
    @Override
    public final void onContentImageLoaded(Boolean loaded) {
        // The ad is marked ready whether or not the image loaded; on failure it is then closed at
        // once without the normal close report.
        adViewHolder.adReady();
        
        if (loaded) {
            Logger.debug("start countdown");
            // This two-argument countdown is the image-ad path; video ads get theirs from
            // addCountdownView.
            countdownView = new SplashCountdownView(AppUtils.getContext(), this);
            rootLayout.addView(countdownView);
            return;
        }
        if (adViewHolder != null) {
            Logger.debug("广告大图加载失败，通知用户关闭广告页面");
            adViewHolder.callAdClosedWithOutTrace();
        }
    }
    
    @Override
    public final void onClick(View view) {
        new DownloadConfirmHelper();
        // A click does not open the ad directly; it hands the activity, action type and app status
        // to the download confirmation dialog, which answers through
        // SplashDownloadConfirmCallback.
        DownloadConfirmHelper.showDownloadDialog(this.activityRef, ad.getActionType(), ad.getAPPStatus(), ad.getTitle(), new SplashDownloadConfirmCallback(this));
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint = new Point((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upPoint = new Point((int) event.getX(), (int) event.getY());
        }
        // The gesture detector's return value decides whether Android treats the touch as
        // consumed.
        return gestureDetector.onTouchEvent(event);
    }
    
    @Override
    public final void onCountdownFinished() {
        // A video still playing when the countdown ends is stopped and reported with the full
        // duration before the close, so the report comes before the view is torn down.
        if (ad.hasVideo()) {
            if (videoView != null && videoView.isVideoPlaying()) {
                videoView.stopVideo();
                ad.getINativeAdapter().onVideoChanged(84, videoDuration, 0);
            }
        }
        
        adViewHolder.callAdClose();
        if (videoView != null) {
            videoView.closeAd();
        }
        
    }
    
    @Override
    public final void onAdGone(View view) {
        if (videoView != null) {
            videoView.closeAd();
        }
    }
    
    @Override
    public final void onAdShow(View view) {
        Logger.debug("duration : " + (System.currentTimeMillis() - startTime));
        
        // Video ads start playback here and image ads start loading the image, so neither begins
        // before the content view says it is visible.
        if (ad.hasVideo()) {
            videoView.playVideo();
        } else {
            videoView.loadContentImage();
        }
        
        viewListener.onAdShow();
        ad.getINativeAdapter().onAdShowed(rootLayout, false, ad.isLinked(), 0);
    }

    /**
     * Must run first in SplashRenderTask, since every later step adds views to rootLayout. With a
     * caller-supplied container the layout is added there with default params; otherwise it fills
     * the activity's content view.
     */
    void initRootLayout() {
        container = (ViewGroup) activityRef.get().getWindow().getDecorView().findViewById(android.R.id.content);
        rootLayout = new RelativeLayout(AppUtils.getContext());
        gestureDetector = new GestureDetector(AppUtils.getContext(), new ClickGestureListener(rootLayout));
        rootLayout.setOnTouchListener(this);
        rootLayout.setOnClickListener(this);
        if (parentContainer != null) {
            parentContainer.addView(rootLayout);
            return;
        }
        container.addView(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    void createBannerView(String title, String desc) {
        bottomBar = new SplashAppBannerView(AppUtils.getContext(), title, desc);
    }

    /**
     * The first argument is ignored. Video ads build the view from the activity, the content's
     * "ext_text" and the video URL; image ads build it from the ad and report image loading to
     * imageCallback.
     */
    void createContentView(boolean unused, SplashAdContentView.ContentImageCallback imageCallback) {
        JSONObject content = ad.getContent();
        if (ad.hasVideo()) {
            videoView = new SplashAdContentView(activityRef.get(), content.optString("ext_text"), ad.getVideoUrl(), videoListener, false);
        } else {
            videoView = new SplashAdContentView(AppUtils.getContext(), ad, imageCallback);
        }
        videoView.setShowListener(this);
        videoView.bindAd();
        startTime = System.currentTimeMillis();
        // These are the params the content view created for itself; they must be RelativeLayout
        // params or the cast throws.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        rootLayout.addView(videoView, layoutParams);
        RelativeLayout.LayoutParams bannerParams;
        // With no template and a banner, the banner is 100dp tall and the content sits above it.
        // Otherwise the banner params fill the parent below the content view. Either way the
        // banner is aligned to the bottom.
        if (TextUtils.isEmpty(videoView.getTemplate()) && bottomBar != null) {
            bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(100.0F));
            layoutParams.addRule(RelativeLayout.ABOVE, bottomBar.getId());
        } else {
            bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            bannerParams.addRule(RelativeLayout.BELOW, videoView.getId());
        }
        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // bottomBar is null when the ad was placed in a caller-supplied container, and then only
        // the content view is shown.
        if (bottomBar != null) {
            rootLayout.addView(bottomBar, bannerParams);
        }
        rootLayout.requestLayout();
        if (callback != null) {
            callback.onSplashRendered();
        }
    }

    void addCountdownView() {
        // Video path: called from SplashVideoListener.onVideoPrepared, using the three-argument
        // constructor, unlike the image path.
        countdownView = new SplashCountdownView(AppUtils.getContext(), this, (byte) 0);
        rootLayout.addView(countdownView);
    }
    
    /**
     * Hooks activity and ad lifecycle into the presenter through outer, which is the same
     * presenter instance.
     */
    final class SplashActivityAdapter extends SplashAdEventHandler {
        private NativeSplashAdPresenter outer;
        public SplashActivityAdapter(Activity activity, TorchAdViewListener torchAdViewListener, AdData adData) {
            super(activity, torchAdViewListener, adData);
            outer = NativeSplashAdPresenter.this;
        }

        @Override
        public final void onDestroyed() {
            if (outer.videoView != null) {
                outer.videoView.closeAd();
            }
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            // The countdown timer is stopped when the activity pauses; nothing in this class
            // restarts it.
            super.onActivityPaused(activity);
            if (outer.countdownView != null) {
                outer.countdownView.stopTimer();
            }
        }
    }
    
}
