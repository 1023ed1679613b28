/*
 * Full-screen player page for a reward video ad, driven by the intent. The JSON in the content
 * extra supplies the video URL and the text, and the o extra picks portrait (1) or landscape.
 * onCreate builds the overlay views and starts playback. Player callbacks then update the
 * countdown and forward progress, pause, resume, finish and close events to the static listener
 * instance. The page finishes after the video finishes or is closed, or through finishReward. The
 * static listener is cleared in onDestroy.
 */
package com.ak.torch.core.loader.view.reward;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ak.base.app.AppUtils;
import com.ak.base.image.ImageLoader;
import com.ak.base.log.Logger;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.video.AdViewWrapper;
import com.ak.torch.common.bridge.AbstractActivityBridge;
import com.ak.torch.core.loader.view.gesture.ClickGestureListener;
import com.ak.torch.player.RewardVideoListener;
import com.ak.worker.runner.TaskRunner;

import org.json.JSONException;
import org.json.JSONObject;

public final class RewardVideoActivity extends AbstractActivityBridge implements RewardVideoListener {
    /**
     * TorchActivity 的 type
     */
    public static final int TYPE = 2;
    /**
     * Static listener for all events; every use checks hasListener because onDestroy sets it to
     * null.
     */
    public static RewardAdListener instance;

    /**
     * Last position from onCountdown, reported by finishReward when the page is closed early.
     */
    private int playPosition;
    RewardCountdownView countdownView;
    //是否已经发放奖励
    private boolean rewardGiven = false;
    //是否主动触发了关闭
    boolean closeRequested = false;
    private int orientation;
    private int showType;
    RelativeLayout rootLayout;
    Point downPoint;
    Point upPoint;
    GestureDetector gestureDetector;
    private TagTextView adTagView;
    private Display display;
    private Intent intent;
    RewardBottomView bottomView;
    AdViewWrapper videoAd;
    private View videoView;
    private RewardInfoView infoView;
    ImageView coverView;

    RewardSkipView skipView;
    private JSONObject adJson = null;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        //get passed intent information
        intent = getActivity().getIntent();
        display = this.getActivity().getWindowManager().getDefaultDisplay();

        try {
            adJson = new JSONObject(intent.getStringExtra("content"));
            // A missing o extra leaves showType at 0, which selects landscape.
            showType = intent.getIntExtra("o", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //init orientation
        if (showType == 1) {
            // From API 18 the user-rotatable variants are used.
            if (Build.VERSION.SDK_INT >= 18) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        } else {
            if (Build.VERSION.SDK_INT >= 18) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }

        this.getActivity().setRequestedOrientation(orientation);
        this.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The lock-screen window flags are added or cleared together, depending on
        // SdkConfig.lockScreenDisplay.
        if (SdkConfig.lockScreenDisplay == 1) {
            this.getActivity().getWindow().addFlags(6815744); //添加锁屏的所有flag
            Logger.debug("VideoPageBridge show when locked");
        } else {
            this.getActivity().getWindow().clearFlags(6815744); //移除所有添加锁屏的的flag
            Logger.debug("VideoPageBridge remove locked flags");
        }

        rootLayout = new RelativeLayout(getActivity());
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(display.getWidth(), display.getHeight()));
        rootLayout.setBackgroundColor(Color.BLACK);
        getActivity().setContentView(rootLayout);

        adJson.optInt("w");
        adJson.optInt("h");

        coverView = new ImageView(getActivity());
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.load(adJson.optString("contentimg"), coverView);
        // The cover image starts hidden; onVideoPrepared later sizes it to the video view.
        coverView.setVisibility(View.GONE);
        rootLayout.addView(coverView);

        infoView = new RewardInfoView(getActivity(), orientation, adJson.optString("logo"), adJson.optString("title"), adJson.optString("desc"), adJson.optString("btntext"));
        infoView.setId(infoView.hashCode());
        rootLayout.addView(infoView);

        // The detector turns a single tap into infoView.performClick, which runs the
        // InfoClickListener set two lines below.
        gestureDetector = new GestureDetector(AppUtils.getContext(), new ClickGestureListener(infoView));
        infoView.setOnTouchListener(new RewardTouchListener(this));
        infoView.setOnClickListener(new InfoClickListener(this));

        skipView = new RewardSkipView(this.getActivity());
        skipView.setOnClickListener(new SkipClickListener(this));
        rootLayout.addView(skipView);

        countdownView = new RewardCountdownView(this.getActivity());
        countdownView.setOnClickListener(new CountdownClickListener(this));
        // The countdown starts unclickable; dispatchKeyEvent ignores back presses until it becomes
        // clickable.
        countdownView.setClickable(false);
        rootLayout.addView(countdownView);

        bottomView = new RewardBottomView(this.getActivity());
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
        // Placed above the info bar by id, which is why infoView got its id before this point.
        bottomParams.addRule(RelativeLayout.ABOVE, infoView.getId());
        bottomView.setId(bottomView.hashCode());
        bottomView.setLayoutParams(bottomParams);
        bottomView.setOnClickListener(new DownloadClickListener(this));
        rootLayout.addView(bottomView);

        // The tag measures bottomView to cap its own width, so bottomView must be created first.
        adTagView = new TagTextView(this.getActivity(), bottomView);
        RelativeLayout.LayoutParams adTagParams = (RelativeLayout.LayoutParams) adTagView.getLayoutParams();
        adTagParams.addRule(RelativeLayout.ABOVE, infoView.getId());
        adTagParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        adTagView.setLayoutParams(adTagParams);
        String adExtText = adJson.optString("ext_text").trim();
        // Example: an ext_text of " x " gives the tag a suffix of "-x"; a blank or missing
        // ext_text leaves the bare label.
        adExtText = TextUtils.isEmpty(adExtText) ? "" : "-" + adExtText;
        adTagView.setText("广告" + adExtText);
        rootLayout.addView(adTagView);

        //统计广告展示
        TaskRunner.execute(new ShowReportTask(this, "ad_show"));

        videoAd = new RewardVideoAdWrapper(getActivity(), adJson.optString("video", ""), this);
        videoView = videoAd.getView();
        RelativeLayout.LayoutParams videoParams;
        // Portrait fills the width and landscape fills the height, each centred.
        if (showType == 1) {
            videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Inserted at index 0 so the video is drawn under every overlay added earlier.
        rootLayout.addView(videoView, 0, videoParams);

        videoAd.play();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public final void onDestroy() {
        // Cleared here so that callbacks arriving after destruction see no listener.
        instance = null;
        super.onDestroy();
    }

    private void finishDelayed(boolean force) {
        AppUtils.runOnMain(new FinishDelayedTask(this, force));
    }

    @Override
    public final void onVideoPrepared(int position, int duration) {
        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(videoView.getWidth(), videoView.getHeight());
        coverParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        coverView.setLayoutParams(coverParams);

        AppUtils.runOnMain(new VideoSizeTask(this, duration));
        // Reports the start event with position 0 once the player is prepared.
        if (hasListener()) {
            instance.onVideoChanged(rootLayout, 81, 0);
        }
    }

    @Override
    public final void onVideoStopped(int position) {
        // Releasing drops the wrapper's player view, so later play or stop calls on videoAd do
        // nothing.
        if (videoAd != null) {
            videoAd.release();
        }
    }

    static boolean hasListener() {
        return (instance != null);
    }

    @Override
    public final void onVideoPaused(int position) {
        if (hasListener()) {
            instance.onVideoChanged(rootLayout, 82, position);
        }
    }

    @Override
    public final void onVideoResumed(int position) {
        if (hasListener()) {
            instance.onVideoChanged(rootLayout, 83, position);
        }
    }

    @Override
    public final void onVideoFinished(int position) {
        if (hasListener()) {
            // The reward is sent at most once. Setting closeRequested stops finishReward from
            // sending another close event.
            if (!rewardGiven) {
                instance.onReward();
            }
            rewardGiven = true;
            closeRequested = true;
            instance.onVideoChanged(rootLayout, 85, position);
        }
        // The page finishes even when no listener is set.
        finishDelayed(true);
    }

    @Override
    public final void onVideoClosed(int position) {
        closeRequested = true;
        if (hasListener()) {
            instance.onVideoChanged(rootLayout, 84, position);
        }
        finishDelayed(true);
    }

    @Override
    public final void onCountdown(int currentPosition, int duration) {
        playPosition = currentPosition;
        // Whole seconds left, truncated. For example, duration 15000 at position 12500 gives 2 and
        // the label 2秒; at position 14200 it gives 0 and switches to the close label.
        int timeDiff = (duration - currentPosition) / 1000;

        // A position at or above 1000000000 is also treated as the end.
        if (currentPosition >= 1000000000 || timeDiff == 0) {
            countdownView.setLabel("关闭");
            AppUtils.runOnMain(new CloseCountdownTask(this));

        } else {
            countdownView.setLabel(timeDiff + "秒");
            AppUtils.runOnMain(new CountdownTask(this));
        }
        if (hasListener()) {
            instance.onVideoProgress(currentPosition);
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on key up whether or not it finishes the page; its key down and all
        // other keys are passed on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (countdownView != null && countdownView.isClickable()) {
                finishReward();
            }
            return true;
        }
        return false;
    }

    final void finishReward() {
        if (hasListener()) {
            // The close-type event with the last countdown position is sent only if no finish or
            // close callback has already set closeRequested.
            if (!closeRequested) {
                instance.onVideoChanged(rootLayout, 84, playPosition);
            }
            instance.onClose();
        }
        this.getActivity().finish();
    }
}
