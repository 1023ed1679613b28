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
 * 组件——当前播放时间，位于底部控制栏左侧
 */
public final class FullscreenButton extends TextView {

    public FullscreenButton(ComponentHolder componentHolder, PlayerEventListener playerEventListener, Context context) {
        super(context);
        setId(View.generateViewId());
        RelativeLayout.LayoutParams params = ViewUtils.defaultLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The TimeView has to be created first; this text then lines up with its top and bottom,
        // and without it the text sits at the parent's bottom edge.
        TimeView timeView = componentHolder.getTimeView();
        if (timeView != null) {
            params.addRule(RelativeLayout.ALIGN_TOP, timeView.getId());
            params.addRule(RelativeLayout.ALIGN_BOTTOM, timeView.getId());
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        setLayoutParams(params);
        int padding = DimenUtils.dpToPx(6f);
        setPadding(padding, padding, padding, padding);
        setTextColor(Color.WHITE);
        setTextSize(12);
        // "00:00" matches what TimeFormatter.format gives for 0.
        setText("00:00");
        setOnClickListener(playerEventListener);
        // Clicks and touches both go to the shared PlayerEventListener.
        setOnTouchListener(playerEventListener);
    }
}
