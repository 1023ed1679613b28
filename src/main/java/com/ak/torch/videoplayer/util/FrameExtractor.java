package com.ak.torch.videoplayer.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.ak.base.log.Logger;

import java.io.File;

/**
 * 取视频文件的一帧作为封面
 */
public final class FrameExtractor {
    /**
     * One retriever shared by all callers; the synchronized methods keep calls from overlapping on
     * it.
     */
    private static MediaMetadataRetriever retriever = null;

    private FrameExtractor() {
    }

    public static synchronized void init() {
        // Calling init again keeps the first retriever.
        if (retriever == null) {
            retriever = new MediaMetadataRetriever();
        }
    }

    /**
     * @param videoFile 本地视频
     * @param width     封面宽
     * @param height    封面高
     * @return 缩放到封面大小的第一帧，取不到时为 null
     */
    public static synchronized Bitmap extractFrame(File videoFile, int width, int height) {
        // Before init, or when the file is null or missing, the result is null and the retriever
        // is not touched.
        if (retriever == null || videoFile == null || !videoFile.exists()) {
            return null;
        }
        try {
            retriever.setDataSource(videoFile.getAbsolutePath());
            // The time is in microseconds, so 0 asks for the frame at the start.
            Bitmap frame = retriever.getFrameAtTime(0);
            // A width or height of 0 or less returns the frame unscaled.
            if (frame == null || width <= 0 || height <= 0) {
                return frame;
            }
            return Bitmap.createScaledBitmap(frame, width, height, true);
        } catch (Throwable throwable) {
            Logger.printErrorTrace(throwable);
            return null;
        }
    }
}
