package com.ak.torch.core.loader.view.reward;

import com.ak.torch.core.loader.IAdLoader;

/**
 * 激励视频加载器
 */
public interface TorchRewardVideoAdLoader extends IAdLoader {

    /**
     * 展示方向，1 竖屏，其他横屏
     */
    void setScreenOrientation(int orientation);
}
