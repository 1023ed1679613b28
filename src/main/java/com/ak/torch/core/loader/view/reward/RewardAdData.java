package com.ak.torch.core.loader.view.reward;

import com.ak.torch.base.ad.PlatformRewardAd;
import com.ak.torch.base.listener.TorchAdRewardListener;
import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.core.ad.TorchRewardVideoAd;
import com.ak.worker.runner.TaskRunner;

/**
 * 一条激励视频广告的结果：广告数据、奖励监听和还没有人接收的事件
 * （状态 1 视频已缓存，2 视频出错）
 */
public final class RewardAdData {
    public PlatformRewardAd ad;

    /**
     * Created once in the constructor, so getRewardAd always returns the same wrapper.
     */
    private final TorchRewardVideoAd rewardAd;
    private TorchAdRewardListener listener;
    private TorchAdRewordLoaderListener<TorchRewardVideoAd> loaderListener;
    /**
     * Starts at 0. It becomes 1 or 2 only while no loader listener is attached; with 2, errorCode
     * and errorMsg hold the failure.
     */
    private int status;
    private int errorCode;
    private String errorMsg;

    public RewardAdData(PlatformRewardAd ad) {
        this.ad = ad;
        this.rewardAd = new TorchRewardVideoAd(this);
    }

    public TorchRewardVideoAd getRewardAd() {
        return rewardAd;
    }

    public TorchAdRewardListener getListener() {
        return listener;
    }

    public void setListener(TorchAdRewardListener listener) {
        this.listener = listener;
    }

    public synchronized void setState(int status) {
        this.status = status;
    }

    public synchronized int getStatus() {
        return status;
    }

    public synchronized void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public synchronized String getErrorMsg() {
        return errorMsg;
    }

    public synchronized int getErrorCode() {
        return errorCode;
    }

    /**
     * 之后的缓存结果直接交给加载监听
     */
    public synchronized void deliverTo(TorchAdRewordLoaderListener<TorchRewardVideoAd> listener) {
        // Results that arrived earlier stay in status. Only later results are posted to the
        // listener.
        this.loaderListener = listener;
    }

    /**
     * 视频缓存完成
     */
    public synchronized void onVideoCached() {
        // Holds the same lock as deliverTo, so each result is either posted or stored in status,
        // never both and never neither.
        if (loaderListener != null) {
            TaskRunner.post(new VideoCacheResultTask(loaderListener, rewardAd, 0, null));
        } else {
            status = 1;
        }
    }

    /**
     * 视频缓存失败
     */
    public synchronized void onVideoError(int code, String msg) {
        if (loaderListener != null) {
            // The failure is posted with its code and message; when stored instead, status 2 marks
            // it.
            TaskRunner.post(new VideoCacheResultTask(loaderListener, rewardAd, code, msg));
        } else {
            status = 2;
            errorCode = code;
            errorMsg = msg;
        }
    }
}
