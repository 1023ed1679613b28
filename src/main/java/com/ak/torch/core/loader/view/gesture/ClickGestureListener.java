/*
 * Turns a gesture stream into a click: a completed single tap calls performClick on the target
 * view, and every other gesture is ignored.
 */
package com.ak.torch.core.loader.view.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class ClickGestureListener implements GestureDetector.OnGestureListener {
  private View targetView;

  public ClickGestureListener(View targetView) {
    this.targetView = targetView;
  }

  @Override
  public final boolean onSingleTapUp(MotionEvent arg0) {
    // A null target makes the tap a no-op, but the tap is still reported as handled.
    if (targetView != null) {
      targetView.performClick();
    }
    return true;
  }

  @Override
  public final boolean onDown(MotionEvent arg0) {
    // Returning true here makes the detector's onTouchEvent report the down event as handled.
    return true;
  }

  @Override
  public final boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
    return false;
  }

  @Override
  public final void onLongPress(MotionEvent arg0) {
  }

  @Override
  public final boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
    return false;
  }

  @Override
  public final void onShowPress(MotionEvent arg0) {
  }
}
