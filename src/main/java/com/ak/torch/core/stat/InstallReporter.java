package com.ak.torch.core.stat;

import com.ak.base.http.HttpExecutor;
import com.ak.base.http.HttpPostTask;
import com.ak.base.http.HttpRequest;
import com.ak.base.utils.JsonUtils;
import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.config.ConfigManager;

import org.json.JSONObject;

/**
 * 安装统计：应用装上但没有被激活时上报
 */
public final class InstallReporter {

    public static void report(String adId) {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "type", "install");
        JsonUtils.put(json, "adid", adId);
        JsonUtils.put(json, "time", TimeUtils.now());
        // No ReuploadListener is attached, so a failed install report is not added to UploadQueue.
        HttpExecutor.getInstance().execute(new HttpPostTask(new HttpRequest(ConfigManager.getLogUrl(), json.toString())
                .setContentType("application/json")));
    }
}
