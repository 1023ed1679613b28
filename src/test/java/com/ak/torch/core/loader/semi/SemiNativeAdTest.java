package com.ak.torch.core.loader.semi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.view.TorchNativeRootView;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.AdServerStub;

/** Semi-native ads from the loader TorchAd builds, bound to a root view and shown by the visibility monitor. */
@RunWith(RobolectricTestRunner.class)
public class SemiNativeAdTest {

    private AdServerStub stub;
    private Activity activity;
    private final List<TorchSemiNativeAd> ads = new ArrayList<>();
    private int errorCode;
    private Thread callbackThread;
    private int shows;
    private int clicks;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh stub. The secret is set before Core init, and again per test,
        // because one test blanks it.
        stub = new AdServerStub(0).proxyThisJvm();
        SdkConfig.appSecret = "app-key";
        Core.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Resets the results, then loads through TorchAd. Runs the main looper up to 400 times at 25
     * ms, about 10 s, until a callback arrives. The callback must come on the main looper's
     * thread.
     */
    private void load(TorchAdSpace space) throws Exception {
        ads.clear();
        errorCode = 0;
        callbackThread = null;
        TorchAd.getSemiNativeAdLoader(activity, new TorchAdLoaderListener<List<TorchSemiNativeAd>>() {
            @Override
            public void onAdLoadSuccess(List<TorchSemiNativeAd> list) {
                ads.addAll(list);
                callbackThread = Thread.currentThread();
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                errorCode = code;
                callbackThread = Thread.currentThread();
            }
        }, space).loadAds();
        for (int i = 0; i < 400 && callbackThread == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertSame(Looper.getMainLooper().getThread(), callbackThread);
    }

    /** Runs the main looper (and the clock the visibility monitor's thread waits on) a little further. */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    /**
     * Counts occurrences of part, taken literally; a match at the end counts: count("x?x?", "?")
     * is 2.
     */
    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void boundAdIsShownOnceWhenVisibleClickedAndClosed() throws Exception {
        load(new TorchAdSpace("space-s"));
        assertEquals(1, ads.size());
        TorchSemiNativeAd ad = ads.get(0);
        assertEquals("Ad space-s-0", ad.getTitle());

        TorchNativeRootView root = new TorchNativeRootView(activity);
        TextView title = new TextView(activity);
        title.setText(ad.getTitle());
        root.addView(title);
        activity.setContentView(root);
        ad.setEventListener(new TorchEventListener<TorchSemiNativeAd>() {
            @Override
            public void onAdShow(TorchSemiNativeAd a) {
                shows++;
            }

            @Override
            public void onAdClick(TorchSemiNativeAd a) {
                clicks++;
            }

            @Override
            public void onAdCreativeClick(TorchSemiNativeAd a) {
            }
        });
        // The title is the only clickable view passed in; its click is the one counted below.
        ad.bindAdToView(activity, root, new ArrayList<View>(Collections.singletonList(title)));
        // Up to 100 idles, about 10 s of looper time, until the first show. Then 15 more, 1.5 s,
        // in which a second show would be counted.
        for (int i = 0; i < 100 && shows == 0; i++) {
            idle();
        }
        for (int i = 0; i < 15; i++) {
            idle();
        }
        assertEquals(1, shows);
        stub.awaitHits("/track/imp?adid=space-s-0");
        String log = stub.awaitHits("\"event\":10");
        // Exactly one event 10 and one impression request for the single show.
        assertEquals(1, count(log, "\"event\":10"));
        assertEquals(1, count(log, "/track/imp?adid=space-s-0"));

        // The click reaches the listener once and opens this ad's landing page.
        title.performClick();
        idle();
        assertEquals(1, clicks);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").endsWith("/landing/space-s-0.html"));
        stub.awaitHits("/track/click?adid=space-s-0");
        assertTrue(stub.awaitHits("\"event\":21").contains("/track/click?adid=space-s-0"));

        ad.onAdClosed();
        assertTrue(stub.awaitHits("/track/close?adid=space-s-0").contains("\"event\":31"));
        // Hiding and showing the root after close must not show the ad again: shows stays 1
        // through 10 more idles.
        root.setVisibility(View.GONE);
        idle();
        root.setVisibility(View.VISIBLE);
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertEquals(1, shows);
    }

    @Test
    public void loaderRefusesBadSpaceAndMissingKey() throws Exception {
        // An empty space id gives 11000017; an empty app secret gives 11000018.
        load(new TorchAdSpace(""));
        assertEquals(11000017, errorCode);

        SdkConfig.appSecret = "";
        load(new TorchAdSpace("space-s"));
        assertEquals(11000018, errorCode);
    }
}
