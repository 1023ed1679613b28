package com.ak.torch.view;

import android.view.View;

/**
 * 重播按钮：从头播放
 */
final class SecondaryClickListener implements View.OnClickListener {
    private final BaseAdView view;

    SecondaryClickListener(BaseAdView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // Holds no state; every tap goes straight to resumeController.
        view.resumeController();
    }
}
