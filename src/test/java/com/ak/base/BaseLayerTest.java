package com.ak.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.ak.base.app.AppUtils;
import com.ak.base.cache.JsonStore;
import com.ak.base.http.HttpCallback;
import com.ak.base.http.HttpExecutor;
import com.ak.base.http.HttpGetTask;
import com.ak.base.http.HttpPostTask;
import com.ak.base.http.HttpRequest;
import com.ak.base.http.HttpTask;
import com.ak.base.observer.EventPayload;
import com.ak.base.observer.Observable;
import com.ak.base.observer.Observer;
import com.ak.base.receiver.ConnectivityMonitor;
import com.ak.base.utils.DeviceInfo;
import com.ak.torch.base.download.DownloadCallback;
import com.ak.torch.base.download.DownloadManager;
import com.ak.worker.runner.TaskRunner;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    private HttpServer server;
    private final List<String> bodies = new ArrayList<>();
    private final AtomicInteger failuresLeft = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port; url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The body is read fully before replying. A GET records an empty body, giving "GET ".
            in.transferTo(bos);
            synchronized (bodies) {
                bodies.add(exchange.getRequestMethod() + " " + bos);
            }
            // Every request decrements the counter, so set(1) fails just the next one. /500 always
            // fails.
            boolean fail = exchange.getRequestURI().getPath().equals("/500") || failuresLeft.getAndDecrement() > 0;
            byte[] out = (fail ? "boom" : "hello").getBytes();
            exchange.sendResponseHeaders(fail ? 500 : 200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs a task through HttpExecutor and returns what reached the callback. */
    private static List<String> run(HttpTask task) throws Exception {
        final List<String> events = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        task.setCallback(new HttpCallback() {
            @Override
            public void onResponse(int statusCode, byte[] data) {
                events.add("response " + statusCode + " " + new String(data));
                done.countDown();
            }

            @Override
            public void onStart(HttpTask t) {
                events.add("retry");
            }

            @Override
            public void onStateCode(HttpTask t, int statusCode) {
                events.add("state " + statusCode);
                done.countDown();
            }

            @Override
            public void onError(HttpTask t, Throwable error, String message) {
                events.add("error");
                done.countDown();
            }
        });
        HttpExecutor.getInstance().execute(task);
        // A bounded wait, so a callback that never comes fails the test instead of hanging it.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return events;
    }

    private static HttpRequest request(String url, int retries) {
        HttpRequest req = new HttpRequest(url, "{\"a\":1}").setMaxRetries(retries);
        try {
            // Cuts the private retry delay to 10 so the retry cases finish quickly.
            java.lang.reflect.Field f = HttpRequest.class.getDeclaredField("retryDelay");
            f.setAccessible(true);
            f.setLong(req, 10);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return req;
    }

    @Test
    public void httpGetAndPostReachSuccessRetryAndFailure() throws Exception {
        assertEquals("[response 200 hello]", run(new HttpGetTask(request(url("/ok"), 0))).toString());
        assertEquals("[response 200 hello]", run(new HttpPostTask(request(url("/ok"), 0))).toString());
        // Bodies are kept in arrival order as method, space, body.
        assertEquals("[GET , POST {\"a\":1}]", bodies.toString());

        failuresLeft.set(1);
        // One failure with one retry: the first attempt gets 500 and the retry gets 200.
        assertEquals("[retry, response 200 hello]", run(new HttpGetTask(request(url("/ok"), 1))).toString());
        // /500 fails both attempts and ends in onStateCode, not onResponse.
        assertEquals("[retry, state 500]", run(new HttpGetTask(request(url("/500"), 1))).toString());

        int closedPort;
        // Binding and then closing gives a port nobody listens on, so the connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        assertEquals("[error]", run(new HttpGetTask(request("http://127.0.0.1:" + closedPort + "/", 0))).toString());
    }

    @Test
    public void broadcastReachesOnlyObserverOfItsAction() throws Exception {
        final List<String> heard = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        Observer connectivity = new Observer() {
            @Override
            public void update(Observable observable, EventPayload payload) {
                heard.add("conn " + ((Intent) payload.data).getAction());
                done.countDown();
            }

            @Override
            public boolean getSync() {
                return true;
            }
        };
        Observer other = new Observer() {
            @Override
            public void update(Observable observable, EventPayload payload) {
                heard.add("other " + payload.tag);
            }

            @Override
            public boolean getSync() {
                return false;
            }
        };
        ConnectivityMonitor monitor = ConnectivityMonitor.getInstance();
        // One synchronous and one asynchronous observer, each on its own action.
        monitor.addTags(connectivity, "android.net.conn.CONNECTIVITY_CHANGE");
        monitor.addTags(other, "torch.intent.action.OTHER");
        Thread.sleep(5);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // Robolectric delivers the broadcast only when the main looper is idled.
        ShadowLooper.idleMainLooper();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The extra wait lets a wrongly notified asynchronous observer add its entry before the
        // check.
        Thread.sleep(100);
        assertEquals("[conn android.net.conn.CONNECTIVITY_CHANGE]", heard.toString());
        // The monitor is a singleton; observers left registered would carry into other tests.
        monitor.unregister(connectivity);
        monitor.unregister(other);
    }

    @Test
    public void jsonStoreValueSurvivesSaveAndReload() {
        String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/store";
        JsonStore store = new JsonStore(dir, "prefs");
        store.putLong("dislike", 42L);
        store.save();

        // A fresh instance reads from disk, so this checks the saved file rather than memory.
        assertEquals(42L, new JsonStore(dir, "prefs").getLong("dislike"));
        // A store under another name sees nothing and returns 0.
        assertEquals(0L, new JsonStore(dir, "other").getLong("dislike"));
    }

    @Test
    public void postRunsOnMainAndExecuteOffIt() throws Exception {
        final AtomicReference<Thread> background = new AtomicReference<>();
        final AtomicReference<Thread> main = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        TaskRunner.execute(() -> {
            background.set(Thread.currentThread());
            TaskRunner.post(() -> main.set(Thread.currentThread()));
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), background.get());
        // Robolectric's main looper is paused, so the posted task has not run yet.
        assertFalse(main.get() != null);
        ShadowLooper.idleMainLooper();
        assertSame(Looper.getMainLooper().getThread(), main.get());
    }

    @Test
    public void downloadFromStalledServerFailsInsteadOfHanging() throws Exception {
        final AtomicReference<String> failure = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        // The socket never accepts or reads, so no reply comes; only a read timeout ends the
        // download.
        try (ServerSocket stalled = new ServerSocket(0)) {
            DownloadManager.getInstance().download("http://127.0.0.1:" + stalled.getLocalPort() + "/app.apk",
                    RuntimeEnvironment.getApplication().getCacheDir() + "/stalled/", null, "stalled", new DownloadCallback() {
                        @Override
                        public void onSuccess(String key, File file) {
                            done.countDown();
                        }

                        @Override
                        public void onFailure(String key, String error) {
                            failure.set(error);
                            done.countDown();
                        }
                    });
            // 45 s bounds the wait, so the download's own timeout must be shorter.
            assertTrue(done.await(45, TimeUnit.SECONDS));
        }
        // String.valueOf turns a missing error into "null", failing the check instead of throwing.
        assertTrue(String.valueOf(failure.get()).contains("SocketTimeoutException"));
    }

    @Test
    public void cpuModelIsNotTheProcessorIndex() {
        // /proc/cpuinfo of 64-bit and x86 kernels opens with "processor : 0"
        assertFalse(DeviceInfo.getCpuModel().matches("\\d+"));
    }
}
