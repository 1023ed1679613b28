package com.ak.torch.comm.semi;

import android.view.View;

/**
 * 点击视频等同点击广告
 */
final class SemiPlayerCallback implements View.OnClickListener {

    private ApiSemiNativeActAdapter adapter;

    SemiPlayerCallback(ApiSemiNativeActAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // Same handling as a click on the ad view.
        adapter.onClick(v);
    }
}
