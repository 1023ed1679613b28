package com.ak.torch.core.dispatch;

import com.ak.torch.bridge.CoreBridge;
import com.ak.torch.common.bridge.BridgeObject;

/**
 * 把 key 调用转给 CoreBridge
 */
public final class AdDispatcher {
    private static final AdDispatcher INSTANCE = new AdDispatcher();
    /**
     * A single bridge object serves every key, because AdDispatcher is a singleton.
     */
    private final BridgeObject bridge = new CoreBridge();

    public static AdDispatcher getInstance() {
        return INSTANCE;
    }

    public Object invoke(int key, Object... args) {
        // The result and any exception come straight from the bridge.
        return bridge.invoke(key, args);
    }
}
