package com.ak.base.http;

/**
 * http 请求回调
 */
public interface HttpCallback {

    /**
     * 2xx 响应
     */
    void onResponse(int statusCode, byte[] data);

    /**
     * 重试开始
     */
    void onStart(HttpTask task);

    /**
     * 重试用尽后的非 2xx 状态码
     */
    void onStateCode(HttpTask task, int statusCode);

    /**
     * 重试用尽后的异常
     */
    void onError(HttpTask task, Throwable error, String message);
}
