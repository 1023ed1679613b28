package com.ak.torch.resource;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 视频控件用到的图片（占位：SDK 不带图片资源，以纯色形状代替；只靠图片表意的按钮带一个字词）
 */
public final class ImageResources {

    /**
     * Shared static instances. A Drawable keeps its own bounds and state, so one instance shown in
     * two views at once shares them.
     */
    public static Drawable loadingBackground = roundRect(Color.parseColor("#EF6C00"));
    public static Drawable playIcon = label(GradientDrawable.OVAL, Color.parseColor("#C62828"), "播放");
    public static Drawable replayIcon = label(GradientDrawable.OVAL, Color.parseColor("#2E7D32"), "重播");
    public static Drawable muteOffIcon = label(GradientDrawable.RECTANGLE, Color.parseColor("#1565C0"), "声音");
    public static Drawable muteOnIcon = label(GradientDrawable.RECTANGLE, Color.parseColor("#616161"), "静音");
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
        // The radius is in pixels, not dp.
        drawable.setCornerRadius(12);
        drawable.setColor(color);
        return drawable;
    }

    private static Drawable label(int shape, int color, String word) {
        LabelDrawable drawable = new LabelDrawable(word);
        // The corner radius set next only takes effect for RECTANGLE. OVAL labels ignore it.
        drawable.setShape(shape);
        drawable.setCornerRadius(6);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * 纯色形状，中间写一个白色字词
     */
    private static final class LabelDrawable extends GradientDrawable {
        private final String word;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LabelDrawable(String word) {
            this.word = word;
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            // The shape is filled first so that the word is drawn over it.
            super.draw(canvas);
            Rect bounds = getBounds();
            // The size is the smaller of 40% of the height and 90% of the width split over the
            // characters. For example, 100x60 bounds with a two-character word give min(24, 45) =
            // 24.
            paint.setTextSize(Math.min(bounds.height() * 0.4f, bounds.width() * 0.9f / word.length()));
            // The ascent is negative and the descent positive, so subtracting their half-sum
            // centres the glyphs. For example, ascent -22 and descent 6 move the baseline down by
            // 8.
            canvas.drawText(word, bounds.exactCenterX(), bounds.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
