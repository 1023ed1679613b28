/*
 * Finds a cover image for the player's current ad and shows it on the player's close button.
 * loadCover reads the ad content. With no video cover URL it asks CoverDownloader for the image
 * cover, and the result comes back through onCaptureSuccess or onCaptureFail. A local video URL
 * has a frame taken at once, while an HTTP or HTTPS video is downloaded first and onSuccess takes
 * a frame from the file. The bitmap stays in coverBitmap until release recycles it and cancels any
 * video download.
 */
package com.ak.torch.videoplayer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;

import com.ak.base.log.Logger;
import com.ak.torch.base.ad.AdData;
import com.ak.torch.base.download.DownloadCallback;
import com.ak.torch.base.download.DownloadManager;
import com.ak.torch.base.config.ConfigManager;
import com.ak.torch.videoplayer.cover.CoverDownloader;
import com.ak.torch.videoplayer.util.FrameExtractor;
import com.ak.torch.videoplayer.host.BaseVideoView;
import com.ak.torch.videoplayer.view.CloseButton;

import java.io.File;

import org.json.JSONObject;

/**
 * Responsible for load cover image, support cover image or a frame of the video.
 */
public final class CoverLoader implements DownloadCallback, CoverDownloader.CaptureListener {
    /**
     * The first cover produced; once this is set, onSuccess skips frame extraction.
     */
    private Bitmap coverBitmap = null;
    /**
     * Target size saved by loadCover and reused by onSuccess when the download finishes later.
     */
    private int width = 0;
    private int height = 0;

    private BaseVideoView player = null;


    public CoverLoader(BaseVideoView player) {
        this.player = player;
    }


    /**
     * Loads the cover of the current ad.
     *
     * @param width  cover image width
     * @param height cover image height
     */
    public final void loadCover(int width, int height) {
        this.width = width;
        this.height = height;

        final AdData ad = player.getAdData();
        if (ad == null) {
            return;
        }

        JSONObject content = ad.getContent();

        // optString returns an empty string for a missing key, so an ad without a video cover
        // takes the image branch.
        String coverVideoUrl = content.optString(Constants.VIDEO_COVER_URL);
        if (TextUtils.isEmpty(coverVideoUrl)) {
            CoverDownloader.download(content.optString(
                    Constants.IMAGE_COVER_URL),
                    this
            );
        } else {
            if (coverVideoUrl.startsWith(Constants.LOCAL_FILE_PREFIX)) {
                FrameExtractor.init();

                // Take a frame of the local video as cover.
                File videoFile = new File(Uri.parse(coverVideoUrl).getPath());

                // Done on the calling thread; showCover ignores a null result.
                coverBitmap = FrameExtractor.extractFrame(videoFile, this.width, this.height);

                showCover(coverBitmap);
            } else if (coverVideoUrl.startsWith(Constants.HTTP_PREFIX) || coverVideoUrl.startsWith(Constants.HTTPS_PREFIX)) {
                // The ad key is used as the download key, which onSuccess and onFailure compare
                // and release cancels.
                DownloadManager.getInstance().download(
                        coverVideoUrl,
                        ConfigManager.getCacheDir(),
                        "",
                        ad.getKey(),
                        this);
            }
        }

    }


    @Override
    public final void onSuccess(String key, final File file) {
        final AdData ad = player.getAdData();
        if (ad == null) {
            return;
        }

        // Only one cover image for a given AD.
        if (ad.getKey().equals(key) && coverBitmap == null) {
            // Take a frame of the downloaded video as cover.
            FrameExtractor.init();
            coverBitmap = FrameExtractor.extractFrame(file, width, height);

            showCover(coverBitmap);
        }
    }


    @Override
    public final void onFailure(String key, String url) {
        final AdData ad = player.getAdData();
        if (ad == null) {
            return;
        }
        if (ad.getKey().equals(key)) {
            Logger.debug("cover download fail.\nkey:" + ad.getKey());
        }
    }


    @Override
    public final void onCaptureSuccess(Bitmap bitmap) {
        this.coverBitmap = bitmap;

        showCover(bitmap);
    }


    @Override
    public final void onCaptureFail() {
        final AdData ad = player.getAdData();
        if (ad == null) {
            return;
        }

        Logger.debug("cover capture fail.\nkey:" + ad.getKey());
    }


    private void showCover(Bitmap bitmap) {
        // Skips null or recycled bitmaps, so a failed extraction or a released cover never reaches
        // the view.
        if ((bitmap == null) || bitmap.isRecycled()) {
            return;
        }

        final CloseButton closeButton = player.getComponentHolder()
                .getCloseButton();
        // Without a close button the cover is not shown; the bitmap is only kept so release can
        // recycle it.
        if (closeButton == null) {
            return;
        }

        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        closeButton.setCoverDrawable(bitmapDrawable);
    }


    public final void release() {
        // Recycles whatever cover was produced, so it must not be shown again after this call.
        if (coverBitmap != null) {
            coverBitmap.recycle();
        }

        // If cover is video frame, cancel the download task.
        final AdData ad = player.getAdData();
        if (ad == null) {
            return;
        }

        JSONObject content = ad.getContent();
        String videoCoverUrl = content.optString(Constants.VIDEO_COVER_URL);
        // Only video covers go through DownloadManager, so only they have a task to cancel.
        if (!TextUtils.isEmpty(videoCoverUrl)) {
            DownloadManager.getInstance().cancel(ad.getKey());
        }
    }
}
