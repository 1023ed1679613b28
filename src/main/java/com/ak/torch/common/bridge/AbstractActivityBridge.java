package com.ak.torch.common.bridge;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

/**
 * 页面桥的基类：保存宿主 Activity，生命周期默认不处理，按键按 Activity 的默认方式分发
 */
public abstract class AbstractActivityBridge implements ActivityBridge {

    /**
     * Null until onInit; dispatchKeyEvent needs it set.
     */
    private Activity activity;

    @Override
    public void onInit(Activity activity) {
        this.activity = activity;
    }

    public final Activity getActivity() {
        return activity;
    }

    /**
     * All lifecycle hooks are no-ops so subclasses override only what they need.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    /**
     * 同 Activity.dispatchKeyEvent：先给窗口里的视图，再由 Activity 的 onKeyDown/onKeyUp 处理（返回键关闭页面）
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Window window = activity.getWindow();
        // Views in the window consume the key first, as in the framework.
        if (window.superDispatchKeyEvent(event)) {
            return true;
        }
        View decor = window.getDecorView();
        // A null decor skips key tracking; the Activity's onKeyDown/onKeyUp then handle it, so
        // back closes the page.
        return event.dispatch(activity, decor != null ? decor.getKeyDispatcherState() : null, activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
