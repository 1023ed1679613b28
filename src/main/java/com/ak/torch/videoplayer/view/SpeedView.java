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
 * 组件——播放速度
 */
public final class SpeedView extends TextView {

    public SpeedView(PlayerEventListener playerEventListener, Context context) {
        super(context);
        // A generated id lets RelativeLayout siblings anchor their rules to this view.
        setId(View.generateViewId());
        RelativeLayout.LayoutParams params = ViewUtils.defaultLayoutParams();
        // Top-left corner. The top-right corner belongs to VolumeButton.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        setLayoutParams(params);
        int padding = DimenUtils.dpToPx(6f);
        setPadding(padding, padding, padding, padding);
        setTextColor(Color.WHITE);
        setTextSize(12);
        setText("倍速");
        // The touch listener runs before the click one; consuming the touch suppresses the click.
        setOnClickListener(playerEventListener);
        setOnTouchListener(playerEventListener);
    }
}
