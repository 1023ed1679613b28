/*
 * Logs each integer key, then routes it by fixed key lists to one of five singleton bridges,
 * passing the arguments through and returning that bridge's result.
 */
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
            case 103003:
            case 103005:
            case 103006:
            case 103007:
                return RewardBridge.getInstance().invoke(key, args);
            case 106001:
            case 106002:
            case 106003:
            case 106004:
                return DownloadBridge.getInstance().invoke(key, args);
            case 103004:
                return PlayerBridge.getInstance().invoke(key, args);
            // A key not listed in any case returns null without reaching a bridge, so callers
            // cannot tell an unknown key from a bridge that returned null.
            default:
                return null;
        }
    }
}
