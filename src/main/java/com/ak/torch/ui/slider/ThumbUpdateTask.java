package com.ak.torch.ui.slider;

/**
 * 在主线程按新的左边距移动拖动标志
 */
final class ThumbUpdateTask implements Runnable {
    private final SlideProgressView view;

    ThumbUpdateTask(SlideProgressView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Re-setting the params requests a layout, so the changed margin takes effect.
        view.thumbView.setLayoutParams(view.thumbParams);
    }
}
