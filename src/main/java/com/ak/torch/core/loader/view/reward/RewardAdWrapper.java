package com.ak.torch.core.loader.view.reward;

import android.app.Activity;
import android.content.Intent;

import com.ak.torch.base.ad.AdData;
import com.ak.torch.base.ad.PlatformRewardAd;
import com.ak.torch.core.ad.TorchNativeAd;

/**
 * 平台返回的激励视频广告：原生广告、展示方向和页面事件的接收方
 */
public final class RewardAdWrapper implements PlatformRewardAd {
    public final TorchNativeAd ad;
    private final int orientation;
    private final RewardAdListener listener;

    /**
     * @param orientation 展示方向，1 竖屏，其他横屏
     */
    public RewardAdWrapper(TorchNativeAd ad, int orientation, RewardAdListener listener) {
        this.ad = ad;
        this.orientation = orientation;
        this.listener = listener;
    }

    /**
     * Returns the ecpm of the adapter's tk bean.
     */
    @Override
    public final int getZjs() {
        return ad.getINativeAdapter().getTkBean().getEcpm();
    }

    @Override
    public final AdData getAdapter() {
        return ad.getINativeAdapter();
    }

    public final boolean isReady() {
        return listener.isReadyImpl();
    }

    /**
     * 由 TorchActivity 打开激励视频页，页面事件交给 listener
     */
    public final void show(Activity activity) {
        // Set before the page starts so the page finds this listener. A later show replaces it for
        // every page.
        RewardVideoActivity.instance = listener;
        // The activity is opened by class name, so it must be declared in the app's manifest. The
        // extras carry the page type, the ad's JSON and the orientation.
        Intent intent = new Intent().setClassName(activity, "com.ak.torch.shell.landingpage.TorchActivity")
                .putExtra("type", RewardVideoActivity.TYPE)
                .putExtra("content", ad.getINativeAdapter().getTkBean().getJson(false).toString())
                .putExtra("o", orientation);
        activity.startActivity(intent);
    }

    public final void release() {
        listener.onRelease();
    }
}
