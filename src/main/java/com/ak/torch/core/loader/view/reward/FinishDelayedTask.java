package com.ak.torch.core.loader.view.reward;

import android.view.View;

/**
 * 视频结束（播完或出错）：停止视频，显示封面，等待用户关闭
 *
 * force 为 true 时释放播放器
 */
final class FinishDelayedTask implements Runnable {
    private final RewardVideoActivity activity;
    private final boolean force;

    FinishDelayedTask(RewardVideoActivity activity, boolean force) {
        this.activity = activity;
        this.force = force;
    }

    @Override
    public final void run() {
        // The player is released only when forced. Otherwise it is kept, with the cover shown over
        // it.
        if (force && activity.videoAd != null) {
            activity.videoAd.release();
        }
        activity.coverView.setVisibility(View.VISIBLE);
        activity.skipView.setVisibility(View.GONE);
        // From here the countdown is a clickable close button, so CountdownClickListener finishes
        // the page.
        activity.countdownView.setLabel("关闭");
        activity.countdownView.setVisibility(View.VISIBLE);
        activity.countdownView.setClickable(true);
    }
}
