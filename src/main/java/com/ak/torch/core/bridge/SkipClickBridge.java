/*
 * Adapts a generic BridgeObject call to OnSkipClickListener: onSkipClick runs only for function id
 * 77602 with a non-null listener, args are ignored and the result is always null.
 */
package com.ak.torch.core.bridge;

import com.ak.torch.base.listener.OnSkipClickListener;
import com.ak.torch.common.bridge.BridgeObject;

public final class SkipClickBridge implements BridgeObject {

  private OnSkipClickListener listener;

  public SkipClickBridge(OnSkipClickListener listener) {
    this.listener = listener;
  }

  @Override
  public final Object invoke(int funcId, Object... args) {
    OnSkipClickListener listener = this.listener;
    if (listener != null && funcId == 77602) {
      listener.onSkipClick();
    }
    return null;
  }
}
