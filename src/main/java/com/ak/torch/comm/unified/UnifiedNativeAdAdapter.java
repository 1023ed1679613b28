/*
 * Exposes a TorchNativeAd as a TorchUnifiedNativeAd without a base class. setBuilder is the main
 * entry point. It takes the root view, registers this adapter as its native-ad listener and
 * monitor, and wires every non-null view from the builder to the same click handler. If the ad has
 * video, it then builds or reuses a player inside the media view. Player callbacks reach the video
 * listener through Runnable tasks posted to the main thread, and reach nativeAd as numeric event
 * codes. An ActivityLifecycleWatcher, registered at construction, releases the player when the
 * bound activity is destroyed.
 */
package com.ak.torch.comm.unified;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.listener.OnNativeAdListener;
import com.ak.torch.base.listener.TorchAdUnifiedEventListener;
import com.ak.torch.base.util.AkInsertViewUtil;
import com.ak.torch.common.presenter.TorchVideoListener;
import com.ak.torch.core.ad.TorchInfo;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.ad.TorchUnifiedNativeAd;
import com.ak.torch.core.download.DownloadConfirmHelper;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchUnifiedRootView;
import com.ak.torch.playback.VideoPlayListener;
import com.ak.torch.videoplayer.layouter.NativePlayerAutoPause;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public final class UnifiedNativeAdAdapter implements View.OnClickListener, VideoPlayListener, OnNativeAdListener, TorchUnifiedNativeAd {

    /**
     * Package-private, like eventListener, videoListener, rootView and info, so classes in this
     * package can reach them directly.
     */
    TorchNativeAd nativeAd;

    protected WeakReference<Activity> activityRef;

    TorchAdUnifiedEventListener eventListener;

    /**
     * Null until setVideoListener is called. VideoCompletedTask reads it on the main thread.
     */
    TorchVideoListener<TorchUnifiedNativeAd> videoListener;

    /**
     * Rebuilt from scratch on each setBuilder call.
     */
    private List<View> clickViews;

    /**
     * Set in setBuilder. onAdClosed calls destroy on it, so setBuilder must run before the ad is
     * closed.
     */
    TorchUnifiedRootView rootView;

    private NativePlayerAutoPause player;

    private AdRequestParams requestParams;

    private TorchVideoOption videoOption;

    /**
     * Stays null when the activity was already gone at construction; onActivityDestroyed then has
     * nothing to unregister.
     */
    private ActivityLifecycleWatcher lifecycleWatcher;

    /**
     * Built once from the strategy's space id, the ad space id and the strategy type.
     */
    TorchInfo info;

    /**
     * Time of the last accepted click, used for the 2000 ms throttle in onClick.
     */
    private long lastClickTime = 0;

    /**
     * Instantiates a new Unified ad adapter.
     *
     * @param requestParams the request params
     * @param activityRef   the activity ref
     * @param nativeAd      the native ad
     * @param eventListener the event listener
     * @param videoOption   the video option
     */
    public UnifiedNativeAdAdapter(
            AdRequestParams requestParams,
            WeakReference<Activity> activityRef,
            TorchNativeAd nativeAd,
            TorchAdUnifiedEventListener eventListener,
            TorchVideoOption videoOption
    ) {
        this.requestParams = requestParams;
        this.activityRef = activityRef;
        this.nativeAd = nativeAd;
        this.videoOption = videoOption;
        this.clickViews = new ArrayList<>();
        this.eventListener = eventListener;
        if (this.activityRef.get() != null) {
            this.lifecycleWatcher = new ActivityLifecycleWatcher(this);
            // The callbacks are registered on the Application, so they fire for every activity.
            // onActivityDestroyed filters for the one this adapter was built with.
            this.activityRef.get().getApplication().registerActivityLifecycleCallbacks(lifecycleWatcher);
        }
        this.info = new TorchInfo(requestParams.getStrategy().getSpaceId(), requestParams.getAdSpaceId(), requestParams.getStrategyType());

    }

    @Override
    public final void onVideoStarted(int oldPlayStatus, int position) {
        //视频切片已开始播放
        if (videoListener != null) {
            // The listener is checked here only to avoid posting a task; the task checks it again
            // when it runs.
            AppUtils.runOnMain(new VideoStartedTask(this));
        }
        // Always reports position 0 for the start event.
        nativeAd.onVideoChanged(player, 81, 0);
    }

    @Override
    public final void onVideoReady() {
        //视频播放器已初始化完成
    }

    @Override
    public final void onVideoPrepared(int oldPlayStatus, int position, int videoDuration) {
        //视频切片已加载
        if (videoListener != null) {
            AppUtils.runOnMain(new VideoLoadedTask(this));
        }
    }

    @Override
    public final void onVideoBuffering(int oldPlayStatus) {
        //视频播放器正在缓冲
    }

    @Override
    public final void onVideoCompleted(int position) {
        //视频切片已播放完毕
        if (videoListener != null) {
            AppUtils.runOnMain(new VideoCompletedTask(this));
        }
        nativeAd.onVideoChanged(player, 85, position);
    }

    @Override
    public final void onVideoPaused(int oldPlayStatus) {
        //视频切片已暂停播放
        nativeAd.onVideoChanged(player, 84, oldPlayStatus);
    }

    @Override
    public final void onVideoResumed(int oldPlayStatus) {
        //视频切片已恢复播放
        if (videoListener != null) {
            AppUtils.runOnMain(new VideoResumedTask(this));
        }
        nativeAd.onVideoChanged(player, 83, oldPlayStatus);
    }

    @Override
    public final void onVideoStopped(int oldPlayStatus) {
        //视频切片已停止播放
        if (videoListener != null) {
            AppUtils.runOnMain(new VideoStoppedTask(this));
        }
        nativeAd.onVideoChanged(player, 82, oldPlayStatus);
    }

    @Override
    public final void onVideoProgress(int position, int videoDuration) {
        //视频切片播放进度
        nativeAd.updateVideoProgress(position);
    }

    @Override
    public final void onVideoError(String message, int oldPlayStatePlaying) {
        //视频播放出错
        if (videoListener != null) {
            AppUtils.runOnMain(new VideoErrorTask(this, message));
        }
        // An error is reported to nativeAd with the same event code, 84, as a pause.
        nativeAd.onVideoChanged(player, 84, oldPlayStatePlaying);
    }

    @Override
    public final void onVideoWindowChanged(int curWindow, int preWindow) {
        //视频切片窗口已变化
    }

    @Override
    public final void onVideoSeeked(int toMillis) {
        //视频切片进度条拖动完成
    }

    @Override
    public final void onVideoMuteChanged(boolean toMute) {
        //视频切片静音状态已变化
    }

    @Override
    public final void onVideoVolumeChanged(int volumeRatio) {
        //视频切片音量已变化
    }

    @Override
    public final void onAdShow(View v) {
        if (eventListener != null) {
            // The show callback is posted only when an event listener was supplied. nativeAd is
            // told about the show either way, and a bound player may autoplay.
            AppUtils.runOnMain(new UnifiedAdShowTask(this));
        }
        nativeAd.onAdShowed(v, false);
        if (player != null) {
            player.autoPlayIfNeeded();
            Logger.debug("player.playbackVideo");
        }
    }

    @Override
    public final void onAdGone(View v) {
        // Hiding the ad pauses the player if one was built.
        if (player != null) {
            player.pause();
            Logger.debug("player.pause");
        }
    }

    @Override
    public final void onClick(View v) {
        // Only ads whose plId is 2 are throttled. Clicks within 2000 ms of the last accepted click
        // are dropped, for example one at 11500 after one accepted at 10000, and dropped clicks do
        // not reset the window.
        if (nativeAd.getAdPlId() == 2) {
            long nowClickTime = TimeUtils.now();
            if (nowClickTime - lastClickTime < 2000) {
                Logger.debug("GdtApiNativeAdapterImpl onAdClick intercept plId：");
                return;
            } else {
                lastClickTime = nowClickTime;
            }
        }
        // The dialog uses nativeAd's app status and title, and UnifiedClickCallback receives the
        // result.
        DownloadConfirmHelper.showDownloadDialog(activityRef, getActionType(), nativeAd.getAPPStatus(), nativeAd.getTitle(), new UnifiedClickCallback(this));
    }

    @Override
    public final void onAdClosed() {
        // This path does not clear the player's listener before release, unlike
        // onActivityDestroyed.
        if (player != null) {
            player.releaseView();
            player.release();
            player = null;
        }
        // Requires setBuilder to have set rootView.
        rootView.destroy();
        nativeAd.onAdClosed();
    }

    @Override
    public final void destroy() {

    }

    @Override
    public final void setBuilder(TorchUnifiedNativeAd.Builder builder) {
        rootView = builder.getRootView();
        TorchNativeMediaView mediaView = builder.getMediaView();
        View coverImageView = builder.getImageView();
        View iconView = builder.getIconView();
        View callToActionView = builder.getCallToActionView();
        View adSourceView = builder.getAdSourceView();
        View descriptionView = builder.getDescriptionView();
        View titleView = builder.getTitleView();

        // Registered before the views are wired, so the root view reports show and gone events to
        // this adapter.
        rootView.setOnNativeAdListener(this);
        rootView.startMonitor(this);
        AkInsertViewUtil.removeAdOverlays(rootView, requestParams.getStrategyType());

        // Cleared so that calling setBuilder again does not keep views from an earlier builder.
        clickViews.clear();
        if (mediaView != null) {
            clickViews.add(mediaView);
        }
        if (coverImageView != null) {
            clickViews.add(coverImageView);
        }
        if (iconView != null) {
            clickViews.add(iconView);
        }
        if (callToActionView != null) {
            clickViews.add(callToActionView);
        }
        if (adSourceView != null) {
            clickViews.add(adSourceView);
        }
        if (descriptionView != null) {
            clickViews.add(descriptionView);
        }
        if (titleView != null) {
            clickViews.add(titleView);
        }

        for (View view : clickViews) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        //视频渲染
        if (mediaView == null) {
            // From here on, only video setup is skipped; the click views are already wired when
            // any guard returns.
            Logger.debug("bindMediaView err, mediaView is null.");
            return;
        }
        if (activityRef.get() == null) {
            Logger.debug("bindMediaView err, activity is null.");
            return;
        }
        if (activityRef.get().getResources() == null) {
            Logger.debug("bindMediaView err, getResources is null.");
            return;
        }
        if (!hasVideo()) {
            Logger.debug("bindMediaView err, not has video.");
            return;
        }
        // Created once and reused across setBuilder calls. Sound and label are applied only at
        // creation and only when a video option was given.
        if (player == null) {
            player = new NativePlayerAutoPause(activityRef.get(),
                    nativeAd.getVideoUrl(),
                    nativeAd.getContentImg(), videoOption,
                    new UnifiedPlayerCallback(this));
            if (videoOption != null) {
                player.setSound(videoOption.getSound());
                player.setLabel(videoOption.getLabel());
            }
        }
        player.setVideoPlayListener(this);
        // The player is re-parented only when it is not already in this media view. The media view
        // is emptied so the player is its only child, filling it.
        if (mediaView.indexOfChild(player) < 0) {
            if (player.getParent() != null) {
                ((ViewGroup) player.getParent()).removeView(player);
            }
            mediaView.removeAllViews();
            mediaView.addView(player, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public final void onActivityDestroyed(Activity activity) {
        // Matched by identity, so destruction of any other activity is ignored. If the weak
        // reference has been cleared, get() returns null and never matches.
        if (activity == activityRef.get()) {
            if (lifecycleWatcher != null) {
                // Unregistering here means the watcher stops receiving callbacks after the first
                // matching destroy.
                activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleWatcher);
            }
            if (player != null) {
                player.releaseView();
                // The listener is cleared before release, so the released player keeps no
                // reference to this adapter.
                player.setVideoPlayListener(null);
                player.release();
                player = null;
            }
        }
    }

    @Override
    public final int getShowMode() {
        return nativeAd.getShowMode();
    }

    @Override
    public final boolean hasVideo() {
        // Only show mode 13 counts as video. Any other mode makes setBuilder skip the player.
        return getShowMode() == 13;
    }

    @Override
    public final int getAdSourceId() {
        return nativeAd.getAdPlId();
    }

    @Override
    public final String getTitle() {
        return nativeAd.getTitle();
    }

    @Override
    public final String getIcon() {
        return nativeAd.getAdLogo();
    }

    @Override
    public final int getCreativeType() {
        // The creative type is the ad's action type.
        return nativeAd.getActionType();
    }

    @Override
    public final List<String> getImages() {
        // A null list becomes a new empty list. An empty list gets the content image added, so the
        // result always has at least one entry. For example, null or [] becomes [contentImg].
        List<String> imgList = nativeAd.getImageList();
        if (imgList == null) {
            imgList = new ArrayList<>();
        }
        if (imgList.size() == 0) {
            imgList.add(nativeAd.getContentImg());
        }
        return imgList;
    }

    @Override
    public final String getAdSource() {
        return nativeAd.getAdPlName();
    }

    @Override
    public final String getDescription() {
        return nativeAd.getDescription();
    }

    @Override
    public final String getCallToAction() {
        return nativeAd.getButtonText();
    }

    @Override
    public final int getActionType() {
        return nativeAd.getActionType();
    }

    @Override
    public final int getZjs() {
        return nativeAd.getINativeAdapter().getTkBean().getEcpm();
    }

    @Override
    public final AdInfo getTk() {
        return nativeAd.getINativeAdapter().getTkBean();
    }

    @Override
    public final String getAdSourceSpaceId() {
        return nativeAd.getAdSourceSpaceId();
    }

    @Override
    public final void setVideoListener(TorchVideoListener<TorchUnifiedNativeAd> listener) {
        this.videoListener = listener;
    }

    @Override
    public final String getTorchAdSpaceId() {
        return nativeAd.getTorchAdSpaceId();
    }

    private static final class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {

        /**
         * Weak, so the Application-level registration does not by itself keep the adapter
         * reachable.
         */
        private WeakReference<UnifiedNativeAdAdapter> adapterRef;

        public ActivityLifecycleWatcher(UnifiedNativeAdAdapter adapter) {
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (adapterRef.get() == null) {
                return;
            }
            try {
                adapterRef.get();
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Returns quietly once the adapter has been collected.
            if (adapterRef.get() == null) {
                return;
            }
            try {
                // Any Throwable from releasing the player is swallowed, so it never propagates
                // into the Application's callback dispatch.
                adapterRef.get().onActivityDestroyed(activity);
            } catch (Throwable ignored) {
            }
        }
    }

}
