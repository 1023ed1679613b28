package com.ak.torch.bridge;

import android.app.Activity;

import com.ak.torch.base.listener.TorchAdRewardListener;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.core.loader.view.reward.RewardAdData;
import com.ak.torch.core.loader.view.reward.RewardAdWrapper;

/**
 * 激励视频广告的调用：103003 是否就绪，103005 展示，103006 设置奖励监听，103007 释放
 */
final class RewardBridge implements BridgeObject {
    private static final RewardBridge INSTANCE = new RewardBridge();

    static RewardBridge getInstance() {
        return INSTANCE;
    }

    @Override
    public Object invoke(int key, Object... args) {
        // Cast before the switch, so every key needs a RewardAdData whose ad is a RewardAdWrapper.
        RewardAdData data = (RewardAdData) args[0];
        RewardAdWrapper wrapper = (RewardAdWrapper) data.ad;
        switch (key) {
            case 103003:
                // Autoboxed to Boolean for the caller.
                return wrapper.isReady();
            case 103005:
                wrapper.show((Activity) args[1]);
                return null;
            case 103006:
                // Set on the data, not the wrapper, so it applies to this ad.
                data.setListener((TorchAdRewardListener) args[1]);
                return null;
            case 103007:
                wrapper.release();
                return null;
            default:
                return null;
        }
    }
}
