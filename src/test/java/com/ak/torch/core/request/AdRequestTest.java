package com.ak.torch.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ak.base.app.AppUtils;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.bean.AdStrategy;
import com.ak.torch.base.bean.LoaderExtras;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.request.ResultCallback;
import com.ak.torch.plak.request2.AdRequest;
import com.ak.torch.shell.base.TorchAdSpace;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.AdServerStub;

/** One ad request as the SDK builds, signs and parses it, against the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {

    private AdServerStub stub;

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        stub = new AdServerStub(0).proxyThisJvm();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * JUnit makes a new instance per test, so this list only gathers the requests of one test.
     */
    private final List<TorchAdResponse> ads = new ArrayList<>();
    /**
     * This is not reset between requests. Each failing request overwrites it.
     */
    private int errorCode;

    private void request(String spaceId, int count) throws Exception {
        AdStrategy strategy = new AdStrategy();
        strategy.setAppKey("key");
        strategy.setPlaceId(2);
        strategy.setSpaceId(spaceId);
        strategy.setAdCount(count);
        AdRequestParams params = new AdRequestParams(3).setAdSpace(new TorchAdSpace("torch-space"))
                .setConfig(new LoaderExtras()).setStrategy(strategy).setAdIndex(4);
        final CountDownLatch done = new CountDownLatch(1);
        new RequestExecutor(new AdRequest(params, "pos", 0, 0, ""), new ResultCallback() {
            @Override
            public void onAdsLoaded(List<TorchAdResponse> responses) {
                ads.addAll(responses);
                done.countDown();
            }

            @Override
            public void onExperimentLoaded(JSONObject experiments) {
            }

            @Override
            public void onRequestFailed(int errCode, String msg) {
                errorCode = errCode;
                done.countDown();
            }
        }).execute();
        // Fails after 20 s if neither callback came.
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /** Bodies the stand-in recorded for the path, once there is one (reports are sent in the background). */
    private String hitsTo(String path) throws InterruptedException {
        StringBuilder sb = new StringBuilder();
        // Polls for up to 200 × 25 ms and stops at the first matching hit.
        for (int i = 0; i < 200 && sb.length() == 0; i++) {
            Thread.sleep(25);
            for (AdServerStub.Hit hit : stub.hits()) {
                // startsWith, so hits with a query string still match.
                if (hit.uri.startsWith(path)) {
                    sb.append(hit.body).append('\n');
                }
            }
        }
        return sb.toString();
    }

    @Test
    public void requestForThreeAdsComesBackParsed() throws Exception {
        request("space-7", 3);

        assertEquals(3, ads.size());
        for (int i = 0; i < 3; i++) {
            // The stub titles its ads "Ad <space>-<index>" and gives the space id back as the
            // request token.
            assertEquals("Ad space-7-" + i, ads.get(i).getData().getTitle());
            assertTrue(ads.get(i).getData().getAdInfoBean().getContentImg()
                    .startsWith("http://show-m.ads.example/img/"));
            assertEquals("space-7", ads.get(i).getInfo().getReqToken());
        }
        JSONObject body = new JSONObject(hitsTo("/adsdk"));
        assertEquals("space-7", body.getJSONArray("spaces").getJSONObject(0).getString("adspaceid"));
        assertEquals(3, body.getJSONArray("spaces").getJSONObject(0).getInt(""));
    }

    @Test
    public void testModeAsksTheTestServerWithTheTestValues() throws Exception {
        // testAd is static, and the finally resets it so other tests do not run in test mode.
        SdkConfig.testAd = true;
        try {
            request("space-3", 1);
        } finally {
            SdkConfig.testAd = false;
        }
        assertEquals(1, ads.size());
        // The first hit is the ad request itself, which test mode sends to the test host.
        assertTrue(stub.hits().get(0).host.startsWith("test-m.ads.example"));
        assertTrue(stub.hits().get(0).uri.endsWith("&ad_type=0&ad_num=0&ad_size="));
        assertEquals(1, new JSONObject(hitsTo("/adsdk")).getInt("istest"));
    }

    @Test
    public void serverErrorsGiveTheirCodes() throws Exception {
        stub.mode = "errno";
        request("space-1", 1);
        assertEquals(11000001, errorCode);

        // An HTTP 500 reply gives its own code, different from an error number in the body.
        stub.mode = "500";
        request("space-1", 1);
        assertEquals(11041500, errorCode);
    }

    @Test
    public void malformedItemIsReportedAndTheOthersKept() throws Exception {
        // One of the three items the stub returns is malformed. The two good ones are kept, and
        // the bad one is reported to /adlog with code 11000006.
        stub.mode = "bad";
        request("space-2", 3);

        assertEquals(2, ads.size());
        assertTrue(hitsTo("/adlog").contains("\"code\":11000006"));
    }
}
