package com.ak.torch.videoplayer.event;

import android.view.MotionEvent;
import android.view.View;

/**
 * Clicks and touches on the player's components.
 */
public interface PlayerControlListener {

    void onSingleTap();

    void onViewClick(View view);

    void onPauseRequest();

    void onDoubleTap();

    void onResume();

    void onRestart();

    void onScreenOff();

    /**
     * Down, move and up arrive as separate calls, each with the MotionEvent of that step.
     */
    void onTouchDown(MotionEvent e);

    void onTouchMove(MotionEvent e);

    void onTouchUp(MotionEvent e);

    void onViewAttached(View view);

    void onViewDetached(View view);

    void onViewSelected(View view);
}
