package com.ak.torch.core.loader.splash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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

	public SplashCountdownView(Context paramContext, CountdownListener paramCountdownListener) {
		super(paramContext);
		listener = paramCountdownListener;
		timer = new Timer();
		try {
			timer.schedule(new CountdownTask(this), 0L, 1000L);
		} catch (Throwable paramThrowable) {
			Logger.printErrorTrace(paramThrowable);
		}
		initViews();
		setOnClickListener(this);
	}

	// Variant without the automatic countdown timer
	public SplashCountdownView(Context paramContext, CountdownListener paramCountdownListener, byte paramByte) {
		super(paramContext);
		initViews();
		listener = paramCountdownListener;
		setOnClickListener(this);
	}

	private void initViews() {
		countdownView = new TextView(getContext());
		countdownView.setTextColor(Color.WHITE);
		countdownView.setTextSize(15.0F);
		countdownView.setGravity(17);
		addView(countdownView);
		setGravity(17);
		LayoutParams localLayoutParams = new LayoutParams(DimenUtils.dpToPx(60.0F), DimenUtils.dpToPx(60.0F));
		localLayoutParams.setMargins(0, DimenUtils.dpToPx(15.0F), DimenUtils.dpToPx(15.0F), 0);
		localLayoutParams.addRule(11);
		setLayoutParams(localLayoutParams);
		GradientDrawable localGradientDrawable = new GradientDrawable();
		localGradientDrawable.setColor(Color.parseColor("#B1858585"));
		localGradientDrawable.setCornerRadius(255.0F);
		setBackgroundDrawable(localGradientDrawable);
	}

	public final void updateCountdown(int paramInt) {
		showText(String.valueOf(paramInt));
	}

	public final void onClick(View paramView) {
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		notifyListener();
	}

	void notifyListener() {
		if (listener != null) {
			listener.onCountdownFinished();
			listener = null;
		}
	}

	public final void stopTimer() {
		if (timer != null) {
			try {
				timer.cancel();
				return;
			} catch (Throwable localThrowable) {
				Logger.printErrorTrace(localThrowable);
				return;
			}
		}
	}

	private void showText(String paramString) {
		AppUtils.runOnMain(new CountdownTextSetter(this, paramString));
	}

	static final class CountdownTask extends TimerTask {
		private WeakReference<SplashCountdownView> viewRef;
		private int remainingSeconds;

		CountdownTask(SplashCountdownView paramSplashCountdownView) {
			viewRef = new WeakReference<>(paramSplashCountdownView);
			remainingSeconds = 5;
		}

		public final void run() {
			SplashCountdownView view = this.viewRef.get();
			if (view != null) {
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
