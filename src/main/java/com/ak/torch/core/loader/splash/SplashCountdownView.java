/*
 * Draws a round, translucent 60 dp badge in the top-right corner that counts down the seconds of a
 * splash. The timed constructor runs a TimerTask once a second from 5 down to 0; at 0 it cancels
 * itself and posts a CountdownFinishedTask to the main thread. A click cancels any timer and
 * notifies the listener. notifyListener clears the listener after the first call, so later calls
 * do nothing. The untimed constructor leaves the timer null, so the displayed number changes only
 * through updateCountdown.
 */
package com.ak.torch.core.loader.splash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.base.utils.DimenUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public final class SplashCountdownView extends RelativeLayout implements View.OnClickListener {
	private Timer timer;
	private CountdownListener listener;
	TextView countdownView;


	public interface CountdownListener {
		void onCountdownFinished();
	}

	public SplashCountdownView(Context context, CountdownListener countdownListener) {
		super(context);
		listener = countdownListener;
		timer = new Timer();
		try {
			// The first run is immediate (delay 0), so "5" appears at once, then the task repeats
			// every 1000 ms.
			timer.schedule(new CountdownTask(this), 0L, 1000L);
		} catch (Throwable th) {
			Logger.printErrorTrace(th);
		}
		initViews();
		setOnClickListener(this);
	}

	// Variant without the automatic countdown timer
	public SplashCountdownView(Context context, CountdownListener countdownListener, byte noTimer) {
		super(context);
		initViews();
		listener = countdownListener;
		setOnClickListener(this);
	}

	private void initViews() {
		countdownView = new TextView(getContext());
		countdownView.setTextColor(Color.WHITE);
		countdownView.setTextSize(15.0F);
		countdownView.setGravity(Gravity.CENTER);
		addView(countdownView);
		setGravity(Gravity.CENTER);
		LayoutParams layoutParams = new LayoutParams(DimenUtils.dpToPx(60.0F), DimenUtils.dpToPx(60.0F));
		layoutParams.setMargins(0, DimenUtils.dpToPx(15.0F), DimenUtils.dpToPx(15.0F), 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		setLayoutParams(layoutParams);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.parseColor("#B1858585"));
		// A corner radius far larger than half of 60 dp turns the square badge into a circle.
		background.setCornerRadius(255.0F);
		setBackgroundDrawable(background);
	}

	/**
	 * Lets callers drive the number themselves, as the untimed variant needs.
	 */
	public final void updateCountdown(int seconds) {
		showText(String.valueOf(seconds));
	}

	public final void onClick(View view) {
		if (timer != null) {
			// Cancelling before notifying stops the timer from counting on after the user skips.
			timer.cancel();
			timer.purge();
		}
		notifyListener();
	}

	/**
	 * Nulling the listener after the first call means a second call, for example a repeated click,
	 * does not fire it again.
	 */
	void notifyListener() {
		if (listener != null) {
			listener.onCountdownFinished();
			listener = null;
		}
	}

	/**
	 * Stops the ticks without notifying the listener.
	 */
	public final void stopTimer() {
		if (timer != null) {
			try {
				timer.cancel();
				return;
			} catch (Throwable th) {
				Logger.printErrorTrace(th);
				return;
			}
		}
	}

	private void showText(String text) {
		// Timer runs on its own thread, so the text update is posted to the main thread.
		AppUtils.runOnMain(new CountdownTextSetter(this, text));
	}

	static final class CountdownTask extends TimerTask {
		/**
		 * A weak reference keeps the timer thread from holding the view; once the view is
		 * collected, the task cancels itself.
		 */
		private WeakReference<SplashCountdownView> viewRef;
		private int remainingSeconds;

		CountdownTask(SplashCountdownView view) {
			viewRef = new WeakReference<>(view);
			remainingSeconds = 5;
		}

		public final void run() {
			SplashCountdownView view = this.viewRef.get();
			if (view != null) {
				// Trace: runs show 5, 4, 3, 2, 1. On the sixth run remainingSeconds is 0, so the
				// task cancels and posts the finish, then still shows "0". cancel() prevents any
				// further runs.
				if (remainingSeconds == 0) {
					cancel();
					AppUtils.runOnMain(new CountdownFinishedTask(view));
				}
				view.showText("" + remainingSeconds--);
			} else
				cancel();
		}
	}
}
