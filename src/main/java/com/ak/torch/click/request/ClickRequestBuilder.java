package com.ak.torch.click.request;

import android.graphics.Point;
import android.view.View;

import com.ak.torch.base.bean.TorchAdResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击请求的地址：替换宏和点击坐标
 */
public final class ClickRequestBuilder {
    private List<String> urls = new ArrayList<>();
    private TorchAdResponse response;
    private Point point;

    public ClickRequestBuilder setUrls(List<String> urls) {
        this.urls = urls;
        return this;
    }

    public ClickRequestBuilder bind(TorchAdResponse response, View view, Point down, Point up) {
        this.response = response;
        // The release point wins; the press point is used only when there is no release point.
        this.point = up != null ? up : down;
        return this;
    }

    public List<String> build() {
        List<String> result = new ArrayList<>();
        // Default list is empty, so build returns an empty list until setUrls is called.
        for (String url : urls) {
            if (response != null) {
                // Ad macros are replaced first, then the coordinates.
                url = response.getData().replaceMacros(url);
            }
            // Without a point __X__ and __Y__ stay in the URL; up (120, 340) gives "120" and
            // "340".
            if (point != null) {
                url = url.replace("__X__", String.valueOf(point.x)).replace("__Y__", String.valueOf(point.y));
            }
            result.add(url);
        }
        return result;
    }
}
