/*
 * Base for one reward-ad load. It builds a request id and, if the subclass asks for one, a default
 * native adapter, then relays the platform ad's lifecycle. Load results go once to the AdRequest
 * callback through dispatchSuccess or dispatchError. Later events (reward, show, click, video,
 * close, and errors after success) go to the adapter for tracking and to tasks posted through
 * TaskRunner or AppUtils.runOnMain. onBeanLoaded must fill rewardData before dispatchSuccess,
 * onRewarded or a post-success error, since those read it.
 */
package com.ak.torch.core.loader.view.reward;

import android.app.Activity;
import android.os.Looper;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.ad.PlatformRewardAd;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.bean.NativeAdMaterial;
import com.ak.torch.base.listener.TorchAdRewardListener;
import com.ak.torch.core.adapter.DefNativeAdAdapterImpl;
import com.ak.torch.core.cache2.AdTools;
import com.ak.torch.core.request2.AdLoader;
import com.ak.torch.core.request2.AdRequest;
import com.ak.worker.runner.TaskRunner;

import java.lang.ref.WeakReference;

@SuppressWarnings("Duplicates")
public abstract class AbstractRewardAd implements AdLoader {
    public AdRequest<RewardAdData> callback;
    public AdRequestParams adInfo;

    protected RewardAdData rewardData;
    protected DefNativeAdAdapterImpl tkAdapter = null;
    protected boolean rewarded = false;
    protected boolean shown = false;
    /**
     * Set by dispatchSuccess; after that, dispatchError routes errors to the reward data instead
     * of the load callback.
     */
    private boolean resultSent = false;
    /**
     * Stays at -9998 until an error arrives after success, which is the case checkError tests for.
     */
    int errorCode = -9998;
    protected WeakReference<Activity> activityRef;
    protected String requestId;
    public TorchAdRewardListener rewardListener;
    private AdInfo tkBean;

    public AbstractRewardAd(AdRequestParams adInfo, Activity activity, AdRequest<RewardAdData> callback) {
        this.adInfo = adInfo;
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;

        requestId = AdTools.buildKey(adInfo.getStrategyType(), TimeUtils.now() + "", -1);

        // buildDefNativeAdapter is called from this superclass constructor, so subclass field
        // initializers have not run yet when it executes.
        if (buildDefNativeAdapter()) {
            AdInfo tkBean = AdInfo.fromRequest(this.adInfo);
            tkBean.setSortOrder(0);
            tkBean.setReqId(requestId);
            NativeAdMaterial material = new NativeAdMaterial();
            tkBean.setMaterial(material);
            tkBean.setTestIdArray(this.adInfo.getSourceArray());

            this.tkBean = tkBean;
            tkAdapter = new DefNativeAdAdapterImpl(adInfo.getSpaceConfig(), this.tkBean, 0);
        }
    }

    public AdInfo getTkBean() {
        return tkBean;
    }

    protected abstract boolean buildDefNativeAdapter();


    /**
     * 发送广告请求结果给回调监听器
     */
    public final void dispatchSuccess() {
        resultSent = true;
        AdRequest.AdResponseData responseData = new AdRequest.AdResponseData<>(rewardData);
        // Off the main thread the callback runs inline; on the main thread the response is wrapped
        // in a task and handed to TaskRunner.execute instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            TaskRunner.execute(new ResultDispatchTask(this, responseData));
        } else {
            callback.onAdLoaded(responseData);
        }
    }

    /**
     * 平台广告加载完成后的处理：主线程上转到后台执行
     */
    public final void handleLoaded(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            TaskRunner.execute(task);
        } else {
            task.run();
        }
    }

    /**
     * 用来获取回调用户的数据
     *
     * @param adData 为了获取展示用的url
     */
    public final void onBeanLoaded(PlatformRewardAd adData) {
        rewardData = new RewardAdData(adData);

        // Copies the platform ad's getZjs value into the adapter bean's ecpm; without an adapter
        // only rewardData is set.
        if (tkAdapter != null) {
            tkAdapter.getTkBean().setEcpm(adData.getZjs());
        }
    }

    /**
     * 发送广告请求错误码给回调监听器
     *
     * @param errCode 错误码
     * @param errMsg  错误消息
     */
    protected final void dispatchError(int errCode, String errMsg) {
        // After success, the error goes through the reward data's listener if one is attached.
        // Otherwise it is stored as state 2 with its message, so it can be read later.
        if (resultSent) {
            errorCode = errCode;
            if (rewardData.getListener() != null) {
                TaskRunner.post(new ErrorDispatchTask(this, errMsg));
            } else {
                rewardData.setState(2);
                rewardData.setErrorMsg(errMsg);
            }
        } else {
            // Before success, the error goes to the load callback: inline off the main thread, or
            // through a task from the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                TaskRunner.execute(new ErrorMainTask(this, errCode, errMsg));
            } else {
                callback.onAdError(errCode, errMsg);
            }
        }
    }

    public boolean checkError() {
        return errorCode != -9998;
    }

    /**
     * 判断广告是否准备好了
     */
    public abstract boolean isReadyImpl();

    /**
     * 记录发放奖励
     */
    protected final void onRewarded() {
        rewarded = true;
        // With no listener attached yet, the reward is recorded as state 1 on the data instead of
        // being dropped.
        if (rewardData.getListener() != null) {
            TaskRunner.post(new RewardTask(this));
        } else {
            rewardData.setState(1);
        }
    }

    /**
     * 回调显示
     */
    protected final void onShown() {
        shown = true;

        if (tkAdapter != null) {
            tkAdapter.onAdShowed(null, false, 0);
        }

        AppUtils.runOnMain(new ShownTask(this));
    }

    /**
     * 回调广告被点击
     */
    public final void onClicked() {
        if (tkAdapter != null) {
            // The activity is held weakly. If it has been collected, the adapter click is skipped,
            // but the click callback below still runs.
            if (activityRef.get() != null) {
                tkAdapter.setClickTkFrom(0);
                tkAdapter.onAdClick(activityRef.get(), null);
            } else {
                Logger.debug("Activity 被销毁");
            }
        }


        AppUtils.runOnMain(new ClickTask(this));
    }

    /**
     * 视频开始
     */
    protected final void onVideoStarted() {
        if (tkAdapter != null) {
            //开始播放视频
            tkAdapter.onVideoChanged(81, 0, 0);
        }
    }

    /**
     * 播放结束
     */
    protected final void onVideoFinished() {
        if (tkAdapter != null) {
            //视频播放完成
            tkAdapter.onVideoChanged(85, 0, 0);
        }

        AppUtils.runOnMain(new VideoFinishTask(this));
    }

    /**
     * 回调广告被关闭
     */
    protected final void onClosed() {
        if (tkAdapter != null) {
            tkAdapter.onAdClosed(0);
        }

        AppUtils.runOnMain(new CloseTask(this));
    }

    protected final void onCleanup() {
        AppUtils.runOnMain(new CleanupTask(this));
    }
}
