/*
 * Wraps one video player behind a single numbered invoke entry point. The constructor picks the
 * player class from the ad type. invoke maps each code to one player call. The query codes return
 * the player, its play state, its full-screen flag or its playing flag; every other code returns
 * null. Code 77010 releases and drops the player, and after it every code returns null.
 */
package com.ak.torch.videoplayer;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.ak.base.log.Logger;
import com.ak.torch.base.ad.AdData;
import com.ak.torch.base.listener.OnVideoCallback;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.videoplayer.player.SimpleVideoPlayer;
import com.ak.torch.videoplayer.host.BaseVideoView;
import com.ak.torch.videoplayer.layouter.NativePlayer;

/**
 * Exposes a video player through the bridge interface.
 */
public class PlayerProxy implements BridgeObject {
    /**
     * Null when the ad type is unsupported or after release; invoke then does nothing.
     */
    private BaseVideoView player = null;


    public PlayerProxy(Activity activity, AdData ad, boolean fullScreen, int adType) {
        // Only types 7 and 3 build a player; any other type logs and leaves the player null.
        switch (adType) {
            case 7:
                player = new SimpleVideoPlayer(activity, ad, fullScreen);
                break;
            case 3:
                player = new NativePlayer(activity, ad, fullScreen);
                break;
            default:
                Logger.debug("Unsupport ad type:" + ad.getKey() + "type: " + adType);
        }
    }


    @Override
    public Object invoke(int invokeType, Object... args) {
        Logger.debug("invoke:" + invokeType);

        // Codes that are not listed fall through to return null.
        switch (invokeType) {
            case 77001:
                // Returned even when null, unlike the other codes, which check for null first.
                return player;
            case 77002:
                if (player != null) {
                    return player.getPlayState();
                }
                break;
            case 77003:
                if (player != null) {
                    player.releasePlayer();
                }
                break;
            case 77004:
                if (player != null) {
                    // Codes 77004, 77005, 77013 and 77016 read args without a length check, so
                    // callers must pass the expected values and types.
                    player.setMuted((Boolean) args[0]);
                }
                break;
            case 77005:
                if (player != null) {
                    player.setAutoPlay((Boolean) args[0]);
                }
                break;
            case 77006:
                if (player != null) {
                    player.play();
                }
                break;
            case 77007:
                if (player != null) {
                    player.pausePlayback();
                }
                break;
            case 77008:
                if (player != null) {
                    player.enterFullScreen();
                }
                break;
            case 77009:
                if (player != null) {
                    player.exitFullScreen();
                }
                break;
            case 77010:
                if (player != null) {
                    player.release();
                    // Cleared after release so later codes skip the released player.
                    player = null;
                }
                break;
            case 77011:
                if (player != null) {
                    // Missing arguments clear the bridge object instead of failing; codes 77014,
                    // 77015 and 77018 follow the same rule.
                    if ((args != null) && (args.length > 0)) {
                        player.setBridgeObject((BridgeObject) args[0]);
                    } else {
                        player.setBridgeObject(null);
                    }
                }
                break;
            case 77012:
                if (player != null) {
                    // The boolean result is boxed into the returned Object, as are the results of
                    // 77002 and 77017.
                    return player.isFullScreen();
                }
                break;
            case 77013:
                if (player != null) {
                    player.setOverlayImage((Integer) args[0], (Drawable) args[1]);
                }
                break;
            case 77014:
                if (player != null) {
                    if ((args != null) && (args.length > 0)) {
                        // The bridge object is wrapped in a StateListener so player state events
                        // reach it; code 77015 does the same with ErrorListener.
                        player.setStateListener(new StateListener((BridgeObject) args[0]));
                    } else {
                        player.setStateListener(null);
                    }
                }
                break;
            case 77015:
                if (player != null) {
                    if ((args != null) && (args.length > 0)) {
                        player.setErrorListener(new ErrorListener((BridgeObject) args[0]));
                    } else {
                        player.setErrorListener(null);
                    }
                }
                break;
            case 77016:
                if (player != null) {
                    player.setVideoVisible((Boolean) args[0]);
                }
                break;
            case 77017:
                if (player != null) {
                    return player.isPlaying();
                }
                break;
            case 77018:
                if (player != null) {
                    if (args != null && args.length > 0) {
                        player.setVideoCallback((OnVideoCallback) args[0]);
                    } else {
                        player.setVideoCallback(null);
                    }
                }
                break;
        }

        return null;
    }
}
