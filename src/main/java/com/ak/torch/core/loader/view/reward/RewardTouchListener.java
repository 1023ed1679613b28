package com.ak.torch.core.loader.view.reward;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

/**
 * 记录信息栏按下、抬起的屏幕坐标，再交给手势识别（单击即点击）
 */
final class RewardTouchListener implements View.OnTouchListener {
    private final RewardVideoActivity activity;

    RewardTouchListener(RewardVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates are relative to the screen, not to the view, so click reports carry
        // screen positions.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.downPoint = new Point((int) event.getRawX(), (int) event.getRawY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.upPoint = new Point((int) event.getRawX(), (int) event.getRawY());
        }
        // Every event, moves included, still reaches the gesture detector, and its result decides
        // whether the touch is consumed.
        return activity.gestureDetector.onTouchEvent(event);
    }
}
