/*
 * Hosts a LandingPageView inside an activity through AbstractActivityBridge lifecycle callbacks.
 * onCreate applies window flags taken from the intent and from SdkConfig, builds the view with the
 * intent's "key", and loads its "url". Later intents reuse the same view with a new key and URL.
 * Resume and pause are forwarded to the view, which is released and dropped on destroy. The back
 * key is routed to the view's own back handling.
 */
package com.ak.torch.landingpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.ak.base.log.Logger;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.common.bridge.AbstractActivityBridge;

public class LandingPageBridge extends AbstractActivityBridge {

    private LandingPageView pageView;
    /**
     * Static, so it is shared by every bridge instance and holds the URL last loaded by any of
     * them.
     */
    private static String currentUrl;

    /**
     * Intent extra carrying the launcher's window flags; only its FLAG_FULLSCREEN bit is copied to
     * this window.
     */
    public static final String WINDOW_FLAGS = "WindowFlags";

    @Override
    public void onInit(Activity activity) {
        super.onInit(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int oldWindowFlag = getActivity().getIntent().getIntExtra(WINDOW_FLAGS, 0);
        // A missing extra reads as 0, so fullscreen is added only when the caller's flags had that
        // bit set.
        if ((oldWindowFlag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // A value of 1 lets the page show over the lock screen, turn the screen on and dismiss the
        // keyguard; any other value clears all three flags explicitly.
        if (SdkConfig.lockScreenDisplay == 1) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            Logger.debug("LandingPageBridge show when locked");
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            Logger.debug("LandingPageBridge remove locked flags");
        }
        currentUrl = getActivity().getIntent().getStringExtra("url");
        String key = getActivity().getIntent().getStringExtra("key");
        pageView = new LandingPageView(getActivity(), key);
        getActivity().setContentView(pageView);
        pageView.load(currentUrl);
        Logger.devDebug("LandingPage:" + currentUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageView != null) {
            pageView.release();
            pageView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageView != null) {
            pageView.onResumed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageView != null) {
            pageView.onPaused();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any exception while reading the new intent or reloading is swallowed, and after
        // onDestroy has dropped the view the intent is ignored.
        try {
            if (pageView != null) {
                currentUrl = intent.getStringExtra("url");
                pageView.adKey = intent.getStringExtra("key");
                pageView.load(currentUrl);
            }
        } catch (Exception ignored) {

        }
    }

    //返回键处理
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Other keys keep default handling. The back key is consumed on both down and up, but
        // handleBack runs only on release, so one press acts once.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            pageView.handleBack();
        }
        return true;
    }
}
