/*
 * Loads native ads for several ad spaces at once and reports them to one listener as a single
 * combined list. The public loadAds first checks SDK initialization and then space validity,
 * posting a failure to the main thread if either check fails. Otherwise the retry-mode overload
 * builds one NativeAdLoaderImpl per space, all sharing one AggregateListener, and queues each one
 * in a LoaderTask. The AggregateListener counts callbacks; after the last space answers it posts
 * either the collected ads or the last error through the notifier runnables, which read the
 * listener field at run time.
 */
package com.ak.torch.core.loader.nati;

import com.ak.base.app.AppUtils;
import com.ak.base.task.TaskHandle;
import com.ak.base.task.TaskManager;
import com.ak.base.log.Logger;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.shell.base.TorchAdSpace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiSpaceAdLoader implements TorchNativeAdLoader {
    /**
     * Package-visible so the notifier runnables can read it. destroy sets it to null, which
     * silences any notifier still pending.
     */
    TorchAdLoaderListener listener;
    private TorchAdSpace[] adSpaces;
    /**
     * Loaders and their task handles accumulate over every loadAds call and are released only by
     * destroy.
     */
    private List<TorchNativeAdLoader> loaders = new ArrayList<>();
    private List<TaskHandle> notifiers = new ArrayList<>();
    private HashSet<String> recomTagIds;
    private HashSet<String> keyWords;
    private HashMap<String, String> extras;
    private int loadCount = 4;
    private int testAdNum;
    private int testAdType;
    private String testAdSize;
    private String recomAppPkg;
    private String recomAppName;
    private boolean spacesReady = false;
    /**
     * Counters advanced by retry modes 2 and 1; their new values become the attribute passed to
     * each LoaderTask.
     */
    private int successRequests = 1;
    private int failRequests = -1;

    public MultiSpaceAdLoader(TorchAdLoaderListener<List<TorchNativeAd>> listener, TorchAdSpace... adSpaces) {
        this.listener = listener;
        this.adSpaces = adSpaces;
        // Validating at construction means a loader built with no spaces, or with a space that is
        // not ready, fails in loadAds without requesting.
        checkSpaces(adSpaces);
    }

    @Override
    public TorchNativeAdLoader updateSpace(TorchAdSpace[] adSpaces) {
        // A null or empty array is ignored, keeping the previous spaces and their ready flag.
        if (adSpaces != null && adSpaces.length != 0) {
            this.adSpaces = adSpaces;
            checkSpaces(adSpaces);
        }
        return this;
    }

    private void checkSpaces(TorchAdSpace... adSpaces) {
        // One null entry or one space whose isReady is false marks the whole set invalid, and then
        // nothing is requested even for the valid spaces.
        if (adSpaces == null || adSpaces.length == 0) {
            spacesReady = false;
            return;
        }
        for (int i = 0; i < adSpaces.length; i++) {
            TorchAdSpace adSpace = adSpaces[i];
            if (adSpace == null || !adSpace.isReady()) {
                spacesReady = false;
                return;
            }
        }
        spacesReady = true;
    }

    @Override
    public void loadAds() {
        // Because the checks run in this order, an uninitialized SDK reports its own error even
        // when the spaces are also invalid.
        if (!Core.getInstance().isInitialized()) {
            Logger.info("初始化失败，AppKey为空");
            AppUtils.runOnMain(new AppKeyErrorNotifier(this));
            return;
        }

        if (!spacesReady) {
            Logger.info("请求失败，TorchAdSpace不合法");
            AppUtils.runOnMain(new SpaceInvalidNotifier(this));
            return;
        }

        // -1 matches no case in the retry switch, so a first load passes Integer.MIN_VALUE as the
        // task attribute.
        loadAds(-1);
    }

    @Override
    public void loadAds(int retryMode) {
        // Locks the class object, which every instance and the AggregateListener callbacks share,
        // so counter updates and completion counting run one at a time across all loaders.
        synchronized (MultiSpaceAdLoader.class) {
            int attr = Integer.MIN_VALUE;
            // Example: mode 1 first lowers failRequests from -1 to -2 and passes -2. Mode 2 first
            // raises successRequests from 1 to 2. Mode 0 always passes 1.
            switch (retryMode) {
                case 0:
                    attr = 1;
                    break;
                case 1:
                    attr = --failRequests;
                    break;
                case 2:
                    attr = ++successRequests;
                    break;
            }
            // Each call gets its own aggregate listener, which expects exactly one callback from
            // each space's loader.
            AggregateListener aggregateListener = new AggregateListener(adSpaces.length);
            List<TorchNativeAdLoader> turn = new ArrayList<>();
            for (int i = 0; i < adSpaces.length; i++) {
                // Each child copies the current settings now, so setters called after loadAds
                // affect only later calls.
                NativeAdLoaderImpl loader = new NativeAdLoaderImpl(adSpaces[i], aggregateListener);
                loader.addExtras(extras);
                loader.addKeyWords(keyWords);
                loader.addRecomTagIds(recomTagIds);
                loader.setTestAdNum(testAdNum);
                loader.setTestAdSize(testAdSize);
                loader.setTestAdType(testAdType);
                loader.addRecomApp(recomAppPkg, recomAppName);
                loader.setLoadCount(loadCount);
                turn.add(loader);
            }

            // The handles are kept so that destroy can take these tasks back out of the
            // TaskManager.
            for (TorchNativeAdLoader loader : turn) {
                LoaderTask task = new LoaderTask(loader, attr);
                TaskManager.getInstance().add(task);
                notifiers.add(task);
            }
            loaders.addAll(turn);

            Logger.info("广告请求:" + Arrays.toString(adSpaces) + "\nisTest:" + SdkConfig.testAd);
        }
    }

    @Override
    public void destroy() {
        // Clearing the listener first means notifiers already posted to the main thread find null
        // and deliver nothing.
        listener = null;
        for (TorchNativeAdLoader loader : loaders) {
            loader.destroy();
        }
        loaders.clear();
        for (TaskHandle task : notifiers) {
            TaskManager.getInstance().remove(task);
        }
    }

    @Override
    public TorchNativeAdLoader setRecomApp(String appId, String appName) {
        recomAppPkg = appId;
        recomAppName = appName;
        return this;
    }

    @Override
    public TorchNativeAdLoader setRecomTagIds(HashSet tagIds) {
        this.recomTagIds = tagIds;
        return this;
    }

    @Override
    public TorchNativeAdLoader setKeyWords(HashSet keywords) {
        this.keyWords = keywords;
        return this;
    }

    @Override
    public TorchNativeAdLoader setExtras(HashMap extras) {
        this.extras = extras;
        return this;
    }

    @Override
    public void setTestAdNum(int testAdNum) {
        this.testAdNum = testAdNum;
    }

    @Override
    public void setTestAdType(int testAdType) {
        this.testAdType = testAdType;
    }

    @Override
    public void setTestAdSize(String testAdSize) {
        this.testAdSize = testAdSize;
    }

    /**
     * Gathers the ads of one loadAds call in ads as worker callbacks arrive. results is filled
     * once, just before the success notifier is posted.
     */
    final class AggregateListener implements TorchAdLoaderListener<List<TorchNativeAd>> {
        private final int totalCount;
        private volatile int completedCount = 0;
        private List<TorchNativeAd> ads = new CopyOnWriteArrayList<>();
        List<TorchNativeAd> results = new ArrayList<>();

        MultiSpaceAdLoader getLoader() {
            return MultiSpaceAdLoader.this;
        }

        public AggregateListener(int totalCount) {
            this.totalCount = totalCount;
        }

        @Override
        public void onAdLoadSuccess(List<TorchNativeAd> list) {
            synchronized (MultiSpaceAdLoader.class) {
                ads.addAll(list);
                // Ads are added before the completion check, so the last space's ads are included
                // when it is the final one to answer.
                if (!allCompleted())
                    return;
                deliverResults();
            }
        }

        @Override
        public void onAdLoadFailed(int errorCode, String errorMessage) {
            synchronized (MultiSpaceAdLoader.class) {
                // A failure counts toward completion but adds nothing, and the error of any
                // failure that is not the last is dropped.
                if (!allCompleted())
                    return;
                // Example: with three spaces, if two return two ads each and the last fails, the
                // listener gets a success with four ads. If all three fail, only the last error's
                // code and message reach the listener.
                if (ads.size() == 0) {
                    AppUtils.runOnMain(new LoadFailNotifier(this, errorCode, errorMessage));
                } else {
                    deliverResults();
                }
            }
        }

        private boolean allCompleted() {
            // Uses == so delivery happens once, on the callback that brings the count up to
            // totalCount.
            return ++completedCount == totalCount;
        }

        private void deliverResults() {
            // Copies into results so the main-thread notifier reads a list that is not filled
            // further.
            results.addAll(ads);
            AppUtils.runOnMain(new LoadSuccessNotifier(this));
        }
    }
}
