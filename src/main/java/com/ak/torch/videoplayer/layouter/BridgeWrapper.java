package com.ak.torch.videoplayer.layouter;

import com.ak.torch.common.bridge.BridgeObject;

/**
 * Holds the bridge object the player's owner set; calls go nowhere when none is set.
 */
final class BridgeWrapper implements BridgeObject {
    private final BridgeObject bridgeObject;

    BridgeWrapper(BridgeObject bridgeObject) {
        this.bridgeObject = bridgeObject;
    }

    @Override
    public Object invoke(int invokeType, Object... args) {
        // With no bridge set, every call returns null instead of throwing.
        return bridgeObject == null ? null : bridgeObject.invoke(invokeType, args);
    }
}
