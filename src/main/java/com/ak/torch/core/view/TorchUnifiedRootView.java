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
import com.ak.torch.core.ad.TorchUnifiedNativeAd;
import com.ak.torch.core.ad.visibility.SlowVisibilityController;

/**
 * Root FrameLayout for a unified native ad that combines visibility tracking with touch-point
 * capture. A SlowVisibilityController is built on this view, and onAdShow and onAdGone forward to
 * the listener from setOnNativeAdListener. UnifiedRootLifecycleCallbacks restarts, hides or
 * destroys the controller as the hosting activity resumes, stops or is destroyed. startMonitor
 * switches monitoring on and destroy switches it off, while dispatchTouchEvent keeps the most
 * recent down and up positions for the getters.
 */
public class TorchUnifiedRootView extends FrameLayout implements OnNativeAdListener {
    private OnNativeAdListener mOnNativeAdListener;
    SlowVisibilityController viewVisibleControl;
    /**
     * Checked by UnifiedRootLifecycleCallbacks on resume; startMonitor sets it and destroy clears
     * it.
     */
    boolean isBind = false;

    public TorchUnifiedRootView(Context context) {
        super(context);
        init();
    }

    public TorchUnifiedRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TorchUnifiedRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Without an Activity context no lifecycle callbacks exist, so only startMonitor and destroy
     * move the controller.
     */
    private void init() {
        viewVisibleControl = new SlowVisibilityController(this, this);
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new UnifiedRootLifecycleCallbacks(this, activity));
    }

    @Override
    public void onAdShow(View view) {
        if (mOnNativeAdListener != null) {
            mOnNativeAdListener.onAdShow(view);
        }
    }

    @Override
    public void onAdGone(View view) {
        if (mOnNativeAdListener != null) {
            mOnNativeAdListener.onAdGone(view);
        }
    }

    private Point pointDown;
    private Point pointUp;

    /**
     * Gives (-999, -999) until this view has seen a down event; the getUp counterpart behaves the
     * same way for up events.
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

    public void setOnNativeAdListener(OnNativeAdListener l) {
        this.mOnNativeAdListener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Positions are relative to this view and truncated to int, e.g. 45.9 becomes 45.
            pointDown = new Point((int) event.getX(), (int) event.getY());
            Logger.debug("TorchNativeRootView dispatchTouchEvent down:  x:" + event.getX() + "   y:" + event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            pointUp = new Point((int) event.getX(), (int) event.getY());
            Logger.debug("TorchNativeRootView dispatchTouchEvent up:  x:" + event.getX() + "   y:" + event.getY());
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Unlike bindAd on the other root views, this starts the controller without resetting it
     * first.
     */
    public void startMonitor(TorchUnifiedNativeAd ad) {
        isBind = true;
        viewVisibleControl.start();
    }

    /**
     * isBind is cleared first so that a later resume does not restart the controller, which is
     * then reset and hidden.
     */
    public void destroy() {
        isBind = false;
        viewVisibleControl.reset();
        viewVisibleControl.hide();
    }
}
