/*
 * Root RelativeLayout for a rendered splash ad that tracks its visibility with a
 * FastVisibilityController built on itself. onAdShow and onAdGone relay to the listener from
 * setShowListener. bindAd and closeAd start and hide the controller.
 * RenderSplashLifecycleCallbacks, registered when the context is an Activity, repeats this on
 * resume, stop and destroy. Touch events are logged, but unlike the native root view no
 * coordinates are stored.
 */
package com.ak.torch.core.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ak.base.log.Logger;
import com.ak.torch.base.listener.OnNativeAdListener;
import com.ak.torch.core.ad.visibility.FastVisibilityController;

public class TorchRenderSplashAdRootView extends RelativeLayout implements OnNativeAdListener {
    private OnNativeAdListener listener;

    FastVisibilityController viewVisibleControl;

    /**
     * Set by bindAd and cleared by closeAd; the lifecycle callbacks restart the controller on
     * resume only while it is true.
     */
    boolean isBind = false;

    public TorchRenderSplashAdRootView(Context context) {
        super(context);
        viewVisibleControl = new FastVisibilityController(this, this);
        // Registration happens only for an Activity context; otherwise the controller follows
        // bindAd and closeAd alone.
        Context activityContext = getContext();
        if (activityContext instanceof Activity) {
            Activity activity = (Activity) activityContext;
            activity.getApplication().registerActivityLifecycleCallbacks(new RenderSplashLifecycleCallbacks(this, activity));
        }
    }

    public final void setShowListener(OnNativeAdListener l) {
        listener = l;
    }

    public final void bindAd() {
        isBind = true;
        viewVisibleControl.reset();
        viewVisibleControl.start();
    }

    public final void closeAd() {
        isBind = false;
        viewVisibleControl.hide();
    }

    @Override
    public void onAdShow(View view) {
        if (listener != null) {
            listener.onAdShow(view);
        }
    }

    @Override
    public void onAdGone(View view) {
        if (listener != null) {
            listener.onAdGone(view);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Logger.debug("TorchRenderSplashAdRootView dispatchTouchEvent down:  x:" + event.getX() + "   y:" + event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            Logger.debug("TorchRenderSplashAdRootView dispatchTouchEvent up:  x:" + event.getX() + "   y:" + event.getY());
        }
        return super.dispatchTouchEvent(event);
    }

}
