package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.base.utils.DimenUtils;
import com.ak.torch.videoplayer.PlayerEventListener;
import com.ak.torch.videoplayer.component.ComponentHolder;
import com.ak.torch.videoplayer.util.ViewUtils;

/**
 * 组件——亮度调节，位于音量开关左侧
 */
public final class BrightnessView extends TextView {

    public BrightnessView(ComponentHolder componentHolder, PlayerEventListener playerEventListener, Context context) {
        super(context);
        setId(View.generateViewId());
        RelativeLayout.LayoutParams params = ViewUtils.defaultLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The VolumeButton has to be created first; if it is missing, this view moves to the
        // parent's right edge.
        VolumeButton volumeButton = componentHolder.getVolumeButton();
        if (volumeButton != null) {
            // The rule refers to the volume button's id, so that view and this one must share a
            // RelativeLayout parent.
            params.addRule(RelativeLayout.LEFT_OF, volumeButton.getId());
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        setLayoutParams(params);
        int padding = DimenUtils.dpToPx(6f);
        setPadding(padding, padding, padding, padding);
        setTextColor(Color.WHITE);
        setTextSize(12);
        setText("亮度");
        // Clicks and touches both go to the shared PlayerEventListener.
        setOnClickListener(playerEventListener);
        setOnTouchListener(playerEventListener);
    }
}
