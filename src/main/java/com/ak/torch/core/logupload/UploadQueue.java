package com.ak.torch.core.logupload;

import android.util.Base64;

import com.ak.base.cache.JsonStore;
import com.ak.base.io.CodecUtils;
import com.ak.base.log.Logger;
import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.config.ConfigManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 上传失败的日志队列，保存在文件中
 */
public final class UploadQueue {
    private static final String SEPARATOR = "@@@@params@@@@";
    private static final UploadQueue instance = new UploadQueue();
    private final JsonStore store = new JsonStore(ConfigManager.getStorePath(), "log_queue");
    private UploadCallback callback;

    public static UploadQueue getInstance() {
        return instance;
    }

    public final void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public final synchronized void load() {
        store.loadAll();
    }

    public final synchronized List<String> getPending() {
        List<String> pending = new ArrayList<>();
        // Returns the stored keys as they are, i.e. the Base64 form written by add(), which is
        // what remove() takes.
        Iterator<String> keys = store.loadAll().keys();
        while (keys.hasNext()) {
            pending.add(keys.next());
        }
        return pending;
    }

    /**
     * 第一次上传失败的日志下次即重传；重传失败的记下时间
     */
    final synchronized void add(String url, String params, boolean isRerun) {
        // Format: url, separator, params; a failed rerun appends the time and true, e.g.
        // u@@@@params@@@@p@@@@params@@@@<now>@@@@params@@@@true.
        String entry = url + SEPARATOR + params;
        if (isRerun) {
            entry += SEPARATOR + TimeUtils.now() + SEPARATOR + true;
        }
        try {
            // The encoded entry is itself the key, with an empty value, so identical entries
            // collapse into one. URL-safe, no-wrap Base64 keeps it on one line.
            store.putString(Base64.encodeToString(CodecUtils.encode(entry.getBytes()), Base64.URL_SAFE | Base64.NO_WRAP), "");
            changed();
        } catch (Exception e) {
            Logger.printErrorTrace(e);
        }
    }

    public final synchronized void remove(String entry) {
        store.loadAll().remove(entry);
        changed();
    }

    private void changed() {
        if (callback != null) {
            callback.onChanged(store);
        }
    }
}
