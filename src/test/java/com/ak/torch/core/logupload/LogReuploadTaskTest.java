package com.ak.torch.core.logupload;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ak.torch.base.config.ConfigManager;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.core.Core;
import com.ak.torch.core.report.ErrorReport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.AdServerStub;

/** A log report that fails is queued and sent again by the task that Core.init schedules. */
@RunWith(RobolectricTestRunner.class)
public class LogReuploadTaskTest {

    private AdServerStub stub;

    @After
    public void tearDown() {
        if (stub != null) {
            stub.stop();
        }
        // These properties are set by the test itself and would otherwise reach later tests in the
        // same JVM.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private AdServerStub.Hit resent() {
        for (AdServerStub.Hit hit : stub.hits()) {
            if (hit.body.contains("sent again")) {
                return hit;
            }
        }
        return null;
    }

    @Test
    public void failedReportIsSentAgainByTheReuploadTask() throws Exception {
        SdkConfig.appSecret = "app-key";
        Core.getInstance().init(RuntimeEnvironment.getApplication());
        // Binds a free port and closes it again, so the proxy points at a port nobody listens on
        // and the report fails.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closed));
        // an entry whose time cannot be read does not hold back the report queued after it
        UploadQueue.getInstance().add(ConfigManager.getLogUrl(), "{}@@@@params@@@@soon", false);
        // The entry just added is the last pending one.
        String unreadable = UploadQueue.getInstance().getPending().get(UploadQueue.getInstance().getPending().size() - 1);
        // A snapshot taken before the report, so the removeAll below leaves only the entries the
        // failed report added.
        List<String> queued = UploadQueue.getInstance().getPending();
        new ErrorReport(11000001, "sent again").report();
        List<String> added = new ArrayList<>();
        // Polls for up to 100 × 50 ms.
        for (int i = 0; i < 100 && added.isEmpty(); i++) {
            Thread.sleep(50);
            added = UploadQueue.getInstance().getPending();
            added.removeAll(queued);
        }
        assertFalse(added.isEmpty());

        // Only now can uploads reach a server, so the report has to arrive through the reupload
        // task.
        stub = new AdServerStub(0).proxyThisJvm();
        // Each step moves the looper clock by one second, up to 120 s of scheduled time, so that
        // the task's delay is reached.
        for (int i = 0; i < 120 && resent() == null; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
        assertNotNull(resent());
        assertTrue(resent().uri.endsWith("/adlog"));
        // A report that has been resent leaves the queue.
        assertTrue(Collections.disjoint(added, UploadQueue.getInstance().getPending()));
        assertFalse(UploadQueue.getInstance().getPending().contains(unreadable));
    }
}
