/*
 * Root container for a native ad that tracks its visibility and records touch points. A
 * SlowVisibilityController is built on this view, which also implements OnNativeAdListener.
 * onAdShow and onAdGone forward to the listener set through setShowListener. bindAd and closeAd
 * start and hide the controller, and NativeRootLifecycleCallbacks does the same as the hosting
 * activity resumes, stops and is destroyed. dispatchTouchEvent stores the latest down and up
 * coordinates for the getters.
 */
package com.ak.torch.core.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ak.base.log.Logger;
import com.ak.torch.base.listener.OnNativeAdListener;
import com.ak.torch.core.ad.visibility.SlowVisibilityController;

public class TorchNativeRootView extends FrameLayout implements OnNativeAdListener {
    private OnNativeAdListener mShowListener;
    SlowVisibilityController viewVisibleControl;

    /**
     * Read by NativeRootLifecycleCallbacks: an activity resume restarts visibility monitoring only
     * while this is true.
     */
    boolean isBind = false;

    public TorchNativeRootView(Context context) {
        super(context);
        init();
    }

    public TorchNativeRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TorchNativeRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * If the context is not an Activity instance, no lifecycle callbacks are registered, and the
     * controller changes only through bindAd and closeAd.
     */
    private void init() {
        viewVisibleControl = new SlowVisibilityController(this, this);
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new NativeRootLifecycleCallbacks(this, activity));
    }

    public void setShowListener(OnNativeAdListener l) {
        mShowListener = l;
    }

    /**
     * isBind is set before starting so that a later activity resume knows to restart the
     * controller.
     */
    public void bindAd() {
        isBind = true;
        viewVisibleControl.reset();
        viewVisibleControl.start();
    }

    public void closeAd() {
        isBind = false;
        viewVisibleControl.hide();
    }

    @Override
    public void onAdShow(View view) {
        // With no listener set, show and gone events are dropped.
        if (mShowListener != null) {
            mShowListener.onAdShow(view);
        }
    }

    @Override
    public void onAdGone(View view) {
        if (mShowListener != null) {
            mShowListener.onAdGone(view);
        }
    }
    private Point pointDown;
    private Point pointUp;


    /**
     * Returns (-999, -999) until a down event is recorded; dispatchTouchEvent replaces the stored
     * Point on each touch rather than changing it.
     */
    public Point getPointDown() {
        if (pointDown == null) {
            pointDown = new Point(-999, -999);
        }
        return pointDown;
    }

    public Point getPointUp() {
        if (pointUp == null) {
            pointUp = new Point(-999, -999);
        }
        return pointUp;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Coordinates are in this view's own space and truncated to int, e.g. x 120.7 becomes 120;
        // only down and up are kept, and moves are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pointDown = new Point((int) event.getX(), (int) event.getY());
            Logger.debug("TorchNativeRootView dispatchTouchEvent down:  x:" + event.getX() + "   y:" + event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            pointUp = new Point((int) event.getX(), (int) event.getY());
            Logger.debug("TorchNativeRootView dispatchTouchEvent up:  x:" + event.getX() + "   y:" + event.getY());
        }
        // The event is always passed on, so recording touches does not stop children from
        // receiving them.
        return super.dispatchTouchEvent(event);
    }

}
