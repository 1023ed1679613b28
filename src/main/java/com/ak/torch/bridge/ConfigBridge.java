package com.ak.torch.bridge;

import android.app.Activity;

import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.listener.TorchAdUnifiedEventListener;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.request2.AdRequest;
import com.ak.torch.plak.request.ExpressAdRequestAdapter;
import com.ak.torch.plak.request.NativeAdRequestAdapter;
import com.ak.torch.plak.request.RewardAdRequestAdapter;
import com.ak.torch.plak.request.NativeSplashRequestAdapter;
import com.ak.torch.plak.request.SemiNativeRequestAdapter;
import com.ak.torch.plak.request.UnifiedNativeRequestAdapter;

/**
 * 创建并启动各广告形式的请求
 */
final class ConfigBridge implements BridgeObject {
    private static final ConfigBridge INSTANCE = new ConfigBridge();

    static ConfigBridge getInstance() {
        return INSTANCE;
    }

    @Override
    public Object invoke(int key, Object... args) {
        switch (key) {
            // Args: params, request, two ints and a string; the request starts before returning.
            case 102008:
                NativeAdRequestAdapter adapter = new NativeAdRequestAdapter((AdRequestParams) args[0], (AdRequest) args[1],
                        (Integer) args[2], (Integer) args[3], (String) args[4]);
                adapter.request();
                return adapter;
            // Same as 102008 with the Activity first.
            case 102018:
                ExpressAdRequestAdapter expressAdapter = new ExpressAdRequestAdapter((Activity) args[0], (AdRequestParams) args[1],
                        (AdRequest) args[2], (Integer) args[3], (Integer) args[4], (String) args[5]);
                expressAdapter.request();
                return expressAdapter;
            // Args are read from positions 0, 2, 4, 5 and 6; position is fixed at 0.
            case 102009:
                // AdRequester starts it (request())
                return new NativeSplashRequestAdapter((AdRequestParams) args[0], 0, (AdRequest) args[2],
                        (Integer) args[4], (Integer) args[5], (String) args[6]);
            // Starts immediately, unlike 102009.
            case 102010:
                NativeSplashRequestAdapter splashAdapter = new NativeSplashRequestAdapter((AdRequestParams) args[0], (Integer) args[1],
                        (AdRequest) args[2], (Integer) args[3], (Integer) args[4], (String) args[5]);
                splashAdapter.request();
                return splashAdapter;
            // Params come before the Activity here, the reverse of 102018.
            case 102017:
                RewardAdRequestAdapter rewardAdapter = new RewardAdRequestAdapter((AdRequestParams) args[0], (Activity) args[1],
                        (AdRequest) args[2], (Integer) args[3], (Integer) args[4], (String) args[5]);
                rewardAdapter.request();
                return rewardAdapter;
            // The video option at args[3] shifts the trailing ints to args[4] and args[5].
            case 102019:
                SemiNativeRequestAdapter semiAdapter = new SemiNativeRequestAdapter((Activity) args[0], (AdRequestParams) args[1],
                        (AdRequest) args[2], (TorchVideoOption) args[3], (Integer) args[4], (Integer) args[5], (String) args[6]);
                semiAdapter.request();
                return semiAdapter;
            case 102020:
                // The listener is args[4] and the video option args[3], swapped relative to
                // constructor order.
                UnifiedNativeRequestAdapter unifiedAdapter = new UnifiedNativeRequestAdapter((Activity) args[0], (AdRequestParams) args[1],
                        (AdRequest) args[2], (TorchAdUnifiedEventListener) args[4], (TorchVideoOption) args[3],
                        (Integer) args[5], (Integer) args[6], (String) args[7]);
                unifiedAdapter.request();
                return unifiedAdapter;
            // Unknown keys create nothing and return null.
            default:
                return null;
        }
    }
}
