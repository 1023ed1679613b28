/*
 * Thin AdViewWrapper over a RewardVideoView. The view is created up front with video type 0, wired
 * to the given listener, and played with the URL captured at construction.
 */
package com.ak.torch.core.loader.view.reward;

import android.app.Activity;
import android.view.View;

import com.ak.torch.base.video.AdViewWrapper;
import com.ak.torch.player.RewardVideoListener;
import com.ak.torch.player.RewardVideoView;

public final class RewardVideoAdWrapper implements AdViewWrapper {
  private RewardVideoView videoView;
  private String videoUrl;

  public RewardVideoAdWrapper(Activity activity, String videoUrl, RewardVideoListener listener) {
    this.videoUrl = videoUrl;

    videoView = new RewardVideoView(activity);
    videoView.setVideoType(0);
    videoView.setListener(listener);
  }

  @Override
  public final View getView() {
    return videoView;
  }

  @Override
  public final void setMuted(boolean mute) {
    if (videoView != null) {
      videoView.setMuted(mute);
    }
  }

  @Override
  public final void play() {
    if (videoView != null) {
      // Each control call checks the view first, so after release they are no-ops and isPlaying
      // returns false.
      videoView.play(videoUrl);
    }
  }

  @Override
  public final void stop() {
    if (videoView != null) {
      videoView.stop();
    }
  }

  @Override
  public final boolean isPlaying() {
    if (videoView != null) {
      return videoView.isPlaying();
    }
    return false;
  }

  @Override
  public final void release() {
    // Release only drops the reference; getView returns null afterwards.
    if (videoView != null) {
      videoView = null;
    }
  }
}
