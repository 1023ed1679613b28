package com.ak.torch.core.loader.splash;

import android.view.ViewGroup;

import com.ak.torch.core.loader.IAdLoader;

/**
 * Render splash ad loader. Title, description and target view group are set through chainable
 * setters.
 */
public interface TorchRenderSplashAdLoader extends IAdLoader {

    TorchRenderSplashAdLoader setTitle(String title);

    TorchRenderSplashAdLoader setDesc(String desc);

    TorchRenderSplashAdLoader setAdViewGroup(ViewGroup adViewGroup);

    /**
     * 本次返回的广告是否带关联图
     */
    boolean isLinked();
}
