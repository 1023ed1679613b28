package com.ak.torch.view;

import android.view.View;

/**
 * 点击视频画面：显示或隐藏控制条
 */
final class ContentClickListener implements View.OnClickListener {
    private final BaseAdView view;

    ContentClickListener(BaseAdView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // Holds no state; every tap on the picture is forwarded to onShown.
        view.onShown();
    }
}
