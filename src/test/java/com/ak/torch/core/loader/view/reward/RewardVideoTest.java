package com.ak.torch.core.loader.view.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.config.ConfigManager;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.listener.TorchAdRewardListener;
import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.ad.TorchRewardVideoAd;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.shell.landingpage.TorchActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;

import stubs.AdServerStub;

/** Reward video from the loader TorchAd returns: load, cache from the stand-in, show through TorchActivity, reward, close. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    private AdServerStub stub;
    private Activity activity;
    private TorchRewardVideoAd loaded;
    private TorchRewardVideoAd cached;
    private int errorCode;
    private final StringBuilder events = new StringBuilder();

    private final TorchAdRewordLoaderListener<TorchRewardVideoAd> loaderListener = new TorchAdRewordLoaderListener<TorchRewardVideoAd>() {
        @Override
        public void onAdLoadSuccess(TorchRewardVideoAd ad) {
            loaded = ad;
        }

        @Override
        public void onAdLoadFailed(int code, String message) {
            errorCode = code;
        }

        @Override
        public void onAdCached(TorchRewardVideoAd ad) {
            cached = ad;
        }
    };

    private final TorchAdRewardListener rewardListener = new TorchAdRewardListener() {
        public void onAdShow() { events.append("show "); }
        public void onAdClick() { events.append("click "); }
        public void onAdClose() { events.append("close "); }
        public void onVideoComplete() { events.append("complete "); }
        public void onReward() { events.append("reward "); }
        public void onVideoError(int code, String msg) { events.append("error "); }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port. The SDK's HTTP traffic goes to the stub, and each request is
        // recorded as a hit.
        stub = new AdServerStub(0).proxyThisJvm();
        SdkConfig.appSecret = "app-key";
        // The secret must be set before init, because an empty secret leaves the SDK refusing
        // requests with 11000018.
        Core.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Waits until the video is cached or an error came */
    private void load(TorchAdSpace space) throws Exception {
        loaded = null;
        cached = null;
        errorCode = 0;
        TorchRewardVideoAdLoader loader = TorchAd.getRewardVideoAdLoader(activity, space, loaderListener);
        // This orientation comes back as the "o" extra of the TorchActivity intent.
        loader.setScreenOrientation(1);
        loader.loadAds();
        // Waits at most 400 × 25 ms, about 10 s. Idling the main looper delivers the callbacks the
        // loader posts there.
        for (int i = 0; i < 400 && cached == null && errorCode == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    private boolean hit(String part) {
        for (AdServerStub.Hit h : stub.hits()) {
            if (h.uri.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void loadCacheShowPlayRewardAndClose() throws Exception {
        // Each failure gets its own load, and load clears errorCode first, so a code left over
        // from one step cannot satisfy the next assertion.
        load(new TorchAdSpace("space-r"));
        assertNotNull(loaded);
        assertSame(loaded, cached);
        assertTrue(hit("/video/space-r-0.mp4"));
        // Cached videos go into a folder per day, named yyyyMMdd, under the cache root. Exactly
        // one file means only this video was written.
        File[] files = new File(ConfigManager.getCacheRoot() + TimeUtils.format("yyyyMMdd")).listFiles();
        assertEquals(1, files.length);
        assertTrue(cached.isReady());

        cached.setRewardListener(rewardListener);
        cached.show(activity);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TorchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("o", 0));
        String video = new JSONObject(intent.getStringExtra("content")).getString("video");
        // The page plays the cached file's local path, not the video URL.
        assertEquals(files[0].getAbsolutePath(), video);

        // ShadowMediaPlayer only plays data sources registered for it. This one lasts 3000 ms and
        // prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<TorchActivity> page = Robolectric.buildActivity(TorchActivity.class, intent).setup();
        // Waits up to 40 × 25 ms for onAdShow before advancing the clock.
        for (int i = 0; i < 40 && events.indexOf("show") < 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // Four seconds of looper time passes the 3000 ms video, so reward and complete both fire.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // The reward comes before completion, and nothing else fires until the close is clicked.
        assertEquals("show reward complete ", events.toString());
        // A shown ad is no longer ready, so it cannot be shown twice.
        assertFalse(cached.isReady());

        // Once the video has ended, the countdown view is the close control.
        View close = find(page.get().getWindow().getDecorView(), RewardCountdownView.class);
        assertEquals("关闭", ((TextView) close).getText().toString());
        close.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("show reward complete close ", events.toString());
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void failuresGiveTheirCodes() throws Exception {
        // The reward listener is not set here, so only the loader's codes are checked.
        load(new TorchAdSpace(""));
        assertEquals(11000017, errorCode);

        // The stub serves the ad without a usable video. The ad still loads but never becomes
        // ready.
        stub.mode = "novideo";
        load(new TorchAdSpace("space-n"));
        assertNotNull(loaded);
        assertEquals(30030002, errorCode);
        assertFalse(loaded.isReady());

        // appSecret is static, and setUp sets it again for every test.
        SdkConfig.appSecret = "";
        load(new TorchAdSpace("space-r"));
        assertEquals(11000018, errorCode);
    }
}
