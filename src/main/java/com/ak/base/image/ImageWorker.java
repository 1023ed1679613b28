package com.ak.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.ak.base.cache.IoUtils;
import com.ak.base.log.Logger;
import com.ak.worker.runner.TaskRunner;

import java.io.InputStream;
import java.net.URL;

/**
 * 在后台下载并解码图片，回到主线程设置给 ImageView
 */
public final class ImageWorker implements Runnable {

    /**
     * 图片加载结果回调
     */
    public interface LoadCallback {
        void onLoadFinished(boolean success);
    }

    private final String url;
    private final ImageView view;
    private final LoadCallback callback;

    ImageWorker(String url, ImageView view, LoadCallback callback) {
        this.url = url;
        this.view = view;
        this.callback = callback;
    }

    /**
     * 在当前线程下载（或读本地 file://）并解码，失败为 null
     */
    public static Bitmap decode(String url) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            if (url.startsWith("file://")) {
                bitmap = BitmapUtils.decodeFile(url.substring(7));
            } else {
                is = new URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (Throwable throwable) {
            Logger.devErrorTrace(throwable);
        } finally {
            IoUtils.close(is);
        }
        return bitmap;
    }

    @Override
    public void run() {
        final Bitmap result = decode(url);
        // The view and callback are touched only inside the posted runnable, never on this worker
        // thread.
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                // On failure the view keeps its current image, but the callback still gets false.
                if (result != null) {
                    view.setImageBitmap(result);
                }
                if (callback != null) {
                    callback.onLoadFinished(result != null);
                }
            }
        });
    }
}
