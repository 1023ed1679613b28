package com.ak.torch.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;

import stubs.AdServerStub;

/**
 * Runs the example host under Robolectric against the ad-server stand-in:
 * mvn -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        AdServerStub stub = new AdServerStub(0).proxyThisJvm();
        // the device is on Wi-Fi
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network state is faked before the activity is built, because onCreate starts every ad
        // request at once.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Up to 300 rounds of 20 ms, roughly six seconds, ending early once all seven ad kinds
        // have reported. Idling the main looper lets posted callbacks run.
        for (int i = 0; i < 300 && host.results.size() < 7; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Stopped before the assertion, so a failing assert does not leave the stub running.
        stub.stop();
        // The map text is the failure message, so a short count shows which kinds answered.
        assertEquals(host.results.toString(), 7, host.results.size());
    }
}
