package com.ak.torch.videoplayer;

import com.ak.torch.common.bridge.BridgeObject;

/**
 * Reports a playback error to the owner's bridge object: 77507 with the message and the play state the error ended.
 */
public final class ErrorListener {
    private final BridgeObject bridge;

    public ErrorListener(BridgeObject bridge) {
        this.bridge = bridge;
    }

    public final void onError(String message, int playState) {
        // 77507 follows the six playback codes. The message comes before the play state.
        bridge.invoke(77507, message, playState);
    }
}
