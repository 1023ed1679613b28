package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ak.base.app.AppUtils;
import com.ak.torch.videoplayer.PlayerEventListener;

/**
 * 组件——封面，点击切换播放/暂停
 */
public final class CloseButton extends ImageView {

    public CloseButton(PlayerEventListener playerEventListener, Context context) {
        super(context);
        setId(View.generateViewId());
        // The view fills its parent; CENTER_CROP scales the image to cover it and keeps its aspect
        // ratio.
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setScaleType(ScaleType.CENTER_CROP);
        setOnClickListener(playerEventListener);
        setOnTouchListener(playerEventListener);
    }

    /**
     * 封面可能在下载线程取到，放到主线程设置
     */
    public final void setCoverDrawable(final Drawable drawable) {
        // Each call posts its own task, so the last drawable to reach the main thread is the one
        // shown.
        AppUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                setImageDrawable(drawable);
            }
        });
    }
}
