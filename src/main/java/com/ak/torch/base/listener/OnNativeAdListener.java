package com.ak.torch.base.listener;

import android.view.View;

/**
 * 广告 view 可见性变化
 */
public interface OnNativeAdListener {

    /**
     * Called with the ad view when it becomes visible, and with the same view when it is gone.
     */
    void onAdShow(View view);

    void onAdGone(View view);
}
