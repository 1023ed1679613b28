package com.ak.torch.core.builder.view;

import android.app.Activity;

/**
 * 关联开屏：用上次模版开屏保存的关联广告生成关联图
 */
public interface TorchRenderSplashLinkAdBuilder {

    /**
     * 关联图 view，点击在该 activity 上处理
     */
    TorchRenderSplashLinkView build(Activity activity);
}
