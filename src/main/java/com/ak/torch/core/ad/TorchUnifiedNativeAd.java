package com.ak.torch.core.ad;

import android.view.View;

import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.common.presenter.TorchVideoListener;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchUnifiedRootView;

import java.util.List;

/**
 * 聚合广告：应用用 Builder 交给广告自己的根布局和素材视图
 */
public interface TorchUnifiedNativeAd {

    /**
     * 绑定根布局和素材视图，开始监测展示
     */
    void setBuilder(Builder builder);

    void setVideoListener(TorchVideoListener<TorchUnifiedNativeAd> listener);

    void onAdClosed();

    void destroy();

    /**
     * Mode values are decided by the implementing ad.
     */
    int getShowMode();

    /**
     * 是否含有视频类型广告
     */
    boolean hasVideo();

    /**
     * 广告源 id
     */
    int getAdSourceId();

    String getTitle();

    String getIcon();

    int getCreativeType();

    List<String> getImages();

    String getAdSource();

    String getDescription();

    String getCallToAction();

    int getActionType();

    int getZjs();

    AdInfo getTk();

    /**
     * 广告源的广告位 id
     */
    String getAdSourceSpaceId();

    String getTorchAdSpaceId();

    /**
     * 应用提供的视图，点击它们触发广告点击
     */
    final class Builder {
        /**
         * Only the root view comes through the constructor. Every other view starts null and stays
         * null until its setter is called.
         */
        private TorchUnifiedRootView rootView;
        private TorchNativeMediaView mediaView;
        private View imageView;
        private View iconView;
        private View callToActionView;
        private View adSourceView;
        private View descriptionView;
        private View titleView;

        /**
         * @param rootView 广告的根布局
         */
        public Builder(TorchUnifiedRootView rootView) {
            // Stored without a null check. There is no setter for it, so the root cannot be
            // replaced later.
            this.rootView = rootView;
        }

        /**
         * Each setter returns this for chaining and overwrites any earlier value; passing null
         * clears it.
         */
        public Builder setMediaView(TorchNativeMediaView mediaView) {
            this.mediaView = mediaView;
            return this;
        }

        public Builder setImageView(View imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder setIconView(View iconView) {
            this.iconView = iconView;
            return this;
        }

        public Builder setCallToActionView(View callToActionView) {
            this.callToActionView = callToActionView;
            return this;
        }

        public Builder setAdSourceView(View adSourceView) {
            this.adSourceView = adSourceView;
            return this;
        }

        public Builder setDescriptionView(View descriptionView) {
            this.descriptionView = descriptionView;
            return this;
        }

        public Builder setTitleView(View titleView) {
            this.titleView = titleView;
            return this;
        }

        /**
         * Getters return the stored views unchanged, and null for any view that was never set.
         */
        public TorchUnifiedRootView getRootView() {
            return rootView;
        }

        public TorchNativeMediaView getMediaView() {
            return mediaView;
        }

        public View getImageView() {
            return imageView;
        }

        public View getIconView() {
            return iconView;
        }

        public View getCallToActionView() {
            return callToActionView;
        }

        public View getAdSourceView() {
            return adSourceView;
        }

        public View getDescriptionView() {
            return descriptionView;
        }

        public View getTitleView() {
            return titleView;
        }
    }
}
