package com.ak.torch.base.bean;

import android.view.ViewGroup;

/**
 * 模版开屏的渲染配置
 */
public final class RenderConfig {
    private String title;
    private String desc;
    private ViewGroup adViewGroup;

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
