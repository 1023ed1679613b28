package com.ak.torch.shell.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;

import com.ak.base.app.AppUtils;
import com.ak.base.digest.Md5Util;
import com.ak.base.receiver.ConnectivityMonitor;
import com.ak.download.Downloader;
import com.ak.download.task.DownloadTask;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.common.presenter.ApkListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.shell.provider.TorchProvider;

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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.AdServerStub;

/** A download ad's click: APK from the stand-in, progress notification, pause/resume, md5, install through TorchProvider. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {
    /**
     * Must match the authority in the install URI and the one TorchProvider is registered under
     * below.
     */
    private static final String AUTHORITY = "com.ak.torch.torchadsdkprovider";

    private AdServerStub stub;
    private Application app;
    private final List<String> apkEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        stub = new AdServerStub(0).proxyThisJvm();
        SdkConfig.appSecret = "app-key";
        // the SDK keeps the first context and receivers it gets in a JVM; each Robolectric test has its own application
        Field context = AppUtils.class.getDeclaredField("appContext");
        context.setAccessible(true);
        context.set(null, null);
        app = RuntimeEnvironment.getApplication();
        Core.getInstance().init(app);
        IntentFilter added = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        added.addDataScheme("package");
        // Lets the SDK hear the package-added broadcast that the install step sends.
        ConnectivityMonitor.getInstance().register(added, -1L);
        // the system installer that the install intent resolves to
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("application/vnd.android.package-archive");
        // This makes the install intent resolve to an activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);
    }

    @After
    public void tearDown() {
        stub.stop();
        // adConfigs is static, and the mock strategies would leak into later tests.
        SdkConfig.adConfigs.clear();
    }

    /** The space's second ad, which the stand-in makes a download ad (action_type 1). */
    private TorchNativeAd loadDownloadAd(String space) throws Exception {
        // adnum 2 asks for two ads, and the loader waits for both.
        SdkConfig.adConfigs.put(space, new JSONObject().put("spaces",
                new JSONArray().put(new JSONObject().put("plid", 2).put("spaceid", space + "-src").put("adnum", 2))));
        final List<TorchNativeAd> ads = new ArrayList<>();
        TorchAd.getNativeAdLoader(app, new TorchAdLoaderListener<List<TorchNativeAd>>() {
            @Override
            public void onAdLoadSuccess(List<TorchNativeAd> list) {
                ads.addAll(list);
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
            }
        }, new TorchAdSpace(space)).loadAds();
        waitFor(() -> ads.size() == 2);
        return ads.get(1);
    }

    private void click(TorchNativeAd ad) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad.onAdClick(activity, new View(activity), new Point(1, 2), new Point(3, 4));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // After 400 × 25 ms the condition is asserted one last time, so a timeout fails here.
        assertTrue(condition.call());
    }

    private Notification notification(DownloadTask task) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(task.getId());
    }

    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void clickDownloadsPausesResumesAndInstallsThroughTheProvider() throws Exception {
        TorchNativeAd ad = loadDownloadAd("dl-a");
        JSONObject info = ad.getAPPInfo();
        assertEquals("com.example.ad1", info.getString("app_pkg"));
        assertEquals("App dl-a-src-1", info.getString("app_name"));
        assertEquals(1, info.getInt("app_vc"));
        assertFalse(info.has("app_md5"));
        // Slows the APK so that the download is still running when it is paused.
        stub.apkDelayMs = 1500;
        click(ad);
        // The task is created in the background after the click.
        waitFor(() -> Downloader.getInstance().getTask(ad.getINativeAdapter().getAdBean().getData().getDownloadKey()) != null);
        final DownloadTask task = Downloader.getInstance().getTask(ad.getINativeAdapter().getAdBean().getData().getDownloadKey());
        // The test expects state 1 while running, 2 when paused and 3 when finished.
        assertEquals(1, task.getState());
        assertEquals("com.example.ad1", task.getPackageName());

        // pause from the notification's button
        Notification running = notification(task);
        assertEquals("暂停", running.actions[0].title.toString());
        // The notification's first action pauses the download.
        running.actions[0].actionIntent.send();
        waitFor(() -> task.getState() == 2 && text(notification(task)).startsWith("已暂停"));

        // resume through DownloadUtils, with the app's listener set
        DownloadUtils.setAPKListener(app, null, new ApkListener() {
            public void onDownloadStarted(String key) { apkEvents.add("started"); }
            public void onDownloadPaused(String key) { apkEvents.add("paused"); }
            public void onDownloadResumed(String key) { apkEvents.add("resumed"); }
            public void onDownloadProgress(String key, int progress) { }
            public void onDownloadFinished(String key) { apkEvents.add("finished"); }
            public void onDownloadFailed(String key) { apkEvents.add("failed"); }
            public void onDownloadCanceled(String key) { apkEvents.add("canceled"); }
            public void onInstalled(String key, String pkg) { apkEvents.add("installed " + pkg); }
        });
        // Without the delay, the resumed download finishes quickly.
        stub.apkDelayMs = 0;
        // Starting with the paused task's response key resumes it, and the app's listener hears
        // "resumed".
        DownloadUtils.startDownload(app, null, task.getResponseKey());
        waitFor(() -> task.getState() == 3 && text(notification(task)).equals("下载完成，点击安装"));

        // the system installer gets the APK as content://<authority>/<path>, which TorchProvider serves
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        File apk = new File(task.getDir() + task.getFileName());
        // The URI path is the APK's absolute path under the provider's authority.
        assertEquals("content://" + AUTHORITY + apk.getAbsolutePath(), uri.toString());
        Robolectric.setupContentProvider(TorchProvider.class, AUTHORITY);
        // not closed: Robolectric's close needs --add-opens java.base/java.io on Java 17
        ParcelFileDescriptor fd = app.getContentResolver().openFileDescriptor(uri, "r");
        assertArrayEquals(Files.readAllBytes(apk.toPath()), new FileInputStream(fd.getFileDescriptor()).readAllBytes());
        // The finished file's md5 matches the one the task recorded.
        assertEquals(task.getMd5(), Md5Util.fileMd5(apk));
        // A path that is not an SDK download is refused.
        assertThrows(FileNotFoundException.class,
                () -> app.getContentResolver().openFileDescriptor(Uri.parse("content://" + AUTHORITY + "/etc/hosts"), "r"));

        // the package is installed: installed report, install stat, and the app's listener
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.ad1")));
        waitFor(() -> stub.awaitHits("").contains("\"event\":51") && stub.awaitHits("").contains("\"type\":\"install\""));
        assertEquals(2, ad.getINativeAdapter().getAdBean().getData().getStatus());
        assertTrue(apkEvents.toString(), apkEvents.contains("resumed") && apkEvents.contains("finished"));
        waitFor(() -> apkEvents.contains("installed com.example.ad1"));
        String hits = stub.awaitHits("");
        assertTrue(hits.contains("\"event\":42") && hits.contains("\"event\":44") && hits.contains("\"event\":43"));
    }

    @Test
    public void wrongMd5IsRefused() throws Exception {
        TorchNativeAd ad = loadDownloadAd("dl-b");
        // An md5 the served APK does not match.
        ad.getINativeAdapter().getAdBean().getData().getActionInfo().appMd5 = "00000000000000000000000000000000";
        click(ad);
        waitFor(() -> stub.awaitHits("").contains("\"event\":47"));
        DownloadTask task = Downloader.getInstance().getTask(ad.getINativeAdapter().getAdBean().getData().getDownloadKey());
        assertNotNull(task);
        waitFor(() -> text(notification(task)).equals("下载失败"));
        // The file is deleted on a mismatch, and no install is started.
        assertFalse(new File(task.getDir() + task.getFileName()).exists());
        assertTrue(stub.awaitHits("").contains("md5 mismatch"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
