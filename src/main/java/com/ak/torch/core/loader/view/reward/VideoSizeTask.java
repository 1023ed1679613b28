package com.ak.torch.core.loader.view.reward;

import android.view.View;

/**
 * 视频准备好：按视频时长显示倒计时，重新布局封面
 */
final class VideoSizeTask implements Runnable {
    private final RewardVideoActivity activity;
    private final int duration;

    VideoSizeTask(RewardVideoActivity activity, int duration) {
        this.activity = activity;
        this.duration = duration;
    }

    @Override
    public final void run() {
        // duration is in milliseconds and truncated, so 15999 shows as 15秒 and anything under 1000
        // shows 0秒.
        activity.countdownView.setLabel(duration / 1000 + "秒");
        activity.countdownView.setVisibility(View.VISIBLE);
        activity.rootLayout.requestLayout();
    }
}
