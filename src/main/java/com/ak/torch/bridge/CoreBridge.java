package com.ak.torch.bridge;

import com.ak.base.log.Logger;
import com.ak.torch.common.bridge.BridgeObject;

public class CoreBridge implements BridgeObject {

    @Override
    public Object invoke(int key, Object... args) {
        Logger.debug("调用方法：" + key);
        switch (key) {
            case 102007:
            case 102008:
            case 102009:
            case 102010:
            case 102013:
            case 102017:
            case 102018:
            case 102019:
            case 102020:
            case 102021:
                return ConfigBridge.getInstance().invoke(key, args);
            case 8001:
            case 8002:
            case 8003:
            case 103002:
            case 104001:
                return AdBridge.getInstance().invoke(key, args);
            default:
                return null;
        }
    }
}
