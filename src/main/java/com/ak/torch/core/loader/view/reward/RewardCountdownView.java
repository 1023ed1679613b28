package com.ak.torch.core.loader.view.reward;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.base.utils.DimenUtils;

/**
 * 右上角的倒计时，播完后变成关闭按钮
 */
final class RewardCountdownView extends TextView {

    RewardCountdownView(Context context) {
        super(context);
        setTextSize(14);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setPadding(DimenUtils.dpToPx(10), DimenUtils.dpToPx(4), DimenUtils.dpToPx(10), DimenUtils.dpToPx(4));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#66000000"));
        // The radius here is converted from dp, unlike in RewardBottomView.
        drawable.setCornerRadius(DimenUtils.dpToPx(12));
        setBackgroundDrawable(drawable);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Top-right corner, 15dp from the top and from the right edge.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(0, DimenUtils.dpToPx(15), DimenUtils.dpToPx(15), 0);
        setLayoutParams(params);
    }

    /**
     * Sets only the text. Visibility and clickability are set by the tasks that switch it between
     * countdown and close button.
     */
    final void setLabel(String label) {
        setText(label);
    }
}
