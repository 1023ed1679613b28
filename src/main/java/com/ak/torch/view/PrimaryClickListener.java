package com.ak.torch.view;

import android.view.View;

/**
 * 中间播放按钮：开始或继续播放
 */
final class PrimaryClickListener implements View.OnClickListener {
    private final BaseAdView view;

    PrimaryClickListener(BaseAdView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // Holds no state; every tap on the button goes to handleClick.
        view.handleClick();
    }
}
