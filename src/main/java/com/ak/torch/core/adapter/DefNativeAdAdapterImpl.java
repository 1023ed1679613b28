/*
 * Adapts one ad, held as an AdInfo bean and sometimes a TorchAdResponse, to the AdData interface,
 * mostly by turning lifecycle callbacks into AdErrorReport events tagged with an event code,
 * position, cache type and sub type. Display getters read keys from the bean's JSON content, and
 * strategy values come from the space config's extras. adShown and clickTkFrom are the mutable
 * state shared across calls: the first picks the showing event code, the second is the position
 * sent with clicks. resetView removes certain child views and swaps the container's click listener
 * with one stashed on a hidden zero-size TorchFrameView child. performAction starts a download or
 * a landing page, but only when a TorchAdResponse was supplied.
 */
package com.ak.torch.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.torch.base.ad.AdData;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.base.strategy.StrategyData;
import com.ak.torch.base.util.RemoveChildTask;
import com.ak.torch.base.listener.OnSkipClickListener;
import com.ak.torch.base.listener.OnVideoCallback;
import com.ak.torch.base.listener.OnVideoClickListener;
import com.ak.torch.common.base.ActionCallBack;
import com.ak.torch.core.cache2.CacheStore;
import com.ak.torch.core.download.CoreManager;
import com.ak.torch.core.dislike.DislikeFilter;
import com.ak.torch.core.report.AdErrorReport;
import com.ak.torch.core.view.TorchFrameView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefNativeAdAdapterImpl implements AdData {

    private AdInfo tkBean;
    private StrategyData.SpaceConfig plSpace;
    /**
     * Flips to true on the first onAdShowed call and is never reset, so later showings of the same
     * instance send event code 11 instead of 10.
     */
    protected boolean adShown = false;
    /**
     * Passed as the position of every click report; defaults to 1 until setClickTkFrom changes it.
     */
    protected int clickTkFrom = 1;

    protected int cacheType;
    protected JSONObject traceData;
    private TorchAdResponse adResponse;

    /**
     * With this constructor adResponse stays null, so performAction does nothing and getAdBean
     * returns null.
     */
    public DefNativeAdAdapterImpl(StrategyData.SpaceConfig spaceConfig, AdInfo tkBean, int cacheType) {
        this.plSpace = spaceConfig;
        this.tkBean = tkBean;
        this.cacheType = cacheType;
    }

    public DefNativeAdAdapterImpl(StrategyData.SpaceConfig spaceConfig, TorchAdResponse adResponse) {
        // Delegates so the bean and cache type come from the response, then keeps the response
        // itself for performAction and getAdBean.
        this(spaceConfig, adResponse.getInfo(), adResponse.getRequestMeta().getCacheType());
        this.adResponse = adResponse;
    }

    @Override
    public boolean hasComponent() {
        return false;
    }

    @Override
    public boolean isPreCache() {
        return false;
    }

    @Override
    public void setClickTkFrom(int clickTkFrom) {
        this.clickTkFrom = clickTkFrom;
    }

    public void setSplashTemplate(String spTemplate) {
        // Stores the given string as the bean's download URL; the bean is changed in place, so
        // every later reader of it sees the new value.
        this.tkBean.setDownloadUrl(spTemplate);
    }

    @Override
    public void onAdShowed(View selfRenderView, boolean isPreCache, int tkFrom) {
        // Repeat showings are still reported, with code 11, and return before adShown is touched.
        if (adShown) {
            Logger.info("广告非首次曝光:" + tkBean.getReqToken() + "\n" + "位置:" + tkBean.getSortOrder());
            new AdErrorReport(tkBean, 11, 0, tkFrom)
                    .setCacheType(cacheType)
                    .setSubType(tkBean.getSubType())
                    .setPreCache(isPreCache && tkBean.isSkipped())
                    .send();
            return;
        }

        adShown = true;
        Logger.info("广告首次曝光:" + tkBean.getReqToken() + "\n" + "位置:" + tkBean.getSortOrder());
        new AdErrorReport(tkBean, 10, 0, tkFrom)
                .setCacheType(cacheType)
                .setSubType(tkBean.getSubType())
                .setPreCache(isPreCache && tkBean.isSkipped())
                .send();
    }

    @Override
    public void onAdShowed(View selfRenderView, boolean isPreCache, boolean needShowTag, int tkFrom) {
        if (adShown) {
            Logger.info("广告非首次曝光:" + tkBean.getReqToken() + "\n" + "位置:" + tkBean.getSortOrder());
            new AdErrorReport(tkBean, 11, 0, tkFrom)
                    .setCacheType(cacheType)
                    .setSubType(tkBean.getSubType())
                    .setPreCache(isPreCache && tkBean.isSkipped())
                    .send();
            return;
        }

        adShown = true;
        Logger.info("广告首次曝光:" + tkBean.getReqToken() + "\n" + "位置:" + tkBean.getSortOrder());
        new AdErrorReport(tkBean, 10, 0, tkFrom)
                .setCacheType(cacheType)
                .setSubType(tkBean.getSubType())
                .setPreCache(isPreCache && tkBean.isSkipped())
                .setShowTag(needShowTag)
                .send();
    }

    /**
     * Sends code 12 on every call without checking or changing adShown, so it never affects the
     * first/repeat decision.
     */
    public void onAdShowedOther(View selfRenderView, boolean isPreCache, int tkFrom) {
        new AdErrorReport(tkBean, 12, 0, tkFrom)
                .setCacheType(cacheType)
                .setSubType(tkBean.getSubType())
                .send();
    }

    @Override
    public void onAdShowed(View selfRenderView) {
        // Counts as a normal showing with pre-cache false and position 0, so it can be the call
        // that sets adShown.
        onAdShowed(selfRenderView, false, 0);
    }

    public void onAdClick(Activity activity, View view) {
        // Passes null points, which route through the Point overload and end with fromFlag 0 and a
        // null callback.
        onAdClick(activity, view, null, null);
    }

    public void onAdClickOther(View view) {
        // Reports code 23 at the current clickTkFrom position, with no click points and without
        // sub type or cache type.
        new AdErrorReport(tkBean, 23, 0, clickTkFrom)
                .setClickPoints(view, null, null)
                .send();
    }

    @Override
    public void onAdClick(Activity activity, View view, Point clickPoint, Point rawClickPoint) {
        // checkView only logs a null view; the click is still reported.
        checkView(view);
        onAdClick(activity, view, 0, null, clickPoint, rawClickPoint);
    }

    /**
     * Reaches the six-argument overload with null click points, so only the view is available for
     * the report's click data.
     */
    public void onAdClick(Activity activity, View view, int fromFlag, ActionCallBack callback) {
        checkView(view);
        onAdClick(activity, view, fromFlag, callback, null, null);
    }

    @Override
    public void onAdClick(Activity activity, View view, int fromFlag, ActionCallBack callback, Point clickPoint, Point rawClickPoint) {
        // Every click overload ends here; the fromFlag goes through toClickFlag, so the report
        // carries 0 or 10000 in that slot.
        new AdErrorReport(tkBean, 21, toClickFlag(fromFlag), clickTkFrom)
                .setClickPoints(view, clickPoint, rawClickPoint)
                .setSubType(tkBean.getSubType())
                .setCacheType(cacheType)
                .send();
    }

    @Override
    public void updateVideoProgress(int fromType) {

    }

    /**
     * @param closePosition 点击关闭回调
     */
    @Override
    public void onAdClosed(int closePosition) {
        // The close position is sent in the position slot of code 31; no dislike is recorded on
        // this path.
        new AdErrorReport(tkBean, 31, 0, closePosition)
                .setSubType(tkBean.getSubType())
                .send();
    }

    public void onAdOtherClosed(int closePosition) {
        // Uses code 32 and omits the sub type, unlike the other close report.
        new AdErrorReport(tkBean, 32, 0, closePosition)
                .send();
    }

    /**
     * @param from          关闭的位置
     * @param mClosedReason dislike参数选项
     * @param flag          关闭的方式
     */
    @Override
    public void onAdClosed(int from, String mClosedReason, int flag) {
        AdInfo adInfo = getTkBean();
        // Records the close origin with the ad's text, format and space id in the shared
        // DislikeFilter before sending the report.
        DislikeFilter.getInstance().recordDislike(from,
                adInfo.getText(),
                adInfo.getAdFormat(),
                adInfo.getSpaceId());
        // Here flag fills the position slot of code 31, while from is attached separately as the
        // close origin.
        new AdErrorReport(tkBean, 31, 0, flag)
                .setSubType(tkBean.getSubType())
                .setCloseFrom(from)
                .send();
    }

    @Override
    public String getKey() {
        // The key is the bean's request id, while getAdSpaceId returns its request token.
        return tkBean.getReqId();
    }

    @Override
    public JSONObject getContent() {
        return tkBean.getJson(false);
    }

    @Override
    public StrategyData.SpaceConfig getPlSpace() {
        return plSpace;
    }

    @Override
    public int getActionType() {
        // Maps bean priority to an action type: 0 gives 1, 1 gives 2, 2 gives 4, and any other
        // value gives -1.
        switch (tkBean.getPriority()) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 4;
            default:
                return -1;
        }
    }

    @Override
    public String getAdSpaceId() {
        return tkBean.getReqToken();
    }

    public boolean openDeepLink() {
        return false;
    }

    public boolean openInstalledApk() {
        return false;
    }

    @Override
    public void onComClick(Point point, int templateId) {

    }

    /**
     * Sends the report exactly as the caller built it, adding no fields.
     */
    protected void handleComponentClick(AdErrorReport report) {
        report.send();
    }

    /**
     * 点击后执行广告的行为：下载类(action_type 1)下载安装包，其余打开落地页
     */
    public void performAction(Activity activity, int position, ActionCallBack callback) {
        if (adResponse == null) {
            return;
        }
        String key = adResponse.getData().getKey();
        // Interaction type 1 persists the response in CacheStore before the download starts under
        // the response key; every other type opens the landing page.
        if (adResponse.getData().getInteractionType() == 1) {
            CacheStore.persist(adResponse);
            new CoreManager().startDownload(key, adResponse.getData().getActionInfo().json);
            return;
        }
        // Without an activity the application context is used, and Android then requires
        // FLAG_ACTIVITY_NEW_TASK, which the else branch adds.
        Context context = activity != null ? activity : AppUtils.getContext();
        // The landing activity is named by a class string, so a class-name mismatch shows up only
        // when startActivity is called.
        Intent intent = new Intent().setClassName(context, "com.ak.torch.shell.landingpage.TorchActivity")
                .putExtra("type", 1)
                .putExtra("url", adResponse.getData().getAppInfo().path)
                .putExtra("key", key);
        if (activity != null) {
            // Copies the calling window's flags into the intent so the landing page can apply the
            // same ones.
            intent.putExtra("WindowFlags", activity.getWindow().getAttributes().flags);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public JSONObject getAPPInfo() {
        try {
            JSONObject apk = tkBean.getExtInfo().apkInfo;
            if (apk != null) {
                // Reparses the text form to get a separate copy, so adding key and removing path
                // and app_md5 leave the bean's apkInfo unchanged.
                JSONObject json = new JSONObject(apk.toString());
                json.put("key", tkBean.getReqId());
                json.remove("path");
                json.remove("app_md5");
                return json;
            }
        } catch (Exception e) {
            Logger.devErrorTrace(e);
        }
        // Reached when apkInfo is null or any step throws, so callers always get a non-null
        // object.
        return new JSONObject();
    }

    @Override
    public boolean hasVideo() {
        // True only when the content has a non-empty string under "video"; a missing key counts as
        // no video through the empty default.
        return !TextUtils.isEmpty(tkBean.getJson(false).optString("video", ""));
    }

    @Override
    public View getVideoView(Activity activity, final boolean isSilentModel, final boolean isFirst) {
        return null;
    }

    @Override
    public String getVideoUrl() {
        return tkBean.getJson(false).optString("video", "");
    }

    @Override
    public void setVideoListener(OnVideoCallback callback) {
    }

    @Override
    public void setOnSkipClickListener(OnSkipClickListener listener) {
    }

    @Override
    public void setOnVideoClickListener(OnVideoClickListener listener) {

    }

    @Override
    @Deprecated
    public void onVideoChanged(int state, int roundTime, int tkFrom) {
        // Passes a null view, so only the state, round time and position reach the report.
        onVideoChanged(null, state, roundTime, tkFrom);
    }

    @Override
    public void onVideoChanged(View realView, int state, int roundTime, int tkFrom) {
        // The state value itself becomes the event code, with the round time attached.
        new AdErrorReport(tkBean, state, 0, tkFrom)
                .setRoundTime(roundTime)
                .send();
    }

    @Override
    public void onAdRenderSuccess(View v, int state, int tkFrom) {
        new AdErrorReport(tkBean, state, 0, tkFrom)
                .send();
    }

    public void onAdRenderFailed(View view, int state, int tkFrom) {
        new AdErrorReport(tkBean, state, 0, tkFrom)
                .send();
    }

    @Override
    public AdInfo getTkBean() {
        return tkBean;
    }

    @Override
    public int getShowMode() {
        return 0;
    }

    private static void checkView(View view) {
        // Only logs; a null view is not rejected and processing goes on.
        if (view == null) {
            Logger.info("广告点击：传入的view不能为空");
        }
    }

    protected static int toClickFlag(int fromFlag) {
        // Any nonzero flag collapses to 10000; for example 3 becomes 10000 and 0 stays 0.
        boolean normalFlag = (fromFlag != 0);
        if (normalFlag) {
            fromFlag = 10000;
        }
        return fromFlag;
    }

    @Override
    public TorchAdResponse getAdBean() {
        return adResponse;
    }

    @Override
    public String getComponentName() {
        return null;
    }

    @Override
    public int getAPPStatus() {
        return 0;
    }

    public int getCacheType() {
        return cacheType;
    }

    @Override
    public void resetView(ViewGroup containerView, View cButton) {
        // The button argument is ignored; only the container is reset.
        resetView(containerView);
    }

    @Override
    public void resetView(ViewGroup containerView) {
        // Matching children are removed through posted RemoveChildTasks, which run after this loop
        // so the indices being walked stay valid; new Handler() needs a Looper on the calling
        // thread.
        for (int i = 0; i < containerView.getChildCount(); i++) {
            View tempView = containerView.getChildAt(i);
            if (tempView.getClass().getName().equals("com.bytedance.sdk.openadsdk.core.EmptyView")) {
                Handler handler = new Handler();
                handler.post(new RemoveChildTask(containerView,
                        tempView));
            }

            if (tempView.getClass().getName().equals("com.ak.torch.plcsjsdk.CoverView")) {
                Handler handler = new Handler();
                handler.post(new RemoveChildTask(containerView,
                        tempView));
            }
        }

        // The container's current click listener is read by reflection and may be null, in which
        // case neither branch runs.
        View.OnClickListener temp_old_listener = getListenerFromView(containerView);
        // A listener whose class name lacks the fixed package prefix is treated as the developer's
        // own and stashed on the hidden child.
        if (temp_old_listener != null && !temp_old_listener.getClass().getName().contains("com.bytedance.sdk.openadsdk")) {
            saveDevViewListener(containerView, temp_old_listener);
            Logger.debug("DefNativeAdAdapterImpl save dev listener");
        }

        // A listener whose class name has that prefix is swapped back for the stashed one; if
        // nothing was stashed the container keeps its current listener.
        if (temp_old_listener != null && temp_old_listener.getClass().getName().contains("com.bytedance.sdk.openadsdk")) {
            temp_old_listener = getDevListener(containerView);
            if (temp_old_listener != null) {
                containerView.setOnClickListener(temp_old_listener);
            }
            Logger.debug("DefNativeAdAdapterImpl reset listener");
        }
    }

    @Override
    public List<String> getImageList() {
        JSONObject content = getContent();

        List<String> temp_image_list = new ArrayList<String>();
        if (content.has("imgs")) {
            JSONArray temp_imgs = content.optJSONArray("imgs");
            // Images are taken only when at least three entries exist; for example a two-entry
            // array gives an empty list.
            if (temp_imgs != null && temp_imgs.length() >= 3) {
                // Only the first three entries are read, and entries without a non-empty url are
                // skipped, so the list holds zero to three URLs.
                for (int j = 0; j < 3; j++) {
                    JSONObject temp_img = temp_imgs.optJSONObject(j);
                    if (temp_img != null && temp_img.has("url")) {
                        String temp_item_url = temp_img.optString("url");
                        if (!TextUtils.isEmpty(temp_item_url)) {
                            temp_image_list.add(temp_item_url);
                        }
                    }
                }
            }
        }

        return temp_image_list;
    }

    @Override
    public String getButtonText() {
        return getContent().optString("btntext");
    }

    @Override
    public int getImageWidth() {
        return getContent().optInt("w");
    }

    @Override
    public int getImageHeight() {
        return getContent().optInt("h");
    }

    @Override
    public String getAdPlName() {
        return getContent().optString("ext_text");
    }

    @Override
    public String getAdPlIcon() {
        return getContent().optString("icon");
    }

    @Override
    public String getAdLogo() {
        return getContent().optString("logo");
    }

    @Override
    public String getTitle() {
        return getContent().optString("title");
    }

    @Override
    public String getDescription() {
        return getContent().optString("desc");
    }

    @Override
    public String getContentImg() {
        return getContent().optString("contentimg");
    }

    public int getDisplayType() {
        return 0;
    }

    public void saveDevViewListener(ViewGroup containerLayout, View.OnClickListener listener) {
        TorchFrameView tempView = null;

        if (containerLayout.getChildCount() > 0) {
            // the last matching child is used
            for (int i = 0; i < containerLayout.getChildCount(); i++) {
                View tempChildView = containerLayout.getChildAt(i);
                if (tempChildView instanceof TorchFrameView) {
                    tempView = ((TorchFrameView) tempChildView);
                }
            }
        }

        if (tempView == null) {
            // With no existing holder, a new one is added at zero size so it stores the listener
            // without showing on screen.
            tempView = new TorchFrameView(AppUtils.getContext());
            containerLayout.addView(tempView, new ViewGroup.LayoutParams(0, 0));
        }

        tempView.setOnClickListener(listener);
    }

    public View.OnClickListener getDevListener(ViewGroup containerLayout) {
        // Returns the listener of the first TorchFrameView child, or null when there is none.
        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            View tempChildView = containerLayout.getChildAt(i);
            if (tempChildView instanceof TorchFrameView) {
                return getListenerFromView(tempChildView);
            }
        }

        return null;
    }

    public View.OnClickListener getListenerFromView(View view) {
        if (view == null) return null;
        try {
            // Reads View's hidden mListenerInfo field and then its mOnClickListener field by
            // reflection; any failure is printed and treated as no listener.
            Field mListenerInfo = android.view.View.class.getDeclaredField("mListenerInfo");
            mListenerInfo.setAccessible(true);
            Object mListenerInfoObject = mListenerInfo.get(view);
            if (mListenerInfoObject == null) {
                return null;
            }
            Class<?> listenerClass = Class.forName("android.view.View$ListenerInfo");
            Field mOnClickListener = listenerClass.getDeclaredField("mOnClickListener");
            mOnClickListener.setAccessible(true);
            Object listenerObject = mOnClickListener.get(mListenerInfoObject);
            if (listenerObject != null) {
                if (listenerObject instanceof View.OnClickListener) {
                    return (View.OnClickListener) listenerObject;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getTemplateId() {
        // Defaults to template 0 when extras are absent or have no "template" entry.
        return getStrategyExt().optInt("template", 0);
    }

    @Override
    public JSONObject getStrategyExt() {
        // When extras are null a new empty object is returned on each call, so anything written to
        // it is not kept.
        if (this.plSpace.extras == null)
            return new JSONObject();
        return this.plSpace.extras;
    }
}
