package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.base.utils.DimenUtils;
import com.ak.torch.videoplayer.PlayerEventListener;
import com.ak.torch.videoplayer.util.ViewUtils;

/**
 * 组件——重播按钮
 */
public final class ReplayView extends TextView {

    public ReplayView(PlayerEventListener playerEventListener, Context context) {
        super(context);
        // A fresh id per instance, so this view can serve as a RelativeLayout anchor.
        setId(View.generateViewId());
        RelativeLayout.LayoutParams params = ViewUtils.defaultLayoutParams();
        // Centred both ways in the panel.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        int padding = DimenUtils.dpToPx(6f);
        setPadding(padding, padding, padding, padding);
        setTextColor(Color.WHITE);
        setTextSize(12);
        setText("重播");
        setOnClickListener(playerEventListener);
        // Clicks and touches both go to the shared PlayerEventListener.
        setOnTouchListener(playerEventListener);
    }
}
