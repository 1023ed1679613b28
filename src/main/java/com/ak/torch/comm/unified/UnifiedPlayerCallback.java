package com.ak.torch.comm.unified;

import android.view.View;

/**
 * 点击视频等同点击广告
 */
final class UnifiedPlayerCallback implements View.OnClickListener {

    private UnifiedNativeAdAdapter adapter;

    UnifiedPlayerCallback(UnifiedNativeAdAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // Same handling as a click on the ad view.
        adapter.onClick(v);
    }

}
