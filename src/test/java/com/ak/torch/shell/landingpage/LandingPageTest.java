package com.ak.torch.shell.landingpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ak.base.app.AppUtils;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.util.InnerActionUtil;
import com.ak.torch.core.Core;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.landingpage.UrlActionUtils;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import stubs.AdServerStub;

/** The landing page (TorchActivity with the landing bridge), its URL actions and the inner action util, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {

    private AdServerStub stub;
    private String base;

    @Before
    public void setUp() throws Exception {
        stub = new AdServerStub(0).proxyThisJvm();
        SdkConfig.appSecret = "app-key";
        // each test is a fresh app start: AppUtils keeps the first Application it was given
        Field appContext = AppUtils.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        // appContext is static, so Field.set ignores the target and null clears the field.
        appContext.set(null, null);
        Core.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // stop() also clears the proxy properties, so the next test's stub sets its own port.
        stub.stop();
    }

    /** Loads one landing-page ad of the space and clicks it: the intent the click starts. */
    private Intent clickedAd(String space) throws Exception {
        List<TorchNativeAd> ads = new ArrayList<>();
        TorchAd.getNativeAdLoader(RuntimeEnvironment.getApplication(), new TorchAdLoaderListener<List<TorchNativeAd>>() {
            @Override
            public void onAdLoadSuccess(List<TorchNativeAd> list) {
                ads.addAll(list);
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
            }
        }, new TorchAdSpace(space)).loadAds();
        // Loading is asynchronous: up to 400 rounds of idling and a 25 ms sleep, about 10 s. If no
        // ad arrives, ads stays empty and ads.get(0) throws IndexOutOfBoundsException.
        for (int i = 0; i < 400 && ads.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // setup() runs create, start and resume, so the host can start activities.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ads.get(0).onAdClick(host, new View(host), new Point(1, 2), new Point(3, 4));
        // Robolectric records the click's startActivity rather than running it. With no started
        // activity this is null and the next line throws.
        Intent intent = shadowOf(host).getNextStartedActivity();
        String url = intent.getStringExtra("url");
        base = url.substring(0, url.indexOf("/landing/"));
        return intent;
    }

    /**
     * Depth-first search that returns the first WebView found, or null.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A request of the page as the WebView hands it to its client */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        // getUrl gives the parsed URL and every other method gives mainFrame. Only getUrl and
        // boolean getters can be called; a method with another return type throws
        // ClassCastException.
        return (WebResourceRequest) Proxy.newProxyInstance(LandingPageTest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : mainFrame);
    }

    @Test
    public void torchActivityLoadsTheAdsLandingPageReportsItAndClosesOnBack() throws Exception {
        Intent intent = clickedAd("space-l");
        String url = intent.getStringExtra("url");
        // After setup() the activity has already loaded the URL, so it can be checked without
        // idling.
        ActivityController<TorchActivity> controller = Robolectric.buildActivity(TorchActivity.class, intent).setup();
        TorchActivity activity = controller.get();
        WebView webView = findWebView(activity.getWindow().getDecorView());
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // awaitHits returns whatever arrived after about 5 s, so contains() is what decides the
        // assertion.
        assertTrue(stub.awaitHits("\"event\":92").contains("\"event\":92"));

        // The client's callbacks are invoked by hand in the order a page load makes them.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        // a missing favicon or image is not the page's failure; the page's own is
        View errorView = ((ViewGroup) webView.getParent()).getChildAt(1);
        client.onReceivedHttpError(webView, request(base + "/favicon.ico", false),
                new WebResourceResponse("image/png", null, 404, "Not Found", null, null));
        client.onReceivedError(webView, request(base + "/landing/logo.png", false), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertEquals(View.GONE, errorView.getVisibility());
        client.onReceivedHttpError(webView, request(url, true), new WebResourceResponse("text/html", null, 500, "Error", null, null));
        assertEquals(View.VISIBLE, errorView.getVisibility());
        // false: the WebView itself loads a same-site http page.
        assertFalse(client.shouldOverrideUrlLoading(webView, base + "/landing/next.html"));
        assertTrue(stub.awaitHits("\"event\":93").contains("\"event\":93"));
        assertTrue(stub.awaitHits("\"event\":130").contains("\"event\":130"));
        // Waits for the hit that names next.html, then checks that event 131 has been reported.
        assertTrue(stub.awaitHits("next.html").contains("\"event\":131"));

        // newIntent reuses the same activity and WebView; the new url extra is loaded in place.
        controller.newIntent(new Intent(intent).putExtra("url", base + "/landing/again.html"));
        assertEquals(base + "/landing/again.html", shadowOf(webView).getLastLoadedUrl());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(stub.awaitHits("\"event\":132").contains("\"event\":132"));
        // awaitHits returns every hit so far, so this text also serves the absence check below.
        String hits = stub.awaitHits("\"event\":134");
        assertTrue(hits.contains("\"event\":134"));
        // loading the page is not the ad's close
        assertFalse(hits.contains("/track/close"));
    }

    @Test
    public void urlActionsDownloadTheApkDialAndOpenDeepLinks() throws Exception {
        String key = clickedAd("space-u").getStringExtra("key");

        String apk = "/apk/com.example.page" + System.nanoTime() + ".apk"; // not in the download cache yet
        assertTrue(UrlActionUtils.shouldOverrideUrl(key, base + apk));
        // The trailing space matches the end of the uri column of an awaitHits line. This finds a
        // request for that path itself, not a report whose body names the URL.
        assertTrue(stub.awaitHits(apk + " ").contains(apk + " "));
        assertTrue(stub.awaitHits("\"acttype\":0").contains("\"event\":91"));

        assertTrue(UrlActionUtils.shouldOverrideUrl(key, "tel:10086"));
        // UrlActionUtils gets no Activity, so the started activity is recorded on the application.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        assertTrue(UrlActionUtils.shouldOverrideUrl(key, "torchapp://open?id=1"));
        Intent deepLink = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, deepLink.getAction());
        assertEquals("torchapp://open?id=1", deepLink.getDataString());
        assertTrue(stub.awaitHits("\"acttype\":1").contains("open?id=1"));

        // A same-site http page is left to the WebView.
        assertFalse(UrlActionUtils.shouldOverrideUrl(key, base + "/landing/other.html"));
    }

    @Test
    public void innerActionUtilReportsTheHostWebViewsNavigationForTheAd() throws Exception {
        Intent intent = clickedAd("space-i");
        String url = intent.getStringExtra("url");
        // The key from the click intent ties the util to the clicked ad.
        InnerActionUtil util = TorchAd.getInnerActionUtil(intent.getStringExtra("key"));

        util.loadUrl(url);
        util.onPageStarted(url);
        util.onPageFinished();
        assertFalse(util.shouldOverrideUrlLoading(base + "/landing/host-next.html", false));
        assertFalse(util.shouldOverrideUrlLoading("torchapp://host", true));
        util.onPause();
        util.onDestroy();
        // Each event is awaited on its own. The event is the assertion message, so a failure names
        // the missing one.
        for (String event : new String[] {"92", "93", "130", "131", "132", "134"}) {
            assertTrue(event, stub.awaitHits("\"event\":" + event).contains("\"event\":" + event));
        }
        assertTrue(stub.awaitHits("host-next.html").contains("\"event\":131"));
        // Neither URL started an activity, the custom scheme included.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
