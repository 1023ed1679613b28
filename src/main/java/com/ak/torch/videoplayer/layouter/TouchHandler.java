package com.ak.torch.videoplayer.layouter;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ak.torch.videoplayer.host.BaseVideoView;

/**
 * Retry and brightness: the retry button restarts the video; a vertical drag on the brightness view
 * changes the window brightness, a click on it restores the system brightness.
 */
final class TouchHandler {
    private final BaseVideoView host;
    /**
     * -1 means no drag has started; an UP is ignored while this is negative.
     */
    private float startY = -1f;

    TouchHandler(BaseVideoView host) {
        this.host = host;
    }

    /**
     * Only records where a DOWN began; moving does not change brightness until UP.
     */
    void onTouchMove(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            startY = e.getRawY();
        }
    }

    void onTouchUp(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            startY = e.getRawY();
            return;
        }
        // Skips any action other than UP, an UP with no recorded DOWN, and a host of height 0,
        // which would divide by zero.
        if (e.getAction() != MotionEvent.ACTION_UP || startY < 0 || host.getHeight() == 0) {
            return;
        }
        // Upward drags are positive, scaled by host height: 300 px up on a 1200 px host gives
        // +0.25.
        float delta = (startY - e.getRawY()) / host.getHeight();
        startY = -1f;
        Activity activity = host.getActivity();
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // A negative value means the window has no override, so the change starts from 0.5.
        float brightness = params.screenBrightness < 0 ? 0.5f : params.screenBrightness;
        // Kept within 0.01 to 1; for example 0.9 + 0.25 gives 1.
        params.screenBrightness = Math.max(0.01f, Math.min(1f, brightness + delta));
        activity.getWindow().setAttributes(params);
    }

    void onViewAttached(View view) {
        // Restarts the video through the host's RewardVideoView.
        host.getRewardVideoView().restart();
    }

    void onViewDetached(View view) {
        Activity activity = host.getActivity();
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Removes the window override so the system brightness applies again.
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(params);
    }
}
