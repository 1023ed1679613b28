/*
 * Adapts a BridgeObject call to OnVideoClickListener.onVideoClick by casting and forwarding the
 * first five args by position. Other function ids or a null listener are ignored, and invoke
 * always returns null.
 */
package com.ak.torch.core.bridge;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.ak.torch.base.listener.OnVideoClickListener;
import com.ak.torch.common.bridge.BridgeObject;

public final class VideoClickBridge implements BridgeObject {

  private OnVideoClickListener listener;

  public VideoClickBridge(OnVideoClickListener listener) {
    this.listener = listener;
  }

  @Override
  public final Object invoke(int funcId, Object... args) {
    OnVideoClickListener listener = this.listener;
    if (listener != null && funcId == 77601) {
      // Args must hold at least five entries in this order and with these types, or the index or
      // cast throws.
      listener.onVideoClick((String) args[0], (Activity) args[1],
          (View) args[2], (Point) args[3],
          (Point) args[4]);
    }
    return null;
  }
}
