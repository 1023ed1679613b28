/*
 * Builds a white banner that shows the host app's own icon, 60 dp square, beside a column holding
 * a title and an optional one-line description. The whole group is centred in the banner. An empty
 * title falls back to the app's label. All construction is wrapped in a catch of Throwable, so a
 * failure at any step, such as the icon lookup, leaves the banner partly built or empty instead of
 * throwing.
 */
package com.ak.torch.core.loader.splash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.base.app.AppUtils;
import com.ak.base.utils.DimenUtils;

public final class SplashAppBannerView extends RelativeLayout {
	public SplashAppBannerView(Context context, String title, String desc) {
		super(context);
		try {
			setBackgroundColor(Color.parseColor("#ffffff"));
			setId(hashCode());
			RelativeLayout.LayoutParams allLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout bannerLayout = new LinearLayout(AppUtils.getContext());
			bannerLayout.setOrientation(LinearLayout.HORIZONTAL);
			bannerLayout.setGravity(Gravity.CENTER_VERTICAL);
			// Looks up the icon through the package manager by this app's own package name; if the
			// lookup throws, the rest of the layout is skipped.
			Drawable drawable = AppUtils.getPackageManager().getApplicationIcon(AppUtils.getContext().getPackageName());
			ImageView iconView = new ImageView(AppUtils.getContext());
			iconView.setScaleType(ImageView.ScaleType.FIT_XY);
			iconView.setImageDrawable(drawable);
			RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(DimenUtils.dpToPx(60.0F), DimenUtils.dpToPx(60.0F));
			bannerLayout.addView(iconView, iconParams);
			LinearLayout container = new LinearLayout(AppUtils.getContext());
			container.setOrientation(LinearLayout.VERTICAL);
			container.setGravity(Gravity.CENTER_HORIZONTAL);
			TextView titleView = new TextView(AppUtils.getContext());
			// Uses the installed app label when no title is given, so the banner always has a
			// first line.
			if (TextUtils.isEmpty(title))
				titleView.setText(com.ak.base.utils.AppUtils.getAppLabel(AppUtils.getContext().getPackageName()));
			else
				titleView.setText(title);
			titleView.setTextColor(Color.parseColor("#333333"));
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0F);
			titleView.setMaxLines(1);
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			container.addView(titleView);
			// The description row is added only when text exists, so the column shrinks to the
			// title alone.
			if (!TextUtils.isEmpty(desc)) {
				TextView descView = new TextView(AppUtils.getContext());
				descView.setText(desc);
				descView.setTextColor(Color.parseColor("#A8A8A8"));
				descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
				descView.setMaxLines(1);
				descView.setEllipsize(TextUtils.TruncateAt.END);
				container.addView(descView);
			}
			RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			containerParams.leftMargin = 20;
			bannerLayout.addView(container, containerParams);
			allLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			allLayoutParams.setMargins(20, 0, 20, 0);
			addView(bannerLayout, allLayoutParams);
		} catch (Throwable ignore) {
		}
	}
}
