/*
 * Wraps an AdData adapter, reached through the inherited mNativeAdapter, and forwards every call
 * to it. The two onAdClick overloads first run the inherited checkArgs on the view and points,
 * then give the adapter fresh copies of the points, so later changes to the caller's Point objects
 * never reach it. The reporting calls onAdShowed, onAdClosed, onComClick and onVideoChanged add a
 * fixed trailing argument of 1 that callers never supply. Some getters pass the adapter's answer
 * to the inherited check together with a default of false or an empty string; the rest return the
 * adapter's value unchanged.
 */
package com.ak.torch.core.ad;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.base.ad.AdData;
import com.ak.torch.base.listener.OnVideoClickListener;
import com.ak.torch.common.base.ActionCallBack;

import java.util.List;

import org.json.JSONObject;

public class TorchNativeAd extends TorchBaseNativeAd {

    /**
     * Hands the adapter to the superclass constructor; every method below then reaches it through
     * mNativeAdapter.
     */
    public TorchNativeAd(AdData nativeAdapter) {
        super(nativeAdapter);
    }

    /**
     * 点击回调后的处理
     */
    public void onAdClick(Activity activity, View view, Point downPoint, Point upPoint) {
        super.checkArgs(view, downPoint, upPoint);
        // A null point stays null; a non-null point is copied with new Point, so the adapter gets
        // its own instance and the caller's object is left alone.
        mNativeAdapter.onAdClick(activity, view,
                downPoint == null ? null : new Point(downPoint), upPoint == null ? null : new Point(upPoint));
    }

    /**
     * 点击回调后的处理
     */
    public void onAdClick(Activity activity, View view, int dActionType, ActionCallBack actionCallBack, Point downPoint, Point upPoint) {
        // Same checks and point copying as the shorter overload, but the action type and callback
        // are also passed through to the adapter.
        super.checkArgs(view, downPoint, upPoint);
        mNativeAdapter.onAdClick(activity, view, dActionType, actionCallBack,
                downPoint == null ? null : new Point(downPoint), upPoint == null ? null : new Point(upPoint));
    }

    /**
     * 通知媒体广告报表展现
     */
    public void onAdShowed(View adView) {
        // Same as onAdShowed(adView, false): the auto-check flag defaults to false here.
        mNativeAdapter.onAdShowed(adView, false, 1);
    }

    /**
     * 通知媒体广告报表展现
     */
    public void onAdShowed(View adView, boolean isAutoCheckAdAvailable) {
        mNativeAdapter.onAdShowed(adView, isAutoCheckAdAvailable, 1);
    }

    /**
     * 通知媒体广告关闭报表
     */
    public void onAdClosed() {
        mNativeAdapter.onAdClosed(1);
    }

    /**
     * 通知媒体广告关闭报表，关闭原因
     */
    public void onAdClosed(int action, String data) {
        // Unlike the no-argument onAdClosed, this passes a close action code and its data through
        // with the report.
        mNativeAdapter.onAdClosed(action, data, 1);
    }

    /**
     * 是否返回广告附加组件
     */
    public boolean hasComponent() {
        return check(mNativeAdapter.hasComponent(), false);
    }

    /**
     * 获取广告附加组件名称
     */
    public String getComponentName() {
        return check(mNativeAdapter.getComponentName(), "");
    }

    /**
     * 附加组件被点击回调
     */
    public void onComClick(Point point) {
        mNativeAdapter.onComClick(point, 1);
    }

    /**
     * 是否含有视频类型广告
     */
    public boolean hasVideo() {
        return check(mNativeAdapter.hasVideo(), false);
    }

    /**
     * 获取视频url，判断hasVideo
     */
    public String getVideoUrl() {
        return check(mNativeAdapter.getVideoUrl(), "");
    }

    /**
     * 通知视频播放进度变化
     */
    @Deprecated
    public void onVideoChanged(int total, int currTime) {
        // Deprecated in favour of the overload that also passes the video's View; this one calls
        // an adapter method that takes no view.
        mNativeAdapter.onVideoChanged(total, currTime, 1);
    }

    /**
     * 通知视频播放进度变化
     */
    public void onVideoChanged(View view, int total, int currTime) {
        mNativeAdapter.onVideoChanged(view, total, currTime, 1);
    }

    /**
     * 刷新进度,变化监听
     */
    public void updateVideoProgress(int curTime) {
        // Unlike onVideoChanged, no trailing 1 is added here; only the current time is forwarded.
        mNativeAdapter.updateVideoProgress(curTime);
    }

    /**
     * 关闭的时候调用这个进行重置
     */
    public void resetView(ViewGroup adView) {
        mNativeAdapter.resetView(adView);
    }

    /**
     * Like resetView(adView), but also passes a separate pre-cached video view to the adapter.
     */
    public void resetView(ViewGroup adView, View preCacheVideoView) {
        mNativeAdapter.resetView(adView, preCacheVideoView);
    }

    /**
     * 视频是否预缓存
     */
    public boolean isPreCache() {
        return check(mNativeAdapter.isPreCache(), false);
    }

    /**
     * @param isShowMute     是否显示静音按钮
     * @param isAutoPlayMute 是否自动播放的时候是静音
     */
    public View getNativeAdVideoView(Activity activity, boolean isShowMute, boolean isAutoPlayMute) {
        return mNativeAdapter.getVideoView(activity, isShowMute, isAutoPlayMute);
    }

    /**
     * 获取广告平滑特有 id
     */
    public int getAdPlId() {
        // Returns getTkBean().getAdFormat(), so the value comes from that bean's ad format and not
        // from a separate id field.
        return mNativeAdapter.getTkBean().getAdFormat();
    }

    /**
     * 获取广告平滑,广告样式类型
     */
    public int getShowMode() {
        return mNativeAdapter.getShowMode();
    }

    /**
     * 获取多图链接( 展现类型为多图时返回list)
     */
    public List<String> getImageList() {
        return mNativeAdapter.getImageList();
    }

    /**
     * 获取广告平滑,话术
     */
    public String getButtonText() {
        return mNativeAdapter.getButtonText();
    }

    /**
     * 获取图片宽度
     */
    public int getImageWidth() {
        return mNativeAdapter.getImageWidth();
    }

    /**
     * 获取图片高度
     */
    public int getImageHeight() {
        return mNativeAdapter.getImageHeight();
    }

    public String getAdPlName() {
        return mNativeAdapter.getAdPlName();
    }

    /**
     * 获取广告平滑,appIcon
     */
    public String getAdPlIcon() {
        return mNativeAdapter.getAdPlIcon();
    }

    /**
     * 获取标题
     */
    public String getTitle() {
        return mNativeAdapter.getTitle();
    }

    /**
     * 获取描述
     */
    public String getDescription() {
        return mNativeAdapter.getDescription();
    }

    /**
     * 获取内容图片
     */
    public String getContentImg() {
        return mNativeAdapter.getContentImg();
    }

    public void setOnVideoClickListener(OnVideoClickListener onVideoClickListener) {
        // A null listener is dropped here and never reaches the adapter's setter.
        if (onVideoClickListener != null)
            mNativeAdapter.setOnVideoClickListener(onVideoClickListener);
    }

    /**
     * 获取广告 logo
     */
    public String getAdLogo() {
        return mNativeAdapter.getAdLogo();
    }

    /**
     * 原生模板id
     */
    public int getTemplateId() {
        return mNativeAdapter.getTemplateId();
    }

    /**
     * 策略高级属性
     */
    public JSONObject getStrategyExt() {
        return mNativeAdapter.getStrategyExt();
    }

    /**
     * Returns the adapter itself, not a copy, so callers can reach adapter methods that this
     * wrapper does not expose.
     */
    public AdData getINativeAdapter() {
        return this.mNativeAdapter;
    }
}
