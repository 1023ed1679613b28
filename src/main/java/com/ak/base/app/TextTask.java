package com.ak.base.app;

import android.widget.Toast;

/**
 * 在主线程弹出提示
 */
final class TextTask implements Runnable {

    private final String text;

    TextTask(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        // Uses the application context, so no activity needs to be alive.
        Toast.makeText(AppUtils.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
