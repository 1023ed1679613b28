package com.ak.base.observer;

/**
 * 通知内容：tag 用于匹配观察者登记的标记
 */
public final class EventPayload {

    public final Object tag;
    /**
     * For DownloadTag.STATUS this is a DownloadRequest.
     */
    public final Object data;

    public EventPayload(Object tag, Object data) {
        this.tag = tag;
        this.data = data;
    }
}
