package com.ak.torch.videoplayer.util;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ak.base.utils.DimenUtils;

/**
 * 组件布局参数
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * @param widthDp  宽，dp
     * @param heightDp 高，dp
     */
    public static RelativeLayout.LayoutParams sizedLayoutParams(int widthDp, int heightDp) {
        // Callers pass dp; the conversion to pixels happens here.
        return new RelativeLayout.LayoutParams(DimenUtils.dpToPx(widthDp), DimenUtils.dpToPx(heightDp));
    }

    /**
     * Wrap-content size with no rules; each caller adds its own placement rules.
     */
    public static RelativeLayout.LayoutParams defaultLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
