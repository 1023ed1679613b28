package com.ak.torch.ui.slider;

import android.view.View;

/**
 * 在主线程放入滑动条和拖动标志
 */
final class AttachViewsTask implements Runnable {
    private final SlideProgressView view;
    private final View barView;

    AttachViewsTask(SlideProgressView view, View barView) {
        this.view = view;
        this.barView = barView;
    }

    @Override
    public final void run() {
        // The bar is added first so that the thumb, as a later child, draws on top of it.
        view.addView(barView);
        view.addView(view.thumbView);
    }
}
