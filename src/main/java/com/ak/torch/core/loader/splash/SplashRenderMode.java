package com.ak.torch.core.loader.splash;

// 开屏内容的展示方式：1 大图，2 视频，3 模版
final class SplashRenderMode {
    /**
     * Static, so it is shared by every splash ad; the last write wins.
     */
    static int mode;
}
