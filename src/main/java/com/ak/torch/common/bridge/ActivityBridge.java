package com.ak.torch.common.bridge;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * TorchActivity 承载的页面：Activity 的生命周期和按键都转给它
 */
public interface ActivityBridge {

    /**
     * Receives the host Activity; AbstractActivityBridge needs it before dispatchKeyEvent.
     */
    void onInit(Activity activity);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onLowMemory();

    void onTrimMemory(int level);

    /**
     * Return true when the key was consumed.
     */
    boolean dispatchKeyEvent(KeyEvent event);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);
}
