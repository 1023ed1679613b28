package com.ak.torch.core.loader.view.reward;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.base.utils.DimenUtils;

/**
 * 左上角的跳过按钮，默认不显示
 */
final class RewardSkipView extends TextView {

    RewardSkipView(Context context) {
        super(context);
        setText("跳过");
        setTextSize(14);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setPadding(DimenUtils.dpToPx(10), DimenUtils.dpToPx(4), DimenUtils.dpToPx(10), DimenUtils.dpToPx(4));
        GradientDrawable drawable = new GradientDrawable();
        // Translucent black: alpha 0x66 out of 0xFF, roughly 40% opacity behind white text.
        drawable.setColor(Color.parseColor("#66000000"));
        drawable.setCornerRadius(DimenUtils.dpToPx(12));
        setBackgroundDrawable(drawable);
        // Starts hidden; whoever decides skipping is allowed must make it visible.
        setVisibility(GONE);

        // These rules only take effect inside a RelativeLayout parent, pinning the button 15dp
        // from the top-left corner.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(DimenUtils.dpToPx(15), DimenUtils.dpToPx(15), 0, 0);
        setLayoutParams(params);
    }
}
