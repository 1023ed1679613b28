package com.ak.torch.resource;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 视频控件用到的图片（占位：SDK 不带图片资源）
 */
public final class ImageResources {

    public static Drawable loadingBackground = new ColorDrawable(Color.TRANSPARENT);
    public static Drawable playIcon = new ColorDrawable(Color.TRANSPARENT);
    public static Drawable replayIcon = new ColorDrawable(Color.TRANSPARENT);
    public static Drawable muteOffIcon = new ColorDrawable(Color.TRANSPARENT);
    public static Drawable muteOnIcon = new ColorDrawable(Color.TRANSPARENT);
    public static Drawable thumbDrawable = oval(Color.WHITE);
    public static Drawable sliderThumb = oval(Color.WHITE);
    public static Drawable buttonBackground = roundRect(Color.parseColor("#FF4081"));

    private ImageResources() {
    }

    private static Drawable oval(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    private static Drawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(12);
        drawable.setColor(color);
        return drawable;
    }
}
