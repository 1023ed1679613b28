package com.ak.torch.bridge;

import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.core.request2.AdRequest;
import com.ak.torch.plak.request.NativeAdRequestAdapter;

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
            case 102008:
                NativeAdRequestAdapter adapter = new NativeAdRequestAdapter((AdRequestParams) args[0], (AdRequest) args[1],
                        (Integer) args[2], (Integer) args[3], (String) args[4]);
                adapter.request();
                return adapter;
            default:
                return null;
        }
    }
}
