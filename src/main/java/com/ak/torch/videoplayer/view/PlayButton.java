package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.PlayerEventListener;

/**
 * 组件——播放/暂停按钮，按视频画面的大小居中
 */
public final class PlayButton extends View {

    public PlayButton(PlayerEventListener playerEventListener, Context context) {
        super(context);
        setId(View.generateViewId());
        // Starts at full size; CENTER_IN_PARENT keeps it centred once smaller params are applied.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        setOnClickListener(playerEventListener);
        setOnTouchListener(playerEventListener);
    }
}
