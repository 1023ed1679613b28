package com.ak.torch.videoplayer.cover;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ak.base.image.ImageWorker;
import com.ak.worker.runner.TaskRunner;

/**
 * 在后台下载封面图片，在主线程回调
 */
public final class CoverDownloader implements Runnable {

    /**
     * 封面获取结果
     */
    public interface CaptureListener {
        void onCaptureSuccess(Bitmap bitmap);

        void onCaptureFail();
    }

    private final String url;
    private final CaptureListener listener;

    private CoverDownloader(String url, CaptureListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public static void download(String url, CaptureListener listener) {
        // An empty or null address fails at once on the caller's thread, not posted. The listener
        // must not be null.
        if (TextUtils.isEmpty(url)) {
            listener.onCaptureFail();
            return;
        }
        TaskRunner.execute(new CoverDownloader(url, listener));
    }

    @Override
    public void run() {
        // Decoding runs on the TaskRunner worker. A null bitmap is reported as a failure on the
        // main thread.
        final Bitmap result = ImageWorker.decode(url);
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    listener.onCaptureSuccess(result);
                } else {
                    listener.onCaptureFail();
                }
            }
        });
    }
}
