/*
 * Builds a video ad player overlay in code and switches which parts are visible as playback moves
 * on. initViews stacks a cover image, loading text, centred play and replay icons with a label
 * under them, a top-right label, and a bottom bar with a mute toggle, two time labels and a
 * slider. Player callbacks record the state and post tasks to a main-looper handler, so view
 * changes run on the main thread. The static helpers at the end rearrange a given view's children.
 * While controls show, updateControls schedules hideRunnable for one second later.
 */
package com.ak.torch.view;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ak.torch.player.RewardVideoView;
import com.ak.base.utils.DimenUtils;
import com.ak.torch.resource.ImageResources;
import com.ak.torch.ui.slider.SlideProgressView;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

@SuppressLint("ViewConstructor")
public final class TorchVideoPlayerView extends BaseAdView {

    /**
     * Set only by the callbacks: 1 after onPlay or onReplay, 2 after onPause, 3 after onFinish;
     * onShown acts only when it is 1.
     */
    private int state = 0;
    ImageView playImage;
    ImageView muteImage;
    ImageView coverImage;
    ImageView replayImage;
    SlideProgressView progressBar;
    TextView leftTimeText;
    TextView rightTimeText;
    TextView moreText;
    TextView loadingText;
    /**
     * Decides whether updateControls shows the replay icon, mute toggle, time labels, slider and
     * top-right label; onPlay and onPause set it, onShown flips it.
     */
    boolean controlsVisible;
    private TextView bottomMoreText;
    /**
     * Scratch params reassigned before each addView in initViews; each child keeps the object it
     * was added with.
     */
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Created first in initViews because resetViews at its end already uses it.
     */
    Handler handler;
    /**
     * Posted one second after controls appear; resetViews, updateControls and the helpers remove
     * it before changing the views.
     */
    Runnable hideRunnable = new CountdownTask(this);

    public TorchVideoPlayerView(Context context) {
        super(context);
    }

    @Override
    protected final void initViews() {
        handler = new Handler(Looper.getMainLooper());
        // Children are drawn in the order added, so the cover lies at the bottom and the control
        // bar, added last, on top.
        coverImage = new ImageView(getContext());
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        layoutParams = new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        addView(coverImage, layoutParams);

        loadingText = new TextView(getContext());
        loadingText.setText("正在加载中");
        loadingText.setTextSize(16);
        loadingText.setTextColor(Color.WHITE);
        layoutParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(loadingText, layoutParams);

        moreText = new TextView(getContext());
        int padding = 10;
        // Raw pixels, unlike the dp sizes elsewhere: 10 px top and bottom, 10 + 10 / 2 = 15 px
        // left and right.
        moreText.setPadding(padding + padding / 2, padding, padding + padding / 2, padding);
        moreText.setText("查看更多");
        moreText.setTextSize(14);
        moreText.setTextColor(Color.WHITE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#99373737"));
        drawable.setCornerRadius(10);
        moreText.setBackgroundDrawable(drawable);
        layoutParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // Centred like the 43 dp play and replay icons but pushed 38 dp down from the centre.
        layoutParams.setMargins(0, DimenUtils.dpToPx(38), 0, 0);
        layoutParams.gravity = Gravity.CENTER;
        addView(moreText, layoutParams);

        playImage = new ImageView(getContext());
        playImage.setImageDrawable(ImageResources.playIcon);
        layoutParams = new FrameLayout.LayoutParams(DimenUtils.dpToPx(43), DimenUtils.dpToPx(43));
        layoutParams.gravity = Gravity.CENTER;
        addView(playImage, layoutParams);
        // Id 1 attaches BaseAdView's primary listener; the replay icon gets id 2 and the mute
        // toggle id 6.
        bindView(1, playImage);

        replayImage = new ImageView(getContext());
        replayImage.setImageDrawable(ImageResources.replayIcon);
        layoutParams = new FrameLayout.LayoutParams(DimenUtils.dpToPx(43), DimenUtils.dpToPx(43));
        layoutParams.gravity = Gravity.CENTER;
        addView(replayImage, layoutParams);
        bindView(2, replayImage);


        bottomMoreText = new TextView(getContext());
        bottomMoreText.setPadding(DimenUtils.dpToPx(8), DimenUtils.dpToPx(8), DimenUtils.dpToPx(8), DimenUtils.dpToPx(8));
        bottomMoreText.setText("查看更多");
        bottomMoreText.setTextSize(14);
        bottomMoreText.setTextColor(Color.WHITE);
        layoutParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // Only horizontal gravity is given, so FrameLayout puts it at the top right.
        layoutParams.gravity = Gravity.RIGHT;
        addView(bottomMoreText, layoutParams);

        LinearLayout controlLayout = new LinearLayout(getContext());
        controlLayout.setGravity(Gravity.CENTER_VERTICAL);

        // 选中状态切换图标
        muteImage = new ImageView(getContext());
        // Unselected shows muteOffIcon, selected shows muteOnIcon; updateControls sets the
        // selection from the controller's muted flag.
        StateListDrawable listDrawable = new StateListDrawable();
        listDrawable.addState(new int[]{-android.R.attr.state_selected}, ImageResources.muteOffIcon);
        listDrawable.addState(new int[]{android.R.attr.state_selected}, ImageResources.muteOnIcon);
        muteImage.setImageDrawable(listDrawable);
        muteImage.setScaleType(ImageView.ScaleType.FIT_XY);
        muteImage.setPadding(DimenUtils.dpToPx(11), DimenUtils.dpToPx(11), 0, DimenUtils.dpToPx(11));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtils.dpToPx(31), DimenUtils.dpToPx(45));
        bindView(6, muteImage);
        controlLayout.addView(muteImage, params);

        // 左侧时间
        leftTimeText = new TextView(getContext());
        leftTimeText.setText("00:00");
        leftTimeText.setTextSize(10);
        leftTimeText.setTextColor(Color.WHITE);
        leftTimeText.setGravity(Gravity.CENTER);
        params = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        params.setMargins(DimenUtils.dpToPx(10), 0, DimenUtils.dpToPx(8), 0);
        controlLayout.addView(leftTimeText, params);

        // 进度条
        progressBar = new SlideProgressView(getContext());
        // Zero width with weight 1 gives the slider all the width left between the two time
        // labels.
        params = new LinearLayout.LayoutParams(0, WRAP_CONTENT);
        params.weight = 1;
        controlLayout.addView(progressBar, params);

        // 右侧时间
        rightTimeText = new TextView(getContext());
        rightTimeText.setText("00:00");
        rightTimeText.setTextSize(10);
        rightTimeText.setTextColor(Color.WHITE);
        rightTimeText.setGravity(Gravity.CENTER);
        params = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        params.setMargins(DimenUtils.dpToPx(8), 0, DimenUtils.dpToPx(10), 0);
        controlLayout.addView(rightTimeText, params);

        layoutParams = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layoutParams.bottomMargin = DimenUtils.dpToPx(8);
        layoutParams.leftMargin = DimenUtils.dpToPx(16);
        layoutParams.rightMargin = DimenUtils.dpToPx(16);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(controlLayout, layoutParams);
        // Starts in the idle layout: cover, play icon and centre label visible, everything else
        // hidden.
        resetViews();
    }

    /**
     * While playing, each call flips the controls: if shown they hide at once, else they appear
     * and the one-second hide is scheduled.
     */
    @Override
    public void onShown() {
        super.onShown();
        if (state == 1) {
            this.controlsVisible = !controlsVisible;
            updateControls();
        }
    }

    /**
     * Null or empty text is ignored, so both labels keep their current text.
     */
    public void setMoreText(String text) {
        if (!TextUtils.isEmpty(text)) {
            bottomMoreText.setText(text);
            moreText.setText(text);
        }
    }

    @Override
    public void setController(RewardVideoView controller) {
        super.setController(controller);
        // Taps on the controller go to BaseAdView's content listener; controller must not be null
        // here.
        controller.setOnClickListener(getClickListener());
    }

    @Override
    public void onPlay(int position) {
        super.onPlay(position);
        state = 1;
        controlsVisible = true;
        handler.post(new PlayStartedTask(this));
    }

    @Override
    public void onPause(int position) {
        super.onPause(position);
        state = 2;
        controlsVisible = true;
        handler.post(new PlayPausedTask(this));
    }

    @Override
    public void onReplay(int position) {
        super.onReplay(position);
        state = 1;
        // Unlike onPlay and onPause, controlsVisible is left as it was.
        handler.post(new PlayResumedTask(this));
    }

    @Override
    public void onFinish(int position) {
        super.onFinish(position);
        state = 3;
        handler.post(new PlayFinishedTask(this));
    }

    @Override
    public void onProgress(int position) {
        super.onProgress(position);
        handler.post(new SetProgressTask(this, position));
    }

    @Override
    public void onStart() {
        super.onStart();
        handler.post(new LoadingStartedTask(this));
    }

    @Override
    public void onProgressUpdate(int position, int duration) {
        super.onProgressUpdate(position, duration);
        handler.post(new ProgressUpdateTask(this, position));
    }

    @Override
    public void onToggleClick() {
        super.onToggleClick();
        // Icon and muted flag are flipped separately; updateControls later sets the icon from the
        // controller, which realigns them if they differ.
        muteImage.setSelected(!muteImage.isSelected());
        getController().setMuted(!getController().isMuted());
    }

    final void resetViews() {
        // Cancels a pending hide so it cannot change the views after the reset.
        handler.removeCallbacks(hideRunnable);
        playImage.setVisibility(VISIBLE);
        moreText.setVisibility(VISIBLE);
        coverImage.setVisibility(VISIBLE);
        loadingText.setVisibility(INVISIBLE);
        replayImage.setVisibility(INVISIBLE);
        muteImage.setVisibility(INVISIBLE);
        leftTimeText.setVisibility(INVISIBLE);
        rightTimeText.setVisibility(INVISIBLE);
        progressBar.setVisibility(INVISIBLE);
        bottomMoreText.setVisibility(INVISIBLE);
    }

    final void updateControls() {
        // Loading text, play icon, centre label and cover are hidden whatever controlsVisible is;
        // a controller is needed for the muted flag.
        loadingText.setVisibility(View.INVISIBLE);
        handler.removeCallbacks(hideRunnable);
        playImage.setVisibility(View.INVISIBLE);
        moreText.setVisibility(View.INVISIBLE);
        coverImage.setVisibility(View.INVISIBLE);
        replayImage.setVisibility(controlsVisible ? VISIBLE : INVISIBLE);
        muteImage.setVisibility(controlsVisible ? VISIBLE : INVISIBLE);
        muteImage.setSelected(getController().isMuted());
        leftTimeText.setVisibility(controlsVisible ? VISIBLE : INVISIBLE);
        rightTimeText.setVisibility(controlsVisible ? VISIBLE : INVISIBLE);
        bottomMoreText.setVisibility(controlsVisible ? VISIBLE : INVISIBLE);
        progressBar.setVisibility(controlsVisible ? VISIBLE : INVISIBLE);
        if (controlsVisible) {
            // Rescheduled on each call because the removeCallbacks above dropped any earlier hide.
            handler.postDelayed(hideRunnable, 1000);
        }
    }

    @Override
    public void setCoverBitmap(Bitmap bitmap) {
        super.setCoverBitmap(bitmap);
        coverImage.setImageBitmap(bitmap);
    }

    @Override
    public void setClickListener(View.OnClickListener l) {
        super.setClickListener(l);
        // Null removes both labels' listeners, as clearCover does.
        moreText.setOnClickListener(l);
        bottomMoreText.setOnClickListener(l);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        super.setOnTouchListener(l);
        // The labels handle their own touches, so the listener is set on them too to see touches
        // that land there.
        this.moreText.setOnTouchListener(l);
        this.bottomMoreText.setOnTouchListener(l);
    }

    public void clearCover() {
        coverImage.setImageBitmap(null);
        setClickListener(null);
    }

    public void release() {
        // Null removes every pending runnable and message on this handler, hide and posted tasks
        // alike, before the cover is cleared.
        handler.removeCallbacksAndMessages(null);
        clearCover();
    }

    static boolean clearControlsVisible(TorchVideoPlayerView view) {
        view.controlsVisible = false;
        // Clears the flag and always returns false.
        return false;
    }

    static void refreshControls(TorchVideoPlayerView view) {
        view.handler.removeCallbacks(view.hideRunnable);
        view.updateControls();
    }

    static void showCenterButton(TorchVideoPlayerView view) {
        view.handler.removeCallbacks(view.hideRunnable);
        // Only the play icon is shown; loadingText and bottomMoreText keep their visibility.
        view.playImage.setVisibility(VISIBLE);
        view.moreText.setVisibility(INVISIBLE);
        view.coverImage.setVisibility(INVISIBLE);
        view.replayImage.setVisibility(INVISIBLE);
        view.muteImage.setVisibility(INVISIBLE);
        view.leftTimeText.setVisibility(INVISIBLE);
        view.rightTimeText.setVisibility(INVISIBLE);
        view.progressBar.setVisibility(INVISIBLE);
    }

    static void cancelAndReset(TorchVideoPlayerView view) {
        view.handler.removeCallbacks(view.hideRunnable);
        view.resetViews();
    }

    static String formatTime(int time) {
        // time is read as milliseconds since the epoch and printed in UTC as minutes and seconds:
        // 75000 gives 01:15, and hours are dropped, so 3661000 gives 01:01.
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // 按时长格式化，不受本地时区偏移影响
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(Integer.valueOf(time));
    }

    static void showLoading(TorchVideoPlayerView view) {
        view.loadingText.setVisibility(VISIBLE);
        view.playImage.setVisibility(INVISIBLE);
        view.moreText.setVisibility(INVISIBLE);
        // Keeps the cover visible behind the loading text; bottomMoreText is left as it was.
        view.coverImage.setVisibility(VISIBLE);
        view.replayImage.setVisibility(INVISIBLE);
        view.muteImage.setVisibility(INVISIBLE);
        view.leftTimeText.setVisibility(INVISIBLE);
        view.rightTimeText.setVisibility(INVISIBLE);
        view.progressBar.setVisibility(INVISIBLE);
    }
}
