package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.PlayerEventListener;
import com.ak.torch.videoplayer.component.ComponentHolder;

/**
 * 组件——播放器封面上的遮罩，与封面同大小
 */
public final class CoverView extends View {

    public CoverView(ComponentHolder componentHolder, PlayerEventListener playerEventListener, Context context) {
        super(context);
        setId(View.generateViewId());
        // Starts at 0×0; only the four ALIGN rules give it a size, so without a CloseButton it
        // stays empty.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        CloseButton closeButton = componentHolder.getCloseButton();
        if (closeButton != null) {
            params.addRule(RelativeLayout.ALIGN_LEFT, closeButton.getId());
            params.addRule(RelativeLayout.ALIGN_TOP, closeButton.getId());
            params.addRule(RelativeLayout.ALIGN_RIGHT, closeButton.getId());
            params.addRule(RelativeLayout.ALIGN_BOTTOM, closeButton.getId());
        }
        setLayoutParams(params);
        // An alpha of 0x33 is 51/255, about 20% black over the cover.
        setBackgroundColor(Color.argb(0x33, 0, 0, 0));
        setOnClickListener(playerEventListener);
        setOnTouchListener(playerEventListener);
    }
}
