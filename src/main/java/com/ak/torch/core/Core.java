package com.ak.torch.core;

import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.base.utils.DeviceFingerprint;
import com.ak.base.utils.LocationHelper;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.module.ModuleLoader;
import com.ak.torch.core.dispatch.AdDispatcher;
import com.ak.torch.base.util.InnerActionUtil;
import com.ak.torch.common.bridge.ActivityBridge;
import com.ak.torch.core.logupload.LogReuploadTask;
import com.ak.torch.core.loader.view.reward.RewardVideoActivity;
import com.ak.torch.core.view.TorchCustomUI;
import com.ak.torch.landingpage.LandingPageActionHandler;
import com.ak.torch.landingpage.LandingPageBridge;
import com.ak.torch.plak.AKApiModule;

/**
 * sdk 核心：初始化和全局设置
 */
public final class Core {
    /**
     * Created eagerly; every caller shares this one instance, so customUI and networkTypes are
     * process-wide.
     */
    private static final Core instance = new Core();

    private TorchCustomUI customUI;
    // 允许直接下载的网络类型
    private int[] networkTypes;

    public static Core getInstance() {
        return instance;
    }

    /**
     * 初始化：上下文、日志开关、定位、设备指纹，并注册 API 平台模块
     */
    public final void init(Context context) {
        AppUtils.init(context);
        // Both logger switches take the value SdkConfig.debug has at this call, so set debug
        // before init for it to take effect.
        Logger.configure(SdkConfig.debug, SdkConfig.debug);
        LocationHelper.addProvider(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER);
        DeviceFingerprint.initFingerprint();
        ModuleLoader.register(new AKApiModule());
        LogReuploadTask.schedule();
    }

    /**
     * 是否已设置 AppKey
     */
    public final boolean isInitialized() {
        // True only when SdkConfig.appSecret is non-null and non-empty; TextUtils.isEmpty treats
        // null as empty.
        return !TextUtils.isEmpty(SdkConfig.appSecret);
    }

    public final void setCustomUI(TorchCustomUI customUI) {
        this.customUI = customUI;
    }

    public final TorchCustomUI getCustomUI() {
        return customUI;
    }

    public final void setDirectDownloadNetworkTypes(int... types) {
        // Keeps the array itself, not a copy. A call with no arguments stores an empty array.
        this.networkTypes = types;
    }

    /**
     * Null until setDirectDownloadNetworkTypes has been called.
     */
    public final int[] getNetworkTypes() {
        return networkTypes;
    }

    /**
     * 渠道，随广告请求上报(appchannel)
     */
    public final void setChannel(String channel) {
        // The channel is stored in SdkConfig.appId.
        SdkConfig.appId = channel;
    }

    /**
     * 下载命令（DownloadUtils、半原生 changeDownloadStatus）：100 设置监听，101 任务列表，21/22/23 开始、暂停、取消
     */
    public final Object handleDownloadAction(Object... args) {
        // Arguments pass through unchanged under key 106001; the bridge's result is returned as
        // is.
        return AdDispatcher.getInstance().invoke(106001, args);
    }

    /**
     * 开发者上报的下载事件（DownloadUtils）：1-6 下载安装各阶段，24 安装文件
     */
    public final Object handleDownloadEvent(Object... args) {
        return AdDispatcher.getInstance().invoke(106002, args);
    }

    /**
     * 媒体自己的 WebView 打开广告落地页时用的行为处理
     *
     * @param key 广告缓存的 key
     */
    public final InnerActionUtil getInnerActionUtil(String key) {
        // Builds a new handler on every call, bound to the given cache key.
        return new LandingPageActionHandler(key);
    }

    /**
     * TorchActivity 按 intent 的 type 取它承载的页面：1 落地页，2 激励视频
     */
    public final ActivityBridge getActivityBridge(int type) {
        // Each call builds a new bridge. Any other type returns null, so callers must handle a
        // null bridge.
        switch (type) {
            case 1:
                return new LandingPageBridge();
            case RewardVideoActivity.TYPE:
                return new RewardVideoActivity();
            default:
                return null;
        }
    }
}
