/*
 * Forwards one activity's lifecycle to a TorchNativeRootView's visibility controller. Resume
 * restarts monitoring only while an ad is bound, stop hides it, and destroy unregisters this
 * callback and then destroys the controller. It is registered on the Application and so receives
 * events from every activity, which is why each handler first compares the incoming activity with
 * the stored one by identity.
 */
package com.ak.torch.core.view;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class NativeRootLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private    TorchNativeRootView rootView;
    private    Activity activity;

    NativeRootLifecycleCallbacks(TorchNativeRootView view, Activity act) {
        rootView = view;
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
        if (this.activity != activity) {
            return;
        }
        // closeAd clears isBind, so a closed ad is not restarted when its activity returns to the
        // foreground.
        if(!rootView.isBind){
            return;
        }
        rootView.viewVisibleControl.start();
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        if (this.activity != activity) {
            return;
        }
        rootView.viewVisibleControl.hide();
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (this.activity != activity) {
            return;
        }
        // Unregistering drops the Application's reference to this object, and through it to the
        // root view.
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        rootView.viewVisibleControl.destroy();
    }
}
