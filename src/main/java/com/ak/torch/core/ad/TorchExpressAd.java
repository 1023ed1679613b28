package com.ak.torch.core.ad;

import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.listener.TorchExpressInteractionListener;

/**
 * 模版广告：SDK 按广告样式渲染，渲染好的视图在 onAdRenderSuccess 里交给应用
 */
public interface TorchExpressAd {

    /**
     * The listener is typed on TorchExpressAd, so its callbacks work with this interface.
     */
    void setInteractionListener(TorchExpressInteractionListener<TorchExpressAd> listener);

    /**
     * 在主线程渲染广告视图
     */
    void render();

    int getZjs();

    AdInfo getTk();
}
