/*
 * Draws a horizontal track with a 30-pixel thumb image and moves the thumb to match a progress
 * value. The view's width comes from global layout callbacks and is stored in totalWidth.
 * setProgress turns progress/max into a left margin for the thumb within that width, then posts a
 * task to the main thread. No margin is set until setMax has been given a nonzero value and a
 * nonzero width has been laid out.
 */
package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ak.base.app.AppUtils;
import com.ak.torch.resource.ImageResources;
import com.ak.torch.videoplayer.PlayerEventListener;
import com.ak.torch.videoplayer.component.ComponentHolder;
import com.ak.torch.videoplayer.util.ViewUtils;

import java.math.BigDecimal;

/**
 * 视频进度调整
 */
public final class SeekBar extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener, Selectable {
    private int totalWidth;
    private int maxValue;
    /**
     * Package-private so that other code in this package, such as the posted tasks, can reach the
     * thumb's params and view.
     */
    RelativeLayout.LayoutParams indicatorParams;
    ImageView indicatorView;
    private int indicatorWidth;

    private boolean selected = false;

    public SeekBar(ComponentHolder componentHolder, PlayerEventListener playerEventListener, Context context) {
        super(context);
        LayoutParams seekParams = ViewUtils.defaultLayoutParams();
        FullscreenButton fullScreenView = componentHolder.getFullscreenButton();
        if (fullScreenView != null) {
            // Places the bar to the right of the full-screen button, matching its top and bottom,
            // and to the left of the time view, so it fills the gap between them. Each rule is
            // skipped when the holder returns null.
            seekParams.addRule(RIGHT_OF, fullScreenView.getId());
            seekParams.addRule(ALIGN_TOP, fullScreenView.getId());
            seekParams.addRule(ALIGN_BOTTOM, fullScreenView.getId());
        }
        TimeView timeView = componentHolder.getTimeView();
        if (timeView != null) {
            seekParams.addRule(LEFT_OF, timeView.getId());
        }
        setLayoutParams(seekParams);
        setOnClickListener(playerEventListener);
        setOnTouchListener(playerEventListener);
        getViewTreeObserver().addOnGlobalLayoutListener(this);

        // Builds a 4-pixel-high white track that spans the bar, inset 5 pixels at each end and
        // centred in the parent.
        LayoutParams lineParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4);
        lineParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        lineParams.setMargins(5, 0, 5, 0);
        View lineView = new View(context);
        lineView.setLayoutParams(lineParams);
        lineView.setBackgroundColor(Color.WHITE);

        indicatorParams = new LayoutParams(30, 30);
        indicatorParams.addRule(RelativeLayout.CENTER_VERTICAL);
        indicatorView = new ImageView(context);
        indicatorView.setLayoutParams(indicatorParams);
        indicatorView.setScaleType(ImageView.ScaleType.FIT_XY);
        indicatorView.setImageDrawable(ImageResources.thumbDrawable);
        // Must match the 30-pixel thumb size above. setProgress subtracts it so that the thumb's
        // right edge stops at the bar's end.
        indicatorWidth = 30;
        AppUtils.runOnMain(new SeekBarInitTask(this, lineView));
    }

    public final void setMax(int max) {
        maxValue = max;
    }

    public final void setProgress(int progress) {
        // Prevents division by zero and skips updates until the width is known, so progress set
        // before the first layout is dropped rather than kept.
        if (maxValue == 0 || indicatorWidth == 0 || totalWidth == 0) {
            return;
        }
        BigDecimal p = new BigDecimal(progress);
        BigDecimal m = new BigDecimal(maxValue);
        // Example: width 330, thumb 30, and progress 25 of max 100 give a ratio of 0.25 and a
        // margin of 300 × 0.25 = 75. intValue drops any fraction, and progress outside 0..max is
        // not clamped here.
        BigDecimal d = p.divide(m, 10, BigDecimal.ROUND_HALF_EVEN);
        BigDecimal w = new BigDecimal(totalWidth - indicatorWidth);
        BigDecimal mark = w.multiply(d);
        indicatorParams.leftMargin = mark.intValue();
        AppUtils.runOnMain(new SeekBarUpdateTask(this));
    }

    @Override
    public final void onGlobalLayout() {
        int measuredW = getWidth();
        // A zero width from a layout pass is ignored, so it cannot overwrite a known width and
        // block setProgress.
        if (measuredW != 0 && totalWidth != measuredW) {
            totalWidth = measuredW;
        }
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
        // Removes the layout listener that the constructor registered, so the tree observer no
        // longer calls back into this view.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        AppUtils.runOnMain(new SeekBarReleaseTask(this));
    }
}
