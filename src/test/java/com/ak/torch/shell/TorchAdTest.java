package com.ak.torch.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.shell.leave.LeaveAppListener;

import org.json.JSONArray;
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

import java.util.List;

import stubs.AdServerStub;

/** The SDK's start: initSdk, its settings as the ad request carries them, and the leave-app listener. */
@RunWith(RobolectricTestRunner.class)
public class TorchAdTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AdServerStub stub;
    private int loaded;
    private int errorCode;

    @Before
    public void setUp() throws Exception {
        stub = new AdServerStub(0).proxyThisJvm();
    }

    @After
    public void tearDown() {
        stub.stop();
        // Both settings are static and would leak into later tests.
        SdkConfig.testAd = false;
        SdkConfig.adConfigs.clear();
    }

    private void loadNative() throws Exception {
        // -1 tells "no callback yet" apart from a list of zero ads.
        loaded = -1;
        errorCode = 0;
        TorchAd.getNativeAdLoader(app, new TorchAdLoaderListener<List<TorchNativeAd>>() {
            @Override
            public void onAdLoadSuccess(List<TorchNativeAd> ads) {
                loaded = ads.size();
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                errorCode = code;
            }
        }, new TorchAdSpace("space-1")).loadAds();
        // Waits at most 400 × 10 ms.
        for (int i = 0; i < 400 && loaded < 0 && errorCode == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void initSdkStartsTheSdkAndItsSettingsReachTheAdRequest() throws Exception {
        // The key is trimmed, so " app-key " is stored as "app-key".
        TorchAd.initSdk(app, " app-key ", true, true);
        TorchAd.setChannel(app, "channel-7");
        TorchAd.setAccurateShieldLevel(2);
        // The mock strategy sends space-1 to source space src-1 with plid 2, which the request
        // body then carries as adspaceid.
        TorchAd.setMockStrategy("space-1", new JSONObject().put("spaces",
                new JSONArray().put(new JSONObject().put("plid", 2).put("spaceid", "src-1"))));
        assertTrue(Core.getInstance().isInitialized());
        assertEquals("app-key", SdkConfig.appSecret);

        loadNative();
        assertEquals(1, loaded);
        AdServerStub.Hit request = stub.hits().get(0);
        assertEquals("test-m.ads.example", request.host);
        assertTrue(request.body, request.body.contains("\"appchannel\":\"channel-7\""));
        assertTrue(request.body, request.body.contains("\"precise\":2"));
        assertTrue(request.body, request.body.contains("\"adspaceid\":\"src-1\""));
    }

    @Test
    public void emptyKeyIsRefused() throws Exception {
        // appSecret is static, so a key left by an earlier test is cleared first.
        SdkConfig.appSecret = "";
        TorchAd.initSdk(app, "", true, false);
        assertFalse(Core.getInstance().isInitialized());
        loadNative();
        assertEquals(11000018, errorCode);
        // A refused key stops the load before any request is sent.
        assertTrue(stub.hits().isEmpty());
    }

    @Test
    public void leaveAppListenerHearsTheAppGoToTheBackground() {
        // An array, so the anonymous listener can count into it.
        final int[] left = new int[1];
        TorchAd.setLeaveAppListener(app, new LeaveAppListener() {
            @Override
            public void onLeaveApp() {
                left[0]++;
            }
        });
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Another activity is still started, so this is not a leave.
        first.pause().stop();
        assertEquals(0, left[0]);
        // a rotation recreates the activity: not a leave
        second.recreate();
        assertEquals(0, left[0]);
        // Only when the last started activity stops does the app go to the background.
        second.pause().stop();
        assertEquals(1, left[0]);
    }
}
