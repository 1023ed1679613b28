package com.ak.torch.core.loader.nati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;

import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.ad.TorchNativeAd;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.AdServerStub;

/** Native ads from TorchAd's loader through strategy, dispatch and the API module, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

    /**
     * The stub records every request the SDK sends; the tests read them back through hits() and
     * awaitHits().
     */
    private AdServerStub stub;
    private final List<TorchNativeAd> ads = new ArrayList<>();
    private int errorCode;
    private Thread callbackThread;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh stub. The app secret is set again per test, before Core init,
        // because one test blanks it.
        stub = new AdServerStub(0).proxyThisJvm();
        SdkConfig.appSecret = "app-key";
        Core.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        stub.stop();
        // adConfigs is static, so a strategy put by one test would steer the loads of the next.
        SdkConfig.adConfigs.clear();
    }

    /**
     * Both callbacks set callbackThread last. awaitCallback treats a non-null value as the end of
     * the load, whether it succeeded or failed.
     */
    private final TorchAdLoaderListener<List<TorchNativeAd>> listener = new TorchAdLoaderListener<List<TorchNativeAd>>() {
        @Override
        public void onAdLoadSuccess(List<TorchNativeAd> list) {
            ads.addAll(list);
            callbackThread = Thread.currentThread();
        }

        @Override
        public void onAdLoadFailed(int code, String message) {
            errorCode = code;
            callbackThread = Thread.currentThread();
        }
    };

    /**
     * Clears the results of any earlier load, so one test may call it several times in a row.
     */
    private void load(TorchAdSpace... spaces) throws Exception {
        ads.clear();
        errorCode = 0;
        callbackThread = null;
        // one space as an app asks TorchAd for it; several only the loader itself takes
        (spaces.length == 1 ? TorchAd.getNativeAdLoader(RuntimeEnvironment.getApplication(), listener, spaces[0])
                : new MultiSpaceAdLoader(listener, spaces)).loadAds();
        awaitCallback();
    }

    /**
     * Polls up to 400 times at 25 ms, about 10 s of real time, running the main looper on each
     * turn. The result must arrive on the main looper's thread. A timeout leaves callbackThread
     * null and fails the assertSame.
     */
    private void awaitCallback() throws Exception {
        for (int i = 0; i < 400 && callbackThread == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertSame(Looper.getMainLooper().getThread(), callbackThread);
    }

    /**
     * True once any request body names the space, as "adspaceid":"second" for space "second".
     */
    private boolean answered(String space) {
        return stub.hits().stream().anyMatch(h -> h.body.contains("\"adspaceid\":\"" + space + "\""));
    }

    /**
     * Counts occurrences of part in text. quote() keeps the "?" of track URLs literal. The limit
     * -1 keeps the trailing empty piece, so a match at the very end counts: count("a?b?", "?")
     * splits into "a", "b", "" and gives 2.
     */
    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void loaderReturnsTheAdsOfEverySpace() throws Exception {
        load(new TorchAdSpace("space-a"), new TorchAdSpace("space-b"));

        // One ad per space, titled after it.
        assertEquals(2, ads.size());
        List<String> titles = new ArrayList<>();
        for (TorchNativeAd ad : ads) {
            titles.add(ad.getTitle());
        }
        assertTrue(titles.contains("Ad space-a-0"));
        assertTrue(titles.contains("Ad space-b-0"));
    }

    @Test
    public void loaderRefusesMissingKeyBadSpaceAndNoAds() throws Exception {
        // Three refusals in one test: an empty space id, an error answer in errno mode, then an
        // empty app secret. Each one has its own code.
        load(new TorchAdSpace(""));
        assertEquals(11000017, errorCode);

        stub.mode = "errno";
        load(new TorchAdSpace("space-a"));
        assertEquals(11040001, errorCode);

        // Set last, since only the next setUp restores the secret.
        SdkConfig.appSecret = "";
        load(new TorchAdSpace("space-a"));
        assertEquals(11000018, errorCode);
    }

    @Test
    public void strategyTakesTheHighestCpmOfOnePosition() throws Exception {
        // Both sources share plid 2. The one with cpm 9 is returned and the one with cpm 5 is
        // dropped.
        SdkConfig.adConfigs.put("space-d", new JSONObject().put("finish_sign", 3).put("spaces", new JSONArray()
                .put(new JSONObject().put("plid", 2).put("spaceid", "low").put("cpm", 5))
                .put(new JSONObject().put("plid", 2).put("spaceid", "high").put("cpm", 9))));
        load(new TorchAdSpace("space-d"));
        assertEquals(1, ads.size());
        assertEquals("Ad high-0", ads.get(0).getTitle());
    }

    @Test
    public void priorityTakesTheBestNonTopPositionOnceTheTopTimesOut() throws Exception {
        // position 1 answers late; 2 and 3 start together after 100 ms and both return; 4 and 5 are cancelled unstarted
        JSONArray spaces = new JSONArray();
        String[] ids = {"slow-top", "second", "third", "fourth", "fifth"};
        int[] timeouts = {100, 0, 1000, 1000, 1000};
        for (int i = 0; i < ids.length; i++) {
            spaces.put(new JSONObject().put("plid", 2).put("spaceid", ids[i]).put("pos", i + 1).put("timeout", timeouts[i]));
        }
        SdkConfig.adConfigs.put("space-p", new JSONObject().put("finish_sign", 2).put("timeout", 5000).put("spaces", spaces));
        // Loaded by hand rather than through load(), so the looper can be advanced in small steps
        // while positions 2 and 3 are requested.
        callbackThread = null;
        TorchAd.getNativeAdLoader(RuntimeEnvironment.getApplication(), listener, new TorchAdSpace("space-p")).loadAds();
        // At most 40 turns of 25 ms on the looper clock, about 1 s, until both requests are seen.
        for (int i = 0; i < 40 && !(answered("second") && answered("third")); i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        // Real time for the answers of positions 2 and 3 to come back before the clock jumps.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the strategy's timeout, while position 1 is still out
        awaitCallback();
        assertEquals(1, ads.size());
        assertEquals("Ad second-0", ads.get(0).getTitle());
    }

    @Test
    public void mockStrategyCountAndAdLifecycle() throws Exception {
        SdkConfig.adConfigs.put("space-c", new JSONObject().put("spaces",
                new JSONArray().put(new JSONObject().put("plid", 2).put("spaceid", "src-c").put("adnum", 2))));
        // adnum 2 gives two ads from the one source.
        load(new TorchAdSpace("space-c"));
        assertEquals(2, ads.size());
        TorchNativeAd web = ads.get(0);
        assertEquals("Ad src-c-0", web.getTitle());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        // Shown twice. The first show logs event 10 and hits the impression URL.
        web.onAdShowed(view);
        web.onAdShowed(view);
        // awaitHits returns the recorded requests as one text, which count() searches.
        stub.awaitHits("\"event\":10");
        stub.awaitHits("/track/imp?adid=src-c-0");
        String hits = stub.awaitHits("\"event\":11");
        assertEquals(1, count(hits, "\"event\":10"));
        assertEquals(1, count(hits, "\"event\":11"));
        assertTrue(hits.contains("/track/imp?adid=src-c-0"));

        // The click opens the landing page in TorchActivity and sends both the click tracking URL
        // and event 21.
        web.onAdClick(activity, view, new Point(1, 2), new Point(3, 4));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ak.torch.shell.landingpage.TorchActivity", page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/landing/src-c-0.html"));
        stub.awaitHits("/track/click?adid=src-c-0");
        hits = stub.awaitHits("\"event\":21");
        assertTrue(hits.contains("\"event\":21"));
        assertTrue(hits.contains("/track/click?adid=src-c-0"));

        web.onAdClosed(4, "不感兴趣");
        stub.awaitHits("\"event\":31");
        hits = stub.awaitHits("/track/close?adid=src-c-0");
        assertTrue(hits.contains("\"event\":31"));
        // a repeat impression (event 11) does not hit the impression URLs again
        assertEquals(1, count(hits, "/track/imp?adid=src-c-0"));
        // A second load of the same space gives no ads and a nonzero error code.
        load(new TorchAdSpace("space-c"));
        assertTrue(ads.isEmpty());
        assertFalse(errorCode == 0);
    }
}
