package com.ak.torch.comm.semi;

import com.ak.torch.core.download.DownloadListener;

/**
 * 用户确认（或无需确认）后执行广告点击
 */
final class SemiClickCallback implements DownloadListener {

    private ApiSemiNativeActAdapter adapter;

    SemiClickCallback(ApiSemiNativeActAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onStart() {
        // The click runs before the listener hears of it; a collected Activity is passed as null.
        adapter.data.onAdClick(adapter.activityRef.get(), adapter.rootView,
                adapter.rootView.getPointDown(), adapter.rootView.getPointUp());
        if (adapter.eventListener != null) {
            adapter.eventListener.onAdClick(adapter);
        }
    }
}
