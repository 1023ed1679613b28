/*
 * Ties a TorchRenderSplashAdRootView's FastVisibilityController to the one activity the view was
 * created in. Resume restarts the controller if bindAd was called and closeAd has not run since,
 * stop hides it, and destroy stops listening and destroys it. Events from other activities are
 * ignored through an identity check.
 */
package com.ak.torch.core.view;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class RenderSplashLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private    TorchRenderSplashAdRootView view;
    private    Activity activity;

    RenderSplashLifecycleCallbacks(TorchRenderSplashAdRootView view, Activity act) {
        this.view = view;
        activity = act;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Application-level callbacks arrive for every activity, hence the comparison with the
        // stored one.
        if (this.activity != activity) {
            return;
        }
        if(!view.isBind){
            return;
        }
        view.viewVisibleControl.start();
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        if (this.activity != activity) {
            return;
        }
        // Hiding happens whether or not an ad is bound.
        view.viewVisibleControl.hide();
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (this.activity != activity) {
            return;
        }
        // Removing this callback lets the Application stop referencing it and the splash view it
        // holds.
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        view.viewVisibleControl.destroy();
    }
}
