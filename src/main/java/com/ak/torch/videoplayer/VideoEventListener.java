package com.ak.torch.videoplayer;

/**
 * Listener of the player's video events, held by the player for its owner.
 */
public interface VideoEventListener {
}
