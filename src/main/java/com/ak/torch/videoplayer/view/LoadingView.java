/*
 * Shows a loading spinner and runs it only while the view itself is shown. The spin comes from one
 * of two sources: the background's own frame animation, when ImageResources.loadingBackground is
 * an AnimationDrawable, or otherwise a continuous rotation of the whole view. Starting and
 * stopping both choose their branch by checking the current background.
 */
package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.ak.base.app.AppUtils;
import com.ak.base.utils.DimenUtils;
import com.ak.torch.resource.ImageResources;
import com.ak.torch.videoplayer.PlayerEventListener;
import com.ak.torch.videoplayer.component.ComponentHolder;
import com.ak.torch.videoplayer.util.ViewUtils;

/**
 * 视频加载动画
 */
public final class LoadingView extends RelativeLayout implements Selectable {
    private RotateAnimation animation = null;
    private boolean selected = false;

    public LoadingView(ComponentHolder componentHolder, PlayerEventListener playerEventListener, Context context) {
        super(context);
        LayoutParams loadParams = ViewUtils.sizedLayoutParams(21, 21);
        // Asking the holder may create the progress view. When the holder returns null, the view
        // is simply left without the LEFT_OF rule.
        ProgressView progressView = componentHolder.getProgressView();
        if (progressView != null) {
            loadParams.addRule(LEFT_OF, progressView.getId());
        }
        loadParams.setMargins(0, 0, DimenUtils.dpToPx(4f), 0);
        loadParams.addRule(CENTER_VERTICAL);
        setLayoutParams(loadParams);

        // The pivot sits at half the view's own width and height, so the view turns about its
        // centre. It makes one full turn every 1500 ms at constant speed and repeats
        // Integer.MAX_VALUE times.
        animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1500);
        animation.setRepeatCount(Integer.MAX_VALUE);
        animation.setStartOffset(0);
        setBackgroundDrawable(ImageResources.loadingBackground);

        setOnClickListener(playerEventListener);
        setOnTouchListener(playerEventListener);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts spinning only if the view itself is VISIBLE when attached; a hidden view waits
        // for a visibility change.
        if (getVisibility() == VISIBLE) {
            startSpinning();
        }
    }

    @Override
    protected final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Changes reported for ancestors are ignored, so only this view's own visibility starts or
        // stops the spinner.
        if (changedView != this) {
            return;
        }
        if (visibility == VISIBLE) {
            startSpinning();
        } else if (visibility == GONE) {
            stopSpinning();
        }
    }

    private void startSpinning() {
        Drawable drawable = getBackground();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
            return;
        }
        setAnimation(animation);
        animation.start();
    }

    final void stopSpinning() {
        Drawable drawable = getBackground();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
            return;
        }
        // Cancelling alone leaves the animation attached to the view; clearAnimation detaches it
        // so the view is no longer transformed.
        animation.cancel();
        clearAnimation();
    }

    @Override
    public final boolean isComponentSelected() {
        return selected;
    }

    @Override
    public final void setComponentSelected(boolean selected) {
        this.selected = selected;
    }

    public final void release() {
        setOnClickListener(null);
        setOnTouchListener(null);
        // The listeners are cleared at once on the calling thread, and the rest of the teardown
        // runs later through the task posted to the main thread.
        AppUtils.runOnMain(new LoadingViewReleaseTask(this));
    }
}
