package com.ak.torch.core.loader;

/**
 * 广告视频的播放选项，请求链只传递它
 */
public final class TorchVideoOption {

    private final boolean autoPlay;
    private final boolean sound;
    private final String label;

    /**
     * Copies the builder's values, so later builder changes do not affect an option that is
     * already built.
     */
    TorchVideoOption(Builder builder) {
        this.autoPlay = builder.autoPlay;
        this.sound = builder.sound;
        this.label = builder.label;
    }

    /**
     * 展示时是否自动播放
     */
    public final boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * 是否有声播放
     */
    public final boolean getSound() {
        return sound;
    }

    /**
     * 视频上“查看更多”按钮的文字
     */
    public final String getLabel() {
        return label;
    }

    public static final class Builder {
        /**
         * Defaults: autoplay on, sound off, label null.
         */
        private boolean autoPlay = true;
        private boolean sound = false;
        private String label;

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public Builder setSound(boolean sound) {
            this.sound = sound;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        /**
         * Every build returns a new immutable option, so one builder can be reused.
         */
        public TorchVideoOption build() {
            return new TorchVideoOption(this);
        }
    }
}
