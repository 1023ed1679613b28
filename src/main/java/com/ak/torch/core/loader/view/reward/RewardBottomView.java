package com.ak.torch.core.loader.view.reward;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.base.utils.DimenUtils;

/**
 * 信息栏上方右侧的“查看详情”按钮
 */
final class RewardBottomView extends TextView {

    RewardBottomView(Context context) {
        super(context);
        setText("查看详情");
        setTextSize(13);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setSingleLine();
        // dpToPx keeps the padding the same physical size across screen densities.
        setPadding(DimenUtils.dpToPx(8), DimenUtils.dpToPx(3), DimenUtils.dpToPx(8), DimenUtils.dpToPx(3));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#66818181"));
        // The corner radius is given in pixels and is not converted from dp.
        drawable.setCornerRadius(10f);
        setBackgroundDrawable(drawable);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Aligned to the parent's right edge, with 8dp margins on every side.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(DimenUtils.dpToPx(8), DimenUtils.dpToPx(8), DimenUtils.dpToPx(8), DimenUtils.dpToPx(8));
        setLayoutParams(params);
    }
}
