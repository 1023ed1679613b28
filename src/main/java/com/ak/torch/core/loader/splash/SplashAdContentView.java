/*
 * Builds the content area of a splash ad in one of three render modes, written to the static
 * SplashRenderMode.mode before init reads it: 1 for a single full-bleed image, 2 for a video
 * player, and 3 for a template layout drawn over a background image. The native-ad constructor
 * chooses mode 3 only when the ad's template type is 122, it has no video and its content is
 * 720×360, 720×405 or 720×480; otherwise it chooses mode 1. The video constructor always chooses
 * mode 2. Every mode ends with a sponsor tag pinned to the bottom. In mode 1 the image loads only
 * when loadContentImage is called, and the result reaches ContentImageCallback through
 * onLoadFinished.
 */
package com.ak.torch.core.loader.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.base.app.AppUtils;
import com.ak.base.image.BitmapUtils;
import com.ak.base.image.ImageLoader;
import com.ak.base.image.ImageWorker;
import com.ak.base.log.Logger;
import com.ak.base.utils.ScreenUtils;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.task.update.CloudSwitchCache;
import com.ak.torch.core.view.TorchRenderSplashAdRootView;
import com.ak.torch.player.RewardVideoListener;
import com.ak.torch.player.RewardVideoView;

import java.io.File;
import java.net.URI;

import org.json.JSONObject;

public final class SplashAdContentView extends TorchRenderSplashAdRootView implements ImageWorker.LoadCallback {
	private RewardVideoView videoView;
	private ImageView splashImage;
	private String videoUrl;
	private String bottomImageUrl;
	private int titleColor;
	private int subtitleColor;
	private int actionColor;
	private String contentImageUrl;
	private int titleTopMargin;
	private int imageTopMargin;
	private int imageLeftMargin;
	private int subtitleTopMargin;
	private int subtitleMaxWidth;
	private int actionTopMargin;
	private int imageWidth;
	private int imageHeight;
	/**
	 * Ratio of screen width to a 720-pixel design width. All mode-3 positions are written in
	 * 720-wide design units and multiplied by this value.
	 */
	private float scale;
	private TorchNativeSplashAd nativeAd;
	private String template;
	private TextView titleView;
	private TextView subtitleView;
	private ImageView contentImage;
	private TextView actionView;
	private ImageView bottomImage;
	private String appName;
	private ContentImageCallback callback;
	/**
	 * Starts at -1, which equals MATCH_PARENT for layout params. Mode 3 replaces it with 1080
	 * design units times scale.
	 */
	private int height = -1;

	interface ContentImageCallback {
		void onContentImageLoaded(Boolean loaded);
	}

	public SplashAdContentView(Context context, TorchNativeSplashAd nativeAd, ContentImageCallback callback) {
		super(context);
		titleTopMargin = 0;
		imageTopMargin = 0;
		imageLeftMargin = 0;
		imageWidth = 0;
		imageHeight = 0;
		subtitleTopMargin = 0;
		subtitleMaxWidth = 0;
		actionTopMargin = 0;
		scale = 0.0F;
		bottomImageUrl = "";
		template = "";
		titleColor = Color.parseColor("#252525");
		subtitleColor = Color.parseColor("#191919");
		actionColor = Color.parseColor("#171717");
		this.callback = callback;
		setBackgroundColor(Color.WHITE);
		this.nativeAd = nativeAd;
		int isTemplate = 0;
		// The template check needs all three conditions: template type 122, no video, and one of
		// the three listed content sizes.
		if ((nativeAd.getINativeAdapter().getAdBean().getData().getTemplateType() == 122) && (!nativeAd.getINativeAdapter().hasVideo())) {
			JSONObject content = nativeAd.getContent();
			int w = content.optInt("w");
			int h = content.optInt("h");
			if (((w == 720) && (h == 360)) || ((w == 720) && (h == 405)) || ((w == 720) && (h == 480)))
				isTemplate = 1;
		}
		if (isTemplate != 0) {
			Logger.debug("这是一条模版广告");
			// This is static and shared, so the mode must be set before init, which switches on
			// it.
			SplashRenderMode.mode = 3;
			// In mode 3 the app name from the ad's app info becomes the title text.
			appName = nativeAd.getAPPInfo().optString("app_name");
		} else {
			Logger.debug("这是一条大图广告");
			SplashRenderMode.mode = 1;
		}
		JSONObject content = nativeAd.getContent();
		contentImageUrl = content.optString("contentimg");
		content.optInt("w");
		content.optInt("h");
		// The native path never passes a video URL or listener; those belong to mode 2 only.
		init(content.optString("ext_text"), null, null, false);
	}

	/**
	 * nativeAd is left null here. This is harmless because mode 2 is set just before init, and
	 * only mode 3 reads nativeAd.
	 */
	public SplashAdContentView(Context context, String extText, String videoUrl, RewardVideoListener listener, boolean muted) {
		super(context);
		titleTopMargin = 0;
		imageTopMargin = 0;
		imageLeftMargin = 0;
		imageWidth = 0;
		imageHeight = 0;
		subtitleTopMargin = 0;
		subtitleMaxWidth = 0;
		actionTopMargin = 0;
		scale = 0.0F;
		bottomImageUrl = "";
		template = "";
		titleColor = Color.parseColor("#252525");
		subtitleColor = Color.parseColor("#191919");
		actionColor = Color.parseColor("#171717");
		SplashRenderMode.mode = 2;
		init(extText, videoUrl, listener, muted);
	}

	private void init(String extText, String videoUrl, RewardVideoListener listener, boolean muted) {
		this.videoUrl = videoUrl;
		// Both constructors reach this line with height still -1. Mode 3 later changes this same
		// params object's height, and the view already holds it.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		setLayoutParams(layoutParams);
		setId(hashCode());
		switch (SplashRenderMode.mode) {
			case 1 :
				splashImage = new ImageView(getContext());
				splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
				addView(splashImage, -1, -1);
				break;
			case 2 :
				videoView = new RewardVideoView(getContext(), '\0');
				videoView.setPlayMode(1);
				videoView.setMuted(muted);
				addView(videoView, -1, -1);
				videoView.setListener(listener);
				break;
			case 3 :
				JSONObject content = nativeAd.getContent();
				// The cloud switch chooses the template and falls back to "tool". A value matching
				// none of "desktop", "tool" or "news" hits the default branch and leaves every
				// metric at 0, so the content image gets zero size.
				template = CloudSwitchCache.getSwitchString("template", "");
				if (TextUtils.isEmpty(template))
					template = "tool";
				int width = content.optInt("w");
				int contentHeight = content.optInt("h");
				// Example: on a 1080-pixel-wide screen, scale = 1.5 and the view height becomes
				// 1620.
				scale = (ScreenUtils.getScreenWidth() / 720.0F);
				height = ((int) (1080.0F * scale));
				layoutParams.height = height;
				// Example for 720×360 with "tool" at scale 1.5: the title top becomes 255, the
				// image top 421 and the image width 876, so the image height is 876/2 = 438.
				if ((width == 720) && (contentHeight == 360)) {
					bottomImageUrl = CloudSwitchCache.getSwitchString("720-360", "");
					if (TextUtils.isEmpty(bottomImageUrl))
						bottomImageUrl = "http://images.example/t013f063705485ddf4a.png";
					switch (template) {
						case "desktop" :
							setImageMetrics(140, 286, 640, 838, 58, 606, 548);
							imageHeight = (this.imageWidth / 2);
							break;
						case "tool" :
							setImageMetrics(170, 281, 600, 875, 72, 584, 548);
							imageHeight = (this.imageWidth / 2);
							break;
						case "news" :
							setImageMetrics(180, 311, 665, 810, 40, 640, 540);
							imageHeight = (this.imageWidth / 2);
							titleColor = Color.parseColor("#f68429");
							subtitleColor = Color.parseColor("#e97a22");
							actionColor = Color.parseColor("#171717");
							break;
						default :
							break;
					}
				}

				// For this size the image height comes from fixed design heights scaled by scale,
				// instead of being derived from the width.
				if ((width == 720) && (contentHeight == 405)) {
					bottomImageUrl = CloudSwitchCache.getSwitchString("720-405", "");
					if (TextUtils.isEmpty(bottomImageUrl))
						bottomImageUrl = "http://images.example/t01ac551f91e028c75a.png";
					switch (template) {
						case "desktop" :
							setImageMetrics(140, 283, 667, 835, 60, 605, 569);
							imageHeight = ((int) (382.0F * scale));
							break;
						case "tool" :
							setImageMetrics(170, 254, 615, 875, 72, 584, 548);
							imageHeight = ((int) (329.0F * scale));
							break;
						case "news" :
							setImageMetrics(170, 280, 670, 815, 50, 620, 540);
							imageHeight = ((int) (350.0F * scale));
							titleColor = Color.parseColor("#f68429");
							subtitleColor = Color.parseColor("#e97a22");
							actionColor = Color.parseColor("#171717");
							break;
						default :
							break;
					}
				}

				if ((width == 720) && (contentHeight == 480)) {
					bottomImageUrl = CloudSwitchCache.getSwitchString("720-480", "");
					if (TextUtils.isEmpty(bottomImageUrl))
						bottomImageUrl = "http://images.example/t01b9ee1e05aabc0c66.png";
					switch (template) {
						case "desktop" :
							setImageMetrics(126, 254, 685, 843, 60, 604, 568);
							// Division binds tighter than the shift, so this is (width/3)*2. For a
							// width of 876 it gives 292 << 1 = 584.
							imageHeight = (this.imageWidth / 3 << 1);
							break;
						case "tool" :
							setImageMetrics(155, 234, 631, 875, 71, 586, 550);
							imageHeight = (this.imageWidth / 3 << 1);
							break;
						case "news" :
							setImageMetrics(158, 255, 670, 815, 78, 570, 540);
							imageHeight = (this.imageWidth / 3 << 1);
							titleColor = Color.parseColor("#f68429");
							subtitleColor = Color.parseColor("#e97a22");
							actionColor = Color.parseColor("#171717");
							break;
						default :
							break;
					}

				}

				content = nativeAd.getContent();
				// The constructor sets appName only in the template branch, so an empty app_name
				// falls back to this fixed label.
				if (TextUtils.isEmpty(appName))
					appName = "今日热推";
				String title = content.optString("title");
				String contentImg = content.optString("contentimg");
				String btnText = content.optString("btntext");
				titleView = new TextView(AppUtils.getContext());
				titleView.setMaxEms(6);
				titleView.setSingleLine();
				titleView.setPadding(15, 0, 15, 0);
				titleView.setTextColor(titleColor);
				titleView.setTextSize(28.0F);
				titleView.setGravity(Gravity.CENTER);
				titleView.setEllipsize(TextUtils.TruncateAt.END);
				titleView.setText(appName);
				RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				titleParams.topMargin = titleTopMargin;
				titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				titleView.setLayoutParams(titleParams);
				subtitleView = new TextView(AppUtils.getContext());
				subtitleView.setMaxEms(16);
				subtitleView.setMaxLines(2);
				subtitleView.setMaxWidth(subtitleMaxWidth);
				subtitleView.setTextColor(subtitleColor);
				subtitleView.setTextSize(24.0F);
				subtitleView.setGravity(Gravity.LEFT);
				subtitleView.setEllipsize(TextUtils.TruncateAt.END);
				subtitleView.setText(title);
				RelativeLayout.LayoutParams subtitleViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				subtitleViewParams.topMargin = subtitleTopMargin;
				subtitleViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				subtitleView.setLayoutParams(subtitleViewParams);
				contentImage = new ImageView(AppUtils.getContext());
				if (contentImg.startsWith("file://")) {
					File file = new File(URI.create(contentImg));
					Bitmap bitmap = BitmapUtils.decodeFile(file.getAbsolutePath());
					contentImage.setImageBitmap(bitmap);
				} else {
					ImageLoader.load(contentImg, contentImage);
				}

				contentImage.setScaleType(ImageView.ScaleType.FIT_XY);
				RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
				contentParams.topMargin = imageTopMargin;
				contentParams.leftMargin = imageLeftMargin;
				contentImage.setLayoutParams(contentParams);
				actionView = new TextView(AppUtils.getContext());
				actionView.setMaxEms(4);
				actionView.setMaxLines(1);
				actionView.setTextColor(actionColor);
				actionView.setTextSize(26.0F);
				actionView.setGravity(Gravity.CENTER);
				actionView.setText(btnText);
				RelativeLayout.LayoutParams butonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				butonParams.topMargin = actionTopMargin;
				butonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				actionView.setLayoutParams(butonParams);
				bottomImage = new ImageView(AppUtils.getContext());
				bottomImage.setScaleType(ImageView.ScaleType.FIT_XY);
				// The background image has the same height as this view (1080 × scale). It is
				// added after contentImage, so it draws above it, and the three text views added
				// after it draw above both.
				RelativeLayout.LayoutParams bottomImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (1080.0F * scale));
				bottomImage.setLayoutParams(bottomImageParams);
				ImageLoader.load(bottomImageUrl, bottomImage);
				addView(contentImage);
				addView(bottomImage);
				addView(titleView);
				addView(subtitleView);
				addView(actionView);
				setBackgroundColor(Color.parseColor("#B2E2FC"));
		}

		// Added in every mode and added last, so it sits above the other children at the bottom
		// edge. When extText is present it is appended after a hyphen.
		TextView sponsorTagView = new TextView(AppUtils.getContext());
		if (TextUtils.isEmpty(extText))
			sponsorTagView.setText("广告");
		else
			sponsorTagView.setText("广告-" + extText);
		sponsorTagView.setTextColor(Color.parseColor("#FFFFFF"));
		sponsorTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
		sponsorTagView.setMaxLines(1);
		sponsorTagView.setEllipsize(TextUtils.TruncateAt.END);
		sponsorTagView.setPadding(10, 5, 10, 5);
		RelativeLayout.LayoutParams sponsorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		sponsorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		sponsorParams.setMargins(10, 10, 10, 10);
		GradientDrawable sponsorTagBg = new GradientDrawable();
		sponsorTagBg.setColor(Color.parseColor("#B1858585"));
		sponsorTagBg.setCornerRadius(5.0F);
		sponsorTagView.setBackgroundDrawable(sponsorTagBg);
		addView(sponsorTagView, sponsorParams);
	}

	/**
	 * splashImage exists only in mode 1, so call this only for image-mode splashes.
	 */
	public final void loadContentImage() {
		ImageLoader.load(contentImageUrl, splashImage, this);
	}

	/**
	 * Does nothing unless this was built in video mode with a non-null URL.
	 */
	public final void playVideo() {
		if ((videoView != null) && (videoUrl != null))
			videoView.play(videoUrl);
	}

	public final void stopVideo() {
		if (videoView != null)
			videoView.stop();
	}

	public final boolean isVideoPlaying() {
		// Only play state 1 counts as playing.
		return (videoView != null) && (videoView.getPlayState() == 1);
	}

	/**
	 * Stays empty unless the view was built in mode 3.
	 */
	public final String getTemplate() {
		return template;
	}

	/**
	 * Arguments are in 720-wide design units and each is scaled, so scale must be set first.
	 * imageHeight is left to the caller because each size rule derives it differently.
	 */
	private void setImageMetrics(int titleTop, int imageTop, int subtitleTop, int actionTop, int imageLeft, int width, int subtitleWidth) {
		titleTopMargin = ((int) (titleTop * scale));
		imageTopMargin = ((int) (imageTop * scale));
		subtitleTopMargin = ((int) (subtitleTop * scale));
		actionTopMargin = ((int) (actionTop * scale));
		imageLeftMargin = ((int) (imageLeft * scale));
		imageWidth = ((int) (width * scale));
		subtitleMaxWidth = ((int) (subtitleWidth * scale));
	}

	@Override
	public final void onLoadFinished(boolean success) {
		if (callback != null)
			callback.onContentImageLoaded(success);
		if (success)
			Logger.debug("render splash load content img success");
		else
			Logger.debug("render splash load content img failure");
	}
}
