/*
 * Bottom-aligned info bar for the reward video: a 60dp logo, a title, a description and a
 * fixed-size action button, placed with RelativeLayout rules. In landscape the button sits at the
 * right, vertically centred, and the title and description fill the space between logo and button.
 * In portrait the button is centred below the logo, and the text runs from the logo to the right
 * edge.
 */
package com.ak.torch.core.loader.view.reward;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.base.image.ImageLoader;
import com.ak.base.utils.DimenUtils;
import com.ak.torch.resource.ImageResources;

public final class RewardInfoView extends RelativeLayout {
  private ImageView logoView;
  private TextView titleView;
  private TextView descView;
  private Button actionButton;
  /**
   * Screen orientation constant from ActivityInfo; only the two landscape values switch the
   * layout.
   */
  private int orientation;

  public RewardInfoView(Context context, int orientation, String logo, String title, String desc, String btnText) {
    super(context);
    this.orientation = orientation;

    logoView = new ImageView(getContext());
    // Ids come from hashCode so later rules such as BELOW and RIGHT_OF can point at this view; the
    // id must be set before those rules read getId.
    logoView.setId(logoView.hashCode());
    logoView.setScaleType(ImageView.ScaleType.FIT_XY);
    LayoutParams logoParams = new LayoutParams(DimenUtils.dpToPx(60), DimenUtils.dpToPx(60));
    logoView.setLayoutParams(logoParams);
    ImageLoader.load(logo, logoView);
    addView(logoView);

    setPadding(DimenUtils.dpToPx(15), DimenUtils.dpToPx(15), DimenUtils.dpToPx(15), DimenUtils.dpToPx(15));
    setBackgroundColor(Color.parseColor("#B2000000"));

    actionButton = new Button(getContext());

    actionButton.setText(btnText);
    actionButton.setBackgroundDrawable(ImageResources.buttonBackground);
    // The button is not clickable, so it does not consume taps and they reach this bar, where the
    // activity attaches its touch and click listeners.
    actionButton.setClickable(false);
    actionButton.setId(actionButton.hashCode());
    LayoutParams actionParams = new LayoutParams(DimenUtils.dpToPx(240), DimenUtils.dpToPx(50));
    actionButton.setTextColor(Color.WHITE);
    actionButton.setTextSize(22);
    if (isLandscape()) {
      actionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      actionParams.addRule(RelativeLayout.CENTER_VERTICAL);
    } else {
      actionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      // Portrait: 30dp above the button and 15dp below separate it from the logo and from the
      // bottom padding.
      actionParams.setMargins(0, DimenUtils.dpToPx(30), 0, DimenUtils.dpToPx(15));
      actionParams.addRule(RelativeLayout.BELOW, logoView.getId());
    }
    actionButton.setLayoutParams(actionParams);
    addView(actionButton);

    titleView = new TextView(getContext());
    titleView.setText(title);
    titleView.setTextColor(Color.WHITE);
    titleView.setTextSize(22);
    titleView.setMaxLines(1);
    titleView.setEllipsize(TextUtils.TruncateAt.END);
    titleView.setId(titleView.hashCode());

    LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    titleParams.addRule(RelativeLayout.RIGHT_OF, logoView.getId());
    if (isLandscape()) {
      // In landscape the title is bounded on both sides, so its single line ellipsizes before
      // reaching the button.
      titleParams.addRule(RelativeLayout.LEFT_OF, actionButton.getId());
    }
    titleParams.setMargins(DimenUtils.dpToPx(8), 0, DimenUtils.dpToPx(8), 0);
    titleView.setLayoutParams(titleParams);
    addView(titleView);

    //desc
    descView = new TextView(getContext());
    // No id is set for the description because no other rule refers to it; it ellipsizes after two
    // lines.
    descView.setText(desc);
    descView.setTextColor(Color.WHITE);
    descView.setTextSize(15);
    descView.setMaxLines(2);
    descView.setEllipsize(TextUtils.TruncateAt.END);

    LayoutParams descParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    descParam.addRule(RelativeLayout.RIGHT_OF, logoView.getId());
    descParam.addRule(RelativeLayout.BELOW, titleView.getId());
    if (isLandscape()) {
      descParam.addRule(RelativeLayout.LEFT_OF, actionButton.getId());
    }
    descParam.setMargins(DimenUtils.dpToPx(8), DimenUtils.dpToPx(2), DimenUtils.dpToPx(8), 0);
    descView.setLayoutParams(descParam);
    addView(descView);

    LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // The bar is anchored to the parent's bottom and spans its width; the activity later stacks
    // other views above it by id.
    p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    setLayoutParams(p);
  }

  private boolean isLandscape() {
    // Other values, including sensor landscape, count as portrait.
    return (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        || (orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
  }
}
