/*
 * Small single-line ad label with a rounded background. Its maximum width leaves room for the
 * bottom view's natural width plus a 30dp margin.
 */
package com.ak.torch.core.loader.view.reward;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.base.utils.DimenUtils;

public final class TagTextView extends TextView {
    public TagTextView(Context context, RewardBottomView bottomView) {
        super(context);

        setTextSize(11);
        setTextColor(Color.WHITE);
        int horizontalPaddingDp = 5;
        int verticalPaddingDp = 3;
        setPadding(DimenUtils.dpToPx(horizontalPaddingDp), DimenUtils.dpToPx(verticalPaddingDp), DimenUtils.dpToPx(horizontalPaddingDp), DimenUtils.dpToPx(verticalPaddingDp));
        setGravity(Gravity.LEFT);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);

        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Both specs are UNSPECIFIED, so bottomView reports its natural width before it is laid
        // out.
        bottomView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int margin = 30;
        // Max width = screen width − (bottom width + 30dp). For example, a 1080px screen and a
        // 400px bottom view, with 30dp at 90px, give 590px.
        setMaxWidth(width - (bottomView.getMeasuredWidth() + DimenUtils.dpToPx(margin)));
        // Layout params are created here so the activity can fetch them and add position rules.
        RelativeLayout.LayoutParams adTagParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int adTagMargin = 8;
        adTagParams.setMargins(DimenUtils.dpToPx(adTagMargin), DimenUtils.dpToPx(adTagMargin), DimenUtils.dpToPx(adTagMargin),
                DimenUtils.dpToPx(adTagMargin));
        setLayoutParams(adTagParams);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#66818181"));
        float cornerRadius = 10f;
        drawable.setCornerRadius(cornerRadius);
        setBackgroundDrawable(drawable);
    }


}
