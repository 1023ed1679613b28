package com.ak.torch.core.logupload;

import com.ak.base.http.HttpExecutor;
import com.ak.base.http.HttpGetTask;
import com.ak.base.http.HttpPostTask;
import com.ak.base.http.HttpRequest;
import com.ak.base.http.HttpTask;

/**
 * 上传日志；失败的日志由 ReuploadListener 放入上传队列
 */
public final class LogUploader {

    /**
     * @param url        日志地址
     * @param params     日志内容
     * @param isRerun    是否为重新上传
     * @param isGet      GET 上传，否则 POST
     * @param sync       在当前线程上传
     * @param threadName 上传线程名，空则不改
     * @param listener   上传结果
     */
    public static void upload(String url, String params, boolean isRerun, boolean isGet, boolean sync,
                              String threadName, ReuploadListener listener) {
        HttpRequest request = new HttpRequest(url, params).setContentType("application/json").setThreadName(threadName);
        HttpTask task = isGet ? new HttpGetTask(request) : new HttpPostTask(request);
        // The flag lives on the listener, so use one listener per upload or a failure may be
        // re-queued with the wrong rerun state.
        listener.rerun = isRerun;
        task.setCallback(listener);
        // sync runs the task on the calling thread and blocks it; otherwise HttpExecutor runs it
        // in the background.
        if (sync) {
            task.run();
        } else {
            HttpExecutor.getInstance().execute(task);
        }
    }
}
