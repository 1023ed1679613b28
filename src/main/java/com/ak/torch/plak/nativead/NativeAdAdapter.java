/*
 * Adapts one loaded ad response to the native ad lifecycle of DefNativeAdAdapterImpl, adding event
 * reports to each base callback. Show and close events go out only when the request's cache type
 * is 0. Clicks branch on the ad's process id: "0" reports the click and performs the action
 * locally, and "203" runs the base click and then starts a ClickRequest. Video callbacks keep the
 * playback position and a progress watermark that decides when each per-offset tracking report
 * fires.
 */
package com.ak.torch.plak.nativead;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ak.base.log.Logger;
import com.ak.base.utils.JsonUtils;
import com.ak.torch.base.bean.AdNativeFields;
import com.ak.torch.base.bean.AdResource;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.base.strategy.StrategyData.SpaceConfig;
import com.ak.torch.click.request.ClickRequest;
import com.ak.torch.click.request.ClickRequestBuilder;
import com.ak.torch.common.base.ActionCallBack;
import com.ak.torch.core.adapter.DefNativeAdAdapterImpl;
import com.ak.torch.core.cache2.CacheStore;
import com.ak.torch.core.report.AdErrorReport;
import com.ak.torch.core.tracking.VideoTracker;
import com.ak.torch.plak.response.AdDetail;
import com.ak.torch.plak.response.AdEventReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeAdAdapter extends DefNativeAdAdapterImpl {
    /**
     * Attached on the first start of playback and released when status 85 arrives.
     */
    private VideoTracker videoTracker;
    /**
     * Last playback position seen; it is copied into click and component reports for video ads.
     */
    private int videoPosition = 0;

    /**
     * Click path used by the "203" branch; it is filled from the app info path on the first such
     * click and reused after that.
     */
    String pendingKey = "";
    private AdNativeFields adBean;
    /**
     * Highest position already checked against tracking offsets; -1 means none yet, so a tracker
     * at offset 0 can still fire.
     */
    private int lastReportedProgress = -1;
    private boolean firstVideoStart = true;//仅在第一次开始播放时创建视频跟踪
    public TorchAdResponse adData;

    public NativeAdAdapter(SpaceConfig spaceConfig, TorchAdResponse adData) {
        super(spaceConfig, adData);
        this.adData = adData;
        // Native fields are read once here, and every reporter below is built from this reference.
        adBean = adData.getData().getNativeFields();
    }

    @Override
    public void onAdShowed(View v, boolean visible, int tkFrom) {
        // Valid is 1 only when the view is visible and the ad requires strict exposure; code 11
        // replaces 10 once the base class has set adShown.
        if (adData.getRequestMeta().getCacheType() == 0) {
            (adShown ? new AdEventReporter(11, adBean, adData.getData()) : new AdEventReporter(10, adBean, adData.getData()))
                    .setValid(visible && adData.getData().isStrictExposure() ? 1 : 0).send();
        }
        // For a container view, the developer's existing click listener is saved before the base
        // call. Listeners whose class name contains the excluded SDK package prefix are not saved.
        if (v instanceof ViewGroup) {
            View.OnClickListener currList = getListenerFromView(v);
            if (currList == null) {
                Logger.debug("DefNativeAdAdapterImpl dev listener is not exist");
            }
            if (currList != null && !currList.getClass().getName().contains("com.bytedance.sdk.openadsdk")) {
                saveDevViewListener(((ViewGroup) v), currList);
                Logger.debug("DefNativeAdAdapterImpl save dev listener");
            }
        }
        super.onAdShowed(v, visible, tkFrom);
    }

    @Override
    public void onAdShowed(View v, boolean isPreCache, boolean needShowTag, int tkFrom) {
        // This overload has no visibility flag, so it always reports valid 0.
        if (adData.getRequestMeta().getCacheType() == 0) {
            new AdEventReporter(adShown ? 11 : 10, adBean, adData.getData()).setValid(0).send();
        }
        super.onAdShowed(v, isPreCache, needShowTag, tkFrom);
    }

    @Override
    public void onComClick(Point downPoint, int position) {
        // Component clicks are ignored when there is no component, and they are handled only for
        // process id "0".
        if (!hasComponent()) {
            return;
        }
        if (((AdDetail) adData.getData()).getProcessId().equals("0")) {
            Logger.info("广告点击:" + adData.getRequestMeta().getAdSpaceId() +
                    "\n位置:" + adData.getRequestMeta().getIndex());
            // This report goes to handleComponentClick instead of being sent here. The event
            // carries the press point and valid 1, while ad clicks use the release point and valid
            // 0.
            AdErrorReport report = new AdErrorReport(adData.getInfo(), 22, 0, position).setTrace(traceData);
            if (hasVideo()) {
                report.setVideoPosition(videoPosition);
            }

            AdEventReporter eventReporter = new AdEventReporter(22, adBean, adData.getData(), 0);
            if (downPoint != null) {
                eventReporter.setPoint(downPoint.x, downPoint.y);
            }

            eventReporter.setValid(1).send();
            handleComponentClick(report);
        }
    }

    @Override
    public void onAdClosed(int extra) {
        super.onAdClosed(extra);
        // Base close handling runs first; the close event is then sent only for ads that are not
        // precached.
        if (adData.getRequestMeta().getCacheType() == 0) {
            new AdEventReporter(31, adBean, adData.getData()).send();
        }
    }

    @Override
    public void onAdClosed(int extra, String content, int flag) {
        super.onAdClosed(extra, content, flag);
        if (adData.getRequestMeta().getCacheType() == 0) {
            // Only extra and content are sent with the event; flag goes only to the base class.
            new AdEventReporter(31, adBean, adData.getData()).setCloseInfo(extra, content).send();
        }
    }

    @Override
    public void onAdClick(Activity activity, View clickView,
                          int position, ActionCallBack callback,
                          Point downPoint,
                          Point upPoint) {
        if (adData == null) return;
        // The process id picks the click path; any id other than "0" or "203" does nothing.
        String key = ((AdDetail) adData.getData()).getProcessId();
        if (key.equals("0")) {
            int interactionType = this.adData.getData().getInteractionType();
            // Interaction types 0 and 1 persist the response, and a non-empty deep link also keeps
            // it in memory, before the click is reported.
            if (interactionType == 0 || interactionType == 1) {
                CacheStore.persist(this.adData);
            }
            if (!TextUtils.isEmpty(this.adData.getData().getDeepLink())) {
                CacheStore.putToMemory(this.adData);
            }
            Logger.info("广告点击:" + this.adData.getRequestMeta().getAdSpaceId() +
                    "\n位置:" + this.adData.getRequestMeta().getIndex());
            // The click report is sent for every cache type, but the event below is limited to
            // cache type 0; the action runs last.
            AdErrorReport report =
                    new AdErrorReport(this.adData.getInfo(), 21,
                            toClickFlag(position), clickTkFrom)
                            .setClickPoints(clickView, downPoint, upPoint)
                            .setTrace(traceData)
                            .setPreCache(this.adData.getRequestMeta().getCacheType());
            if (hasVideo()) {
                report.setVideoPosition(this.videoPosition);
            }
            report.send();

            if (adData.getRequestMeta().getCacheType() == 0) {
                AdEventReporter eventReporter = new AdEventReporter(21, adBean, this.adData.getData(), position);
                eventReporter.setValid(0);
                if (upPoint != null) {
                    eventReporter.setPoint(upPoint.x, upPoint.y);
                }
                eventReporter.send();
            }

            performAction(activity, position, callback);

        } else if (key.equals("203")) {
            super.onAdClick(activity, clickView, position, callback, downPoint, upPoint);
            if (adData == null) {
                return;
            }

            if (adData.getRequestMeta().getCacheType() == 0) {
                AdEventReporter eventReporter = new AdEventReporter(21, adBean, adData.getData(), position);
                if (upPoint != null) {
                    eventReporter.setPoint(upPoint.x, upPoint.y);
                }

                eventReporter.send();
            }

            // The stored path becomes the single URL that ClickRequestBuilder binds to the click
            // points. The ClickCallback receives this adapter, the activity, the position and the
            // caller's callback.
            List<String> processes = new ArrayList<>();
            if (TextUtils.isEmpty(pendingKey)) {
                pendingKey = adData.getData().getAppInfo().path;
            }
            processes.add(pendingKey);

            List<String> urls = new ClickRequestBuilder()
                    .setUrls(processes)
                    .bind(adData, clickView, downPoint, upPoint)
                    .build();
            ClickRequest request = new ClickRequest(adData, urls);
            request.setCallback(new ClickCallback(this, activity, position, callback));
            request.start();
        }
    }

    @Override
    public boolean isPreCache() {
        if (adData == null) {
            return false;
        }
        return adData.getRequestMeta().getCacheType() == 1;
    }

    /**
     * 广告样式由素材决定：视频 13，无主图的三图 12，不窄于 16:9 的主图为大图 10，其余小图 11
     */
    @Override
    public int getShowMode() {
        if (hasVideo()) {
            return 13;
        }
        if (TextUtils.isEmpty(getContentImg()) && getImageList().size() >= 3) {
            return 12;
        }
        // Example: 1280x720 gives 11520 >= 11520, so mode 10; 600x400 gives 5400 < 6400, so mode
        // 11.
        return getImageWidth() * 9 >= getImageHeight() * 16 ? 10 : 11;
    }

    @Override
    public void onVideoChanged(View view, int status, int currPosition, int tkFrom) {
        Logger.debug("onVideoChanged,status:" + status + " currentPosition:"
                + currPosition + "  view:" + view);
        // Ads without video skip everything, including the base call.
        if (!hasVideo()) return;
        videoPosition = currPosition;
        // Every status is reported, using its own value as the event code, before the switch runs.
        new AdEventReporter(status, adBean, adData.getData()).send();
        switch (status) {
            case 81:
                Logger.debug("onVideoChanged,VideoStart dsp id:" + adData.getData().getDspId() + " isFirstStart:" + firstVideoStart);
                // Tracking attaches only if the ad enables it; otherwise firstVideoStart stays
                // true.
                if (adData.getData().isVideoTrackEnabled() && firstVideoStart) {
                    videoTracker = new VideoTracker(adData.getData().getNativeFields()).attach(view);
                    firstVideoStart = false;
                }
                break;
            case 85:
                // Status 85 drops the tracker and falls through to 84. Both statuses flush
                // progress and reset the watermark to -1, so offsets can fire again on replay.
                if (videoTracker != null) {
                    videoTracker.release();
                }
                videoTracker = null;
                // falls through
            case 84:
                reportProgress(currPosition);
                lastReportedProgress = -1;
                break;
            // Status 82 flushes progress without resetting the watermark.
            case 82:
                reportProgress(currPosition);
                break;
            default:
                break;
        }
        super.onVideoChanged(view, status, currPosition, tkFrom);
    }

    private void reportProgress(int currentPosition) {
        // Trackers fire for offsets in the range (last, current] in milliseconds. Example: with
        // last -1, an offset of 5 s and position 5200, the tracker fires once; a later 6000 skips
        // it because 5200 is not below 5000. Positions at or below the watermark do nothing.
        if (currentPosition > lastReportedProgress) {
            List<AdResource> trackers = adBean.getComponentList();
            for (int i = 0; i < trackers.size(); i++) {
                AdResource tracker = trackers.get(i);
                // Multiplying by 1000L does the offset arithmetic in long.
                if (lastReportedProgress < tracker.offsetSec * 1000L
                        && tracker.offsetSec * 1000L <= currentPosition) {
                    AdEventReporter reporter =
                            new AdEventReporter(80, adBean, adData.getData());
                    reporter.setTrackUrls(tracker.trackUrls);
                    reporter.send();
                }
            }
            lastReportedProgress = currentPosition;
        }
    }

    @Override
    public void updateVideoProgress(int currentPosition) {
        Logger.debug("updateVideoProgress, currentPosition:" + currentPosition);
        // Polling updates the position and fires any due trackers, but only for video ads.
        if (!hasVideo()) return;
        videoPosition = currentPosition;
        reportProgress(currentPosition);
    }

    /**
     * Copies each list element into a new JSONArray stored under key; an empty list stores an
     * empty array.
     */
    static void putJsonArray(JSONObject object, String key, List list) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            array.put(list.get(i));
        }
        JsonUtils.put(object, key, array);
    }
}
