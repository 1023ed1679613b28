package com.ak.torch.core.loader.view.reward;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

/**
 * 激励视频页面的事件，由平台的激励视频适配器处理
 */
public interface RewardAdListener {

    /**
     * isReadyImpl backs RewardAdWrapper.isReady, and onRelease backs RewardAdWrapper.release.
     */
    boolean isReadyImpl();

    void onReward();

    void onError(int code, String msg);

    void onShow(View v);

    void onClick(Activity activity, View v, Point downPoint, Point upPoint);

    void onClose();

    void onRelease();

    void onVideoChanged(View view, int status, int progress);

    void onVideoProgress(int progress);
}
