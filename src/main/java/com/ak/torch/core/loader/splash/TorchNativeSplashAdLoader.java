package com.ak.torch.core.loader.splash;

import com.ak.torch.core.loader.IAdLoader;

/**
 * Native splash ad loader. Its setter returns a loader so calls can be chained.
 */
public interface TorchNativeSplashAdLoader extends IAdLoader {

    /**
     * 最长等待时间（毫秒），超时回调 11000013
     */
    TorchNativeSplashAdLoader setMaxWaitTime(long maxWaitTime);
}
