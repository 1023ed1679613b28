package com.ak.torch.core.loader.view.reward;

import android.view.View;

/**
 * “查看详情”被点击：按广告点击处理（下载或打开落地页）
 */
final class DownloadClickListener implements View.OnClickListener {
    private final RewardVideoActivity activity;

    DownloadClickListener(RewardVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The click goes to the static page listener only when hasListener allows it. The touch
        // points come from this activity.
        if (RewardVideoActivity.hasListener()) {
            RewardVideoActivity.instance.onClick(activity.getActivity(), v, activity.downPoint, activity.upPoint);
        }
    }
}
