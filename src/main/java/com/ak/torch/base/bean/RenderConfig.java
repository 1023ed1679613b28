package com.ak.torch.base.bean;

import android.view.ViewGroup;

/**
 * 模版开屏的展示设置：标题、描述、广告容器
 */
public final class RenderConfig {

    private String title;
    private String desc;
    private ViewGroup adViewGroup;

    /**
     * Setters return this so calls can be chained.
     */
    public final RenderConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public final RenderConfig setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public final RenderConfig setAdViewGroup(ViewGroup adViewGroup) {
        this.adViewGroup = adViewGroup;
        return this;
    }
}
