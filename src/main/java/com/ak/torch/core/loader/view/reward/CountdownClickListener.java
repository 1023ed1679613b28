package com.ak.torch.core.loader.view.reward;

import android.view.View;

/**
 * 倒计时结束后变为关闭按钮，点击关闭页面
 */
final class CountdownClickListener implements View.OnClickListener {
    private final RewardVideoActivity activity;

    CountdownClickListener(RewardVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Clicks while the countdown is not clickable, during playback, are ignored.
        if (v.isClickable()) {
            activity.finishReward();
        }
    }
}
