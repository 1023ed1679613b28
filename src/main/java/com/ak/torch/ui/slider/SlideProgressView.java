/*
 * Horizontal progress slider: a white 4 px bar centred in the view, with a 30 px square thumb
 * whose left margin is moved in proportion to progress over max. The view's width is learned from
 * global layout callbacks. Attaching the child views and applying thumb moves both happen through
 * tasks posted to the main thread. Until max progress and a nonzero width are both known,
 * setProgress does nothing.
 */
package com.ak.torch.ui.slider;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ak.base.app.AppUtils;
import com.ak.torch.resource.ImageResources;

import java.math.BigDecimal;

/**
 * 滑动条
 */
@SuppressWarnings("all")
public final class SlideProgressView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * view的宽度
     */
    private int viewWidth;

    /**
     * 最大进度
     */
    private int maxProgress;

    /**
     * 拖动标志尺寸
     */
    private int thumbSize;

    ImageView thumbView;

    RelativeLayout.LayoutParams thumbParams;

    public SlideProgressView(Context context) {
        super(context);
        /*设置监听器,监听全局布局事件*/
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        /*设置滑动条样式及位置*/
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 4);
        // The bar is 4 px high, centred, and inset 5 px on each side.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(5, 0, 5, 0);
        /*设置滑动条*/
        View barView = new View(context);
        barView.setLayoutParams(params);
        barView.setBackgroundColor(Color.WHITE);
        /*滑动图标*/
        thumbParams = new RelativeLayout.LayoutParams(30, 30);
        thumbParams.addRule(RelativeLayout.CENTER_VERTICAL);
        thumbView = new ImageView(context);
        thumbView.setLayoutParams(thumbParams);
        thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
        thumbView.setImageDrawable(ImageResources.sliderThumb);
        // Must equal the 30 px size given to thumbParams, because setProgress subtracts it from
        // the width.
        thumbSize = 30;
        // The bar and thumb are added by a posted task, not directly in the constructor.
        AppUtils.runOnMain(new AttachViewsTask(this, barView));
    }

    public final void setMaxProgress(int max) {
        this.maxProgress = max;
    }

    public final void setProgress(int currentProgress) {
        // A zero max, thumb size or width would either divide by zero or place the thumb using an
        // unknown width, so the call is ignored.
        if (maxProgress != 0 && thumbSize != 0 && viewWidth != 0) {
            // Worked example: width 330, thumb 30, max 100, progress 50 gives a percent of
            // 0.5000000000 and a left margin of (330 - 30) × 0.5 = 150.
            BigDecimal percent = new BigDecimal(currentProgress).divide(new BigDecimal(maxProgress),
                    10, BigDecimal.ROUND_HALF_EVEN);

            BigDecimal leftMargin = new BigDecimal(viewWidth - thumbSize).multiply(percent);
            // intValue drops the fraction, so 150.9 becomes 150. thumbParams is changed here, and
            // ThumbUpdateTask applies it on the main thread.
            thumbParams.leftMargin = leftMargin.intValue();
            AppUtils.runOnMain(new ThumbUpdateTask(this));
        }
    }

    @Override
    public final void onGlobalLayout() {
        int viewTmpWidth = getWidth();
        // A zero width from an early layout pass is ignored, so an already known width is kept.
        // Only a changed, nonzero width replaces it.
        if (viewTmpWidth != 0 && this.viewWidth != viewTmpWidth) {
            this.viewWidth = viewTmpWidth;
        }
    }

}
