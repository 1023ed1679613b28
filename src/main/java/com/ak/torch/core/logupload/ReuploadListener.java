package com.ak.torch.core.logupload;

import com.ak.base.http.HttpCallback;
import com.ak.base.http.HttpTask;
import com.ak.base.log.Logger;

/**
 * 日志上传失败时放入上传队列，等待 LogReuploadTask 重新上传
 */
public final class ReuploadListener implements HttpCallback {
    boolean rerun;

    @Override
    public void onResponse(int statusCode, byte[] data) {
        Logger.debug("日志上传成功");
    }

    @Override
    public void onStart(HttpTask task) {
    }

    @Override
    public void onStateCode(HttpTask task, int statusCode) {
        // Any status code reported here is treated like an error, and the request is queued for
        // another try.
        enqueue(task);
    }

    @Override
    public void onError(HttpTask task, Throwable error, String message) {
        enqueue(task);
    }

    private void enqueue(HttpTask task) {
        // The request URL and body are what gets retried; the body bytes are turned back into a
        // String with the default charset.
        UploadQueue.getInstance().add(task.getRequest().getUrl(), new String(task.getRequest().getBody()), rerun);
    }
}
