package com.ak.torch.core.loader.view.reward;

import android.view.View;

/**
 * 跳过：不看完视频，直接关闭页面
 */
final class SkipClickListener implements View.OnClickListener {
    private final RewardVideoActivity activity;

    SkipClickListener(RewardVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Skip does nothing but call finishReward; any callbacks depend on that method.
        activity.finishReward();
    }
}
