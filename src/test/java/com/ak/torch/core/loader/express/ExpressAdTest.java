package com.ak.torch.core.loader.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ak.torch.R;
import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.listener.TorchExpressInteractionListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.AdServerStub;

/** Express (template) ads from the loader TorchAd returns, rendered by show mode, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExpressAdTest {

    private AdServerStub stub;
    private Activity activity;
    private final List<TorchExpressAd> ads = new ArrayList<>();
    private int errorCode;
    private Thread callbackThread;

    @Before
    public void setUp() throws Exception {
        stub = new AdServerStub(0).proxyThisJvm();
        // Each test starts with a key; the missing-key case clears it itself.
        SdkConfig.appSecret = "app-key";
        Core.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        stub.stop();
        // adConfigs is static, so it is cleared to keep spaces from carrying into other tests.
        SdkConfig.adConfigs.clear();
    }

    private void load(TorchAdSpace space) throws Exception {
        // Reset, so the wait below stops only on this load's callback.
        ads.clear();
        errorCode = 0;
        callbackThread = null;
        TorchAd.getExpressAdLoader(activity, space, new ExpressAdSize(320, 0), new TorchAdLoaderListener<List<TorchExpressAd>>() {
            @Override
            public void onAdLoadSuccess(List<TorchExpressAd> list) {
                ads.addAll(list);
                callbackThread = Thread.currentThread();
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                errorCode = code;
                callbackThread = Thread.currentThread();
            }
        }).loadAds();
        // Up to 400 rounds, about 10 s of real sleep and 40 s of looper time.
        for (int i = 0; i < 400 && callbackThread == null; i++) {
            idle();
        }
        // Callbacks, success or failure, must arrive on the main thread.
        assertSame(Looper.getMainLooper().getThread(), callbackThread);
    }

    private static void idle() throws InterruptedException {
        // Advances the paused looper by 100 ms; the sleep gives background threads time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(25);
    }

    /** What the stand-in has recorded, once it holds the expected part */
    private String hits(String expected) throws InterruptedException {
        // Rebuilt from all recorded hits each round. After 200 rounds it returns whatever is
        // there, so callers must check it.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 200 && sb.indexOf(expected) < 0; i++) {
            idle();
            sb.setLength(0);
            for (AdServerStub.Hit hit : stub.hits()) {
                sb.append(hit.uri).append('\n');
            }
        }
        return sb.toString();
    }

    @Test
    public void loaderRendersEachShowModeAndReportsShowClickClose() throws Exception {
        SdkConfig.adConfigs.put("space-e", new JSONObject().put("spaces",
                new JSONArray().put(new JSONObject().put("plid", 2).put("spaceid", "src-e").put("adnum", 4))));
        load(new TorchAdSpace("space-e"));
        // adnum 4 in the config gives exactly four ads.
        assertEquals(4, ads.size());

        final List<String> events = new ArrayList<>();
        final Map<TorchExpressAd, View> views = new HashMap<>();
        TorchExpressInteractionListener<TorchExpressAd> listener = new TorchExpressInteractionListener<TorchExpressAd>() {
            @Override
            public void onAdShow(TorchExpressAd ad) {
                events.add("show" + ads.indexOf(ad));
            }

            @Override
            public void onAdClick(TorchExpressAd ad) {
                events.add("click" + ads.indexOf(ad));
            }

            @Override
            public void onAdClose(TorchExpressAd ad) {
                events.add("close" + ads.indexOf(ad));
            }

            @Override
            public void onAdRenderSuccess(TorchExpressAd ad, View view) {
                views.put(ad, view);
            }
        };
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(content);
        for (TorchExpressAd ad : ads) {
            ad.setInteractionListener(listener);
            ad.render();
        }
        // One idle round is enough for all four to render.
        idle();
        assertEquals(4, views.size());

        // 0: wide main image → big (10); 1: 4:3 main image → small (11); 2: video (13); 3: three images (12)
        View big = ((ViewGroup) views.get(ads.get(0))).getChildAt(0);
        View small = ((ViewGroup) views.get(ads.get(1))).getChildAt(0);
        // At density 1 the small width is 108 px and the small image 108×540/720 = 81 px. The big
        // image must exceed 108×405/720 = 60. Multiplying first truncates only once.
        int smallWidth = (int) (activity.getResources().getDisplayMetrics().density * 108.0D);
        assertEquals(smallWidth * 540 / 720, small.findViewById(R.id.torch_item_ad_single_image).getLayoutParams().height);
        assertTrue(big.findViewById(R.id.torch_item_ad_single_image).getLayoutParams().height > smallWidth * 405 / 720);
        assertTrue(views.get(ads.get(2)).findViewById(R.id.torch_item_ad_video) instanceof TorchNativeMediaView);
        assertNotNull(views.get(ads.get(3)).findViewById(R.id.torch_item_ad_image_three));
        assertNull(views.get(ads.get(3)).findViewById(R.id.torch_item_ad_single_image));

        TorchNativeRootView root = (TorchNativeRootView) views.get(ads.get(0));
        // Adding to the window should report an impression. hits only waits here; the events check
        // asserts.
        content.addView(root);
        hits("/track/imp?adid=src-e-0");
        assertTrue(events.contains("show0"));

        big.performClick();
        assertTrue(hits("/track/click?adid=src-e-0").contains("/track/click?adid=src-e-0"));
        assertTrue(events.contains("click0"));

        // a tap on the close button, through the window, as the user makes it
        View close = big.findViewById(R.id.torch_item_delete_btn);
        // Lets layout run, so the button has a real size and position.
        idle();
        assertTrue(close.getWidth() > 0 && close.getHeight() > 0);
        int[] at = new int[2];
        close.getLocationInWindow(at);
        // The button centre in window coordinates, the same space the decor view's touch dispatch
        // uses.
        float x = at[0] + close.getWidth() / 2f;
        float y = at[1] + close.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 10 ms after down, a short tap well under the long-press timeout.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // Closing detaches the ad view from its parent.
        assertNull(big.getParent());
        assertTrue(events.contains("close0"));
        assertTrue(hits("/track/close?adid=src-e-0").contains("/track/close?adid=src-e-0"));
    }

    @Test
    public void loaderRefusesBadSpaceAndMissingKey() throws Exception {
        load(new TorchAdSpace(""));
        assertEquals(11000017, errorCode);

        // An empty key after a valid init is still refused. Distinct codes tell it from the bad
        // space.
        SdkConfig.appSecret = "";
        load(new TorchAdSpace("space-e"));
        assertEquals(11000018, errorCode);
        assertFalse(ads.size() > 0);
    }
}
