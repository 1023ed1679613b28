package com.ak.torch.videoplayer.layouter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ak.base.image.ImageWorker;
import com.ak.worker.runner.TaskRunner;

/**
 * 后台下载信息流视频的封面图，回到主线程设置到控制层
 */
final class CoverLoadTask implements Runnable {
    private final NativePlayerAutoPause player;
    private final String imageUrl;

    CoverLoadTask(NativePlayerAutoPause player, String imageUrl) {
        this.player = player;
        this.imageUrl = imageUrl;
    }

    /**
     * ImageWorker.decode runs on whatever thread runs this task; only setting the bitmap is posted
     * onward.
     */
    @Override
    public final void run() {
        // A null or empty URL loads nothing, and the cover is left as it is.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        final Bitmap bitmap = ImageWorker.decode(imageUrl);
        if (bitmap != null) {
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    // videoView is read when the posted task runs, so it is checked for null then.
                    if (player.videoView != null) {
                        player.videoView.setCoverBitmap(bitmap);
                    }
                }
            });
        }
    }
}
