/*
 * Runs one ad request for a space. request() starts a strategy-config request whose listener is
 * given this object. handleStrategy() groups the allowed, non-disliked configs by position and
 * posts one StrategyTask per position on the main-thread handler, each staggered by the earlier
 * positions' timeouts, plus one overall TimeoutTask. Each task builds a PriorityStrategy or
 * MaxStrategy that reports back through onRequestSuccess or onRequestFailed. The config's
 * finishSign picks the winner: 1 takes the first success, 2 the lowest-numbered position, 3 the
 * highest cpm. The outcome goes to the AdRequest container, and cancel() then detaches it.
 */
package com.ak.torch.core.strategy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ak.base.log.Logger;
import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.config.PlatformFilter;
import com.ak.torch.base.strategy.StrategyData;
import com.ak.torch.base.strategy.StrategyRequester;
import com.ak.torch.base.listener.TorchAdUnifiedEventListener;
import com.ak.torch.base.listener.TorchAdViewListener;
import com.ak.torch.base.util.SpaceConfigUtils;
import com.ak.torch.core.dislike.DislikeFilter;
import com.ak.torch.core.report.AdErrorReport;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.request2.AdRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeMap;

public final class DistributionStrategy<T> implements StrategyCallback {
    private Activity mActivity;
    private AdRequestParams spaceInfo;
    private TorchVideoOption mVideoOption;
    /**
     * Set per request and nulled by cancel(); callbacks check it to ignore results that arrive
     * after the outcome.
     */
    private AdRequest mWaterfall;

    /**
     * mSequence and mRequestTime are not assigned in this class; they are only passed into each
     * result report.
     */
    int mSequence;
    long mRequestTime;
    /**
     * Set true once a request starts and cleared only by notifySuccess or notifyFail.
     */
    private boolean mIsRequesting = false;
    /**
     * request() does not assign this; handleStrategy treats null or empty spaces as having no
     * strategy.
     */
    StrategyData mConfig;

    /**
     * TreeMap, so positions iterate in ascending order, which is both the scheduling order and the
     * priority order.
     */
    private TreeMap<Integer, ArrayList<StrategyData.SpaceConfig>> mAdsByPos = new TreeMap<>();
    /**
     * Bid from each position that succeeded, looked up by maxPriorityPos or maxCpmPos in finish().
     */
    private HashMap<Integer, BaseStrategy.Bid> mAdsByPosResult = new HashMap<>();
    /**
     * Largest timeout among the configs sharing a position, used as the delay before the next
     * position starts.
     */
    private HashMap<Integer, Integer> mTimeoutByPos = new HashMap<>();
    /**
     * Counts positions that reported plus pending tasks dropped by clearTasks(true); the request
     * finishes when this equals mTaskCount.
     */
    private int mFinishCount;
    private int mTaskCount; // 记录当前执行task的总数量
    /**
     * -1 means no bid recorded yet, so the first bid is always taken.
     */
    private int maxCpmPos = -1; // 记录cpm最高的pos
    private int maxPriorityPos = -1; // 记录优先级策略下选中的pos
    private int maxCpm = 0; // 记录最高的cpm
    /**
     * Config behind the chosen bid for finishSign 2 or 3, passed to notifySuccess for the report.
     */
    private StrategyData.SpaceConfig bestSpace;

    // 存储广告请求中保存的错误信息
    private StringBuilder mErrorCodeMsg;
    // 加载广告的超时的任务
    private TimeoutTask timeoutTask;
    // 保存等待执行的task
    private LinkedList<StrategyTask> mStrategyTasks = new LinkedList<>();
    // 保存已开始运行的task，超时时用于获取结果
    private LinkedList<StrategyTask> mRunningTasks = new LinkedList<>();
    // 按顺序存储的position，用于判断结果是否来自最高优先级的位置
    private LinkedList<Integer> mPriorities = new LinkedList<>();
    /**
     * Listeners are held weakly, so get() may hand null to the strategies.
     */
    private WeakReference<TorchAdViewListener> adViewListenerRef;
    private WeakReference<TorchAdUnifiedEventListener> adUnifiedListenerRef;

    /**
     * Bound to the main looper, so every StrategyTask and the TimeoutTask runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private int adNum;
    private int adType;
    private String adSize;

    public synchronized boolean request(AdRequestParams spaceInfo, Activity activity, TorchVideoOption videoOption,
                                        AdRequest container, TorchAdViewListener adViewListener, TorchAdUnifiedEventListener adUnifiedListener,
                                        int adNum, int adType, String adSize) {
        Logger.debug("DistributionStrategy request mIsRequesting: " + mIsRequesting + " spaceId: " + spaceInfo.getAdSpaceId());
        // A second call while one is in flight returns false and leaves the current state
        // untouched.
        if (mIsRequesting) {
            return false;
        }
        this.spaceInfo = spaceInfo;
        spaceInfo.setRequestTime(System.currentTimeMillis());
        mActivity = activity;
        mVideoOption = videoOption;
        mWaterfall = container;
        adViewListenerRef = new WeakReference<>(adViewListener);
        adUnifiedListenerRef = new WeakReference<>(adUnifiedListener);
        this.adNum = adNum;
        this.adType = adType;
        this.adSize = adSize;
        // Clears counters, maps and queues from any previous request before the new one starts.
        reset();
        // 请求策略
        StrategyRequester strategyRequester = new StrategyRequester(spaceInfo.getAdSpaceId());
        strategyRequester.setDisplayType(spaceInfo.getAdIndex());
        strategyRequester.request(new StrategyRequestListener(this));
        // Set after the requester call; the response comes back through StrategyRequestListener,
        // which holds this object.
        mIsRequesting = true;
        return true;
    }

    private synchronized void reset() {
        mErrorCodeMsg = new StringBuilder();
        timeoutTask = new TimeoutTask();
        mAdsByPos.clear();
        mAdsByPosResult.clear();
        mTimeoutByPos.clear();
        mStrategyTasks.clear();
        mRunningTasks.clear();
        mPriorities.clear();
        maxCpmPos = -1;
        maxPriorityPos = -1;
        maxCpm = 0;
        mTaskCount = 0;
        mFinishCount = 0;
    }

    /**
     * 处理请求策略的结果
     */
    synchronized void handleStrategy() {
        Logger.debug("DistributionStrategy  handleStrategy");
        ArrayList<StrategyData.SpaceConfig> spacesList = null;
        // Keeps only configs whose placeId is among the platforms allowed for this ad index.
        if (mConfig != null && mConfig.spaces != null && mConfig.spaces.size() != 0) {
            spacesList = new ArrayList<>();
            for (int i = 0; i < mConfig.spaces.size(); i++) {
                Logger.debug("DistributionStrategy  supportPl " + mConfig.spaces.get(i).placeId);
                if (PlatformFilter.getPlatforms(spaceInfo.getAdIndex()).contains(mConfig.spaces.get(i).placeId)) {
                    Logger.debug("DistributionStrategy  supportPl contains");
                    spacesList.add(mConfig.spaces.get(i));
                }
            }
        }
        // With no usable config, the dislike check with these arguments decides between failing
        // outright and a single max request.
        if (null == spacesList || spacesList.size() == 0) {
            if (DislikeFilter.getInstance().shouldFilter("", 1, spaceInfo.getAdSpaceId(), -1)) {
                handleAllDisliked();
            } else {
                Logger.debug("DistributionStrategy  没有找到策略，执行max请求");
                executeMaxStrategy();
            }
            return;
        }

        // 过滤被dislike的平台
        ArrayList<StrategyData.SpaceConfig> filterSpaceList = filterDisliked(spacesList);
        // 所有平台都被dislike
        if (filterSpaceList.size() == 0) {
            handleAllDisliked();
            return;
        }
        // 类型为6的广告位统一排序并放到同一个位置
        if (spaceInfo.getAdIndex() == 6) {
            sortStrategies(filterSpaceList);
        }
        // 把adSpace按position分装到对应的list里
        spaceInfo.setSourceArray(mConfig.testIds);
        for (StrategyData.SpaceConfig config : filterSpaceList) {
            if (null == mAdsByPos.get(config.position)) {
                mAdsByPos.put(config.position, new ArrayList<>());
            }
            mAdsByPos.get(config.position).add(config);
            Logger.debug("DistributionStrategy  addSpace position: " + config.position + " ,spaceId: " + config.spaceId);
            // Example: two configs at position 2 with timeouts 300 and 500 leave 500 for that
            // position.
            if (mTimeoutByPos.get(config.position) == null || mTimeoutByPos.get(config.position) < config.getTimeOut()) {
                mTimeoutByPos.put(config.position, config.getTimeOut());
            }
        }

        if (Logger.enabled) {
            for (int pos : mAdsByPos.keySet()) {
                ArrayList<StrategyData.SpaceConfig> posPlatforms = mAdsByPos.get(pos);
                Logger.debug("DistributionStrategy position: " + pos + " ,timeout: " + mTimeoutByPos.get(pos));
                for (StrategyData.SpaceConfig space : posPlatforms) {
                    Logger.debug("DistributionStrategy              " + space.spaceId);
                }
            }
        }

        // Each position starts after the summed timeouts of the earlier ones. Example: positions
        // 1, 2 and 3 with timeouts 500, 800 and 300, and an overall timeout of 1000. Position 1 is
        // posted at 0 and position 2 at 500. Position 3 would start at 1300, so the loop stops and
        // mTaskCount is 2.
        int delayTime = 0;
        // 多个位置依次执行
        for (int pos : mAdsByPos.keySet()) {
            if (delayTime >= mConfig.getTimeOut()) {
                break;
            }
            // Only scheduled positions enter mPriorities, whose head is the highest-priority
            // position still in play.
            mPriorities.add(pos);
            ArrayList<StrategyData.SpaceConfig> posPlatforms = mAdsByPos.get(pos);
            StrategyTask task = new StrategyTask(posPlatforms, pos);
            mStrategyTasks.add(task);
            handler.postDelayed(task, delayTime);
            mTaskCount++;
            Logger.debug("DistributionStrategy execute task position, " + pos + " ,delayTime: " + delayTime);
            delayTime += mTimeoutByPos.get(pos);
        }
        // Posted once at the overall timeout; cancel() removes it if the request finishes first.
        handler.postDelayed(timeoutTask, mConfig.getTimeOut());
    }

    private void executeMaxStrategy() {
        Logger.debug("DistributionStrategy maxStrategy");
        // Uses a copy of the params and a single config built from the space id, with finishSign 1
        // at position 1. Results go to MaxRequestListener rather than straight to this object, and
        // the position maps and counters are not used.
        AdRequestParams maxSpaceInfo = spaceInfo.copy();
        StrategyData.SpaceConfig maxSpace = new StrategyData.SpaceConfig(SpaceConfigUtils.create(maxSpaceInfo.getAdSpaceId(), ""));
        maxSpace.finishSign = 1;
        ArrayList<StrategyData.SpaceConfig> maxSpaces = new ArrayList<>();
        maxSpaces.add(maxSpace);
        MaxStrategy<T> strategy = new MaxStrategy<>(maxSpaces, 1);
        strategy.setAdNum(this.adNum);
        strategy.setAdType(this.adType);
        strategy.setAdSize(this.adSize);
        strategy.start(maxSpaceInfo, new MaxRequestListener(this), mActivity, mVideoOption, adViewListenerRef.get(), adUnifiedListenerRef.get());
    }

    private void handleAllDisliked() {
        Logger.debug("DistributionStrategy" + "所有平台都被dislike，或者没有策略并且max被dislike");
        // Builds a config from the space id alone so the failure report has one to cite.
        StrategyData.SpaceConfig config = new StrategyData.SpaceConfig(SpaceConfigUtils.create(spaceInfo.getAdSpaceId(), ""));
        notifyFail(config, "所有平台都被dislike，或者没有策略并且max被dislike");
    }

    /**
     * 排序后把所有广告放到同一个位置，并标记为enabled
     */
    private static void sortStrategies(ArrayList<StrategyData.SpaceConfig> spaceList) {
        // Sorts and mutates the configs in place, and these are the same objects still referenced
        // by mConfig.spaces.
        Collections.sort(spaceList, new CpmComparator());
        for (StrategyData.SpaceConfig config : spaceList) {
            config.position = 1;
            config.enabled = true;
        }
    }

    /**
     * 过滤被dislike的平台
     */
    private ArrayList<StrategyData.SpaceConfig> filterDisliked(ArrayList<StrategyData.SpaceConfig> spacesList) {
        ArrayList<StrategyData.SpaceConfig> filterSpaceList = new ArrayList<>();
        for (int i = 0; i < spacesList.size(); i++) {
            // Each config is checked by its own placeId, and the survivors keep their order.
            if (DislikeFilter.getInstance().shouldFilter("", spacesList.get(i).placeId, spaceInfo.getAdSpaceId(), -1)) {
                Logger.debug("DistributionStrategy  pl" + spacesList.get(i).placeId + " had disliked");
            } else {
                filterSpaceList.add(spacesList.get(i));
            }
        }
        return filterSpaceList;
    }

    private synchronized void onTimeout() {
        Logger.debug("DistributionStrategy timeout get result ");
        for (int i = 0; i < mRunningTasks.size(); i++) {
            StrategyTask task = mRunningTasks.get(i);
            // Tasks whose createStrategy returned null have no strategy and are skipped.
            if (task.strategy != null) {
                task.strategy.onTimeout();
            }
        }
    }

    void notifySuccess(StrategyData.SpaceConfig config, T result) {
        Logger.debug("DistributionStrategy callSuccess ");
        AdErrorReport report = new AdErrorReport(spaceInfo.getAdSpaceId(), config.spaceId, config.appKey, config.placeId,
                spaceInfo.getRequestId(), 2, spaceInfo.getAdIndex(), null == mConfig ? null : mConfig.testIds);
        // Result code 0 marks success; the last argument is milliseconds since request() stamped
        // the params.
        report.setResult(mSequence, mRequestTime, 0, "", TimeUtils.now() - spaceInfo.getRequestTime()).send();
        if (mWaterfall != null) {
            AdRequest.AdResponseData adResponseData = new AdRequest.AdResponseData(result);
            mWaterfall.onAdLoaded(adResponseData);
        }
        // Clearing the flag here, not in cancel(), lets request() run again once an outcome has
        // been delivered.
        mIsRequesting = false;
    }

    void notifyFail(StrategyData.SpaceConfig config, String msg) {
        Logger.debug("DistributionStrategy callFail ");
        AdErrorReport report = new AdErrorReport(spaceInfo.getAdSpaceId(), config.spaceId, config.appKey, config.placeId,
                spaceInfo.getRequestId(), 2, spaceInfo.getAdIndex(), null == mConfig ? null : mConfig.testIds);
        report.setResult(mSequence, mRequestTime, 1, msg, TimeUtils.now() - spaceInfo.getRequestTime()).send();
        if (mWaterfall != null) {
            // Every failure reaches the container with the same code and the joined error
            // messages.
            mWaterfall.onAdError(11040001, msg);
        }
        mIsRequesting = false;
    }

    // region callback
    @Override
    public synchronized void onRequestSuccess(StrategyData.SpaceConfig config, BaseStrategy.Bid bid, int position) {
        // Null after cancel(), so late results are dropped without being counted.
        if (mWaterfall == null) {
            return;
        }
        Logger.debug("DistributionStrategy onRequestSuccess " + "spaceId: " + config.spaceId + " ,finish_sign: " + mConfig.finishSign +
                " ,position: " + position + "" + bid.cpm);
        mFinishCount++;
        // finishSign 1: the first success wins at once and pending tasks are dropped.
        if (mConfig.finishSign == 1) {
            notifySuccess(config, (T) bid.ad);
            cancel();
            return;
        } else if (mConfig.finishSign == 3) {
            if (maxCpmPos == -1 || maxCpm < bid.cpm) {
                maxCpm = bid.cpm;
                maxCpmPos = position;
                bestSpace = config;
            }
            Logger.debug("DistributionStrategy " + "cpm maxCpm: " + maxCpm + " ,maxCpmPosition: " + maxCpmPos);
        } else if (mConfig.finishSign == 2) {
            Logger.debug("DistributionStrategy " + "priority maxPriority: " + mPriorities.peek());
            // finishSign 2: a success from the head of mPriorities cannot be beaten, so it is
            // delivered at once. Example: positions 1 and 2 are scheduled, position 1 fails and is
            // removed, then position 2 succeeds and wins immediately.
            if (mPriorities.peek() == position) {
                notifySuccess(config, (T) bid.ad);
                cancel();
                return;
            } else {
                // Otherwise the lowest position number seen so far is kept. Tasks not yet started
                // are dropped and counted as finished, so the wait covers only positions already
                // running.
                if (maxPriorityPos == -1 || position < maxPriorityPos) {
                    maxPriorityPos = position;
                    bestSpace = config;
                }
                clearTasks(true);
                Logger.debug("DistributionStrategy " + "maxPriorityPosition: " + maxPriorityPos);
            }
        }
        // Reached when no winner was fixed early; the bid is kept per position for finish().
        mAdsByPosResult.put(position, bid);
        checkFinished(config);
    }

    @Override
    public synchronized void onRequestFailed(StrategyData.SpaceConfig config, String msg, int position) {
        if (mWaterfall == null) {
            return;
        }
        mFinishCount++;
        mErrorCodeMsg.append(msg).append(",");
        // Removing the failed position lets the next scheduled position become the head that
        // onRequestSuccess checks.
        mPriorities.remove(Integer.valueOf(position));
        Logger.debug("DistributionStrategy onRequestFailed ");
        checkFinished(config);
    }

    /**
     * 处理各平台请求的结果
     */
    private synchronized void checkFinished(StrategyData.SpaceConfig config) {
        Logger.debug("DistributionStrategy handleResult " + "finishCount: " + mFinishCount + " ,mTaskCount: " + mTaskCount);
        // Example: two scheduled tasks; one success and one failure make 2 == 2, so the request
        // finishes.
        if (mFinishCount == mTaskCount) {
            finish(config);
        }
    }

    private synchronized void finish(StrategyData.SpaceConfig config) {
        // Messages were appended comma-terminated, so "a,b," becomes "a,b".
        if (mErrorCodeMsg.length() > 0) {
            mErrorCodeMsg.deleteCharAt(mErrorCodeMsg.length() - 1);
        }
        Logger.debug("DistributionStrategy finish " + "sign: " + mConfig.finishSign + " ,error: " + mErrorCodeMsg);
        // With finishSign 1, any success would already have ended the request, so reaching here
        // means none succeeded.
        if (mConfig.finishSign == 1) {
            notifyFail(config, mErrorCodeMsg.toString());
        } else {
            Logger.debug("DistributionStrategy finish " + "mAds size: " + mAdsByPosResult.size());
            if (mAdsByPosResult.size() == 0) {
                notifyFail(config, mErrorCodeMsg.toString());
            } else if (mConfig.finishSign == 2) {
                BaseStrategy.Bid bid = mAdsByPosResult.get(maxPriorityPos);
                notifySuccess(bestSpace, (T) bid.ad);
            } else if (mConfig.finishSign == 3) {
                BaseStrategy.Bid bid = mAdsByPosResult.get(maxCpmPos);
                notifySuccess(bestSpace, (T) bid.ad);
            }
        }
        cancel();
    }
    // endregion

    private void cancel() {
        Logger.debug("DistributionStrategy cancel ");
        // Pending tasks are dropped without counting, since the outcome is already decided;
        // running strategies are not stopped here.
        clearTasks(false);
        handler.removeCallbacks(timeoutTask);
        mWaterfall = null;
    }

    private synchronized void clearTasks(boolean needFinishCount) {
        Logger.debug("DistributionStrategy clearTask ");
        for (int i = 0; i < mStrategyTasks.size(); i++) {
            StrategyTask task = mStrategyTasks.get(i);
            handler.removeCallbacks(task);
            // Counting each dropped task lets mFinishCount still reach mTaskCount when those tasks
            // will never report.
            if (needFinishCount) {
                mFinishCount++;
            }
        }
        mStrategyTasks.clear();
    }

    /**
     * 加载广告超时后执行
     */
    private final class TimeoutTask implements Runnable {
        @Override
        public void run() {
            onTimeout();
        }
    }

    /**
     * 执行每个位置的请求任务
     */
    private final class StrategyTask implements Runnable {
        private ArrayList<StrategyData.SpaceConfig> strategies;
        private int position;
        private BaseStrategy<T> strategy;

        private StrategyTask(ArrayList<StrategyData.SpaceConfig> strategies, int position) {
            this.strategies = strategies;
            this.position = position;
        }

        @Override
        public void run() {
            // Takes the same lock as the callbacks, so moving the task between lists and starting
            // it happen atomically with result handling.
            synchronized (DistributionStrategy.this) {
                mStrategyTasks.remove(this);
                mRunningTasks.add(this);
                Logger.debug("DistributionStrategy execute strategyTask position: " + position);
                // The strategy is kept on the task so onTimeout can reach it.
                this.strategy = createStrategy(strategies, position);

                if (strategy != null) {
                    strategy.start(spaceInfo, DistributionStrategy.this, mActivity, mVideoOption,
                            adViewListenerRef.get(), adUnifiedListenerRef.get());
                }
            }
        }

        /**
         * 根据参数创建不同的策略，策略列表为空时返回null
         */
        private BaseStrategy<T> createStrategy(ArrayList<StrategyData.SpaceConfig> strategies, int pos) {
            if (strategies.size() == 0) {
                return null;
            }
            // The first config's enabled flag picks the strategy type for the whole position.
            if (strategies.get(0).enabled) {
                return new PriorityStrategy<>(strategies, pos);
            }
            return new MaxStrategy<>(strategies, pos);
        }
    }
}
