package com.ak.torch.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.base.utils.LocationHelper;
import com.ak.torch.base.config.PlatformFilter;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.strategy.StrategyData;
import com.ak.torch.base.strategy.StrategyRequester;
import com.ak.torch.base.util.AppKeyParser;
import com.ak.torch.shell.base.TorchAdSpace;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void initStartsWhatTheSdkNeeds() {
        // Init runs twice; Logger.enabled follows SdkConfig.debug at each call.
        SdkConfig.debug = false;
        Core.getInstance().init(RuntimeEnvironment.getApplication());
        assertFalse(Logger.enabled);
        assertEquals("com.ak.torch.torchadsdkprovider", SdkConfig.getProviderAuthority());
        assertTrue(PlatformFilter.getPlatforms(4).contains(2));

        SdkConfig.debug = true;
        Core.getInstance().init(RuntimeEnvironment.getApplication());
        assertTrue(Logger.enabled);
    }

    @Test
    public void coarsePermissionAloneGivesTheNetworkLocation() throws Exception {
        // the SDK keeps the first context, and the location manager from it, that it gets in a JVM
        Field context = AppUtils.class.getDeclaredField("appContext");
        context.setAccessible(true);
        context.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        Core.getInstance().init(app);
        // Drop the cached manager so it is fetched again from this application's shadow.
        Field cached = LocationHelper.class.getDeclaredField("locationManager");
        cached.setAccessible(true);
        cached.set(null, null);
        // Coarse only; no fine-location permission is granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = AppUtils.getLocationManager();
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        // Both values are exact in binary, so their text form carries no rounding digits.
        network.setLatitude(31.5);
        network.setLongitude(121.25);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);

        assertEquals("31.5", LocationHelper.getInstance().getLatitude());
        assertEquals("121.25", LocationHelper.getInstance().getLongitude());
    }

    @Test
    public void emptyAppKeyLeavesSdkUninitialised() {
        // A whitespace-only key must count as missing.
        SdkConfig.appSecret = AppKeyParser.parse("  ");
        assertFalse(Core.getInstance().isInitialized());
        SdkConfig.appSecret = AppKeyParser.parse("app-key");
        assertTrue(Core.getInstance().isInitialized());
    }

    private static StrategyData strategyOf(String spaceId) {
        final AtomicReference<StrategyData> result = new AtomicReference<>();
        // Read right after request returns, so the callback is expected to run synchronously.
        new StrategyRequester(spaceId).request(result::set);
        return result.get();
    }

    @Test
    public void strategyRequesterGivesTheMockForItsSpace() throws Exception {
        SdkConfig.adConfigs.put("mocked", new JSONObject()
                .put("finish_sign", 3)
                .put("spaces", new JSONArray().put(new JSONObject().put("plid", 2).put("spaceid", "src-1").put("adnum", 3))));
        // An entry in the cached array, matched by adspaceid rather than through adConfigs.
        SdkConfig.cachedArray = new JSONArray().put(new JSONObject().put("adspaceid", "legacy").put("finish_sign", 2));

        StrategyData mocked = strategyOf("mocked");
        assertEquals(3, mocked.finishSign);
        assertEquals("src-1", mocked.spaces.get(0).spaceId);
        assertEquals(3, mocked.spaces.get(0).adCount);
        assertEquals(2, strategyOf("legacy").finishSign);
        // A space found in neither source yields null.
        assertNull(strategyOf("other"));
    }

    @Test
    public void adSpaceWithoutIdIsNotReady() {
        assertFalse(new TorchAdSpace("").isReady());
        assertTrue(new TorchAdSpace("space").isReady());
    }
}
