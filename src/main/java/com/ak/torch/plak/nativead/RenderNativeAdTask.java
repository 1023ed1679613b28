/*
 * Builds and renders the express view for a NativeAdHost and writes the new TorchNativeRootView
 * back into the host. The render view is wired to the host's listener and ad, added to the root,
 * and rendered with semiNativeAd. Success goes first to the listener, if one is set, and then to
 * the host's native adapter with code 141. Always returns null.
 */
package com.ak.torch.plak.nativead;

import android.view.ViewGroup;

import com.ak.torch.core.loader.view.express.ExpressRenderView;
import com.ak.torch.core.view.TorchNativeRootView;

import java.util.concurrent.Callable;

final class RenderNativeAdTask implements Callable {

    private NativeAdHost owner;

    RenderNativeAdTask(NativeAdHost adapter) {
        this.owner = adapter;
    }

    @Override
    public final Object call() {
        this.owner.rootView = new TorchNativeRootView(this.owner.activityRef.get());
        ExpressRenderView renderView = new ExpressRenderView(this.owner.activityRef.get());
        renderView.setInteractionListener(this.owner.listener);
        renderView.setExpressAd(this.owner);

        ViewGroup.LayoutParams layoutParams;
        // A height of 0 dp means wrap content; otherwise the pixel height is used.
        if (this.owner.adSize.getHeightDp() == 0) {
            layoutParams = new ViewGroup.LayoutParams(this.owner.adSize.getWidthPx(), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new ViewGroup.LayoutParams(this.owner.adSize.getWidthPx(), this.owner.adSize.getHeightPx());
        }

        this.owner.rootView.addView(renderView, layoutParams);

        renderView.render(this.owner.activityRef.get(), this.owner.semiNativeAd);

        if (this.owner.listener != null) {
            this.owner.listener.onAdRenderSuccess(this.owner, this.owner.rootView);
        }

        this.owner.adapter.getINativeAdapter().onAdRenderSuccess(this.owner.rootView, 141, 0);

        return null;
    }

}
