package com.ak.torch.core.loader.splash;

/**
 * Single-method callback for when splash rendering finishes.
 */
interface SplashRenderCallback {
    void onSplashRendered();
}
