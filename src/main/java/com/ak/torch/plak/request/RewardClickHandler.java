package com.ak.torch.plak.request;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.ak.torch.core.download.DownloadListener;

/**
 * 下载确认后执行激励视频广告的点击
 */
final class RewardClickHandler implements DownloadListener {
    private final RewardAdRequestAdapter adapter;
    private final Activity activity;
    private final View view;
    /**
     * Touch points are passed to the ad as given.
     */
    private final Point downPoint;
    private final Point upPoint;

    RewardClickHandler(RewardAdRequestAdapter adapter, Activity activity, View view, Point downPoint, Point upPoint) {
        this.adapter = adapter;
        this.activity = activity;
        this.view = view;
        this.downPoint = downPoint;
        this.upPoint = upPoint;
    }

    @Override
    public final void onStart() {
        // The click goes to the ad first, then to the adapter's onClicked, and only once the
        // download listener reports onStart.
        adapter.rewardAd.ad.onAdClick(activity, view, downPoint, upPoint);
        adapter.onClicked();
    }
}
