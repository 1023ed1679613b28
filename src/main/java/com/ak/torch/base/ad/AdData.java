package com.ak.torch.base.ad;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.base.listener.OnSkipClickListener;
import com.ak.torch.base.listener.OnVideoCallback;
import com.ak.torch.base.listener.OnVideoClickListener;
import com.ak.torch.base.strategy.StrategyData;
import com.ak.torch.common.base.ActionCallBack;

import java.util.List;

import org.json.JSONObject;

/**
 * 广告适配器：广告的展现、点击、关闭、视频事件和素材
 */
public interface AdData {

    /**
     * Adapter for one platform ad. Every show, click and close goes through it, and those calls
     * drive that platform's reporting.
     */
    boolean hasComponent();

    boolean isPreCache();

    void setClickTkFrom(int clickTkFrom);

    void onAdShowed(View selfRenderView);

    /**
     * The overloads differ only in which flags the caller passes along with the view; tkFrom
     * travels with the show event.
     */
    void onAdShowed(View selfRenderView, boolean isPreCache, int tkFrom);

    void onAdShowed(View selfRenderView, boolean isPreCache, boolean needShowTag, int tkFrom);

    /**
     * Two points are passed, clickPoint and rawClickPoint; implementations may need both.
     */
    void onAdClick(Activity activity, View view, Point clickPoint, Point rawClickPoint);

    /**
     * This form also takes fromFlag and an ActionCallBack from the caller.
     */
    void onAdClick(Activity activity, View view, int fromFlag, ActionCallBack callback, Point clickPoint, Point rawClickPoint);

    void onAdClosed(int closePosition);

    /**
     * Unlike the one-argument form, this one carries a from value, a reason string and a flag.
     */
    void onAdClosed(int from, String mClosedReason, int flag);

    void onComClick(Point point, int templateId);

    void updateVideoProgress(int fromType);

    void onVideoChanged(int state, int roundTime, int tkFrom);

    /**
     * Same as the overload above, plus the view that is actually on screen.
     */
    void onVideoChanged(View realView, int state, int roundTime, int tkFrom);

    void onAdRenderSuccess(View v, int state, int tkFrom);

    boolean hasVideo();

    View getVideoView(Activity activity, boolean isSilentModel, boolean isFirst);

    String getVideoUrl();

    void setVideoListener(OnVideoCallback callback);

    void setOnSkipClickListener(OnSkipClickListener listener);

    void setOnVideoClickListener(OnVideoClickListener listener);

    String getKey();

    String getAdSpaceId();

    StrategyData.SpaceConfig getPlSpace();

    int getActionType();

    int getShowMode();

    AdInfo getTkBean();

    TorchAdResponse getAdBean();

    String getComponentName();

    int getAPPStatus();

    JSONObject getAPPInfo();

    int getTemplateId();

    JSONObject getStrategyExt();

    void resetView(ViewGroup containerView);

    void resetView(ViewGroup containerView, View cButton);

    JSONObject getContent();

    List<String> getImageList();

    String getButtonText();

    int getImageWidth();

    int getImageHeight();

    String getAdPlName();

    String getAdPlIcon();

    String getAdLogo();

    String getTitle();

    String getDescription();

    String getContentImg();
}
