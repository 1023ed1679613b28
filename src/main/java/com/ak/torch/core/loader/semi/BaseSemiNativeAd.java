/*
 * Base for semi-native ads: it wraps ad data, binds it to a TorchNativeRootView and dispatches
 * video events to the caller's listener on the main thread. The constructor registers an
 * application-wide lifecycle watcher for the activity. When that activity is destroyed, the ad
 * unregisters the watcher, runs the subclass hook and drops all of its listeners. The watcher
 * holds the ad only weakly, so the registration does not keep a discarded ad alive, and the
 * watcher unregisters itself once the ad is gone. Strategy and space ids come from the
 * AdRequestParams given at construction.
 */
package com.ak.torch.core.loader.semi;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.ak.base.app.AppUtils;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.strategy.StrategyData;
import com.ak.torch.base.listener.OnNativeAdListener;
import com.ak.torch.base.util.InnerActionUtil;
import com.ak.torch.common.presenter.TorchDownloadListener;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.common.presenter.TorchVideoListener;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.view.TorchNativeRootView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseSemiNativeAd<T> implements OnNativeAdListener, TorchSemiNativeAd {
    public T data;
    public TorchNativeRootView rootView;
    /**
     * The bindAdToView overloads that take an activity replace this reference. The destroy check
     * compares against whatever activity it holds at that moment.
     */
    public WeakReference<Activity> activityRef;
    public TorchDownloadListener<TorchSemiNativeAd> downloadListener;
    public TorchEventListener<TorchSemiNativeAd> eventListener;
    protected TorchVideoOption videoOption;
    protected TorchVideoListener<TorchSemiNativeAd> videoListener;
    protected AdRequestParams adBean;
    /**
     * Set only by the two-list bind overloads, so onAdClosed does nothing until one of them has
     * run.
     */
    private TorchNativeRootView boundRootView;
    private ActivityLifecycleWatcher lifecycleWatcher;

    public BaseSemiNativeAd(AdRequestParams adBean, WeakReference<Activity> activityRef, T data, TorchVideoOption videoOption) {
        this.adBean = adBean;
        this.activityRef = activityRef;
        this.data = data;
        // A null option becomes a default-built one, so videoOption is never null. setVideoOption
        // likewise ignores null.
        this.videoOption = videoOption == null ? new TorchVideoOption.Builder().build() : videoOption;
        // activityRef itself must be non-null. If its activity is already gone, no watcher is
        // registered and the destroy cleanup never runs.
        if (this.activityRef.get() != null) {
            lifecycleWatcher = new ActivityLifecycleWatcher(this);
            this.activityRef.get().getApplication().registerActivityLifecycleCallbacks(lifecycleWatcher);
        }
    }

    @Override
    public void bindAdToView(TorchNativeRootView rootView, List<View> clickList, List<View> closeList) {
    }

    @Override
    public InnerActionUtil getInnerActionUtil() {
        return null;
    }

    @Override
    public void bindAdToView(Activity activity, TorchNativeRootView rootView, List<View> clickList, List<View> closeList) {
        // This overload only records the activity and binds nothing to the view.
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void bindAdToView(Activity activity, TorchNativeRootView rootView, List<View> clickList) {
        this.activityRef = new WeakReference<>(activity);
        boundRootView = rootView;
        // The show listener is set before bindAd, so it is already in place for anything bindAd
        // triggers.
        boundRootView.setShowListener(this);
        rootView.bindAd();
    }

    @Override
    public void bindAdToView(TorchNativeRootView rootView, List<View> clickList) {
        boundRootView = rootView;
        rootView.setShowListener(this);
        rootView.bindAd();
    }

    @Override
    public void onAdClosed() {
        if (boundRootView != null) {
            boundRootView.closeAd();
        }
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
        // Lifecycle callbacks arrive for every activity in the application, so only the
        // destruction of the tracked activity triggers cleanup.
        if (activity == activityRef.get()) {
            if (lifecycleWatcher != null) {
                // Unregistering first stops further callbacks. The subclass hook runs before the
                // listeners are dropped, so it can still use them.
                activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleWatcher);
            }
            onActivityDestroyed();
            if (downloadListener != null) {
                downloadListener = null;
            }
            if (eventListener != null) {
                eventListener = null;
            }
            if (videoListener != null) {
                videoListener = null;
            }
            // Once the reference is cleared, later callbacks fail the identity check.
            activityRef.clear();
        }
    }

    /**
     * activity destroy的时候调用
     */
    public abstract void onActivityDestroyed();

    public abstract int getMarkPointClickType();

    @Override
    public void setDownloadListener(TorchDownloadListener<TorchSemiNativeAd> downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void setVideoListener(TorchVideoListener<TorchSemiNativeAd> videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public void setEventListener(TorchEventListener<TorchSemiNativeAd> eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public int getTemplateId() {
        // Reads the template key from the strategy extras. The result is 0 when the key is absent
        // or when there are no extras.
        return getStrategyExt().optInt("template", 0);
    }

    @Override
    public int getZjs() {
        return -1;
    }

    @Override
    public JSONObject getStrategyExt() {
        StrategyData.SpaceConfig spaceConfig = adBean.getSpaceConfig();
        // Without extras, a fresh empty object is returned on each call, so entries put into it
        // are not kept.
        if (spaceConfig.extras == null) {
            return new JSONObject();
        }
        return spaceConfig.extras;
    }

    @Override
    public void setVideoOption(TorchVideoOption videoOption) {
        if (videoOption != null) {
            this.videoOption = videoOption;
        }
    }

    @Override
    public String getAdSourceSpaceId() {
        return adBean.getStrategy().getSpaceId();
    }

    @Override
    public String getTorchAdSpaceId() {
        return adBean.getAdSpaceId();
    }

    @Override
    public boolean hasVideo() {
        // True only when the subclass's show mode equals 13.
        return getShowMode() == 13;
    }

    protected final void notifyVideoLoaded() {
        // Each notify method posts only when a listener is set, so an event with no listener
        // causes no main-thread work.
        if (videoListener != null) {
            AppUtils.runOnMain(new VideoLoadedNotifier(this));
        }
    }

    protected final void notifyVideoError(int errorCode, String message) {
        // VideoErrorNotifier checks the listener again when it runs, because activity destruction
        // may clear it in between.
        if (videoListener != null) {
            AppUtils.runOnMain(new VideoErrorNotifier(this, errorCode, message));
        }
    }

    protected final void notifyVideoStart() {
        if (videoListener != null) {
            AppUtils.runOnMain(new VideoStartNotifier(this));
        }
    }

    protected final void notifyVideoPause() {
        if (videoListener != null) {
            AppUtils.runOnMain(new VideoPauseNotifier(this));
        }
    }

    protected final void notifyVideoResume() {
        if (videoListener != null) {
            AppUtils.runOnMain(new VideoResumeNotifier(this));
        }
    }

    protected final void notifyVideoComplete() {
        if (videoListener != null) {
            AppUtils.runOnMain(new VideoCompleteNotifier(this));
        }
    }

    private static final class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {
        /**
         * Weak so that the application-level registration does not keep the ad reachable.
         */
        private WeakReference<BaseSemiNativeAd> adRef;

        public ActivityLifecycleWatcher(BaseSemiNativeAd ad) {
            adRef = new WeakReference<>(ad);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (adRef.get() != null) {
                // Throwables from the ad are swallowed so they do not escape into the
                // application's lifecycle dispatch.
                try {
                    adRef.get().onActivityResumed(activity);
                } catch (Throwable ignore) {
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (adRef.get() != null) {
                try {
                    adRef.get().onActivityDestroyed(activity);
                } catch (Throwable ignore) {
                }
            } else {
                // After the ad has been collected, the watcher removes itself the next time any
                // activity is destroyed.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }
    }
}
