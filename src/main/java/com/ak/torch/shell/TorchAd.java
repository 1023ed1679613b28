/*
 * Static entry point for the ad SDK: it cannot be instantiated, and every method is static.
 * initSdk parses the app key into SdkConfig, stores the log and test flags there, and then
 * initializes the Core singleton. The setters either write more global SdkConfig fields or forward
 * to Core, so the last call wins for the whole process. The get*Loader methods only construct a
 * loader for one ad format from the caller's space and listener, and several of them ignore the
 * Context they are given.
 */
package com.ak.torch.shell;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ak.base.log.Logger;
import com.ak.base.utils.DeviceInfo;
import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.listener.FileProviderAdapter;
import com.ak.torch.base.listener.OnAdProxyUrlListener;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.base.listener.TorchAdViewListener;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.base.util.AppKeyParser;
import com.ak.torch.base.util.InnerActionUtil;
import com.ak.torch.core.Core;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.ad.TorchRewardVideoAd;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.ad.TorchUnifiedNativeAd;
import com.ak.torch.core.builder.view.TorchRenderSplashLinkAdBuilder;
import com.ak.torch.core.builder.view.TorchRenderSplashLinkAdBuilderImpl;
import com.ak.torch.core.loader.express.ExpressAdLoaderImpl;
import com.ak.torch.core.loader.express.TorchExpressAdLoader;
import com.ak.torch.core.loader.nati.MultiSpaceAdLoader;
import com.ak.torch.core.loader.nati.TorchNativeAdLoader;
import com.ak.torch.core.loader.semi.SemiNativeAdLoaderImpl;
import com.ak.torch.core.loader.semi.TorchSemiNativeAdLoader;
import com.ak.torch.core.loader.splash.NativeSplashAdLoaderImpl;
import com.ak.torch.core.loader.splash.RenderSplashAdLoaderImpl;
import com.ak.torch.core.loader.splash.TorchNativeSplashAdLoader;
import com.ak.torch.core.loader.splash.TorchRenderSplashAdLoader;
import com.ak.torch.core.loader.unified.TorchUnifiedNativeAdLoader;
import com.ak.torch.core.loader.unified.UnifiedNativeAdLoaderImpl;
import com.ak.torch.core.loader.view.reward.RewardVideoLoader;
import com.ak.torch.core.loader.view.reward.TorchRewardVideoAdLoader;
import com.ak.torch.core.view.TorchCustomUI;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.shell.leave.LeaveAppListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告加载入口
 */
@SuppressWarnings("ALL")
public class TorchAd
{
    /**
     * The private constructor stops instances from being created, because all state lives in
     * SdkConfig and Core.
     */
    private TorchAd()
    {
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either input logs and returns before any
     * SdkConfig field is written or Core is touched. A failed call therefore leaves any earlier
     * configuration unchanged.
     */
    public static void initSdk(Context context, String appId, boolean log, boolean isTestAd)
    {
        if (TextUtils.isEmpty(appId))
        {
            Logger.info("\u521d\u59cb\u5316\u5931\u8d25\uff0cAppKey\u4e3a\u7a7a");
            return;
        }

        // Only the parsed secret is kept; the raw appId is not stored here.
        SdkConfig.appSecret = AppKeyParser.parse(appId);
        SdkConfig.debug = log;
        SdkConfig.testAd = isTestAd;
        // This goes through android.util.Log, so it prints whatever the log flag is.
        Log.d("TORCH", "initSdk isTestAd " + SdkConfig.testAd);
        // Core is initialized only after the secret and both flags have been assigned.
        Core.getInstance().init(context);
    }

    public static void customUI(TorchCustomUI style)
    {
        Core.getInstance().setCustomUI(style);
    }

    /**
     * Varargs are passed as the int array, so calling this with no arguments passes an empty array
     * rather than null.
     */
    public static void directDownloadNetworkType(int... types)
    {
        //定制直接下载网络类型
        Core.getInstance().setDirectDownloadNetworkTypes(types);
    }

    /**
     * 原生广告
     *
     * @param listener 广告数据返回监听
     */
    public static TorchNativeAdLoader getNativeAdLoader(Context context, TorchAdLoaderListener<List<TorchNativeAd>> listener, TorchAdSpace space)
    {
        // The context argument is unused; only the listener and space reach the loader.
        return new MultiSpaceAdLoader(listener, space);
    }

    /**
     * 半原生广告
     */
    public static TorchSemiNativeAdLoader getSemiNativeAdLoader(Context context, TorchAdLoaderListener<List<TorchSemiNativeAd>> listener, TorchAdSpace space)
    {
        // An Activity context is passed through, while any other Context, such as the Application,
        // gives the loader a null activity.
        if (context instanceof Activity)
            return new SemiNativeAdLoaderImpl((Activity) context, listener, space);
        else
            return new SemiNativeAdLoaderImpl(null, listener, space);
    }

    /**
     * 聚合广告
     */
    public static TorchUnifiedNativeAdLoader getUnifiedNativeAdLoader(Activity activity, TorchAdLoaderListener<List<TorchUnifiedNativeAd>> listener, TorchAdSpace space)
    {
        return new UnifiedNativeAdLoaderImpl(activity, listener, space);
    }

    /**
     * 开屏广告 非模版
     */
    public static TorchNativeSplashAdLoader getNativeSplashAd(Context context, TorchAdSpace space, TorchAdLoaderListener<TorchNativeSplashAd> listener)
    {
        // The context is not passed on; the loader gets only the space and the listener.
        return new NativeSplashAdLoaderImpl(space, listener);
    }

    /**
     * 开屏广告 模版
     */
    public static TorchRenderSplashAdLoader getRenderSplashAdLoader(Activity activity, TorchAdSpace space, TorchAdViewLoaderListener listener)
    {
        return new RenderSplashAdLoaderImpl(activity, space, listener);
    }

    /**
     * 关联广告
     */
    public static TorchRenderSplashLinkAdBuilder getRenderSplashLinkedAdLoader(TorchAdSpace space, TorchAdViewListener listener)
    {
        // A NullPointerException from the builder's constructor is replaced by a new one with the
        // message "No Ad", and the original exception is not attached as its cause.
        try
        {
            return new TorchRenderSplashLinkAdBuilderImpl(space, listener);
        } catch (NullPointerException e)
        {
            throw new NullPointerException("No Ad");
        }
    }

    public static TorchRewardVideoAdLoader getRewardVideoAdLoader(Activity activity, TorchAdSpace space, TorchAdRewordLoaderListener<TorchRewardVideoAd> listener)
    {
        return new RewardVideoLoader(activity, space, listener);
    }

    /**
     * 模版广告
     * 含模版高宽
     */
    public static TorchExpressAdLoader getExpressAdLoader(Activity activity, TorchAdSpace space, ExpressAdSize adSize, TorchAdLoaderListener<List<TorchExpressAd>> listener)
    {
        return new ExpressAdLoaderImpl(activity, space, adSize, listener);
    }

    /**
     * 兼容apk交互
     */
    public static void setFileProviderAdapter(FileProviderAdapter adapter)
    {
        // This sets one global adapter, and a later call replaces it.
        SdkConfig.fileProviderAdapter = adapter;
    }

    /**
     * This whole-array form is stored in cachedArray, apart from the per-space objects that the
     * overload below puts into adConfigs.
     */
    @Deprecated
    public static void setMockStrategy(JSONArray strategyArray)
    {
        SdkConfig.cachedArray = strategyArray;
    }

    /**
     * Strategies are stored under adSpaceId, so each ad space can carry its own object.
     */
    public static void setMockStrategy(String adSpaceId, JSONObject objStrategy)
    {
        SdkConfig.adConfigs.put(adSpaceId, objStrategy);
    }

    public static void setSecure(boolean bSecure)
    {
        SdkConfig.secure = bSecure;
    }

    public static void setIsOpenDownloadNotification(boolean isOpenDownloadNotification)
    {
        SdkConfig.allowDownload = isOpenDownloadNotification;
    }

    public static void setAccurateShieldLevel(int type)
    {
        SdkConfig.accurateShieldLevel = type;
    }

    /**
     * 是否返回最终跳转url
     */
    public static void setOnAdProxyUrlListener(OnAdProxyUrlListener onAdProxyUrlListener)
    {
        SdkConfig.adProxyUrlListener = onAdProxyUrlListener;
    }

    public static InnerActionUtil getInnerActionUtil(String proxyUrl)
    {
        return Core.getInstance().getInnerActionUtil(proxyUrl);
    }

    /**
     * The flag is stored as 1 for true and 2 for false, not as 0 and 1.
     */
    public static void setLockScreenDisplay(boolean lockScreenDisplay)
    {
        if (lockScreenDisplay)
            SdkConfig.lockScreenDisplay = 1;
        else
            SdkConfig.lockScreenDisplay = 2;
    }

    /**
     * The context is ignored; only the channel string reaches Core.
     */
    public static void setChannel(Context context, String to)
    {
        Core.getInstance().setChannel(to);
    }

    /**
     * 设置离开应用监听
     */
    public static void setLeaveAppListener(Context context, LeaveAppListener leaveAppListener)
    {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new LeaveAppListenerAdapter(leaveAppListener));
    }

    /**
     * The value is handed unchanged to DeviceInfo.setUniqueId.
     */
    public static void setM2(String m2)
    {
        DeviceInfo.setUniqueId(m2);
    }

    /**
     * These are deprecated constants; apart from -1, each is a distinct power of two (1, 2, 4, 8,
     * 16).
     */
    @Deprecated
    public static final int TYPE_ERROR = -1;
    @Deprecated
    public static final int TYPE_INNER = 1;
    @Deprecated
    public static final int TYPE_DOWNLOAD = 2;
    @Deprecated
    public static final int TYPE_OUTER = 4;
    @Deprecated
    public static final int TYPE_DEEPLINK = 8;
    @Deprecated
    public static final int TYPE_OPEN = 16;
}
