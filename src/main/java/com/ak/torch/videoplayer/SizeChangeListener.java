package com.ak.torch.videoplayer;

/**
 * Listener of the player's size changes, held by the player for its owner.
 */
public interface SizeChangeListener {
}
