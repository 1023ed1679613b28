package com.ak.torch.core.loader.view.reward;

import com.ak.worker.task.BaseTask;

/**
 * 页面打开后统计广告展示
 */
final class ShowReportTask extends BaseTask {
    private final RewardVideoActivity activity;

    ShowReportTask(RewardVideoActivity activity, String taskName) {
        super(taskName, 99);
        this.activity = activity;
    }

    @Override
    public final Object call() {
        // The static instance is only used after hasListener() passes; the root layout is reported
        // as the shown view.
        if (RewardVideoActivity.hasListener()) {
            RewardVideoActivity.instance.onShow(activity.rootLayout);
        }
        return null;
    }
}
