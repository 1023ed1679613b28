package com.ak.torch.base.listener;

import android.view.View;

/**
 * 模版(express)广告的渲染、展示、点击、关闭
 */
public interface TorchExpressInteractionListener<T> {

    void onAdShow(T ad);

    void onAdClick(T ad);

    void onAdClose(T ad);

    /**
     * Hands over the rendered view so the caller can add it.
     */
    void onAdRenderSuccess(T ad, View view);
}
