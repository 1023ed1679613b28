package com.ak.torch.view;

import android.view.View;

/**
 * 静音按钮：切换静音
 */
final class SkipClickListener implements View.OnClickListener {
    private final BaseAdView view;

    SkipClickListener(BaseAdView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // Keeps no state; each tap is forwarded once to onToggleClick.
        view.onToggleClick();
    }
}
