package com.ak.torch.core.ad;

import android.app.Activity;

import com.ak.torch.base.listener.TorchAdRewardListener;
import com.ak.torch.core.dispatch.AdDispatcher;
import com.ak.torch.core.loader.view.reward.RewardAdData;

/**
 * 激励视频广告：视频缓存好(isReady)后 show 打开激励视频页
 */
public final class TorchRewardVideoAd {
    private final RewardAdData data;

    public TorchRewardVideoAd(RewardAdData data) {
        this.data = data;
    }

    /**
     * 视频已缓存且还没有展示过
     */
    public boolean isReady() {
        // Unboxes the bridge result, so a null result for key 103003 throws NullPointerException.
        return (Boolean) AdDispatcher.getInstance().invoke(103003, data);
    }

    /**
     * 打开激励视频页
     */
    public void show(Activity activity) {
        // Every call passes the same data object, which identifies this ad to the bridge.
        AdDispatcher.getInstance().invoke(103005, data, activity);
    }

    /**
     * 展示、点击、播放完成、奖励、关闭的回调
     */
    public void setRewardListener(TorchAdRewardListener listener) {
        AdDispatcher.getInstance().invoke(103006, data, listener);
    }

    /**
     * 不再使用：不再回调
     */
    public void destroy() {
        AdDispatcher.getInstance().invoke(103007, data);
    }
}
