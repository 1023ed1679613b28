package com.ak.torch.core.loader.view.reward;

import android.view.View;

/**
 * 播放中：显示倒计时，不能关闭
 */
final class CountdownTask implements Runnable {
    private final RewardVideoActivity activity;

    CountdownTask(RewardVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.countdownView.setVisibility(View.VISIBLE);
        // Not clickable, so CountdownClickListener ignores taps until the countdown ends.
        activity.countdownView.setClickable(false);
    }
}
