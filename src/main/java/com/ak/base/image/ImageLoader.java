package com.ak.base.image;

import android.text.TextUtils;
import android.widget.ImageView;

import com.ak.worker.runner.TaskRunner;

/**
 * 加载网络图片（或本地 file:// 路径）到 ImageView
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(String url, ImageView view) {
        load(url, view, null);
    }

    public static void load(String url, ImageView view, ImageWorker.LoadCallback callback) {
        // Bad input fails at once on the calling thread, and no task is started.
        if (TextUtils.isEmpty(url) || view == null) {
            if (callback != null) {
                callback.onLoadFinished(false);
            }
            return;
        }
        TaskRunner.execute(new ImageWorker(url, view, callback));
    }
}
