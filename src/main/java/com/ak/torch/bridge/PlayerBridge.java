package com.ak.torch.bridge;

import android.app.Activity;

import com.ak.torch.base.ad.AdData;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.videoplayer.AdCache;
import com.ak.torch.videoplayer.PlayerProxy;

/**
 * 103004 创建视频播放器：参数 (Activity, 广告 key, 是否全屏, 广告类型)，广告取自 AdCache，返回 PlayerProxy；广告不在缓存中时返回 null
 */
final class PlayerBridge implements BridgeObject {
    private static final PlayerBridge INSTANCE = new PlayerBridge();

    static PlayerBridge getInstance() {
        return INSTANCE;
    }

    @Override
    public Object invoke(int key, Object... args) {
        switch (key) {
            case 103004:
                // The ad must already be in AdCache under args[1].
                AdData ad = AdCache.find((String) args[1]);
                if (ad == null) {
                    return null;
                }
                // Args: Activity, key, full-screen flag, ad type.
                return new PlayerProxy((Activity) args[0], ad, (Boolean) args[2], (Integer) args[3]);
            default:
                return null;
        }
    }
}
