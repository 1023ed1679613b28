package com.ak.torch.core.loader.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ak.torch.base.config.ConfigManager;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.download.DownloadManager;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.listener.TorchAdViewListener;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.builder.view.TorchRenderSplashLinkView;
import com.ak.torch.player.RewardVideoView;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.AdServerStub;

/** Native, render and linked splash from the loaders and builder TorchAd returns, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    private AdServerStub stub;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        stub = new AdServerStub(0).proxyThisJvm();
        SdkConfig.appSecret = "app-key";
        Core.getInstance().init(RuntimeEnvironment.getApplication());
        // the splash request checks the network first: a connected Wi-Fi the app may read
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Runs the main looper, its clock kept up with the real time (the visibility monitor polls on that clock),
     *  until the condition holds or the time runs out */
    private static void await(long millis, BooleanSupplier done) throws InterruptedException {
        // Each turn adds 20 ms on the looper clock per 20 ms of real sleep. The condition is
        // checked before every turn, and a final idle runs whatever is already due.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Whether one request to the stand-in holds all the parts */
    private boolean hit(String... parts) {
        // Parts may match either the URI or the body, but all of them must be in the same request.
        for (AdServerStub.Hit hit : stub.hits()) {
            boolean all = true;
            for (String part : parts) {
                all &= (hit.uri + " " + hit.body).contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private TorchNativeSplashAd splashAd;

    /**
     * splashAd is set before "loaded" is logged, so a test waiting on events can read it.
     */
    private TorchNativeSplashAdLoader nativeLoader(String space) {
        return TorchAd.getNativeSplashAd(RuntimeEnvironment.getApplication(), new TorchAdSpace(space), new TorchAdLoaderListener<TorchNativeSplashAd>() {
            @Override
            public void onAdLoadSuccess(TorchNativeSplashAd ad) {
                splashAd = ad;
                events.add("loaded");
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                events.add("failed " + code);
            }
        });
    }

    private TorchRenderSplashAdLoader renderLoader(Activity activity, String space) {
        return TorchAd.getRenderSplashAdLoader(activity, new TorchAdSpace(space), new TorchAdViewLoaderListener() {
            @Override
            public void onAdLoadSuccess() {
                events.add("loaded");
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                events.add("failed " + code);
            }

            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClick() {
                events.add("click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }
        });
    }

    /**
     * Depth-first search in which the view itself counts; null means no match anywhere in the
     * tree.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void nativeSplashArrives() throws Exception {
        // The max wait of 10 s equals the await, so a working load is not cut short by the test.
        nativeLoader("space-s").setMaxWaitTime(10000).loadAds();
        await(10000, () -> !events.isEmpty());

        assertEquals("[loaded]", events.toString());
        assertEquals("Ad space-s-0", splashAd.getTitle());
        assertTrue(splashAd.getContentImg().endsWith("/img/space-s-0.png"));
        // The native splash request carries "adindex":5.
        assertTrue(hit("\"adindex\":5"));
    }

    @Test
    public void nativeSplashSlowerThanMaxWaitTimeFailsOnceWithTimeout() throws Exception {
        stub.mode = "slow";
        // The stub answers slowly in this mode. A max wait of 300 ms ends the load with 11000013
        // within the 800 ms await.
        nativeLoader("space-s").setMaxWaitTime(300).loadAds();
        await(800, () -> !events.isEmpty());
        assertEquals("[failed 11000013]", events.toString());

        // the late answer is dropped
        await(2500, () -> events.size() > 1);
        assertEquals("[failed 11000013]", events.toString());
    }

    @Test
    public void renderSplashIsDrawnShownClickedAndClosedByTheCountdown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        renderLoader(activity, "space-r").loadAds();
        await(5000, () -> events.contains("show"));
        // "loaded" comes before "show", and both happen without any further call from the test.
        assertEquals("[loaded, show]", events.toString());

        SplashAdContentView content = find(activity.findViewById(android.R.id.content), SplashAdContentView.class);
        assertNotNull(content);
        await(3000, () -> find(content, ImageView.class).getDrawable() != null);
        assertNotNull(find(content, ImageView.class).getDrawable());
        await(2000, () -> hit("\"event\":10", "space-r"));
        assertTrue(hit("\"event\":10", "space-r"));

        ((View) content.getParent()).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[loaded, show, click]", events.toString());
        await(2000, () -> hit("/track/click?adid=space-r-0"));
        assertTrue(hit("/track/click?adid=space-r-0"));

        // the 5 s countdown closes the splash once
        await(7000, () -> events.contains("close"));
        // Waits the full 1.2 s so that a second close would be caught.
        await(1200, () -> false);
        assertEquals("[loaded, show, click, close]", events.toString());
        // One impression tracking request in all, even though the splash was shown, clicked and
        // closed.
        assertEquals(1, stub.hits().stream().filter(h -> h.uri.contains("/track/imp?adid=space-r-0")).count());
    }

    @Test
    public void renderSplashSkipClosesAtOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        renderLoader(activity, "space-r").loadAds();
        View root = activity.findViewById(android.R.id.content);
        await(5000, () -> find(root, SplashCountdownView.class) != null);

        // A click on the countdown closes at once, and no click is logged.
        find(root, SplashCountdownView.class).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[loaded, show, close]", events.toString());
    }

    @Test
    public void renderSplashVideoIsFetchedOnWifiFirstThenPlayedUntilItCloses() throws Exception {
        stub.mode = "video";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        renderLoader(activity, "space-v").loadAds();
        await(5000, () -> !events.isEmpty());
        // The first load fails with 11040001 because the video is not local yet.
        assertEquals("[failed 11040001]", events.toString());

        // the video was not local yet: it is fetched at once on Wi-Fi, into the media cache
        String url = "http://show-m.ads.example/video/space-v-0.mp4";
        // One-element array, since the lambda may not assign a local variable.
        File[] local = new File[1];
        await(5000, () -> (local[0] = cached(url)) != null);
        assertNotNull(local[0]);
        // ShadowMediaPlayer needs media info for each data source it plays. The 2000 ms length
        // lets the video end within the 6 s await below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + local[0].getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));

        // Second load of the same space, now with the video on disk.
        events.clear();
        renderLoader(activity, "space-v").loadAds();
        await(5000, () -> events.contains("show"));
        assertNotNull(find(activity.findViewById(android.R.id.content), RewardVideoView.class));
        await(6000, () -> events.contains("close"));
        assertEquals("[loaded, show, close]", events.toString());
    }

    /**
     * listFiles gives null when the directory is missing or unreadable. A zero-length match does
     * not count as cached.
     */
    private static File cached(String url) {
        File[] files = new File(ConfigManager.getCacheDir()).listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (DownloadManager.isMatchingFile(file.getName(), url) && file.length() > 0) {
                return file;
            }
        }
        return null;
    }

    @Test
    public void linkedSplashIsSavedAndItsImageShownByTheBuilder() throws Exception {
        // Without a saved linked ad for the space, the builder call throws NullPointerException
        // with the message "No Ad".
        try {
            TorchAd.getRenderSplashLinkedAdLoader(new TorchAdSpace("space-none"), null);
            fail("no linked ad saved");
        } catch (NullPointerException expected) {
            assertEquals("No Ad", expected.getMessage());
        }

        stub.mode = "linked";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TorchRenderSplashAdLoader loader = renderLoader(activity, "space-l");
        loader.loadAds();
        await(5000, () -> events.contains("loaded"));
        // In linked mode the render load marks the loader linked and saves the ad for the builder.
        assertTrue(loader.isLinked());

        final List<String> linkEvents = new ArrayList<>();
        TorchRenderSplashLinkView view = TorchAd.getRenderSplashLinkedAdLoader(new TorchAdSpace("space-l"), new TorchAdViewListener() {
            @Override
            public void onAdShow() {
                linkEvents.add("show");
            }

            @Override
            public void onAdClick() {
                linkEvents.add("click");
            }

            @Override
            public void onAdClose() {
                linkEvents.add("close");
            }
        }).build(activity);
        activity.setContentView(view);
        await(3000, () -> view.getDrawable() != null);
        assertNotNull(view.getDrawable());
        // The builder fetched the linked image of space-l and reported a show.
        assertTrue(hit("/img/space-l-0-linked.png"));
        assertTrue(linkEvents.contains("show"));
    }
}
