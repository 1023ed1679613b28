package com.ak.torch.core.loader.splash;

// 倒计时在 Timer 线程结束，关闭广告要回到主线程
final class CountdownFinishedTask implements Runnable {
    private SplashCountdownView view;

    CountdownFinishedTask(SplashCountdownView view) {
        this.view = view;
    }

    /**
     * Holds the view until it runs. The view itself does the notifying, on whatever thread
     * executes this task.
     */
    @Override
    public final void run() {
        view.notifyListener();
    }
}
