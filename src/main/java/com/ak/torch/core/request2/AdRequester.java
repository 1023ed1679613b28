/*
 * Starts an ad request for one space configuration and turns its outcome into a report upload and
 * a callback. requestAd prepares params with a strategy, space config and start time, then hands
 * them to AdDispatcher with a callback object chosen by the ad index. onRequestAdSuccess filters
 * out disliked ads, gets an average cpm from averageCpm and builds upload data with
 * buildAdResJson. reportFailure uploads errors and calls onFailed. Both helpers subtract the
 * request time set in requestAd from now to report elapsed time.
 */
package com.ak.torch.core.request2;

import android.app.Activity;

import com.ak.base.log.Logger;
import com.ak.base.utils.JsonUtils;
import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.bean.AdStrategy;
import com.ak.torch.base.listener.TorchAdUnifiedEventListener;
import com.ak.torch.base.listener.TorchAdViewListener;
import com.ak.torch.base.strategy.StrategyData.SpaceConfig;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.ad.TorchUnifiedNativeAd;
import com.ak.torch.core.dislike.DislikeFilter;
import com.ak.torch.core.dispatch.AdDispatcher;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.loader.view.reward.RewardAdData;
import com.ak.torch.core.report.AdErrorReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdRequester {

    public void requestAd(final SpaceConfig spaceConfig, final AdRequestParams adRequestParams, final AdRequestCallback adRequestCallback, final Activity activity, final TorchVideoOption videoOption, final TorchAdViewListener viewListener, final TorchAdUnifiedEventListener unifiedListener) {
        // The short form sends ad number 0, ad type 0 and an empty size.
        this.requestAd(spaceConfig, adRequestParams, adRequestCallback, activity, videoOption, viewListener, unifiedListener, 0, 0, "");
    }

    public void requestAd(final SpaceConfig spaceConfig, final AdRequestParams adRequestParams, final AdRequestCallback adRequestCallback, final Activity activity, final TorchVideoOption videoOption, final TorchAdViewListener viewListener, final TorchAdUnifiedEventListener unifiedListener, final int adNum, final int adType, final String adSize) {
        Logger.debug("TorchAdRequester requestAd plid:" + spaceConfig.placeId + " ,plSpaceId: " + spaceConfig.spaceId + " ,displayType: " + adRequestParams.getAdIndex());
        // The strategy, space config and request time below are set on the object copy returns,
        // and that object is what each callback is given.
        AdRequestParams requestParams = adRequestParams.copy();
        final AdStrategy strategy = new AdStrategy();
        strategy.setAppKey(spaceConfig.appKey);
        strategy.setPlaceId(spaceConfig.placeId);
        strategy.setSpaceId(spaceConfig.spaceId);
        strategy.setAdCount(spaceConfig.adCount);
        requestParams.setStrategy(strategy);
        requestParams.setSpaceConfig(spaceConfig);
        requestParams.setRequestTime(TimeUtils.now());
        // Each ad index has its own dispatch code, callback class and argument order. An index not
        // listed here dispatches nothing, so no callback fires. Only index 6 uses the return
        // value, casting it to AdLoader and calling request.
        if (requestParams.getAdIndex() == 5) {
            AdDispatcher.getInstance().invoke(102010, requestParams, 0, new SplashRequestCallback(this, spaceConfig, requestParams, adRequestCallback), adNum, adType, adSize);
        } else if (requestParams.getAdIndex() == 4) {
            AdDispatcher.getInstance().invoke(102008, requestParams, new NativeRequestCallback(this, spaceConfig, requestParams, adRequestCallback), adNum, adType, adSize);
        } else if (requestParams.getAdIndex() == 3) {
            AdDispatcher.getInstance().invoke(102017, requestParams, activity, new RewardRequestCallback(this, spaceConfig, requestParams, adRequestCallback), adNum, adType, adSize);
        } else if (requestParams.getAdIndex() == 11) {
            AdDispatcher.getInstance().invoke(102019, activity, requestParams, new SemiNativeRequestCallback(this, spaceConfig, requestParams, adRequestCallback), videoOption, adNum, adType, adSize);
        } else if (requestParams.getAdIndex() == 15) {
            AdDispatcher.getInstance().invoke(102020, activity, requestParams, new UnifiedRequestCallback(this, spaceConfig, requestParams, adRequestCallback), videoOption, unifiedListener, adNum, adType, adSize);
        } else if (requestParams.getAdIndex() == 14) {
            AdDispatcher.getInstance().invoke(102018, activity, requestParams, new ExpressRequestCallback(this, spaceConfig, requestParams, adRequestCallback), adNum, adType, adSize);
        } else if (requestParams.getAdIndex() == 6) {
            ((AdLoader) AdDispatcher.getInstance().invoke(102009, requestParams, activity, new RenderSplashRequestCallback(this, spaceConfig, requestParams, adRequestCallback), viewListener, adNum, adType, adSize)).request();
        }
    }

    /**
     * Returns -1 for an empty list. Otherwise it sorts the list in place with AdSortComparator and
     * averages, by integer division, the first min(size, sliceCount) entries that are not -1. It
     * returns -1 if none of them count. For example, with sliceCount 3 and sorted entries 500,
     * 300, -1, 200, the window is 500, 300, -1, giving 800 / 2 = 400. A sliceCount of 0 or less
     * also yields -1.
     */
    static int averageCpm(List<Integer> adInfoList, int sliceCount) {
        if (adInfoList.size() == 0) {
            return -1;
        }
        if (adInfoList.size() != 0) {
            Logger.debug("TorchAdRequester  sortAds");
            Collections.sort(adInfoList, new AdSortComparator());
        }
        int count = adInfoList.size();
        if (count >= sliceCount) {
            count = sliceCount;
        }

        // From here sliceCount counts only the entries that actually went into the sum.
        sliceCount = 0;
        int ecpm = 0;
        for (int i = 0; i < count; i++) {
            if (adInfoList.get(i) != -1) {
                ecpm += adInfoList.get(i);
                sliceCount++;
            }
        }

        if (sliceCount > 0) {
            ecpm /= sliceCount;
        }else {
            ecpm = -1;
        }
        return ecpm;
    }

    static void reportFailure(SpaceConfig spaceConfig, int errCode, String errMsg, AdRequestParams adRequestParams, AdRequestCallback adRequestCallback) {
        Logger.debug("TorchAdRequester onRequestFailed plid:" + adRequestParams.getStrategyType() + "   adspaceid:" + adRequestParams.getStrategy().getSpaceId() + "    errCode:" + errCode + "  errMsg:" + errMsg);
        Logger.debug("TorchAdRequester uploadFail " + errCode);
        // These four codes skip the upload, but the callback below is still told of the failure.
        if (errCode != 30030001 && errCode != 30030004 && errCode != 30030002 && errCode != 30030003) {
            (new AdErrorReport(adRequestParams.getAdSpaceId(), adRequestParams.getStrategy().getSpaceId(), adRequestParams.getStrategy().getAppKey(), adRequestParams.getStrategyType(), adRequestParams.getRequestId(), 0, adRequestParams.getAdIndex(), adRequestParams.getSourceArray())).setRequestResult(adRequestParams.getConfig().getPlatform(), adRequestParams.getAdNumLimited(100), 0, 1, errCode, errMsg, TimeUtils.now() - adRequestParams.getRequestTime(), adRequestParams.getConfig().getExtraInfo()).setReportType(0).send();
        }

        // Runs for every failure, after any upload.
        adRequestCallback.onFailed(spaceConfig, adRequestParams, errCode, errMsg);
    }

    /**
     * Copies selected creative fields, plus ecpm, click url, extension info and priority, into a
     * new object for the success upload.
     */
    static JSONObject buildAdResJson(AdInfo info) {
        JSONObject json = new JSONObject();

        try {
            JSONObject adContent = info.getJson(false);
            JsonUtils.put(json, "logo", adContent.opt("logo"));
            JsonUtils.put(json, "title", adContent.opt("title"));
            JsonUtils.put(json, "desc", adContent.opt("desc"));
            JsonUtils.put(json, "contentimg", adContent.opt("contentimg"));
            JsonUtils.put(json, "btntext", adContent.opt("btntext"));
            JsonUtils.put(json, "ext_text", adContent.opt("ext_text"));
            JsonUtils.put(json, "w", adContent.opt("w"));
            JsonUtils.put(json, "h", adContent.opt("h"));
            JsonUtils.put(json, "plid", adContent.opt("plid"));
            JsonUtils.put(json, "video", adContent.opt("video"));
            JsonUtils.put(json, "ecpm", info.getEcpm());
            JsonUtils.put(json, "deep_link", info.getClickUrl());
            JsonUtils.put(json, "app_pkg", info.getExtInfo().packageName);
            JsonUtils.put(json, "app_name", info.getExtInfo().appName);
            JsonUtils.put(json, "path", info.getExtInfo().path);
            JsonUtils.put(json, "clktype", info.getPriority());
            // imgs goes last because getJSONArray throws if the key is missing or is not an array,
            // and the catch still returns the fields already put. Any other exception, such as a
            // null extension info, likewise returns only what was put before it.
            JsonUtils.put(json, "imgs", adContent.getJSONArray("imgs"));
        } catch (Exception e) {
            Logger.debug("getAdResObj :" + e);
        }

        return json;
    }

    /**
     * Drops disliked ads, works out the cpm, uploads the result and hands the ads to the callback.
     */
    static void onRequestAdSuccess(SpaceConfig spaceConfig, AdRequest.AdResponseData result, AdRequestParams adRequestParams, AdRequestCallback adRequestCallback) {
        Logger.debug("TorchAdRequester onRequestAdSuccess " + result);
        // An empty list fails at once. A null or non-list result carries on and may match none of
        // the branches below.
        if (result.data instanceof List && ((List) result.data).isEmpty()) {
            reportFailure(spaceConfig, 11000005, "广告数据为空", adRequestParams, adRequestCallback);
            return;
        }
        List<Integer> cpmList = new ArrayList<>();
        JSONArray adResArray = new JSONArray();
        // Each list branch checks only the type of the first element, then casts every element to
        // that type. Kept ads add their cpm to cpmList and their json to adResArray in the same
        // pass, so both cover only ads the DislikeFilter lets through.
        if (adRequestParams.getAdIndex() == 4 && result.data instanceof List && ((List) result.data).get(0) instanceof TorchNativeAd) {
            List ads = (List) result.data;
            List keptAds = new ArrayList<>();
            for (int i = 0; i < ads.size(); i++) {
                TorchNativeAd ad = (TorchNativeAd) ads.get(i);
                AdInfo tkBean = ad.getINativeAdapter().getTkBean();
                if (!DislikeFilter.getInstance().shouldFilter(tkBean.getText(), tkBean.getAdFormat(), tkBean.getSpaceId(), tkBean.getPriority())) {
                    keptAds.add(ad);
                    cpmList.add(ad.getINativeAdapter().getTkBean().getEcpm());
                    adResArray.put(buildAdResJson(ad.getINativeAdapter().getTkBean()));
                }
            }
            // If every ad was filtered out, the request is reported as failed rather than
            // succeeding with an empty list.
            if (keptAds.size() == 0) {
                reportFailure(spaceConfig, 11040005, "all ads are disliked.", adRequestParams, adRequestCallback);
                return;
            }
            // The filtered list replaces the original data, so the reported count and the data
            // passed to onSuccess leave out disliked ads.
            result.data = keptAds;
        } else if (adRequestParams.getAdIndex() == 5 && result.data instanceof TorchNativeSplashAd) {
            TorchNativeSplashAd splashAd = (TorchNativeSplashAd) result.data;
            cpmList.add(splashAd.getINativeAdapter().getTkBean().getEcpm());
            adResArray.put(buildAdResJson(splashAd.getINativeAdapter().getTkBean()));
        } else if (adRequestParams.getAdIndex() == 3 && result.data instanceof RewardAdData) {
            RewardAdData rewardResult = (RewardAdData) result.data;
            // The reward cpm comes from getZjs on the ad, while the json comes from its adapter's
            // tk bean.
            cpmList.add(rewardResult.ad.getZjs());
            adResArray.put(buildAdResJson(rewardResult.ad.getAdapter().getTkBean()));
        } else if (adRequestParams.getAdIndex() == 11 && result.data instanceof List && ((List) result.data).get(0) instanceof TorchSemiNativeAd) {
            List ads = (List) result.data;
            List keptAds = new ArrayList<>();
            for (int i = 0; i < ads.size(); i++) {
                TorchSemiNativeAd ad = (TorchSemiNativeAd) ads.get(i);
                AdInfo tk = ad.getTk();
                if (!DislikeFilter.getInstance().shouldFilter(tk.getText(), tk.getAdFormat(), tk.getSpaceId(), tk.getPriority())) {
                    keptAds.add(ad);
                    cpmList.add(ad.getZjs());
                    adResArray.put(buildAdResJson(ad.getTk()));
                }
            }
            if (keptAds.size() == 0) {
                reportFailure(spaceConfig, 11040005, "all ads are disliked.", adRequestParams, adRequestCallback);
                return;
            }
            result.data = keptAds;
        } else if (adRequestParams.getAdIndex() == 15 && result.data instanceof List && ((List) result.data).get(0) instanceof TorchUnifiedNativeAd) {
            List ads = (List) result.data;
            List keptAds = new ArrayList<>();
            for (int i = 0; i < ads.size(); i++) {
                TorchUnifiedNativeAd ad = (TorchUnifiedNativeAd) ads.get(i);
                AdInfo tk = ad.getTk();
                if (!DislikeFilter.getInstance().shouldFilter(tk.getText(), tk.getAdFormat(), tk.getSpaceId(), tk.getPriority())) {
                    keptAds.add(ad);
                    cpmList.add(ad.getZjs());
                    adResArray.put(buildAdResJson(ad.getTk()));
                }
            }
            if (keptAds.size() == 0) {
                reportFailure(spaceConfig, 11040005, "all ads are disliked.", adRequestParams, adRequestCallback);
                return;
            }
            result.data = keptAds;
        } else if (adRequestParams.getAdIndex() == 14 && result.data instanceof List && ((List) result.data).get(0) instanceof TorchExpressAd) {
            List ads = (List) result.data;
            List keptAds = new ArrayList<>();
            for (int i = 0; i < ads.size(); i++) {
                TorchExpressAd ad = (TorchExpressAd) ads.get(i);
                AdInfo tk = ad.getTk();
                if (!DislikeFilter.getInstance().shouldFilter(tk.getText(), tk.getAdFormat(), tk.getSpaceId(), tk.getPriority())) {
                    keptAds.add(ad);
                    cpmList.add(ad.getZjs());
                    adResArray.put(buildAdResJson(ad.getTk()));
                }
            }
            if (keptAds.size() == 0) {
                reportFailure(spaceConfig, 11040005, "all ads are disliked.", adRequestParams, adRequestCallback);
                return;
            }
            result.data = keptAds;
        } else if (adRequestParams.getAdIndex() == 6 && result.data instanceof TorchNativeSplashAd) {
            TorchNativeSplashAd splashAd = (TorchNativeSplashAd) result.data;
            cpmList.add(splashAd.getINativeAdapter().getTkBean().getEcpm());
            adResArray.put(buildAdResJson(splashAd.getINativeAdapter().getTkBean()));
        }
        // When no branch matched, cpmList is empty and the configured cpm is used. With a sample
        // size of 2 or more, kept ads at 200 and -1 give 200, while two at -1 give -1 and fall
        // back to configCpm.
        int cpm = averageCpm(cpmList, spaceConfig.cpmSampleSize);
        if (cpm == -1) {
            Logger.debug("TorchAdRequester 无实时cpm 配置cpm: " + spaceConfig.configCpm);
            cpm = spaceConfig.configCpm;
        }
        Logger.debug("TorchAdRequester  cpm: " + cpm);
        try {
            Object data = result.data;
            JSONObject adRes = new JSONObject().put("adres", adResArray);
            Logger.debug("TorchAdRequester uploadSuc plid:" + adRequestParams.getStrategyType() + "   adspaceid:" + adRequestParams.getStrategy().getSpaceId() + "  adRes:" + adRes);
            // A list counts as its size, and any other data, including a single splash or reward
            // result, counts as one ad.
            int adCount = data instanceof List ? ((List) data).size() : 1;
            // Where reportFailure passes 0, 1 and the error code, this call passes adCount, 0 and
            // 0 with an empty message, and it also attaches adres.
            new AdErrorReport(adRequestParams.getAdSpaceId(), adRequestParams.getStrategy().getSpaceId(), adRequestParams.getStrategy().getAppKey(), adRequestParams.getStrategyType(), adRequestParams.getRequestId(), 0, adRequestParams.getAdIndex(), adRequestParams.getSourceArray())
                    .setRequestResult(adRequestParams.getConfig().getPlatform(), adRequestParams.getAdNumLimited(100), adCount, 0, 0, "", TimeUtils.now() - adRequestParams.getRequestTime(), adRequestParams.getConfig().getExtraInfo()).setReportType(0).setAdRes(adRes)
                    .send();
        } catch (JSONException e) {
            // A JSON error only skips the upload.
            e.printStackTrace();
        }
        // onSuccess is called whether or not the upload was sent.
        adRequestCallback.onSuccess(spaceConfig, result.data, cpm);
    }
}
