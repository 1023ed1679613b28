package com.ak.torch.core.strategy;

import android.app.Activity;

import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.listener.TorchAdUnifiedEventListener;
import com.ak.torch.base.listener.TorchAdViewListener;
import com.ak.torch.core.loader.TorchVideoOption;

public interface StrategyContract {

    /**
     * 一个位置上的请求策略
     */
    interface AdStrategy<T> {

        /**
         * Issues the position's requests and reports the result to p; onTimeout may follow and
         * ends the position with whatever has returned.
         */
        void start(AdRequestParams spaceInfo, StrategyCallback p, Activity activity, TorchVideoOption option,
                   TorchAdViewListener adViewListener, TorchAdUnifiedEventListener unifiedEventListener);

        /**
         * 超时后用已有的结果结束
         */
        void onTimeout();
    }
}
