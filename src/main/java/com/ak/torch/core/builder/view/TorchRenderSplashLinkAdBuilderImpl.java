package com.ak.torch.core.builder.view;

import android.app.Activity;

import com.ak.base.log.Logger;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.base.listener.TorchAdViewListener;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.cache2.CacheStore;
import com.ak.torch.plak.nativead.LinkedImgNativeAdAdapter;
import com.ak.torch.shell.base.TorchAdSpace;

public final class TorchRenderSplashLinkAdBuilderImpl implements TorchRenderSplashLinkAdBuilder {
    private TorchNativeSplashAd splashAd;
    private TorchAdViewListener listener;

    /**
     * @throws NullPointerException 该广告位没有保存的关联广告
     */
    public TorchRenderSplashLinkAdBuilderImpl(TorchAdSpace space, TorchAdViewListener listener) {
        // A load failure is logged and then handled like a missing entry, so both end in the
        // NullPointerException below.
        TorchAdResponse response = null;
        try {
            response = CacheStore.load(space.getmAdSpaceId());
        } catch (Exception e) {
            Logger.printErrorTrace(e);
        }
        if (response == null) {
            throw new NullPointerException("no linked splash ad for " + space.getmAdSpaceId());
        }
        // Only the cached response is supplied; the adapter's first argument is null.
        this.splashAd = new TorchNativeSplashAd(new LinkedImgNativeAdAdapter(null, response));
        this.listener = listener;
    }

    @Override
    public final TorchRenderSplashLinkView build(Activity activity) {
        // Each build makes a new view that shares the same splash ad and listener.
        return new TorchRenderSplashLinkView(splashAd, listener).attachActivity(activity);
    }
}
