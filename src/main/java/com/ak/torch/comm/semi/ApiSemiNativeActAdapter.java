/*
 * Exposes a TorchNativeAd, held by the base class as data, as a semi-native ad with binding,
 * video, click and download handling. Getters forward to data. Player callbacks fan out to the
 * base class's notify methods and to data.onVideoChanged with a numeric event code. The
 * constructor registers one Observer with the download and connectivity monitors, and
 * onActivityDestroyed unregisters it and frees the player, so that call ends the adapter's life.
 * The player is created lazily in bindMediaView and is released and nulled on close or destroy, so
 * a later bind builds a new one.
 */
package com.ak.torch.comm.semi;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.base.observer.EventPayload;
import com.ak.base.observer.Observable;
import com.ak.base.receiver.ConnectivityMonitor;
import com.ak.base.utils.TimeUtils;
import com.ak.download.DownloadMonitor;
import com.ak.download.DownloadTag;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.util.AkInsertViewUtil;
import com.ak.torch.core.Core;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.download.DownloadConfirmHelper;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.loader.semi.BaseSemiNativeAd;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;
import com.ak.torch.playback.VideoPlayListener;
import com.ak.torch.videoplayer.layouter.NativePlayerAutoPause;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressWarnings("all")
public final class ApiSemiNativeActAdapter extends BaseSemiNativeAd<TorchNativeAd> implements View.OnClickListener, VideoPlayListener {

    /**
     * Null until bindMediaView succeeds for a video ad, and null again after either onAdClosed or
     * onActivityDestroyed.
     */
    private NativePlayerAutoPause player;

    /**
     * The same instance is registered in the constructor and unregistered in onActivityDestroyed.
     * It holds the adapter only through a weak reference.
     */
    private Observer observer = new Observer(this);

    /**
     * Time of the last click that was let through, from TimeUtils.now(). It starts at 0, so the
     * first click passes once now() is at least 2000.
     */
    private long lastClickTime = 0;

    public ApiSemiNativeActAdapter(AdRequestParams requestParams, WeakReference<Activity> activityRef, TorchNativeAd nativeAd,
                                   TorchVideoOption videoOption) {
        super(requestParams, activityRef, nativeAd, videoOption);
        // These registrations have no counterpart except onActivityDestroyed; until it runs, both
        // monitors keep the observer.
        DownloadMonitor.getInstance().addTags(observer, DownloadTag.STATUS);
        ConnectivityMonitor.getInstance().register(observer);
    }

    @Override
    public final void onVideoStarted(int oldPlayStatus, int position) {
        notifyVideoStart();
        // Always reports position 0 for the start event, whatever position the player passed in.
        data.onVideoChanged(player, 81, 0);
    }

    @Override
    public final void onVideoReady() {

    }

    @Override
    public final void onVideoPrepared(int oldPlayStatus, int position, int videoDuration) {
        notifyVideoLoaded();
    }

    @Override
    public final void onVideoBuffering(int oldPlayStatus) {

    }

    @Override
    public final void onVideoCompleted(int position) {
        notifyVideoComplete();
        data.onVideoChanged(player, 85, position);
    }

    @Override
    public final void onVideoPaused(int oldPlayStatus) {
        // A pause is only reported to data; no notify call reaches the listener.
        data.onVideoChanged(player, 84, oldPlayStatus);
    }

    @Override
    public final void onVideoResumed(int oldPlayStatus) {
        notifyVideoResume();
        data.onVideoChanged(player, 83, oldPlayStatus);
    }

    @Override
    public final void onVideoStopped(int oldPlayStatus) {
        // A stop is surfaced to listeners through notifyVideoPause.
        notifyVideoPause();
        data.onVideoChanged(player, 82, oldPlayStatus);
    }

    @Override
    public final void onVideoProgress(int position, int videoDuration) {
        data.updateVideoProgress(position);
    }

    @Override
    public final void onVideoError(String message, int oldPlayStatePlaying) {
        // Reported with error code 0, and data receives the same event code, 84, that
        // onVideoPaused uses.
        notifyVideoError(0, message);
        data.onVideoChanged(player, 84, oldPlayStatePlaying);
    }

    @Override
    public final void onVideoWindowChanged(int curWindow, int preWindow) {

    }

    @Override
    public final void onVideoSeeked(int toMillis) {

    }

    @Override
    public final void onVideoMuteChanged(boolean toMute) {

    }

    @Override
    public final void onVideoVolumeChanged(int volumeRatio) {

    }

    /**
     * Every other bindAdToView overload ends here. It replaces any click listener the given views
     * already had with this adapter, and stores the root view for later use.
     */
    @Override
    public final void bindAdToView(TorchNativeRootView rootView, List<View> clickViews) {
        super.bindAdToView(rootView, clickViews);
        AkInsertViewUtil.removeAdOverlays(rootView, adBean.getStrategyType());
        this.rootView = rootView;
        for (View view : clickViews) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public final void bindAdToView(final Activity activity, TorchNativeRootView rootView, final List<View> clickViews) {
        super.bindAdToView(activity, rootView, clickViews);
        // The base class's activity overload runs first, then this class's two-argument overload,
        // which also calls the base two-argument overload, so both base versions run.
        bindAdToView(rootView, clickViews);
    }

    @Override
    public final void bindAdToView(TorchNativeRootView rootView, List<View> clickViews, List<View> creativeViews) {
        // Creative views are appended to the caller's clickViews list, so that list must be
        // modifiable and is changed in place. Both kinds of view then get the same click handling.
        clickViews.addAll(creativeViews);
        bindAdToView(rootView, clickViews);
    }

    @Override
    public final void bindAdToView(Activity activity, TorchNativeRootView rootView, final List<View> clickViews, List<View> creativeViews) {
        super.bindAdToView(activity, rootView, clickViews, creativeViews);
        bindAdToView(rootView, clickViews, creativeViews);
    }

    @Override
    public final void bindMediaView(final TorchNativeMediaView videoContainer) {
        // Each guard returns before any player exists, so binding is simply skipped when the
        // activity is gone, has no resources, or the ad has no video.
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
        // The player is reused on later binds, so sound and label from videoOption are applied
        // only when it is created.
        if (player == null) {
            player = new NativePlayerAutoPause(activityRef.get(), data.getVideoUrl(),
                    data.getContentImg(), videoOption,
                    new SemiPlayerCallback(this));
            player.setSound(videoOption.getSound());
            player.setLabel(videoOption.getLabel());
        }
        // The listener is set again on every bind, because onActivityDestroyed clears it on the
        // old player.
        player.setVideoPlayListener(this);
        // The player is moved only when it is not already in this container. It is detached from
        // any former parent, and the container is emptied so the player becomes its only child,
        // filling it.
        if (videoContainer.indexOfChild(player) < 0) {
            if (player.getParent() != null) {
                ((ViewGroup) player.getParent()).removeView(player);
            }
            videoContainer.removeAllViews();
            videoContainer.addView(player, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public final void onAdClosed() {
        super.onAdClosed();
        data.onAdClosed();
        if (player != null) {
            // The view is released before the player, and the field is nulled so the next
            // bindMediaView builds a fresh player.
            player.releaseView();
            player.release();
            player = null;
        }
    }

    @Override
    public final void onAdClosed(int closeType, String reason) {
        // Calls the base class's no-argument close, while data gets the close type and reason.
        super.onAdClosed();
        data.onAdClosed(closeType, reason);
        if (player != null) {
            player.releaseView();
            player.release();
            player = null;
        }
    }

    @Override
    public final int getShowMode() {
        return data.getShowMode();
    }

    @Override
    public final List<String> getImageList() {
        return data.getImageList();
    }

    @Override
    public final String getContentImg() {
        return data.getContentImg();
    }

    @Override
    public final String getButtonText() {
        return data.getButtonText();
    }

    @Override
    public final int getImageWidth() {
        return data.getImageWidth();
    }

    @Override
    public final int getImageHeight() {
        return data.getImageHeight();
    }

    @Override
    public final String getAdSourceName() {
        return data.getAdPlName();
    }

    @Override
    public final String getAdSourceIcon() {
        return data.getAdPlIcon();
    }

    @Override
    public final int getAdSourceId() {
        return data.getAdPlId();
    }

    @Override
    public final String getTitle() {
        return data.getTitle();
    }

    @Override
    public final String getDescription() {
        return data.getDescription();
    }

    @Override
    public final int getAPPStatus() {
        return data.getAPPStatus();
    }

    @Override
    public final String getAdLogo() {
        return data.getAdLogo();
    }

    @Override
    public final int getActionType() {
        return data.getActionType();
    }

    @Override
    public final int getMarkPointClickType() {
        // The mark-point click type is always the same value as the action type.
        return getActionType();
    }

    @Override
    public final int getZjs() {
        // Reads the ecpm of the same bean that getTk returns.
        return data.getINativeAdapter().getTkBean().getEcpm();
    }

    @Override
    public final AdInfo getTk() {
        return data.getINativeAdapter().getTkBean();
    }

    @Override
    public final void changeDownloadStatus() {
        // Only status 1 and status 2 start a download action, each with its own code list built
        // around data.getKey(). Any other status does nothing.
        if (getAPPStatus() == 1) {
            Core.getInstance().handleDownloadAction(new Object[]{22, data.getKey()});
        } else if (getAPPStatus() == 2) {
            Core.getInstance().handleDownloadAction(new Object[]{21, 10000, data.getKey()});
        }
    }

    @Override
    public final void onAdShow(View v) {
        // The show callback is posted to the main thread only when a listener exists. data is told
        // about the show either way, and a bound player may start playing automatically.
        if (eventListener != null) {
            AppUtils.runOnMain(new SemiAdShowTask(this));
        }
        data.onAdShowed(v, false);
        if (player != null) {
            player.autoPlayIfNeeded();
            Logger.debug("player.playbackVideo");
        }
    }

    @Override
    public final void onAdGone(View v) {
        // Hiding the ad pauses a bound player; without a player this does nothing.
        if (player != null) {
            player.pause();
            Logger.debug("player.pause");
        }
    }

    @Override
    public final void onClick(View v) {
        // Only ads whose plId is 2 are throttled. For example, if a click was accepted at 10000, a
        // click at 11500 is dropped (1500 < 2000), and a click at 12100 is accepted and sets
        // lastClickTime to 12100. Dropped clicks do not move the window.
        if (data.getAdPlId() == 2) {
            long nowClickTime = TimeUtils.now();
            if (nowClickTime - lastClickTime < 2000) {
                Logger.debug("GdtApiNativeAdapterImpl onAdClick intercept plId：");
                return;
            } else {
                lastClickTime = nowClickTime;
            }
        }
        // Every accepted click goes through the download confirmation dialog, with
        // SemiClickCallback receiving the outcome.
        DownloadConfirmHelper.showDownloadDialog(activityRef, getActionType(), getAPPStatus(), data.getTitle(), new SemiClickCallback(this));
    }

    @Override
    public final void onActivityDestroyed() {
        if (player != null) {
            player.releaseView();
            // The listener is cleared before release, so the released player keeps no reference
            // back to this adapter.
            player.setVideoPlayListener(null);
            player.release();
            player = null;
        }
        DownloadMonitor.getInstance().unregister(observer);
        ConnectivityMonitor.getInstance().unregister(observer);
    }

    /**
     * Static and weakly referencing, so registration with the global monitors does not by itself
     * keep the adapter reachable.
     */
    static class Observer implements com.ak.base.observer.Observer {

        WeakReference<ApiSemiNativeActAdapter> adapterRef;

        public Observer(ApiSemiNativeActAdapter adapter) {
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void update(Observable statusEvent, EventPayload eventData) {
            // Events are dropped once the adapter has been collected or while no download listener
            // is set.
            if (adapterRef == null || adapterRef.get() == null || adapterRef.get().downloadListener == null) {
                Logger.debug("semi download update reference is null");
                return;
            }
            // Status changes are handed to the main thread, since the listener is reached from
            // there.
            AppUtils.runOnMain(new DownloadStatusTask(this, statusEvent, eventData));
        }

        @Override
        public boolean getSync() {
            return false;
        }

    }

}
