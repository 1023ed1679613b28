package com.ak.torch.core.loader.view.express;

import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.core.ad.TorchSemiNativeAd;

/**
 * 关闭按钮：关闭广告，移除模版视图并通知应用
 */
final class CloseClickListener implements View.OnClickListener {
    private ExpressRenderView renderView;
    private TorchSemiNativeAd ad;

    CloseClickListener(ExpressRenderView renderView, TorchSemiNativeAd ad) {
        this.renderView = renderView;
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        // The ad is marked closed first, then the view is detached if it still has a parent. The
        // app is notified last, even when the view was already detached.
        ad.onAdClosed();
        ViewGroup parent = (ViewGroup) renderView.getParent();
        if (parent != null) {
            parent.removeView(renderView);
        }
        if (renderView.interactionListener != null) {
            renderView.interactionListener.onAdClose(renderView.expressAd);
        }
    }
}
