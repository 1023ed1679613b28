package com.ak.torch.core.report;

import android.util.Log;

import com.ak.base.utils.JsonUtils;
import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.config.ConfigManager;
import com.ak.torch.core.logupload.LogUploader;
import com.ak.torch.core.logupload.ReuploadListener;

import org.json.JSONObject;

/**
 * 错误日志，以 json 发送到日志地址
 */
public class ErrorReport {

    /**
     * Every setter writes into this one object; it is what gets posted.
     */
    protected final JSONObject json = new JSONObject();

    protected ErrorReport() {
        // Every report carries the time it was created.
        JsonUtils.put(json, "time", TimeUtils.now());
    }

    public ErrorReport(int code, String message) {
        this();
        JsonUtils.put(json, "code", code);
        JsonUtils.put(json, "msg", message);
    }

    public final ErrorReport setThrowable(Throwable t) {
        if (t != null) {
            // A null throwable leaves trace out instead of writing an empty value.
            JsonUtils.put(json, "trace", Log.getStackTraceString(t));
        }
        return this;
    }

    public final ErrorReport setDetail(String detail) {
        JsonUtils.put(json, "detail", detail);
        return this;
    }

    public final ErrorReport setExtra(String extra) {
        JsonUtils.put(json, "extra", extra);
        return this;
    }

    public final ErrorReport setName(String name) {
        JsonUtils.put(json, "name", name);
        return this;
    }

    public final ErrorReport setTitle(String title) {
        JsonUtils.put(json, "title", title);
        return this;
    }

    public final void report() {
        post(json);
    }

    /**
     * 在后台 POST 到日志地址，失败的由 LogReuploadTask 重传
     */
    static void post(JSONObject json) {
        // Always a background POST to the log URL, marked as a first attempt, with an empty thread
        // name so the name is left as is; failures land in UploadQueue.
        LogUploader.upload(ConfigManager.getLogUrl(), json.toString(), false, false, false, "", new ReuploadListener());
    }
}
