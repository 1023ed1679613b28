package com.ak.torch.core.loader.view.reward;

import android.view.View;

/**
 * 倒计时结束：倒计时变为可点击的关闭按钮
 */
final class CloseCountdownTask implements Runnable {
    private final RewardVideoActivity activity;

    CloseCountdownTask(RewardVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Making it clickable is what lets CountdownClickListener close the page.
        activity.countdownView.setVisibility(View.VISIBLE);
        activity.countdownView.setClickable(true);
    }
}
