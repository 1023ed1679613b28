/*
 * Loads express ads for one ad space. loadAds checks SDK initialization and the readiness recorded
 * at construction, then builds request params and passes them, with any test overrides, to an
 * ExpressAdRequest that reports back through the listener. An initialization failure is reported
 * on the main thread, and an invalid ad space through TaskRunner.
 */
package com.ak.torch.core.loader.express;

import android.app.Activity;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.worker.runner.TaskRunner;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.shell.base.TorchAdSpace;

import java.util.List;

public final class ExpressAdLoaderImpl implements TorchExpressAdLoader {

    private Activity activity;
    /**
     * Package-private so AdSpaceFailCallable and ExpressAdRequest can read it when delivering
     * results.
     */
    TorchAdLoaderListener<List<TorchExpressAd>> listener;
    private TorchAdSpace adSpace;
    private boolean ready = false;
    private ExpressAdSize adSize;

    private int testAdNum;
    private int testAdType;
    private String testAdSize;

    public ExpressAdLoaderImpl(Activity activity, TorchAdSpace adSpace, ExpressAdSize adSize, TorchAdLoaderListener<List<TorchExpressAd>> listener) {
        this.activity = activity;
        this.adSpace = adSpace;
        this.listener = listener;
        this.adSize = adSize;

        // Readiness is captured once here; later changes in the ad space are not seen by loadAds.
        checkReady(adSpace);
    }

    private void checkReady(TorchAdSpace... adSpace) {
        for (int i = 0; i <= 0; i++) {
            if (adSpace[i] == null || !adSpace[i].isReady()) {
                ready = false;
                return;
            }
        }
        ready = true;
    }

    @Override
    public final void loadAds() {
        if (!Core.getInstance().isInitialized()) {
            Logger.info("初始化失败，AppKey为空");
            AppUtils.runOnMain(new InitFailedNotifier(this));
            return;
        }

        if (!ready) {
            Logger.info("请求失败，TorchAdSpace不合法");
            TaskRunner.post(new AdSpaceFailCallable(this));
            return;
        }

        AdRequestParams params = new AdRequestParams(3);
        params.setAdSpace(adSpace);
        params.setAdIndex(14);
        params.setExpressSize(adSize);

        // Test values are read here, so the setters must run before loadAds to take effect; unset
        // ints are 0 and the size is null.
        new ExpressAdRequest(this, params, activity).setAdNum(testAdNum).
                setAdType(testAdType).setAdSize(testAdSize).load();
    }

    @Override
    public final void destroy() {
    }

    @Override
    public final void setTestAdNum(int testAdNum) {
        this.testAdNum = testAdNum;
    }

    @Override
    public final void setTestAdType(int testAdType) {
        this.testAdType = testAdType;
    }

    @Override
    public final void setTestAdSize(String testAdSize) {
        this.testAdSize = testAdSize;
    }
}
