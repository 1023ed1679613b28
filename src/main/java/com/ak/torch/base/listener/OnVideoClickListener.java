package com.ak.torch.base.listener;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

/**
 * 视频区域点击
 */
public interface OnVideoClickListener {

    /**
     * Both the down and the up touch points are passed, along with the ad id.
     */
    void onVideoClick(String adId, Activity activity, View view, Point downPoint, Point upPoint);
}
