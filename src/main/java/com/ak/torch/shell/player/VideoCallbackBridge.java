/*
 * Turns numbered bridge calls into OnVideoCallback events: invoke picks the callback method by its
 * code and, for the codes that carry a value, unboxes args[0] as an Integer before passing it on.
 */
package com.ak.torch.shell.player;

import com.ak.torch.base.listener.OnVideoCallback;
import com.ak.torch.common.bridge.BridgeObject;

/**
 * Bridges the video callback events.
 */
public final class VideoCallbackBridge implements BridgeObject {
    /**
     * May stay null; invoke then ignores every code.
     */
    private OnVideoCallback callback = null;


    public VideoCallbackBridge(OnVideoCallback callback) {
        this.callback = callback;
    }


    @Override
    public final Object invoke(int invokeType, Object... args) {
        // Unknown codes fall through the switch and are ignored too; the result is null in every
        // case.
        if (callback != null) {
            switch (invokeType) {
                case 77501:
                    // Codes 77501, 77503, 77504 and 77505 need an Integer at args[0]; a missing or
                    // non-Integer argument throws.
                    callback.onBufferReady(
                            (Integer) args[0]
                    );
                    break;
                case 77502:
                    callback.onVideoPlayed();
                    break;
                case 77503:
                    callback.onVideoStopped(
                            (Integer) args[0]
                    );
                    break;
                case 77504:
                    callback.onVideoPaused(
                            (Integer) args[0]
                    );
                    break;
                case 77505:
                    callback.onVideoContinue(
                            (Integer) args[0]
                    );
                    break;
                case 77506:
                    callback.onVideoCompleted();
                    break;
            }
        }

        return null;
    }
}
