package com.ak.torch.core.loader.splash;

/**
 * Updates the countdown label from a posted task. The text is fixed when the task is created, not
 * when it runs.
 */
final class CountdownTextSetter implements Runnable {
    private SplashCountdownView view;
    private String text;

    CountdownTextSetter(SplashCountdownView view, String text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public final void run() {
        view.countdownView.setText(text);
    }
}
