/*
 * Loads one native splash ad per loadAds call and reports exactly one outcome for each request. A
 * call first checks that the SDK is initialized and the ad space is valid, then registers a
 * request id in mRequestState, posts a start task to the main thread and launches a
 * NativeSplashRequestCallback. Success arrives through that callback, failure through
 * notifyFailed, and a timeout through SplashTimeoutTask on the Timer thread; markRequestDone lets
 * only the first of these through. The timer field and startTime are shared with the callback and
 * the tasks, and cost is measured from construction, not from loadAds.
 */
package com.ak.torch.core.loader.splash;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.report.AdErrorReport;
import com.ak.torch.core.task.update.CloudSwitchCache;
import com.ak.torch.shell.base.TorchAdSpace;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class NativeSplashAdLoaderImpl implements TorchNativeSplashAdLoader {
    
    /**
     * Delay in milliseconds before SplashTimeoutTask fires; setMaxWaitTime replaces it with a
     * trimmed value.
     */
    long maxWaitTime = 3000;
    
    TorchAdLoaderListener<TorchNativeSplashAd> listener;
    private TorchAdSpace adSpace;
    /**
     * The timeout Timer that is currently scheduled, or null once cancelTimeoutTimer has run.
     */
    Timer timer;
    private boolean adSpacesReady = false;

    private int testAdNum;
    private int testAdType;
    private String testAdSize;
    private long startTime;
    /**
     * One flag per request id, false until an outcome is reported; concurrent because the Timer
     * thread and the response callback both touch it.
     */
    private Map<String, AtomicBoolean> mRequestState = new ConcurrentHashMap<>();
    
    public NativeSplashAdLoaderImpl(TorchAdSpace
                                                adSpace,
                                    TorchAdLoaderListener<TorchNativeSplashAd>
                                            listener) {
        this.listener = listener;
        this.adSpace = adSpace;
        startTime = TimeUtils.now();
        checkAdSpaces(adSpace);
    }

    @Override
    public final void loadAds() {
        // Both guards report on the main thread and return before any request id is registered, so
        // no timeout or cost report can follow them.
        if (!Core.getInstance().isInitialized()) {
            Logger.info("初始化失败，AppKey为空");
            AppUtils.runOnMain(new NativeSplashAppKeyErrorTask(this));
            return;
        }
        
        if (!adSpacesReady) {
            Logger.info("请求失败，TorchAdSpace不合法");
            AppUtils.runOnMain(new NativeSplashInvalidSpaceTask(this));
            return;
        }
        
        final AdRequestParams requestParams = new AdRequestParams(7).setAdSpace(adSpace).setAdIndex(5);
        String key = requestParams.getRequestId();
        // The flag must exist before load() starts, because markRequestDone calls get(key) and
        // expects an entry.
        mRequestState.put(requestParams.getRequestId(), new AtomicBoolean(false));
        AppUtils.runOnMain(new NativeSplashRequestStartTask(this, key));

        new NativeSplashRequestCallback(this, requestParams)
                .setAdNum(testAdNum).setAdType(testAdType).setAdSize(testAdSize ).load();
    }


    // Only the first caller for a request id gets true, so success, failure and timeout are reported once.
    boolean markRequestDone(String key) {
        return mRequestState.get(key).compareAndSet(false, true);
    }

    /**
     * Readiness is computed once in the constructor; a null space or one that is not ready leaves
     * adSpacesReady false, so every later loadAds fails fast.
     */
    private void checkAdSpaces(final TorchAdSpace... adSpaces) {
        for (TorchAdSpace adSpace : adSpaces) {
            if (adSpace == null || !adSpace.isReady()) {
                adSpacesReady = false;
                return;
            }
        }
        adSpacesReady = true;
    }

    @Override
    public final void setTestAdNum(final int testAdNum) { this.testAdNum = testAdNum; }

    @Override
    public final void setTestAdType(final int testAdType) { this.testAdType = testAdType; }

    @Override
    public final void setTestAdSize(final String testAdSize) { this.testAdSize = testAdSize; }

    @Override
    public final TorchNativeSplashAdLoader setMaxWaitTime(long maxWaitTime) {
        // Worked values: 3000 becomes 2950, 200 becomes 150, and anything below 200, such as 100,
        // also becomes 150.
        if (maxWaitTime < 200) {
            this.maxWaitTime = 150;
        } else {
            this.maxWaitTime = maxWaitTime - 50;
        }
        return this;
    }

    final void reportSplashCost(boolean isSuc, AdInfo adInfo) {
        // Reports nothing unless the cloud switch "splash_cost" is on, and the default is off.
        // With ad info the report carries its rank; without it only the ad space id is sent.
        if (CloudSwitchCache.getSwitchBoolean("splash_cost", false)) {
            if (adInfo != null) {
                new AdErrorReport(adInfo, 100, 0, 0)
                        .setRank(adInfo.getRank())
                        .setCost(isSuc, startTime, TimeUtils.now())
                        .send();
            } else {
                new AdErrorReport(adSpace.getmAdSpaceId())
                        .setCost(isSuc, startTime, TimeUtils.now())
                        .send();
            }
        }
    }

    /**
     * java.util.Timer runs the task on its own background thread after maxWaitTime ms; a
     * scheduling failure is only logged, so no timeout will fire for that request.
     */
    void startTimeoutTimer(String key) {
        Timer newTimer = timer = new Timer();
        try {
            newTimer.schedule(new SplashTimeoutTask(this, key), maxWaitTime);
        } catch (Throwable e) {
            Logger.printErrorTrace(e);
        }
    }

    void cancelTimeoutTimer() {
        // Reads the field into a local first, then clears it, so a second call finds null and does
        // nothing.
        Timer current = timer;
        if (current != null) {
            current.cancel();
            timer.purge();
            timer = null;
        }
    }

    void notifyFailed(String key, int code, String msg) {
        // Reports only if this call is the first to close the request, so a timeout that comes
        // after a success, or the reverse, is dropped.
        if (markRequestDone(key)) {
            reportSplashCost(false, null);
            AppUtils.runOnMain(new NativeSplashFailedTask(this, code, msg));
        }
    }

    @Override
    public final void destroy() {
    }

    static final class SplashTimeoutTask extends TimerTask {
        /**
         * Held weakly so the pending timer does not keep the loader alive; if the loader was
         * collected, the timeout is silently skipped.
         */
        private WeakReference<NativeSplashAdLoaderImpl> adRef;
        private String adKey;

        private SplashTimeoutTask(NativeSplashAdLoaderImpl loader, String adKey) {
            adRef = new WeakReference<>(loader);
            this.adKey = adKey;
        }

        @Override
        public final void run() {
            NativeSplashAdLoaderImpl loader = adRef != null ? adRef.get() : null;
            if (loader != null) {
                loader.notifyFailed(adKey, 11000013, "splash_time_out");
            }
        }
    }

}
