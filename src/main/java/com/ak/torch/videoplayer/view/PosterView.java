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
 * 组件——标题（广告标题由 LayoutController 设置），显示在顶部，点击暂停
 */
public final class PosterView extends TextView {

    public PosterView(ComponentHolder componentHolder, PlayerEventListener playerEventListener, Context context) {
        super(context);
        setId(View.generateViewId());
        RelativeLayout.LayoutParams params = ViewUtils.defaultLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The BackButton has to be created first; without it the title starts at the parent's left
        // edge.
        BackButton backButton = componentHolder.getBackButton();
        if (backButton != null) {
            params.addRule(RelativeLayout.RIGHT_OF, backButton.getId());
        }
        setLayoutParams(params);
        int padding = DimenUtils.dpToPx(6f);
        setPadding(padding, padding, padding, padding);
        setTextColor(Color.WHITE);
        setTextSize(14);
        // Keeps a long title to one line in the top bar.
        setSingleLine(true);
        setOnClickListener(playerEventListener);
        // Clicks and touches both go to the shared PlayerEventListener.
        setOnTouchListener(playerEventListener);
    }
}
