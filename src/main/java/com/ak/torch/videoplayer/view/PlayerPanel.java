package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.PlayerEventListener;

/**
 * 组件——控制面板，盖在视频上，容纳其余组件
 */
public final class PlayerPanel extends RelativeLayout {

    /**
     * The panel gets no id, so no component can use it as an anchor.
     */
    public PlayerPanel(PlayerEventListener playerEventListener, Context context) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(playerEventListener);
        setOnTouchListener(playerEventListener);
    }

    public final void release() {
        // Both listeners and all children are cleared; the panel itself stays in its parent.
        setOnClickListener(null);
        setOnTouchListener(null);
        removeAllViews();
    }
}
