package com.ak.torch.videoplayer;

import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.videoplayer.support.PlaybackListener;

/**
 * Reports the player's playback to the owner's bridge object with the video callback codes
 * (77501 buffer ready, 77502 played, 77503 stopped, 77504 paused, 77505 continued, 77506 completed;
 * see shell.player.VideoCallbackBridge).
 */
public final class StateListener implements PlaybackListener {
    private final BridgeObject bridge;
    private int position = 0;
    private int lastState = 0;

    public StateListener(BridgeObject bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void onProgress(int position) {
        this.position = position;
        // The position is kept so that the later pause and stop codes can carry it.
        bridge.invoke(77501, position);
    }

    @Override
    public final void onStateChanged(int playState) {
        switch (playState) {
            case 1:
                // State 1 right after a pause (2) is a continue. After a stop (0), a completion
                // (3) or at first, it is a new play with no position.
                if (lastState == 2) {
                    bridge.invoke(77505, position);
                } else {
                    bridge.invoke(77502);
                }
                break;
            case 2:
                bridge.invoke(77504, position);
                break;
            case 0:
                bridge.invoke(77503, position);
                break;
            default:
        }
        // Every state is recorded, including those that have no code.
        lastState = playState;
    }

    @Override
    public final void onComplete() {
        // Completion is recorded as 3 so that the next state 1 is reported as a new play.
        lastState = 3;
        bridge.invoke(77506);
    }

    @Override
    public final void onPlayProgress(int position) {
        this.position = position;
    }

    @Override
    public final void onPositionChanged(int position) {
        this.position = position;
    }

    @Override
    public final void onVolumeChanged(int volume) {
        // 音量变化没有对应的回调码
    }
}
