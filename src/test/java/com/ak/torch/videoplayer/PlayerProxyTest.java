package com.ak.torch.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.listener.OnVideoCallback;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.core.Core;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.dispatch.AdDispatcher;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.shell.player.VideoCallbackBridge;
import com.ak.torch.videoplayer.layouter.NativePlayer;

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
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubs.AdServerStub;

/** The full player: PlayerProxy from bridge key 103004 for a loaded video ad, driven by its codes. */
@RunWith(RobolectricTestRunner.class)
public class PlayerProxyTest {

    private AdServerStub stub;
    private final List<TorchNativeAd> ads = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private ShadowMediaPlayer media;

    @Before
    public void setUp() throws Exception {
        // Port 0 gives a free port. proxyThisJvm comes first, so every later request goes to the
        // stub.
        stub = new AdServerStub(0).proxyThisJvm();
        SdkConfig.appSecret = "app-key";
        Core.getInstance().init(RuntimeEnvironment.getApplication());
        // space-v maps to one source space asking for 3 ads. videoAd() reads index 2, so fewer
        // than three ads would throw.
        SdkConfig.adConfigs.put("space-v", new JSONObject().put("spaces",
                new JSONArray().put(new JSONObject().put("plid", 2).put("spaceid", "src-v").put("adnum", 3))));
        TorchAd.getNativeAdLoader(RuntimeEnvironment.getApplication(), new TorchAdLoaderListener<List<TorchNativeAd>>() {
            @Override
            public void onAdLoadSuccess(List<TorchNativeAd> list) {
                ads.addAll(list);
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
            }
        }, new TorchAdSpace("space-v")).loadAds();
        // Up to 400 rounds of about 25 ms. If the load fails, ads stays empty and get(2) throws.
        for (int i = 0; i < 400 && ads.isEmpty(); i++) {
            idle();
        }
        // Registered after loading, so media is the shadow of the player the test itself creates;
        // each new MediaPlayer overwrites it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media = shadow);
    }

    @After
    public void tearDown() {
        stub.stop();
        // adConfigs is static, so the space-v entry would otherwise reach later tests.
        SdkConfig.adConfigs.clear();
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(25);
    }

    /** The video ad (every third ad of the stand-in has a video) */
    private TorchNativeAd videoAd() {
        // In the stub's answer, ad i has a video when i % 3 == 2, so index 2 is the first one.
        TorchNativeAd ad = ads.get(2);
        assertTrue(ad.hasVideo());
        return ad;
    }

    /** Player for the ad as the program builds it: key 103004 with (activity, ad key, fullscreen, ad type) */
    private PlayerProxy proxy(TorchNativeAd ad) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerProxy proxy = (PlayerProxy) AdDispatcher.getInstance()
                .invoke(103004, activity, ad.getINativeAdapter().getKey(), false, 3);
        // The view is added to the content so the player is in a window like a shown ad.
        View player = (View) proxy.invoke(77001);
        assertTrue(player instanceof NativePlayer);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(player);
        return proxy;
    }

    @Test
    public void proxyPlaysPausesMutesAndReleasesTheAdVideo() throws Exception {
        TorchNativeAd ad = videoAd();
        // Duration 5000 ms, no preparation delay. Registered before proxy() so it is there when
        // the player sets its data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad.getVideoUrl()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        PlayerProxy proxy = proxy(ad);
        // Set before 77006, so the first events are recorded; the full list is checked below.
        proxy.invoke(77014, new VideoCallbackBridge(new OnVideoCallback() {
            public void onBufferReady(int position) { events.add("ready"); }
            public void onVideoPlayed() { events.add("played"); }
            public void onVideoStopped(int position) { events.add("stopped"); }
            public void onVideoPaused(int position) { events.add("paused"); }
            public void onVideoContinue(int position) { events.add("continue"); }
            public void onVideoCompleted() { events.add("completed"); }
        }));

        proxy.invoke(77006);
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        // assertEquals(Object, Object): the result must be the Boolean true, not merely truthy.
        assertEquals(true, proxy.invoke(77017));
        assertTrue(stub.awaitHits("\"event\":81").contains("\"event\":81"));

        proxy.invoke(77004, true);
        assertEquals(0f, media.getLeftVolume(), 0f);

        proxy.invoke(77007);
        assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());
        // 77002 gives 2 here, 1 while started (397) and 0 after a load error (379).
        assertEquals(2, proxy.invoke(77002));
        proxy.invoke(77006);
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        // The exact order is asserted: muting adds no event, and resuming adds "continue", not a
        // second "played".
        assertEquals(List.of("ready", "played", "paused", "continue"), events);

        proxy.invoke(77010);
        assertEquals(ShadowMediaPlayer.State.END, media.getState());
        // After 77010, 77001 no longer returns a view.
        assertNull(proxy.invoke(77001));
    }

    @Test
    public void leavingFullscreenRestoresTheVolume() throws Exception {
        TorchNativeAd ad = videoAd();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad.getVideoUrl()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        PlayerProxy proxy = proxy(ad);
        proxy.invoke(77006);
        idle();
        proxy.invoke(77004, true);

        // The mute set above is lifted while 77012 reports true and comes back once it reports
        // false.
        proxy.invoke(77008);
        idle();
        assertEquals(true, proxy.invoke(77012));
        assertEquals(1f, media.getLeftVolume(), 0f);
        proxy.invoke(77009);
        idle();
        assertEquals(false, proxy.invoke(77012));
        assertEquals(0f, media.getLeftVolume(), 0f);
    }

    @Test
    public void loadErrorReachesTheErrorListener() throws Exception {
        TorchNativeAd ad = videoAd();
        // addException makes setting this data source throw the IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(ad.getVideoUrl()), new IOException("no route"));
        PlayerProxy proxy = proxy(ad);
        final List<Object[]> errors = new ArrayList<>();
        // The listener gets the error type and the first argument, expected to be the exception's
        // message.
        proxy.invoke(77015, (BridgeObject) (type, args) -> {
            errors.add(new Object[]{type, args[0]});
            return null;
        });

        proxy.invoke(77006);
        idle();
        assertEquals(1, errors.size());
        assertEquals(77507, errors.get(0)[0]);
        assertEquals("no route", errors.get(0)[1]);
        assertEquals(0, proxy.invoke(77002));
    }

    /** The ad's inner page closed (broadcast with the ad key): the player plays again */
    @Test
    public void innerClosedBroadcastOfTheAdPlays() throws Exception {
        TorchNativeAd ad = videoAd();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad.getVideoUrl()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        PlayerProxy proxy = proxy(ad);
        // Key and package must match the ad and this app for the player to react.
        Intent closed = new Intent("torch.intent.action.INNER_CLOSED")
                .putExtra("key_adbean", ad.getINativeAdapter().getKey())
                .putExtra("key_package_name", RuntimeEnvironment.getApplication().getPackageName());
        RuntimeEnvironment.getApplication().sendBroadcast(closed);
        // Waits up to 40 rounds for a MediaPlayer to be created. If none is, media stays null and
        // the assertion below throws NullPointerException.
        for (int i = 0; i < 40 && media == null; i++) {
            idle();
        }
        // One more round so the start after preparing has run.
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        assertEquals(1, proxy.invoke(77002));
    }

    @Test
    public void unknownAdKeyBuildsNoPlayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An unknown ad key yields null, not a player.
        assertNull(AdDispatcher.getInstance().invoke(103004, activity, "no-such-ad", false, 3));
    }
}
