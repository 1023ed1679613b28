package com.ak.torch.core.loader.unified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.listener.TorchAdUnifiedEventListener;
import com.ak.torch.common.presenter.TorchVideoListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.ad.TorchInfo;
import com.ak.torch.core.ad.TorchUnifiedNativeAd;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchUnifiedRootView;
import com.ak.torch.videoplayer.layouter.NativePlayerAutoPause;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.AdServerStub;

/** Unified native ads from the loader TorchAd builds, set up with a Builder and shown by the visibility monitor. */
@RunWith(RobolectricTestRunner.class)
public class UnifiedNativeAdTest {

    private AdServerStub stub;
    private Activity activity;
    private final List<TorchUnifiedNativeAd> ads = new ArrayList<>();
    private int errorCode;
    private Thread callbackThread;
    private int shows;
    private int clicks;
    private String shownSpace;

    @Before
    public void setUp() throws Exception {
        stub = new AdServerStub(0).proxyThisJvm();
        SdkConfig.appSecret = "app-key";
        Core.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        stub.stop();
        // adConfigs is static; without clearing it, the space-v setup would reach later tests.
        SdkConfig.adConfigs.clear();
    }

    private void load(TorchAdSpace space) throws Exception {
        ads.clear();
        errorCode = 0;
        callbackThread = null;
        // Runs the main looper up to 400 times at 25 ms, about 10 s, until a callback arrives on
        // the main looper's thread. The event listener goes on the loader before loadAds.
        TorchAd.getUnifiedNativeAdLoader(activity, new TorchAdLoaderListener<List<TorchUnifiedNativeAd>>() {
            @Override
            public void onAdLoadSuccess(List<TorchUnifiedNativeAd> list) {
                ads.addAll(list);
                callbackThread = Thread.currentThread();
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                errorCode = code;
                callbackThread = Thread.currentThread();
            }
        }, space).setTorchAdUnifiedEventListener(new TorchAdUnifiedEventListener<TorchInfo>() {
            @Override
            public void onAdShow(TorchInfo info) {
                shows++;
                // torchAdSpaceId names the app's space, which is checked as "space-u" below.
                shownSpace = info.torchAdSpaceId;
            }

            @Override
            public void onAdClick(TorchInfo info) {
                clicks++;
            }
        }).loadAds();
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

    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void adIsShownOnceWhenVisibleClickedWhereTouchedAndClosed() throws Exception {
        load(new TorchAdSpace("space-u"));
        assertEquals(1, ads.size());
        TorchUnifiedNativeAd ad = ads.get(0);
        assertEquals("Ad space-u-0", ad.getTitle());

        TorchUnifiedRootView root = new TorchUnifiedRootView(activity);
        TextView title = new TextView(activity);
        title.setText(ad.getTitle());
        root.addView(title);
        activity.setContentView(root);
        // Setting the builder is the only call this test makes to bind the ad to root.
        ad.setBuilder(new TorchUnifiedNativeAd.Builder(root).setTitleView(title));
        // Up to 100 idles, about 10 s of looper time, until the first show. Then 15 more, 1.5 s,
        // in which a second show would be counted.
        for (int i = 0; i < 100 && shows == 0; i++) {
            idle();
        }
        for (int i = 0; i < 15; i++) {
            idle();
        }
        assertEquals(1, shows);
        assertEquals("space-u", shownSpace);
        stub.awaitHits("/track/imp?adid=space-u-0");
        String log = stub.awaitHits("\"event\":10");
        assertEquals(1, count(log, "\"event\":10"));
        assertEquals(1, count(log, "/track/imp?adid=space-u-0"));

        // DOWN at (5,6) and UP at (7,8), 10 ms apart, come before the click. The click report
        // carries the DOWN x as "dx":5.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 6, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 7, 8, 0));
        title.performClick();
        idle();
        assertEquals(1, clicks);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").endsWith("/landing/space-u-0.html"));
        stub.awaitHits("/track/click?adid=space-u-0");
        String click = stub.awaitHits("\"event\":21");
        assertTrue(click.contains("/track/click?adid=space-u-0"));
        assertTrue(click, click.contains("\"dx\":5"));

        ad.onAdClosed();
        assertTrue(stub.awaitHits("/track/close?adid=space-u-0").contains("\"event\":31"));
        root.setVisibility(View.GONE);
        idle();
        // Showing the root again after close must not count a second show.
        root.setVisibility(View.VISIBLE);
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertEquals(1, shows);
    }

    @Test
    public void videoAdPlaysInTheMediaViewAndPausesWhenHidden() throws Exception {
        stub.mode = "nocomp"; // the component object is optional: the video starts without it too
        // adnum 3 gives three ads from the one source.
        SdkConfig.adConfigs.put("space-v", new JSONObject().put("spaces",
                new JSONArray().put(new JSONObject().put("plid", 2).put("spaceid", "src-v").put("adnum", 3))));
        load(new TorchAdSpace("space-v"));
        // The third ad is the one with a video.
        TorchUnifiedNativeAd video = ads.get(2);
        assertTrue(video.hasVideo());

        TorchUnifiedRootView root = new TorchUnifiedRootView(activity);
        TorchNativeMediaView media = new TorchNativeMediaView(activity);
        root.addView(media);
        activity.setContentView(root);
        // Every data source gets 3000 ms of media, so the player can prepare whatever URL the ad
        // gives.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        final List<String> events = new ArrayList<>();
        video.setVideoListener(new TorchVideoListener<TorchUnifiedNativeAd>() {
            @Override
            public void onVideoLoaded(TorchUnifiedNativeAd ad) {
                events.add("loaded");
            }

            @Override
            public void onVideoStart(TorchUnifiedNativeAd ad) {
                events.add("start");
            }

            @Override
            public void onVideoPause(TorchUnifiedNativeAd ad) {
                events.add("pause");
            }

            @Override
            public void onVideoResume(TorchUnifiedNativeAd ad) {
                events.add("resume");
            }

            @Override
            public void onVideoCompleted(TorchUnifiedNativeAd ad) {
                events.add("completed");
            }

            @Override
            public void onVideoError(TorchUnifiedNativeAd ad, int code, String message) {
                events.add("error " + message);
            }
        });
        video.setBuilder(new TorchUnifiedNativeAd.Builder(root).setMediaView(media));
        // The player is in the media view right after setBuilder, before any idling.
        assertTrue(media.getChildAt(0) instanceof NativePlayerAutoPause);
        // Up to 30 idles, about 3 s of looper time.
        for (int i = 0; i < 30 && shows == 0; i++) {
            idle();
        }
        assertEquals(1, shows);
        // Play state 1 after the show, with loaded and start reported in that order.
        assertEquals(1, ((NativePlayerAutoPause) media.getChildAt(0)).getPlayState());
        assertEquals("[loaded, start]", events.toString());

        root.setVisibility(View.GONE);
        // Hiding the root moves the play state to 2 at once, without running the looper.
        assertEquals(2, ((NativePlayerAutoPause) media.getChildAt(0)).getPlayState());
    }

    @Test
    public void loaderRefusesBadSpaceAndMissingKey() throws Exception {
        // An empty space id gives 11000017; an empty app secret gives 11000018.
        load(new TorchAdSpace(""));
        assertEquals(11000017, errorCode);

        SdkConfig.appSecret = "";
        load(new TorchAdSpace("space-u"));
        assertEquals(11000018, errorCode);
    }
}
