package com.ak.torch.videoplayer.host;

/**
 * Playback controller a player may hold (see {@link BaseVideoView#getPlaybackController()}).
 */
public final class PlaybackController {
}
