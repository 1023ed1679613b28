package com.ak.torch.core.loader.splash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ak.base.log.Logger;
import com.ak.torch.base.ad.AdData;
import com.ak.torch.base.listener.TorchAdViewListener;

/**
 * 开屏广告所在 activity 的生命周期和关闭回调：广告就绪后跟随 activity，
 * 暂停（如点击跳出）后回到前台即关闭广告；关闭只回调一次
 */
class SplashAdEventHandler implements Application.ActivityLifecycleCallbacks {
    private Activity activity;
    private TorchAdViewListener listener;
    private AdData adData;
    private boolean ready = false;
    private boolean paused = false;
    private boolean closed = false;

    SplashAdEventHandler(Activity activity, TorchAdViewListener listener, AdData adData) {
        this.activity = activity;
        this.listener = listener;
        this.adData = adData;
    }

    /**
     * Registers for lifecycle callbacks at most once. Calls after the activity was destroyed
     * (activity null) do nothing.
     */
    final void adReady() {
        if (ready || activity == null) {
            return;
        }
        ready = true;
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    /**
     * Closing with tracking reports onAdClosed(0) to the ad data, then tells the listener. It
     * shares the closed flag with callAdClosedWithOutTrace, so only the first close of either kind
     * has any effect.
     */
    final void callAdClose() {
        if (closed) {
            return;
        }
        closed = true;
        adData.onAdClosed(0);
        listener.onAdClose();
    }

    /**
     * Same as callAdClose, but the ad data report is skipped.
     */
    final void callAdClosedWithOutTrace() {
        if (closed) {
            return;
        }
        closed = true;
        listener.onAdClose();
    }

    /**
     * Hook run after unregistering and before the activity reference is cleared.
     */
    void onDestroyed() {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (this.activity == activity) {
            paused = true;
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Only a resume that follows a pause of this same activity closes the ad. Resumes before
        // any pause are ignored.
        if (this.activity == activity && paused) {
            Logger.debug("splash activity resumed after pause, close splash");
            callAdClose();
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (this.activity != activity) {
            return;
        }
        // Unregister before dropping the reference. After this, adReady returns early because
        // activity is null.
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        onDestroyed();
        this.activity = null;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }
}
